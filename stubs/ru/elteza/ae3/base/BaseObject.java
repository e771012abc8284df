// Stand-in for the host's BaseObject: a value that programs and templates see.
package ru.elteza.ae3.base;

/** A value. */
public interface BaseObject {

	/** The undefined value. */
	BaseObject UNDEFINED = new BasePrimitive( null );

	/** The null value. */
	BaseObject NULL = new BasePrimitive( null );

	/** The true value. */
	BaseObject TRUE = new BasePrimitive( Boolean.TRUE );

	/** @return a new object over the prototype */
	static BaseObject createObject(final BaseObject prototype) {

		return new BaseNativeObject( prototype );
	}

	/** Defines a string property; only objects have them. */
	default void baseDefine(final String name, final String value) {

		throw new UnsupportedOperationException( name );
	}

	/** @return whether this is a primitive value */
	default boolean baseIsPrimitive() {

		return false;
	}

	/** @return whether this is a string value */
	default boolean baseIsPrimitiveString() {

		return false;
	}

	/** @return the Java value */
	default Object baseValue() {

		return this;
	}
}
