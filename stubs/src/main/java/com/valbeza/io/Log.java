// Stand-in for the installer framework's log (com.valbeza.io.Log), which no registry serves: a named text
// log written to NAME.log in the working directory (or the temp directory), while logging is on.
package com.valbeza.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class Log
{
	private static boolean alwaysFlush = false;
	private static boolean useTempDirectory = false;

	private final String name;
	private boolean logging = true;
	private PrintWriter out;

	public Log(String name)
	{
		this.name = name;
	}

	public static void setAlwaysFlush(boolean flush)
	{
		alwaysFlush = flush;
	}

	public static void setUseTempDirectory(boolean useTemp)
	{
		useTempDirectory = useTemp;
	}

	public File getFile()
	{
		File dir = useTempDirectory ? TempFiles.getDefaultDirectory() : new File(System.getProperty("user.dir", "."));
		return new File(dir, name + ".log");
	}

	public synchronized void setLogging(boolean logging)
	{
		this.logging = logging;
	}

	public synchronized boolean getLogging()
	{
		return logging && out != null;
	}

	/**
	 * Opens the file for appending, unless it is open already or logging is off.
	 */
	public synchronized void startLogging()
	{
		if (logging && out == null)
		{
			try
			{
				out = new PrintWriter(new FileWriter(getFile(), true));
				out.println("---- " + name + " " + new Date());
			}
			catch (IOException e)
			{
				out = null;
			}
		}
	}

	public synchronized void stopLogging()
	{
		if (out != null)
		{
			out.close();
			out = null;
		}
	}

	public void end()
	{
		stopLogging();
	}

	public synchronized void write(String text)
	{
		startLogging();
		if (out != null)
		{
			out.println(text);
			if (alwaysFlush)
			{
				out.flush();
			}
		}
	}

	public synchronized void write(Throwable t)
	{
		startLogging();
		if (out != null && t != null)
		{
			t.printStackTrace(out);
			if (alwaysFlush)
			{
				out.flush();
			}
		}
	}

	public synchronized void flush()
	{
		if (out != null)
		{
			out.flush();
		}
	}
}
