// Stand-in for the host's Context: the session state of one process.
package ru.elteza.ae3.act;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import ru.elteza.ae3.exec.ExecProcess;

/** The context of one process: its session and the flags of the reply being rendered. */
public final class Context {

	private static final Map<ExecProcess, Context> CONTEXTS = Collections.synchronizedMap( new WeakHashMap<>() );

	private String sessionId = null;

	private int sessionState = 0;

	private int flags = 0;

	/** @return its context, made on first use */
	public static Context getContext(final ExecProcess process) {

		return Context.CONTEXTS.computeIfAbsent( process, key -> new Context() );
	}

	/** @return the session id of its context */
	public static String getSessionId(final ExecProcess process) {

		return Context.getContext( process ).getSessionId();
	}

	/** @return the server the process runs in */
	public static Server getServer(final ExecProcess process) {

		return Server.INSTANCE;
	}

	/** Keeps the reply's flags for the template. */
	public static void useFlags(final ExecProcess process, final int flags) {

		Context.getContext( process ).flags = flags;
	}

	/** @return the session id, made on first use */
	public String getSessionId() {

		if (this.sessionId == null) {
			this.sessionId = UUID.randomUUID().toString();
		}
		return this.sessionId;
	}

	/** @return the session state, 0 until the host raises it */
	public int getSessionState() {

		return this.sessionState;
	}

	/** @param sessionState the session state the host has reached */
	public void setSessionState(final int sessionState) {

		this.sessionState = sessionState;
	}
}
