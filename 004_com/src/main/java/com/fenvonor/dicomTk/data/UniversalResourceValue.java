/*
 * Holds a single URI-style value (VR "UR"), flagged as a special VR and limited in length only by
 * Integer.MAX_VALUE. readLength lets the codec skip ahead first, then returns a 32-bit length read
 * from the accessor. When validation is enabled, validateValue checks each character against a
 * fixed set of letters, digits and URI punctuation, and tolerates a single space only in the last
 * position.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public class UniversalResourceValue extends AbstractStringValue {

    /**
     * The set holds ASCII letters, digits and the listed punctuation; whitespace is never in it,
     * and isAllowedChar rejects whitespace before searching.
     */
    private final static String allowedChars = "_-!.~'()*,;:$&+=?/#@%0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final static int maxLength = Integer.MAX_VALUE;

    public UniversalResourceValue(DicomTag dicomTag) {
        super(dicomTag);
        multiValued = false;
        // specialVR is set in both constructors, alongside multiValued being false, so this type
        // is always treated as single-valued.
        specialVR = true;
    }

    public UniversalResourceValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value, false);
        multiValued = false;

        specialVR = true;
    }

    @Override
    public final String getValueRepresentation() {
        return ValueRepresentation.UR.name();
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int readLength(ByteArrayAccessor byteArrayAccessor, TransferSyntaxCodec transferSyntaxCodec) {

        // skipValue runs before readInt32, so the returned length is the 32-bit field after
        // whatever skipValue passes over.
        transferSyntaxCodec.skipValue(byteArrayAccessor);
        return transferSyntaxCodec.readInt32(byteArrayAccessor);
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {
        if (validationEnabled) {

            // The array is rebuilt from the constant string on every call.
            char[] UriAllowedChars = allowedChars.toCharArray();

            // Null input passes silently, and so does an empty string, since the loop has nothing
            // to scan.
            if (s != null) {
                for (int charIx = 0; charIx < s.length(); ++charIx) {
                    char c = s.charAt(charIx);
                    if (c == ' ')
                        System.out.println("");

                    try {
                        if (!isAllowedChar(UriAllowedChars, c)) {

                            // a single trailing space is tolerated
                            if (c != ' ' || charIx != (s.length() - 1)) {
                                // A trace: "a b" throws at position 1, "ab " passes because the
                                // space is last, and "ab  " throws at position 2 because only the
                                // final space is excused.
                                throw new InvalidDataException("Value"
                                    + " includes an invalid character [" + s.charAt(charIx) + "] at position: " + charIx);
                            }
                        }
                    } catch (InvalidDataException e) {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Returns true only when c occurs in the given array, found by a linear scan; any whitespace
     * returns false at once, so tabs and line breaks are never accepted.
     */
    private static boolean isAllowedChar(char[] UriAllowedChars, char c) {
        if (Character.isWhitespace(c))
            return false;

        for (char allowedChar : UriAllowedChars) {
            if (allowedChar == c) {
                return true;
            }
        }
        return false;
    }

}
