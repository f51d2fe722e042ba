package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;

/**
 * The DicomDbTypeConverter_DA class inherits from {@link DefaultDicomDbTypeConverter} and represents the
 * database converter/interface of the DICOM type DA (value representation DATE).
 */
public class DicomDbTypeConverter_DA extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		// A new ValueRepDA is built on every call, so each database value gets its own element.
		ValueRepDA element = new ValueRepDA(getDicomTag());
		// Checking is switched off before setElementObject, so that when checkDicomTag is false
		// the database value is set with value checks disabled.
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
		// Length of the VARCHAR column in characters. Stored DA strings must not be longer than
		// this.
		return 10;
	}
}
