/*
 * Converts between a database INTEGER column and a DICOM IS element. Writing passes the stored
 * object to a new ValueRepIS under this converter's tag. Reading returns the element's value
 * objects by position, and the one-argument getDbValue is a shortcut for position 0.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepIS;

public class DicomDbTypeConverter_IS extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepIS element = new ValueRepIS(getDicomTag());
		if (!checkDicomTag) {
			// When the inherited checkDicomTag flag is false, value checking is switched off
			// before setElementObject runs, so the setting is already in effect for that call.
			element.setCheckValuesEnabled(false);
		}
		element.setElementObject(dbObject);
		return element;
	}

	@Override
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException {
		// Reading without an index means reading the first value.
		return getDbValue(dicomElement, 0);
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement, int)
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		if (dicomElement == null) {
			return null;
		}
		Object [] val = null; 
		// The value objects are returned as they are, without conversion to Integer here.
		val = dicomElement.getElementObjects();
		if (val == null) return null;
		// Out-of-range positions give null rather than an exception: with three values, index 2
		// returns the third and index 3 returns null.
		if (val.length > index) {
			return val[index];
		}
		else {
			return null;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataType()
	 */
	@Override
	public int getDicomColumnMetaDataType() {
		return Types.INTEGER;
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataSize()
	 */
	@Override
	public int getDicomColumnMetaDataSize() {
		// Same -1 size as the other non-text converters here.
		return -1;
	}
}
