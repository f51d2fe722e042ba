package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAT;

import java.sql.Types;

/**
 * Converter for ValueRepAT.<br>
 * For more information of DicomElement->DbObject look in the interface documentation for
 * a DicomDbTypeConverter.
 *
 */
public class DicomDbTypeConverter_AT extends DefaultDicomDbTypeConverter
{
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepAT element = new ValueRepAT(getDicomTag());
		if (checkDicomTag == false)	element.setCheckValuesEnabled(false);
		// The column value is handed over unconverted; ValueRepAT decides how to read it.
		element.setObject(dbObject);
		return element;
	}

	public int getDicomColumnMetaDataType()
	{
		return Types.CHAR;
	}

	public int getDicomColumnMetaDataSize()
	{
		return 11;
	}

}
