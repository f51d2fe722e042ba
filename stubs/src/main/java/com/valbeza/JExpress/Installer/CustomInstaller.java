// Stand-in for the installer framework's resource access for custom code
// (com.valbeza.JExpress.Installer.CustomInstaller), which no registry serves: hands on to the running
// JExpressInstaller (resources from its resource folder or the class path).
package com.valbeza.JExpress.Installer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.valbeza.io.FileSystem;
import com.valbeza.io.TempFiles;

public class CustomInstaller
{
	public static InputStream getResourceAsStream(String resource)
	{
		return JExpressInstaller.getInstaller().getResourceAsStream(resource);
	}

	/**
	 * Writes the resource into the file; false if there is no such resource.
	 */
	public static boolean getResourceAsFile(String resource, String fileName) throws IOException
	{
		InputStream in = getResourceAsStream(resource);
		if (in == null)
		{
			return false;
		}
		try
		{
			File parent = new File(fileName).getAbsoluteFile().getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			FileSystem.copyStreamToFile(in, fileName);
		}
		finally
		{
			in.close();
		}
		return true;
	}

	/**
	 * Writes the resource named like the file (its last name part) into that file.
	 */
	public static boolean getResourceAsFile(String fileName) throws IOException
	{
		return getResourceAsFile(new File(fileName).getName(), fileName);
	}

	public static String getTempDirectory()
	{
		return TempFiles.getDefaultDirectory().getPath();
	}

	public static String getLanguage()
	{
		return JExpressInstaller.getInstaller().getLanguage();
	}
}
