/*
 * Builds plain skins from virtual-filesystem entries. produce() accepts two kinds of source: a
 * non-binary entry, used directly as the skin root, or a binary entry whose key ends in ".zip",
 * which is opened as a zip storage and mounted as the root. Any other binary entry yields null.
 * The static arrays tell the factory registry which source and target types this factory handles,
 * and under which variant names.
 */
package ru.elteza.ae3impl.skinner.plain;

import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.binary.TransferCopier;
import ru.elteza.ae3.produce.ObjectFactory;
import ru.elteza.ae3.report.Report;
import ru.elteza.ae3.skinner.Skinner;
import ru.elteza.ae3.vfs.Entry;
import ru.elteza.ae3.vfs.Storage;
import ru.elteza.ae3.vfs.zip.StorageImplZip;

public class SkinnerFactoryPlain implements ObjectFactory<Entry, Skinner> {
	
	private final static Class<?>[] TARGETS = new Class<?>[] {
			Skinner.class
	};

	private final static Class<?>[] SOURCES = new Class<?>[] {
			Entry.class
	};

	private final static String[] VARIETY = new String[] {
			"PLAIN",
			"plain"
	};

	@Override
	public boolean accepts(final String variant, final BaseObject attributes, final Class<?> source) {
		
		// Every variant, attribute set and source type is accepted, so filtering happens only in
		// produce().
		return true;
	}
	
	@Override
	public Skinner produce(final String variant, final BaseObject attributes, final Entry source) {
		
		Report.info( "SKIN/FACTORY/PLAIN", "Production request: type=" + variant );
		final String name;
		
		final Entry root;
		
		final String key = source.getKey();
		
		if (source.isBinary()) {
			// binary entries are only accepted as zip archives
			if (key.toLowerCase().endsWith( ".zip" )) {
				name = key.substring( 0, key.length() - 4 );
				root = Storage.createRoot(
						new StorageImplZip( source.getLocation(), (TransferCopier) source.toBinary().getBinaryContent().baseValue(), source
								.getLastModified() ) );
			} else {
				// Non-archive binary entries produce no skin rather than an error.
				return null;
			}
		} else {
			name = key;
			root = source;
		}
		
		return new SkinnerPlainVfs(
				name,
				root );
	}
	
	@Override
	public Class<?>[] sources() {
		
		return SkinnerFactoryPlain.SOURCES;
	}
	
	@Override
	public Class<?>[] targets() {
		
		return SkinnerFactoryPlain.TARGETS;
	}
	
	@Override
	public String[] variety() {
		
		return SkinnerFactoryPlain.VARIETY;
	}
}
