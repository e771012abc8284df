// Stand-in for the host's BaseMap: an object with keys.
package ru.elteza.ae3.base;

import java.util.Set;

/** An object with keys. */
public interface BaseMap extends BaseObject {

	/** @return the value */
	BaseObject baseGet(String key, BaseObject defaultValue);

	/** Copies every key of the source here. */
	void baseDefineImportAllEnumerable(BaseObject source);

	/** @return the keys, own keys first */
	Set<String> baseKeys();
}
