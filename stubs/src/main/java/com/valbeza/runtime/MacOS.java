// Stand-in for the installer framework's Mac OS X helper (com.valbeza.runtime.MacOS), which no registry
// serves: makes application bundles (Info.plist and start script) and keeps the last error for the callers.
package com.valbeza.runtime;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import com.valbeza.io.Log;

public class MacOS
{
	private static String lastError;
	private static Throwable lastException;

	private final Log log;

	public MacOS(Log log)
	{
		this.log = log;
	}

	public static synchronized void clearError()
	{
		lastError = null;
		lastException = null;
	}

	public static synchronized String getLastError()
	{
		return lastError;
	}

	public static synchronized Throwable getLastException()
	{
		return lastException;
	}

	/**
	 * Makes the application bundle NAME.app in the program's folder: Contents/Info.plist and a start
	 * script Contents/MacOS/NAME that runs the program. Returns the bundle's folder name, null on failure.
	 */
	public String createAppLauncher(String name, String directory, String displayName, String bundleName,
			String executable, String icon, String version, String info, boolean background)
	{
		String bundle = name + ".app";
		File contents = new File(new File(directory, bundle), "Contents");
		File macos = new File(contents, "MacOS");
		try
		{
			if (!macos.isDirectory() && !macos.mkdirs())
			{
				throw new IOException("cannot create " + macos);
			}
			PrintWriter plist = new PrintWriter(new File(contents, "Info.plist"), "UTF-8");
			try
			{
				plist.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				plist.println("<plist version=\"1.0\"><dict>");
				plist.println("<key>CFBundleName</key><string>" + (bundleName != null ? bundleName : name) + "</string>");
				plist.println("<key>CFBundleDisplayName</key><string>" + (displayName != null ? displayName : name) + "</string>");
				plist.println("<key>CFBundleExecutable</key><string>" + name + "</string>");
				plist.println("<key>CFBundleShortVersionString</key><string>" + version + "</string>");
				plist.println("<key>CFBundleGetInfoString</key><string>" + info + "</string>");
				if (icon != null && icon.length() > 0)
				{
					plist.println("<key>CFBundleIconFile</key><string>" + icon + "</string>");
				}
				plist.println("<key>LSBackgroundOnly</key><" + background + "/>");
				plist.println("</dict></plist>");
			}
			finally
			{
				plist.close();
			}
			File script = new File(macos, name);
			PrintWriter out = new PrintWriter(script, "UTF-8");
			try
			{
				out.println("#!/bin/sh");
				out.println("cd \"" + directory + "\" && exec \"./" + executable + "\" \"$@\"");
			}
			finally
			{
				out.close();
			}
			script.setExecutable(true);
			if (log != null)
			{
				log.write("created " + bundle + " in " + directory);
			}
			return bundle;
		}
		catch (IOException e)
		{
			synchronized (MacOS.class)
			{
				lastError = "failed to create " + bundle + ": " + e.getMessage();
				lastException = e;
			}
			return null;
		}
	}
}
