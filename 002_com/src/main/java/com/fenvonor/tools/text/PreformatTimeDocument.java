/*
 * Keeps a text field's content as a fixed-length copy of a time pattern that the user overwrites
 * in place. Typing replaces one character per position, and deleting puts the pattern character
 * back. setFormat marks separator positions and fills in the pattern. insertString steps over
 * separators and asks checkValue whether each typed character fits the pattern letter at its
 * position, and getTime parses the result. Setup edits call the superclass methods so they bypass
 * these rules.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class PreformatTimeDocument extends PlainDocument {

	protected static Logger logger = LoggerFactory.getInstance("jx.util.PreformatDateDocument");

	protected static final Vector tokens = StringTool.convertToVector(new String[] { "M", "m", "W", "w", "D", "d", "H", "h", "K", "k", "S", "s", "Z", "z", "F", "E", "G", "y", "a" });

	/**
	 * format supplies the placeholder text and is what typed input is compared to, while
	 * realFormat holds the letters checkValue validates against. setFormat makes the two equal,
	 * and a later setFormatTranslation call keeps the old format as realFormat.
	 */
	protected String format = "HH:mm";
	protected String realFormat = "HH:mm";

	private transient DateTimeFormatter localTimePattern;

	protected int[] sepPos;
	protected final JTextComponent textComponent;

	public PreformatTimeDocument(JTextComponent tc, String format) {
		textComponent = tc;
		// Fixed to HH:mm whatever format is set, so getTime only parses two-digit hours and
		// minutes.
		localTimePattern = DateTimeFormatter.ofPattern("HH:mm");

		try {
			JLabel l = new JLabel(format);
			textComponent.setMinimumSize(new Dimension(l.getPreferredSize().width, textComponent.getPreferredSize().height));
			super.insertString(0, format, null);
		}
		catch (Exception e) {
		}
		setFormat(format);
	}

	public LocalTime getTime() {
		String text = null;
		try {
			// Placeholders left in the text make the parse fail, so an unfinished time gives null.
			text = getText(0, getLength());
			return LocalTime.parse(text, localTimePattern);
		}
		catch (Exception e) {
			logger.debug("error parsing a LocalTime from input: " + text, e);
			return null;
		}
	}

	private void setSeperator(String format) {
		Vector oo = new Vector();
		for (int i = 0; i < format.length(); i++) {
			// Any character outside the token list is a separator, e.g. "HH:mm" gives sepPos {2}.
			if (!tokens.contains(format.substring(i, i + 1))) {
				oo.add(Integer.valueOf(i));
			}
		}

		sepPos = new int[oo.size()];
		for (int i = 0; i < sepPos.length; i++) {
			sepPos[i] = ((Integer) oo.get(i)).intValue();
		}
	}

	public void setFormat(String format) throws IllegalArgumentException {
		if (format == null) {
			throw new IllegalArgumentException("Illegal format string: " + format);
		}

		setSeperator(format);

		this.format = format;
		JLabel l = new JLabel(format);
		textComponent.setMinimumSize(new Dimension(l.getPreferredSize().width, textComponent.getPreferredSize().height));

		try {
			// Uses the super methods because the overridden ones keep the length fixed and refuse
			// pattern letters.
			super.remove(0, getLength());
			super.insertString(0, format, null);
		}
		catch (Exception e) {
			logger.error("setFormat " + format + " failed: " + e, e);
		}

		setFormatTranslation(format);
	}

	public void remove(int offset, int length) throws BadLocationException {
		// Deleting never shortens the text: the range is refilled from format, e.g. removing index
		// 1 of "12:30" under "HH:mm" gives "1H:30".
		super.remove(offset, length);
		super.insertString(offset, format.substring(offset, offset + length), null);
		textComponent.setCaretPosition(offset);
	}

	public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
		if (s == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// Input may only overwrite existing positions; anything reaching past the template is
		// refused whole.
		if (offset + s.length() > format.length()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		for (int i = 0; i < s.length(); i++) {
			int pos = offset + i;
			String subS = s.substring(i, i + 1);
			// A separator keeps its format character, and the typed character at that index is
			// dropped, not shifted: "1230" typed at 0 over "HH:mm" gives "12:0m".
			if (isSeparatorPosition(pos)) {
				super.remove(pos, 1);
				super.insertString(pos, format.substring(pos, pos + 1), attributeSet);
			}
			else {
				if (checkValue(pos, subS)) {
					super.remove(pos, 1);
					super.insertString(pos, subS, attributeSet);
				}
				else {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
		}

		// Steps the caret over a separator right after the insertion, e.g. "2" typed at 1 in
		// "HH:mm" leaves the caret at 3.
		if (isSeparatorPosition(offset + s.length())) {
			textComponent.setCaretPosition(offset + s.length() + 1);
		}
		else {
			textComponent.setCaretPosition(offset + s.length());
		}
	}

	/**
	 * Uses the letter at pos, its neighbours ('_' past either end) and, for the second digit of a
	 * two-letter field, the digit already before it. If that position still holds a placeholder,
	 * the parse fails and a range-limited second digit is refused.
	 */
	protected boolean checkValue(int pos, String s) {
		char formatToken = realFormat.charAt(pos), formatTokenBefore = '_', formatTokenAfter = '_';
		try {
			formatTokenBefore = realFormat.charAt(pos - 1);
		}
		catch (IndexOutOfBoundsException e) {
		}
		try {
			formatTokenAfter = realFormat.charAt(pos + 1);
		}
		catch (IndexOutOfBoundsException e) {
		}

		// Retyping the placeholder character itself is always accepted.
		if (s.equals(format.substring(pos, pos + 1))) {
			return true;
		}

		switch (formatToken) {
		case 'G':
			return false;

		case 'Z':
			return false;

		case 'z':
			return false;

		case 'F':
			return false;

		case 'y':
			return false;

		case 'W':
			return false;

		case 'w':
			return false;

		case 'E':
			return false;

		case 'a':
			return true;

		case 'D':
			return false;

		case 'd':
			return false;

		// Two-digit K runs 00 to 11: the first digit is at most 1, and a second digit above 1 is
		// allowed only after 0.
		case 'K': {
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}

			else if (formatTokenAfter == 'K' && Integer.parseInt(s) > 1) {
				return false;
			}
			else if (formatTokenBefore == 'K' && Integer.parseInt(s) > 1) {
				try {
					if (Integer.parseInt(this.getText(pos - 1, 1)) == 0)
						return true;
					else {
						return false;
					}
				}
				catch (Exception e) {
					return false;
				}
			}
			else {
				return true;
			}
		}

		// Two-digit k runs 01 to 24: the first digit is at most 2, "00" is refused, and a second
		// digit above 4 is allowed only after 0 or 1.
		case 'k': {
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}

			else if (formatTokenAfter == 'k' && Integer.parseInt(s) > 2) {
				return false;
			}
			else if (formatTokenBefore == 'k') {
				if (Integer.parseInt(s) == 0) {
					try {
						if (Integer.parseInt(this.getText(pos - 1, 1)) == 0)
							return false;
						else {
							return true;
						}
					}
					catch (Exception e) {
						return false;
					}
				}
				else if (Integer.parseInt(s) > 4) {
					try {
						if (Integer.parseInt(this.getText(pos - 1, 1)) >= 2)
							return false;
						else {
							return true;
						}
					}
					catch (Exception e) {
						return false;
					}
				}
				else {
					return true;
				}
			}

			else {
				return true;
			}
		}

		// Two-digit H runs 00 to 23: the first digit is at most 2, and a second digit above 3 is
		// allowed only after 0 or 1, so "19" passes and "24" fails.
		case 'H': {
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}

			else if (formatTokenAfter == 'H' && Integer.parseInt(s) > 2) {
				return false;
			}
			else if (formatTokenBefore == 'H' && Integer.parseInt(s) > 3) {
				try {
					if (Integer.parseInt(this.getText(pos - 1, 1)) >= 2)
						return false;
					else {
						return true;
					}
				}
				catch (Exception e) {
					return false;
				}
			}

			else {
				return true;
			}
		}

		// Two-digit h runs 01 to 12: the first digit is at most 1, "00" is refused, and a second
		// digit above 2 is allowed only after 0.
		case 'h': {
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}

			else if (formatTokenAfter == 'h' && Integer.parseInt(s) > 1) {
				return false;
			}
			else if (formatTokenBefore == 'h') {
				if (Integer.parseInt(s) == 0) {
					try {
						if (Integer.parseInt(this.getText(pos - 1, 1)) == 0)
							return false;
						else {
							return true;
						}
					}
					catch (Exception e) {
						return false;
					}
				}
				else if (Integer.parseInt(s) > 2) {
					try {
						if (Integer.parseInt(this.getText(pos - 1, 1)) == 0)
							return true;
						else {
							return false;
						}
					}
					catch (Exception e) {
						return false;
					}
				}
				else {
					return true;
				}
			}

			else {
				return true;
			}
		}

		// The first of two m digits is at most 5, giving 00 to 59; s below works the same way.
		case 'm':
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}

			else if (formatTokenAfter == 'm' && Integer.parseInt(s) > 5) {
				return false;
			}

			else {
				return true;
			}

		case 's':
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}

			else if (formatTokenAfter == 's' && Integer.parseInt(s) > 5) {
				return false;
			}

			else {
				return true;
			}

		case 'M':
			return false;

		case 'S':
			return true;

		default:
			return false;
		}
	}

	protected boolean isSeparatorPosition(int offset) {
		for (int i = 0; i < sepPos.length; i++) {
			if (sepPos[i] == offset) {
				return true;
			}
		}

		return false;
	}

	public void setFormatTranslation(String format) {
		// sepPos is not rebuilt here, so separators stay where the string passed to setFormat had
		// them.
		realFormat = this.format;
		this.format = format;
		JLabel l = new JLabel(format);
		textComponent.setMinimumSize(new Dimension(l.getPreferredSize().width, textComponent.getPreferredSize().height));

		try {
			super.remove(0, getLength());
			super.insertString(0, format, null);
		}
		catch (Exception e) {
			logger.error("setFormat " + format + " failed: " + e, e);
		}

	}

	public String getFormat() {
		return format;
	}
}
