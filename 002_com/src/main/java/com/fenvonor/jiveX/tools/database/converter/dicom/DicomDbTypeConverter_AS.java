package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAS;

import java.sql.Types;

/**
 * Converter for ValueRepAS.<br>
 * For more information of DicomElement->DbObject look in the interface documentation for
 * a DicomDbTypeConverter.
 *
 */
public class DicomDbTypeConverter_AS extends DefaultDicomDbTypeConverter
{
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepAS element = new ValueRepAS(getDicomTag());
		// With checking off, malformed age strings are stored unchanged.
		if (checkDicomTag == false)	element.setCheckValuesEnabled(false);
		element.setValue((String)dbObject);
		return element;
	}

	public int getDicomColumnMetaDataType()
	{
		return Types.CHAR;
	}

	public int getDicomColumnMetaDataSize()
	{
		// An age string is always four characters, e.g. "045Y".
		return 4;
	}

}
