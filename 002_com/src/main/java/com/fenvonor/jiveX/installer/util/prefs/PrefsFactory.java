package com.fenvonor.jiveX.installer.util.prefs;

import com.fenvonor.jiveX.installer.util.prefs.factory.LinuxPrefsFactory;
import com.fenvonor.jiveX.installer.util.prefs.factory.OSXPrefsFactory;
import com.fenvonor.jiveX.installer.util.prefs.factory.PrefsFactoryInterface;
import com.fenvonor.jiveX.installer.util.prefs.factory.WindowsPrefsFactory;

/**
 * Gives the user and system preferences of this operating system: the registry on Windows, properties
 * files elsewhere. All preference and registry access of the installer is serialized on one lock.
 */
public class PrefsFactory {

	private static final Object syncObject = new Object();

	private static PrefsFactoryInterface factory = null;

	/**
	 * the lock that all preference and registry access holds
	 * @return the shared lock object
	 */
	public static Object getSyncObject() {
		return syncObject;
	}

	private static PrefsFactoryInterface getFactory() {
		synchronized (syncObject) {
			if (factory == null) {
				String os = System.getProperty("os.name", "").toLowerCase();
				if (os.startsWith("windows")) {
					factory = new WindowsPrefsFactory();
				} else if (os.startsWith("mac")) {
					factory = new OSXPrefsFactory();
				} else {
					factory = new LinuxPrefsFactory();
				}
			}
			return factory;
		}
	}

	/**
	 * @return the preferences of the current user
	 */
	public static Prefs getUserPrefs() {
		return getFactory().getUserPrefs();
	}

	/**
	 * @return the preferences of the whole machine
	 */
	public static Prefs getSystemPrefs() {
		return getFactory().getSystemPrefs();
	}
}
