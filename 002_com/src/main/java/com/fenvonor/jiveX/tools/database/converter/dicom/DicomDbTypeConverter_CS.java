package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;

import java.sql.Types;

/**
 * Converter for ValueRepCS.<br>
 * For more information of DicomElement->DbObject look in the interface documentation for
 * a DicomDbTypeConverter.
 *
 */
public class DicomDbTypeConverter_CS extends DefaultDicomDbTypeConverter
{
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepCS element = new ValueRepCS(getDicomTag());
		if (checkDicomTag == false)	element.setCheckValuesEnabled(false);
		// The column value is passed as is, without a cast.
		element.setElementObject(dbObject);
		return element;
	}

	public int getDicomColumnMetaDataType()
	{
		return Types.VARCHAR;
	}

	public int getDicomColumnMetaDataSize()
	{
		// 16 is the DICOM maximum length of a CS value.
		return 16;
	}

}
