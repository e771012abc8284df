// Stand-in for the host's TransferCopier: bytes that can be read as often as wanted.
package ru.elteza.ae3.binary;

import java.nio.charset.Charset;

import ru.elteza.ae3.base.BaseObject;

/** Bytes, read as often as wanted. */
public final class TransferCopier implements BaseObject {

	private final byte[] bytes;

	/** @param bytes the bytes, not to be changed after */
	public TransferCopier(final byte[] bytes) {

		this.bytes = bytes;
	}

	/** @return the bytes, not to be changed */
	public byte[] toByteArray() {

		return this.bytes;
	}

	/** @return the bytes as text */
	public String toString(final Charset charset) {

		return new String( this.bytes, charset );
	}
}
