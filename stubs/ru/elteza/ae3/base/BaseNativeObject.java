// Stand-in for the host's BaseNativeObject: own keys in insertion order over a prototype's.
package ru.elteza.ae3.base;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** An object with own keys over a prototype's. */
public class BaseNativeObject implements BaseMap {

	private final BaseObject prototype;

	private final Map<String, BaseObject> properties = new LinkedHashMap<>();

	/** An object with no prototype. */
	public BaseNativeObject() {

		this( null );
	}

	/** @param prototype the object whose keys show through, or null */
	public BaseNativeObject(final BaseObject prototype) {

		this.prototype = prototype;
	}

	/** @return this object */
	public BaseNativeObject putAppend(final String key, final BaseObject value) {

		this.properties.put( key, value );
		return this;
	}

	@Override
	public void baseDefine(final String name, final String value) {

		this.putAppend( name, new BasePrimitive( value ) );
	}

	@Override
	public BaseObject baseGet(final String key, final BaseObject defaultValue) {

		final BaseObject value = this.properties.get( key );
		return value != null
				? value
				: Base.get( this.prototype, key, defaultValue );
	}

	@Override
	public void baseDefineImportAllEnumerable(final BaseObject source) {

		if (source instanceof BaseMap) {
			for (final String key : ((BaseMap) source).baseKeys()) {
				this.putAppend( key, ((BaseMap) source).baseGet( key, BaseObject.UNDEFINED ) );
			}
		}
	}

	@Override
	public Set<String> baseKeys() {

		final Set<String> keys = new LinkedHashSet<>( this.properties.keySet() );
		if (this.prototype instanceof BaseMap) {
			keys.addAll( ((BaseMap) this.prototype).baseKeys() );
		}
		return keys;
	}
}
