/*
 * Holds a reply with its modification time and a fixed expiry one hour after creation.
 */
package ru.elteza.ae3impl.skinner.simple;

import ru.elteza.ae3.Engine;
import ru.elteza.ae3.answer.ReplyAnswer;

class EntryCached {
	
	public final long expire;

	public final long modified;

	public final ReplyAnswer reply;
	
	EntryCached(final long modified, final ReplyAnswer reply) {
		
		this.modified = modified;
		this.reply = reply;
		// cached for one hour
		this.expire = Engine.fastTime() + 3600000;
	}
}
