package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAE;

import java.sql.Types;

/**
 * Converter for ValueRepAE.<br>
 * For more information of DicomElement->DbObject look in the interface documentation for
 * a DicomDbTypeConverter.
 *
 */
public class DicomDbTypeConverter_AE extends DefaultDicomDbTypeConverter
{
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ValueRepAE element = new ValueRepAE(getDicomTag());
		// With checking off, values the VR would reject are still accepted.
		if (checkDicomTag == false)	element.setCheckValuesEnabled(false);
		// A null column value stays null in the element; a non-String throws ClassCastException.
		element.setElementObject((String)dbObject);
		return element;
	}

	public int getDicomColumnMetaDataType()
	{
		return Types.VARCHAR;
	}

	public int getDicomColumnMetaDataSize()
	{
		// 16 is the DICOM maximum length of an AE value.
		return 16;
	}

}
