package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.util.Calendar;
import java.util.Date;

/**
 * Represents a DICOM Element whose VR equals <code>TM</code> (Time, <code>HHmmss.FFFFFF</code>).
 * Minutes, seconds and the fraction may be left out; older objects write <code>HH:mm:ss</code>.
 * A single value may also hold a range <code>start-end</code> (query context).
 *
 * @see com.fenvonor.dicomTk.DicomTag
 */
public class TimeElement extends AbstractTimeElement {

    /** Maximum number of bytes of a value; a range needs 28. */
    private final static int maxLength = 28;

    /** DICOM time format written by {@link #formatValue(Date)}. */
    private final static SyncSimpleDateFormat valueFormat = SyncSimpleDateFormatCache.getInstance("HHmmss");

    /**
     * Creates an empty <code>TimeElement</code>.
     * @param tag <code>DicomTag</code> identifying the <code>TM</code> VR Element
     */
    public TimeElement (DicomTag tag) {
        super (tag);
    }

    /**
     * Creates a <code>TimeElement</code> holding the time of the given date.
     * @param tag <code>DicomTag</code> to identify Element
     * @param time the time; null leaves the element empty
     */
    public TimeElement (DicomTag tag, Date time) {
        super (tag);
        setValue (time);
    }

    /**
     * Creates a <code>TimeElement</code> from DICOM time text; backslashes separate values.
     * @param tag <code>DicomTag</code> to identify Element
     * @param value the text
     * @throws InvalidDataException Occurs if a value is no valid time.
     */
    public TimeElement (DicomTag tag, String value) throws InvalidDataException {
        super (tag);
        if (value != null && value.length() > 0) {
            setValues (value.split ("\\\\"));
        }
    }

    /**
     * Returns the String TM as ValueRepresentation.
     * @return TM
     */
    public final String getValueRepresentation() {
        return "TM";
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * A value must be a time (or a range of times); empty is allowed.
     * @param value the value to check
     * @throws InvalidDataException if the value is no time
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
        return new TimeElement (getDicomTag(), getStartString());
    }

    public AbstractTimeElement getEndElement() throws InvalidDataException {
        return new TimeElement (getDicomTag(), getEndString());
    }

    /**
     * Parses <code>HH[mm[ss[.F{1,6}]]]</code> or <code>HH:mm:ss</code> into a time on 1 January 1970.
     * @param dateValue the text, null gives null
     * @return the time
     * @throws InvalidDataException if the text is no time
     */
    protected Date parseDate (String dateValue) throws InvalidDataException {
        if (dateValue == null) {
            return null;
        }
        String v = dateValue.trim().replace (":", "");
        String fraction = "";
        int dot = v.indexOf ('.');
        if (dot >= 0) {
            fraction = v.substring (dot + 1);
            v = v.substring (0, dot);
        }
        if (v.length() < 2 || v.length() > 6 || v.length() % 2 != 0 || fraction.length() > 6
            || (dot >= 0 && v.length() != 6)) {
            throw new InvalidDataException ("Invalid value for VR TM: " + dateValue);
        }
        try {
            int hour = Integer.parseInt (v.substring (0, 2));
            int minute = v.length() >= 4 ? Integer.parseInt (v.substring (2, 4)) : 0;
            int second = v.length() >= 6 ? Integer.parseInt (v.substring (4, 6)) : 0;
            int millis = fraction.length() > 0 ? Integer.parseInt ((fraction + "00").substring (0, 3)) : 0;
            if (hour > 23 || minute > 59 || second > 60 || hour < 0 || minute < 0 || second < 0 || millis < 0) {
                throw new InvalidDataException ("Invalid value for VR TM: " + dateValue);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set (1970, Calendar.JANUARY, 1, hour, minute, second);
            calendar.set (Calendar.MILLISECOND, millis);
            return calendar.getTime();
        }
        catch (NumberFormatException e) {
            throw new InvalidDataException ("Invalid value for VR TM: " + dateValue, e);
        }
    }

    /**
     * Formats the time of a date as <code>HHmmss</code>.
     * @param dateValue the date; null gives an empty string
     * @return the DICOM text
     */
    public String formatValue (Date dateValue) {
        if (dateValue == null) {
            return "";
        }
        return valueFormat.format (dateValue);
    }

}
