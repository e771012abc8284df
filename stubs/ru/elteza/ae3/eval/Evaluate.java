// Stand-in for the host's Evaluate, with a plain stand-in for its ACM.TPL template engine: the text with
// each ${a.b.c} replaced by the value bound to a in the running scope, then its keys b and c.
package ru.elteza.ae3.eval;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.base.BasePrimitive;
import ru.elteza.ae3.exec.ExecProcess;

/** Finds languages by name. */
public final class Evaluate {

	private static final Pattern EXPRESSION = Pattern.compile( "\\$\\{([^}]*)\\}" );

	/** A missing key gives ""; a text that is one ${...} alone gives that value itself. */
	private static final LanguageImpl ACM_TPL = text -> process -> {

		final Matcher matcher = Evaluate.EXPRESSION.matcher( text );
		if (matcher.matches()) {
			return Evaluate.value( process, matcher.group( 1 ) );
		}
		final StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			matcher.appendReplacement( result, Matcher.quoteReplacement( Evaluate.value( process, matcher.group( 1 ) ).toString() ) );
		}
		matcher.appendTail( result );
		return new BasePrimitive( result.toString() );
	};

	/** @return the language, or null when there is none of that name */
	public static LanguageImpl getLanguageImpl(final String name) {

		return "ACM.TPL".equals( name )
				? Evaluate.ACM_TPL
				: null;
	}

	private static BaseObject value(final ExecProcess process, final String path) {

		final String[] keys = path.trim().split( "\\." );
		BaseObject value = process.contextGetBindingValue( keys[0] );
		for (int i = 1; i < keys.length; ++i) {
			value = Base.get( value, keys[i], BaseObject.UNDEFINED );
		}
		return value;
	}
}
