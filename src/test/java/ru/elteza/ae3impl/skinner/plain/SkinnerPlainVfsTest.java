/*
 * Tests how the plain skinner factory builds a skin from a folder or zip archive under a temporary
 * directory, and how that skin answers queries and lays out replies. Each test writes files,
 * obtains the skin through the same service lookup the host uses, and checks the returned replies.
 * Caching is exercised in two ways: by rewriting files with the same or a later modification time,
 * and by moving the stub clock through Engine.offset. File times always come from TIME plus whole
 * seconds, so a rewrite counts as a change only when the test means it to.
 */
package ru.elteza.ae3impl.skinner.plain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ServiceLoader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.elteza.ae3.Engine;
import ru.elteza.ae3.answer.Reply;
import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.produce.ObjectFactory;
import ru.elteza.ae3.serve.ServeRequest;
import ru.elteza.ae3.skinner.Skinner;
import ru.elteza.ae3.vfs.Entry;
import ru.elteza.ae3.vfs.Storage;
import ru.elteza.ae3.vfs.StorageImplFolder;

public class SkinnerPlainVfsTest {

	/**
	 * A fixed modification time: rewriting a file with this same value leaves its change
	 * unnoticed, which the cache tests rely on.
	 */
	private static final long TIME = 1700000000000L;

	@Rule
	public final TemporaryFolder temporary = new TemporaryFolder();

	/**
	 * Parent folders are created first, so nested skin paths such as shop/skin/default need no
	 * setup.
	 */
	private File file(final String path, final String text, final long modified) throws IOException {

		final File file = new File( this.temporary.getRoot(), path );
		file.getParentFile().mkdirs();
		Files.writeString( file.toPath(), text );
		file.setLastModified( modified );
		return file;
	}

	@SuppressWarnings("unchecked")
	private Skinner skin(final String name) {

		// The skin's entry is looked up relative to a storage root on the temporary folder, so a
		// name such as "shop" or "shop.zip" points at a top-level item there.
		final Entry entry = Storage.createRoot( new StorageImplFolder( this.temporary.getRoot() ) ).relative( name, null );
		for (final ObjectFactory<?, ?> factory : ServiceLoader.load( ObjectFactory.class )) {
			// The first factory that offers the "plain" variety, produces a Skinner from an Entry,
			// and accepts the request wins; its result may be null when the entry is not a skin
			// (see notes.txt below).
			if (Arrays.asList( factory.variety() ).contains( "plain" ) && Arrays.asList( factory.targets() ).contains( Skinner.class )
					&& Arrays.asList( factory.sources() ).contains( Entry.class ) && factory.accepts( "plain", null, Entry.class )) {
				return ((ObjectFactory<Entry, Skinner>) factory).produce( "plain", null, entry );
			}
		}
		// Reached only when no loaded factory matches at all, which is a classpath problem rather
		// than a skin problem.
		throw new AssertionError( "no plain factory" );
	}

	private static ReplyAnswer get(final Skinner skinner, final String path) {

		return skinner.renderQuery( new ServeRequest( path, new BaseNativeObject() ) );
	}

	/**
	 * Content comes as name, value pairs; an odd count makes content[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ReplyAnswer layout(final Skinner skinner, final ReplyAnswer reply, final String... content) {

		final BaseNativeObject object = new BaseNativeObject();
		for (int i = 0; i < content.length; i += 2) {
			object.baseDefine( content[i], content[i + 1] );
		}
		return skinner.handleReplyMapOnce( reply, object );
	}

	private static String attribute(final ReplyAnswer reply, final String name) {

		// Null when the reply has no such attribute, so assertNull can test for absence.
		return Base.getString( reply.getAttributes(), name, null );
	}

	@Test
	public void producesASkinWithItsSettings() throws IOException {

		this.file( "shop/skin.settings.xml", "<settings><title>Shop</title><generate>build</generate></settings>", TIME );
		this.file( "shop/skin/default", "<b>${content.title}</b>", TIME );
		final Skinner skinner = this.skin( "shop" );
		assertTrue( skinner instanceof SkinnerPlainVfs );
		assertEquals( "Shop", skinner.getTitle() );
		// With a null query there is no Origin header, and the skin set to generate "build" is
		// expected to answer "*".
		assertEquals( "*", attribute( layout( skinner, Reply.empty( "TEST", null ), "title", "T" ), "Access-Control-Allow-Origin" ) );
		this.temporary.newFolder( "bare" );
		// A folder with no settings file still makes a skin, and its title is built from the
		// folder name.
		assertEquals( "Control: bare", this.skin( "bare" ).getTitle() );
	}

	@Test
	public void zipSkinIsReadFromInsideTheArchive() throws IOException {

		try (final ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( this.temporary.newFile( "shop.zip" ) ) )) {
			zip.putNextEntry( new ZipEntry( "$build/a.txt" ) );
			zip.write( "Zipped".getBytes( StandardCharsets.UTF_8 ) );
		}
		final Skinner skinner = this.skin( "shop.zip" );
		// The skin id drops the ".zip" suffix, so a zipped skin and a folder skin named "shop"
		// share an id.
		assertEquals( "SkinnerPlainVfs( id=shop )", skinner.toString() );
		assertEquals( "Zipped", get( skinner, "/$build/a.txt" ).toString() );
		this.temporary.newFile( "notes.txt" );
		// A plain file that is neither a folder nor an archive gives no skin at all.
		assertNull( this.skin( "notes.txt" ) );
	}

	@Test
	public void buildIsCachedUntilTheFileChanges() throws IOException {

		this.file( "shop/$build/hello.txt", "Hello", TIME );
		final Skinner skinner = this.skin( "shop" );
		final ReplyAnswer reply = get( skinner, "/$build/hello.txt" );
		assertEquals( 200, reply.getCode() );
		assertEquals( "text/plain", attribute( reply, "Content-Type" ) );
		assertEquals( "Hello", reply.toString() );
		// Same content change, same time: the cached build is still served.
		this.file( "shop/$build/hello.txt", "Bye", TIME );
		assertEquals( "Hello", get( skinner, "/$build/hello.txt" ).toString() );
		// Two seconds later the change is seen and the build is redone.
		this.file( "shop/$build/hello.txt", "Bye", TIME + 2000 );
		assertEquals( "Bye", get( skinner, "/$build/hello.txt" ).toString() );
	}

	@Test
	public void cacheEntriesEndAfterAnHour() throws IOException {

		this.file( "shop/$cache/a.txt", "One", TIME );
		final Skinner skinner = this.skin( "shop" );
		assertEquals( "One", get( skinner, "/$cache/a.txt" ).toString() );
		this.file( "shop/$cache/a.txt", "Two", TIME );
		assertEquals( "One", get( skinner, "/$cache/a.txt" ).toString() );
		// Moves the shared clock one millisecond past an hour. The finally block resets it because
		// the field is static and other tests read it.
		Engine.offset = 3600001;
		try {
			assertEquals( "Two", get( skinner, "/$cache/a.txt" ).toString() );
		} finally {
			Engine.offset = 0;
		}
	}

	@Test
	public void otherPathsGetTheDefaultHandling() throws IOException {

		// The renderer is given as attributes; with it, "/" is served by rendering index.htm.tpl.
		this.file( "shop/skin.settings.xml", "<settings><renderer type='ACM.TPL' suffix='.tpl'/></settings>", TIME );
		this.file( "shop/index.htm.tpl", "<p>home</p>", TIME );
		this.file( "shop/$files/a.css", "b{}", TIME );
		this.file( "shop/$build/b.css", "i{}", TIME );
		final Skinner skinner = this.skin( "shop" );
		final ReplyAnswer home = get( skinner, "/" );
		assertEquals( "<p>home</p>", home.toString() );
		assertEquals( "text/html", attribute( home, "Content-Type" ) );
		assertEquals( "b{}", get( skinner, "/$files/a.css" ).toString() );
		assertEquals( "i{}", get( skinner, "/$build/b.css" ).toString() );
		// A missing build file gives null rather than an error reply, leaving the query to the
		// host.
		assertNull( get( skinner, "/$build/none.css" ) );
	}

	@Test
	public void layoutChoosesTheTemplateAndMergesAttributes() throws IOException {

		this.file( "shop/skin/default", "<b>${content.title}</b>", TIME );
		this.file( "shop/skin/404", "missing ${content.title}", TIME );
		this.file( "shop/skin/same", "${content}", TIME );
		this.file( "shop/skin/broken", "${nobody}", TIME );
		final Skinner skinner = this.skin( "shop" );
		// Code 404 picks the skin/404 template. The reply's own X-A attribute must survive,
		// alongside the skin's Content-Type and Cache-Control.
		final ReplyAnswer missing = layout( skinner, Reply.empty( "TEST", null ).setCode( 404 ).setAttribute( "X-A", "1" ), "title", "T" );
		assertEquals( "missing T", missing.toString() );
		assertEquals( "1", attribute( missing, "X-A" ) );
		assertEquals( "text/html", attribute( missing, "Content-Type" ) );
		assertEquals( "no-cache, private", attribute( missing, "Cache-Control" ) );
		// There is no "500" template, so the default one is used.
		assertEquals( "<b>T</b>", layout( skinner, Reply.empty( "TEST", null ).setCode( 500 ), "title", "T" ).toString() );
		final ReplyAnswer reply = Reply.empty( "TEST", null );
		// An unknown template returns the very same reply object. The same happens for "same",
		// whose template outputs only the content.
		assertSame( reply, layout( skinner, reply, "template", "none" ) );
		assertSame( reply, layout( skinner, reply, "template", "same" ) );
		// A template that fails to render turns into a 500 reply whose text names the skin.
		final ReplyAnswer broken = layout( skinner, reply, "template", "broken" );
		assertEquals( 500, broken.getCode() );
		assertTrue( broken.toString().startsWith( "Skinner error (skin: shop)!" ) );
	}

	@Test
	public void rescanRereadsTheRenderer() throws IOException {

		this.file( "shop/page", "plain", TIME );
		this.file( "shop/page.tpl", "tpl", TIME );
		// The renderer given as text, not as type and suffix attributes, leaves "/page" served as
		// the plain file.
		this.file( "shop/skin.settings.xml", "<settings><renderer>ACM.TPL</renderer></settings>", TIME );
		final Skinner skinner = this.skin( "shop" );
		assertEquals( "plain", get( skinner, "/page" ).toString() );
		// Each settings rewrite moves the time forward, so the skin rescans and now serves
		// page.tpl.
		this.file( "shop/skin.settings.xml", "<settings><renderer type='ACM.TPL' suffix='.tpl'/></settings>", TIME + 2000 );
		assertEquals( "tpl", get( skinner, "/page" ).toString() );
		// An unknown renderer name keeps the one already in use.
		this.file( "shop/skin.settings.xml", "<settings><renderer>Unknown</renderer></settings>", TIME + 4000 );
		assertEquals( "tpl", get( skinner, "/page" ).toString() );
	}
}
