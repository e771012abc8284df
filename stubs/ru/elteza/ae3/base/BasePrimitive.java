// Stand-in for the host's primitive values: a string, a boolean, or nothing (undefined and null).
package ru.elteza.ae3.base;

/** A primitive value. */
public class BasePrimitive implements BaseObject {

	private final Object value;

	/** @param value a string, a boolean, or null */
	public BasePrimitive(final Object value) {

		this.value = value;
	}

	@Override
	public boolean baseIsPrimitive() {

		return true;
	}

	@Override
	public boolean baseIsPrimitiveString() {

		return this.value instanceof String;
	}

	@Override
	public Object baseValue() {

		return this.value;
	}

	@Override
	public String toString() {

		return this.value == null
				? ""
				: this.value.toString();
	}
}
