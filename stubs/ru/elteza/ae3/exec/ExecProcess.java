// Stand-in for the host's ExecProcess: a global scope and a stack of frames, each with the scope it runs in.
package ru.elteza.ae3.exec;

import java.util.ArrayDeque;
import java.util.Deque;

import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.base.BasePrimitive;

/** A process that runs programs. */
public class ExecProcess {

	/** The global scope. */
	public final BaseNativeObject ri10GV = new BaseNativeObject();

	private final Deque<BaseNativeObject> frames = new ArrayDeque<>();

	private String debug = "";

	/** @param name what runs next, named by the errors it throws */
	public void contextExecFDEBUG(final String name) {

		this.debug = name;
	}

	/** Enters a frame over the global scope. */
	public void vmFrameEntryExCall(final boolean inline, final BaseObject instance, final ProgramPart program, final ExecArgumentsEmpty arguments, final ResultHandler handler) {

		this.frames.push( new BaseNativeObject( this.ri10GV ) );
	}

	/** Gives the frame entered last a new scope. */
	public void vmScopeDeriveContext(final BaseObject scope) {

		this.frames.pop();
		this.frames.push( new BaseNativeObject( scope ) );
	}

	/** Binds a name in the scope of the frame entered last. */
	public void contextCreateMutableBinding(final String name, final BaseObject value, final boolean strict) {

		this.frames.peek().putAppend( name, value );
	}

	/** @return its value in the running scope */
	public BaseObject contextGetBindingValue(final String name) {

		final BaseObject value = this.frames.peek().baseGet( name, null );
		if (value == null) {
			throw new ExecThrown( this.debug, "ReferenceError", new BasePrimitive( name + " is not defined" ) );
		}
		return value;
	}

	void vmFrameLeave() {

		this.frames.pop();
	}
}
