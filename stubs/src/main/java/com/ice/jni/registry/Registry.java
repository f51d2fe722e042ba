// Stand-in for the Windows registry API (com.ice.jni.registry), which no registry serves: keys kept in memory.
package com.ice.jni.registry;

import java.util.Map;

/**
 * The root keys. The system environment key holds the environment of this process, so that code
 * reading the environment from the registry sees the variables of this machine.
 */
public class Registry
{
	public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey(null, "HKEY_CLASSES_ROOT");
	public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(null, "HKEY_CURRENT_USER");
	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(null, "HKEY_LOCAL_MACHINE");
	public static final RegistryKey HKEY_USERS = new RegistryKey(null, "HKEY_USERS");

	static
	{
		try
		{
			RegistryKey env = HKEY_LOCAL_MACHINE.createSubKey("SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "");
			for (Map.Entry<String, String> e : System.getenv().entrySet())
			{
				env.setValue(new RegStringValue(env, e.getKey(), e.getValue()));
			}
			HKEY_CURRENT_USER.createSubKey("Environment", "");
		}
		catch (RegistryException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	private Registry()
	{
	}
}
