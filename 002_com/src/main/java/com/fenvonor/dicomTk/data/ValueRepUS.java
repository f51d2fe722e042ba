/*
 * Holds a DICOM US element in the integer array and value count inherited from
 * IntegerBasedValueRep. This class adds only the 2-byte value size, reading and writing as
 * unsigned short through the transfer syntax, and the range check.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * <h1>DICOM Value Representation: US <b>(fixed length)</b></h1>
 * <dl>
 * <dt><b>Unsigned Short</b></dt>
 * <dd>Unsigned binary integer in the range [0, 65535].</dd>
 * <dd>needed bytes for value: 2</dd>
 * </dl>
 *
 */
public class ValueRepUS extends IntegerBasedValueRep {

    public ValueRepUS(DicomTag tag) {
        super(tag);
        // Each value occupies exactly 2 bytes in the stream.
        this.fixedLengthSize = 2;
    }

    public ValueRepUS(DicomTag tag, int data) throws InvalidDataException {
        super(tag, data);
        this.fixedLengthSize = 2;
    }

    @Override
    public final String getValueRepresentation() {
        return "US";
    }

    @Override
    protected void read(ByteArrayAccessor baa, TransferSyntax ts, int index) {
        // Fills one slot of the inherited array; the array must already be sized for the element's
        // value count.
        value[index] = ts.getUnsignedShort(baa);
    }

    @Override
    protected void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addSpace) {
        baw.write(ts.writeUnsignedShort(value[index]));
    }

    @Override
    public void check() throws InvalidDataException {
        for (int i = 0; i < value.length; i++) {
            final int val = value[i];
            // Valid range is 0..65535. For example, 65535 passes, while 65536 or -1 throws and
            // names the tag in the message.
            if (val < 0 || val > 65535) {
                throw new InvalidDataException(dicomTag + ": Value is not in the valid range of: 0 <= n < 2^16: " + val);
            }
        }
    }
}
