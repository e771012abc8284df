// Stand-in for the host's Format: values, errors and periods as text.
package ru.elteza.ae3.help;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;

import ru.elteza.ae3.base.BaseObject;

/** Formats values as text. */
public final class Format {

	/** Values as source text. */
	public static final class Describe {

		/** @return the value as source text, a string as a quoted literal */
		public static String toEcmaSource(final BaseObject value, final String indent) {

			return value != null && value.baseIsPrimitiveString()
					? '"' + value.toString().replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + '"'
					: String.valueOf( value );
		}
	}

	/** Errors as text. */
	public static final class Throwable {

		/** @return the title and the stack trace */
		public static String toText(final String title, final java.lang.Throwable throwable) {

			final StringWriter text = new StringWriter().append( title ).append( "\r\n" );
			throwable.printStackTrace( new PrintWriter( text ) );
			return text.toString();
		}
	}

	/** Short text. */
	public static final class Compact {

		/** @return the period as text */
		public static String toPeriod(final long period) {

			return Duration.ofMillis( period ).toString();
		}
	}
}
