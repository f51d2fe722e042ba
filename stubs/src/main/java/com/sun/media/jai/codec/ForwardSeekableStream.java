// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/** A seekable stream that can only go forward over an input stream. */
public class ForwardSeekableStream extends SeekableStream
{
	private final InputStream source;
	private long pointer;
	private long markPos = -1L;

	public ForwardSeekableStream(InputStream source)
	{
		this.source = source;
	}

	public long getFilePointer()
	{
		return pointer;
	}

	public void seek(long pos) throws IOException
	{
		if (pos < pointer)
			throw new IOException("cannot seek backwards");
		while (pointer < pos)
		{
			long n = source.skip(pos - pointer);
			if (n <= 0)
			{
				if (source.read() < 0)
					throw new java.io.EOFException();
				n = 1;
			}
			pointer += n;
		}
	}

	public boolean canSeekBackwards()
	{
		return false;
	}

	public int read() throws IOException
	{
		int b = source.read();
		if (b >= 0)
			pointer++;
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = source.read(b, off, len);
		if (n > 0)
			pointer += n;
		return n;
	}

	public int available() throws IOException
	{
		return source.available();
	}

	public synchronized void mark(int readLimit)
	{
		markPos = pointer;
		source.mark(readLimit);
	}

	public synchronized void reset() throws IOException
	{
		if (markPos == -1L)
			throw new IOException("no mark set");
		source.reset();
		pointer = markPos;
	}

	public boolean markSupported()
	{
		return source.markSupported();
	}

	public void close() throws IOException
	{
		source.close();
	}
}
