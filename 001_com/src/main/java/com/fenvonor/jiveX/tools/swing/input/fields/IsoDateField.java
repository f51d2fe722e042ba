/*
 * Concrete date field that works in ISO yyyy-MM-dd text. When the document is a
 * PreformatDateDocument, its ISO text is read and written through it; otherwise the plain text is
 * used. Keys T and Y set today and yesterday, and + or - without Ctrl move the shown date by one
 * day; that key handler is added in the constructor and then follows setRequired. The masked text,
 * where each char other than a digit or '-' becomes '_', feeds toIsoDate, getMask and the
 * inherited checks, while getDateBound widens a partial entry to the first or last day of its year
 * or month.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.PreformatDateDocument;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.text.VisusDate;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.swing.text.Document;

public class IsoDateField extends DateInputField {

	private static final long	serialVersionUID	= 1L;

	private class DateKeyAdapter extends KeyAdapter {
		public final void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {

				case KeyEvent.VK_T:
					setToday();
					break;

				case KeyEvent.VK_Y:
					setYesterday();
					break;

				case KeyEvent.VK_PLUS:
					// With Ctrl held the key is ignored and the date stays as it is.
					if (!e.isControlDown()) {
						shiftDate(1);
					}
					break;

				case KeyEvent.VK_MINUS:
					if (!e.isControlDown()) {
						shiftDate(-1);
					}
					break;
			}
		}
	}

	private final static Logger	log				= LoggerFactory.getInstance("jx.browser");

	private DateKeyAdapter		keyHandler			= new DateKeyAdapter();

	public IsoDateField() {
		super(12);
		addKeyListener(keyHandler);
	}

	@Override
	public void setRequired(boolean val) {
		super.setRequired(val);
		// Checking membership first avoids adding the handler twice or removing one that is
		// absent, so the shortcuts work exactly while the field is required.
		boolean contained = Arrays.asList(getKeyListeners()).contains(keyHandler);
		if (val && !contained) {
			this.addKeyListener(keyHandler);
		}
		else if (!val && contained) {
			this.removeKeyListener(keyHandler);
		}
	}

	@Override
	public String getMaskedText() {
		Document doc = this.getDocument();
		String rawText = null;
		if (doc instanceof PreformatDateDocument) {
			PreformatDateDocument pfdd = (PreformatDateDocument) doc;
			rawText = pfdd.getISOText();
		}
		else {
			rawText = this.getText();
		}
		// Null or empty source text yields a null mask; otherwise "12a4" becomes "12_4".
		if (rawText == null || rawText.equals("")) {
			return null;
		}
		StringBuffer result = new StringBuffer(rawText.length());
		for (int i = 0; i < rawText.length(); i++) {
			char ch = rawText.charAt(i);
			if (Character.isDigit(ch) || ch == '-') {
				result.append(ch);
			}
			else {
				result.append('_');
			}
		}
		return result.toString();
	}

	public String toIsoDate() {
		String text = null;

		try {
			if (this.getText() == null) {
				return null;
			}

			if (this.getText().equals("")) {
				return null;
			}
			// A blank "__" pair, such as a missing day, becomes "01"; any remaining single '_'
			// then becomes '0', so "12_4" turns into "1204".
			text = StringTool.replaceString(this.getMaskedText(), "__", "01"); // workaround
			// if day is
			// not specified

			text = text.replace('_', '0');
			// Any exception on the way, a null mask included, is logged below and null is
			// returned.
			return SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd").format((new VisusDate(text)).getDate());
		}
		catch (Exception exc) {
			log.error("Exception occured " + exc, exc);
		}

		return null;
	}

	/**
	 * returns the leading digits and '-' characters of a ten character date
	 */
	public String getRawDateText() {
		Document doc = this.getDocument();
		String rawText = null;
		if (doc instanceof PreformatDateDocument) {
			PreformatDateDocument pfdd = (PreformatDateDocument) doc;
			rawText = pfdd.getISOText();
		}
		// Only a ten-char ISO text from a PreformatDateDocument is read, so a plain document
		// always gives null.
		if (rawText == null || rawText.length() != 10) {
			return null;
		}
		StringBuffer result = new StringBuffer(10);
		// Copying stops at the first char that is neither a digit nor '-', so "12-3_" keeps
		// "12-3"; an empty prefix becomes null.
		for (int i = 0; i < 10; i++) {
			char ch = rawText.charAt(i);
			if (Character.isDigit(ch) || ch == '-') {
				result.append(ch);
			}
			else {
				break;
			}
		}

		return StringTool.emptyToNull(result.toString());
	}

	@Override
	public void setMaskedText(String newValue) {
		this.setDateValue(newValue, true);
	}

	public void setDateValue(String newValue, boolean focus) {
		Document doc = this.getDocument();
		if (doc instanceof PreformatDateDocument) {
			PreformatDateDocument dpdd = (PreformatDateDocument) doc;
			// The focus flag goes to the document: setMaskedText passes true, the shortcut keys
			// pass false.
			dpdd.setISODate(newValue, focus);
		}
		else {
			this.setText(newValue);
		}
	}

	@Override
	public Object getValue(int index) {
		if (index == 1) {
			// Gives the normalised ISO date, or null, instead of the raw text.
			return this.toIsoDate();
		}
		else {
			throw new IndexOutOfBoundsException("IllegalValue for index: " + index);
		}
	}

	@Override
	protected boolean isParsable(String text) {

		try {
			// Parsable means the VisusDate constructor accepts the text; a rejection is logged.
			new VisusDate(text);
			return true;
		}
		catch (Exception exc) {
			log.error("Exception occured " + exc, exc);
		}

		return false;
	}

	// get the actual mask
	// return null if no date was entered
	@Override
	public String getMask() {
		// Needs a mask of at least ten chars: a null or shorter mask fails with an exception.
		String actualMaskedDate = this.getMaskedText();
		StringBuffer result = new StringBuffer(10);
		boolean userEntry = false;
		// Each blank position becomes the regex "\d", so a leading "12__" yields "12\d\d"; without
		// any digit the result is null.
		for (int i = 0; i < 10; i++) {
			char ch = actualMaskedDate.charAt(i);
			// a digit was entered
			if (Character.isDigit(ch)) {
				result.append(ch);
				userEntry = true;
			}
			// if '-' leave as it is
			else if (ch == '-') {
				result.append(ch);
			}
			// no value entered
			else {
				result.append("\\d");
			}
		}
		// nothing was entered
		if (!userEntry) {
			return null;
		}
		return result.toString();
	}

	// completes a missing month/day with the lower bound, or with the upper bound if future is set
	public String getDateBound(boolean future) {
		String actualDate = this.getRawDateText();
		if (actualDate == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();

		int year = 0;
		int month = 0;
		int day = 0;
		// fill with 0's to a 10 chars length Date
		StringBuffer result = new StringBuffer(10);
		// The prefix is padded with '0' to ten chars: a four-digit year alone gives month and day
		// "00", which are then filled from the bound.
		for (int i = 0; i < 10; i++) {
			char ch = '0';
			if (i < actualDate.length()) {
				ch = actualDate.charAt(i);
			}
			if (Character.isDigit(ch) || ch == '-') {
				result.append(ch);
			}
			else {
				result.append('0');
			}
		}
		String actualDateBound = result.toString();
		// extract year/month/day value
		try {
			// A slice that is not a number falls back to 0, which then means "not entered".
			year = Integer.valueOf(actualDateBound.substring(0, 4));
		}
		catch (Exception exc) {
			year = 0;
		}
		try {
			month = Integer.valueOf(actualDateBound.substring(5, 7));
		}
		catch (Exception exc) {
			month = 0;
		}
		try {
			day = Integer.valueOf(actualDateBound.substring(8, 10));
		}
		catch (Exception exc) {
			day = 0;
		}
		// if no year was entered, return null
		if (year == 0) {
			return null;
		}
		// year value was entered
		cal.set(Calendar.YEAR, year);
		// month was entered
		if (month != 0) {
			// Calendar months are zero-based, hence the minus one.
			cal.set(Calendar.MONTH, month - 1);
		}
		// no month was entered
		else {
			// use first bound month value
			if (!future) {
				cal.set(Calendar.MONTH, 0);
			}
			// use last bound month value
			else {
				cal.set(Calendar.MONTH, 11);
			}
		}
		// day was entered
		if (day != 0) {
			// Calendar is lenient by default, so a day beyond the month's length rolls into the
			// next month.
			cal.set(Calendar.DAY_OF_MONTH, day);
		}
		// no day was entered
		else {
			// use first bound day value
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// use last bound day value
			if (future) {
				// Day 1 was set just before so the maximum is taken for the chosen month, not one
				// shifted by today's day number; a year-only entry thus ends on the last day of
				// December.
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		}
		try {
			// The time of day comes from now but is dropped by the date-only pattern.
			return SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd").format(cal.getTime());

		}
		catch (Exception exc) {
			log.error("Exception occured " + exc, exc);
		}
		return null;

	}

	private final void setToday() {
		setDateValue(formatDayOffset(new Date(), 0), false);
	}

	private final void setYesterday() {
		setDateValue(formatDayOffset(new Date(), -1), false);
	}

	final void shiftDate(int days) {
		Date origin = getDateFromText();
		// Without a readable date, the shift clears the field to "".
		String txt = origin != null ? formatDayOffset(origin, days) : "";
		setDateValue(txt, false);
	}

	final String formatDayOffset(Date from, int offset) {
		Calendar cal = DateUtils.createDateWithoutTime(Calendar.getInstance());
		cal.setTime(from);
		if (offset != 0) {
			// The offset is added in calendar days, so month and year ends roll over.
			cal.add(Calendar.DAY_OF_MONTH, offset);
		}

		return DateUtils.isoDateSDF.format(cal.getTime());
	}

	final Date getDateFromText() {
		Date result = null;
		Document doc = this.getDocument();
		if (doc instanceof PreformatDateDocument) {
			PreformatDateDocument pfdd = (PreformatDateDocument) doc;
			String isoDate = pfdd.getISOText();
			// if a month name was entered
			if (Pattern.matches(".*[a-zA-Z].*", isoDate)) {
				result = new Date();
			}
		}
		if (result == null) {
			String isoDate = toIsoDate();
			// Otherwise the text is normalised by toIsoDate and parsed; null or unparsable input
			// gives null.
			result = parseIsoDate(isoDate);
		}
		return result;

	}

	final Date parseIsoDate(String isoDate) {
		Date result = null;
		try {
			// A null string and an unparsable one both end as a null result.
			result = DateUtils.isoDateSDF.parse(isoDate);
		}
		catch (NullPointerException npe) {
			// result = null
		}
		catch (ParseException pe) {
			// result = null
		}
		return result;
	}
}
