/*
 * Default converter for string-like DICOM values: it stores them in a VARCHAR column whose length
 * defaults to 64 and can be changed, and reads them back into a CS element. Writing uses the
 * element's full value dump, while the indexed variant picks one entry of a multi-valued element.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;

import java.sql.Types;

public class StringDefaultDicomDbTypeConverter extends DefaultDicomDbTypeConverter {

	/**
	 * Column length reported for the schema; 64 unless setDicomColumnMetaDataSize replaces it.
	 */
	private int size = 64;

	@Override
	public int getDicomColumnMetaDataType() {
		return Types.VARCHAR;
	}

	@Override
	public int getDicomColumnMetaDataSize() {
		return size;
	}

	public void setDicomColumnMetaDataSize(int size) {
		this.size = size;
	}

	@Override
	public DicomElement getDicomElement(Object dbObject)
		throws InvalidDataException {
		ValueRepCS element = new ValueRepCS(getDicomTag());
		// As in the other converters, disabling value checks must happen before setElementObject
		// for the setting to apply.
		if(!checkDicomTag) {
			element.setCheckValuesEnabled(false);
		}
		element.setElementObject(dbObject);
		return element;
	}

	@Override
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException {
		if (dicomElement == null) {
			return null;
		}
		return dicomElement.valueDump();
	}

	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		if (dicomElement == null) {
			return null;
		}

		Object[] val = null;
		val = dicomElement.getElementValues();

		if (val == null) {
			return null;
		}

		// An index past the stored values yields null instead of an exception, e.g. index 2 on an
		// element holding two values.
		if (val.length > index) {
			return val[index];
		} else {
			return null;
		}
	}
}
