// Stand-in for the installer framework's operating system helper (com.valbeza.runtime.OS), which no
// registry serves: answers from os.name.
package com.valbeza.runtime;

public class OS
{
	private static String name()
	{
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows()
	{
		return name().startsWith("windows");
	}

	public static boolean isWindowsNT()
	{
		String n = name();
		return isWindows() && !(n.contains("95") || n.contains("98") || n.contains(" me"));
	}

	public static boolean isWindows95()
	{
		return isWindows() && !isWindowsNT();
	}

	public static boolean isMacOsX()
	{
		return name().startsWith("mac os x");
	}

	public static boolean isLinux()
	{
		return name().startsWith("linux");
	}

	public static boolean isNetware()
	{
		return name().startsWith("netware");
	}

	public static boolean isUnix()
	{
		return !isWindows() && !isNetware();
	}
}
