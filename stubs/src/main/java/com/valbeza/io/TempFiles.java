// Stand-in for the installer framework's temporary files (com.valbeza.io.TempFiles), which no registry
// serves: one folder below java.io.tmpdir for this installer run.
package com.valbeza.io;

import java.io.File;

public class TempFiles
{
	private static File directory;

	public static synchronized File getDefaultDirectory()
	{
		if (directory == null)
		{
			directory = new File(System.getProperty("java.io.tmpdir"), "jexpress-" + System.getProperty("user.name", "user"));
			directory.mkdirs();
		}
		return directory;
	}

	public static File getFile(String name)
	{
		return new File(getDefaultDirectory(), name);
	}
}
