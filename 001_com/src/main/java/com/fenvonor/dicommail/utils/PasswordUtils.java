package com.fenvonor.dicommail.utils;

import com.fenvonor.tools.io.StringCrypt;

import javax.swing.JPasswordField;

/**
 * The DICOM e-mail's stored passwords (account logins, certificate keys): kept scrambled with the
 * suite's scrambling of stored passwords (StringCrypt, as for the users' and the login's passwords)
 * and unmasked where they are used or shown. Empty text is stored as null.
 */
public class PasswordUtils {

	private PasswordUtils() {
	}

	/**
	 * Shows the stored password in the field.
	 */
	public static void setPasswordText(JPasswordField field, String stored) {
		field.setText(unmask(stored));
	}

	/**
	 * The stored form of the field's password. Unchanged text keeps the stored value as it is.
	 */
	public static String readPassword(JPasswordField field, String stored) {
		char[] password = field.getPassword();
		if ((stored != null) && new String(password).equals(unmask(stored))) {
			return stored;
		}
		return convertPassword(password);
	}

	/**
	 * The stored form of a plain password.
	 */
	public static String convertPassword(char[] password) {
		return ((password == null) || (password.length == 0)) ? null : StringCrypt.cryptString(new String(password));
	}

	public static String unmask(String stored) {
		return StringCrypt.decryptString(stored);
	}

	public static char[] decode(String stored) {
		String password = unmask(stored);
		return (password == null) ? null : password.toCharArray();
	}
}
