/*
 * Unsigned 16-bit element with VR US. Its 2-byte values are read and written through the transfer
 * syntax's unsigned-short methods and held as ints, since 65535 exceeds Java's short range.
 * check() accepts only 0 to 65535.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class UnsignedShortElement extends IntArrayElement
{

    public UnsignedShortElement(final DicomTag dicomTag)
    {
        super(dicomTag);
        fixedLengthSize = 2;
    }

    public UnsignedShortElement(final DicomTag dicomTag, final int oneValue) throws InvalidDataException
    {
        super(dicomTag, oneValue);
        // fixedLengthSize is assigned after the superclass constructor has possibly run check(),
        // which does not depend on it.
        fixedLengthSize = 2;
    }

    @Override
    public final String getValueRepresentation()
    {
        return "US";
    }

    @Override
    protected void readValue(ByteArrayAccessor reader, TransferSyntax transferSyntax, int count)
    {
        values[count] = transferSyntax.getUnsignedShort(reader);
    }

    @Override
    protected void write(ByteArrayWriter writer, TransferSyntax transferSyntax, int count, boolean padNull)
    {
        writer.write(transferSyntax.writeUnsignedShort(values[count]));
    }

    @Override
    public void check() throws InvalidDataException
    {
        for (int i = 0; i < values.length; i++)
        {
            // (1 << 16) - 1 = 65535 is the largest allowed value; 65536 or -1 throws, and the
            // message names the tag and the offending value.
            if (values[i] < 0 || values[i] > ((1 << 16) - 1))
            {
                throw new InvalidDataException(dicomTag + ": Value is not in the valid range of: 0 <= n < 2^16: " + values[i]);
            }
        }
    }

}
