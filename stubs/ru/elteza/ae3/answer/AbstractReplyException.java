// Stand-in for the host's AbstractReplyException: thrown to answer with a reply at once.
package ru.elteza.ae3.answer;

/** Carries a reply out of the code that made it. */
public abstract class AbstractReplyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ReplyAnswer reply;

	/** @param reply the reply */
	protected AbstractReplyException(final ReplyAnswer reply) {

		this.reply = reply;
	}

	/** @return the reply */
	public ReplyAnswer getReply() {

		return this.reply;
	}
}
