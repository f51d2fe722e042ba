/*
 * Properties whose get falls back, for a key with no entry, to the system environment key in the
 * Windows registry, reached through reflection so the registry helper is needed only when it is
 * present at run time.
 */
package com.fenvonor.jiveX.installer;

import java.lang.reflect.Method;
import java.util.Properties;

public class InstallerProperties extends Properties
{
	public InstallerProperties()
	{
		super();
	}

	public Object get(final Object key)
	{
		Object val = super.get(key);
		// Only a missing entry triggers the lookup; a stored value always wins.
		if (val == null)
			val = getVariableFromWindowsEnvironment((String) key);
		return val;
	}

	private final static String windowsNTEnvRegKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

	private static String getVariableFromWindowsEnvironment(final String key)
	{
		String result = null;
		try
		{
			// Any failure, such as the helper class or method being absent, ends in the catch and
			// returns null; a blank registry value is also turned into null.
			Class valbezaWinOSClass = Class.forName("com.valbeza.runtime.WindowsOS");
			Object winOS = valbezaWinOSClass.newInstance();
			result = "";
			Class[] parameterTypes =
			{ result.getClass(), result.getClass() };
			Method getRegistry = valbezaWinOSClass.getMethod("queryWindowsRegistry",
					parameterTypes);
			Object[] arguments =
			{ windowsNTEnvRegKey, key };
			result = (String) getRegistry.invoke(winOS, arguments);
			if (result.trim().length() == 0)
				result = null;

		}
		catch (Exception e)
		{
			result = null;
		}

		return result;
	}
}
