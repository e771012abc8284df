// Stand-in for the host's Storage: where the entries of a tree are kept.
package ru.elteza.ae3.vfs;

/** A tree of entries, by "/"-separated path. */
public interface Storage {

	/** @return its root entry */
	static Entry createRoot(final Storage storage) {

		return new Entry( storage, "" );
	}

	/** @return where the entry is, for people */
	String getLocation(String path);

	/** @return whether the entry exists */
	boolean isExist(String path);

	/** @return whether the entry is a file */
	boolean isBinary(String path);

	/** @return its modification time, milliseconds */
	long getLastModified(String path);

	/** @return its bytes */
	byte[] getBytes(String path);
}
