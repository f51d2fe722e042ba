/*
 * Converts ValueRepDT date-times to and from a CHAR column using one pattern-based formatter.
 * Unlike the date converters, it has no range text. getDicomElement parses the whole string as one
 * value, and getDbValue formats the value at the requested index.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

public class DateTimeDicomDbTypeConverter extends DefaultDicomDbTypeConverter
{
	/**
	 * Default pattern; its 21 characters set the column size.
	 */
	protected String pattern="yyyyMMddHHmmss.SSSSSS";
	protected SyncSimpleDateFormat dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	protected char separator = '/';
	
	public DateTimeDicomDbTypeConverter()
	{
	}
	
	public DateTimeDicomDbTypeConverter(String pattern)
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
	
	public String debug() {
		return pattern;
	}
	
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException
	{
		if (dicomElement == null) return null;

		ValueRepDT element = (ValueRepDT)dicomElement;
		Date[] val = (Date[])element.getElementObjects();
		if (val == null) return null;
		// An index past the last value, or a null entry, yields null; for example, two values with
		// index 2 return null.
		if (val.length > index)
		{
			synchronized(dateFormatter){
				if (val[index] != null)
					return dateFormatter.format(val[index]);
				else
					return null;
			}
		}
		return null;
	}

	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepDT element = null;
		try
		{
			// Null or empty text produces an element with only the tag; a ParseException becomes
			// an InvalidDataException that names the tag and value.
			if (dbObject == null || dbObject.equals(""))
				element = new ValueRepDT(getDicomTag());
			else
			{
				if (dbObject instanceof String)
				{
					element = new ValueRepDT(getDicomTag(), dateFormatter.parse((String)dbObject));
				} else
				{
					element = new ValueRepDT(getDicomTag(), (Date)dbObject);
				}
			}
			return element;
		} catch (ParseException e)
		{
			throw new InvalidDataException("Illegal Value for DateTime. Tag: "+getDicomTag()+" value: "+dbObject+" " + e, e);
		}
	}
}
