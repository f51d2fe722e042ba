package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents a DICOM Element whose VR equals <code>DT</code>
 * (Date Time, <code>YYYY[MM[DD[HH[MM[SS[.F{1,6}]]]]]][&amp;ZZXX]</code>).
 * A single value may also hold a range <code>start-end</code> (query context).
 *
 * @see com.fenvonor.dicomTk.DicomTag
 */
public class DateTimeElement extends AbstractTimeElement {

    /** Maximum number of bytes of a value; a range needs 54. */
    private final static int maxLength = 54;

    /** DICOM date time format written by {@link #formatValue(Date)}. */
    private final static SyncSimpleDateFormat valueFormat = SyncSimpleDateFormatCache.getInstance("yyyyMMddHHmmss");

    /**
     * Creates an empty <code>DateTimeElement</code>.
     * @param tag <code>DicomTag</code> identifying the <code>DT</code> VR Element
     */
    public DateTimeElement (DicomTag tag) {
        super (tag);
    }

    /**
     * Creates a <code>DateTimeElement</code> holding the given date and time.
     * @param tag <code>DicomTag</code> to identify Element
     * @param dateTime the date; null leaves the element empty
     */
    public DateTimeElement (DicomTag tag, Date dateTime) {
        super (tag);
        setValue (dateTime);
    }

    /**
     * Creates a <code>DateTimeElement</code> from DICOM date time text; backslashes separate values.
     * @param tag <code>DicomTag</code> to identify Element
     * @param value the text
     * @throws InvalidDataException Occurs if a value is no valid date time.
     */
    public DateTimeElement (DicomTag tag, String value) throws InvalidDataException {
        super (tag);
        if (value != null && value.length() > 0) {
            setValues (value.split ("\\\\"));
        }
    }

    /**
     * Returns the String DT as ValueRepresentation.
     * @return DT
     */
    public final String getValueRepresentation() {
        return "DT";
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * A value must be a date time (or a range of them); empty is allowed. The '-' of a time zone
     * offset is told from the range separator by its position after the fraction or seconds.
     * @param value the value to check
     * @throws InvalidDataException if the value is no date time
     */
    public void checkValue (String value) throws InvalidDataException {
        if (value == null) {
            return;
        }
        String v = value.trim();
        int sep = rangeSeparatorIndex (v);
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
        return new DateTimeElement (getDicomTag(), getStartString());
    }

    public AbstractTimeElement getEndElement() throws InvalidDataException {
        return new DateTimeElement (getDicomTag(), getEndString());
    }

    /**
     * Parses a DICOM date time; missing components take their lowest value.
     * @param dateValue the text, null gives null
     * @return the date
     * @throws InvalidDataException if the text is no date time
     */
    protected Date parseDate (String dateValue) throws InvalidDataException {
        if (dateValue == null) {
            return null;
        }
        String v = dateValue.trim();
        TimeZone zone = null;
        int zonePos = Math.max (v.indexOf ('+'), v.lastIndexOf ('-'));
        if (zonePos > 0) {
            String offset = v.substring (zonePos);
            if (offset.length() != 5) {
                throw new InvalidDataException ("Invalid value for VR DT: " + dateValue);
            }
            zone = TimeZone.getTimeZone ("GMT" + offset.substring (0, 3) + ":" + offset.substring (3));
            v = v.substring (0, zonePos);
        }
        String fraction = "";
        int dot = v.indexOf ('.');
        if (dot >= 0) {
            fraction = v.substring (dot + 1);
            v = v.substring (0, dot);
        }
        if (v.length() < 4 || v.length() > 14 || v.length() % 2 != 0 || fraction.length() > 6
            || (dot >= 0 && v.length() != 14)) {
            throw new InvalidDataException ("Invalid value for VR DT: " + dateValue);
        }
        try {
            Calendar calendar = zone != null ? Calendar.getInstance (zone) : Calendar.getInstance();
            calendar.clear();
            calendar.setLenient (false);
            calendar.set (Calendar.YEAR, Integer.parseInt (v.substring (0, 4)));
            if (v.length() >= 6)
                calendar.set (Calendar.MONTH, Integer.parseInt (v.substring (4, 6)) - 1);
            if (v.length() >= 8)
                calendar.set (Calendar.DAY_OF_MONTH, Integer.parseInt (v.substring (6, 8)));
            if (v.length() >= 10)
                calendar.set (Calendar.HOUR_OF_DAY, Integer.parseInt (v.substring (8, 10)));
            if (v.length() >= 12)
                calendar.set (Calendar.MINUTE, Integer.parseInt (v.substring (10, 12)));
            if (v.length() >= 14)
                calendar.set (Calendar.SECOND, Integer.parseInt (v.substring (12, 14)));
            if (fraction.length() > 0)
                calendar.set (Calendar.MILLISECOND, Integer.parseInt ((fraction + "00").substring (0, 3)));
            return calendar.getTime();
        }
        catch (IllegalArgumentException e) {
            throw new InvalidDataException ("Invalid value for VR DT: " + dateValue, e);
        }
    }

    /**
     * Formats a date as <code>yyyyMMddHHmmss</code>.
     * @param dateValue the date; null gives an empty string
     * @return the DICOM text
     */
    public String formatValue (Date dateValue) {
        if (dateValue == null) {
            return "";
        }
        return valueFormat.format (dateValue);
    }

    /** The range separator is a '-' that is not a time zone offset (one followed by exactly four digits at the end). */
    private static int rangeSeparatorIndex (String v) {
        for (int i = 0; i < v.length(); i++) {
            if (v.charAt (i) == RANGE_SEPARATOR) {
                boolean zone = i > 0 && v.length() - i == 5 && Character.isDigit (v.charAt (i - 1));
                if (!zone || v.indexOf (RANGE_SEPARATOR, i + 1) >= 0) {
                    return i;
                }
            }
        }
        return -1;
    }

}
