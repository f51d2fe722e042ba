/*
 * Reads a process output stream on its own thread, started by the constructor, and splits it into
 * lines at \n, \r and \b. Each line is stored in a Vector and passed to the listener's fireOutput,
 * so the listener may be called before the constructor returns. The query methods scan the stored
 * lines while reading may still go on; awaitFinished polls the volatile finished flag, which run
 * sets last.
 */
package com.fenvonor.tools.lang.process.output;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.process.VisusProcess;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class OutputConsumer extends Thread
{
	private static Logger log = LoggerFactory.getInstance("jx.util.process.consumerthread");
	protected InputStream input = null;
	protected Vector lines;
	protected VisusProcess listener;
	protected volatile boolean finished = false;

	public OutputConsumer(VisusProcess _listener, InputStream _in) throws IOException
	{
	    super("OutputConsumer");
	    // A null stream fails here, before the thread is started.
	    if (_in == null)
			throw new IOException("StreamConsumerThread: no InputStream object in constructor");
		else
	        input = _in;

	    listener = _listener;
	    lines = new Vector();
	    this.setPriority(NORM_PRIORITY);
	    this.start();
	}

	@Override
	public void run()
	{
		finished = false;
		int last = 0;
		StringBuffer buf = new StringBuffer();

		try
		{
            char ch;
			byte[] ach = new byte[1];
            String line;

            while (input.read(ach) >= 0)
			{
				Thread.yield();
				// Each byte becomes one char through & 0xFF, so a multi-byte character turns into
				// several chars.
				ch = (char)(ach[0] & 0xFF);
                buf.append(ch);

				if ((ch == '\n') || (ch == '\r') || (ch == '\b'))
				{
					// The delimiter just appended is left out; for "ab\r\n" the \r yields "ab" and
					// the \n yields an empty piece that is skipped, so CRLF gives one line.
					line = buf.substring(last,buf.length()-1);
					// row-delimiters are ignored
					if (line.equalsIgnoreCase("\r"))
					{}
					else if (line.equalsIgnoreCase("\n"))
					{}
					else if (line.equalsIgnoreCase("\b"))
					{}
					else if (line.length() != 0)
						addLine(line);

					// Moves the line start past the delimiter so the next line begins after it.
					last = buf.length();
				}
			}
		}
		catch (Exception e)
		{
			log.error(":"+e,e);
		}
		finally
		{
			try
			{
				// Whatever follows the last delimiter is added here, also after a read error, so
				// partial output is kept.
				addLine(buf.substring(last,buf.length()));
			}
			finally
			{
				// Set in an inner finally so that awaitFinished returns even if addLine or the
				// listener throws.
				finished = true;
			}
		}
	}

	protected void addLine(String line)
	{
		lines.add(line);
		listener.fireOutput(this,line);
	}

	public String getLastLine()
	{
        String ret = null;
        if (!lines.isEmpty())
			ret = (String)lines.lastElement();
        return ret;
    }

	public String[] getLines()
	{
        Object[] a = lines.toArray();
        // Returns null rather than an empty array when no line has been read.
        String[] ret = null;

        if ((a != null) && (a.length > 0))
		{
            ret = new String[a.length];
			for (int i=0; i<a.length; i++)
				ret[i] = a[i].toString();
        }
        return ret;
    }

	/**
	 * test if any line contains the text, ignoring case
	 */
	public boolean containsLine(String text)
	{
		int i = lines.size()-1;
        // Scans from the newest line and stops at the first one holding the text as a substring.
        for (;i>=0;i--)
			if (((String)lines.get(i)).toLowerCase().indexOf(text.toLowerCase()) != -1)
				return true;
		return false;
	}

	/**
	 * return the trimmed rest of the last line starting with key
	 */
	 public String getValueExact(String key)
	 {
		return getValue(key,false);
	 }

	 public String getValue(String key,boolean ignoreCase)
	 {
		String ret = null;
		int i = lines.size()-1;
        // Searches newest first on trimmed lines; with a line "Version: 1.2" and key "Version:"
        // the result is "1.2", and null when no line matches.
        for (;i>=0;i--)
		{
			String l0 = ((String)lines.get(i)).trim();
			if (ignoreCase)
			{
				if (l0.toLowerCase().startsWith(key.toLowerCase()))
				{
					ret = l0.substring(key.length()).trim();
					break;
				}
			}
			else
			{
				if (l0.startsWith(key))
				{
					ret = l0.substring(key.length()).trim();
					break;
				}
			}
		}
		return ret;
    }

	/**
	 * wait until the stream has been consumed completely
	 */
	public void awaitFinished()
	{
		// Checks every 100 ms; an interrupt is only logged and the wait goes on.
		while (!finished)
		{
			try
			{
				Thread.sleep(100); // 100 msecs
			} 
			catch (Exception e) 
			{
				log.error(":"+e,e);
			}
		}
	}
}
