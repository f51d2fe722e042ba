/*
 * Makes a text field an overwrite-only template: formatText is the blank template, skipMask marks
 * fixed positions, and regEx must match the whole text after every insertion. insertString fills
 * in skipped characters and overwrites in place. On a mismatch it restores the earlier text
 * through remove, which puts template characters back.
 */
package com.fenvonor.tools.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class RegularExpressionDocument extends PlainDocument {

	private static final long serialVersionUID = 9122184563959494091L;
	/**
	 * Underscores stand for positions not typed yet, so partial entries such as "2_:__" match
	 * while "24:__" does not.
	 */
	private static final String HOUR_PART = "(([0-1_]{1}[0-9_]{1})|(2[0-3_]{1}))";
	private static final String MINUTE_PART = "([0-5_]{1}[0-9_]{1})";
	public static final String TIME_REG_EXP = HOUR_PART + ":" + MINUTE_PART;
	public static final String TIME_FORMAT = "__:__";
	/**
	 * Only non-space characters mark skip positions, here index 2, the colon.
	 */
	public static final String TIME_SKIP = "  X";

	protected String regEx;
	protected String formatText;
	protected int[] skipMask;
	protected JTextComponent textComponent;

	protected boolean beep;
	protected boolean allow;

	public RegularExpressionDocument(String regEx, String formatText, JTextComponent textComponent) {
		this(regEx, formatText, "", textComponent);
	}

	public RegularExpressionDocument(String regEx, String formatText, String skipMask, JTextComponent textComponent) {
		this.regEx = regEx;
		this.formatText = formatText;
		this.skipMask = parseMask(skipMask);
		this.textComponent = textComponent;
	}

	private int[] parseMask(String mask) {
		int[] tmp = new int[mask.length()];
		int counter = 0;

		for (int i = 0; i < mask.length(); i++) {
			if (mask.charAt(i) != ' ') {
				tmp[counter++] = i;
			}
		}

		int[] returnArray = new int[counter];
		for (int i = 0; i < returnArray.length; i++) {
			returnArray[i] = tmp[i];
		}

		return returnArray;
	}

	public void remove(int offset, int length) throws BadLocationException {
		int o2;
		// A delete that lands on a fixed position moves back to the nearest editable one, e.g.
		// backspace over the colon of "12:34" gives "1_:34" with the caret at 1.
		for (o2 = offset; isSkipPos(o2) && o2 > 0; o2--) {
		}
		super.remove(o2, length);
		if (formatText != null) {
			super.insertString(o2, formatText.substring(o2, o2 + length), null);
		}
		textComponent.setCaretPosition(o2);
	}

	public void insertString(int off, String string, AttributeSet attr) throws BadLocationException {

		if (string == null) {
			if (beep) {
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}

		String str = insertSkippedChars(off, string);
		String oldText = textComponent.getText();
		// Removes as many characters as are inserted so the text keeps its length.
		super.remove(off, Math.min(str.length(), oldText.length()));
		super.insertString(off, str, attr);

		while (isSkipPos(textComponent.getCaretPosition()) && textComponent.getCaretPosition() < formatText.length()) {
			textComponent.setCaretPosition(textComponent.getCaretPosition() + 1);
		}

		String newValue = textComponent.getText();
		if (!newValue.matches(regEx)) {
			if (beep) {
				Toolkit.getDefaultToolkit().beep();
			}
			// remove refills the template, the recursive insertString overwrites it with the old
			// text, and then the caret returns to off.
			remove(0, newValue.length());
			insertString(0, oldText, attr);
			textComponent.setCaretPosition(off);
		}
	}

	/**
	 * Inserts the template character before each typed one that lands on a fixed position, unless
	 * the user typed that character, e.g. "3" at 2 of "12:__" becomes ":3", giving "12:3_".
	 */
	protected String insertSkippedChars(int off, String str) {
		int insertedCharCount = 0;
		StringBuffer rString = new StringBuffer(str);
		for (int i = 0; i < str.length(); i++) {
			while (isSkipPos(off + i + insertedCharCount) && str.charAt(i) != formatText.charAt(off + i + insertedCharCount)) {
				rString.insert(i + insertedCharCount, formatText.charAt(off + i + insertedCharCount));
				insertedCharCount++;
			}
		}

		return rString.toString();
	}

	protected boolean isSkipPos(int pos) {
		for (int i = 0; i < skipMask.length; i++) {
			if (skipMask[i] == pos) {
				return true;
			}
		}

		return false;
	}

	public static final RegularExpressionDocument setTimeFormatDocument(JTextComponent textComponent) {
		RegularExpressionDocument doc = new RegularExpressionDocument(TIME_REG_EXP, TIME_FORMAT, TIME_SKIP, textComponent);
		textComponent.setDocument(doc);
		// Fills the field with the blank template so later typing overwrites it.
		textComponent.setText(TIME_FORMAT);
		return doc;
	}

}
