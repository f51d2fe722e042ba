package com.fenvonor.tools.io.directories;

import java.io.File;
import java.io.IOException;

/**
 * The temporary directory of the JiveX applications: the folder "jivex" in the system's temporary
 * directory (java.io.tmpdir), created on first use.
 */
public final class TempDirJiveX
{
	public static final String DIRECTORY_NAME = "jivex";

	private TempDirJiveX()
	{
		throw new AssertionError("No " + TempDirJiveX.class + " instances allowed");
	}

	/**
	 * @return the JiveX temp directory, existing
	 * @throws IOException if it does not exist and cannot be created
	 */
	public static File getTempDir() throws IOException
	{
		File dir = new File(System.getProperty("java.io.tmpdir"), DIRECTORY_NAME);
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory())
		{
			throw new IOException("Cannot create temp directory " + dir.getAbsolutePath());
		}
		return dir;
	}

	/**
	 * Creates a new empty file in the JiveX temp directory.
	 *
	 * @param prefix at least three characters
	 * @param suffix e.g. ".tmp"; null gives ".tmp"
	 * @return the new file
	 * @throws IOException if the file cannot be created
	 */
	public static File createTempFile(String prefix, String suffix) throws IOException
	{
		return File.createTempFile(prefix, suffix, getTempDir());
	}
}
