package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.SystemProperties;

/**
 * This class uses a simple algorithm to hash a string.
 *
 */
public class LicenseHasher {
	private static int processorSpeed = 0;
	private static int salt = 0;

	public static String hash(String arg) {
		return hash(arg, false);
	}

	static {
		if(OSVersion.isWindows())
			processorSpeed=SystemProperties.winOS_getProcessorSpeed();
		// If SystemPropertie fails or non win OS
		if(processorSpeed <= 0){
			String st = "";
			st = System.getProperty("os.name") + System.getProperty("os.version");
			st += System.getProperty("os.arch");
			
			st += System.getProperty("user.language");			
			st += System.getProperty("user.timezone");
			
			st += System.getProperty("java.runtime.version");
	
			for (int i = 0; i < st.length(); i++) {
				processorSpeed += (int) st.charAt(i);
			}
			processorSpeed *= Runtime.getRuntime().availableProcessors();
		}
	}

	private LicenseHasher() {
	}

	/**
	 * Hash the argument.
	 * 
	 * @param argz String; s != null.
	 * @param isBaseKey specifies if the key is a base key
	 * @return String The hash code for s.
	 */
	public static synchronized String hash(String argz, boolean isBaseKey) {
		String s = argz;

		// key at max 44
		if (s.length() > 44)
			s = s.substring(0, 44);
		salt += 19;

		String ns = s.substring((s.length() - 1)) + s.substring(0, s.length() - 1);
		char[] ca = new char[ns.length()];
		ns.getChars(0, ns.length(), ca, 0);

		int newValue = 0;
		for (int i = 0; i < ns.length() / 2; i++) {
			newValue = newValue + (i + 1)
				* ((hexDigitValue(ca[i * 2]) * 16) + hexDigitValue(ca[i * 2 + 1]));
		}

		String hash = Integer.toHexString(newValue);

		//Ensure  four digits:
		while (hash.length() < 4) {
			hash = 0 + hash;
		}
		int[] ia = new int[4];
		for (int i = 0; i < 4; i++)
			ia[i] = (int) hash.charAt(i);

		//Somehow convert digits to characters
		if (newValue != 0) {
			if (hash.charAt(0) == '0') {
				ia[0] = 72 + newValue % 19;
				if (hash.charAt(1) == '0') {
					ia[1] = Math.min(90, ia[0] + 1);
					if (hash.charAt(2) == '0')
						ia[2] = Math.min(90, ia[1] + 1);
				}
			}
		}
		if (newValue == 0) {
			ia[0] = 73 + (processorSpeed + salt) % 9;
			ia[1] = 73 + (processorSpeed + salt) % 18;
			ia[2] = 73 + (processorSpeed + salt) % 14;
			ia[3] = 73 + (processorSpeed + salt) % 11;
		}

		//Replace one of the characters
		if (isBaseKey)
			ia[(processorSpeed + salt) % 4] = 71;

		// Avoid the letters O and I
		for (int i = 0; i < 4; i++) {
			if (ia[i] == 79) {
				ia[i] = 80;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (ia[i] == 73) {
				ia[i] = 74;
			}
		}

		hash = "";
		for (int i = 0; i < 4; i++)
			hash += (char) ia[i];

		//Return hash in upper case
		return hash.toUpperCase();
	}

	private static int hexDigitValue(char c) {
		if ((c >= '0') && (c <= '9')) {
			return c - '0';
		} else if (((c >= 'a') && (c <= 'f')) || ((c >= 'A') && (c <= 'F'))) {
			return Character.toLowerCase(c) - 'a' + 10;
		} else {
			return -1;
		}
	}

	/**
	 * convert a string to its HEX representation.
	 * 
	 * @param in
	 *        to convert
	 * @return the converted string
	 */
	public static String toHex(String in) {
		StringBuilder hex = new StringBuilder(2 * in.length());
		int num;
		for (int i = 0, n = in.length(); i < n; i++) {
			num = in.charAt(i);
			hex.append(Integer.toHexString(num));
		}
		return hex.toString().toUpperCase();
	}
}
