package com.fenvonor.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.PersonNameValue;

import java.sql.Types;

/**
 * DicomDbTypeConverter for person name elements, stored as their full name
 */
public class DicomDbTypeConverter_PNOld extends DefaultDicomDbTypeConverter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDicomColumnMetaDataType
	 * ()
	 */
	@Override
	public int getDicomColumnMetaDataType() {
		// Stored as VARCHAR(255) holding the full name.
		return Types.VARCHAR;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDicomColumnMetaDataSize
	 * ()
	 */
	@Override
	public int getDicomColumnMetaDataSize() {
		return 255;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDicomElement
	 * (java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object theDbValue)
	        throws InvalidDataException {
		final PersonNameValue pnde = new PersonNameValue(getDicomTag());
		// setCheckValuesEnabled(false) is applied only when checkDicomTag is false, and always before the value is
		// set.
		if (!checkDicomTag) {
			pnde.setCheckValuesEnabled(false);
		}
		pnde.setElementObject(theDbValue);
		return pnde;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDbValue(com
	 * .fenvonor.dicomTk.data.DicomElement)
	 */
	@Override
	public Object getDbValue(DicomElement theDicomElement)
	        throws InvalidDataException {
		// Unlike the base class, a missing element, null values or no values all give "" instead
		// of null. Only the single-value form is overridden, so getDbValue(element, index) still
		// gives null in these cases.
		if (theDicomElement == null) {
			return "";
		} else {
			// The cast fails with ClassCastException if the element's values are not a PersonName
			// array.
			final PersonName[] o = (PersonName[]) theDicomElement.getElementObjects();
			if (o == null) {
				return "";
			}

			if (o.length >= 1) {
				// Only the first name is stored; further values are dropped.
				return o[0].getFullName();
			} else {
				return "";
			}

		}
	}
}
