// Stand-in for the host's ControlFieldset: the names of the fields that an XML definition lists.
package ru.elteza.ae3.control.fieldset;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** A set of fields. */
public final class ControlFieldset<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	/** @return the fieldset */
	public static ControlFieldset<?> materializeFieldset(final String xml) throws Exception {

		final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new InputSource( new StringReader( xml ) ) ).getDocumentElement();
		final NodeList fields = root.getElementsByTagName( "field" );
		final ControlFieldset<String> fieldset = new ControlFieldset<>();
		for (int i = 0; i < fields.getLength(); ++i) {
			fieldset.add( ((Element) fields.item( i )).getAttribute( "name" ) );
		}
		return fieldset;
	}
}
