// Stand-in for the host's StorageImplZip: the files of a zip archive, and the folders their paths imply.
package ru.elteza.ae3.vfs.zip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.elteza.ae3.binary.TransferCopier;
import ru.elteza.ae3.vfs.Storage;

/** The files of a zip archive. */
public final class StorageImplZip implements Storage {

	private final String location;

	private final long modified;

	private final Map<String, byte[]> files = new HashMap<>();

	/** The archive's files, each modified when the archive was. */
	public StorageImplZip(final String location, final TransferCopier zip, final long modified) {

		this.location = location;
		this.modified = modified;
		try (final ZipInputStream input = new ZipInputStream( new ByteArrayInputStream( zip.toByteArray() ) )) {
			for (ZipEntry entry = input.getNextEntry(); entry != null; entry = input.getNextEntry()) {
				if (!entry.isDirectory()) {
					this.files.put( entry.getName(), input.readAllBytes() );
				}
			}
		} catch (final IOException e) {
			throw new UncheckedIOException( e );
		}
	}

	@Override
	public String getLocation(final String path) {

		return this.location + "/" + path;
	}

	@Override
	public boolean isExist(final String path) {

		return path.isEmpty() || this.files.keySet().stream().anyMatch( key -> key.equals( path ) || key.startsWith( path + "/" ) );
	}

	@Override
	public boolean isBinary(final String path) {

		return this.files.containsKey( path );
	}

	@Override
	public long getLastModified(final String path) {

		return this.isExist( path )
				? this.modified
				: 0;
	}

	@Override
	public byte[] getBytes(final String path) {

		return this.files.get( path );
	}
}
