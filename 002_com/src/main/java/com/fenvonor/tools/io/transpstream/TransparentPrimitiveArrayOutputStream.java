package com.fenvonor.tools.io.transpstream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * An output stream whose result is a primitive array (byte[], short[], int[] ...) that a codec sets directly: it is
 * created with the array to decode into (or null) and the codec sets the decoded array with {@link #setData(Object)}.
 * Bytes written to the stream are collected into a byte array, starting at its beginning.
 */
public class TransparentPrimitiveArrayOutputStream extends OutputStream
{
	private Object data;

	/** number of bytes written into a byte array */
	private int count;

	/** true if the byte array was enlarged by writing, so it may be longer than the bytes written */
	private boolean grown;

	/**
	 * @param data the array to decode into, or null
	 */
	public TransparentPrimitiveArrayOutputStream(Object data)
	{
		this.data = data;
	}

	/**
	 * @return the result array (the one given or set, not a copy); after writing into an enlarged array, exactly the
	 *         bytes written
	 */
	public Object getData()
	{
		if (this.grown)
		{
			this.data = Arrays.copyOf((byte[]) this.data, this.count);
			this.grown = false;
		}
		return this.data;
	}

	/**
	 * @param data the result array; later writes start at its beginning
	 */
	public void setData(Object data)
	{
		this.data = data;
		this.count = 0;
		this.grown = false;
	}

	@Override
	public void write(int b) throws IOException
	{
		if (this.data == null)
		{
			this.data = new byte[32];
			this.grown = true;
		}
		if (!(this.data instanceof byte[]))
		{
			throw new IOException("Bytes cannot be written into a " + this.data.getClass().getSimpleName());
		}
		byte[] bytes = (byte[]) this.data;
		if (this.count == bytes.length)
		{
			bytes = Arrays.copyOf(bytes, Math.max(32, bytes.length * 2));
			this.data = bytes;
			this.grown = true;
		}
		bytes[this.count++] = (byte) b;
	}
}
