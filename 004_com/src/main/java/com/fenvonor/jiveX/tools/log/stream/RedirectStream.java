package com.fenvonor.jiveX.tools.log.stream;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stream put in place of System.out or System.err by a {@link StreamRedirector}: it collects
 * the bytes written and hands each completed line (with its line break), and whatever is pending
 * on flush, to the redirector's sinks together with the original stream. Without sinks the text
 * goes to the original stream.
 */
class RedirectStream extends OutputStream
{
    private final StreamRedirector redirector;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    RedirectStream(StreamRedirector redirector)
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
        List<LogSink> sinks;
        synchronized (redirector.sinks)
        {
            sinks = new ArrayList<LogSink>(redirector.sinks);
        }
        if (sinks.isEmpty())
        {
            redirector.getOriginal().print(text);
            return;
        }
        for (LogSink sink : sinks)
        {
            sink.write(text, redirector.getOriginal());
        }
    }
}
