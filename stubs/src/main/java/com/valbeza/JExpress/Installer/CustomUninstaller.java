// Stand-in for the installer framework's uninstaller script writer
// (com.valbeza.JExpress.Installer.CustomUninstaller), which no registry serves: collects uninstall steps and
// writes them, one tab-separated line each, to APPDIR/JExpress/uninstall.
package com.valbeza.JExpress.Installer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CustomUninstaller
{
	private final List<String> steps = new ArrayList<String>();

	private void step(String command, String... args)
	{
		StringBuilder sb = new StringBuilder(command);
		for (String a : args)
		{
			sb.append('\t').append(a);
		}
		synchronized (steps)
		{
			steps.add(sb.toString());
		}
	}

	public void deleteFile(String file)
	{
		step("deleteFile", file);
	}

	public void deleteDirTree(String dir)
	{
		step("deleteDirTree", dir);
	}

	public void deleteDirIfEmpty(String dir)
	{
		step("deleteDirIfEmpty", dir);
	}

	public void renameFile(String from, String to)
	{
		step("renameFile", from, to);
	}

	public void deleteWindowsMenuItem(String menuFolder, String itemName, String scope)
	{
		step("deleteWindowsMenuItem", menuFolder, itemName, scope);
	}

	/**
	 * Has the uninstaller run a helper application with the arguments.
	 */
	public void runThirdPartyApp(String application, String[] args)
	{
		step("runThirdPartyApp", concat(application, args));
	}

	private static String[] concat(String first, String[] rest)
	{
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	/**
	 * The uninstall script of an installation folder.
	 */
	private static File getScriptFile(String applicationDirectory)
	{
		return new File(new File(applicationDirectory, "JExpress"), "uninstall");
	}

	private List<String> takeSteps()
	{
		synchronized (steps)
		{
			List<String> taken = new ArrayList<String>(steps);
			steps.clear();
			return taken;
		}
	}

	private boolean write(File script, List<String> before, List<String> after)
	{
		List<String> lines = new ArrayList<String>(before);
		lines.addAll(after);
		try
		{
			script.getParentFile().mkdirs();
			Files.write(script.toPath(), lines, StandardCharsets.UTF_8);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static List<String> read(File script) throws IOException
	{
		return script.isFile() ? Files.readAllLines(script.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	/**
	 * Adds the collected steps at the end of the folder's uninstall script (made if missing).
	 */
	public boolean append(String applicationDirectory)
	{
		File script = getScriptFile(applicationDirectory);
		try
		{
			return write(script, read(script), takeSteps());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Puts the collected steps before the existing ones.
	 */
	public boolean prepend(String applicationDirectory)
	{
		File script = getScriptFile(applicationDirectory);
		try
		{
			List<String> existing = read(script);
			return write(script, takeSteps(), existing);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Writes a new uninstall script for the product with the collected steps.
	 */
	public boolean save(String applicationDirectory, String productName)
	{
		List<String> head = new ArrayList<String>();
		head.add("product\t" + productName);
		return write(getScriptFile(applicationDirectory), head, takeSteps());
	}
}
