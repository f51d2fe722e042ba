package com.fenvonor.tools.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads numbers and fixed-length strings of binary file formats, in big endian (the default) or
 * little endian byte order; the static methods read them from a byte array.
 */
public class DataTypeInputStream extends FilterInputStream
{
	private boolean littleEndian = false;

	public DataTypeInputStream(InputStream in)
	{
		super(in);
	}

	/**
	 * @param littleEndian true: least significant byte first
	 */
	public void setLitleEndian(boolean littleEndian)
	{
		this.littleEndian = littleEndian;
	}

	/**
	 * @return one byte as value 0..255
	 * @throws EOFException at the end of the stream
	 */
	public int readUnsigned() throws IOException
	{
		int b = read();
		if (b < 0)
		{
			throw new EOFException();
		}
		return b;
	}

	/**
	 * @return a signed 16 bit value in the byte order set
	 */
	public short readShort() throws IOException
	{
		byte[] b = readBytes(2);
		return littleEndian ? (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8) : (short) ((b[0] & 0xff) << 8 | (b[1] & 0xff));
	}

	/**
	 * @return a signed 32 bit value in the byte order set
	 */
	public int readInteger() throws IOException
	{
		return getInteger(readBytes(4), 0, littleEndian);
	}

	/**
	 * @return length bytes as text (ISO-8859-1), up to the first 0 byte
	 */
	public String readString(int length) throws IOException
	{
		byte[] b = readBytes(length);
		int end = 0;
		while (end < b.length && b[end] != 0)
		{
			end++;
		}
		return new String(b, 0, end, StandardCharsets.ISO_8859_1);
	}

	private byte[] readBytes(int length) throws IOException
	{
		byte[] b = new byte[length];
		int n = 0;
		while (n < length)
		{
			int r = read(b, n, length - n);
			if (r < 0)
			{
				throw new EOFException();
			}
			n += r;
		}
		return b;
	}

	/**
	 * @return the signed 32 bit value at offset
	 */
	public static int getInteger(byte[] data, int offset, boolean littleEndian)
	{
		if (littleEndian)
		{
			return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
		}
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | (data[offset + 3] & 0xff);
	}

	/**
	 * @return the 64 bit IEEE 754 value at offset
	 */
	public static double getDouble(byte[] data, int offset, boolean littleEndian)
	{
		long bits = 0;
		for (int i = 0; i < 8; i++)
		{
			int index = littleEndian ? offset + 7 - i : offset + i;
			bits = bits << 8 | (data[index] & 0xff);
		}
		return Double.longBitsToDouble(bits);
	}
}
