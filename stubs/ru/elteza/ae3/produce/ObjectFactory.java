// Stand-in for the host's ObjectFactory: what the host asks to make objects of one kind from another.
package ru.elteza.ae3.produce;

import ru.elteza.ae3.base.BaseObject;

/** Makes targets from sources. */
public interface ObjectFactory<S, T> {

	/** @return whether this factory makes it */
	boolean accepts(String variant, BaseObject attributes, Class<?> source);

	/** @return the target, or null */
	T produce(String variant, BaseObject attributes, S source);

	/** @return the source types */
	Class<?>[] sources();

	/** @return the target types */
	Class<?>[] targets();

	/** @return the varieties made */
	String[] variety();
}
