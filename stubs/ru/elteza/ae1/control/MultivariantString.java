// Stand-in for the host's MultivariantString: a string value that keeps its language variants.
package ru.elteza.ae1.control;

import java.util.Map;

import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.base.BasePrimitive;

/** A string value with its variants by language. */
public final class MultivariantString extends BasePrimitive {

	private final Map<String, String> variants;

	private MultivariantString(final String text, final Map<String, String> variants) {

		super( text );
		this.variants = variants;
	}

	/** @return the value, keeping the variants */
	public static BaseObject getString(final String text, final Map<String, String> variants) {

		return new MultivariantString( text, variants );
	}
}
