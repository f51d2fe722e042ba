package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepPN;

/**
 * The DicomDbTypeConverter_PNOld class is the database 
 * interface of DICOM type PN (Person Name).
 * If a value should be read from the database ({@link #getDbValue(DicomElement)}) 
 * you get the full name of the person only, or an empty string if there is no value.
 * By setting the value in Database ({@link #getDicomElement(Object)}) the given
 * object is passed to a ValueRepPN element.
 * Note: We only consider the FIRST VALUE of the valueMultiplicity. 
 * 
 */
public class DicomDbTypeConverter_PNOld extends DefaultDicomDbTypeConverter {

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		// Writing is identical to DicomDbTypeConverter_PN. Only reading differs.
		ValueRepPN element = new ValueRepPN(getDicomTag());
		// Must come before setElementObject for the disabled checks to apply.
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
	
	@Override
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException {
		// Unlike the other PN converters, missing input yields an empty string, never null.
		if (dicomElement == null) {
			return "";
		}
		
		// Element objects must be PersonName instances. Any other type throws ClassCastException.
		PersonName [] val = (PersonName[]) dicomElement.getElementObjects(); 
		if (val == null) return "";
		// With two or more names, everything after the first is dropped without notice.
		if (val.length >= 1) {
			return val[0].getFullName(); // take first value only
		}
		else {
			return "";
		}
	}
}
