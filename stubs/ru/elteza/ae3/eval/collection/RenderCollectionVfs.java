// Stand-in for the host's RenderCollectionVfs: programs compiled from the files of a folder.
package ru.elteza.ae3.eval.collection;

import java.nio.charset.Charset;

import ru.elteza.ae3.eval.LanguageImpl;
import ru.elteza.ae3.exec.ProgramPart;
import ru.elteza.ae3.vfs.Entry;

/** Programs compiled from the files of a folder. */
public final class RenderCollectionVfs implements RenderCollection {

	private final Charset charset;

	private final Entry folder;

	private final LanguageImpl language;

	private final String suffix;

	/** Programs of the language in the folder, each in the file of its name and the suffix. */
	public RenderCollectionVfs(final Charset charset, final Entry folder, final LanguageImpl language, final String suffix) {

		this.charset = charset;
		this.folder = folder;
		this.language = language;
		this.suffix = suffix;
	}

	@Override
	public ProgramPart prepare(final String name) {

		final Entry file = this.folder.relative( name + this.suffix, null );
		return file.isBinary()
				? this.language.compile( file.getBinaryContent().toString( this.charset ) )
				: null;
	}
}
