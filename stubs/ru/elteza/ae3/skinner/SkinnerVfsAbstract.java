// Stand-in for the host's SkinnerVfsAbstract: a skin in a folder, its settings and its default handling.
package ru.elteza.ae3.skinner;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ru.elteza.ae3.answer.AbstractReplyException;
import ru.elteza.ae3.answer.Reply;
import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseMap;
import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.base.BasePrimitive;
import ru.elteza.ae3.eval.collection.RenderCollection;
import ru.elteza.ae3.exec.Exec;
import ru.elteza.ae3.exec.ProgramPart;
import ru.elteza.ae3.serve.ServeRequest;
import ru.elteza.ae3.vfs.Entry;

/** A skin in a folder. Templates see it as this. */
public abstract class SkinnerVfsAbstract implements Skinner, BaseObject {

	private static final String OWNER = "SKIN/VFS";

	/** Skin name. */
	protected final String name;

	/** Skin title. */
	protected BaseObject title = null;

	/** The charset of the skin's texts. */
	protected final Charset charset = StandardCharsets.UTF_8;

	/** Skin folder. */
	protected final Entry folder;

	/** Content-Type of the service programs' replies. */
	protected final String defaultContentType;

	/** Layout templates. */
	protected RenderCollection templates = null;

	/** Service programs. */
	protected RenderCollection service = null;

	private final String defaultDocument;

	private BaseMap settings = null;

	private long settingsModified = 0;

	/** A skin in the folder; the default document is served for paths that end in "/". */
	protected SkinnerVfsAbstract(final String name, final String defaultDocument, final String defaultContentType, final Entry folder) {

		this.name = name;
		this.defaultDocument = defaultDocument;
		this.defaultContentType = defaultContentType;
		this.folder = folder;
	}

	/** @return the folder's skin.settings.xml, the same object until the file changes, empty when there is none */
	public BaseMap getSkinSettings() {

		final Entry file = this.folder.relative( "skin.settings.xml", null );
		final long modified = file.isBinary()
				? file.getLastModified()
				: -1;
		if (this.settings == null || modified != this.settingsModified) {
			this.settingsModified = modified;
			try {
				this.settings = modified == -1
						? new BaseNativeObject()
						: SkinnerVfsAbstract.toBase( DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse( new ByteArrayInputStream( file.getBinaryContent().toByteArray() ) ).getDocumentElement() );
			} catch (final Exception e) {
				throw new IllegalStateException( file.getLocation(), e );
			}
		}
		return this.settings;
	}

	/** @return false when the folder does not exist */
	public boolean scan() {

		return this.folder.isExist();
	}

	@Override
	public ReplyAnswer renderQuery(final ServeRequest query) {

		return this.scan()
				? this.renderQueryImpl( query )
				: null;
	}

	@Override
	public String getTitle() {

		return String.valueOf( this.title );
	}

	/** The default handling: a service program of the path, else a file at the path. */
	protected ReplyAnswer renderQueryImpl(final ServeRequest query) {

		final String identifier = query.getResourceIdentifier();
		final String path = identifier.substring( 1 ) + (identifier.endsWith( "/" )
				? this.defaultDocument
				: "");
		final ProgramPart program = this.service == null
				? null
				: this.service.prepare( path );
		if (program != null) {
			try {
				final BaseObject result = program.callNE0( Exec.currentProcess(), this );
				return result instanceof ReplyAnswer
						? (ReplyAnswer) result
						: Reply.string( SkinnerVfsAbstract.OWNER, query, result.toString() ).setContentType( this.defaultContentType );
			} catch (final AbstractReplyException e) {
				return this.handleServiceFinalReplyException( e.getReply() );
			}
		}
		final Entry file = this.folder.relative( path, null );
		return file.isBinary()
				? Reply.binary( SkinnerVfsAbstract.OWNER, query, file.getBinaryContent(), file.getKey() )
				: null;
	}

	/** @return the reply to send */
	protected ReplyAnswer handleServiceFinalReplyException(final ReplyAnswer reply) {

		return reply;
	}

	private static BaseNativeObject toBase(final Element element) {

		final BaseNativeObject result = new BaseNativeObject();
		final NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); ++i) {
			result.baseDefine( attributes.item( i ).getNodeName(), attributes.item( i ).getNodeValue() );
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				final BaseNativeObject value = SkinnerVfsAbstract.toBase( (Element) child );
				result.putAppend( child.getNodeName(), Base.hasKeys( value )
						? value
						: new BasePrimitive( child.getTextContent().trim() ) );
			}
		}
		return result;
	}
}
