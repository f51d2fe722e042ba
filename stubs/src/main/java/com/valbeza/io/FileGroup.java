// Stand-in for the installer framework's file group (com.valbeza.io.FileGroup), which no registry serves:
// a named group of installed files with its target folder.
package com.valbeza.io;

public class FileGroup
{
	private final String name;
	private final String directory;

	public FileGroup(String name, String directory)
	{
		this.name = name;
		this.directory = directory;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * NAME|DIRECTORY (the directory may be left out).
	 */
	public static FileGroup fromString(String text)
	{
		int bar = text.indexOf('|');
		return bar < 0 ? new FileGroup(text.trim(), "") : new FileGroup(text.substring(0, bar).trim(), text.substring(bar + 1).trim());
	}

	@Override
	public String toString()
	{
		return directory.length() == 0 ? name : name + "|" + directory;
	}
}
