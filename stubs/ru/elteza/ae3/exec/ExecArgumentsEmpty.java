// Stand-in for the host's ExecArgumentsEmpty: no arguments.
package ru.elteza.ae3.exec;

/** No arguments. */
public final class ExecArgumentsEmpty {

	/** The only instance. */
	public static final ExecArgumentsEmpty INSTANCE = new ExecArgumentsEmpty();
}
