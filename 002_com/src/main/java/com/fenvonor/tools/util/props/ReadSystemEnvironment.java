package com.fenvonor.tools.util.props;

import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegMultiStringValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.CaselessStringComparator;
import com.fenvonor.tools.core.util.props.PropertyReadAccess;
import com.fenvonor.tools.system.OSVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Reads environment variables from the Windows registry rather than the process environment. On
 * other systems every lookup returns null and the key set is empty.
 */
public class ReadSystemEnvironment implements PropertyReadAccess
{
	private static final Logger logger = LoggerFactory.getInstance("ReadSystemEnvironment");

	private static String sysDrive = null;
	private static String sysRoot = null;
	private static String programFiles = null;
	/**
	 * Stays true until the first uncached lookup runs initOSVars.
	 */
	private static boolean sysInit = true;

	// Access mode used when opening registry keys for reading
	private static final int KEY_READ = 1;

	private static final String USR_ENVIRONMENT_REG_KEY = "Environment";
	private static final String SYS_ENVIRONMENT_REG_KEY = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
	private static final String SYS_CURRENT_VERSION_NT_REG_KEY = "Software\\Microsoft\\Windows NT\\CurrentVersion";
	private static final String SYS_CURRENT_VERSION_REG_KEY = "Software\\Microsoft\\Windows\\CurrentVersion";

	private static final String ENV_SYSTEM_ROOT = "SystemRoot";
	private static final String ENV_SYSTEM_DRIVE = "SystemDrive";
	private static final String ENV_PROGRAM_FILES = "ProgramFiles";

	/**
	 * A one-character string of code 0 is cached as the marker for absent keys, because Hashtable
	 * rejects null values.
	 */
	private static final String NO_VALUE = new String(new byte[]{(byte) 0x00});

	/**
	 * Shared by all instances. Keys are stored as passed, so lookups differing only in letter case
	 * get separate entries.
	 */
	private static Hashtable envCache = new Hashtable();
	private static final boolean isWindows = OSVersion.isWindows();

	public ReadSystemEnvironment()
	{
		super();
	}

	public String getProperty(String key)
	{
		return getVariableFromWindowsEnvironment(key);
	}

   /**
    * Returns a map containing all environment properties.
    *
    * @param skipEnvironmentCache If <code>true</code>, environment properties will be read from system. If <code>false</code>,
    *                             properties will be read from local hashmap and only if the map if empty, from system.
    */
	public static Map getPropertyMap(boolean skipEnvironmentCache)
	{
		// When the cache is used, the live Hashtable is returned, including NO_VALUE markers and
		// only the keys looked up so far.
		if (skipEnvironmentCache || envCache.isEmpty())
		{
			HashMap map = new HashMap();
			ReadSystemEnvironment reader = new ReadSystemEnvironment();
			Iterator it = reader.getPropertyKeys().iterator();
			while (it.hasNext())
			{
				String key = (String) it.next();
				// Passing skipCache through means a forced read also refreshes the cache entries.
				String value = reader.getVariableFromWindowsEnvironment(key, false, true, skipEnvironmentCache);
				if (StringTool.isDefined(value) && value.getBytes()[0] != 0) // The last check to do not insert a string consisting of a 0x00
					map.put(key, value);
			}
			return map;
		}
		else
			return envCache;
	}

	public Set getPropertyKeys()
	{
		HashSet set = new HashSet();

		if (!isWindows) return set;

		// These three are always listed because they are resolved from other keys, not from the
		// Environment keys.
		set.add(ENV_SYSTEM_ROOT);
		set.add(ENV_SYSTEM_DRIVE);
		set.add(ENV_PROGRAM_FILES);

		RegistryKey sysEnv = null;
		RegistryKey usrEnv = null;
		try
		{
			// If opening the HKLM key throws, the user key is not read either; names gathered so
			// far are still returned.
			sysEnv = Registry.HKEY_LOCAL_MACHINE.openSubKey(SYS_ENVIRONMENT_REG_KEY, KEY_READ);
			int num = sysEnv.getNumberValues();
			for (int i=0; i<num; ++i)
			{
				try
				{
					set.add(sysEnv.regEnumValue(i));
				}
				catch (Exception e)
				{
					logger.error("Error getting value name #" + i + " of key HKLM\\" + SYS_ENVIRONMENT_REG_KEY);
				}
			}

			// User names go into the same set, so names present at both levels appear once.
			usrEnv = Registry.HKEY_CURRENT_USER.openSubKey(USR_ENVIRONMENT_REG_KEY, KEY_READ);
			num = usrEnv.getNumberValues();
			for (int i=0; i<num; ++i)
			{
				try
				{
					set.add(usrEnv.regEnumValue(i));
				}
				catch (Exception e)
				{
					logger.error("Error getting value name #" + i + " of key HKCU\\" + USR_ENVIRONMENT_REG_KEY);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Error getting names of all environment variables.", e);
		}
		finally
		{
			if (sysEnv != null)
			{
				try
				{
					sysEnv.closeKeyFinalize();
				}
				catch (Exception e)
				{
					logger.error("Error closing registry key.", e);
				}
			}
			if (usrEnv != null)
			{
				try
				{
					usrEnv.closeKeyFinalize();
				}
				catch (Exception e)
				{
					logger.error("Error closing registry key.", e);
				}
			}
		}

		return set;
	}

	private void initOSVars()
	{
		// Cleared before reading so a failed read is not retried. The affected values then stay
		// null.
		sysInit = false;
		RegistryKey sysNT = null;
		try
		{
			sysNT = Registry.HKEY_LOCAL_MACHINE.openSubKey(SYS_CURRENT_VERSION_NT_REG_KEY, KEY_READ);
			if (sysNT != null)
			{
				sysRoot = sysNT.getStringValue(ENV_SYSTEM_ROOT);
				// The first three characters of the absolute path, e.g. "C:\Windows" gives "C:\"
				// with its trailing backslash. A shorter path throws here, and the exception is
				// logged.
				if (sysRoot != null)
				sysDrive = new File(sysRoot).getAbsolutePath().substring(0, 3);
			}
		}
		catch (Exception e)
		{
			logger.error("Error reading value of system variable " + ENV_SYSTEM_ROOT, e);
		}
		finally
		{
			if (sysNT != null)
			{
				try
				{
					sysNT.closeKeyFinalize();
				}
				catch (Exception e)
				{
					logger.error("Error closing registry key.", e);
				}
			}
		}

		RegistryKey sys = null;
		try
		{
			sys = Registry.HKEY_LOCAL_MACHINE.openSubKey(SYS_CURRENT_VERSION_REG_KEY, KEY_READ);
			if (sys != null)
			{
				// Used only as a fallback when neither Environment key has a ProgramFiles value.
				programFiles = sys.getStringValue("ProgramFilesDir");
			}
		}
		catch (Exception e)
		{
			logger.error("Error reading value of system variable ProgramFilesDir", e);
		}
		finally
		{
			if (sys != null)
			{
				try
				{
					sys.closeKeyFinalize();
				}
				catch (Exception e)
				{
					logger.error("Error closing registry key.", e);
				}
			}
		}
	}

	private String getFromUserEnvironment(String key, boolean recurse)
	{
		String result = null;
		RegistryKey usrEnv = null;
		try
		{
			usrEnv = Registry.HKEY_CURRENT_USER.openSubKey(USR_ENVIRONMENT_REG_KEY, KEY_READ);
			// A key without values is not queried at all.
			if ((usrEnv != null) && (usrEnv.getNumberValues() > 0))
			{
				result = getRegistryValue(usrEnv, key);
				// Whitespace-only values count as unset, so the caller falls through to the system
				// key.
				if (result != null)
					if (result.trim().length() == 0)
					{
						result = null;
					}
					else
						if (recurse)
						{
							result = replaceIncludedVariables(key, result, true);
						}
			}
		}
		catch (Exception e)
		{
			logger.error("Error reading environment variable " + key, e);
			result = null;
		}
		finally
		{
			if (usrEnv != null)
			{
				try
				{
					usrEnv.closeKeyFinalize();
				}
				catch (Exception e)
				{
					logger.error("Error closing registry key.", e);
				}
			}
		}
		return result;
	}

	private String getFromSystemEnvironment(String key, boolean recurse)
	{
		String result = null;
		RegistryKey sysEnv = null;
		try
		{
			sysEnv = Registry.HKEY_LOCAL_MACHINE.openSubKey(SYS_ENVIRONMENT_REG_KEY, KEY_READ);
			if ((sysEnv != null) && (sysEnv.getNumberValues() > 0))
			{
				result = getRegistryValue(sysEnv, key);
				if (result != null)
					if (result.trim().length() == 0)
					{
						result = null;
					}
					else
						if (recurse)
						{
							result = replaceIncludedVariables(key, result, false);
						}
			}
		}
		catch (Exception e)
		{
			logger.error("Error reading environment variable " + key, e);
			result = null;
		}
		finally
		{
			if (sysEnv != null)
			{
				try
				{
					sysEnv.closeKeyFinalize();
				}
				catch (Exception e)
				{
					logger.error("Error closing registry key.", e);
				}
			}
		}
		return result;
	}

	private String replaceIncludedVariables(String key, String result, boolean userLevel)
	{
		return replaceIncludedVariables(key, result, userLevel, new HashSet<String>());
	}

	private String replaceIncludedVariables(String key, String result, boolean userLevel, Set<String> expanding)
	{
		// Replaces %NAME% pairs from left to right, and unknown names become empty. An unmatched %
		// ends expansion and leaves the rest as is. An included value is expanded on its own, except
		// for a name already being expanded, and the search resumes after it, so a cycle ends.
		// Example: "%A%\bin" with A = "C:\x" gives "C:\x\bin".
		int pos = 0;
		while (result.indexOf('%', pos) != -1)
		{
			int start = result.indexOf('%', pos);
			int end = result.indexOf('%', start + 1);
			if (end == -1)
			{
				break;
			}
			else
			{
				String includedVar = result.substring(start + 1, end);
				// At user level, a reference to the variable itself, e.g. PATH inside the user
				// PATH, skips the user key and reads the system value. Other references check the
				// user key first. At system level only system values are used. Included lookups are
				// read unexpanded and bypass the cache.
				String incVal = getVariableFromWindowsEnvironment(includedVar, (userLevel ? includedVar.equalsIgnoreCase(key) : true), false, false);
				if (incVal == null) incVal = "";
				else if (expanding.add(includedVar.toUpperCase()))
				{
					incVal = replaceIncludedVariables(key, incVal, userLevel, expanding);
					expanding.remove(includedVar.toUpperCase());
				}
				result = result.substring(0, start) + incVal + result.substring(end + 1, result.length());
				pos = start + incVal.length();
			}
		}
		return result;
	}

	private String getRegistryValue(RegistryKey reg, String key) throws RegistryException
	{
		String result = null;
		try
		{
			result = reg.getStringValue(key);
		}
		catch (NoSuchValueException e)
		{
			// No such value
		}
		catch (Exception e)
		{
			// No string representable value
			RegistryValue value = reg.getValue(key);
			if (value instanceof RegStringValue)
			{
				result = ((RegStringValue) value).getData();
			}
			else
				if (value instanceof RegMultiStringValue)
				{
					result = StringTool.createString(((RegMultiStringValue) value).getData(), "\n");
				}
				else
					if (value instanceof RegDWordValue)
					{
						result = Integer.toString(((RegDWordValue) value).getData());
					}
					else
						if (value instanceof RegBinaryValue)
						{
							result = new String(((RegBinaryValue) value).getData());
						}
		}
		return result;
	}

	/**
	 * Returns the value of the <i>key</i> variable from the Windows Registry.<br>
	 * The mapping of the keys to the respective registry value is:<br>
	 * <code><ul>
	 * <li>SystemRoot -> HKLM\Software\Microsoft\Windows NT\CurrentVersion\SystemRoot<li>
	 * <li>SystemDrive -> Drive letter from HKLM\Software\Microsoft\Windows NT\CurrentVersion\SystemRoot<li>
	 * <li>ProgramFiles -> HKLM\Software\Microsoft\Windows\CurrentVersion\ProgramFilesDir</li>
	 * <li>Remaining keys -> HKCU\Environment<key> 1st or HKLM\SYSTEM\CurrentControlSet\Control\Session Manager\Environment<key> 2nd</li>
	 * <ul></code>
	 * @param key The name of the environmew variable to determine the value of.
	 * @return The variables value or <code>null</code> otherwise
	 */
	private String getVariableFromWindowsEnvironment(String key)
	{
		// User key first, % references expanded, cache used.
		return getVariableFromWindowsEnvironment(key, false, true, false);
	}

	/**
	 * Returns the value of the <i>key</i> variable from the Windows Registry.<br>
	 * The mapping of the keys to the respective registry value is:<br>
	 * <code><ul>
	 * <li>SystemRoot -> HKLM\Software\Microsoft\Windows NT\CurrentVersion\SystemRoot<li>
	 * <li>SystemDrive -> Drive letter from HKLM\Software\Microsoft\Windows NT\CurrentVersion\SystemRoot<li>
	 * <li>ProgramFiles -> HKLM\Software\Microsoft\Windows\CurrentVersion\ProgramFilesDir</li>
	 * <li>Remaining keys -> HKCU\Environment<key> 1st or HKLM\SYSTEM\CurrentControlSet\Control\Session Manager\Environment<key> 2nd</li>
	 * <ul></code>
	 * @param key The name of the environmew variable to determine the value of.
	 * @param skipUser If <code>true</code> the user environment path is skipped and directly the system environment is being read
	 * @param recurse If <code>true</code> possibly included further variables (enclosed by a leading and trailing % (percent sign)
	 * 	are replaced in the retrieved value.
	 * @param skipCache If <code>true</code> the search in the internlal cache of value if bypassed resulting in a real search instead.
	 * 	The real search has the side effect or caching the variable afterwards.
	 * @return The variables value or <code>null</code> otherwise.
	 */
	private String getVariableFromWindowsEnvironment(String key, boolean skipUser, boolean recurse, boolean skipCache)
	{
		if (!isWindows) return null;

		if (envCache.containsKey(key) && !skipCache && recurse && !skipUser)
		{
			String value = (String) envCache.get(key);

			// Handle empty/non existing key
			if (NO_VALUE.equals(value))
			{
				if (logger.debugIsEnabled()) logger.debug("Found non-value for key \"" + key + " in cache.");
				return null;
			}

			// Handle existing key.
			if (value != null)
			{
				if (logger.debugIsEnabled()) logger.debug("Found value for key \"" + key + " in cache.");
				return value;
			}
		}

		String result = null;

		// Runs at most once, lazily, on the first uncached lookup.
		if (sysInit) initOSVars();

		// SystemRoot and SystemDrive never consult the Environment keys and skip the blank-value
		// check below.
		if (key.equalsIgnoreCase(ENV_SYSTEM_ROOT))
		{
			result = sysRoot;
		}
		else
		if (key.equalsIgnoreCase(ENV_SYSTEM_DRIVE))
		{
			result = sysDrive;
		}
		else
		{
			// Handle user environment.
			if (!skipUser) result = getFromUserEnvironment(key, recurse);

			// Handle system environment if no value was found.
			if (result == null) result = getFromSystemEnvironment(key, recurse);


			// Handle programfiles variable.
			if (result == null)
				if (key.equalsIgnoreCase(ENV_PROGRAM_FILES))
					result = programFiles;

			// Handle zero length values
			if ((result != null) && (result.trim().length() == 0))
			{
				result = null;
			}
		}
		// Misses are cached as well as hits, so later calls for an absent key return null without
		// reading the registry. Partial lookups (unexpanded or system-only) are not cached.
		if (!recurse || skipUser)
			return result;
		if (result == null)
			envCache.put(key, NO_VALUE);
		else
			envCache.put(key, result);
		return result;
	}

	public static void main(String[] args)
	{
		ReadSystemEnvironment reader = new ReadSystemEnvironment();
		ArrayList list = new ArrayList(reader.getPropertyKeys());
		Collections.sort(list, new CaselessStringComparator());
		Iterator iterator = list.iterator();

		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			System.out.print(key);
			String indent = "";
			// Pads keys to 30 columns. A key of 30 or more characters gets no padding.
			for (int i=0; i+key.length()<30; ++i)
				indent += " ";
			System.out.println(indent + "-> " + reader.getProperty(key));
		}
	}
}
