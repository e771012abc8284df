// Stand-in for the host's Report: log lines on standard error, with their owner.
package ru.elteza.ae3.report;

import ru.elteza.ae3.help.Format;

/** Writes log lines. */
public final class Report {

	/** Writes an info line. */
	public static void info(final String owner, final String text) {

		Report.write( "INFO", owner, text );
	}

	/** Writes a warning. */
	public static void warning(final String owner, final String text) {

		Report.write( "WARNING", owner, text );
	}

	/** Writes a warning with its detail. */
	public static void warning(final String owner, final String text, final String detail) {

		Report.write( "WARNING", owner, text + ": " + detail );
	}

	/** Writes an error with its stack trace. */
	public static void exception(final String owner, final String text, final Throwable throwable) {

		Report.write( "EXCEPTION", owner, Format.Throwable.toText( text, throwable ) );
	}

	/** @return true, for use in assertions */
	public static boolean devel(final String owner, final String text) {

		Report.write( "DEVEL", owner, text );
		return true;
	}

	private static void write(final String level, final String owner, final String text) {

		System.err.println( level + " " + owner + ": " + text );
	}
}
