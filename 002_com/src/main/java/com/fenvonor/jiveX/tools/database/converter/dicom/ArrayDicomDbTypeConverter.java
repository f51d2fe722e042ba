/*
 * Maps a multi-valued DICOM element to one text column and back, with a single backslash between
 * values. getDicomElement looks up the configured tag in the DicomDictionary, creates an empty
 * element and fills it from the column text cut at each separator. getDbValue concatenates the
 * element's values in order. For ValueRepPN elements, values go through PersonName in both
 * directions. Other string-based elements take the plain strings, and any other element type makes
 * getDicomElement throw.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.tools.lang.StringTool;

import java.sql.Types;

public class ArrayDicomDbTypeConverter extends DefaultDicomDbTypeConverter 
{

	/**
	 * One backslash, used both to cut the column text and to join the values, so values A and B
	 * are stored as A\B.
	 */
	private static final String SEPARATOR = "\\";

	@Override
	public DicomElement getDicomElement(Object dbObject) throws InvalidDataException
	{
		ElementInformation elementInfo = DicomDictionary.instance().searchElement(getDicomTag());
		DicomElement element = elementInfo.createElement();
		// A null column value yields the element created above with no values set.
		if (dbObject != null) {
			String[] values = StringTool.createStringArray(String.valueOf(dbObject), SEPARATOR);
			Object[] dicomValues = new Object[values.length];
			for (int i = 0; i < values.length; i++)
			{
				if (element instanceof ValueRepPN) {
					dicomValues[i] = new PersonName(values[i]);
				} else
					if (element instanceof StringBasedValueRep) {						
						dicomValues[i] = values[i];
				} else
					throw new InvalidDataException("Method getDicomElement() is not yet implemented in class ArrayDicomDbTypeConverter for elements of type "+element.getClass().toString());
			}
			element.setElementObjects(dicomValues);
		}
		return element;
	}
	
	public int getDicomColumnMetaDataType()
	{
		return Types.LONGVARCHAR;
	}
	
	public int getDicomColumnMetaDataSize()
	{
		return 1024;
	}
	
	public Object getDbValue(DicomElement dicomElement)
	{
		if (dicomElement == null) return null;
		Object o = dicomElement.getValuesAsObject();
		if (o == null)
			return null;
		if (o instanceof Object[]){
			StringBuffer value = new StringBuffer();
			Object[] array = (Object[])o;
			for (int i=0; i<array.length; i++)
			{
				if (i > 0) value.append(SEPARATOR);
				if (array[i] instanceof PersonName)
					value.append( ((PersonName)array[i]).getDICOMString() );
				else
					value.append( array[i].toString() );
			}
			return value.toString();
		}
		return o.toString();
	}

}
