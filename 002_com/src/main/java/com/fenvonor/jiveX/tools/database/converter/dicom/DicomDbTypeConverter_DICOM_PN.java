package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepPN;

/**
 * The DicomDbTypeConverter_DICOM_PN class is the database 
 * interface of DICOM type PN (Person Name).
 * By setting the value in Database ({@link #getDicomElement(Object)}) the given
 * object is passed to a ValueRepPN element.
 *
 */
public class DicomDbTypeConverter_DICOM_PN extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		// A new ValueRepPN is built per call. It is configured the same way as in
		// DicomDbTypeConverter_PN.
		ValueRepPN element = new ValueRepPN(getDicomTag());
		// Checking is disabled before setElementObject, so an unchecked database value is still
		// accepted when checkDicomTag is false.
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
		// getDbValue is not overridden here, so reading into the column uses the inherited
		// behaviour.
		return 255;
	}	
}
