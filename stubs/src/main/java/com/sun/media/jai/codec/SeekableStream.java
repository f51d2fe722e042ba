// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

/** An input stream with a position that may be set with seek(). */
public abstract class SeekableStream extends InputStream
{
	private long markPos = -1L;

	public abstract long getFilePointer() throws IOException;

	public abstract void seek(long pos) throws IOException;

	public boolean canSeekBackwards()
	{
		return true;
	}

	public synchronized void mark(int readLimit)
	{
		try
		{
			markPos = getFilePointer();
		}
		catch (IOException e)
		{
			markPos = -1L;
		}
	}

	public synchronized void reset() throws IOException
	{
		if (markPos == -1L)
			throw new IOException("no mark set");
		seek(markPos);
	}

	public boolean markSupported()
	{
		return canSeekBackwards();
	}
}
