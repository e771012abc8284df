// Stand-in for the host's UniversalReplyAnswer: a reply of an object, or of nothing.
package ru.elteza.ae3.answer;

import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.base.BaseObject;

/** A reply whose body is an object, or nothing. */
public final class UniversalReplyAnswer extends ReplyAnswer {

	private final BaseObject object;

	UniversalReplyAnswer(final BaseMessage query, final BaseObject object) {

		super( query );
		this.object = object;
	}

	@Override
	public String toString() {

		return this.object == null
				? ""
				: this.object.toString();
	}
}
