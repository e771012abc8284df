// Stand-in for the host's storage of a folder on disk.
package ru.elteza.ae3.vfs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** The files of a folder on disk. */
public final class StorageImplFolder implements Storage {

	private final File root;

	/** @param root the folder */
	public StorageImplFolder(final File root) {

		this.root = root;
	}

	@Override
	public String getLocation(final String path) {

		return new File( this.root, path ).getPath();
	}

	@Override
	public boolean isExist(final String path) {

		return new File( this.root, path ).exists();
	}

	@Override
	public boolean isBinary(final String path) {

		return new File( this.root, path ).isFile();
	}

	@Override
	public long getLastModified(final String path) {

		return new File( this.root, path ).lastModified();
	}

	@Override
	public byte[] getBytes(final String path) {

		try {
			return Files.readAllBytes( new File( this.root, path ).toPath() );
		} catch (final IOException e) {
			throw new UncheckedIOException( e );
		}
	}
}
