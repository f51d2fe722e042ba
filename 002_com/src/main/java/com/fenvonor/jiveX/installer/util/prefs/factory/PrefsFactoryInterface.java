package com.fenvonor.jiveX.installer.util.prefs.factory;

import com.fenvonor.jiveX.installer.util.prefs.Prefs;

/**
 * A source of the user and the system preferences of one operating system.
 */
public interface PrefsFactoryInterface {

	/**
	 * @return the preferences of the current user
	 */
	Prefs getUserPrefs();

	/**
	 * @return the preferences of the whole machine
	 */
	Prefs getSystemPrefs();
}
