/*
 * Checks short strings (VR "SH") of up to 16 characters. When validationEnabled is set, the string
 * is measured against that limit with the inherited checkLength. A character scan then runs
 * whatever the flag says, and it throws on disallowed control characters and on backslashes.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

public class ShortStringValue extends AbstractStringValue {

    private static final int maxLength = 16;

    public ShortStringValue(DicomTag dicomTag) {
        super(dicomTag);
    }

    public ShortStringValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value);
    }

    public ShortStringValue(DicomTag dicomTag, String[] values) throws InvalidDataException {
        super(dicomTag, values);
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {

        // Only the length check depends on validationEnabled; the character rules below are
        // applied even when validation is switched off.
        if (validationEnabled)
            checkLength(s);

        for (int charIx = 0; charIx < s.length(); ++charIx) {
            char c = s.charAt(charIx);
            try {
                // Control characters are refused unless CharacterClasses lists them as permitted.
                // The backslash is refused because DICOM uses it to separate multiple values, so
                // it cannot appear inside a single SH value.
                if (!CharacterClasses.isPermittedControlCharacter(c) && CharacterClasses.isControlCharacter(c)) {
                    throw new InvalidDataException("Invalid Value for VR " + getValueRepresentation() + ": [" + c + "].");
                } else if (c == '\\') {
                    throw new InvalidDataException("Invalid Value for VR " + getValueRepresentation() + ": [" + c + "].");
                }
            } catch (InvalidDataException e) {
                throw e;
            }
        }
    }

    @Override
    public final String getValueRepresentation() {
        return "SH";
    }

}
