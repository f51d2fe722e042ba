package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;
import com.fenvonor.tools.text.VisusDate;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.text.Document;

/**
 * Text field for entering a date, with keyboard shortcuts for today, yesterday
 * and shifting the date by one day.
 */
public class DateTextField extends AbstractDateTimeTextField {
	private static final long serialVersionUID = 1L;

	/**
	 * One logger is shared by all instances.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.browser");
	/**
	 * Kept in a field so allowUserInput can remove and re-add this same instance.
	 */
	private InternalKeyAdapter keyListener;

	/**
	 * InternalKeyAdapter sets "today" on T and "yesterday" on Y and shifts the date by one
	 * day on plus or minus. When ctrl is held with plus or minus, the key is not handled
	 * here but by the {@link DateRangeField}.
	 *
	 * @see DateRangeField
	 */
	private class InternalKeyAdapter extends KeyAdapter {
		@Override
		public final void keyPressed(KeyEvent event) {
			int keyCode = event.getKeyCode();

			// Ctrl+plus and ctrl+minus are left to DateRangeField, which shifts both fields.
			// Handling them here too would shift this field twice.
			switch (keyCode) {
			case KeyEvent.VK_PLUS:
				if (!event.isControlDown()) {
					setDay(1);
				}
				break;

			case KeyEvent.VK_MINUS:
				if (!event.isControlDown()) {
					setDay(-1);
				}
				break;

			// T and Y act regardless of modifier keys.
			case KeyEvent.VK_T:
				setToday();
				break;

			case KeyEvent.VK_Y:
				setYesterday();
				break;
			}
		}
	}

	/**
	 * Constructor a new DateTextField with the length of 12 and a KeyAdapter.
	 */
	public DateTextField() {
		// Width of 12 columns.
		super(12);
		keyListener = new InternalKeyAdapter();

		this.addKeyListener(keyListener);
	}

	/**
	 * Overrides the super method {@link AbstractDateTimeTextField#allowUserInput(boolean)},
	 * in order to set the KeyAdapter for this DateTextField to disabled or enabled as well.
	 */
	@Override
	public void allowUserInput(boolean enabled) {
		super.allowUserInput(enabled);
		// Checking membership first keeps the listener from being added twice, which would make
		// each key press act twice.
		boolean containsKeyListener = Arrays.asList(this.getKeyListeners()).contains(this.keyListener);

		if (enabled && !containsKeyListener) {
			addKeyListener(this.keyListener);
		} else if (!enabled && containsKeyListener) {
			removeKeyListener(this.keyListener);
		}
	}

	/**
	 * Returns the entered text in which every character other than a digit or '-'
	 * is replaced by '_'.
	 */
	@Override
	public String getSQLDateToken() {
		Document doc = getDocument();
		String tmp;
		// The document's ISO text is used when there is one; otherwise the displayed text.
		if (doc instanceof PreformatDateDocument) {
			tmp = ((PreformatDateDocument) doc).getISOText();

		} else {
			tmp = getText();
		}
		// Null or empty text gives null. Otherwise every position other than a digit or '-'
		// becomes '_', e.g. "1999-0a-b1" becomes "1999-0_-_1".
		if (tmp != null && !tmp.equals("")) {
			String text = tmp;
			StringBuffer sb = new StringBuffer(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (!Character.isDigit(c) && c != '-') {
					sb.append('_');
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns the String of an ISO date, which is normalized by using
	 * {@link SyncSimpleDateFormat}.
	 *
	 * @return the normalized ISO date
	 */
	public String getISODate() {
		String date = null;

		if (getText() != null && !getText().equals("")) {
			try {
				SyncSimpleDateFormat f = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");
				// A pair "__" becomes "01" and any leftover '_' becomes '0', so an unknown month
				// or day turns into 01. Failures are logged and give null.
				date = f.format(new VisusDate(StringTool.replaceString(getSQLDateToken(), "__", "01").replace('_', '0')).getDate());

			} catch (Exception e) {
				logger.error("Exception occured " + e, e);
			}
		}
		return date;
	}

	/**
	 * Returns the leading part of the document's ISO text up to the first
	 * character which is neither a digit nor '-'.
	 *
	 * @return a partial ISO date, or null if there is none
	 */
	public String getISODatePartial() {
		Document doc = this.getDocument();
		String text = null;
		if (doc instanceof PreformatDateDocument) {
			text = ((PreformatDateDocument) doc).getISOText();
		}
		// Only a 10-character ISO text is read. It is cut at the first unknown position, e.g.
		// "2010-05-__" gives "2010-05-". A fully unknown text gives null.
		if (text != null && text.length() == 10) {
			StringBuffer sb = new StringBuffer(10);
			for (int i = 0; i < 10; i++) {
				char c = text.charAt(i);
				if (!Character.isDigit(c) && c != '-') {
					break;
				} else {
					sb.append(c);
				}
			}
			return StringTool.emptyToNull(sb.toString());
		} else {
			return null;
		}
	}

	/**
	 * Same as {@link #setISODate(String, boolean)}.
	 *
	 * @param isoDate - the default ISO date which is to set
	 */
	@Override
	public void setISODate(String isoDate) {
		this.setISODate(isoDate, true);
	}

	/**
	 * Sets an ISO date into the document of this field.
	 *
	 * @param isoDate - the ISO date to set
	 * @param checkDateValues - whether the document checks the date values
	 */
	public void setISODate(String isoDate, boolean checkDateValues) {
		Document doc = getDocument();
		if (doc instanceof PreformatDateDocument) {
			((PreformatDateDocument) doc).setISODate(isoDate, checkDateValues);
		} else {
			setText(isoDate);
		}
	}

	@Override
	public Object getValueAt(int index) {
		if (index == 1) {
			return this.getISODate();
		} else
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
	}

	@Override
	protected boolean checkDate(String string) {
		try {
			new VisusDate(string);
			return true;
		} catch (Exception e) {
			logger.error("Exception occured " + e, e);
		}

		return false;
	}

	/**
	 * Prepares a regexp in which every unknown date position matches any digit.
	 */
	@Override
	public String getISODateRegExp() {
		// Every unknown position becomes \d, e.g. "2010-__-__" gives "2010-\d\d-\d\d". The result
		// is null if the text has no digit at all.
		String regexp = getSQLDateToken();
		StringBuffer sb = new StringBuffer(10);
		boolean digits = false;

		for (int i = 0; i < 10; i++) {
			char c = regexp.charAt(i);
			if (Character.isDigit(c)) {
				sb.append(c);
				digits = true;
			} else if (c == '-') {
				sb.append(c);
			} else {
				sb.append("\\d");
			}
		}

		if (digits) {
			return sb.toString();

		} else
			return null;
	}

	/**
	 * Completes the partial ISO date to a full one by using {@link SyncSimpleDateFormat}.
	 *
	 * @param last - true to fill missing parts with the last month or day, false for the first
	 * @return the completed ISO date as String
	 */
	public String getISODate(boolean last) {
		String textDate = this.getISODatePartial();
		if (textDate == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();

		int year = 0;
		int month = 0;
		int day = 0;

		StringBuffer sb = new StringBuffer(10);
		// Pads to 10 characters and turns unknown positions into '0', so "2010-05-" becomes
		// "2010-05-00", where day 00 means missing.
		for (int i = 0; i < 10; i++) {
			char charAt = '0';
			if (i < textDate.length()) {
				charAt = textDate.charAt(i);
			}
			if (!Character.isDigit(charAt) && charAt != '-') {
				sb.append('0');
			} else {
				sb.append(charAt);
			}
		}
		textDate = sb.toString();

		try {
			// A part that does not parse stays 0 and is treated as missing.
			year = Integer.valueOf(textDate.substring(0, 4)).intValue();
		} catch (Exception ex) {
			// no year
		}

		try {
			month = Integer.valueOf(textDate.substring(5, 7)).intValue();
		} catch (Exception ex) {
			// no month
		}

		try {
			day = Integer.valueOf(textDate.substring(8, 10)).intValue();
		} catch (Exception ex) {
			// no day
		}

		if (year == 0) {
			return null;
		}

		cal.set(Calendar.YEAR, year);
		if (month == 0) {
			if (last) {
				// Calendar months are 0-based, so 11 is December.
				cal.set(Calendar.MONTH, 11);
			} else {
				cal.set(Calendar.MONTH, 0);
			}
		} else {
			cal.set(Calendar.MONTH, month-1);
		}
		if (day == 0) {
			// The day is set to 1 before asking for the month's maximum. Otherwise, with today
			// being the 31st and February just set, the lenient calendar would roll over into
			// March. "2010" gives "2010-01-01", or "2010-12-31" when last is true.
			cal.set(Calendar.DATE, 1);
			if (last) {
				cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			}
		} else {
			// The calendar is lenient, so a day beyond the month's end rolls into the next month.
			cal.set(Calendar.DATE, day);
		}

		try {
			SyncSimpleDateFormat f = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy-MM-dd");
			return f.format(cal.getTime());
		} catch (Exception ex) {
			logger.error("Exception occured " + ex, ex);
		}
		return null;
	}

	/**
	 * Sets the current date as text in the DateTextField by using
	 * {@link DateUtils}.
	 */
	private final void setToday() {
		this.setISODate(addDay(new Date(), 0), false);
	}

	/**
	 * Sets the last day as text in the DateTextField by using
	 * {@link DateUtils}.
	 */
	private final void setYesterday() {
		this.setISODate(addDay(new Date(), -1), false);
	}

	/**
	 * Shifts the date of this field by the given number of days by using
	 * {@link #addDay(Date, int)}.
	 *
	 * @param amount
	 */
	final void setDay(int amount) {
		Date date = getDate();
		// If there is no usable date, the field is cleared.
		setISODate(date != null ? addDay(date, amount) : "", false);
	}

	/**
	 * Adds the given number of days to the date.
	 *
	 * @see DateUtils
	 *
	 * @param date
	 *          - date to set
	 * @param amount
	 * @return the edited date as ISO date
	 */
	final String addDay(Date date, int amount) {
		Calendar c = DateUtils.createDateWithoutTime(Calendar.getInstance());
		c.setTime(date);

		if (amount != 0) {
			c.add(Calendar.DATE, amount);
		}

		return DateUtils.isoDateSDF.format(c.getTime());
	}

	final Date getDate() {
		Document doc = this.getDocument();
		if (doc instanceof PreformatDateDocument) {
			String isoText = ((PreformatDateDocument)doc).getISOText();
			// A letter in the ISO text makes the current date the base, so plus or minus starts
			// from today.
			if (Pattern.matches(".*[a-zA-Z].*", isoText)) {
				return new Date();
			}
		}
		return getDate(getISODate());
	}

	final Date getDate(String isoDate) {
		Date date = null;

		try {
			// Null or unparseable input gives null; the exception is not reported.
			date = DateUtils.isoDateSDF.parse(isoDate);
		} catch (NullPointerException | ParseException e) {
		}

		return date;
	}
}
