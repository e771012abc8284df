// Stand-in for the host's ResultHandler: what is done with a program's result.
package ru.elteza.ae3.exec;

/** What is done with a program's result. */
public enum ResultHandler {
	/** The result is returned. */
	FA_BNN_NXT
}
