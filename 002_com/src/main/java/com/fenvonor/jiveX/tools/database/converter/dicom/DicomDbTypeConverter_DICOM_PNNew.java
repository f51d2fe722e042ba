package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepPN;

/**
 * The DicomDbTypeConverter_DICOM_PNNew class is the database 
 * interface of DICOM type PN (Person Name).
 * If a value should be read from the database ({@link #getDbValue(DicomElement)}) 
 * you get the string value of the person name, but only if the element holds exactly one value.
 * By setting the value in Database ({@link #getDicomElement(Object)}) the given
 * object is passed to a ValueRepPN element.
 *
 */
public class DicomDbTypeConverter_DICOM_PNNew extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		// Writing is identical to DicomDbTypeConverter_PN. Only reading differs.
		ValueRepPN element = new ValueRepPN(getDicomTag());
		// Must come before setElementObject for the disabled checks to apply to the database
		// value.
		if (!checkDicomTag) {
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
		return 255;
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement)
	 * Note: We only return a non null value if there is exactly one value.
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException {
		// A null element yields null, unlike DicomDbTypeConverter_PNOld, which returns an empty
		// string.
		if (dicomElement == null) {
			return null;
		}
		
		// Only a single-valued name is stored. An element with no value, or with two names
		// separated by a backslash, gives null. The cast needs a ValueRepPN; any other element
		// type throws ClassCastException.
		if (dicomElement.getValueMultiplication() == 1) {
			return ((ValueRepPN)dicomElement).getValues()[0];
		}
		else {
			return null;
		}
	}
	
}
