/*
 * Holds one row of the DicomMailXTelemedicineSetMessage table as a bean whose values are kept
 * through the inherited DatabaseBaseData accessors, addressed by the column-name constants. Each
 * getter and setter passes its column constant to an inherited setValue or get...Value call, so
 * the constants and COLUMN_NAMES must agree. Identity rests on the pair jiveSetID and
 * xTelemedicineSetPart, which both equals and hashCode use. isModified compares every column,
 * including lastUpdateDate and status. The class is also an XML root element whose fields are
 * bound directly.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailXTelemedicineSetMessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailXTelemedicineSetMessage extends DatabaseBaseData {

    private static final long serialVersionUID = 7339341512087568688L;

    public static final String JIVE_SET_ID = "jiveSetID";
    public static final String X_TELEMEDICINE_SET_PART = "xTelemedicineSetPart";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String STATUS = "status";
    public static final String TABLE_NAME = "DicomMailXTelemedicineSetMessage";
    /**
     * Column names in declaration order, filled once by the static block below when the class is
     * initialised; toString prints the columns in this order and getCaseSensitiveName searches
     * them in this order.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        COLUMN_NAMES.add(JIVE_SET_ID);
        COLUMN_NAMES.add(X_TELEMEDICINE_SET_PART);
        COLUMN_NAMES.add(LAST_UPDATE_DATE);
        COLUMN_NAMES.add(STATUS);
    }

    public DicomMailXTelemedicineSetMessage() {

    }

    public DicomMailXTelemedicineSetMessage(DicomMailXTelemedicineSetMessage other) {
        super(other);
    }

    /**
     *
     * @param jiveSetID
     *            jiveSetID
     */
    public void setJiveSetID(long jiveSetID) {
        setValue(DicomMailXTelemedicineSetMessage.JIVE_SET_ID, jiveSetID);
    }

    /**
     * @return jiveSetID
     */
    public long getJiveSetID() {
        return getLongValue(DicomMailXTelemedicineSetMessage.JIVE_SET_ID);
    }

    /**
     *
     * @param xTelemedicineSetPart
     *            xTelemedicineSetPart
     */
    public void setXTelemedicineSetPart(long xTelemedicineSetPart) {
        setValue(DicomMailXTelemedicineSetMessage.X_TELEMEDICINE_SET_PART, xTelemedicineSetPart);
    }

    /**
     * @return xTelemedicineSetPart
     */
    public long getXTelemedicineSetPart() {
        return getLongValue(DicomMailXTelemedicineSetMessage.X_TELEMEDICINE_SET_PART);
    }

    /**
     *
     * @param lastUpdateDate
     *            lastUpdateDate
     */
    public void setLastUpdateDate(long lastUpdateDate) {
        // Stores the raw long through plain setValue, whereas setLastUpdateDateAsDate and both
        // getters go through the inherited timestamp helpers.
        setValue(DicomMailXTelemedicineSetMessage.LAST_UPDATE_DATE, lastUpdateDate);
    }

    /**
     *
     * @param lastUpdateDate
     *            lastUpdateDate
     */
    public void setLastUpdateDateAsDate(Date lastUpdateDate) {
        setTimestampValueAsDate(DicomMailXTelemedicineSetMessage.LAST_UPDATE_DATE, lastUpdateDate);
    }

    /**
     * @return lastUpdateDate
     */
    public long getLastUpdateDate() {
        return getTimestampValue(DicomMailXTelemedicineSetMessage.LAST_UPDATE_DATE);
    }

    /**
     * @return lastUpdateDate
     */
    public Date getLastUpdateDateAsDate() {
        return getTimestampValueAsDate(DicomMailXTelemedicineSetMessage.LAST_UPDATE_DATE);
    }

    /**
     *
     * @param status
     *            status
     */
    public void setStatus(String status) {
        setValue(DicomMailXTelemedicineSetMessage.STATUS, status);
    }

    /**
     *
     * @param status
     *            status
     * @throws IllegalArgumentException
     *             if status is longer than 255 characters
     */
    public void setStatusWithCheck(String status) throws IllegalArgumentException {
        // A null status passes the check and is stored as null; only a length above 255 characters
        // is rejected, so 255 characters is accepted and 256 throws before anything is written.
        if (status != null && status.length() > 255) {
            throw new IllegalArgumentException("Value too long for field status; limit = " + 255);
        }
        setValue(DicomMailXTelemedicineSetMessage.STATUS, status);
    }

    /**
     * @return status
     */
    public String getStatus() {
        return getStringValue(DicomMailXTelemedicineSetMessage.STATUS);
    }

    /**
     * Looks up a column name ignoring case and returns it with the exact upper and lower case letters
     * as declared in this class.
     *
     * @param columnName
     * @return the declared column name, or <code>null</code> if no column matches
     */
    public String getCaseSensitiveName(String columnName) {
        // Matching ignores case, so "JIVESETID" returns "jiveSetID"; a null argument matches
        // nothing because equalsIgnoreCase returns false for null, and the method then returns
        // null.
        for (String string : COLUMN_NAMES) {
            if (string.equalsIgnoreCase(columnName)) {
                return string;
            }
        }
        return null;
    }

    /**
     * Compare this DicomMailXTelemedicineSetMessage bean with another of the same type for changes of
     * any of its members. There are NO criteria for uniqueness implied by this method.
     *
     * @param other
     * @return true if any of the public members has changed.
     */
    public boolean isModified(DicomMailXTelemedicineSetMessage other) {
        if (other == null) {
            return true;
        }
        if (getJiveSetID() != other.getJiveSetID()) {
            return true;
        }
        if (getXTelemedicineSetPart() != other.getXTelemedicineSetPart()) {
            return true;
        }
        // lastUpdateDate is compared through the inherited timestampValueEquals rather than with
        // != as the other long columns are.
        if (!timestampValueEquals(getLastUpdateDate(), other.getLastUpdateDate())) {
            return true;
        }
        // Objects.equals treats two null statuses as equal, so a status that is unset on both
        // sides does not count as a change.
        if (!Objects.equals(getStatus(), other.getStatus())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds each 64-bit key into 32 bits by XOR of its high and low halves; with jiveSetID 5
        // and xTelemedicineSetPart 2 the result is 31*1+5 = 36, then 36*31+2 = 1118. Only the two
        // key columns feed in, matching equals.
        result = prime * result + (int) (getJiveSetID() ^ (getJiveSetID() >>> 32));
        result = prime * result + (int) (getXTelemedicineSetPart() ^ (getXTelemedicineSetPart() >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DicomMailXTelemedicineSetMessage)) {
            return false;
        }
        DicomMailXTelemedicineSetMessage other = (DicomMailXTelemedicineSetMessage) obj;
        // A jiveSetID of 0 makes this bean unequal to any other instance, even one with identical
        // values; only the same reference, caught above, counts as equal.
        if (getJiveSetID() == 0) {
            return false;
        }
        if (getJiveSetID() != other.getJiveSetID()) {
            return false;
        }
        // The same rule holds for the second key: a zero xTelemedicineSetPart also makes the
        // comparison false, whatever the other bean holds.
        if (getXTelemedicineSetPart() == 0) {
            return false;
        }
        if (getXTelemedicineSetPart() != other.getXTelemedicineSetPart()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DicomMailXTelemedicineSetMessage");
        builder.append("\n");
        // Prints one "name: value" line per column, reading each value through the inherited
        // getValue by its column name.
        for (String column : COLUMN_NAMES) {
            builder.append(column);
            builder.append(": ");
            builder.append(getValue(column));
            builder.append("\n");
        }
        return builder.toString();
    }

}
