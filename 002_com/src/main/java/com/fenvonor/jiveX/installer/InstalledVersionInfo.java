/*
 * Reads the system preferences to find an installed version of the wizard's package and the folder
 * it was installed into. getInstalledVersionNumber accepts a version only when an uninstall entry
 * exists for it, and it remembers which package name matched. getInstalledApplicationDir calls it
 * first and uses that name to read the uninstall command from either the newer or the older key
 * layout.
 */
package com.fenvonor.jiveX.installer;

import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;

public class InstalledVersionInfo
{
	VisusWizardPanel wizard_panel;
	/**
	 * Set only by a successful getInstalledVersionNumber; it keeps the last match if a later call
	 * finds nothing.
	 */
	private String lastUsedPackageName = null;

	public InstalledVersionInfo(VisusWizardPanel wizard_panel)
	{
		this.wizard_panel = wizard_panel;
	}

	public String getInstalledApplicationDir() throws Exception
	{
		// get installed version number
		String foundVersionString = getInstalledVersionNumber();
		if (!isDefined(foundVersionString))
		{
			return null;
		}

		// get reg access
		Prefs systemPrefs = wizard_panel.getSystemPrefs();

		// check new key format
		String uninstallScript = systemPrefs.get("Software/Visus-TT/" + lastUsedPackageName + "/"
				+ foundVersionString + "/UninstallString", null);

		if (isDefined(uninstallScript))
		{
			// the new format stores a path to a JExpress script
			int pos = uninstallScript.lastIndexOf(File.separator + "JExpress");
			// Cuts just after the separator in front of JExpress; for example,
			// "C:\App\JExpress\run with its leading quote becomes "C:\App\ and then C:\App\.
			if (pos > -1)
			{
				String dir = uninstallScript.substring(0, pos + 1);
				// check for quotes
				if (dir.startsWith("\""))
					return dir.substring(1);
				return dir;
			}
		}

		// old key format
		String uninstallString = systemPrefs.get(
				"Software/Microsoft/Windows/CurrentVersion/Uninstall/" + lastUsedPackageName + " "
						+ foundVersionString + "/UninstallString", null);

		if (isDefined(uninstallString))
		{
			// parse command for app dir
			String[] args = StringTool.breakQuotedString(uninstallString);
			int size = args.length;
			if (size < 4)
				throw new Exception("can not parse uninstall String:" + uninstallString + " '"
						+ uninstallString + "'");
			uninstallScript = args[size - 1];

			if (uninstallScript != null)
			{
				int pos = uninstallScript.lastIndexOf(File.separator + "JExpress");
				if (pos > -1)
				{
					String dir = uninstallScript.substring(0, pos + 1);
					return dir;
				}
			}
			else
				return null;
		}

		return null;
	}

	public String getInstalledVersionNumber() throws UndefinedPropertyException,
			PrefsChangeException
	{
		// return null if no version ist found.
		String resultFoundVersionString = null;

		String packageName = wizard_panel.getPackageName();
		// get reg access
		Prefs systemPrefs = wizard_panel.getSystemPrefs();

		// new dynamic prefs key format
		PackageNamePrefsGetter getResult = PackageNamePrefsGetter.getRegistryKey(systemPrefs,
				packageName, "Software/Visus-TT/<PACKAGE_NAME>/CurrentVersion");

		String version = null;
		// A version counts only if an uninstall entry exists under the package name the getter
		// matched; otherwise null is returned and lastUsedPackageName is left as it was.
		if (getResult.isDefined())
		{
			version = getResult.getValue();
			String usedPackageName = getResult.getUsedPackageName();

			// check if we have a uninstall key
			String subkey = systemPrefs.get("Software/Visus-TT/" + usedPackageName + "/" + version
					+ "/UninstallString", null);

			if (isDefined(subkey))
			{
				resultFoundVersionString = version;
				lastUsedPackageName = usedPackageName;
			}

		}

		return resultFoundVersionString;
	}

	public String getLastUsedPackageName()
	{
		return lastUsedPackageName;
	}

	/**
	 * Null or whitespace-only strings count as undefined.
	 */
	private static boolean isDefined(String s)
	{
		return s != null && s.trim().length() != 0;
	}
}
