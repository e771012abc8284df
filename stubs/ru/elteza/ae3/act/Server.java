// Stand-in for the host's server object: it holds the root process, whose global scope templates run over.
package ru.elteza.ae3.act;

import ru.elteza.ae3.exec.ExecProcess;

/** The server that processes run in. */
public final class Server {

	static final Server INSTANCE = new Server();

	private final ExecProcess root = new ExecProcess();

	/** @return the root process */
	public ExecProcess getRootContext() {

		return this.root;
	}
}
