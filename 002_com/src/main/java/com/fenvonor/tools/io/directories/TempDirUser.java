package com.fenvonor.tools.io.directories;

import java.io.File;

/**
 * The temporary directory of the current user (java.io.tmpdir, on Windows the user's TEMP folder).
 */
public final class TempDirUser
{
	private TempDirUser()
	{
		throw new AssertionError("No " + TempDirUser.class + " instances allowed");
	}

	/**
	 * @return the user's temp directory, null if it does not exist and cannot be created
	 */
	public static File getTempDirUser()
	{
		String path = System.getProperty("java.io.tmpdir");
		if (path == null)
		{
			return null;
		}
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			return null;
		}
		return dir;
	}
}
