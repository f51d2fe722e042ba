/*
 * Builds a DICOM FD element from a database Double, giving an empty element for a null column
 * value, and describes the column as DOUBLE with no length.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepFD;

public class DicomDbTypeConverter_FD extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		// A null database value still yields an element under the tag, just with no value.
		if (dbObject == null) {
			return new ValueRepFD(getDicomTag());			
		}
		// Any non-null value must be a Double; an Integer or BigDecimal from the driver would fail
		// this cast with a ClassCastException.
		return new ValueRepFD(getDicomTag(), ((Double)dbObject).doubleValue());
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
