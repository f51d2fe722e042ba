/*
 * Checks application entity titles (VR "AE"), which are held as a single value with at most 16
 * characters. validateValue first rejects a string that is blank after trimming. It then scans
 * every character, rejecting a backslash, and also rejecting any character that CharacterClasses
 * treats as a control character or does not treat as a default character.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CharacterClasses;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;

public class ApplicationEntityValue extends MultiStringValue {


    private static final int maxLength = 16;

    public ApplicationEntityValue(DicomTag dicomTag) {
        super(dicomTag);
    }

    public ApplicationEntityValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value);
        valueMultiplication=1;

    }

    @Override
    public final String getValueRepresentation() {
        return "AE";
    }

    @Override
    public int getMaxLength() {
        return 16;
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {

        try {
            // Trimming first means "   " is rejected just like "". Because trim is called on s, a
            // null argument throws NullPointerException rather than InvalidDataException.
            if (s.trim().equals("")) {
                throw new InvalidDataException("Value for VR " + getValueRepresentation() + " includes an empty String.");
            }
        } catch (InvalidDataException e) {
            throw e;
        }

        for (int charIx = 0; charIx < s.length(); ++charIx) {
            char c = s.charAt(charIx);
            try {
                // The backslash test runs before the general class test, so a backslash gets its
                // own message with its index; for example, "AB\C" reports position 2.
                if (CharacterClasses.isBackslash(c)) {
                    throw new InvalidDataException("Value for VR " + getValueRepresentation() + " includes invalid backslash inserted at position '" + charIx + "'.");
                }
            } catch (InvalidDataException e) {
                throw e;
            }
            try {
                // A character fails if it is outside the default set or if it is a control
                // character, so a tab or a newline is rejected here.
                if (!(CharacterClasses.isDefaultCharacter(c)) || CharacterClasses.isControlCharacter(c)) {
                    throw new InvalidDataException("Value for VR " + getValueRepresentation() + " includes invalid control characters '" + c + "'.");
                }
            } catch (InvalidDataException e) {
                throw e;
            }
        }
    }

}
