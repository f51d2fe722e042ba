package com.fenvonor.tools.util;

/**
 * Unique integer part and unique string part combine and split
 * <p>
 * This class allows access to the last unique integer part of a unique string
 * as an integer or to the rest of it, combine last unique string part with the integer part
 * to a string value or split again into string and integer part of unique identifier.
 * 
 */
public class UIDSplitCombine {
	private static final char ZERO = '0';

	// instance for this will not be provided
	private UIDSplitCombine() {}
	
	/**
	 * Gets the last part of the unique characters string before last ":" position.
	 * @param combinedUID the String value containing the last integer value of unique ID separated by last ":". Is not the full value of this string
	 * @return the string value of combined UID in front of the last ":"
	 */
	public static String getUIDStringPart(String combinedUID) {
		// Everything before the last ':', e.g. "ab:c:42" gives "ab:c". Without any ':',
		// lastIndexOf is -1 and substring throws.
		return combinedUID.substring(0, combinedUID.lastIndexOf(':'));
	}

	/**
	 * Gets the last part of the unique characters string after last ":" position
	 * converted to an int value.
	 * <p>
	 * The returned integer value has to be parsable by {@link #getCombinedUID(String, int)} function.
	 * 
	 * @param combinedUID the String value containing the last integer value of unique ID separated by last ":". Is not the full value of this string
	 * @return the int value of combined UID after the last ":"
	 */
	public static int getUIDIntPart(String combinedUID) {
		// e.g. "ab:c:42" gives 42. Without a ':', the whole string is parsed; "ab:" gives 0.
		return parseInt(combinedUID.substring(combinedUID.lastIndexOf(':') + 1));
	}

	/**
	 * Joins the values of uidStringPart + ":" + uidIntPart to a combined String UID.
	 * @param uidStringPart the String prefix value of unique ID 
	 * @param uidIntPart the int value part of unique ID separated by last ":". Separator will be appended in front of the written int value.
	 * @return the String value of combined UID
	 */
	public static String getCombinedUID(String uidStringPart, int uidIntPart) {
		// Round-trips through getUIDIntPart only for non-negative values, because parsing reads
		// digits only.
		return uidStringPart + ":" + uidIntPart;
	}
	
	/**
     * Parses the string argument as an unsigned decimal integer without any checks.
     * All of the characters in the string are expected to be decimal digits.
     *
     * @param string	String value of a decimal integer only containing decimals.
     * @return    		an integer value representing the string argument in decimal.
     */
	private static int parseInt(String string) {
		int result = 0;
		int factor = 1;
		// Reads right to left: "407" = 7*1 + 0*10 + 4*100. Non-digits are not rejected and add
		// their char offset from '0'.
		for (int ich = string.length() - 1; ich >= 0; ich--) {
			result += digit(string.charAt(ich)) * factor;
			factor *= 10;
		}
		return result;
	}

	/**
	 * Returns the decimal value of the digit character ch, without any checks.
	 *
	 * @param      ch   the character to be converted.
	 * @return     the numeric value represented by the character.
	 */
	private static int digit(char ch) {
		return ch - ZERO;
	}

}
