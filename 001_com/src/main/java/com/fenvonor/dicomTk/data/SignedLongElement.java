/*
 * Signed 32-bit element with VR SL. Each value occupies 4 bytes and is decoded and encoded through
 * the transfer syntax's int methods, so byte order comes from the syntax.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

public class SignedLongElement extends IntArrayElement
{

    public SignedLongElement(final DicomTag dicomTag)
    {
        super(dicomTag);
        fixedLengthSize = 4;
    }

    public SignedLongElement(final DicomTag dicomTag, final int oneValue) throws InvalidDataException
    {
        super(dicomTag, oneValue);
        // fixedLengthSize is set only after super returns, so any check() run during construction
        // comes before it; check() here does not read it.
        fixedLengthSize = 4;
    }

    @Override
    public final String getValueRepresentation()
    {
        return "SL";
    }

    @Override
    protected void readValue(ByteArrayAccessor reader, TransferSyntax transferSyntax, int count)
    {
        values[count] = transferSyntax.getInt(reader);
    }

    @Override
    protected void write(ByteArrayWriter writer, TransferSyntax transferSyntax, int count, boolean padNull)
    {
        writer.write(transferSyntax.writeInt(values[count]));
    }

    @Override
    public void check() throws InvalidDataException
    {
    }

}
