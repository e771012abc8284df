// Stand-in for the host's CharacterReplyAnswer: a reply of text.
package ru.elteza.ae3.answer;

import ru.elteza.ae3.base.BaseMessage;

/** A reply whose body is text. */
public final class CharacterReplyAnswer extends ReplyAnswer {

	private final String text;

	CharacterReplyAnswer(final BaseMessage query, final String text) {

		super( query );
		this.text = text;
	}

	@Override
	public String toString() {

		return this.text;
	}
}
