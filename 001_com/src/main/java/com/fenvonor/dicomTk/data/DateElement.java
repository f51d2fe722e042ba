package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.text.ParseException;
import java.util.Date;

/**
 * Represents a DICOM Element whose VR equals <code>DA</code> (Date, <code>yyyyMMdd</code>).
 * A single value may also hold a range <code>start-end</code> (query context).
 *
 * @see com.fenvonor.dicomTk.DicomTag
 */
public class DateElement extends AbstractTimeElement {

    /** Maximum number of bytes of a value; a range needs 18. */
    private final static int maxLength = 18;

    /** DICOM date format. */
    private final static SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatCache.getInstance("yyyyMMdd");

    /** Date format of older (ACR-NEMA) objects. */
    private final static SyncSimpleDateFormat oldDateFormat = SyncSimpleDateFormatCache.getInstance("yyyy.MM.dd");

    /**
     * Creates an empty <code>DateElement</code>.
     * @param tag <code>DicomTag</code> identifying the <code>DA</code> VR Element
     */
    public DateElement (DicomTag tag) {
        super (tag);
    }

    /**
     * Creates a <code>DateElement</code> holding the given date.
     * @param tag <code>DicomTag</code> to identify Element
     * @param date the date; null leaves the element empty
     */
    public DateElement (DicomTag tag, Date date) {
        super (tag);
        setValue (date);
    }

    /**
     * Creates a <code>DateElement</code> from DICOM date text; backslashes separate values.
     * @param tag <code>DicomTag</code> to identify Element
     * @param value the text
     * @throws InvalidDataException Occurs if a value is no valid date.
     */
    public DateElement (DicomTag tag, String value) throws InvalidDataException {
        super (tag);
        if (value != null && value.length() > 0) {
            setValues (value.split ("\\\\"));
        }
    }

    /**
     * Returns the String DA as ValueRepresentation.
     * @return DA
     */
    public final String getValueRepresentation() {
        return "DA";
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * A value must be a date (or a range of dates) in DICOM or ACR-NEMA form; empty is allowed.
     * @param value the value to check
     * @throws InvalidDataException if the value is no date
     */
    public void checkValue (String value) throws InvalidDataException {
        if (value == null) {
            return;
        }
        String v = value.trim();
        int sep = v.indexOf (RANGE_SEPARATOR);
        if (sep >= 0) {
            checkValue (v.substring (0, sep));
            checkValue (v.substring (sep + 1));
            return;
        }
        if (v.length() > 0) {
            parseDate (v);
        }
    }

    public AbstractTimeElement getStartElement() throws InvalidDataException {
        return new DateElement (getDicomTag(), getStartString());
    }

    public AbstractTimeElement getEndElement() throws InvalidDataException {
        return new DateElement (getDicomTag(), getEndString());
    }

    /**
     * Parses <code>yyyyMMdd</code>, or <code>yyyy.MM.dd</code> of older objects.
     * @param dateValue the text, null gives null
     * @return the date
     * @throws InvalidDataException if the text is no date
     */
    protected Date parseDate (String dateValue) throws InvalidDataException {
        if (dateValue == null) {
            return null;
        }
        String v = dateValue.trim();
        SyncSimpleDateFormat format = (v.length() == 10 && v.charAt (4) == '.') ? oldDateFormat : dateFormat;
        if (v.length() != 8 && format == dateFormat) {
            throw new InvalidDataException ("Invalid value for VR DA: " + dateValue);
        }
        try {
            return format.parse (v);
        }
        catch (ParseException e) {
            throw new InvalidDataException ("Invalid value for VR DA: " + dateValue, e);
        }
    }

    /**
     * Formats a date as <code>yyyyMMdd</code>.
     * @param dateValue the date; null gives an empty string
     * @return the DICOM text
     */
    public String formatValue (Date dateValue) {
        if (dateValue == null) {
            return "";
        }
        return dateFormat.format (dateValue);
    }

}
