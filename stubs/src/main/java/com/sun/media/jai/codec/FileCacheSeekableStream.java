// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** A seekable stream over any input stream: what has been read is kept in a temporary file, so it may be read again. */
public class FileCacheSeekableStream extends SeekableStream
{
	private final InputStream source;
	private final File cacheFile;
	private final RandomAccessFile cache;
	private final byte[] buffer = new byte[8192];
	private long length;
	private boolean eof;
	private long pointer;

	public FileCacheSeekableStream(InputStream source) throws IOException
	{
		this.source = source;
		this.cacheFile = File.createTempFile("jai-FCSS-", ".tmp");
		cacheFile.deleteOnExit();
		this.cache = new RandomAccessFile(cacheFile, "rw");
	}

	private long readUntil(long pos) throws IOException
	{
		while (!eof && length < pos)
		{
			int n = source.read(buffer, 0, (int)Math.min(buffer.length, pos - length));
			if (n < 0)
			{
				eof = true;
				break;
			}
			cache.seek(length);
			cache.write(buffer, 0, n);
			length += n;
		}
		return Math.min(pos, length);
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
		cache.seek(pointer++);
		return cache.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		long end = readUntil(pointer + len);
		if (end <= pointer)
			return -1;
		int n = (int)(end - pointer);
		cache.seek(pointer);
		cache.readFully(b, off, n);
		pointer += n;
		return n;
	}

	public void close() throws IOException
	{
		source.close();
		cache.close();
		cacheFile.delete();
	}
}
