/*
 * Holds a single unlimited-text value (VR "UT"), flagged as a special VR with only a length check
 * on validation. Decoding goes from readElement to readValue. readValue takes the given length, or
 * reads a 16-bit length from the accessor when the codec is an ExplicitVrCodec. It then reads that
 * many chars into a one-element values array with multiplicity 1. A zero length leaves values null
 * and multiplicity 0.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DecodeOptions;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.jpeg2000.ExplicitVrCodec;
import com.fenvonor.dicomTk.jpeg2000.TransferSyntaxCodec;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public class UnlimitedTextValue extends AbstractStringValue {

    private final static int maxLength = Integer.MAX_VALUE;

    public UnlimitedTextValue(DicomTag dicomTag) {
        super(dicomTag);
        // Both constructors mark the value single-valued and special; the value constructor also
        // passes false to the superclass.
        multiValued = false;
        specialVR = true;
    }

    public UnlimitedTextValue(DicomTag dicomTag, String value) throws InvalidDataException {
        super(dicomTag, value, false);
        multiValued = false;

        specialVR = true;
    }

    @Override
    public final String getValueRepresentation() {
        return "UT";
    }

    @Override
    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void validateValue(String s) throws InvalidDataException {
        if (validationEnabled)
            checkLength(s);

    }

    @Override
    public void readElement(ByteArrayAccessor byteArrayAccessor, TransferSyntaxCodec transferSyntaxCodec, int elementLength,
        DecodeOptions decodeOptions) {

        // The elementLength supplied by the caller becomes readValue's starting length.
        readValue(byteArrayAccessor, transferSyntaxCodec, elementLength);
    }

    public void readValue(ByteArrayAccessor byteArrayAccessor, TransferSyntaxCodec transferSyntaxCodec, int lengthOfValue) {

        // For any codec other than ExplicitVrCodec, this passed-in length is the one used to read
        // the value.
        lengthOfValues = lengthOfValue;

        if (transferSyntaxCodec instanceof ExplicitVrCodec) {

            // With an ExplicitVrCodec, the caller's length is replaced by a 16-bit field read from
            // the accessor's current position.
            lengthOfValues = transferSyntaxCodec.readInt16(byteArrayAccessor);

        }

        // An empty value is represented as null values and multiplicity 0, not as an array holding
        // an empty string, so code reading values must handle null.
        if (lengthOfValues == 0x00) {
            values = null;
            valueMultiplication = 0;
            return;
        }

        // The count is in chars; for example, a length of 12 reads 12 chars and stores them as one
        // 12-character string.
        char[] valueAsChars = byteArrayAccessor.readChars(lengthOfValues);


        values = new String[1];
        values[0] = new String(valueAsChars);


        valueMultiplication = 1;

        byteArrayAccessor = null;

    }

}
