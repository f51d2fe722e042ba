/*
 * Variant of the '-'-separated time converter whose single-argument getDbValue always returns
 * null; parsing and the indexed getDbValue are inherited unchanged.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;

public class TimeDicomDbTypeConverter_DEClear extends TimeDicomDbTypeConverter_DE {
	
	@Override
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException {
		return null;
	}
}
