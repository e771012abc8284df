// Stand-in for the host's LanguageImpl: a language that compiles texts into programs.
package ru.elteza.ae3.eval;

import ru.elteza.ae3.exec.ProgramPart;

/** A language. */
public interface LanguageImpl {

	/** @return the program */
	ProgramPart compile(String text);
}
