package com.fenvonor.tools.io;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose internal buffer can be filled directly: read into
 * {@link #getInternalByteArray()}, then set the number of valid bytes with {@link #setCount(int)}.
 */
public class FastByteArrayOutputStream extends ByteArrayOutputStream
{
	/**
	 * @param size the initial size of the buffer
	 */
	public FastByteArrayOutputStream(int size)
	{
		super(size);
	}

	/**
	 * @return the internal buffer itself, not a copy
	 */
	public byte[] getInternalByteArray()
	{
		return buf;
	}

	/**
	 * @param count the number of valid bytes in the internal buffer
	 * @throws IndexOutOfBoundsException if count is negative or larger than the buffer
	 */
	public void setCount(int count)
	{
		if (count < 0 || count > buf.length)
		{
			throw new IndexOutOfBoundsException("count " + count + " outside 0.." + buf.length);
		}
		this.count = count;
	}
}
