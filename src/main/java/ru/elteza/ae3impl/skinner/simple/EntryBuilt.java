package ru.elteza.ae3impl.skinner.simple;

import ru.elteza.ae3.answer.ReplyAnswer;

class EntryBuilt {

	public final long modified;

	public final ReplyAnswer reply;

	/**
	 * @param time
	 *            modification time
	 * @param reply
	 *            built reply
	 */
	EntryBuilt(final long time, final ReplyAnswer reply) {
		
		this.modified = time;
		this.reply = reply;
	}
}
