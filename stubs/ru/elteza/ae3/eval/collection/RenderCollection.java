// Stand-in for the host's RenderCollection: programs by name.
package ru.elteza.ae3.eval.collection;

import ru.elteza.ae3.exec.ProgramPart;

/** Programs by name. */
public interface RenderCollection {

	/** @return the program, or null when there is none */
	ProgramPart prepare(String name);
}
