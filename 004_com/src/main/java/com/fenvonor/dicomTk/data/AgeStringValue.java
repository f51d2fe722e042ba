/*
 * Checks DICOM age strings (VR "AS"), which are stored as a single value with a four-character
 * limit. validateValue accepts null or empty input without complaint and rejects anything shorter
 * than four characters. It then checks that the first three characters are digits and that the
 * fourth is one of D, W, M or Y. The error messages name the element by looking up the tag in
 * DicomDictionary.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.dict.DicomDictionary;

public class AgeStringValue extends MultiStringValue {

    private static final int maxLength = 4;

    public AgeStringValue(DicomTag dicomTag) {
        super(dicomTag);
    }

    public AgeStringValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value);
        // Only this constructor pins the multiplicity to 1, after the superclass has stored the
        // value; the tag-only constructor keeps whatever the superclass sets.
        valueMultiplication=1;

    }

    @Override
    public final String getValueRepresentation() {
        return "AS";
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {
        try {
            if (s == null || s.length() == 0)
                return;

            // Only the first four characters are examined, so a longer string such as "030YX" gets
            // past this method, while "30Y" fails the length test below.
            int valueLength = Math.min(4, s.length());

            try {
                if (valueLength < 4) {
                    throw new InvalidDataException("Invalid Value for VR " + getValueRepresentation() + ": '" + s + "'.\nValue must consist of 3 digits and one of the characters D, W, M or Y.\nDICOM tag: " + DicomDictionary.instance().searchElement(dicomTag).getElementName() + " " + dicomTag);

                }
            } catch (InvalidDataException e) {
                throw e;
            }
            // A trace: "030Y" passes; "30Y " fails at index 2 because 'Y' is not a digit; "030y"
            // fails at index 3 because only uppercase unit letters are accepted.
            for (int charIx = 0; charIx < valueLength; ++charIx) {
                char c = s.charAt(charIx);
                try {
                    // The first three characters must be digits and the fourth one of D, W, M, Y.
                    if (charIx < 3 ? !CharacterClasses.isDigit(c) : !((c == 'D') || (c == 'W') || (c == 'M') || (c == 'Y'))) {
                        throw new InvalidDataException("Invalid Value for VR " + getValueRepresentation() + ": '" + s + "'.\nValue must consist of 3 digits and one of the characters D, W, M or Y.\nDICOM tag: " + DicomDictionary.instance().searchElement(dicomTag).getElementName() + " " + dicomTag);

                    }
                } catch (InvalidDataException e) {
                    throw e;
                }
            }
        } catch (InvalidDataException e) {
            throw e;
        }
    }

}
