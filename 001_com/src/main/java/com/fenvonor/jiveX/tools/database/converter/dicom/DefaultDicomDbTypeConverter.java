/*
 * Base class for converters that turn a DICOM element into a value for a database column.
 * Subclasses supply the column type, the column size and the creation of DICOM elements. The class
 * holds the DICOM tag and a checkDicomTag flag. getDbValue picks one value by its VM index. When
 * the flag is off and the element is string-based, it returns the string value trimmed by
 * StringTool.deleteLastChars with a blank. Otherwise it returns the raw element object. A null
 * element, a null value array or an index past the end gives null rather than an exception.
 */
package com.fenvonor.jiveX.tools.database.converter.dicom;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringBasedValueRep;
import com.fenvonor.tools.lang.StringTool;

/**
 * Basis-Klasse für DICOM-Typkonvertierungen.
 * 
 */
public abstract class DefaultDicomDbTypeConverter
		implements DicomDbTypeConverter {

    private DicomTag dicomTag;
    protected boolean checkDicomTag;

    public DefaultDicomDbTypeConverter() {
    }

    /**
     * @see DicomDbTypeConverter#getDicomTag()
     */
    @Override
    public DicomTag getDicomTag() {
	return dicomTag;
    }

    /**
     * @see DicomDbTypeConverter#setDicomTag(com.fenvonor.dicomTk.DicomTag)
     */
    @Override
    public void setDicomTag(DicomTag dicomTag) {
	this.dicomTag = dicomTag;
    }

    /**
     * @see DicomDbTypeConverter#getDicomColumnMetaDataType()
     */
    @Override
    public abstract int getDicomColumnMetaDataType();

    /**
     * @see DicomDbTypeConverter#getDicomColumnMetaDataSize() 
	 */
    @Override
    public abstract int getDicomColumnMetaDataSize();

    /**
     * @see DicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement)
     */
    @Override
    public Object getDbValue(DicomElement dicomElement)
	    throws InvalidDataException {
	// Single-value access reads the first value.
	return getDbValue(dicomElement, 0);
    }

    /**
     * @see DicomDbTypeConverter#getDbValue(com.fenvonor.dicomTk.data.DicomElement, int)
     */
    @Override
    public Object getDbValue(DicomElement dicomElement, final int index)
	    throws InvalidDataException {

	final Object[] elementObjects;
	if ( dicomElement == null ) {
	    elementObjects = null;
	} else if ( (!checkDicomTag) && (dicomElement instanceof StringBasedValueRep) ) {
	    final String[] values;
	    values = dicomElement.getValues();
	    if ( values == null ) {
		return null;
	    }
	    // The index must not be negative; only an index at or past the end is mapped to null.
	    if ( values.length > index ) {
		return StringTool.deleteLastChars(values[index], ' ');
	    }
	    return null;
	} else {
	    elementObjects = dicomElement.getElementObjects();
	}
	if ( elementObjects == null ) {
	    return null;
	}
	if ( elementObjects.length > index ) {
	    return elementObjects[index];
	}
	return null;
    }

    @Override
    public boolean isCheckDicomTag() {
	return checkDicomTag;
    }

    /**
     * This setter is not part of DicomDbTypeConverter. The flag it sets decides between the string
     * path and the element-object path in getDbValue.
     */
    public void setCheckDicomTag(boolean checkDicomTag) {
	this.checkDicomTag = checkDicomTag;
    }

    @Override
    public String toString() {
	final StringBuilder builder = new StringBuilder();
	// Produces output such as "pkg.MyConverter, DicomTag: <tag>, check Dicom Tag: false".
	builder.append(getClass().getName());
	builder.append(", DicomTag: ");
	builder.append(dicomTag);
	builder.append(", check Dicom Tag: ");
	builder.append(checkDicomTag);
	return builder.toString();
    }
    
}
