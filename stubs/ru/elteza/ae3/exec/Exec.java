// Stand-in for the host's Exec: the process of the running thread.
package ru.elteza.ae3.exec;

/** Gives the running thread's process. */
public final class Exec {

	private static final ThreadLocal<ExecProcess> PROCESS = ThreadLocal.withInitial( ExecProcess::new );

	/** @return the running thread's process */
	public static ExecProcess currentProcess() {

		return Exec.PROCESS.get();
	}
}
