/*
 * Converts date elements between a ValueRepDA and a CHAR column, using one pattern-based formatter
 * in both directions. A single date is written as its formatted first value. A range is written as
 * start, separator and end, and an open bound is left out. getDicomElement reads that same text
 * back by splitting it at the first separator. Subclasses may replace pattern, separator and
 * formatter together in their constructor.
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

/**
 * Represents one DicomElement in a ValueRepDA, but only with a simple matching.
 * 
 */
public class DateDicomDbTypeConverter extends DefaultDicomDbTypeConverter
{
	/**
	 * Default pattern; the column size is its length, so yyyy-MM-dd gives 10.
	 */
	protected String pattern="yyyy-MM-dd";
	protected SyncSimpleDateFormat dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	/**
	 * Range separator; getDicomElement splits at its first occurrence, so it must not appear in a
	 * formatted date.
	 */
	protected char separator = '/';
	
	/**
	 * If no parameter is set, the pattern is "yyyy-MM-dd".
	 */
	public DateDicomDbTypeConverter()
	{
	}
	
	public DateDicomDbTypeConverter(String pattern)
	{
		this.pattern = pattern;
		// The formatter is rebuilt here because the field initializer built it for the default
		// pattern.
		dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	}

	public int getDicomColumnMetaDataType()
	{
		return Types.CHAR;
	}

	
	/**
	 * The pattern, used to create the SimpleDateFormat.
	 */
	public String getPattern() {
		return pattern;
	}

	public int getDicomColumnMetaDataSize()
	{
		return pattern.length();
	}
	
	public String debug() {
		return pattern;
	}
	
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException
	{
		if (dicomElement == null) return null;

		// The cast requires a ValueRepDA; the index argument is not used in this method.
		ValueRepDA element = (ValueRepDA)dicomElement;
		
		if (element.isRange() == false)
		{
			Date[] val = (Date[])dicomElement.getElementObjects();
			if (val == null) return null;
			// Only the first date is written, so for a multi-valued element just val[0] reaches
			// the column.
			if (val.length >= 1 && val[0] != null)
			{
				synchronized(dateFormatter){
					return dateFormatter.format(val[0]);
				}
			}
		} else {
			StringBuffer sb = null;
			// An open range keeps the separator as a marker: start 2020-01-01 with no end gives
			// 2020-01-01/, and end only gives /2020-01-01.
			if (element.hasRangeStart()){
				synchronized(dateFormatter)
				{
					sb = new StringBuffer(dateFormatter.format(element.getStart())
							              + separator);
				}
				if (element.hasRangeEnd()){
					sb.append(dateFormatter.format(element.getEnd()));
				}
			} else 
			{
				synchronized(dateFormatter)
				{
					sb = new StringBuffer(separator+dateFormatter.format(element.getEnd()));
				}
			}
			return sb.toString();
		}
		return null;
	}

	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepDA element = null;
		try
		{
			// Null or empty column text produces an element with only the tag set.
			if (dbObject == null || dbObject.equals(""))
				element = new ValueRepDA(getDicomTag());
			else
			{
				if (dbObject instanceof String)
				{
					String value = (String)dbObject;
					int index = value.indexOf(separator);
					if (index >= 0) {
						element = new ValueRepDA(getDicomTag());
						Date first = null;
						// A separator at index 0 means no start, and one at the last index means
						// no end, so that bound stays null.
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
