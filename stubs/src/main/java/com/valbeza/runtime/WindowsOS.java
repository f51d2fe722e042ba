// Stand-in for the installer framework's Windows helper (com.valbeza.runtime.WindowsOS), which no registry
// serves: registry values and start menu items kept in memory for this run, free disk space from java.io.File.
package com.valbeza.runtime;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WindowsOS
{
	private static final Map<String, Object> registry = new HashMap<String, Object>();
	private static final Map<String, String[]> menuItems = new HashMap<String, String[]>();
	private static String lastError;
	private static Throwable lastException;

	public WindowsOS()
	{
	}

	private static String entry(String keyName, String valueName)
	{
		return keyName.replace('/', '\\').toUpperCase() + "\\\\" + (valueName == null ? "" : valueName.toUpperCase());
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
	 * The value under the key, as text; null if there is none.
	 */
	public String queryWindowsRegistry(String keyName, String valueName)
	{
		synchronized (WindowsOS.class)
		{
			Object value = registry.get(entry(keyName, valueName));
			if (value == null)
			{
				lastError = "no value " + valueName + " under " + keyName;
			}
			return value == null ? null : value.toString();
		}
	}

	public boolean replaceWindowsRegistry(String keyName, String valueName, String value)
	{
		synchronized (WindowsOS.class)
		{
			if (keyName == null || value == null)
			{
				lastError = "no key or value given";
				return false;
			}
			registry.put(entry(keyName, valueName), value);
			return true;
		}
	}

	public boolean replaceWindowsRegistry(String keyName, String valueName, int value)
	{
		synchronized (WindowsOS.class)
		{
			if (keyName == null)
			{
				lastError = "no key given";
				return false;
			}
			registry.put(entry(keyName, valueName), Integer.valueOf(value));
			return true;
		}
	}

	/**
	 * Bytes free for this user on the drive holding the path (the nearest existing folder above it).
	 */
	public long getFreeDiskSpace(String path)
	{
		File f = new File(path).getAbsoluteFile();
		while (f != null && !f.exists())
		{
			f = f.getParentFile();
		}
		if (f == null)
		{
			lastError = "no drive for " + path;
			return 0L;
		}
		return f.getUsableSpace();
	}

	/**
	 * Adds a start menu item (kept for this run: folder, name, working folder, program, arguments, icon,
	 * target).
	 */
	public boolean addMenuItem(String menuFolder, String itemName, String workingDirectory, String executable,
			String arguments, String icon, String target)
	{
		synchronized (WindowsOS.class)
		{
			if (menuFolder == null || itemName == null || executable == null)
			{
				lastError = "menu folder, item name and program are needed";
				return false;
			}
			menuItems.put(menuFolder + "\\" + itemName,
					new String[] { workingDirectory, executable, arguments, icon, target });
			return true;
		}
	}

	/**
	 * The programs folder: the registry's ProgramFilesDir, else the ProgramFiles environment variable; null
	 * if neither is set.
	 */
	public String programManagerDirectory()
	{
		String dir = queryWindowsRegistry("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion", "ProgramFilesDir");
		if (dir == null)
		{
			dir = System.getenv("ProgramFiles");
		}
		return dir;
	}

	/**
	 * The names of the start menu items added to the folder in this run.
	 */
	public java.util.List<String> getMenuItems(String menuFolder)
	{
		java.util.List<String> items = new java.util.ArrayList<String>();
		String prefix = menuFolder + "\\";
		synchronized (WindowsOS.class)
		{
			for (String key : menuItems.keySet())
			{
				if (key.startsWith(prefix))
				{
					items.add(key.substring(prefix.length()));
				}
			}
		}
		java.util.Collections.sort(items);
		return items;
	}
}
