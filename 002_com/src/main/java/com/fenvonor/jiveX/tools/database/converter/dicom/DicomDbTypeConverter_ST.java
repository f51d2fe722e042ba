/*
 * Converts a database value into a DICOM ST element by handing the stored object to a new
 * ValueRepST under this converter's tag, and describes the column as LONGVARCHAR of size 1024.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepST;

public class DicomDbTypeConverter_ST extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepST element = new ValueRepST(getDicomTag());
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
		return Types.LONGVARCHAR;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataSize()
	 */
	@Override
	public int getDicomColumnMetaDataSize() {
		// Smaller than the 4000 used with the same column type by the LT converter.
		return 1024;
	}
}
