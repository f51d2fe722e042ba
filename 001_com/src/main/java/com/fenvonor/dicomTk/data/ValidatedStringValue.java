package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.charset.CharsetLookup;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.SpecificCharset;

/**
 * Base class of DICOM string data types whose characters can be validated.
 * Validated string values:
 * <ul>
 *  <li>LongString</li>
 *  <li>LongText</li>
 * </ul>
 * 
 */
public abstract class ValidatedStringValue extends StringElement {
    
    /**
     * Off by default. When set, checkValue in subclasses also requires every character to be
     * printable.
     */
    protected boolean validate;

    protected ValidatedStringValue(DicomTag tag) {
        super(tag);
    }

    protected ValidatedStringValue(DicomTag tag, String value) throws InvalidDataException {
        super(tag, value);
    }

    protected ValidatedStringValue(DicomTag tag, String value, boolean split) throws InvalidDataException {
        super(tag, value, split);
    }

    protected ValidatedStringValue(DicomTag tag, String[] values) throws InvalidDataException {
        super(tag, values);
    }
    
    /**
     * Checks if the characters are in the printable range.
     * @param value The values string that will be checked.
     * @throws InvalidDataException If characters are not printable.
     */     
    public final void checkCharacters(String value) throws InvalidDataException {
        // Stops at the first non-printable character; the message holds that character and its
        // zero-based index. A null value throws NullPointerException.
        for (int i = 0; i < value.length(); i++) {
            if (!CharacterClasses.isPrintable( value.charAt( i))) {
                throw new InvalidDataException("Value includes an invalid character ["
                        + value.charAt(i)
                        + "] at position: "
                        + i);
            }
        }
    }
    
    /**
     * @return the validate
     */
    public boolean getValidate() {
        return validate;
    }

    /**
     * @param validate the validate to set
     */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }
    
     @Override   
    final SpecificCharset getCharacterSet() {
        // A character set from dicomElements takes precedence; the inherited set is used only when
        // getDefinedTerm returns null.
        DefinedTerm term = dicomElements.getDefinedTerm();
        SpecificCharset characterSet = term == null ? null : CharsetLookup.charsetByName(term.getDefinedTerm());
        if(characterSet != null) {
            return characterSet;
        }
        return super.getCharacterSet();
    }
    
}
