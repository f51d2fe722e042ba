package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Date;

/**
 * Representation for a date.
 */
public class ValueRepDA
       extends DateTimeBasedValueRep
{
    /**
     * Fixed max. length of one string.
     */
    private final static int maxLength = 10;

    /**
     * The formater for this vr.
     */
    private static SyncSimpleDateFormat formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyyMMdd");

    /**
     * The formater for the old dotted date format of this vr.
     */
    private static SyncSimpleDateFormat oldFormater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyy.MM.dd");

    /**
     * Constructor with no data.
     * @param tag            DicomTag.
     */
    public ValueRepDA(DicomTag tag)
    {
        super(tag);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param date      Value.
     */
    public ValueRepDA(DicomTag tag, Date date)
    {
	super(tag);
        // setValueAsDate() is inherited. This constructor declares no InvalidDataException, unlike
        // the String constructor.
        setValueAsDate(date);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Value.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDA(DicomTag tag, String data)
           throws InvalidDataException
    {
        super(tag);
        // A null or empty string leaves the element empty with VM 0, and no check is run.
        if (data != null)
        {
            if (!data.equals(""))
            {
                value = new String[1];
                value[0] = data;
                valueMultiplication = 1;
                check();
            }
        }

    }

    /**
     * Returns VR: DA.
     */
    public final String getValueRepresentation()
    {
       return "DA";
    }

    /**
     * Returns date from \p String.
     * @param _value  String representation of date
     * @return The date.
     */
    protected Date parse(String _value)
                   throws InvalidDataException
    {
        // A string of only spaces counts as no date and returns null instead of throwing.
        if ( (_value == null) || (_value.trim().length() == 0) )
        {
            return null;
        }
        else
        {
            try
            {
                // Any '.' selects the pattern "yyyy.MM.dd"; all other input is parsed with
                // "yyyyMMdd".
                if (_value.indexOf('.') != -1) // detects the old dotted date format
                {
                    return oldFormater.parse(_value);
                }
                else
                {
                    return formater.parse(_value);
                }
            }
            catch (Exception e)
            {
                // Every parse failure is reported as InvalidDataException; the original exception
                // is not attached.
                throw new InvalidDataException("Invalid Value for tag " + dicomTag + " VR DA: " + _value);
            }
        }
    }

    /**
     * Returns a \p String representation of the date.
     * @param date     The date.
     * @return         The string.
     */
    public String getStringFromDate(Date date)
    {
        if (date == null)
        {
            return "";
        }
        else
        {
            // Always uses the undotted "yyyyMMdd" form, so a value read in dotted form is written
            // back without dots.
            return formater.format(date);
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
     * Dates are always valitated during generation.
     *
     * @param data               Elementstring to check.
     * @exception InvalidDataException
     */
    public void checkCharacters(String data)
                throws InvalidDataException
    {
        // The parsed date is discarded; only the exception counts as the result.
        parse(data);
    }

    /**
     * Returns end range DicomElement and null, if haven't.
     * @return               The end range element or null.
     */
    public DateTimeBasedValueRep getEndRangeDicomElement()
    throws InvalidDataException
    {
        if (hasRangeEnd())
        {
            // The range end is wrapped in a new single-value DA element with the same tag.
            return new ValueRepDA(dicomTag, getRangeEnd());
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns start range DicomElement and null, if haven't.
     * @return               The start range element or null.
     */
    public DateTimeBasedValueRep getStartRangeDicomElement()
            throws InvalidDataException
    {
        if (hasRangeStart())
        {
            return new ValueRepDA(dicomTag, getRangeStart());
        }
        else
        {
            return null;
        }
    }

}
