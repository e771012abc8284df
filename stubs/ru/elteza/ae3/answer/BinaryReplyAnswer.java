// Stand-in for the host's BinaryReplyAnswer: a reply of bytes.
package ru.elteza.ae3.answer;

import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.binary.TransferCopier;

/** A reply whose body is bytes. */
public final class BinaryReplyAnswer extends ReplyAnswer {

	private final TransferCopier binary;

	BinaryReplyAnswer(final BaseMessage query, final TransferCopier binary) {

		super( query );
		this.binary = binary;
	}

	@Override
	public String toString() {

		return this.binary.toString( this.encoding );
	}
}
