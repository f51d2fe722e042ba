/*
 * Signed 16-bit element with VR SS. Values are held as ints but take 2 bytes each in the stream,
 * read and written through the transfer syntax's signed-short methods. check() restricts the
 * stored ints to the 16-bit signed range.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class SignedShortElement extends IntArrayElement
{

    public SignedShortElement(final DicomTag dicomTag)
    {
        super(dicomTag);
        fixedLengthSize = 2;
    }

    public SignedShortElement(final DicomTag dicomTag, final int oneValue) throws InvalidDataException
    {
        super(dicomTag, oneValue);
        // As in the other subclasses, fixedLengthSize is assigned after the superclass constructor
        // has possibly run check(), which does not depend on it.
        fixedLengthSize = 2;
    }

    @Override
    public final String getValueRepresentation()
    {
        return "SS";
    }

    @Override
    protected void readValue(ByteArrayAccessor reader, TransferSyntax transferSyntax, int count)
    {
        values[count] = transferSyntax.getSignedShort(reader);
    }

    @Override
    protected void write(ByteArrayWriter writer, TransferSyntax transferSyntax, int count, boolean padNull)
    {
        writer.write(transferSyntax.writeSignedShort(values[count]));
    }

    @Override
    public void check() throws InvalidDataException
    {
        for (int i = 0; i < values.length; i++)
        {
            // The bounds are -32768 and (1 << 15) - 1 = 32767; a stored 32768 or -32769 makes
            // check() throw.
            if (values[i] < -32768 || values[i] > ((1 << 15) - 1))
            {
                throw new InvalidDataException("Value is not in the valid range of: -2^15 <= n <= (2^15)-1");
            }
        }
    }

}
