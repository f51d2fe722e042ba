package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * <h1>DICOM Value Representation: UR <b>(long length)</b></h1>
 * <dl>
 * <dt><b>Universal Resource Identifier</b></dt>
 * <dd>Universal Resource Identifiers are used to identify, locate and access
 * information entities (= resources) over the Internet</dd>
 * <dd>Leading spaces (20H) are not allowed. One empty Space (20H) may be used
 * for padding at the end if the URL length field is not an even number.</dd>
 * <dd>allowed string length: 0...(2^32-2) (must be an even number)</dd>
 * </dl>
 * <ul>
 * <li>String length: 0...(2^32-2) digital variants</li>
 * </ul>
 */
public class ValueRepUR extends ExtendedStringBasedValueRep {

    /**
     * These are the characters checkCharacters accepts. A whitespace character never counts as
     * allowed, even if it is added here.
     */
    private static final String allowedChars = "_-!.~'()*,;:$&+=?/#@%0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ValueRepUR(DicomTag tag) {
        super(tag);
        this.useVM = false;
        this.specialVR = true;
    }

    /**
     * creates a UR element with the given value
     * 
     * @param data
     * @throws InvalidDataException
     */
    public ValueRepUR(DicomTag tag, String data) throws InvalidDataException {
        super(tag, data, false);
        this.useVM = false;
        this.specialVR = true;
    }

    @Override
    public final String getValueRepresentation() {
        return ValueRepType.UR.name();
    }

    @Override
    public int getMaxStringLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int readLength(ByteArrayAccessor baa, TransferSyntax ts) {
        // Skips the two bytes that follow this VR in explicit syntaxes, then reads the length as
        // an int.
        ts.skip2BytesIfExplicitVR(baa);
        return ts.getInt(baa);
    }

    private static final int maxLength = Integer.MAX_VALUE;

    @Override
    public void checkCharacters(String data) throws InvalidDataException {
        // Checking runs only when checkCharSet is set, and null data always passes.
        if (this.checkCharSet) {
            final char[] allowed = allowedChars.toCharArray();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    final char c = data.charAt(i);
                    if (c == ' ')
                        System.out.println("");
                    if (!contains(allowed, c)) {
                        // a single trailing space is allowed as padding
                        if (c == ' ' && i == data.length() - 1)
                            continue;
                        throw new InvalidDataException("Value includes an invalid character [" + data.charAt(i) + "] at position: " + i);
                    }
                }
            }
        }
    }

    private static boolean contains(char[] allowed, char c) {
        // Whitespace is rejected up front, so a space is accepted only through the
        // trailing-padding exception in checkCharacters.
        if (Character.isWhitespace(c))
            return false;
        for (char a : allowed) {
            if (a == c) {
                return true;
            }
        }
        return false;
    }
}
