// Stand-in for the installer framework's line-ending filter (com.valbeza.io.LineEndingInputFilter), which no
// registry serves: passes the stream on with CR LF and single CR turned into LF.
package com.valbeza.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class LineEndingInputFilter extends FilterInputStream
{
	public LineEndingInputFilter(String name, InputStream in)
	{
		super(new PushbackInputStream(in, 1));
	}

	@Override
	public int read() throws IOException
	{
		int c = in.read();
		if (c == '\r')
		{
			int next = in.read();
			if (next != '\n' && next != -1)
			{
				((PushbackInputStream) in).unread(next);
			}
			c = '\n';
		}
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
		{
			return 0;
		}
		int n = 0;
		while (n < len)
		{
			int c = read();
			if (c < 0)
			{
				break;
			}
			b[off + n++] = (byte) c;
			if (in.available() <= 0)
			{
				break;
			}
		}
		return n == 0 ? -1 : n;
	}
}
