/*
 * Holds short text (VR "ST") as a single value of at most 1024 characters. Validation is only a
 * length check through checkLength, and only while validationEnabled is set.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

public class ShortTextValue extends AbstractStringValue {
    private final static int maxLength = 1024;

    public ShortTextValue(DicomTag dicomTag) {
        super(dicomTag);
        // Both constructors force multiValued to false. The value constructor also passes false to
        // the superclass, so it is single-valued while the value is being stored.
        multiValued = false;
    }

    public ShortTextValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value, false);
        multiValued = false;

    }

    @Override
    public final String getValueRepresentation() {
        return "ST";
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {
        // No character checks are made here; the length limit is the only content rule for this
        // type.
        if (validationEnabled)
            checkLength(s);

    }

}
