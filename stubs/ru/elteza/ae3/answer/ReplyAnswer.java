// Stand-in for the host's ReplyAnswer: a reply that records its code, flags, attributes and caching.
package ru.elteza.ae3.answer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

import ru.elteza.ae3.Engine;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseMap;
import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.base.BasePrimitive;

/** A reply to a query. Setters change the reply and return it. */
public abstract class ReplyAnswer implements BaseMessage, Cloneable {

	/** The flag that {@link #setFinal()} raises: the reply is not to be changed further. */
	public static final int FLAG_FINAL = 1;

	private BaseMessage query;

	private int code = 200;

	private int flags = 0;

	private String contentName = null;

	private BaseNativeObject attributes = new BaseNativeObject();

	/** The charset of the reply's text. */
	protected Charset encoding = StandardCharsets.UTF_8;

	ReplyAnswer(final BaseMessage query) {

		this.query = query;
	}

	/** @return the reply's body as text */
	@Override
	public abstract String toString();

	/** @return the code, 200 unless set */
	public int getCode() {

		return this.code;
	}

	/** Sets the code. Returns this reply. */
	public ReplyAnswer setCode(final int code) {

		this.code = code;
		return this;
	}

	/** @return the flags */
	public int getFlags() {

		return this.flags;
	}

	/** Sets the flags. Returns this reply. */
	public ReplyAnswer setFlags(final int flags) {

		this.flags = flags;
		return this;
	}

	/** @return the query answered */
	public BaseMessage getQuery() {

		return this.query;
	}

	@Override
	public BaseObject getAttributes() {

		return this.attributes;
	}

	/** Sets attributes over the given ones, which this reply's changes leave as they are. Returns this reply. */
	public ReplyAnswer setAttributes(final BaseObject attributes) {

		this.attributes = new BaseNativeObject( attributes );
		return this;
	}

	/** Uses the attributes, as setAttributes. Returns this reply. */
	public ReplyAnswer useAttributes(final BaseMap attributes) {

		return this.setAttributes( attributes );
	}

	/** Sets an attribute. Returns this reply. */
	public ReplyAnswer setAttribute(final String name, final BaseObject value) {

		this.attributes.putAppend( name, value );
		return this;
	}

	/** Sets an attribute to a string. Returns this reply. */
	public ReplyAnswer setAttribute(final String name, final String value) {

		return this.setAttribute( name, new BasePrimitive( value ) );
	}

	/** Sets Content-Type. Returns this reply. */
	public ReplyAnswer setContentType(final String contentType) {

		return this.setAttribute( "Content-Type", contentType );
	}

	/** Sets the content name, such as a file name. Returns this reply. */
	public ReplyAnswer setContentName(final String contentName) {

		this.contentName = contentName;
		return this;
	}

	/** Sets the charset of the text. Returns this reply. */
	public ReplyAnswer setEncoding(final Charset encoding) {

		this.encoding = encoding;
		return this;
	}

	/** Sets Last-Modified to the time, in milliseconds. Returns this reply. */
	public ReplyAnswer setLastModified(final long time) {

		return this.setAttribute( "Last-Modified", Instant.ofEpochMilli( time ).toString() );
	}

	/** Sets Expires to the days from now. Returns this reply. */
	public ReplyAnswer setTimeToLiveDays(final int days) {

		return this.setTimeToLiveHours( days * 24 );
	}

	/** Sets Expires to the hours from now. Returns this reply. */
	public ReplyAnswer setTimeToLiveHours(final int hours) {

		return this.setAttribute( "Expires", Instant.ofEpochMilli( Engine.fastTime() + hours * 3600000L ).toString() );
	}

	/** @return this reply, not to be cached */
	public ReplyAnswer setNoCaching() {

		return this.addCacheControl( "no-cache" );
	}

	/** @return this reply, to be cached for one user only */
	public ReplyAnswer setPrivate() {

		return this.addCacheControl( "private" );
	}

	/** Sets the session the reply may be cached for. Returns this reply. */
	public ReplyAnswer setSessionID(final String sessionId) {

		return this.setAttribute( "Session-ID", sessionId );
	}

	/** @return this reply, with {@link #FLAG_FINAL} raised */
	public ReplyAnswer setFinal() {

		this.flags |= ReplyAnswer.FLAG_FINAL;
		return this;
	}

	/** @return a copy for that query, whose changes leave this reply as it is */
	public ReplyAnswer nextClone(final BaseMessage query) {

		try {
			final ReplyAnswer clone = (ReplyAnswer) super.clone();
			clone.query = query;
			clone.attributes = new BaseNativeObject( this.attributes );
			return clone;
		} catch (final CloneNotSupportedException e) {
			throw new IllegalStateException( e );
		}
	}

	private ReplyAnswer addCacheControl(final String directive) {

		final String previous = Base.getString( this.attributes, "Cache-Control", "" );
		return this.setAttribute( "Cache-Control", previous.isEmpty()
				? directive
				: previous + ", " + directive );
	}
}
