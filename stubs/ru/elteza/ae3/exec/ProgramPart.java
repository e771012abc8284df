// Stand-in for the host's ProgramPart: a program, run in a frame of a process.
package ru.elteza.ae3.exec;

import ru.elteza.ae3.base.BaseObject;

/** A program. */
public interface ProgramPart {

	/** Runs in the frame entered last and leaves it, also on a throw. */
	default BaseObject execCallPreparedInilne(final ExecProcess process) {

		try {
			return this.execute( process );
		} finally {
			process.vmFrameLeave();
		}
	}

	/** Runs in a frame of its own over the global scope. */
	default BaseObject callNE0(final ExecProcess process, final BaseObject instance) {

		process.vmFrameEntryExCall( false, instance, this, ExecArgumentsEmpty.INSTANCE, ResultHandler.FA_BNN_NXT );
		return this.execCallPreparedInilne( process );
	}

	/** @return the result */
	BaseObject execute(ExecProcess process);
}
