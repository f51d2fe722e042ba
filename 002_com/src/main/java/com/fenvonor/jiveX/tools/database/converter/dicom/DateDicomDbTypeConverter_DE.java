package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

/**
 * This DicomDbTypeConverter uses the default pattern "ddMMyyyy" and a Dash ("-") as Separator for ranges.
 */
public class DateDicomDbTypeConverter_DE extends DateDicomDbTypeConverter
{
	public DateDicomDbTypeConverter_DE()
	{
		// The base constructor first builds the "yyyy-MM-dd" formatter; it is replaced below.
		super();
		this.pattern="ddMMyyyy";
		this.separator= '-';
		// Must be rebuilt after the pattern changes. Column width becomes 8.
		this.dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	}
}
