// Stand-in for the host's TransferBuffer: bytes that can be read once.
package ru.elteza.ae3.binary;

import ru.elteza.ae3.base.BaseObject;

/** Bytes, read once. */
public final class TransferBuffer implements BaseObject {

	private byte[] bytes;

	/** @param bytes the bytes */
	public TransferBuffer(final byte[] bytes) {

		this.bytes = bytes;
	}

	/** @return the bytes left, which are then gone from the buffer */
	public TransferCopier toBinary() {

		final TransferCopier binary = new TransferCopier( this.bytes );
		this.bytes = new byte[0];
		return binary;
	}
}
