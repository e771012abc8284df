// Stand-in for the host's Entry: a path in a storage, existing or not.
package ru.elteza.ae3.vfs;

import ru.elteza.ae3.binary.TransferCopier;

/** An entry of a storage. */
public final class Entry {

	private final Storage storage;

	private final String path;

	Entry(final Storage storage, final String path) {

		this.storage = storage;
		this.path = path;
	}

	/** @return the last part of its path */
	public String getKey() {

		return this.path.substring( this.path.lastIndexOf( '/' ) + 1 );
	}

	/** @return where it is, for people */
	public String getLocation() {

		return this.storage.getLocation( this.path );
	}

	/** @return whether it exists */
	public boolean isExist() {

		return this.storage.isExist( this.path );
	}

	/** @return whether it is a file */
	public boolean isBinary() {

		return this.storage.isBinary( this.path );
	}

	/** @return its modification time, milliseconds */
	public long getLastModified() {

		return this.storage.getLastModified( this.path );
	}

	/** @return the entry at that path, existing or not */
	public Entry relative(final String path, final TreeLinkType mode) {

		return new Entry( this.storage, this.path.isEmpty()
				? path
				: this.path + '/' + path );
	}

	/** @return this entry as a file */
	public Entry toBinary() {

		return this;
	}

	/** @return the file's bytes */
	public TransferCopier getBinaryContent() {

		return new TransferCopier( this.storage.getBytes( this.path ) );
	}
}
