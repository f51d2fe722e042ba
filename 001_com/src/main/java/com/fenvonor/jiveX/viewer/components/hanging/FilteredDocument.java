package com.fenvonor.jiveX.viewer.components.hanging;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A specialized implementation of PlainDocument that filters out given characters.
 * 
 */
public class FilteredDocument extends PlainDocument {

	/** String with letters from A to Z in UpperCase and asterisk.<p/> Charset: [A-Z*]+ */
	public static final String ALPHA_UPPER_STAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*";
	/** String with letters from A to Z in UpperCase, asterisk and pipe. <p/> Charset: [A-Z*|]+ */
	public static final String ALPHA_UPPER_STAR_PIPE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*|";
	/** String with digits from 0 to 9.<p/> Charset: [0-9]+ */
	public static final String DIGITS = "0123456789";
	/** String with digits and lower and uppercase hexadecimal.<p/> Charset: [0-9a-fA-F]+ */
	public static final String HEX_DIGITS = "0123456789abcdefABCDEF";
	/** String with digits and minus and decimal punkt. <p/> Charset: [-0-9.,]+ */
	public static final String DIGITS_DECIMAL_MINUS = "0123456789-.,";
	/** String with digits and decimal punkt. <p/> Charset: [0-9.,]+ */
	public static final String DIGITS_DECIMAL = "0123456789.,";
	/** Same characters as DIGITS_DECIMAL_MINUS; a minus is only accepted at the beginning of the text. */
	public static final String DIGITS_DECIMAL_MINUS_TRAILING = "0123456789-.,-";
	/** String with lowercase A to Z <p/> Charset: [a-z]+*/
	public static final String LOWER_ALPHA = "abcdefghijklmnopqrstuvwxyz";
	/** String with alpha numeric characters and some other characters. <p/> Charset: [-.,0-9A-Z*a-z \u00E4\u00F6\u00FC\u00DF\u00C4\u00D6\u00DC/()!+%@:;_&#^~,<>[]?]+ */
	public static final String ALPHANUMERIC_FULL_CHARSET = "0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00E4\u00F6\u00FC\u00DF\u00C4\u00D6\u00DC/()!+%@:;_&#^~,<>[]?";
	/** String with alpha numeric characters and some other characters. <p/> Charset: [A-Z*0-9a-z,]+ */
	public static final String ALPHANUMERIC_COMMA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ*0123456789abcdefghijklmnopqrstuvwxyz,";
	/** String with digits from 0 to 9 and asterisk. <p/> Charset: [0-9*]+ */
	public static final String DIGITS_STAR = "0123456789*";
	/** String with nonzero digits from 1 to 9 and asterisk.<p/> Charset: [1-9*]+ */
	public static final String NONZERO_DIGITS_STAR = "123456789*";
	
	/** allowed characters of the field */
	private String allowedChars;

	/** the maximum length of the document */
	private int maxLength = 99999;

	/** flag that indicates, if the string so be converted to uppercase */
	private boolean upperCase = false;

	/**
	 * Creates a FilteredDocument.
	 * 
	 * @param allowedChars The characters for the document filter
	 * @param maxLength Maximum length of the document
	 */
	public FilteredDocument(String allowedChars, int maxLength) {
		super();
		this.maxLength = maxLength;
		this.allowedChars = allowedChars;
	}

	/**
	 * Creates a FilteredDocument with Uppercase property.
	 * 
	 * @param allowedChars The characters for the document filter
	 * @param maxLength Maximum length of the document
	 * @param upperCase Flag to set to upper case
	 */
	public FilteredDocument(String allowedChars, boolean upperCase, int maxLength) {
		super();
		this.maxLength = maxLength;
		this.allowedChars = allowedChars;
		this.upperCase = upperCase;
	}

	/**
	 * Sets the allowed characters of the document.
	 * 
	 * @param allowedChars The characters for the document filter
	 */
	public void setAllowedChars(String allowedChars) {
		// Passing the set the field already uses keeps the text. Any other set clears the whole
		// document, because the old text may hold characters the new set rejects. A null argument
		// throws a NullPointerException here.
		if (allowedChars.equals(this.allowedChars))
			return;
		this.allowedChars = allowedChars;
		try {
			// A remove from 0 over the full length is always in range, so the exception is
			// ignored.
			this.remove(0, this.getLength());
		} catch (BadLocationException ble) {
		}
	}

	/**
	 * Inserts a new string to the document. The string will only be inserted, if it only
	 * contains allowed characters.
	 * 
	 * @param offset The offset in the document
	 * @param string The string, that should be inserted
	 * @param attributeSet The attributes of the inserted string
	 * 
	 * @see PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
		if (string == null)
			return;

		// Case is converted before the check. With upperCase set, "abc" becomes "ABC" and passes
		// ALPHA_UPPER_STAR.
		string = toCaseIfNeeded(string);
		char[] source = string.toCharArray();
		boolean allOk = true;

		// One disallowed character rejects the whole string; nothing is partly inserted.
		for (int i = 0; i < source.length; i++) {
			if (allowedChars.indexOf(source[i]) < 0)
				allOk = false;  }
		
		// Occurance of decimal separators
		// We only allow one.
		if(countDecimalSeparators(source) > 1)
			allOk = false;

		// In this set a minus is accepted only as the first inserted character at document offset
		// 0. "-5" at offset 0 passes; "5-" or "-" at offset 2 is rejected.
		if (allowedChars.equals(DIGITS_DECIMAL_MINUS_TRAILING)) {
			for (int i = 0; i < source.length; i++) {
				if (source[i] == '-' && (i != 0 || offset != 0))
					allOk = false;
			}
		}

		// The array is inserted rather than the string because countDecimalSeparators may have
		// turned its commas into points. Insertion only happens while the result is no longer
		// than maxLength.
		if (allOk && (getLength() + source.length <= maxLength))
			super.insertString(offset, new String(source), attributeSet);
	}


	/**
	 * Returns the number of decimal separators within a char array
	 * and the document text. Also converts all commas in the array to decimal points.
	 * @param source the char array to check
	 * @return the number of decimal separators
	 */
	private int countDecimalSeparators(char[] source) throws BadLocationException {
		// The three charsets are compared by identity, so counting only happens when the field
		// holds one of these constants. Example: the document holds "1.5" and "2,3" is inserted.
		// The array becomes "2.3", giving one point plus one for the existing text, so 2 and the
		// insert is rejected.
		int seperators = 0;
		boolean hasDecimalSeperator = true;

		// Only counted for decimal charsets
		if (allowedChars == DIGITS_DECIMAL_MINUS || 
				allowedChars == DIGITS_DECIMAL || 
				allowedChars == DIGITS_DECIMAL_MINUS_TRAILING) {
			// Every comma is converted to a decimal point.
			for (int i=0; i<source.length; i++) {
				if (source[i] == ',') {
					source[i] = '.';
				}
			}
			// The existing text counts at most once, however many points it holds.
			hasDecimalSeperator = this.getText(0, this.getLength()).indexOf('.') >= 0;	// Remember, that the string may already contains a dot
			for (int i=0; i<source.length; i++) {
				if (source[i] == '.')
					seperators++;
			}
			if(hasDecimalSeperator)
				seperators++;
		}
		return seperators;
	}

	/**
	 * Converts the string to upper case if needed.
	 */
	private String toCaseIfNeeded(String str) {
		if (upperCase)
			str = str.toUpperCase();
		return str;
	}

}
