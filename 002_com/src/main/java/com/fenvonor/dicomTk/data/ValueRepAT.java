package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Representation for a number of 2-bytes long (DICOM-AT-Value:4 bytes number).
 */
public class ValueRepAT
       extends BinaryValueRep
{
    /**
     * The number values. They are given from the calling method.
     */
    private long[] value;

    /**
     * Constructor with no data.
     * @param tag            DicomTag.
     */
    public ValueRepAT(DicomTag tag)
    {
        // Each AT value takes 4 bytes, set in the next step as fixedLengthSize. readElement uses
        // it to turn a length into a count of values: an element length of 8 gives 2 values.
        super(tag);

        // how long is the fixed representation per number?
        fixedLengthSize = 4;
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Value, a dicom tag.
     * @throws InvalidDataException
     */
    public ValueRepAT(DicomTag tag, long data)
           throws InvalidDataException
    {
        this(tag, new long[]{data});
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Values.
     * @throws InvalidDataException
     */
    public ValueRepAT(DicomTag tag, long[] data)
           throws InvalidDataException
    {
        this(tag);

        // The values are copied into a new array, so later changes to the caller's array do not
        // reach this element. A null array throws a NullPointerException here.
        valueMultiplication = data.length;
        value = new long[valueMultiplication];
        System.arraycopy(data, 0, value, 0, valueMultiplication);
        // Values outside 0..0xffffffffL are rejected with an InvalidDataException, so the
        // constructor returns no instance.
        check();
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param _value    Value, a dicom tag.
     * @throws InvalidDataException
     */
    public ValueRepAT(DicomTag tag, DicomTag _value)
           throws InvalidDataException
    {
        this(tag, new long[]{_value.getTagNumber()});
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param values    Values, Dicomtags.
     * @throws InvalidDataException
     */
    public ValueRepAT(DicomTag tag, DicomTag[] values)
           throws InvalidDataException
    {
        this(tag);
        // A null array, or a null entry in it, throws a NullPointerException before any check.
        valueMultiplication = values.length;
        value = new long[valueMultiplication];
        for (int i=0; i<valueMultiplication; i++)
        {
            value[i] = values[i].getTagNumber();
        }
        check();
    }

    /**
     * Returns VR: AT.
     */
    public final String getValueRepresentation()
    {
       return "AT";
    }

    /**
     * Initializing the value array in the super class method \p readElement().
     * It was called in there for length, that are interpreted as number of values with
     * the size of the fixed length; one value depends directly on the fixed length.
     * @param vm               value multiplicity.
     */
    protected void init(int vm)
    {
        // Only allocates the array; read() then fills it one index at a time.
        value = new long[vm];
    }

    /**
     * Read method, called from \p readElement().
     * @param baa            byte array holding the complete element.
     * @param ts             The transfer syntax to use.
     * @param index          index of the current value of this element.
     */
    protected void read(ByteArrayAccessor baa, TransferSyntax ts, int index)
    {
        // The transfer syntax decides how the 4 bytes are decoded into a tag number.
        value[index] = ts.getTagNumber(baa);
    }

    /**
     * Return one value of this element.
     * @param index            The value index to get.
     * @return                 The value.
     * @exception NoValidValueIndexException
     */
    public final long getValue(int index)
           throws NoValidValueIndexException
    {
        // value is null after kill() or setElementObjects(null). Both cases are reported as VM = 0
        // rather than failing on the array.
        if ( (value == null) || (valueMultiplication == 0) )
        {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        if (index >= valueMultiplication)
        {
            throw new NoValidValueIndexException(index + " >= " + valueMultiplication + " in element: " + dicomTag);
        }

        return value[index];
    }

    /**
     * Return one value of this element as dicom tag.
     * @param index            The value index to get.
     * @return                 The value, as dicom tag.
     * @exception NoValidValueIndexException
     */
    public final DicomTag getValueAsDicomtag(int index)
           throws NoValidValueIndexException
    {
        if ((value == null) || (valueMultiplication == 0) )
        {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }
        if (index >= valueMultiplication)
        {
            throw new NoValidValueIndexException(index + " >= " + valueMultiplication + " in element: " + dicomTag);
        }

        return new DicomTag(value[index]);
    }

    /**
     * Return value of this element with 1 value.
     * @return                 The value.
     */
    public final long getValue()
           throws NoValidValueIndexException
    {
        if ( (value == null) || (valueMultiplication == 0) )
        {
            throw new NoValidValueIndexException("VM = 0 in element: " + dicomTag);
        }

        // With several values this returns only the first one and gives no error.
        return value[0];
    }

    /**
     * Returns all values as \p String[].
     *
     * @return               Values.
     */
    public final String[] getValues()
    {
        String[] res = new String[valueMultiplication];

        for (int i=0; i< valueMultiplication; i++)
        {
            // Formatted through DicomTag, unlike valueDump(), which prints plain decimal numbers.
            res[i] = new DicomTag(value[i]).toString();
        }

        return res;
    }

    public Object[] getElementValues()
    {
        if (value == null)
        {
            return null;
        }

        // A new boxed array is built on every call, so callers can change it without touching this
        // element.
        Long[] returnValue = new Long[value.length];

        for (int i=0; i<value.length; i++)
        {
            returnValue[i] = value[i];
        }

        return returnValue;
    }

    /**
     * Sets all values with a class array. The objects must be an \p Long or \p DicomTag instance.
     * If \p newValue is \p null this element will be set as empty (with no length).
     * The modify-flag is set.
     *
     * @param newValue                  Values.
     * @exception InvalidDataException
     * @exception ClassCastException
     */
    public final void setElementObjects(Object[] newValue)
           throws InvalidDataException, ClassCastException
    {
        if (newValue == null)
        {
            isModified();
            value = null;
            valueMultiplication = 0;
        }
        else
        {
            // All entries are converted before anything is stored. A bad entry therefore throws a
            // ClassCastException and leaves the current values unchanged.
            long[] newIntValue = new long[newValue.length];
            for (int i=0; i<newValue.length; i++)
            {
                if (newValue[i] instanceof java.lang.Long)
                {
                    newIntValue[i] = ((Long) newValue[i]).longValue();
                }
                else if (newValue[i] instanceof DicomTag)
                {
                    newIntValue[i] = ((DicomTag) newValue[i]).getTagNumber();
                }
                else
                {
                    throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Long.");
                }
            }
            // setValues() copies the array again and runs the range check.
            setValues(newIntValue);
        }
    }

    /**
     * Sets all values with a numeric array. The argument objects must be a \p long instance.
     * The modify-flag is set.
     *
     * @param values                    Values.
     * @exception InvalidDataException
     */
    public final void setValues(long[] values)
           throws InvalidDataException
    {
        long[] oldValue = value;
        // Copied rather than shared, so the caller's array stays independent of this element.
        value = new long[values.length];
        for (int i=0; i< values.length; i++)
        {
            value[i] = values[i];
        }

        try
        {
            check();
        }
        catch (InvalidDataException e)
        {
            value = oldValue;
            throw e;
        }
        valueMultiplication = values.length;
        isModified();
    }

    /**
     * Sets the value with the argument object; the instance should be \p Long or \p DicomTag.
     * The modify-flag is set.
     *
     * @param newValue          Value.
     * @exception InvalidDataException
     */
    public final void setObject(Object newValue)
           throws InvalidDataException
    {
        if (newValue instanceof DicomTag)
        {
            setValue(((DicomTag) newValue).getTagNumber());
        }
        else if (newValue instanceof Long)
        {
            setValue(((Long) newValue).longValue());
        }
        else
        {
            // Any other type, including null, gives an InvalidDataException here.
            // setElementObjects() throws a ClassCastException instead.
            throw new InvalidDataException("Illegal Value for newValue: " + newValue);
        }
    }

    /**
     * Set the value of the element. The dicom element will not have multiple values.
     * The modify-flag is set.
     *
     * @param newValue          Value.
     * @exception InvalidDataException
     */
    public final void setValue(long newValue)
           throws InvalidDataException
    {
        // Replaces any earlier array, so an element with several values ends up with VM 1.
        setValues(new long[]{newValue});
    }

    /**
     * Writes a dicom tag to the byte array writer.
     * The modify-flag is not modified.
     *
     * @param baw               The byte array writer.
     * @param ts                The transfer syntax to use.
     * @param index             The value index to use.
     */
    protected void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addSpace)
    {
        // addSpace is ignored because each value has a fixed size of 4 bytes.
        baw.write(ts.writeTagNumber(value[index]));
    }

    /**
     * Kill this object
     */
    public void kill()
    {
        value = null;
    }

    /**
     * Checks that every value fits into an unsigned 32 bit number.
     *
     * @exception InvalidDataException
     */
    public void check()
           throws InvalidDataException
    {
        for (int i=0; i<value.length; i++)
        {
            // The allowed range is the unsigned 4-byte span 0..4294967295. A long can hold more,
            // so each value is tested.
            if( (value[i] < 0) || (value[i]> 0xffffffffL))
            {
                throw new InvalidDataException("Value is invalid.");
            }
        }
    }

    /**
     * Returns a detailed view of this element for debugging.
     */
    public String valueDump()
    {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<valueMultiplication; i++)
        {
            // Printed as decimal numbers: the tag number 0x00100010 appears as 1048592.
            sb.append(value[i]);
            if (i<valueMultiplication-1)
            {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Returns false.
     */
    public boolean canUseWildcardMatching()
    {
        return false;
    }
}
