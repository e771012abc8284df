// Stand-in for the host's BaseMessage: a value with attributes.
package ru.elteza.ae3.base;

/** A message: a value with attributes. */
public interface BaseMessage extends BaseObject {

	/** @return the attributes */
	BaseObject getAttributes();
}
