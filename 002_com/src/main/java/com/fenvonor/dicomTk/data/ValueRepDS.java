package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.DoubleToString;

/**
 * Representation for an array of floating points in a string, with fixed length.
 **/
public class ValueRepDS
       extends StringBasedValueRep
{
    /**
     * Fixed max. length of one string.
     */
    private final static int maxLength = 16;

    /**
     * A double-to-string instance for fast transformation
     */
    private final static DoubleToString doubleToString = new DoubleToString();

    /**
     * Constructor with no data.
     * @param tag            DicomTag.
     */
    public ValueRepDS(DicomTag tag)
    {
        super(tag);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Value.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDS(DicomTag tag, String data)
           throws InvalidDataException
    {
        super(tag, data);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Values.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDS(DicomTag tag, String[] data)
                    throws InvalidDataException
    {
        super(tag);
        if (data != null)
        {
            // The caller's array is stored itself, not a copy, so later changes to it show up in
            // this element.
            value = data;
            valueMultiplication = data.length;
            // checkEnabled switches validation off entirely; unchecked strings can then reach
            // getElementObjects().
            if (checkEnabled)
            {
                check();
            }
        }
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param _value    Value.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDS(DicomTag tag, double _value)
           throws InvalidDataException
    {
        super(tag);
        // convertDouble() keeps the text within the 16-character limit of DS.
        String s = convertDouble(_value);
        value = new String[1];
        value[0] = s;
        valueMultiplication = 1;
        if (checkEnabled)
        {
            check();
        }
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param _value    Values.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDS(DicomTag tag, double[] _value)
           throws InvalidDataException
    {
        super(tag);
        String[] values = new String[_value.length];
        for (int i=0; i<_value.length; i++)
        {
            values[i] = convertDouble(_value[i]);
        }
        valueMultiplication = _value.length;
        value = values;
        if (checkEnabled)
        {
            check();
        }
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param _value    Value.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDS(DicomTag tag, float _value)
           throws InvalidDataException
    {
        super(tag);
        // A float is converted with String.valueOf and is not shortened the way convertDouble()
        // shortens a double.
        String s = String.valueOf(_value);
        value = new String[1];
        value[0] = s;
        valueMultiplication = 1;
        if (checkEnabled)
        {
            check();
        }
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param _value    Values.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDS(DicomTag tag, float[] _value)
           throws InvalidDataException
    {
        super(tag);
        String[] values = new String[_value.length];
        for (int i=0; i<_value.length; i++)
        {
            values[i] = String.valueOf(_value[i]);
        }
        valueMultiplication = _value.length;
        value = values;
        if (checkEnabled)
        {
            check();
        }
    }

    /**
     * Sets a new value.
     *
     * @param _value  The new value.
     * @exception InvalidDataException
     */
     public void setValue(double _value)
            throws InvalidDataException
     {
        String s = convertDouble(_value);
        value = new String[1];
        value[0] = s;
        valueMultiplication = 1;

        // The modify flag is set before check(), so it stays set even if check() throws.
        isModified();
        if (checkEnabled)
        {
            check();
        }
     }

    /**
     * Sets a new value.
     *
     * @param _value  The new value.
     * @exception InvalidDataException
     */
     public void setValue(float _value)
            throws InvalidDataException
     {
        String s = String.valueOf(_value);
        value = new String[1];
        value[0] = s;
        valueMultiplication = 1;

        isModified();
        if (checkEnabled)
        {
            check();
        }
     }

    /**
     * Sets all values.
     *
     * @param data               Values.
     * @exception InvalidDataException
     */
    public void setValues(double[] data)
           throws InvalidDataException
    {
         String[] values = new String[data.length];

         for (int i=0; i< data.length; i++)
         {
             values[i] = convertDouble(data[i]);
         }

         valueMultiplication = data.length;
         value = values;

         isModified();
         if (checkEnabled)
         {
             check();
         }
    }

    /**
     * Sets all values.
     *
     * @param data               Values.
     * @exception InvalidDataException
     */
    public void setValues(float[] data)
            throws InvalidDataException
    {
         String[] values = new String[data.length];

         for (int i=0; i< data.length; i++)
         {
             values[i] = String.valueOf(data[i]);
         }

         valueMultiplication = data.length;
         value = values;

         isModified();
         if (checkEnabled)
         {
             check();
         }
    }

    /**
     * Returns VR: DS.
     */
    public final String getValueRepresentation()
    {
       return "DS";
    }

    /**
     * Sets all values with a class array. The objects must be an \p Float or \p String instance.
     * If \p newValue is \p null this element will be set as empty (with no length).
     * The modify-flag is set.
     *
     * @param newValue                 Values.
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
            // Only an array whose runtime type is String[] goes to the inherited method. An
            // Object[] that holds Strings goes through the loop below.
            if (newValue instanceof String[])
            {
                super.setElementObjects(newValue);
            }
            else
            {
                String[] newIntValue = new String[newValue.length];
                for (int i=0; i<newValue.length; i++)
                {
                    if (newValue[i] instanceof java.lang.Float)
                    {
                        newIntValue[i] = ((Float) newValue[i]).toString();
                    }
                    else if (newValue[i] instanceof String)
                    {
                        // Only for validating the value
                        if (checkEnabled)
                        {
                            try
                            {
                                // Parsed only to reject bad text. The string is stored unchanged,
                                // including any surrounding spaces.
                                java.lang.Float.parseFloat((String) newValue[i]);
                            }
                            catch (java.lang.NumberFormatException nfe)
                            {
                                throw new InvalidDataException("Illegal value for ValueRepDS: " + newValue[i]);
                            }
                        }
                        newIntValue[i] = (String) newValue[i];
                    }
                    else
                    {
                        throw new ClassCastException("Invalid Class for setElementObjects(). Awaiting Float/String.");
                    }
                }
                // This calls the inherited String[] overload, not the double[] or float[] ones
                // declared here.
                setValues(newIntValue);
            }
        }
    }

    /**
     * Returns array of \p float instances.
     * @return               New objects.
     *
     * @exception InvalidDataException
     */
    public Object[] getElementObjects()
           throws InvalidDataException
    {
       // check() runs first, so invalid text gives an InvalidDataException instead of a
       // NumberFormatException in the loop.
       check();

       if (value == null)
       {
           return null;
       }
       else
       {
           Float[] returnValue = new Float[value.length];

           for (int i=0; i<returnValue.length; i++)
           {
              // The text is trimmed because DS values can carry padding spaces. Parsing as Float
              // loses precision; getDoubleArray() keeps full double precision.
              returnValue[i] = Float.valueOf(value[i].trim());
           }

           return returnValue;
       }
    }


    /**
     * Returns max. length of one string.
     * @return               Max length.
     */
    public int getMaxStringLength()
    {
        return maxLength;
    }

    /**
     * Checks the value; throws an exception if it is invalid.
     * VR DS must contain a floating point number.
     *
     * @param data               Elementstring to check.
     * @exception InvalidDataException
     */
    public void checkCharacters(String data)
                throws InvalidDataException
    {
        try
        {
            // Only plain decimal text is accepted; "NaN", "Infinity", hex floats and a trailing
            // 'f' or 'd' are rejected.
            String trimmed = data.trim();
            if (!trimmed.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?"))
            {
                throw new InvalidDataException("Invalid Float Value for VR DS: " + data);
            }
            java.lang.Float.valueOf(trimmed);
        }
        catch (java.lang.NumberFormatException e)
        {
            throw new InvalidDataException("Invalid Float Value for VR DS: " + data, e);
        }
    }

    /**
     * Returns false.
     */
    public boolean canUseWildcardMatching()
    {
        return false;
    }

    /**
     * Converts a double into a string of at most 16 characters.
     * If the string is too long, digits before the exponent are cut off.
     *
     * @param value     The value to convert
     * @return          The converted string
     */
    protected final static String convertDouble(double value)
    {
        // 24 characters of capacity are enough for the usual length of a double's text, so the
        // buffer rarely grows.
        StringBuffer sb = new StringBuffer(24);
        doubleToString.append(sb, value);

        int len = sb.length();
        // Digits are dropped from the end of the mantissa and the exponent is kept, without
        // rounding. For example, "1.2345678901234567E-10" has 22 characters, E is at index 18 and
        // cut = 6, which gives "1.2345678901" + "E-10", 16 characters.
        if (len > maxLength)
        {
            // Search for E
            int index = sb.indexOf("E");

            // Without an exponent the text is simply cut to its first 16 characters, again without
            // rounding.
            if (index < 0)
            {
                // No E found

                // return only the first 16 characters
                return sb.substring(0, maxLength);
            }

            // Compute the cut
            final int cut = len - maxLength;

            // Extract the end of the string
            final String end = sb.substring(index);

            // And cut it
            return sb.substring(0, index - cut) + end;
        }
        else
        {
            // Return the string
            return sb.toString();
        }
    }

    /**
     * Returns an array of \p double instances.
     * @return              New instances.
     * @exception InvalidDataException
     */
    public double[] getDoubleArray()
           throws InvalidDataException
    {
        // With VM 0 this returns an empty array.
        double[] d = new double[getValueMultiplication()];

        for (int i=0; i<d.length; i++)
        {
            // Parsed as double, so precision beyond float is kept, unlike getElementObjects().
            d[i] = java.lang.Double.parseDouble(getValue(i));
        }

        return d;
    }
}
