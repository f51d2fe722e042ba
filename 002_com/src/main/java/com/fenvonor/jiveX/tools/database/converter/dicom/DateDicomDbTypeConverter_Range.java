/*
 * Converts ValueRepDA dates to and from pattern-formatted text like DateDicomDbTypeConverter, with
 * the same range parsing in getDicomElement. getDbValue differs: it hands a range to the database
 * as a two-slot String array of start and end instead of one joined string. A plain date is still
 * returned as a single formatted String, so callers must handle both result types.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

public class DateDicomDbTypeConverter_Range extends DefaultDicomDbTypeConverter
{
	/**
	 * Column size is the pattern length, 10 for the default yyyy-MM-dd.
	 */
	protected String pattern="yyyy-MM-dd";
	protected SyncSimpleDateFormat dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	protected char separator = '/';
	
	/**
	 * If no parameter is set, the pattern is "yyyy-MM-dd".
	 */
	public DateDicomDbTypeConverter_Range()
	{
	}
	
	public DateDicomDbTypeConverter_Range(String pattern)
	{
		this.pattern = pattern;
		dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	}

	public int getDicomColumnMetaDataType()
	{
		return Types.CHAR;
	}

	public int getDicomColumnMetaDataSize()
	{
		return pattern.length();
	}

	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException
	{
		if (dicomElement == null) return null;

		ValueRepDA element = (ValueRepDA)dicomElement;
		
		// The index argument is ignored; a non-range element yields only its first date,
		// formatted.
		if (element.isRange() == false)
		{
			Date[] val = (Date[])dicomElement.getElementObjects();
			if (val == null) return null;
			if (val.length >= 1)
			{
				synchronized(dateFormatter){
					return dateFormatter.format(val[0]);
				}
			}
		} else {
			// Slot 0 holds the start and slot 1 the end; an open bound leaves its slot null, so
			// 2020-01-01/ maps to {"2020-01-01", null}.
			String[] returnValue = new String[2];
			if (element.hasRangeStart())
			{
				synchronized(dateFormatter)
				{
					returnValue[0] = dateFormatter.format(element.getStart());
				}
			}
			if (element.hasRangeEnd()){
				synchronized(dateFormatter){
					returnValue[1] = dateFormatter.format(element.getEnd());
				}
			}
			return returnValue;		
		}
		return null;
	}

	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepDA element = null;
		try
		{
			if (dbObject == null || dbObject.equals(""))
				element = new ValueRepDA(getDicomTag());
			else
			{
				if (dbObject instanceof String)
				{
					String value = (String)dbObject;
					// Text is split at the first separator; a leading or trailing separator leaves
					// the start or end date null for an open range.
					int index = value.indexOf(separator);
					if (index >= 0) {
						element = new ValueRepDA(getDicomTag());
						Date first = null;
						if (index != 0){
							synchronized(dateFormatter) {
							// The start is read from the beginning up to the separator.
							first = dateFormatter.parse(value.substring(0, index));
							}
						}
						Date last = null;
						if (index != value.length()-1) {
							synchronized(dateFormatter){
							last = dateFormatter.parse(value.substring(index + 1));
							}
						}
						element.setRangeMatching(first, last);
					}
					else element = new ValueRepDA(getDicomTag(), dateFormatter.parse((String)dbObject));
				} else
				{
					// Any value that is not a String must be a Date, otherwise this cast throws.
					element = new ValueRepDA(getDicomTag(), (Date)dbObject);
				}
			}
			return element;
		} catch (ParseException e)
		{
			throw new InvalidDataException("Illegal Value for Date. Tag: "+getDicomTag()+" value: "+dbObject+" " + e, e);
		}
	}

}
