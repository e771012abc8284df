// Stand-in for the host's Reply: makes replies, code 200 and no attributes.
package ru.elteza.ae3.answer;

import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.binary.TransferBuffer;
import ru.elteza.ae3.binary.TransferCopier;

/** Makes replies. */
public final class Reply {

	/** @return a text reply */
	public static CharacterReplyAnswer string(final String owner, final BaseMessage query, final String text) {

		return new CharacterReplyAnswer( query, text );
	}

	/** @return a binary reply */
	public static BinaryReplyAnswer binary(final String owner, final BaseMessage query, final TransferCopier binary, final String name) {

		return (BinaryReplyAnswer) new BinaryReplyAnswer( query, binary ).setContentName( name );
	}

	/** @return a binary reply */
	public static BinaryReplyAnswer binary(final String owner, final BaseMessage query, final TransferBuffer binary, final String name) {

		return Reply.binary( owner, query, binary.toBinary(), name );
	}

	/** @return a reply with no body */
	public static UniversalReplyAnswer empty(final String owner, final BaseMessage query) {

		return new UniversalReplyAnswer( query, null );
	}

	/** @return a reply of the object */
	public static UniversalReplyAnswer object(final String owner, final BaseMessage query, final BaseObject object) {

		return new UniversalReplyAnswer( query, object );
	}
}
