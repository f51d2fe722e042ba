// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.io.IOException;

/** A seekable stream over a byte array. */
public class ByteArraySeekableStream extends SeekableStream
{
	private final byte[] src;
	private final int offset;
	private final int length;
	private int pointer;

	public ByteArraySeekableStream(byte[] src)
	{
		this(src, 0, src.length);
	}

	public ByteArraySeekableStream(byte[] src, int offset, int length)
	{
		this.src = src;
		this.offset = offset;
		this.length = length;
	}

	public long getFilePointer()
	{
		return pointer;
	}

	public void seek(long pos)
	{
		pointer = (int)pos;
	}

	public int read()
	{
		if (pointer < length)
			return src[offset + pointer++] & 0xff;
		return -1;
	}

	public int read(byte[] b, int off, int len)
	{
		if (len == 0)
			return 0;
		if (pointer >= length)
			return -1;
		int n = Math.min(len, length - pointer);
		System.arraycopy(src, offset + pointer, b, off, n);
		pointer += n;
		return n;
	}

	public int available()
	{
		return Math.max(0, length - pointer);
	}

	public void close() throws IOException
	{
	}
}
