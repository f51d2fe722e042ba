/*
 * Keeps a Swing text component's content at a fixed 10-character date mask such as "dd.MM.yyyy",
 * "yyyy-MM-dd" or "XX.XX.XXXX". setFormat finds the separator and the start positions of day,
 * month and year, and those positions drive insertion checks, separator handling and conversion to
 * ISO text. Typing overwrites characters in place instead of inserting, and deleting puts the
 * placeholder characters back, so the document length stays at the mask length. Optional key
 * shortcuts set today's date or step the parsed date one day back or forward.
 */
package com.fenvonor.tools.text;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class PreformatDateDocument extends PlainDocument {

	// LOGGER
	private static final Logger log = LoggerFactory.getInstance("jx.util.PreformatDateDocument");

	// text field
	private JTextComponent textComponent;

	// FORMAT
	private int dayFirst = 0, daySecond = 0, monthFirst = 0, monthSecond = 0,
			yearFirst = 0, yearSecond = 0, yearThird = 0, yearFourth = 0;
	/**
	 * format is the placeholder text shown in unfilled positions; separator holds one character as
	 * a String so it can be inserted directly.
	 */
	private String format = "XX.XX.XXXX", separator = String.valueOf('.');
	/**
	 * Decides which fixed layout is used when the format has no d/m/y letters, and which branch
	 * getFormattedText takes.
	 */
	private boolean dayBeforeMonth = true;

	public PreformatDateDocument(final JTextComponent pTextComponent) {
		this(pTextComponent, "XX.XX.XXXX");
	}

	public PreformatDateDocument(final JTextComponent pTextComponent, final String pFormat) {
		this(pTextComponent, pFormat, false);
	}

	/**
	 * setFormat runs before any listener is added and throws IllegalArgumentException for a bad
	 * mask, so a failing constructor leaves no listener behind.
	 */
	public PreformatDateDocument(final JTextComponent pTextComponent, final String pFormat, final boolean pUseKeys) {
		super();

		textComponent = pTextComponent;
		setFormat(pFormat);

		if (pUseKeys) {
			pTextComponent.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					SimpleDateFormat dateFormat;
					try {
						// If the current format is not a valid SimpleDateFormat pattern (the
						// pattern letters are not checked elsewhere), the shortcut keys do
						// nothing.
						dateFormat = new SimpleDateFormat(getFormat());
					} catch (IllegalArgumentException exc) {
						return;
					}

					// The typed 't' itself is not kept, because insertChecked drops a lone "t".
					// setText replaces the text through this document's remove and insertString,
					// so the new value is written over the mask.
					if (e.getKeyChar() == 't') {
						textComponent.setText(dateFormat.format(new Date()));
					} else if (e.getKeyChar() == 'b') {
						try {
							// 'b' and 'n' parse the current text with the format; if parsing
							// fails, for example while placeholders remain, the text is left as it
							// is.
							Calendar calendar = GregorianCalendar.getInstance();
							calendar.setTime(dateFormat.parse(textComponent.getText()));
							textComponent.setText(dateFormat.format(DateUtils.addDays(-1, calendar).getTime()));

						} catch (Exception exc) {
							// nix
						}
					} else if (e.getKeyChar() == 'n') {
						try {
							Calendar calendar = GregorianCalendar.getInstance();
							calendar.setTime(dateFormat.parse(textComponent.getText()));
							textComponent.setText(dateFormat.format(DateUtils.addDays(1, calendar).getTime()));

						} catch (Exception exc) {
							// nix
						}
					}
				}
			});
		}
	}

	public boolean isDayBeforeMonth() {
		return dayBeforeMonth;
	}

	/**
	 * Uses the superclass methods directly so the mask is written without the overwrite and
	 * validation logic in this class.
	 */
	public void resetText() {
		try {
			super.remove(0, getLength());
			super.insertString(0, format, null);
		} catch (Exception e) {
			// whoops
		}
	}

	private char detectSeparator(final String pFormat) {
		// Looks for a "DD.MM" style separator at positions 2 and 5, where position 0 must differ
		// from it, and then for a "YYYY.MM" style one at 4 and 7. For "yyyy-MM-dd", positions 2
		// and 5 hold 'y' and 'M', so '-' is taken from 4 and 7.
		if ((pFormat.charAt(2) == pFormat.charAt(5)) && (pFormat.charAt(2) != pFormat.charAt(0))) {
			separator = String.valueOf(pFormat.charAt(2));
		} else if (pFormat.charAt(4) == pFormat.charAt(7)) {
			separator = String.valueOf(pFormat.charAt(4));
		} else {
			throw new IllegalArgumentException("no seperator found in specifed format");
		}

		return separator.toCharArray()[0];
	}

	/**
	 * Only the stored format changes. Text already in the document keeps the old separator until
	 * applyFormat or resetText writes the mask again.
	 */
	public void setSeparator(final char pSeparator) {
		format = format.replace(getSeparator(), pSeparator);
		separator = String.valueOf(pSeparator);
	}

	public char getSeparator() {
		return separator.toCharArray()[0];
	}

	/**
	 * Any String of length 10 passes this check; if the separator cannot be found, detectSeparator
	 * throws.
	 */
	public void setFormat(final String pFormat) throws IllegalArgumentException {
		if ((pFormat == null) || (pFormat.length() != 10)) {
			throw new IllegalArgumentException("Illegal value for placeholder. String must have length = 10");
		}

		final char lSep = detectSeparator(pFormat);
		final int lSepPos1 = pFormat.indexOf(lSep);

		// Letter positions are matched regardless of case and taken from the first occurrence. For
		// "MM/dd/yyyy" this gives month 0, day 3 and year 6, and dayBeforeMonth becomes false.
		if ((pFormat.toLowerCase().indexOf('y') != -1) && (pFormat.toLowerCase().indexOf('m') != -1)
				&& (pFormat.toLowerCase().indexOf('d') != -1)) {
			dayFirst = pFormat.toLowerCase().indexOf('d');
			daySecond = dayFirst + 1;
			monthFirst = pFormat.toLowerCase().indexOf('m');
			monthSecond = monthFirst + 1;
			yearFirst = pFormat.toLowerCase().indexOf('y');
			yearSecond = yearFirst + 1;
			yearThird = yearSecond + 1;
			yearFourth = yearThird + 1;
			dayBeforeMonth = dayFirst < monthFirst;
		} else {
			// no d/m/y letters: derive the layout from the separator positions
			if (lSepPos1 == 2) {
				// A second separator must be at 5, or else there must be none at 6 or later.
				if ((pFormat.indexOf(lSep, 3) == 5) || (pFormat.indexOf(lSep, 6) == -1)) {
					dayBeforeMonth = true;
				} else {
					throw new IllegalArgumentException("Only value on position 4 and 7 or 2 and 5 must be: " + lSep);
				}
			} else if (lSepPos1 == 4) {
				if ((pFormat.indexOf(lSep, 5) == 7) || (pFormat.indexOf(lSep, 8) == -1)) {
					dayBeforeMonth = false;
				} else {
					throw new IllegalArgumentException("Only value on position 4 and 7 or 2 and 5 must be: " + lSep);
				}
			} else {
				throw new IllegalArgumentException("Only value on position 4 and 7 or 2 and 5 must be: " + lSep);
			}

			if (dayBeforeMonth) {
				// DD.MM.YYYY
				dayFirst = 0;
				daySecond = 1;
				monthFirst = 3;
				monthSecond = 4;
				yearFirst = 6;
				yearSecond = 7;
				yearThird = 8;
				yearFourth = 9;
			} else {
				// YYYY.MM.DD
				dayFirst = 8;
				daySecond = 9;
				monthFirst = 5;
				monthSecond = 6;
				yearFirst = 0;
				yearSecond = 1;
				yearThird = 2;
				yearFourth = 3;
			}
		}

		applyFormat(pFormat);
	}

	/**
	 * Stores the mask and rewrites the document, but leaves the digit positions from the last
	 * setFormat unchanged. The minimum width comes from a JLabel sized to the mask text, while the
	 * height follows the component's own preferred height.
	 */
	public void applyFormat(final String pFormat) {
		this.format = pFormat;
		JLabel l = new JLabel(pFormat);
		textComponent
				.setMinimumSize(new Dimension(l.getPreferredSize().width, textComponent.getPreferredSize().height));

		try {
			super.remove(0, getLength());
			super.insertString(0, pFormat, null);
		} catch (Exception e) {
			log.error("setFormat " + pFormat + " failed: " + e, e);
		}
	}

	/**
	 * Copies year, month and day by position into yyyy-MM-dd without checking for digits, so
	 * placeholders are copied as well. Text shorter than the mask makes substring throw.
	 */
	public String getIsoDate() {
		final String lDateStr = textComponent.getText();
		if (lDateStr != null) {
			final StringBuffer lDateBuf = new StringBuffer(10);
			lDateBuf.append(lDateStr.substring(yearFirst, yearFirst + 4));
			lDateBuf.append('-');
			lDateBuf.append(lDateStr.substring(monthFirst, monthFirst + 2));
			lDateBuf.append('-');
			lDateBuf.append(lDateStr.substring(dayFirst, dayFirst + 2));

			return lDateBuf.toString();
		}

		return lDateStr;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * Overwrites characters starting at offset instead of inserting them, so the length never
	 * grows.
	 */
	public void insertChecked(int offset, String str, AttributeSet a, boolean checkDateValue)
			throws BadLocationException {
		if (str == null) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		// A whole string of "+", "-", "y" or "t" is swallowed silently, while a string that would
		// run past the mask end beeps and changes nothing.
		if (str.equals("+") || str.equals("-") || str.equals("y") || str.equals("t")) {
			return;
		} else if ((offset + str.length()) > format.length()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		} else {
			// walk through the string
			for (int i = 0; i < str.length(); i++) {
				int pos = offset + i;
				String curCharStr = str.substring(i, i + 1);

				// check separators
				if (isSeparatorPosition(pos)) {
					// At a separator position the separator is always written, whatever character
					// was typed.
					super.remove(pos, 1);
					super.insertString(pos, separator, a);
				} else

				// character equal to the placeholder at this position
				if (curCharStr.charAt(0) == format.charAt(pos)) {
					// Writing the placeholder character itself back is always allowed, which lets
					// the mask be restored.
					super.remove(pos, 1);
					super.insertString(pos, curCharStr, a);
				} else if (curCharStr.equals("_")) {
					continue;
				} else if (checkDateValue && !isValidValue(pos, curCharStr)) {
					// if date check has failed
					Toolkit.getDefaultToolkit().beep();
					// Characters already written before the failing one stay in the document.
					return;
				} else {
					super.remove(pos, 1);
					super.insertString(pos, curCharStr, a);
				}
			}

			// The caret moves past the inserted text and skips one more position if that lands on
			// a separator.
			textComponent.setCaretPosition(offset + str.length());
			if (isSeparatorPosition(offset + str.length())) {
				textComponent.setCaretPosition(offset + str.length() + 1);
			}

			return;
		}
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		insertChecked(offset, str, a, true);
	}

	private boolean isDigitAt(final int pPos) throws BadLocationException {
		String r = getText(pPos, 1);
		return Character.isDigit(r.charAt(0));
	}

	private int parseIntAt(final int pPos, final int pLength) throws BadLocationException {
		String val = getText(pPos, pLength);
		return Integer.parseInt(val);
	}

	/**
	 * Checks one digit against digits already present elsewhere in the document; any non-digit
	 * throws in Integer.valueOf and is rejected. For example, with month "02" already entered, a
	 * first day digit of 3 is refused, and a day first digit of 3 followed by 2 is refused at
	 * daySecond.
	 */
	private boolean isValidValue(int offset, String inputText) {
		try {
			int formatText = Integer.valueOf(inputText);
			// Each position is checked only when it is typed, so later changes to the other field
			// do not check this one again.
			if (offset == dayFirst) {
				if (formatText > 3) {
					return false;
				} else if (isDigitAt(monthFirst) && isDigitAt(monthSecond) && parseIntAt(monthFirst, 2) == 2
						&& formatText > 2) {
					return false;
				}
			} else if (offset == daySecond) {
				if (isDigitAt(dayFirst) && parseIntAt(dayFirst, 1) == 0 && formatText == 0) {
					return false;
				} else if (isDigitAt(dayFirst) && parseIntAt(dayFirst, 1) == 3 && formatText > 1) {
					return false;
				} else if (isDigitAt(monthFirst) && isDigitAt(monthSecond)
						&& (parseIntAt(monthFirst, 2) == 4 || parseIntAt(monthFirst, 2) == 6
								|| parseIntAt(monthFirst, 2) == 9 || parseIntAt(monthFirst, 2) == 11)
						&& isDigitAt(dayFirst) && parseIntAt(dayFirst, 1) == 3 && formatText > 0) {
					return false;
				}
			} else if (offset == monthFirst && formatText > 1) {
				return false;
			} else if (offset == monthSecond) {
				if (isDigitAt(monthFirst) && parseIntAt(monthFirst, 1) == 0 && formatText == 0) {
					return false;
				} else if (isDigitAt(monthFirst) && parseIntAt(monthFirst, 1) == 1 && formatText > 2) {
					return false;
				} else if (isDigitAt(dayFirst) && isDigitAt(daySecond) && parseIntAt(dayFirst, 2) > 29
						&& isDigitAt(monthFirst) && parseIntAt(monthFirst, 1) == 0 && formatText == 2) {
					return false;
				} else if (isDigitAt(dayFirst) && isDigitAt(daySecond) && parseIntAt(dayFirst, 2) == 31
						&& isDigitAt(monthFirst)
						&& (parseIntAt(monthFirst, 1) == 0 && (formatText == 4 || formatText == 6 || formatText == 9))) {
					return false;
				} else if (isDigitAt(dayFirst) && isDigitAt(daySecond) && parseIntAt(dayFirst, 2) == 31
						&& isDigitAt(monthFirst) && (parseIntAt(monthFirst, 1) == 1 && formatText == 1)) {
					return false;
				}
			} else if (offset == yearFourth) {
				// The first three year digits are read as a number; a value of 0, as in "000x", is
				// refused, and a non-digit among them throws and is refused as well.
				if (isDigitAt(yearFirst) && parseIntAt(yearFirst, 3) < 1) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Deletion writes the placeholder characters for the removed range back, so the length stays
	 * constant and the caret returns to offset.
	 */
	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		super.insertString(offset, format.substring(offset, offset + length), null);
		textComponent.setCaretPosition(offset);
	}

	/**
	 * Only dayFirst is used here: day at 0 or 3 means separators at 2 and 5, and any other day
	 * position means 4 and 7. For "yyyy.MM.dd", dayFirst is 8, giving 4 and 7.
	 */
	private boolean isSeparatorPosition(int pos) {
		if ((dayFirst != 0) && (dayFirst != 3)) {
			return ((pos == 4) || (pos == 7));
		} else {
			return ((pos == 2) || (pos == 5));
		}
	}

	/**
	 * Returns yyyy-MM-dd, or null as soon as any non-separator position holds a non-digit.
	 */
	public String getFormattedText() {
		String lDateStr = textComponent.getText();

		char[] lNewchars = lDateStr.toCharArray();
		// In the year-first layout the characters are copied in their existing order, with '-' put
		// at positions 4 and 7.
		if (!dayBeforeMonth && (yearFirst == 0)) {
			for (int i = 0; i < 10; i++) {
				if ((i != 4) && (i != 7)) {
					if (!Character.isDigit(lDateStr.charAt(i))) {
						return null;
					}
					lNewchars[i] = lDateStr.charAt(i);
				} else {
					lNewchars[i] = '-';
				}
			}
		} else {
			for (int i = 0; i < 10; i++) {
				if ((i != 2) && (i != 5)) {
					if (!Character.isDigit(lDateStr.charAt(i))) {
						return null;
					}
				} else {
					// Mirroring positions 2 and 5 writes '-' at ISO positions 7 and 4. The lines
					// below then move the day, month and year digits into place, overwriting all
					// ten characters.
					lNewchars[9 - i] = '-';
				}
			}

			lNewchars[8] = lDateStr.charAt(dayFirst);
			lNewchars[9] = lDateStr.charAt(daySecond);
			lNewchars[5] = lDateStr.charAt(monthFirst);
			lNewchars[6] = lDateStr.charAt(monthSecond);
			lNewchars[3] = lDateStr.charAt(yearFourth);
			lNewchars[2] = lDateStr.charAt(yearThird);
			lNewchars[1] = lDateStr.charAt(yearSecond);
			lNewchars[0] = lDateStr.charAt(yearFirst);
		}

		return new String(lNewchars);
	}

	public void setDateText(final String pIsoDate) {
		fillDate(pIsoDate, true);
	}

	/**
	 * Resets to the mask, then writes year, month and day in that order, so the day checks can
	 * already see the month digits. Partial ISO strings fill only the fields they cover: more than
	 * 6 characters adds the month, and more than 9 adds the day.
	 */
	public void fillDate(final String pIsoDate, final boolean pCheck) {
		try {
			resetText();
			if (StringTool.isDefined(pIsoDate)) {
				int length = pIsoDate.length();
				if (length > 0) {
					insertChecked(yearFirst, pIsoDate.substring(0, Math.min(length, 4)), null, pCheck);
				}
				if (length > 6) {
					insertChecked(monthFirst, pIsoDate.substring(5, 7), null, pCheck);
				}
				if (length > 9) {
					insertChecked(dayFirst, pIsoDate.substring(8, 10), null, pCheck);
				}
			} else {
				// A value that StringTool.isDefined rejects is still passed to insertChecked at
				// the year position, where a null only beeps.
				insertChecked(yearFirst, pIsoDate, null, pCheck);
			}
		} catch (BadLocationException e) {
			if (log.debugIsEnabled()) {
				log.debug("ISO-Date String could not be inserted because of a wrong date format", e);
			}
		}
	}
	
}
