/*
 * Holds a single unlimited-characters value (VR "UC"), flagged as a special VR with a length cap
 * of Integer.MAX_VALUE. readLength lets the codec skip ahead, then returns a 32-bit length from
 * the accessor, the same steps the UR type uses. validateValue only calls checkLength, and only
 * while validationEnabled is set.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public class UnlimitedCharactersValue extends AbstractStringValue {

    private final static int maxLength = Integer.MAX_VALUE;

    public UnlimitedCharactersValue(DicomTag dicomTag) {
        super(dicomTag);
        // Both constructors set multiValued to false and specialVR to true; the value constructor
        // also passes false to the superclass, so the value is stored as a single string.
        multiValued = false;
        specialVR = true;
    }

    public UnlimitedCharactersValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value, false);
        multiValued = false;
        specialVR = true;
    }

    @Override
    public final String getValueRepresentation() {
        return ValueRepresentation.UC.name();
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public int readLength(ByteArrayAccessor byteArrayAccessor, TransferSyntaxCodec transferSyntaxCodec) {

        // skipValue runs before readInt32, so the returned length is the 32-bit field that follows
        // whatever skipValue passes over.
        transferSyntaxCodec.skipValue(byteArrayAccessor);
        return transferSyntaxCodec.readInt32(byteArrayAccessor);
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {
        // No character checks are made for this type; the length check is the only rule, and it is
        // skipped when validation is switched off.
        if (validationEnabled)
            checkLength(s);
    }

}
