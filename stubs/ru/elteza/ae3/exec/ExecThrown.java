// Stand-in for the host's ExecThrown: a value thrown by a program.
package ru.elteza.ae3.exec;

import ru.elteza.ae3.base.BaseObject;

/** A value thrown by a program. */
public class ExecThrown extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String source;

	private final transient BaseObject value;

	/** A value thrown, where, and what went wrong. */
	public ExecThrown(final String source, final String detail, final BaseObject value) {

		super( detail );
		this.source = source;
		this.value = value;
	}

	/** @return where it was thrown */
	public String getThrownSource() {

		return this.source;
	}

	/** @return what went wrong */
	public String getThrownDetail() {

		return this.getMessage();
	}

	/** @return the value thrown */
	public BaseObject getThrownValue() {

		return this.value;
	}
}
