package com.fenvonor.tools.io.transpstream;

import java.io.ByteArrayInputStream;

/**
 * A ByteArrayInputStream that hands out its array, so a codec that decodes from a whole array can take it without
 * reading the stream.
 */
public class TransparentByteArrayInputStream extends ByteArrayInputStream
{
	public TransparentByteArrayInputStream(byte[] buffer)
	{
		super(buffer);
	}

	/**
	 * @return the array this stream reads from (not a copy)
	 */
	public byte[] getBuffer()
	{
		return this.buf;
	}
}
