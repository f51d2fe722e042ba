/*
 * Converts a database BLOB into a DICOM UN element by wrapping the raw bytes under the converter's
 * tag, and declares the column as BLOB with no fixed size.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUN;

import java.sql.Types;

public class DicomDbTypeConverter_UN extends DefaultDicomDbTypeConverter {

	@Override
	public DicomElement getDicomElement(Object dbObject)
		throws InvalidDataException {

		// The database value must already be a byte array; any other type fails the cast.
		ValueRepUN element = new ValueRepUN(getDicomTag(), (byte[]) dbObject);
		return element;
	}

	@Override
	public int getDicomColumnMetaDataType() {
		return Types.BLOB;
	}

	@Override
	public int getDicomColumnMetaDataSize() {
		return -1;
	}
}
