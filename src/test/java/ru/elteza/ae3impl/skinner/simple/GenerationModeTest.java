/*
 * Checks GenerationMode in two ways: parsing mode names, and the headers, flags and session id
 * each mode puts on a reply. The session tests use the stub Context of the current process, which
 * is kept in a static per-process map. Because of that, any session state a test sets has to be
 * put back for later calls.
 */
package ru.elteza.ae3impl.skinner.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ru.elteza.ae3.act.Context;
import ru.elteza.ae3.answer.Reply;
import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.exec.Exec;
import ru.elteza.ae3.serve.ServeRequest;

public class GenerationModeTest {

	private static ReplyAnswer setup(final GenerationMode mode, final ReplyAnswer reply) {

		// Always passes 0 as the first argument; the BUILD test shows it coming back as the epoch
		// in Last-Modified.
		return mode.setupResponse( 0, reply );
	}

	private static String attribute(final ReplyAnswer reply, final String name) {

		return Base.getString( reply.getAttributes(), name, null );
	}

	@Test
	public void parseKnowsItsNamesInAnyCase() {

		// Names match in any case; "dyn" is not a name, so the given fallback is returned, as for
		// "unknown".
		assertEquals( GenerationMode.STATIC, GenerationMode.parse( "dyn", GenerationMode.STATIC ) );
		assertEquals( GenerationMode.STATIC, GenerationMode.parse( "unknown", GenerationMode.STATIC ) );
		assertEquals( GenerationMode.BUILD, GenerationMode.parse( "Build", GenerationMode.STATIC ) );
		assertEquals( GenerationMode.PRIVATE, GenerationMode.parse( "PRIVATE", GenerationMode.STATIC ) );
		assertEquals( GenerationMode.DYNAMIC, GenerationMode.parse( "dynamic", GenerationMode.STATIC ) );
		assertEquals( GenerationMode.STATIC, GenerationMode.parse( "Static", GenerationMode.BUILD ) );
		assertEquals( GenerationMode.DEFAULT, GenerationMode.parse( "Default", GenerationMode.STATIC ) );
		assertEquals( GenerationMode.PERSONALIZED, GenerationMode.parse( "personalized", GenerationMode.STATIC ) );
	}

	@Test
	public void eachModeSetsUpTheReply() {

		// Without Content-Disposition, DYNAMIC marks the reply "no-cache, private".
		assertEquals( "no-cache, private", attribute( setup( GenerationMode.DYNAMIC, Reply.empty( "TEST", null ) ), "Cache-Control" ) );
		// A download gets only "private" and exactly the final flag.
		final ReplyAnswer download = setup( GenerationMode.DYNAMIC, Reply.empty( "TEST", null ).setAttribute( "Content-Disposition", "attachment" ) );
		assertEquals( "private", attribute( download, "Cache-Control" ) );
		assertEquals( ReplyAnswer.FLAG_FINAL, download.getFlags() );
		final BaseNativeObject headers = new BaseNativeObject();
		headers.baseDefine( "Origin", "http://a" );
		final ServeRequest query = new ServeRequest( "/a", headers );
		// BUILD echoes the query's Origin header, while STATIC below answers "*" for the same
		// query.
		final ReplyAnswer built = setup( GenerationMode.BUILD, Reply.empty( "TEST", query ) );
		assertEquals( "http://a", attribute( built, "Access-Control-Allow-Origin" ) );
		assertEquals( "1970-01-01T00:00:00Z", attribute( built, "Last-Modified" ) );
		assertEquals( "*", attribute( setup( GenerationMode.STATIC, Reply.empty( "TEST", query ) ), "Access-Control-Allow-Origin" ) );
		// The id is made on first use and kept in the process's context, so every later call in
		// this process returns it.
		final String session = Context.getSessionId( Exec.currentProcess() );
		assertEquals( session, attribute( setup( GenerationMode.PRIVATE, Reply.empty( "TEST", null ) ), "Session-ID" ) );
		final Context context = Context.getContext( Exec.currentProcess() );
		assertEquals( session, attribute( setup( GenerationMode.PERSONALIZED, Reply.empty( "TEST", null ) ), "Session-ID" ) );
		// At session state 2, PERSONALIZED drops Session-ID and marks the reply uncacheable
		// instead; the state is reset right after, since the context outlives this test.
		context.setSessionState( 2 );
		final ReplyAnswer personal = setup( GenerationMode.PERSONALIZED, Reply.empty( "TEST", null ) );
		context.setSessionState( 0 );
		assertNull( attribute( personal, "Session-ID" ) );
		assertEquals( "no-cache, private", attribute( personal, "Cache-Control" ) );
	}
}
