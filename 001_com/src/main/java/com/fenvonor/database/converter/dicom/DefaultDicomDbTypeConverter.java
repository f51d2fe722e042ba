package com.fenvonor.database.converter.dicom;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.StringElement;
import com.fenvonor.tools.lang.StringTool;

/**
 * default base implementation of the DicomDbTypeConverter Interface
 */
public abstract class DefaultDicomDbTypeConverter implements
        DicomDbTypeConverter {

    private DicomTag dicomTag;
    /**
     * When false, elements of type StringElement are read as strings with trailing spaces removed; when true,
     * every element returns its raw values unchanged.
     */
    protected boolean checkDicomTag;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDicomTag()
     */
    @Override
    public DicomTag getDicomTag() {
        return dicomTag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#setDicomTag
     * (com.fenvonor.dicomTk.DicomTag)
     */
    @Override
    public void setDicomTag(DicomTag theDicomTag) {
        dicomTag = theDicomTag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDicomColumnMetaDataType
     * ()
     */
    @Override
    public abstract int getDicomColumnMetaDataType();

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDicomColumnMetaDataSize
     * ()
     */
    @Override
    public abstract int getDicomColumnMetaDataSize();

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDbValue(com
     * .fenvonor.dicomTk.data.DicomElement)
     */
    @Override
    public Object getDbValue(DicomElement de) throws InvalidDataException {
        // Reads the first value, index 0.
        return getDbValue(de, 0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvonor.database.converter.dicom.DicomDbTypeConverter#getDbValue(com
     * .fenvonor.dicomTk.data.DicomElement, int)
     */
    @Override
    public Object getDbValue(DicomElement de, int index)
            throws InvalidDataException {
        // A missing element gives null rather than an exception.
        if (de == null) {
            return null;
        } else {
            // The string path applies only when checkDicomTag is false and the element is a StringElement;
            // every other case returns the raw value object as stored.
            if (!checkDicomTag && de instanceof StringElement) {
                final String[] s = de.getValues();
                if (s == null) {
                    return null;
                }

                // An index past the last value gives null; a negative index throws
                // ArrayIndexOutOfBoundsException.
                if (s.length > index) {
                    // Only trailing spaces are removed; leading and inner spaces stay.
                    return StringTool.deleteLastChars(s[index], ' ');
                } else {
                    return null;
                }
            } else {
                final Object[] o = de.getElementObjects();
                if (o == null) {
                    return null;
                }

                if (o.length > index) {
                    return o[index];
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * @return the checkDicomTag
     */
    public boolean isCheckDicomTag() {
        return checkDicomTag;
    }

    /**
     * @param checkDicomTag
     *            the checkDicomTag to set
     */
    public void setCheckDicomTag(boolean checkDicomTag) {
        this.checkDicomTag = checkDicomTag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName());
        sb.append(", DicomTag: ");
        sb.append(dicomTag);
        sb.append(", check Dicom Tag: ");
        sb.append(checkDicomTag);
        return sb.toString();
    }
}
