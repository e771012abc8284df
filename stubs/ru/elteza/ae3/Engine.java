// Stand-in for the host's Engine: its clock.
package ru.elteza.ae3;

/** The host's clock. */
public final class Engine {

	/** Milliseconds added to the system clock, for tests that let time pass. */
	public static volatile long offset = 0;

	/** @return the current time in milliseconds */
	public static long fastTime() {

		return System.currentTimeMillis() + Engine.offset;
	}
}
