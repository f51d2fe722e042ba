package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

/**
 * This DicomDbTypeConverter uses the default pattern "ddMMyyyy" and a Dash ("-") as Separator for ranges.
 */
public class DateDicomDbTypeConverter_Range_DE extends DateDicomDbTypeConverter_Range
{
	/**
	 * Starts from the base "yyyy-MM-dd" setup and overrides it.
	 */
	public DateDicomDbTypeConverter_Range_DE()
	{
		super();
		this.pattern="ddMMyyyy";
		this.separator= '-';
		// Rebuilt because the field initializer used the old pattern.
		this.dateFormatter = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(pattern);
	}
}
