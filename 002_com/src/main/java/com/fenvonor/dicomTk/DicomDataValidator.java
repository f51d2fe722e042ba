package com.fenvonor.dicomTk;

/**
 * Class to check the range and validity of DICOM values
 */
public class DicomDataValidator
{

	/**
	 * Checks if the character is a uppercase char
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an uppercase character
	 */
	public static final boolean isUpperCase(char ch)
	{
		// Test a character on whether it's upper case
		if (ch >= 'A' && ch <= 'Z')
			return true;
		// Only ASCII A-Z count; other Unicode capitals return false, unlike Character.isUpperCase.
		return false;
	}

	/**
	 * Checks if the character is a lowercase char
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an lowercase character
	 */
	public static final boolean isLowerCase(char ch)
	{
		// Test a character on whether it's lower case
		if (ch >= 'a' && ch <= 'z')
			return true;
		// Only ASCII a-z count.
		return false;
	}

	/**
	 * Checks if the character is a digit
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an digit character
	 */
	public static final boolean isDigit(char ch)
	{
		// Test a character on whether it's numeric
		if (ch >= '0' && ch <= '9')
			return true;
		// Only ASCII 0-9 count; other Unicode digits are rejected.
		return false;
	}

	/**
	 * Checks if the character is a uppercase or lowercase char
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an uppercase or lowercase character
	 */
	public static final boolean isLetter(char ch)
	{
		// Test for a DICOM Letter (lower or upper case)
		if (isLowerCase(ch) || isUpperCase(ch))
			return true;
		return false;
	}

	/**
	 * Checks if the character is a uppercase or lowercase or digit char
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an uppercase or lowercase or digit character
	 */
	public static final boolean isLetterOrDigit(char ch)
	{
		// Test for a DICOM Letter (lower or upper case) or a digit
		if (isLetter(ch) || isDigit(ch))
			return true;
		return false;
	}

	/**
	 * Checks if the character is a line feed character
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an line feed character
	 */
	public static final boolean isLineFeed(char ch)
	{
		// Test a character on whether it's a LF
		if (ch == '\n')
			return true;
		return false;
	}

	/**
	 * Checks if the character is a form feed character
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an form feed character
	 */
	public static final boolean isFormFeed(char ch)
	{
		// Test a character on whether it's a FF
		if (ch == '\f')
			return true;
		return false;
	}

	/**
	 * Checks if the character is a carriage return character
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an carriage return character
	 */
	public static final boolean isCarriageReturn(char ch)
	{
		// Test a character on whether it's a CR
		if (ch == '\r')
			return true;
		return false;
	}

	/**
	 * Checks if the character is an escape character (27, 033, 0x1b)
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an escape character
	 */
	public static final boolean isEscape(char ch)
	{
		// Test a character on whether it's a Escape
		if (ch == 27)
			return true;
		// 27 is the ESC control character.
		return false;
	}

	/**
	 * Checks if the character is an backslash character (\)
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an backslash character
	 */
	public static final boolean isBackslash(char ch)
	{
		// Test a character on whether it's a Backslash
		if (ch == 92)
			return true;
		// 92 is the backslash, which DICOM uses to separate multiple values; it is not part of the
		// control character set below.
		return false;
	}

	/**
	 * Checks if the character is a Control Character as LF, FF, CR or Escape
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is an control character
	 */
	public static final boolean isDICOMControlCharacter(char ch)
	{
		// Test a character on whether it's a LF, FF, CR or Escape
		if (isLineFeed(ch) || isFormFeed(ch) || isCarriageReturn(ch) || isEscape(ch))
			return true;
		// Only LF, FF, CR and ESC count; tab and all other controls give false.
		return false;
	}

	/**
	 * Checks if the character is in the DICOM string representation
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is in the DICOM string representation
	 */
	public static final boolean isDefaultCharacter(char ch)
	{
		// Test a character on whether it may be used in a DICOM default character set
		// i.e. between position 32 and position 126
		if (ch >= 32 && ch <= 126)
			return true;
		// The range stops at 126, so DEL (127) fails, while space and backslash pass.
		return false;
	}

	/**
	 * Checks if the character is a control character or in the DICOM string representation
	 * 
	 * @param ch
	 *            the character to test
	 * @return true, if it is a control character or in the DICOM string representation
	 */
	public static final boolean isInDICOMDefaultCharacterRepertoire(char ch)
	{
		// Test a character on whether it may be used in a DICOM default character repertoire
		// i.e. a control character or between position 32 and position 126
		if (isDICOMControlCharacter(ch) || isDefaultCharacter(ch))
			return true;
		// Backslash passes by way of isDefaultCharacter, so this accepts it.
		return false;
	}
}
