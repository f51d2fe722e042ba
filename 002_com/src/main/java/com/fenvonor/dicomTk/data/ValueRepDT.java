package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.util.Date;

/**
 * Representation for a date and time.
 */
public class ValueRepDT
       extends DateTimeBasedValueRep
{
    /**
     * Fixed max. length of one string.
     */
    private final static int maxLength = 26;

	/**
     * The pattern of a full date-time value.
     */
    public final static String formaterPattern = "yyyyMMddHHmmss.SSSSSS";

    /**
     * The pattern used by the formater: milliseconds only, the last three fraction digits are handled separately.
     */
    private final static String millisPattern = "yyyyMMddHHmmss.SSS";

    /**
     * The formater for this vr.
     */
    private static SyncSimpleDateFormat formater = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat(millisPattern);

    /**
     * Constructor with no data.
     * @param tag            DicomTag.
     */
    public ValueRepDT(DicomTag tag)
    {
        super(tag);
    }

    /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param date      Value.
     */
    public ValueRepDT(DicomTag tag, Date date)
    {
        super(tag);
        setValueAsDate(date);
    }


	 /**
     * Constructor with data.
     * @param tag       DicomTag.
     * @param data      Value.
     * @throws com.fenvonor.dicomTk.InvalidDataException
     */
    public ValueRepDT(DicomTag tag, String data)
           throws InvalidDataException
    {
        super(tag);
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
     * Returns VR: DT.
     */
    public final String getValueRepresentation()
    {
       return "DT";
    }

    /**
     * Returns date from \p String.
     * A time zone offset is cut off and missing parts are filled with zeros.
     * @param _value  String representation of date
     * @return The date.
     */
    protected Date parse(String _value)
                   throws InvalidDataException
    {
        if ( (_value == null) || (_value.length() == 0) )
        {
            return null;
        }
        else
        {
			// Trimming must come before the offset search and the length count, or padding spaces
			// would shift both.
			_value = _value.trim();
			// '+' or '-' starts a UTC offset. Everything from there on is cut off, so the offset
			// is ignored rather than applied. '+' is searched for first.
			int index = _value.indexOf('+');
			if(index < 0)
				index = _value.indexOf('-');

			if(index >= 0)
				_value = _value.substring(0, index);

			int l = _value.length();
			// The text is padded to 21 characters, the length of "yyyyMMddHHmmss.SSSSSS". Position
			// 14 gets the '.' and every other position gets '0'. A 12-character "yyyyMMddHHmm"
			// gets "00.000000" appended.
			char[] append = new char[21-l];
			for (int i=l; i< 21; i++)
			{
				if(i==14)
					append[i - l] = '.';
				else
					append[i-l]='0';
			}

			_value+=new String(append);

			try
			{
				return formater.parse(_value.substring(0, 18));
			}
			catch (Exception e)
			{
				// The message shows the padded text, not the input, and the parse exception is
				// attached as the cause.
				throw new InvalidDataException("Invalid Value for tag " + dicomTag + " VR DT: " + _value, e);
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
            // Always writes the full 21-character pattern, with the '.' and six fraction digits.
            return formater.format(date) + "000";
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
     * Parses the value; throws an exception if it is invalid.
     *
     * @param data               Elementstring to check.
     * @exception InvalidDataException
     */
    public void checkCharacters(String data)
                throws InvalidDataException
    {
        // Dates are always valitated during generation.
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
            return new ValueRepDT(dicomTag, getRangeEnd());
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
            return new ValueRepDT(dicomTag, getRangeStart());
        }
        else
        {
            return null;
        }
    }
}
