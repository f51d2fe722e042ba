/*
 * Keeps the LO element creation and column metadata, but reads a value at a given index from the
 * element as a string with leading and trailing whitespace removed.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;

public class DicomDbTypeConverter_LO_Trim extends DicomDbTypeConverter_LO {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement, int)
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		if (dicomElement != null) {
			String [] val = dicomElement.getValues();
			// A null element, null values or an index past the end all give null.
			if (val != null && val.length > index) {
				// For example, "ABC  " is returned as "ABC".
				return val[index].trim();
			}
		}
		return null;
	}
}
