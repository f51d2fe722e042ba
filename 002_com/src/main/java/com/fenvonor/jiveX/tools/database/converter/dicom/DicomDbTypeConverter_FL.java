/*
 * Builds a DICOM FL element from a database Double, giving an empty element for a null value, and
 * describes the column as DOUBLE with no length.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepFL;

public class DicomDbTypeConverter_FL extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		// A null database value yields an element with the tag but no value.
		if (dbObject == null) {
			return new ValueRepFL(getDicomTag());			
		}
		// The Double is narrowed with floatValue, so precision can be lost: 0.1 becomes the
		// nearest float, about 0.100000001.
		return new ValueRepFL(getDicomTag(), ((Double)dbObject).floatValue());
	}

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomColumnMetaDataType()
	 */
	@Override
	public int getDicomColumnMetaDataType() {
		return Types.DOUBLE;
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
