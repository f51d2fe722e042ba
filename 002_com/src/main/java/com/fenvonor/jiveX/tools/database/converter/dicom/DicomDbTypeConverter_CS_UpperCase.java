package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;

/**
 * Converter for ValueRepCS.<br>
 * This is a {@link DicomDbTypeConverter_CS} which returns all values upperCase 
 * instead of lowerCase and upperCase.
 *
 */
public class DicomDbTypeConverter_CS_UpperCase extends DicomDbTypeConverter_CS
{

	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException
	{
		Object o = super.getDbValue(dicomElement, index);
		// Only String results are upper-cased; null and other objects pass through. toUpperCase()
		// uses the JVM default locale.
		if (o instanceof String)
		{
			return ((String)o).toUpperCase();
		}
		else
			return o;
	}
	
	
}
