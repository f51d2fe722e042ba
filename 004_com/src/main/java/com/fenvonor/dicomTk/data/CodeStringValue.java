/*
 * Checks code strings (VR "CS") of up to 16 characters, built from a tag alone, from one value or
 * from an array of values. validateValue accepts only uppercase letters, digits, space and
 * underscore, and rejects on the first character outside that set.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

public class CodeStringValue extends MultiStringValue {

    private static final int maxLength = 16;

    public CodeStringValue(DicomTag dicomTag) {
        super(dicomTag);
    }

    public CodeStringValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value);
    }

    public CodeStringValue(DicomTag dicomTag, String[] values) throws InvalidDataException {
        super(dicomTag, values);
    }

    @Override
    public final String getValueRepresentation() {
        return "CS";
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {
        // There is no null or empty guard: an empty string passes because the loop never runs, and
        // null throws NullPointerException on s.length().
        for (int charIx = 0; charIx < s.length(); ++charIx) {
            char c = s.charAt(charIx);
            try {
                if (!(CharacterClasses.isUpperCase(c) || CharacterClasses.isDigit(c) || (c == ' ') || (c == '_'))) {
                    // Inside this branch isUpperCase(c) is already false, so the second message is
                    // the one raised, for example for 'a' or '-'.
                    if (CharacterClasses.isUpperCase(c)) {
                        throw new InvalidDataException(this + ": Value for VR " + getValueRepresentation() + " includes invalid character: '" + c + "'.");
                    } else {
                        throw new InvalidDataException(this + ": Value for VR " + getValueRepresentation() + " includes invalid lowercase character: '" + c + "'. VR CS must only contain UPPERCASE letters!");

                    }
                }
            } catch (InvalidDataException e) {
                throw e;
            }
        }
    }

}
