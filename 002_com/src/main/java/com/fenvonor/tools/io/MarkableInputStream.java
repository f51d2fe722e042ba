package com.fenvonor.tools.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that supports marking by caching the bytes read after a mark,
 * so they can be read again after a reset.
 */
public class MarkableInputStream extends FilterInputStream {

	private boolean marked = false;

	private byte cache[] = null;

	private int pos = 0;

	private int length = 0;

	protected int data = -1;

	public MarkableInputStream(InputStream is) {
		super(is);
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#markSupported()
	 */
	public boolean markSupported() {
		return true;
	}

	private void changeCache(int newSize, int newStart) {

		byte[] old = cache;
		cache = new byte[newSize];
		System.arraycopy(old, newStart, cache, 0, (length -= newStart));

	}

	private void freeCache() {
		cache = null;
		pos = 0;
		length = 0;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#mark(int)
	 */
	public synchronized void mark(int size) {
		if (marked) {
			try {
				unmark();
			} catch (IOException e) {
			}
		}
		if (size <= 0)
			throw new IllegalArgumentException("size cannot be <= 0");
		if (cache == null)
			cache = new byte[size];
		else {
			changeCache(Math.max(size, cache.length), pos);
			pos = 0;
		}
		marked = true;
	}

	/**
	 * removes the mark, keeping cached bytes that have not been read yet
	 * 
	 * @throws IOException if no mark is set
	 */
	public synchronized void unmark() throws IOException {

		if (marked) {

			if (pos == length)
				freeCache();
			else if (pos > 0) {
				changeCache(length, pos);

				pos = 0;
			}
			marked = false;
		} else
			throw new IOException("no mark set");
	}

	/**
	 * Resets the Reader to the mark position and unmarks it
	 * 
	 * @see java.io.FilterInputStream#reset()
	 */
	public synchronized void reset() throws IOException {
		getMarkDistance();
		pos = 0;
		unmark();
	}

	/**
	 * Returns the distance of the current reading index from the mark. Note,
	 * that the current reading index can be less than the index created by the
	 * mark()-method, because the inputstream resets itself on the latest marked
	 * position if unmark() is called.
	 * 
	 * @return distance
	 * @throws IOException
	 */
	public int getMarkDistance() throws IOException {
		if (marked)
			return pos;
		throw new IOException("no mark set");
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		if (pos < length)
			return length - pos;
		else
			return in.available();
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read()
	 */
	public int read() throws IOException {
		if (pos == length) {
			data = in.read();
			if (data < 0)
				throw new EOFException();

			if (marked) {
				if (length == cache.length)
					changeCache((length << 1), 0);
				cache[pos++] = (byte) data;
				length++;
			}
		} else {
			data = (cache[pos++]) & 0xFF;

			if (marked == false && pos == length)
				freeCache();
		}
		return data;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		throw new IOException("blockwise reading not supported");
	}

	public void skip() throws IOException {
		read();
	}

	/**
	 * skip n bytes
	 */
	public long skip(long n) throws IOException {
		for (long i = n; i > 0; i--)
			skip();
		return n;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#close()
	 */
	public void close() throws IOException {
		marked = false;
		freeCache();
		in.close();
	}
}
