/*
 * Base for elements whose value is a run of fixed-size binary items. readElement decodes a value
 * field into the subclass's storage: it sizes the storage with allocateValues, then calls
 * readValue once per item. valueMultiplication serves both as the slot index for each read and as
 * the running count. fixedLengthSize, set by each subclass, drives the item count, the read loop
 * and the encoded length.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

public abstract class MultiValueElement extends DicomElement
{

    protected MultiValueElement(final DicomTag dicomTag)
    {
        super(dicomTag);
    }

    @Override
    public void readElement(final ByteArrayAccessor reader, final TransferSyntax transferSyntax, final int valueLength, final CodecInformation codecInfo)
            throws UnsupportedDicomObjectException
    {
        // A tag number of 0 with a non-empty dicomElements marks this element invalid and discards
        // its values without reading any bytes.
        if (dicomTag.getTagNumber() == 0 && dicomElements.getSize() != 0)
        {
            kill();
            elementName = "Invalid";
            valueMultiplication = 0;
            lengthOfValues = 0;
            _isValid = false;
            return;
        }
        if (valueLength == 0)
        {
            kill();
            valueMultiplication = 0;
            lengthOfValues = 0;
            return;
        }

        int toread = valueLength;

        final int remaining = reader.available();
        // Throws before allocating when the stream holds fewer bytes than one item or fewer than
        // the declared length.
        if (fixedLengthSize > remaining || valueLength > remaining)
        {
            throw new IndexOutOfBoundsException();
        }
        lengthOfValues = valueLength;

        // Integer division drops a partial trailing item: valueLength 10 with fixedLengthSize 4
        // gives 2 slots and 2 reads, and the 2 leftover bytes are skipped below.
        allocateValues(valueLength / fixedLengthSize);

        while (toread >= fixedLengthSize)
        {
            readValue(reader, transferSyntax, valueMultiplication);
            valueMultiplication++;
            toread -= fixedLengthSize;
        }

        if (toread > 0)
        {
            reader.skip(toread);
        }
    }

    protected abstract void allocateValues(int count);

    protected abstract void readValue(ByteArrayAccessor reader, TransferSyntax transferSyntax, int count);

    @Override
    public Object[] getElementObjects() throws InvalidDataException
    {
        return getElementValues();
    }

    @Override
	public Object getElementObject() throws InvalidDataException {
    	// Returns the whole value array as one object, not its first entry.
    	return getElementValues();
    }

    @Override
    public int getValueNumberOfBytesInStream(TransferSyntax transferSyntax)
    {
        // Counts only whole items, so in the 10-byte example above the result is 8.
        return valueMultiplication * fixedLengthSize;
    }

    @Override
    public boolean canUseWildcardMatching()
    {
        return false;
    }

    @Override
    public String valueDump()
    {
        final StringBuffer dump = new StringBuffer();
        final Object[] values = getElementValues();
        if (values != null)
        {
            // Joins the first valueMultiplication values with ", ", giving for example "1, 2, 3";
            // a null array gives an empty string.
            for (int i = 0; i < valueMultiplication; i++)
            {
                dump.append(String.valueOf(values[i]));
                if (i < valueMultiplication - 1)
                    dump.append(", ");
            }
        }
        return dump.toString();
    }

}
