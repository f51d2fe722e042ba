package com.fenvonor.tools.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reads a text with folded lines (RFC 2425, RFC 5545: a long content line is split by a line break followed by one
 * space or tab) and returns it unfolded: each line break (CRLF or LF) that is followed by a space or tab is left out
 * together with that one whitespace character.
 */
public class UnfoldingReader extends FilterReader
{
	private final PushbackReader pushback;

	public UnfoldingReader(Reader in)
	{
		this(new PushbackReader(in, 3));
	}

	private UnfoldingReader(PushbackReader in)
	{
		super(in);
		this.pushback = in;
	}

	@Override
	public int read() throws IOException
	{
		while (true)
		{
			int c = pushback.read();
			if (c != '\r' && c != '\n')
			{
				return c;
			}
			int c2 = pushback.read();
			if (c == '\r' && c2 == '\n')
			{
				int c3 = pushback.read();
				if (c3 == ' ' || c3 == '\t')
				{
					continue;
				}
				unread(c3);
				unread(c2);
				return c;
			}
			if (c == '\n' && (c2 == ' ' || c2 == '\t'))
			{
				continue;
			}
			unread(c2);
			return c;
		}
	}

	private void unread(int c) throws IOException
	{
		if (c != -1)
		{
			pushback.unread(c);
		}
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		if (len == 0)
		{
			return 0;
		}
		int n = 0;
		while (n < len)
		{
			int c = read();
			if (c == -1)
			{
				return n == 0 ? -1 : n;
			}
			cbuf[off + n++] = (char) c;
			if (!pushback.ready())
			{
				break;
			}
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException
	{
		long skipped = 0;
		while (skipped < n && read() != -1)
		{
			skipped++;
		}
		return skipped;
	}

	@Override
	public boolean markSupported()
	{
		return false;
	}
}
