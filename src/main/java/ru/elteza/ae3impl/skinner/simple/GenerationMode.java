/*
 * Sets the caching headers of a reply for each mode a skin's "generate" setting can name. parse()
 * maps a case-insensitive name to a constant; each constant's setupResponse() changes the reply
 * and returns the reply to use. BUILD and STATIC fill only the Expires, Last-Modified and
 * Access-Control-Allow-Origin headers that are still absent. PRIVATE and PERSONALIZED bind the
 * reply to the current process's session.
 */
package ru.elteza.ae3impl.skinner.simple;

import ru.elteza.ae3.act.Context;
import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.exec.Exec;
import ru.elteza.ae3.exec.ExecProcess;

/**
 * Response caching modes for generated content.
 */
public enum GenerationMode {

	/**
	 * No-cache, private; private and final when Content-Disposition is set.
	 */
	DYNAMIC {

		@Override
		public ReplyAnswer setupResponse(final long modified, final ReplyAnswer response) {

			// A missing Content-Disposition reads as "" and so counts as blank, giving a
			// non-cached private reply; a download reply becomes private and final instead.
			return Base.getString( response.getAttributes(), "Content-Disposition", "" ).isBlank()
					? response.setNoCaching().setPrivate()
					: response.setPrivate().setFinal();
		}
	},
	/**
	 * Caching is allowed for this session.
	 */
	PRIVATE {

		@Override
		public ReplyAnswer setupResponse(final long modified, final ReplyAnswer response) {

			final ExecProcess ctx = Exec.currentProcess();
			return response
					.setPrivate()
					.setSessionID( Context.getSessionId( ctx ) );
		}
	},
	/**
	 * Cached for a day, allowed origin taken from the request.
	 */
	BUILD {

		@Override
		public ReplyAnswer setupResponse(final long modified, final ReplyAnswer response) {

			final BaseObject attributes = response.getAttributes();
			final ReplyAnswer withExpires;
			// Explicit headers already on the reply take precedence; only absent ones get
			// defaults, and each step continues from the reply returned by the previous setter.
			if (Base.get( attributes, "Expires", null ) == null) {
				withExpires = response.setTimeToLiveDays( 1 );
			} else {
				withExpires = response;
			}
			final ReplyAnswer withLastModified;
			if (Base.get( attributes, "Last-Modified", null ) == null) {
				withLastModified = withExpires.setLastModified( modified );
			} else {
				withLastModified = withExpires;
			}
			if (Base.get( attributes, "Access-Control-Allow-Origin", null ) == null) {
				final BaseMessage request = response.getQuery();
				return withLastModified.setAttribute( "Access-Control-Allow-Origin", request != null
						? Base.getString( request.getAttributes(), "Origin", "*" )
						: "*" );
			}
			return withLastModified;
		}
	},
	/**
	 * Intermediates, shared, only public, no personalization.
	 */
	STATIC {

		@Override
		public ReplyAnswer setupResponse(final long modified, final ReplyAnswer response) {

			final BaseObject attributes = response.getAttributes();
			final ReplyAnswer withExpires;
			if (Base.get( attributes, "Expires", null ) == null) {
				withExpires = response.setTimeToLiveDays( 1 );
			} else {
				withExpires = response;
			}
			final ReplyAnswer withLastModified;
			if (Base.get( attributes, "Last-Modified", null ) == null) {
				withLastModified = withExpires.setLastModified( modified );
			} else {
				withLastModified = withExpires;
			}
			if (Base.get( attributes, "Access-Control-Allow-Origin", null ) == null) {
				// Unlike BUILD, the allowed origin is always the wildcard, whatever the request.
				return withLastModified.setAttribute( "Access-Control-Allow-Origin", "*" );
			}
			return withLastModified;
		}
	},
	/**
	 * Caching is allowed for user's sessions.
	 */
	PERSONALIZED {

		@Override
		public ReplyAnswer setupResponse(final long modified, final ReplyAnswer response) {

			final ExecProcess ctx = Exec.currentProcess();
			final Context personalization = Context.getContext( ctx );
			// A session state of 2 or more is handled exactly as DYNAMIC, so no session-bound
			// caching is applied.
			if (personalization.getSessionState() >= 2) {
				return GenerationMode.DYNAMIC.setupResponse( modified, response );
			}
			return response
					.setPrivate()
					.setSessionID( personalization.getSessionId() );
		}
	},
	/**
	 * Response is returned unchanged.
	 */
	DEFAULT {

		@Override
		public ReplyAnswer setupResponse(final long modified, final ReplyAnswer response) {

			return response;
		}
	};

	/**
	 * Utility function.
	 *
	 * @param name
	 *            mode name, case-insensitive
	 * @param defaultValue - default value returned for unknown modes
	 * @return a GenerationMode enum
	 */
	public static GenerationMode parse(final String name, final GenerationMode defaultValue) {

		// Every valid name has at least five characters, so shorter input returns the default
		// without any comparison.
		if (name == null || name.length() < 5) {
			return defaultValue;
		}
		final int length = name.length();
		// Dispatching on length means each branch compares at most a few candidates, e.g. "Static"
		// has length 6, matches "static" ignoring case, and gives STATIC, while "dynamics" has
		// length 8 and gives the default.
		switch (length) {
			case 5 :
				if ("build".regionMatches( true, 0, name, 0, length )) {
					return GenerationMode.BUILD;
				}
				break;
			case 6 :
				if ("static".regionMatches( true, 0, name, 0, length )) {
					return GenerationMode.STATIC;
				}
				break;
			case 7 : {
				// "private", "dynamic" and "default" all have seven characters, so the first
				// letter picks the candidates before the full comparison.
				final char c = Character.toLowerCase( name.charAt( 0 ) );
				if ('p' == c && "private".regionMatches( true, 0, name, 0, length )) {
					return GenerationMode.PRIVATE;
				}
				if ('d' == c && "dynamic".regionMatches( true, 0, name, 0, length )) {
					return GenerationMode.DYNAMIC;
				}
				if ('d' == c && "default".regionMatches( true, 0, name, 0, length )) {
					return GenerationMode.DEFAULT;
				}
				break;
			}
			case 12 :
				if ("personalized".regionMatches( true, 0, name, 0, length )) {
					return GenerationMode.PERSONALIZED;
				}
				break;
			default :
				break;
		}
		return defaultValue;
	}

	/**
	 * @param modified
	 *            modification time
	 * @param response
	 *            reply to set up
	 * @return reply
	 */
	public abstract ReplyAnswer setupResponse(long modified, ReplyAnswer response);
}
