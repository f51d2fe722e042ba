package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;

/**
 * Representation for an object with an unknown type. This class reads the object
 * as byte array.
 */
public class ValueRepElse
       extends DicomElement
{
    /**
     * The binary value.
     */
    private byte[] value;

    /**
     * The printable string representing the value.
     */
    private String _toString = null;

    /**
     * The VR-Namer of this element.
     */
    private String vrName = null;

    /**
     * Constructor with no data.
     * @param tag            DicomTag.
     * @param _vrName        VRName
     */
    public ValueRepElse(DicomTag tag, String _vrName)
    {
        super(tag);
        vrName = _vrName;
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Value
     * @param _vrName   VRName
     */
    public ValueRepElse(DicomTag tag, byte[] data, String _vrName)
    {
        super(tag);

        vrName = _vrName;

        // Unlike the constructor without data and readElement(), this one marks the element as
        // modified.
        isModified();

        // The array is kept by reference, so later changes by the caller change this element.
        value = data;
        valueMultiplication = 1;
    }

    /**
     * Returns VR.
     */
    public final String getValueRepresentation()
    {
       return vrName;
    }

    /**
     * Reads value from file; called in constructor.
     * @param baa             The byte array accessor.
     * @param ts              The transfer syntax to use.
     * @param length          Count of elements to read.
     * @param codecInformation The codec information.
     * @exception UnsupportedDicomObjectException
     */
    public final void readElement(ByteArrayAccessor baa, TransferSyntax ts, int length,
                                  CodecInformation codecInformation)
           throws UnsupportedDicomObjectException
    {
        // The length is a byte count. VM stays 1 whatever the length, because the bytes are never
        // split into values.
        lengthOfValues = length;

        // The bytes are taken raw; the transfer syntax and codec information play no part.
        value = baa.getBytes(length);
        valueMultiplication = 1;
    }

    /**
     * Returns an array holding the \p byte[] value. There is no validation of the data validity at the moment.
     * @return               objects.
     *
     * @exception InvalidDataException
     */
    public Object[] getElementObjects()
           throws InvalidDataException
    {
       // check() does nothing for this class, so this call never throws.
       check();
       if (value == null)
       {
           return null;
       }
       else
       {
           Object[] returnValue = new Object[1];
           // The stored array itself is returned, not a copy.
           returnValue[0] = value;

           return returnValue;
       }
    }

    /**
     * Sets all values with a class array. The objects must be an \p byte[] instance.
     * If \p newValue is \p null this element will be set as empty (with no length).
     * The modify-flag is set.
     *
     * @param newValue                  Values.
     * @exception InvalidDataException
     * @exception ClassCastException
     */
    public void setElementObjects(Object[] newValue)
           throws InvalidDataException, ClassCastException
    {
        if (newValue == null)
        {
            isModified();
            value = null;
            _toString = null;
            valueMultiplication = 0;
        }
        else
        {
            // Only the first entry is used and any further entries are ignored. An empty array
            // throws an ArrayIndexOutOfBoundsException.
            if (newValue[0] instanceof byte[])
            {
                isModified();
                value = (byte[]) newValue[0];
                _toString = null;
                valueMultiplication = 1;
            }
            else
            {
                throw new ClassCastException("Invalid Class for setElementObjects().  Awaiting byte[].");
            }
        }
    }

    /**
     * Returns the value as \p byte array.
     * @return               The value.
     */
    public final byte[] getValue()
    {
        return value;
    }

    /**
     * Returns a string representation.
     * @return               Values.
     */
    public final String[] getValues()
    {
        if (value != null)
        {
            String[] res = new String[1];
            // The bytes are decoded with the platform's default charset.
            res[0] = new String(value);
            return res;
        }
        else
        {
            // With no value the result is one empty string, not an empty array.
            return new String[] {""};
        }
    }

    /**
     * Sets the value.
     * The modify-flag is set.
     *
     * @param values               byte-array-Values.
     */
    public final void setValues(byte[] values)
    {
        isModified();
        value = values;
        _toString = null;
        valueMultiplication = 1;
    }

    /**
     * Returns an array of classes.
     * @return               Classes.
     */
    public Object[] getElementValues()
    {
       if (value == null)
       {
           return null;
       }
       else
       {
           Object[] returnValue = new Object[1];
           returnValue[0] = value;

           return returnValue;
       }
    }

    /**
     * Checks if the character is printable.
     * @param ch byte to check
     *
     */
    private final boolean isPrintable(byte ch)
    {
        // Printable means ASCII 0x20..0x7e, or bytes 0x80..0xfe read as unsigned. Control bytes,
        // 0x7f and 0xff are not printable, so a value padded with a 0x00 byte is shown as a byte
        // array.
        if ( (ch >= 0x20) && (ch <= 0x7e) )
        {
            return true;
        }
		
        // compare as unsigned byte
        if ( ((ch & 0xff) >= 0x80) && ((ch & 0xff) <= 0xfe) )
        {
            return true;
        }

        return false;
    }

    /**
     * Releases the value.
     */
    public void kill()
    {
        value = null;
        _toString = null;
    }

    /**
     * Do not know how to validate this value.
     */
    public void check()
           throws InvalidDataException
    {
    }

    /**
     * Returns a detailed view of this element for debugging.
     */
    public String valueDump()
    {
        // The text is built on the first call and cached; later calls return the cached string until the value changes.
        if (_toString != null)
        {
            return _toString;
        }

        if (value == null)
        {
            _toString = " {byte array #=0}";
        }
        else
        {
            // check if the value is a string
            boolean valueIsString = true;
            for (int i=0; i<value.length; i++)
            {
            	if (!isPrintable(value[i]))
            	{
            		valueIsString = false;
            	}
            }

            // An empty string is not a string
            if(value.length == 0)
				valueIsString = false;

            if (valueIsString)
            {
                // Surrounding spaces are trimmed before the value is shown in brackets.
                String s = new String(value).trim();
				_toString = "[" + s + "]";
            }
            else
                {
                _toString = "{byte array #=" + value.length + "}";
            }
        }

        return _toString;
    }

    /**
     * Returns false.
     */
    public boolean canUseWildcardMatching()
    {
        return false;
    }

    /**
     * Writes the value, followed by a zero byte if requested.
     * @param baw       byte-array-writer.
     * @param ts        transfer syntax.
     * @param index     index.
     * @param addValue  true: append a zero byte.
     */
    protected void write(ByteArrayWriter baw, TransferSyntax ts, int index, boolean addValue)
    {
        if (value != null)
        {
            baw.write(value);
        }

        // A new byte[1] is zero-filled, so exactly one 0x00 byte is appended.
        if (addValue)
        {
            byte[] by = new byte[1];
            baw.write(by);
        }
    }

    /**
     * Compute the number of bytes that are required to hold this value
     * in a dicom output stream
     * @param ts the transfer syntax used by the stream
     * @return the number of bytes
     */
    protected int getValueNumberOfBytesInStream(TransferSyntax ts)
    {
        // The count is the raw array length; no padding is added to it.
        if (value == null)
        {
            return 0;
        }
        else
        {
            return value.length;
        }
    }
}
