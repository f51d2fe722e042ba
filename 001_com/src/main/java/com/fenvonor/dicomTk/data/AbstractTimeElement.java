package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.util.Date;

/**
 * Stores date and time values as strings; subclasses define the string format through parseDate
 * and formatValue.
 */
public abstract class AbstractTimeElement extends StringElement {
	
	protected AbstractTimeElement(DicomTag tag) {
		super(tag);
	}
	
	@Override
	public Object[] getElementObjects() throws InvalidDataException {
		check();
		if(values == null) {
			return null;
		}
		Date[] dates = new Date[values.length];
		for(int i = 0; i < dates.length; i++) {
			// Values are trimmed before parsing, so padded strings still parse.
			dates[i] = parseDate(values[i].trim());
		}
		return dates;
	}
	
	@Override
	public final void setElementObjects(Object[] elementObjects) throws InvalidDataException, ClassCastException {
		// A null array clears all values and sets the multiplicity to 0.
		if(elementObjects == null) {
			isModified();
			values = null;
			valueMultiplication = 0;
			return;
		}
		// A String array is passed to the superclass unchanged. Other arrays may mix Date and
		// String entries.
		if(elementObjects instanceof String[]) {
			super.setElementObjects(elementObjects);
		} else if(elementObjects != null) {
			String[] newValues = new String[elementObjects.length];
			for(int i = 0; i < elementObjects.length; i++) {
				if(elementObjects[i] instanceof Date) {
					newValues[i] = formatValue((Date) elementObjects[i]);
				} else if(elementObjects[i] instanceof String) {
					newValues[i] = (String) elementObjects[i];
				} else {
					throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Date/String.");
				}
			}
			// Every entry is converted before this call, so an entry of another type throws before
			// any current value is replaced.
			setValues(newValues);
		}
	}
	
	/** Replaces current values with given value, multiplicity will be set to 1.
	* 
	* @param dateValue
	*            Date value to set
	* @see #setValue(Date, boolean)
	*/
	public void setValue(Date dateValue) {
		setValue(dateValue, false);
	}
	
	/** Replaces current values with given value, multiplicity will be set to 1.
	* 
	* @param dateValue
	*            date/time value to set, null clears all values
	* @param keepSeconds
	*            if true, the value is formatted with the time format (HHmmss.SSS), otherwise with {@link #formatValue(Date)}
	*/
	public void setValue(Date dateValue, boolean keepSeconds) {
		if(dateValue == null) {
			values = null;
			valueMultiplication = 0;
		} else {
			values = new String[1];
			if(keepSeconds) {
				// Uses the shared HHmmss.SSS format whatever format the subclass defines.
				values[0] = formatTime(dateValue);
			} else {
				values[0] = formatValue(dateValue);
			}
			valueMultiplication = 1;
		}
		isModified();
	}
	
	/** Returns the time as String (HHmmss.SSS), or an empty string if the value is null */
	public String formatTime(Date dateValue) {
		if(dateValue != null) {
			return timeFormat.format(dateValue);
		} else {
			return "";
		}
	}
	
	
	/** Defines a time range for date/time etc. elements. */
	public void setRange(String start, String end) throws InvalidDataException {
		checkValue(start);
		checkValue(end);
		// The whole range is kept as one value. For example, start "0800" and end null give
		// "0800-", and two nulls give "-".
		values = new String[1];
		values[0] = "";
		if(start != null)
			values[0] = start;
		values[0] += RANGE_SEPARATOR;
		if(end != null)
			values[0] += end;
		valueMultiplication = 1;
	}
	
	/**
	 * Defines a time range for date elements from the first values of the given elements.
	 * 
	 * @param start
	 *            start value of range, may be null
	 * @param end
	 *            end value of range, may be null
	 */
	public void setRange(AbstractTimeElement start, AbstractTimeElement end) throws InvalidDataException, InvalidValueIndexException {
		Date startDate = null;
		Date endDate = null;
		// A null element leaves that end of the range open. A missing first value is rethrown as
		// InvalidDataException.
		try {
			if(start != null)
				startDate = start.getValueAsDate(0);
		} catch(NoValidValueIndexException ex) {
			throw new InvalidDataException("Invalid Value. ", ex);
		}
		try {
			if(end != null)
				endDate = end.getValueAsDate(0);
		} catch(NoValidValueIndexException ex) {
			throw new InvalidDataException("Invalid Value. ", ex);
		}
		setRange(startDate, endDate);
	}
	
	/**
	 * Defines a date range.
	 * 
	 * @param start
	 *            start value of range
	 * @param end
	 *            end value of range
	 */
	public void setRange(Date start, Date end) {
		values = new String[1];
		values[0] = formatValue(start) + RANGE_SEPARATOR + formatValue(end);
		valueMultiplication = 1;
	}
	
	/** Returns true if this time contains a range */
	public boolean isRangeValue() {
		// This is a range only if there is exactly one value and it contains the separator.
		if(values == null || values.length != 1 || values[0] == null)
			return false;
		if(values[0].indexOf(RANGE_SEPARATOR) == -1)
			return false;
		else
			return true;
	}
	
	/** Returns true if this range has a defined begin-tag */
	public boolean hasStartValue() {
		if(!isRangeValue())
			return false;
		// If the separator comes first, as in "-0800", the range has no start value.
		if(values[0].trim().indexOf(RANGE_SEPARATOR) > 0)
			return true;
		else
			return false;
	}
	
	/** Returns true if this range has a defined end-tag */
	public boolean hasEndValue() {
		if(!isRangeValue())
			return false;
		// For "0800-", the separator is at index 4 and the length is 5, so there is no end value.
		if(values[0].trim().indexOf(RANGE_SEPARATOR) + 1 < values[0].trim().length())
			return true;
		else
			return false;
	}
	
	/**
	 * Separates start and end inside a single range value.
	 */
	protected static final char RANGE_SEPARATOR = '-';
	
	/** Returns the begin-tag of this range as string */
	public String getStartString() {
		if(hasStartValue())
			return values[0].substring(0, values[0].indexOf(RANGE_SEPARATOR));
		else
			return null;
	}
	
	/** Returns the end-tag of this range as string */
	public String getEndString() {
		if(hasEndValue())
			return values[0].substring(values[0].indexOf(RANGE_SEPARATOR) + 1, values[0].length());
		else
			return null;
	}
	
	/**
	 * Returns the value at the given index as date.
	 * 
	 * @param i
	 *            value index
	 * @return date value or null
	 */
	public final Date getDateValue(int i) throws InvalidDataException {
		// Returns null when there are no values or the slot is null. An index outside the array
		// throws.
		if(values == null || values[i] == null) {
			return null;
		} else {
			return parseDate(values[i]);
		}
	}

	/** Returns the begin-tag of this range as date */
	public Date getStartDate() throws InvalidDataException {
		// getStartString gives null when there is no start, and null is then passed to parseDate.
		return parseDate(getStartString());
	}

	/** Returns an element with the range begin tag */
	public abstract AbstractTimeElement getStartElement() throws InvalidDataException;

	/** Returns an element with the range end tag */
	public abstract AbstractTimeElement getEndElement() throws InvalidDataException;

	/** Returns the end-tag of this range as date */
	public Date getEndDate() throws InvalidDataException {
		return parseDate(getEndString());
	}
	
	/**
	 * Time format used by {@link #formatTime(Date)}.
	 */
	protected static SyncSimpleDateFormat timeFormat = SyncSimpleDateFormatCache.getInstance("HHmmss.SSS");

	/**
	 * Parses a date value from a string.
	 */
	protected abstract Date parseDate(String dateValue) throws InvalidDataException;

	/**
	 * Wildcard matching is disallowed here.
	 */
	@Override
	public boolean canUseWildcardMatching() {
		return false;
	}
	
	public abstract String formatValue(Date dateValue);
}
