package com.fenvonor.dicomTk.charset;

/**
 * The {@code ControlChars} utils class is just a wrapper for often used control characters.
 */
public final class ControlChars {
	/**
	 * ESCAPE Char to handle character mapping with escape sequences.
	 */
	public static final char ESCAPE = 0x1B;
	/**
	 * LINE_FEED Char to handle new lines in DICOM strings.
	 */
	public static final char LINE_FEED = 0x0A;
	/**
	 * Char entry for a form feed.
	 */
	public static final char FORM_FEED = 0x0C;
	/**
	 * Char entry for a carriage return.
	 */
	public static final char CARRIAGE_RETURN = 0x0D;
	/**
	 * The carriage return and line feed combined into a String value.
	 */
	public static final String CRLF = String.valueOf(new char[] { CARRIAGE_RETURN, LINE_FEED });

	/**
	 * Utils constructor. No initialization is needed.
	 */
	private ControlChars() { }
}
