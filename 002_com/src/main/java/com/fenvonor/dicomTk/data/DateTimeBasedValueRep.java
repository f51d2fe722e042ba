package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Date;

/**
 * Represents a Dicom-Element with String-Values for Date, Time and DateTime
 * @see com.fenvonor.dicomTk.DicomElement
 */
public abstract class DateTimeBasedValueRep extends StringBasedValueRep
{

	/**
	 * SimpleDateformat for time values with fractional seconds
	 */
	protected static SyncSimpleDateFormat formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("HHmmss.SSS");

	/**
	 * Seperator between range start and end
	 */
	protected static final char rangeSeperator = '-';


	/**
	 * Creates a Dicom-Element with tag
	 * @param tag - Dicom-Tag
	 * @see com.fenvonor.dicomTk.DicomElement
	 */
	protected DateTimeBasedValueRep(final DicomTag tag) {
		super(tag);
	}

	/**
	 * Gets the objects this element contains/represents
	 * @return array of the objects
	 * @throws com.fenvonor.dicomTk.InvalidDataException
	 * @see com.fenvonor.dicomTk.DicomElement#getElementObjects()
	 */
	@Override
	public Object[] getElementObjects() throws InvalidDataException
	{
		this.check();

		if (this.value == null)
		{
			return null;
		}

		Date[] returnValue = new Date[this.value.length];

		for (int i = 0; i < returnValue.length; i++)
		{
			// Each value is trimmed before parsing, and the result keeps the same count and order
			// as the stored values.
			returnValue[i] = parse(this.value[i].trim());
		}

		return returnValue;
	}

	/**
	 * Sets a String[] as values for this element
	 * @param newValue String[] with the content strings.
	 * @see #setValues(String[])
	 * @see com.fenvonor.dicomTk.data.StringBasedValueRep#setElementObjects(Object[])
	 * @throws com.fenvonor.dicomTk.InvalidDataException - if newValue contains invalid data
	 * @see com.fenvonor.dicomTk.DicomElement#setElementObjects(Object[])
	 */
	@Override
	public final void setElementObjects(Object[] newValue) throws InvalidDataException, ClassCastException
	{
		if (newValue == null)
		{
			this.isModified();
			this.value = null;
			this.valueMultiplication = 0;
		}

		// A null newValue was already cleared above and fails both tests below, so nothing else
		// runs for it.
		if (newValue instanceof String[])
		{
			super.setElementObjects(newValue);
		}
		else
		if( newValue != null )
		{
			//Otherwise it could be an array of Date
			String[] newIntValue = new String[newValue.length];

			// Date and String elements may be mixed. Any other type throws before setValues is
			// reached, so the current values stay unchanged.
			for( int i = 0; i < newValue.length; i++ )
			{
				if (newValue[i] instanceof Date)
				{
					// Dates go through getStringFromDate, the same form setValueAsDate(date)
					// writes when fractional seconds are not requested.
					newIntValue[i] = getStringFromDate( (Date) newValue[i] );
				}
				else if(newValue[i] instanceof String )
				{
					newIntValue[i] = (String)newValue[i];
				}
				else
				{
					throw new ClassCastException( "Invalid Class for setElementObjects(). Awaiting Date/String." );
				}
			}

			this.setValues( newIntValue );
		}
	}

	/**
	 * Set simple value to be date
	 * @param date - value
	 */
	public void setValueAsDate(Date date)
	{
		setValueAsDate(date, false);
	}

	/**
	 * Set simple value to be date
	 * @param date - value
	 * @param showMillis - whether the value includes fractional seconds
	 */
	public void setValueAsDate(Date date, boolean showMillis)
	{
		if (date != null)
		{
			this.value = new String[1];

			if (showMillis)
			{
				this.value[0] =  getStringFromDateWithMillis(date);
			}
			else
			{
				this.value[0] =  getStringFromDate(date);
			}

			this.valueMultiplication = 1;
		}
		else
		{
			this.value = null;
			this.valueMultiplication = 0;
		}

		// Both branches mark the element modified, and a null date leaves it with no values.
		this.isModified();
	}

	/**
	 * Get the String from the given date, formatted with {@link #formater}.
	 * Fractional seconds are included.
	 * @param date - date to create a string form
	 * @return the string, or an empty string if date is null
	 */
	public String getStringFromDateWithMillis(Date date)
	{
		if (date == null)
		{
			return "";
		}

		return formater.format(date);
	}

	/**
	 * Set RANGE for DICOM Element with {@value #rangeSeperator}.\n
	 * Can be Range Start - Range End\n
	 * Can be prefixed by separator for open range (- End)\n
	 * Can be postfixed by separator for open range (Start -)\n
	 *
	 * Null values will set as empty values\n
	 * Example:\n Range - "20040101-20040131"\n
	 * Example (check before 2004-01-01) - "-20040101"\n
	 * Example (check only start time 2004-01-01) - "20040101-"\n
	 * @param start - Range Start
	 * @param end - Range End
	 * @throws com.fenvonor.dicomTk.InvalidDataException - if start or end value is invalid or not allowed for this type
	 */
	public void setRangeMatching(String start, String end) throws InvalidDataException
	{
		// Both parts are checked before value is touched, so an invalid part leaves the element
		// unchanged.
		this.checkCharacters(start);
		this.checkCharacters(end);

		this.value = new String[1];
		this.value[0] =  "";

		if (start != null)
		{
			this.value[0] += start;
		}

		// The separator is always written. Start only gives "20040101-", end only gives
		// "-20040101", and both null gives just "-".
		this.value[0] += "-";

		if (end != null)
		{
			this.value[0] += end;
		}

		this.valueMultiplication = 1;
	}

	/**
	 * Set matching range for DICOM element. Can be Range Start - Range End
	 * Null values will set as empty values
	 *
	 * @param start - Range Start
	 * @param end - Range End
	 */
	public void setRangeMatching(DateTimeBasedValueRep start, DateTimeBasedValueRep end) throws InvalidDataException, InvalidValueIndexException
	{
		Date s = null;
		Date e = null;

		try
		{
			// Only the first value of each element is used. A missing first value is rethrown as
			// InvalidDataException.
			if (start != null)
				s = start.getValueAsDate(0);
		} catch (NoValidValueIndexException ex)
		{
			throw new InvalidDataException("Invalid Value. ", ex);
		}

		try
		{
			if (end != null)
				e = end.getValueAsDate(0);
		} catch (NoValidValueIndexException ex)
		{
			throw new InvalidDataException("Invalid Value. ", ex);
		}

		this.setRangeMatching(s, e);
	}

	/**
	 * Set matching for Dicom range. Can be Range Start - Range End
	 * Null values will set as empty values
	 *
	 * @param start - Range Start
	 * @param end - Range End
	 */
	public void setRangeMatching(Date start, Date end)
	{
		this.value = new String[1];
		this.value[0] = getStringFromDate(start) + '-' + getStringFromDate(end);

		this.valueMultiplication = 1;
	}

	/**
	 * Gets Dicom range
	 *
	 * @return true if range
	 */
	public boolean isRange()
	{
		// Only a single-valued element can be a range, and any '-' in its one value makes it one.
		if (this.value != null && this.value.length == 1 && this.value[0] != null)
		{
			if (this.value[0].indexOf('-') != -1)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Check if range has range start
	 *
	 * @return true if the range has a start
	 */
	public boolean hasRangeStart()
	{
		if (!this.isRange())
		{
			return false;
		}

		// An index above 0 means text comes before the separator. "-20040101" gives 0, so it has
		// no start, while "20040101-" gives 8.
		if (this.value[0].trim().indexOf('-') > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Check if range has range end
	 *
	 * @return true if the range has an end
	 */
	public boolean hasRangeEnd()
	{
		if (!this.isRange())
		{
			return false;
		}

		// Some text must follow the separator. For "20040101-" the index is 8 and the length 9, so
		// 9 < 9 fails and there is no end.
		if ((this.value[0].trim().indexOf('-'))+1 <  this.value[0].trim().length())
		{
			return true;
		}

		return false;
	}

	/**
	 * Get range start
	 *
	 * @return the range start, or null if there is none
	 */
	public String getRangeStart()
	{
		if (this.hasRangeStart())
		{
			return this.value[0].substring(0, this.value[0].indexOf('-'));
		}

		return null;
	}

	/**
	 * Get range end
	 *
	 * @return the range end, or null if there is none
	 */
	public String getRangeEnd()
	{
		if (this.hasRangeEnd())
		{
			return this.value[0].substring((this.value[0].indexOf('-')) +1, this.value[0].length());
		}

		return null;
	}


	/**
	 * Get the date from the index. Each element can include many values. Each value represents a date.
	 * @param index - index of the value array
	 * @return Date for the value
	 * @throws InvalidDataException - if there isn't a valid value it throws an exception
	 */
	public final Date getDate(final int index) throws InvalidDataException
	{
		// index must lie within the stored values. Unlike getElementObjects, this parses the value
		// without trimming it.
		if ((this.value == null) || (this.value[index] == null))
		{
			return null;
		}

		return parse(this.value[index]);
	}

	/**
	 * Get range start as date if any
	 *
	 * @return the parsed range start
	 */
	public Date getStart() throws InvalidDataException
	{
		// When there is no range start, parse receives null, and what that returns is up to the
		// subclass.
		return parse(getRangeStart());
	}

	/**
	 * Get range start date element
	 *
	 * @return element holding the range start
	 */
	abstract public DateTimeBasedValueRep getStartRangeDicomElement() throws InvalidDataException;

	/**
	 * Get range end date element
	 *
	 * @return element holding the range end
	 */
	abstract public DateTimeBasedValueRep getEndRangeDicomElement() throws InvalidDataException;

	/**
	 * Get range end as date if any
	 *
	 * @return the parsed range end
	 */
	public Date getEnd() throws InvalidDataException
	{
		// As in getStart, a range without an end hands null to parse.
		return parse(getRangeEnd());
	}

	/**
	 * Parse date
	 * @param value - string to parse
	 * @return the parsed date
	 */
	protected abstract Date parse(String value) throws InvalidDataException;

	/**
	 * Wildcard matching is not supported for date and time values.
	 * @return 	false
	 * @see com.fenvonor.dicomTk.data.StringBasedValueRep#canUseWildcardMatching()
	 */
	@Override
	public boolean canUseWildcardMatching()
	{
		return false;
	}

	/**
	 * Get the String from the given date.
	 * @param date - date to create a string form
	 * @return the string
	 */
	public abstract String getStringFromDate(Date date);
}
