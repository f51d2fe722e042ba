/*
 * Converts a database value into a DICOM DT element by handing the stored object to a new
 * ValueRepDT under this converter's tag, and describes the matching column as a VARCHAR of size
 * 31.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDT;

public class DicomDbTypeConverter_DT extends DefaultDicomDbTypeConverter {
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		ValueRepDT element = new ValueRepDT(getDicomTag());
		// When the inherited checkDicomTag flag is false, value checking is switched off before
		// setElementObject runs, so the setting is already in effect for that call.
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
		// Column size for the VARCHAR type above; the largest of the VARCHAR sizes in this package
		// apart from the 64- and 255-wide ones.
		return 31;
	}
}
