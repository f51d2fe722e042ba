/*
 * Time converter whose constructor sets the range separator to '-'.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

public class TimeDicomDbTypeConverter_DE extends TimeDicomDbTypeConverter {
	
	public TimeDicomDbTypeConverter_DE() {
		separator = '-';
	}
}
