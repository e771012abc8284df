// Stand-in for the host's Skinner: what the host asks of a skin.
package ru.elteza.ae3.skinner;

import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.serve.ServeRequest;

/** A skin: serves its own files and wraps the host's replies in its layout. */
public interface Skinner {

	/** @return the skin's reply, or null when the skin has nothing for it */
	ReplyAnswer renderQuery(ServeRequest query);

	/** @return the reply wrapped in the skin's layout */
	ReplyAnswer handleReplyMapOnce(ReplyAnswer reply, BaseObject content);

	/** @return the title */
	String getTitle();
}
