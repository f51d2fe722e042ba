/*
 * Base for the DICOM-to-database converters. It holds the configured tag and the check flag and
 * supplies value reading that subclasses reuse or override. Each subclass supplies element
 * creation and the column type and size. The one-argument getDbValue here always delegates with
 * index 0, so a subclass that overrides only the indexed form changes both.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.tools.lang.StringTool;

/**
 * A default implementation for a DicomDbTypeConverter.
 *
 */
public abstract class DefaultDicomDbTypeConverter implements DicomDbTypeConverter
{
	private DicomTag dicomTag;
	
	/**
	 * If false, string based values are returned without trailing spaces and
	 * created elements do not check their values.
	 */
	protected boolean checkDicomTag;

	public DicomTag getDicomTag()
	{
		return dicomTag;
	}
	
	public  void setDicomTag(DicomTag dicomTag) {
		this.dicomTag = dicomTag;

	}
	
	public abstract int getDicomColumnMetaDataType();

	public abstract int getDicomColumnMetaDataSize();

	/**
	 * {@inheritDoc}
	 */
	public Object getDbValue(DicomElement dicomElement) throws InvalidDataException
	{
		return getDbValue(dicomElement, 0);
	}

	public Object getDbValue(DicomElement dicomElement, int index) throws InvalidDataException
	{
		if (dicomElement == null) return null;
		// With checking off, string values are trimmed, so "CT  " at index 0 gives "CT"; otherwise
		// the raw element object at that index is returned.
		if (checkDicomTag == false && dicomElement instanceof StringBasedValueRep)
		{
			String[] val = dicomElement.getValues();
			if (val == null) return null;
			if (val.length > index)
			{
				// remove trailing blanks
				return StringTool.deleteLastChars(val[index],' ');
			}
		}
		else
		{
			Object[] val = dicomElement.getElementObjects();
			if (val == null) return null;
			// An index beyond the stored values returns null instead of throwing.
			if (val.length > index)
			{
				return val[index];
			}
		}
		return null;
	}

	public boolean isCheckDicomTag()
	{
		return checkDicomTag;
	}
	
	public void setCheckDicomTag(boolean checkDicomTag)
	{
		this.checkDicomTag = checkDicomTag;
	}

	public String toString() {
		return this.getClass().getName() + ", DicomTag: "+dicomTag+", "+"check Dicom Tag: "+checkDicomTag;	
	}
	
}
