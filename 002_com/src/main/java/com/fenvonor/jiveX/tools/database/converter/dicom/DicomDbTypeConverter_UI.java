/*
 * Converts between a VARCHAR(64) column and a DICOM UI element. Writing hands the stored object to
 * a new ValueRepUI under this converter's tag. Reading returns the string at a given index with
 * surrounding whitespace removed, the same logic as DicomDbTypeConverter_LO_Trim.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUI;

public class DicomDbTypeConverter_UI extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepUI element = new ValueRepUI(getDicomTag());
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
		return 64;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement, int)
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		if (dicomElement != null) {
			String [] val = dicomElement.getValues();
			// A null element, null values or an index past the end all give null; with two values,
			// index 1 returns the second and index 2 returns null.
			if (val != null && val.length > index) {
				// Trimming removes padding, so "12345 " is stored as "12345".
				return val[index].trim();
			}
		}
		return null;
	}
}
