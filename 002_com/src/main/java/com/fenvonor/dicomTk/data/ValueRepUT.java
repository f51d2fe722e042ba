package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.ExplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * <h1>DICOM Value Representation: UT <b>(long length)</b></h1>
 * <dl>
 * <dt><b>Unlimited Text</b></dt>
 * <dd>Leading spaces (20H) are not allowed. One empty Space (20H) may be used
 * for padding at the end if the text length field is not an even number.</dd>
 * <dd>Trailing spaces (20H) are exclude from length calculation <i>(<-- not
 * specified)</i></dd>
 * <dd>Of course the order of each byte entry is the natural entry.</dd>
 * <dd>needed character set for value: UNICODE without [C0-X/C1-X] Codes <i>(<--
 * not specified!)</i></dd>
 * <dd>allowed string length: 0...(2^32-2) (must be an even number)</dd>
 * <dd>needed bytes for value: == to allowed string length</dd>
 * </dl>
 * <ul>
 * <li>blocks: 0...(2^32-2) digital variants</li>
 * <li>String: non-numeric UNICODE characters without [C0-X/C1-X] Codes</li>
 * </ul>
 *
 */
public class ValueRepUT extends ExtendedStringBasedValueRep {

    public ValueRepUT(DicomTag tag) {
        super(tag);
        useVM = false;
        specialVR = true;
    }

    /**
     * creates a UT element with the given value
     * 
     * @param data
     * @throws InvalidDataException
     */
    public ValueRepUT(DicomTag tag, String data) throws InvalidDataException {
        super(tag, data, false);
        useVM = false;
        specialVR = true;
    }

    @Override
    public final String getValueRepresentation() {
        return "UT";
    }

    @Override
    public int getMaxStringLength() {
        // Lengths are held as int, so Integer.MAX_VALUE is the largest string this element can
        // report.
        return Integer.MAX_VALUE;
    }

    /**
     * 
     * @param data
     * @throws InvalidDataException
     *             - if the character set check is enabled and the value
     *             contains an invalid character
     */

    @Override
    public void checkCharacters(String data) throws InvalidDataException {
        // The character check is delegated to the base class and only runs when checkCharSet is
        // set.
        if (this.checkCharSet)
            super.checkCharSet(data);
    }

    @Override
    public void readElement(ByteArrayAccessor baa, TransferSyntax ts, int length, CodecInformation codecInformation) {
        lengthOfValues = length;
        // With explicit VR, the passed length is replaced by one read here. The cursor must
        // therefore sit on that length field.
        if (ts instanceof ExplicitVR) {
            length = ts.getInt(baa);
            lengthOfValues = length;
        }
        // Negative lengths, including the undefined length -1, and lengths beyond the remaining
        // bytes throw before any value is read.
        if (lengthOfValues < 0 || lengthOfValues > baa.available()) {
            throw new IllegalArgumentException("Illegal value of length field: " + lengthOfValues + ", DicomTag: "
                    + this.dicomTag);
        }
        // A zero length leaves no value and a value multiplicity of 0 without calling the
        // superclass read.
        if (lengthOfValues == 0) {
            value = null;
            valueMultiplication = 0;
            return;
        }
        valueMultiplication = 1;
        super.readElement(baa, ts, lengthOfValues, codecInformation);
    }

    private static final int maxLength = Integer.MAX_VALUE;

}
