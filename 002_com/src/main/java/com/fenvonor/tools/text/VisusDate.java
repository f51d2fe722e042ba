package com.fenvonor.tools.text;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time read from the date and time texts of the input fields: ISO, DICOM, MySQL and German dates,
 * date-times and times of day. Reading is strict: a text in none of the known forms, or with an impossible day or
 * time (e.g. "2010-02-30"), is rejected, so constructing a VisusDate also checks a text.
 */
public class VisusDate
{
	/** The known forms, longer ones before their prefixes. */
	private static final String[] PATTERNS = {
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd HH:mm",
		"yyyyMMddHHmmss",
		"dd.MM.yyyy HH:mm:ss",
		"dd.MM.yyyy HH:mm",
		"yyyy-MM-dd",
		"yyyyMMdd",
		"dd.MM.yyyy",
		"HH:mm:ss",
		"HH:mm",
		"HHmmss",
		"HHmm"
	};

	private final Date date;

	/**
	 * The current point in time.
	 */
	public VisusDate()
	{
		this.date = new Date();
	}

	/**
	 * @param text a date, date-time or time text in one of the known forms
	 * @throws IllegalArgumentException if the text is in none of the known forms or names no valid date or time
	 */
	public VisusDate(String text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException("No date given");
		}
		String trimmed = text.trim();
		for (String pattern : PATTERNS)
		{
			if (pattern.replace("'", "").length() != trimmed.length())
			{
				continue;
			}
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date parsed = format.parse(trimmed, position);
			if (parsed != null && position.getIndex() == trimmed.length())
			{
				this.date = parsed;
				return;
			}
		}
		throw new IllegalArgumentException("Not a valid date: '" + text + "'");
	}

	/**
	 * @return the point in time
	 */
	public Date getDate()
	{
		return this.date;
	}

	@Override
	public String toString()
	{
		return this.date.toString();
	}
}
