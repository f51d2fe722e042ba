/*
 * Maps an INTEGER column to a DICOM US element, accepting a numeric string or an Integer from the
 * database, and declares no column size.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepUS;

import java.sql.Types;

public class DicomDbTypeConverter_US extends DefaultDicomDbTypeConverter {

	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		DicomElement element = null;
		
		// A null database value yields an element that has the tag but no value.
		if(dbObject == null) {
			element = new ValueRepUS(getDicomTag());
		} else if(dbObject instanceof String) {
			// Text such as "512" is parsed to 512; non-numeric text makes Integer.valueOf throw
			// NumberFormatException.
			element = new ValueRepUS(getDicomTag(), Integer.valueOf((String)dbObject).intValue());
		} else {
			element = new ValueRepUS(getDicomTag(), ((Integer) dbObject).intValue());
		}
		
		return element;
	}

	@Override
	public int getDicomColumnMetaDataType() {
		return Types.INTEGER;
	}

	@Override
	public int getDicomColumnMetaDataSize() {
		return -1;
	}
}
