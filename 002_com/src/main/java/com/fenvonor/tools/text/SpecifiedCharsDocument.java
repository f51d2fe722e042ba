/*
 * Filters text entered into a Swing document one character at a time against a character set, with
 * an optional length cap and an optional replacement for refused characters. The allow flag sets
 * the meaning of the set: true lets only listed characters in, and false keeps listed characters
 * out. False is what the constructors without that flag choose.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class SpecifiedCharsDocument extends PlainDocument {

	public final static char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	private boolean beep;
	private boolean allow;
	private AllowedCharInterface allowedCharInterface;
	/**
	 * Checked against the document length plus the whole inserted string, before any replacement,
	 * e.g. a cap of 4 refuses pasting "45" into "123".
	 */
	private int maxlen;
	private String replacementChar = null;

	public SpecifiedCharsDocument(char[] charArray) {
		this(charArray, false, false, 0);
	}

	public SpecifiedCharsDocument(AllowedCharInterface allowedChars) {
		this(allowedChars, false, false, 0);
	}

	public SpecifiedCharsDocument(char[] charArray, int maxlen) {
		this(charArray, false, false, maxlen);
	}

	public SpecifiedCharsDocument(AllowedCharInterface allowedChars, int maxlen) {
		this(allowedChars, false, false, maxlen);

	}

	public SpecifiedCharsDocument(char[] charArray, boolean allow) {
		this(charArray, allow, false, 0);
	}

	public SpecifiedCharsDocument(AllowedCharInterface allowedChars, boolean allow) {
		this(allowedChars, allow, false, 0);
	}

	public SpecifiedCharsDocument(char[] charArray, boolean allow, int maxlen) {
		this(charArray, allow, false, maxlen);
	}

	public SpecifiedCharsDocument(AllowedCharInterface allowedChars, boolean allow, int maxlen) {
		this(allowedChars, allow, false, maxlen);
	}

	public SpecifiedCharsDocument(char[] charArray, boolean allow, boolean beepOnError) {
		this(charArray, allow, beepOnError, 0);
	}

	public SpecifiedCharsDocument(AllowedCharInterface allowedChars, boolean allow, boolean beepOnError) {
		this(allowedChars, allow, beepOnError, 0);

	}

	public SpecifiedCharsDocument(char[] charArray, boolean allow, boolean beepOnError, int maxlen) {
		this.allow = allow;
		// The array is wrapped in AllowCharArray, whose isCharAllowed answer is what insertString
		// consults.
		this.allowedCharInterface = new AllowCharArray(charArray);
		this.beep = beepOnError;
		this.maxlen = maxlen;
	}

	public SpecifiedCharsDocument(AllowedCharInterface allowedCharInterface, boolean allow, boolean beepOnError, int maxlen) {
		this.allow = allow;
		this.allowedCharInterface = allowedCharInterface;
		this.beep = beepOnError;
		this.maxlen = maxlen;
	}

	public void insertString(int off, String str, AttributeSet attr) throws BadLocationException {
		boolean inCh = false;
		char c;

		// a maxlen of 0 or less means no length limit
		if (str == null || (maxlen > 0 && (str.length() + getLength()) > maxlen)) {
			if (beep)
				Toolkit.getDefaultToolkit().beep();
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			inCh = allowedCharInterface.isCharAllowed(c);
			// A character is refused when its membership disagrees with allow. With no replacement
			// set, the whole insertion is dropped, so pasting "12a" under a digits-only filter
			// inserts nothing.
			if ((inCh && !allow) || (!inCh && allow)) {
				if (replacementChar == null) {
					if (beep)
						Toolkit.getDefaultToolkit().beep();
					return;
				}
				else {
					// With a replacement set, refused characters are swapped for it and the rest
					// of the string goes in.
					c = replacementChar.charAt(0);
				}
			}
			sb.append(c);
		}
		super.insertString(off, sb.toString(), attr);
	}

	public String getReplacementChar() {
		return replacementChar;
	}

	/**
	 * null turns replacement off; otherwise the string must be one character that the filter
	 * itself would let through, or IllegalArgumentException is thrown.
	 */
	public void setReplacementChar(String replacementChar) {
		if (replacementChar != null) {
			if ((replacementChar.length() > 1) || (allowedCharInterface.isCharAllowed(replacementChar.charAt(0)) && !allow)
					|| (!allowedCharInterface.isCharAllowed(replacementChar.charAt(0)) && allow))
				throw new IllegalArgumentException("Invalid replacement char: " + replacementChar);
		}
		this.replacementChar = replacementChar;
	}
}
