// Stand-in for the host's ServeRequest: a query for a URL, with its headers as attributes.
package ru.elteza.ae3.serve;

import java.net.URI;

import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.base.BaseObject;

/** A query. */
public class ServeRequest implements BaseMessage {

	private final String url;

	private final BaseObject attributes;

	/** A query for the URL, with the headers as attributes. */
	public ServeRequest(final String url, final BaseObject attributes) {

		this.url = url;
		this.attributes = attributes;
	}

	/** @return the URL */
	public String getUrl() {

		return this.url;
	}

	/** @return the URL's path */
	public String getResourceIdentifier() {

		return URI.create( this.url ).getPath();
	}

	@Override
	public BaseObject getAttributes() {

		return this.attributes;
	}

	@Override
	public String toString() {

		return this.url;
	}
}
