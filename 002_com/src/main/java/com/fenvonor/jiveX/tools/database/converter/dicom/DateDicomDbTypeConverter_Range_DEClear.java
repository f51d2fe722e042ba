package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

/**
 * This DateDbTypeConverter reduces a range matching in the dicom header to a single value.<br>
 * 
 * An open range returns its one bound, a closed range with equal start and end returns that value,
 * a closed range with different values returns null.<br>
 *  
 * E.g. 01011970-01121970 returns null, 01011970-01011970 returns "01011970", 01011970-
 * returns "01011970" and -01011970 returns "01011970".
 */
public class DateDicomDbTypeConverter_Range_DEClear extends DefaultDicomDbTypeConverter
{
	protected String pattern="yyyy-MM-dd";
	protected SyncSimpleDateFormat dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	/**
	 * The no-argument constructor changes this to '-'. The pattern constructor keeps '/'.
	 */
	protected char separator = '/';
	
	/**
	 * The Pattern is set to "ddMMyyyy" and the separator to '-'.
	 */
	public DateDicomDbTypeConverter_Range_DEClear()
	{
		this.pattern="ddMMyyyy";
		this.separator= '-';
		// Rebuilt because the field initializer used "yyyy-MM-dd".
		this.dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	}
	
	/**
	 * Keeps '/' as the range separator, so a pattern containing '/' would make single dates look
	 * like ranges.
	 */
	public DateDicomDbTypeConverter_Range_DEClear(String pattern)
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

	/**
	 * Only this one-argument form is overridden; getDbValue(element, index) still runs the base
	 * class logic without range reduction.
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException
	{
		if (dicomElement == null) return null;

		ValueRepDA element = (ValueRepDA)dicomElement;
		
		// A single date is returned as a plain String; a reduced range is returned as a String[1].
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
			// Both bounds are formatted first, then reduced to one value or rejected.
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
			
			// An open start keeps the end. If neither bound is set, the result is {null}.
			if (returnValue[0] == null) {
				String h = returnValue[1];
				returnValue = new String[1];
				returnValue[0] = h;
			} else if (returnValue[1] == null) {
				String h = returnValue[0];
				returnValue = new String[1];
				returnValue[0] = h;
			} else if (returnValue[0].equals(returnValue[1])){
				String h = returnValue[0];
				returnValue = new String[1];
				returnValue[0] = h;
			} else 
				return null; // return null if the range matching is not clear.
			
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
					// Parsing accepts the same range syntax it later reduces, e.g. "01011970-"
					// gives an open-ended range.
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
