/*
 * Generates and checks 17-character codes made of three five-character blocks joined by dashes,
 * using a 35-character alphabet with no zero. The first character is a checksum over all later
 * non-dash characters. Three other positions hide a version number and two login flags. A flag
 * value is stored as an alphabet index whose remainder, modulo the number of possible values,
 * equals the value; the character within that class is chosen at random. Reading back runs
 * repairCode, the pattern check and the checksum test before any hidden value is decoded.
 */
package com.fenvonor.jiveX.general.rmi.html.shared;

import java.util.Random;

public class URLCodes {

	private static final int BLOCK_COUNT = 3;
	private static final int BLOCK_SIZE = 5;
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456789"; // should start with letters and continue with digits
	/**
	 * Matches, for example, "ABCDE-FGHIJ-KLMNO".
	 */
	private static final String PATTERN = "[" + CHARS + "]{" + BLOCK_SIZE + "}" +
			"(-[" + CHARS + "]{" + BLOCK_SIZE + "}){" + (BLOCK_COUNT - 1) + "}";

	private static final int VERSION = 1;
	private static final int TWO_FACTOR_MIN_VERSION = 1;

	private static final int VERSION_INDEX = 4;
	private static final int FORCE_USER_LOGIN_INDEX = 5;
	private static final int TWO_FACTOR_LOGIN_INDEX = 3;

	/**
	 * This field is set by the public generate before the private helpers use it to draw
	 * characters.
	 */
	private static Random random;

	public static String generate(Random secRandom) {
		return generate(secRandom, false, false);
	}

	public static String generate(Random secRandom, boolean forceUserLogin, boolean twoFactorLogin) {
		random = secRandom;
		char[] code = generate();
		// The checksum must be written last, because the hidden values change characters that the
		// checksum covers. The checksum sits at position 0, which setHiddenInt refuses to touch.
		setCodeVersion(code, VERSION);
		setForceUserLogin(code, forceUserLogin);
		setTwoFactorLogin(code, twoFactorLogin);
		includeCheckSum(code);

		return new String(code);
	}

	private static synchronized char[] generate() {
		// The array holds 3 blocks of 5 characters plus 2 dashes, 17 in all. Block offsets are 0,
		// 6 and 12, so the dashes land at 5 and 11.
		char[] code = new char[17];
		for (int b = 0; b < BLOCK_COUNT; b++) {
			int offset = b * (BLOCK_SIZE + 1);
			if (b > 0) {
				code[offset - 1] = '-';
			}

			for (int i = 0; i < BLOCK_SIZE; i++) {
				code[offset + i] = CHARS.charAt(random.nextInt(CHARS.length()));
			}
		}
		return code;
	}

	private static void includeCheckSum(char[] code) {
		code[0] = getCheckChar(code);
	}

	private static char getCheckChar(char[] code) {
		// Starts at 17 and skips position 0 and the dashes. Each alphabet index is folded in as
		// (31 * check + value) mod 35, and the result selects the check character.
		int check = 17;
		for (int i = 1; i < code.length; i++) {
			if (code[i] != '-') {
				int value = CHARS.indexOf(code[i]);
				check = (31 * check + value) % CHARS.length();
			}
		}
		return CHARS.charAt(check);
	}

	private static void setCodeVersion(char[] code, int version) {
		setHiddenInt(code, VERSION_INDEX, 5, version);
	}

	private static void setForceUserLogin(char[] code, boolean forceUserLogin) {
		setHiddenBoolean(code, FORCE_USER_LOGIN_INDEX, forceUserLogin);
	}

	private static void setTwoFactorLogin(char[] code, boolean twoFactorLogin) {
		setHiddenBoolean(code, TWO_FACTOR_LOGIN_INDEX, twoFactorLogin);
	}

	private static void setHiddenBoolean(char[] code, int index, boolean value) {
		setHiddenInt(code, index, 2, value ? 1 : 0);
	}

	private static synchronized void setHiddenInt(char[] code, int index, int possibleValues, int value) {
		// Position 0 is reserved for the checksum. Value must lie in 0..possibleValues-1.
		if (possibleValues > CHARS.length() || possibleValues < 1 || value < 0 || value >= possibleValues || index == 0) {
			throw new IllegalArgumentException();
		}

		// number of valid characters indicating the value required
		int groups = CHARS.length() / possibleValues + (CHARS.length() % possibleValues > value ? 1 : 0);

		// For 2 possible values: value 0 gives 35/2 + 1 = 18 groups, meaning even indices 0..34,
		// and value 1 gives 17 groups, meaning odd indices 1..33. For 5 values, each value gets 7
		// characters.
		char c = CHARS.charAt(random.nextInt(groups) * possibleValues + value);
		setChar(code, index, c);
	}

	/**
	 * The index counts only non-dash characters. Version index 4 is array position 4, the
	 * force-login index 5 is position 6 just after the first dash, and the two-factor index 3 is
	 * position 3.
	 */
	private static void setChar(char[] code, int index, char c) {
		for (int i = 0; i < code.length; i++) {
			if (code[i] != '-') {
				if (index == 0) {
					code[i] = c;
					return;
				}

				index--;
			}
		}
		throw new IllegalArgumentException();
	}

	public static String repairCode(String code) {
		if (code == null) {
			return null;
		}
		// The alphabet has no digit zero, so 0 is read as the letter O. Underscores and dashes are
		// dropped. Example: "abcdefghijklmno" becomes "ABCDE-FGHIJ-KLMNO". Any input that does not
		// strip down to 15 characters is returned exactly as given, without being uppercased.
		String strippedCode = code.toUpperCase().replace("0", "O").replace("_", "").replace("-", "");
		if (strippedCode.length() == BLOCK_COUNT * BLOCK_SIZE) { // could be without dashes
			return addDashes(strippedCode);
		}
		return code;
	}

	private static String addDashes(String strippedCode) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < BLOCK_COUNT; i++) {
			int start = i * BLOCK_SIZE;
			int stop = start + BLOCK_SIZE;
			sb.append("-" + strippedCode.substring(start, stop));
		}
		// Every block was prefixed with a dash, so the first dash is removed here.
		return sb.substring(1);
	}

	public static boolean isValid(String code) {
		String repairedCode = repairCode(code);
		return repairedCode != null && repairedCode.matches(PATTERN) && isCheckSumValid(repairedCode);
	}

	private static boolean isCheckSumValid(String code) {
		char[] chars = code.toCharArray();
		return getCheckChar(chars) == chars[0];
	}

	public static int getCodeVersion(String code) {
		// Invalid codes yield -1.
		return isValid(code) ? getHiddenInt(repairCode(code).toCharArray(), VERSION_INDEX, 5) : -1;
	}

	public static boolean isForceUserLogin(String code) {
		return isValid(code) && getHiddenBoolean(repairCode(code).toCharArray(), FORCE_USER_LOGIN_INDEX);
	}

	public static boolean isTwoFactorLogin(String code) {
		// The two-factor flag only counts for codes whose version is at least
		// TWO_FACTOR_MIN_VERSION.
		return isValid(code) && getCodeVersion(code) >= TWO_FACTOR_MIN_VERSION && getHiddenBoolean(repairCode(code).toCharArray(), TWO_FACTOR_LOGIN_INDEX);
	}

	private static boolean getHiddenBoolean(char[] code, int index) {
		return getHiddenInt(code, index, 2) == 1;
	}

	private static int getHiddenInt(char[] code, int index, int possibleValues) {
		if (possibleValues > CHARS.length() || possibleValues < 1 || index == 0) {
			throw new IllegalArgumentException();
		}

		for (char element : code) {
			if (element != '-') {
				if (index == 0) {
					// This is the inverse of setHiddenInt: the alphabet index modulo
					// possibleValues gives back the stored value.
					return CHARS.indexOf(element) % possibleValues;
				}

				index--;
			}
		}
		throw new IllegalArgumentException();
	}

	private URLCodes() {

	}
}
