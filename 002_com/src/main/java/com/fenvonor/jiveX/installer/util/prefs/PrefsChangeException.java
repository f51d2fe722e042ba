/*
 * Checked exception that preference get, put and delete throw, carrying a message and an optional
 * underlying cause.
 */
package com.fenvonor.jiveX.installer.util.prefs;

public class PrefsChangeException extends Exception {

	private static final long serialVersionUID = -7465907200113438203L;

	public PrefsChangeException(String string) {
		super(string);
	}

	public PrefsChangeException(String string, Throwable t) {
		super(string,t);
	}

}
