/*
 * Converts a database value into a DICOM SH element by handing the stored object to a new
 * ValueRepSH under this converter's tag, and describes the column as a VARCHAR of size 16.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSH;

public class DicomDbTypeConverter_SH extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepSH element = new ValueRepSH(getDicomTag());
		if (!checkDicomTag) {
			// When the inherited checkDicomTag flag is false, value checking is switched off
			// before setElementObject runs, so the setting is already in effect for that call.
			element.setCheckValuesEnabled(false);
		}
		element.setElementObject(dbObject);
		return element;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataType()
	 */
	@Override
	public int getDicomColumnMetaDataType() {
		return Types.VARCHAR;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataSize()
	 */
	@Override
	public int getDicomColumnMetaDataSize() {
		// Same column size as the DS and TM converters.
		return 16;
	}
}
