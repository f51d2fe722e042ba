/*
 * Creates random 15-character passwords from lowercase and uppercase letters, digits and a few
 * punctuation signs, using SecureRandom. createPW keeps asking nextPW for candidates until one is
 * accepted. nextPW accepts a candidate only if it holds at least one lowercase letter, one
 * uppercase letter and one digit.
 */
package com.fenvonor.tools.core.security;

import java.security.SecureRandom;

public class PWGenerator {

	private PWGenerator() {  
		//Hidden constructor to prevent instantiation
	}

	/**
	 * 
	 * @return a password containing small and big characters, digits and some special signs
	 */

	public static String createPW() {
		String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#*+,-.:;";
		SecureRandom rng = new SecureRandom(); // Cryptographically secure random number generator	
		String value = null;
		do {
			value = nextPW(characters, rng);
		} while (value == null);
		return value;
	}

	private static String nextPW(String characters, SecureRandom rng) {
		StringBuilder text = new StringBuilder();

		boolean upper = false;
		boolean lowwer = false;
		boolean number = false;

		for (int i = 0; i < 15; i++) {
			char charAt = characters.charAt(rng.nextInt(characters.length()));
			if ("abcdefghijklmnopqrstuvwxyz".indexOf(charAt) != -1) {
				lowwer = true;
			}
			if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(charAt) != -1) {
				upper = true;
			}
			if (("0123456789").indexOf(charAt) != -1) {
				number = true;
			}
			text.append(charAt);
		}
		// A candidate that lacks any of the three classes yields null, and createPW then draws a
		// new one.
		if (upper && lowwer && number) {
			return text.toString();
		} else {
			return null;
		}
	}

}
