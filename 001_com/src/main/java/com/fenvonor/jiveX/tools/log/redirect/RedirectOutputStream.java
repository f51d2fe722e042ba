package com.fenvonor.jiveX.tools.log.redirect;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stream put in place of System.out or System.err by a {@link StreamRedirector}: it collects
 * the bytes written and hands each completed line (with its line break), and whatever is pending
 * on flush, to the redirector's listeners together with the original stream. Without listeners
 * the text goes to the original stream.
 */
class RedirectOutputStream extends OutputStream
{
	private final StreamRedirector redirector;

	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	RedirectOutputStream(StreamRedirector redirector)
	{
		this.redirector = redirector;
	}

	@Override
	public synchronized void write(int b)
	{
		pending.write(b);
		if (b == '\n')
		{
			deliver();
		}
	}

	@Override
	public synchronized void write(byte[] b, int off, int len)
	{
		for (int i = off; i < off + len; i++)
		{
			write(b[i]);
		}
	}

	@Override
	public synchronized void flush()
	{
		deliver();
	}

	private void deliver()
	{
		if (pending.size() == 0)
		{
			return;
		}
		String text = pending.toString();
		pending.reset();
		List<RedirectListener> listeners;
		synchronized (redirector.listeners)
		{
			listeners = new ArrayList<RedirectListener>(redirector.listeners);
		}
		if (listeners.isEmpty())
		{
			redirector.getOriginal().print(text);
			return;
		}
		for (RedirectListener listener : listeners)
		{
			listener.handleRedirected(text, redirector.getOriginal());
		}
	}
}
