/*
 * Turns a database BLOB value into a DICOM UT element by handing the raw object to the element to
 * interpret.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUT;

import java.sql.Types;

public class DicomDbTypeConverter_UT extends DefaultDicomDbTypeConverter {

	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepUT element = new ValueRepUT(getDicomTag());
		// Validation is switched off before the value is set, so the base converter's check
		// setting is in effect when setElementObject runs.
		if(!checkDicomTag) {
			element.setCheckValuesEnabled(false);
		}
		element.setElementObject(dbObject);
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
