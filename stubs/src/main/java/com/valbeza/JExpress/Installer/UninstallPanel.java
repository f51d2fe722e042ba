// Stand-in for the installer framework's built-in uninstall panel (com.valbeza.JExpress.Installer.UninstallPanel),
// which no registry serves: when shown, it records how to take the installation away again (APPDIR/JExpress/uninstall
// and, on Windows, the start menu items and a command file) and moves on.
package com.valbeza.JExpress.Installer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import com.valbeza.io.FileSystem;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.runtime.WindowsOS;
import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

public class UninstallPanel extends WizardPanel
{
	Log log;
	String appDir;
	File jExpressDir;

	public UninstallPanel(PropertyList propertyList, Log log)
	{
		super(propertyList, log);
		this.log = log;
	}

	@Override
	public String getName()
	{
		return "UninstallPanel";
	}

	@Override
	public void setActive(boolean active)
	{
		if (!active)
		{
			return;
		}
		appDir = getPropertyList().getProperty("applicationDirectory", "");
		jExpressDir = new File(appDir, "JExpress");
		jExpressDir.mkdirs();
		if (isWindows())
		{
			createWindowsUninstall();
		}
		else
		{
			CustomUninstaller uninstaller = new CustomUninstaller();
			uninstaller.deleteDirTree(appDir);
			uninstaller.append(appDir);
		}
		showNextPanel();
	}

	/**
	 * The start menu entries, the command file, and the folder itself are taken away by the uninstaller.
	 */
	void createWindowsUninstall()
	{
		CustomUninstaller uninstaller = new CustomUninstaller();
		createWindowsMenusDeleteInfo(uninstaller);
		writeWindowsCommandFile(uninstaller);
		uninstaller.deleteDirTree(appDir);
		uninstaller.prepend(appDir);
	}

	/**
	 * Writes the installer resource of that name into the temporary folder; false if there is none.
	 */
	boolean getWindowsExe(String name)
	{
		InputStream in = JExpressInstaller.getInstaller() == null ? null : JExpressInstaller.getInstaller().getResourceAsStream(name);
		if (in == null)
		{
			return false;
		}
		try
		{
			try
			{
				FileSystem.copyStreamToFile(in, TempFiles.getFile(name));
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			log.write("unable to extract " + name + ": " + e);
			return false;
		}
	}

	/**
	 * Has the uninstaller remove the start menu items this run added to the package's menu folder.
	 */
	void createWindowsMenusDeleteInfo(CustomUninstaller uninstaller)
	{
		String menuFolder = getPropertyList().getProperty("packageName", "").trim();
		for (String item : new WindowsOS().getMenuItems(menuFolder))
		{
			uninstaller.deleteWindowsMenuItem(menuFolder, item, "currentUser");
		}
	}

	/**
	 * Writes JExpress\\uninstall.cmd, which starts the uninstaller of the installation folder.
	 */
	void writeWindowsCommandFile(CustomUninstaller uninstaller)
	{
		File cmd = new File(jExpressDir, "uninstall.cmd");
		try
		{
			PrintWriter out = new PrintWriter(cmd, "UTF-8");
			try
			{
				out.println("@echo off");
				out.println("\"%JAVA_HOME%\\bin\\java\" -jar \"" + new File(jExpressDir, "JExpressUninstaller.jar") + "\" \"" + appDir + "\"");
			}
			finally
			{
				out.close();
			}
			uninstaller.deleteFile(cmd.getPath());
		}
		catch (IOException e)
		{
			log.write("unable to write " + cmd + ": " + e);
		}
	}
}
