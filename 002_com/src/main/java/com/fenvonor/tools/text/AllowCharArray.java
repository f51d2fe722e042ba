package com.fenvonor.tools.text;

/**
 * The characters of a given array, e.g. the characters a {@link SpecifiedCharsDocument} allows or forbids.
 */
public class AllowCharArray implements AllowedCharInterface {

	private final char[] chars;

	/**
	 * @param chars the characters of this set; null for none
	 */
	public AllowCharArray(char[] chars) {
		this.chars = chars == null ? new char[0] : chars.clone();
	}

	@Override
	public boolean isCharAllowed(char c) {
		for (char ch : chars) {
			if (ch == c) {
				return true;
			}
		}
		return false;
	}
}
