// Stand-in for the host's Base: reads keys of values; a null or primitive value gives the default.
package ru.elteza.ae3.base;

/** Reads keys of values. */
public final class Base {

	/** @return the value of the key */
	public static BaseObject get(final BaseObject object, final String key, final BaseObject defaultValue) {

		return object instanceof BaseMap
				? ((BaseMap) object).baseGet( key, defaultValue )
				: defaultValue;
	}

	/** @return the value of the key as a string */
	public static String getString(final BaseObject object, final String key, final String defaultValue) {

		final BaseObject value = Base.get( object, key, null );
		return value == null
				? defaultValue
				: value.toString();
	}

	/** @return the truth of the key's value: an empty string, undefined and null are false */
	public static boolean getBoolean(final BaseObject object, final String key, final boolean defaultValue) {

		final BaseObject value = Base.get( object, key, null );
		if (value == null) {
			return defaultValue;
		}
		final Object java = value.baseValue();
		return java instanceof Boolean
				? ((Boolean) java).booleanValue()
				: java instanceof String
					? !((String) java).isEmpty()
					: java != null;
	}

	/** @return whether it has any key */
	public static boolean hasKeys(final BaseObject object) {

		return object instanceof BaseMap && !((BaseMap) object).baseKeys().isEmpty();
	}
}
