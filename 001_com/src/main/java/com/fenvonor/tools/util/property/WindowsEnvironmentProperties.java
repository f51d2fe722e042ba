package com.fenvonor.tools.util.property;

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
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.text.IgnoreCaseComparator;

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
 * This class provides access to Windows environment properties. The properties are read from the
 * registry.
 */
public class WindowsEnvironmentProperties implements PropertySource {

	/** The log to report all details. */
	private static final Logger log = LoggerFactory.getInstance("ReadSystemEnvironment");

	/** The value for the var SystemDrive */
	private static String systemDrive = null;

	/** The value for the var SystemRoot */
	private static String systemRoot = null;

	/** The value for the var ProgramFiles */
	private static String programFilesDir = null;

	/** <code>true</code> while the system roots still have to be read. */
	private static boolean loaded = true;

	/** The root for settings of the current user. */
	private static final String USER_KEY = "Environment";

	/** The root for the settings of the whole machine. */
	private static final String SYSTEM_ENV_KEY = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

	/** The root key to obtain the system root from. */
	private static final String NT_VERSION_KEY = "Software\\Microsoft\\Windows NT\\CurrentVersion";

	/** The windows version key to read keys from. */
	private static final String WIN_VERSION_KEY = "Software\\Microsoft\\Windows\\CurrentVersion";

	/** The env-var which specifies a folder. */
	private static final String SYSTEM_ROOT = "SystemRoot";

	/** The env-var SystemDrive. */
	private static final String SYSTEM_DRIVE = "SystemDrive";

	/** The env-var which specifies a folder. */
	private static final String PROGRAM_FILES = "ProgramFiles";

	/** A non value added when lookup was not yielding a result to avoid multiple lookups. */
	private static final String NON_VALUE = new String(new byte[] { 0 });

	/**
	 * Caches entries once they have been resolved.
	 */
	private static Hashtable CACHE = new Hashtable();

	/** <code>true</code> when this is a Windows OS. */
	private static final boolean IS_WINDOWS = OSVersion.isWindows();

	/**
	 * Default constructor for further properties processing.
	 */
	public WindowsEnvironmentProperties() {
		// empty
	}

	/**
	 * Loads the System Roots.
	 */
	private void loadSystemRoots() {
		// Cleared first so the read happens only once, even if it fails.
		loaded = false;
		RegistryKey root = null;
		try {
			root = Registry.HKEY_LOCAL_MACHINE.openSubKey(NT_VERSION_KEY, 1);
			if (root != null) {
				try {
					systemRoot = root.getStringValue(SYSTEM_ROOT);
					if (systemRoot != null) {
						// The first three characters of the root, e.g. "C:\Windows" gives "C:\". A
						// root shorter than three characters throws; the outer handler logs it.
						systemDrive = new File(systemRoot).getAbsolutePath().substring(0, 3);
					}
				} catch (Exception _ex) {
					throw _ex;
				}
			}
		} catch (Exception _ex) {
			log.error("Error reading value of system variable SystemRoot", _ex);
		} finally  {
			if (root != null)  {
				try {
					root.closeKeyFinalize();
				} catch (Exception _ex) {
					log.error("Error closing registry key.", _ex);
				}
			}
		}
		RegistryKey root2 = null;
		try {
			root2 = Registry.HKEY_LOCAL_MACHINE.openSubKey(WIN_VERSION_KEY, 1);
			if (root2 != null) {
				try {
					programFilesDir = root2.getStringValue("ProgramFilesDir");
				} catch (Exception _ex) {
					throw _ex;
				}
			}
		} catch (Exception _ex) {
			log.error("Error reading value of system variable ProgramFilesDir", _ex);
		} finally  {
			if (root2 != null)  {
				try {
					root2.closeKeyFinalize();
				} catch (Exception _ex) {
					log.error("Error closing registry key.", _ex);
				}
			}
		}
	}

	/**
	 * This method reads the property from the user scope of the windows registry.
	 *
	 * @param key the env var to read
	 * @param translate flag whether all get properties should resolve system variables
	 * @return the resolved environment variable or, if not resolveable, <code>null</code>
	 */
	private String readUserVariable(String key, boolean translate) {
		String retVal = null;
		RegistryKey root = null;
		try {
			root = Registry.HKEY_CURRENT_USER.openSubKey(USER_KEY, 1);
			// A key that holds no values yields null without reading.
			if (root != null && root.getNumberValues() > 0) {
				try {
					retVal = readValue(root, key);
					// A value made only of whitespace counts as absent, so the lookup can fall
					// back to the machine scope.
					if (retVal != null && retVal.trim().length() == 0) {
						retVal = null;
					}
				} catch (Exception _ex) {
					throw _ex;
				}
				if (retVal != null && translate) {
					retVal = expandReferences(key, retVal, true);
				}
			}
		} catch (Exception _ex) {
			log.error("Error reading environment variable " + key, _ex);
			retVal = null;
		}  finally  {
			if (root != null)  {
				try {
					root.closeKeyFinalize();
				} catch (Exception _ex) {
					log.error("Error closing registry key.", _ex);
				}
			}
		}
		return retVal;
	}

	/**
	 * This method reads the property from the machine scope of the windows registry.
	 *
	 * @param key the env var to read
	 * @param translate flag whether all get properties should resolve system variables
	 * @return the resolved environment variable or, if not resolveable, <code>null</code>
	 */
	private String readSystemVariable(String key, boolean translate) {
		String retVal = null;
		RegistryKey root = null;
		try {
			root = Registry.HKEY_LOCAL_MACHINE.openSubKey(SYSTEM_ENV_KEY, 1);
			if (root != null && root.getNumberValues() > 0) {
				try {
					retVal = readValue(root, key);
					if (retVal != null && retVal.trim().length() == 0) {
						retVal = null;
					}
				} catch (Exception _ex) {
					throw _ex;
				}
				if (retVal != null && translate) {
					retVal = expandReferences(key, retVal, false);
				}
			}
		} catch (Exception _ex) {
			log.error("Error reading environment variable " + key, _ex);
			retVal = null;
		} finally  {
			if (root != null)  {
				try {
					root.closeKeyFinalize();
				} catch (Exception _ex) {
					log.error("Error closing registry key.", _ex);
				}
			}
		}
		return retVal;
	}

	/**
	 * Resolves all references to property present directly in the input.
	 *
	 * @param reference the reference of the property to resolve
	 * @param input the data with probably contains references
	 * @param localOnly <code>true</code> if the input was read from the user scope; then only a reference
	 * with the same name as <code>reference</code> skips the user scope
	 * @return the resolved value
	 */
	private String expandReferences(String reference, String input, boolean localOnly) {
		int start;
		int from = 0;
		// Replaces each %NAME% pair in turn, e.g. "%SystemRoot%\system32" becomes
		// "C:\Windows\system32" when SystemRoot is "C:\Windows". A lone "%" without a partner ends
		// the loop and is kept.
		while ((start = input.indexOf('%', from)) != -1) {
			int end = input.indexOf('%', start + 1);
			if (end == -1) {
				break;
			}
			String key = input.substring(start + 1, end);
			// Input from the machine scope always skips the user scope. Input from the user scope
			// skips it only for a self-reference, e.g. Path=%Path%;x takes the machine Path.
			// Nested references are not expanded.
			String val = resolve(key, localOnly ? key.equalsIgnoreCase(reference) : true, false, false);
			// A reference that cannot be resolved is replaced by an empty string.
			String replacement = val == null ? "" : val;
			input = input.substring(0, start) + replacement
					+ input.substring(end + 1, input.length());
			from = start + replacement.length();
		}
		return input;
	}

	/**
	 * This method converts a registry value to a string value.
	 *
	 * @param root the registry key to read from
	 * @param key the key to read
	 * @return the data found
	 * @throws RegistryException thrown in case of illegal operations
	 */
	private String readValue(RegistryKey root, String key) throws RegistryException {
		String val = null;
		try {
			// getStringValue fails on values that are not strings; the fallback below converts
			// them by type.
			val = root.getStringValue(key);
		} catch (NoSuchValueException _ex) {
			// value absent, null is returned
		} catch (Exception _ex) {
			RegistryValue objValue = root.getValue(key);
			if (objValue instanceof RegStringValue) {
				val = ((RegStringValue) objValue).getData();
			} else if (objValue instanceof RegMultiStringValue) {
				// The strings of a multi-string value are joined with newlines.
				val = StringTool.createString(((RegMultiStringValue) objValue).getData(), "\n");
			} else if (objValue instanceof RegDWordValue) {
				val = Integer.toString(((RegDWordValue) objValue).getData());
			} else if (objValue instanceof RegBinaryValue) {
				// Binary data is decoded with the platform default charset. A value of any other
				// type yields null.
				val = new String(((RegBinaryValue) objValue).getData());
			}
		}
		return val;
	}

	/**
	 * Gets a property representing a windows registry entry.
	 * @param key the key to retrieve
	 * @return the converted value
	 */
	private String lookup(String key) {
		return resolve(key, false, true, false);
	}

	/**
	 * Resolves the specified env variable into the appropriate string.
	 *
	 * @param key the env var to resolve
	 * @param localOnly <code>true</code> if the user scope should be skipped
	 * @param expand flag if all system references should be expanded
	 * @param clear flag if the cache lookup should be bypassed
	 * @return the value or <code>null</code> if neither the machine nor the user registry contains this
	 * key.
	 */
	private String resolve(String key, boolean localOnly, boolean expand, boolean clear) {
		// Outside Windows nothing is looked up or cached.
		if (!IS_WINDOWS) {
			return null;
		}
		// The cache key is case-sensitive, while the special names below are matched ignoring
		// case, so keys that differ only in case are cached separately. With clear set the cache
		// is skipped, but the result still replaces the entry.
		if (expand && !localOnly && CACHE.containsKey(key) && !clear) {
			String val = (String) CACHE.get(key);
			// The marker means an earlier lookup found nothing, which saves reading the registry
			// again.
			if (NON_VALUE.equals(val)) {
				if (log.debugIsEnabled()) {
					log.debug("Found non-value for key \"" + key + " in cache.");
				}
				return null;
			}
			if (val != null) {
				if (log.debugIsEnabled()) {
					log.debug("Found value for key \"" + key + " in cache.");
				}
				return val;
			}
		}

		String retVal = null;
		if (loaded) {
			loadSystemRoots();
		}
		// SystemRoot and SystemDrive come from the values read at load time, not from the
		// environment keys.
		if (key.equalsIgnoreCase(SYSTEM_ROOT)) {
			retVal = systemRoot;
		} else if (key.equalsIgnoreCase(SYSTEM_DRIVE)) {
			retVal = systemDrive;
		} else {
			// first look up the route for the user
			if (!localOnly) {
				// The user scope is read before the machine scope, so a user value shadows a
				// machine value of the same name.
				retVal = readUserVariable(key, expand);
			}

			// then look for it on computer level
			if (retVal == null) {
				retVal = readSystemVariable(key, expand);
			}
			// ProgramFilesDir is used only when neither scope defines ProgramFiles.
			if (retVal == null && key.equalsIgnoreCase(PROGRAM_FILES)) {
				retVal = programFilesDir;
			}
			if (retVal != null && retVal.trim().length() == 0) {
				retVal = null;
			}
		}
		if (!expand || localOnly) {
			return retVal;
		}
		// Misses are cached as the marker, so a later call returns null without reading the
		// registry.
		if (retVal == null) {
			CACHE.put(key, NON_VALUE);
		} else  {
			CACHE.put(key, retVal);
		}
		return retVal;
	}

	/**
	 * Retrieves a property from the system environment.
	 *
	 * @param key the key of the property to lookup in the system environment
	 * @return the associated value or <code>null</code> if none could be retrieved
	 */
	@Override
	public String getProperty(String key)  {
		return lookup(key);
	}

	/**
	 * Gets a snapshot of the current windows environment. Unless a refresh is requested, the cache
	 * is returned if it holds any entries.
	 *
	 * @param refresh flag to indicate whether a reload should be enforced
	 * @return a <code>Map</code> representation of the content of the windows environment.
	 */
	public static Map snapshot(boolean refresh) {
		// Without a refresh, a non-empty cache is returned as it is, including entries for misses.
		if (refresh || CACHE.isEmpty()) {
			Map env = new HashMap();
			WindowsEnvironmentProperties objEnvVars = new WindowsEnvironmentProperties();
			Iterator itKeys = objEnvVars.getPropertyKeys().iterator();
			while (itKeys.hasNext()) {
				String key = (String) itKeys.next();
				String val = objEnvVars.resolve(key, false, true, refresh);
				// Values whose first byte is zero, like the miss marker, are left out.
				if (StringTool.isDefined(val) && val.getBytes()[0] != 0) {
					env.put(key, val);
				}
			}
			return env;
		}
		return CACHE;
	}

	/**
	 * This method reads the names of all environment variables from the registry.
	 *
	 * @return the keys of the read properties
	 */
	@Override
	public Set getPropertyKeys() {
		HashSet propertyNames = new HashSet();
		if (!IS_WINDOWS) {
			return propertyNames;
		}

		// Default these types of variables
		propertyNames.add(SYSTEM_ROOT);
		propertyNames.add(SYSTEM_DRIVE);
		propertyNames.add(PROGRAM_FILES);
		RegistryKey objKey = null;
		RegistryKey userKey = null;
		try {
			objKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(SYSTEM_ENV_KEY,
					1);
			// A failure here also skips the user scope, because the outer handler takes over. The
			// names found up to that point are still returned.
			int envVars = objKey.getNumberValues();
			// Get value names for environment regedit key in machine section
			for (int i = 0; i < envVars; i++) {
				try {
					String envVar = objKey.regEnumValue(i);
					propertyNames.add(envVar);
				} catch (Exception _ex) {
					log.error("Error getting value name #" + i + " of key HKLM\\" + SYSTEM_ENV_KEY);
				}
			}
			// Get value names for environment regedit key in the current user section
			userKey = Registry.HKEY_CURRENT_USER.openSubKey(USER_KEY,
					1);
			envVars = userKey.getNumberValues();
			for (int i = 0; i < envVars; i++) {
				try {
					String envVar = userKey.regEnumValue(i);
					propertyNames.add(envVar);
				} catch (Exception _ex) {
					log.error("Error getting value name #" + i + " of key HKCU\\" + USER_KEY);
				}
			}
		} catch (Exception _ex) {
			log.error("Error getting names of all environment variables.", _ex);
		} finally  {
			if (objKey != null) {
				try {
					objKey.closeKeyFinalize();
					objKey = null;
				} catch (Exception _ex) {
					log.error("Error closing registry key.", _ex);
				}
			}
			if (userKey != null) {
				try {
					userKey.closeKeyFinalize();
					userKey = null;
				} catch (Exception _ex) {
					log.error("Error closing registry key.", _ex);
				}
			}
		}
		return propertyNames;
	}

	/**
	 * Prints all environment variables read from the registry.
	 *
	 * @param args ignored
	 */
	public static void main(String[] args) {
		WindowsEnvironmentProperties envVars = new WindowsEnvironmentProperties();
		ArrayList keys = new ArrayList(envVars.getPropertyKeys());
		Collections.sort(keys, new IgnoreCaseComparator());
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			System.out.print(key);
			String filler = "";
			// Pads each key to 30 characters so the arrows line up; longer keys get no padding.
			for (int i = 0; i + key.length() < 30; i++) {
				filler += " ";
			}
			System.out.println(filler + "-> " + envVars.getProperty(key));
		}
	}
}
