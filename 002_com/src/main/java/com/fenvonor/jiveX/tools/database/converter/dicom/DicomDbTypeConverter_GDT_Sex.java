/*
 * Translates a sex code in both directions between database strings and a DICOM CS element.
 * getDicomElement normalises the database code to M, F or O before building the element.
 * getDbValue turns M or F in the element's first value back into 1 or 2. The two directions do not
 * round-trip every input: "W" is stored in DICOM as "F" and read back as "2".
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import java.sql.Types;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;

public class DicomDbTypeConverter_GDT_Sex extends DefaultDicomDbTypeConverter {

	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDicomElement(java.lang.Object)
	 */
	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException {
		
		// The database value must be a String or null; a null stays null and is passed on
		// unchanged to the ValueRepCS constructor.
		String s = (String) dbObject;
		if(s != null) {
			//maps the database codes to the DICOM values M/F/O
			if (s.equals("1")) s = "M";
			else if (s.equals("2")) s = "F";
			else if (s.equals("W")) s = "F";
			else if (s.equals("w")) s = "F";
			else if (s.equals("m")) s = "M";
			else if (s.equals("M")) s = "M";
			else if (s.equals("f")) s = "F";
			else if (s.equals("F")) s = "F";
			else s = "O";
		}
		
		// s is now "M", "F", "O" or null; any unlisted non-null code, for example "X" or "",
		// becomes "O".
		ValueRepCS element = new ValueRepCS(getDicomTag(), s);
		return element;
	}
	
	/* (non-Javadoc)
	 * @see com.fenvonor.jiveX.tools.database.converter.dicom.DefaultDicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement, int)
	 */
	@Override
	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException {
		
		if (dicomElement == null) {
			return null;
		}
		// The element values are cast to String[]; the index argument is ignored and only the
		// first value is used.
		String [] val = (String[]) dicomElement.getElementValues();
		if (val == null) return null;
		if (val.length >= 1) {
			String s = val[0];
			if(s == null) return null;
			//converts from M/F to 1/2
			if (s.equals("M")) val[0] = "1";
			if (s.equals("F")) val[0] = "2";			
			return val[0];
		}
		// An empty value array gives null.
		return null;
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
		return 16;
	}
}
