// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/** A seekable stream over any input stream: what has been read is kept in memory, so it may be read again. */
public class MemoryCacheSeekableStream extends SeekableStream
{
	private final InputStream source;
	private byte[] cache = new byte[8192];
	private int cached;
	private boolean eof;
	private long pointer;

	public MemoryCacheSeekableStream(InputStream source)
	{
		this.source = source;
	}

	private long readUntil(long pos) throws IOException
	{
		while (!eof && cached < pos)
		{
			if (cache.length == cached)
				cache = java.util.Arrays.copyOf(cache, cache.length * 2);
			int n = source.read(cache, cached, cache.length - cached);
			if (n < 0)
				eof = true;
			else
				cached += n;
		}
		return Math.min(pos, cached);
	}

	public long getFilePointer()
	{
		return pointer;
	}

	public void seek(long pos) throws IOException
	{
		if (pos < 0)
			throw new IOException("negative position " + pos);
		pointer = pos;
	}

	public int read() throws IOException
	{
		if (readUntil(pointer + 1) <= pointer)
			return -1;
		return cache[(int)pointer++] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		long end = readUntil(pointer + len);
		if (end <= pointer)
			return -1;
		int n = (int)(end - pointer);
		System.arraycopy(cache, (int)pointer, b, off, n);
		pointer += n;
		return n;
	}

	public void close() throws IOException
	{
		source.close();
	}
}
