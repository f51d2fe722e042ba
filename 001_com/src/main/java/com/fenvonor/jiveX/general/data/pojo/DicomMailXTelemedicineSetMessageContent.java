/*
 * Holds one row of the DicomMailXTelemedicineSetMessageContent table, a bean whose values are kept
 * through the inherited DatabaseBaseData accessors under the column-name constants. Besides its
 * own key it carries jiveSetID and xTelemedicineSetPart, the same pair that keys
 * DicomMailXTelemedicineSetMessage, plus a contentID, a nonDICOM flag, study, series and SOP
 * instance UIDs and a status. Identity rests on jiveSetContentID alone, which both equals and
 * hashCode use, while isModified walks all nine columns. The ...WithCheck setters enforce length
 * limits before storing: 255 characters for contentID and status, and 64 for the UIDs.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailXTelemedicineSetMessageContent")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailXTelemedicineSetMessageContent extends DatabaseBaseData {

    private static final long serialVersionUID = 3691237013184028162L;

    /**
     * Key column: equals and hashCode use this value and no other.
     */
    public static final String JIVE_SET_CONTENT_ID = "jiveSetContentID";
    public static final String JIVE_SET_ID = "jiveSetID";
    public static final String X_TELEMEDICINE_SET_PART = "xTelemedicineSetPart";
    public static final String CONTENT_ID = "contentID";
    public static final String NON_DICOM = "nonDICOM";
    public static final String STUDY_INSTANCE_UID = "studyInstanceUID";
    public static final String SERIES_INSTANCE_UID = "seriesInstanceUID";
    public static final String SOP_INSTANCE_UID = "sopInstanceUID";
    public static final String STATUS = "status";
    public static final String TABLE_NAME = "DicomMailXTelemedicineSetMessageContent";
    /**
     * Column names in declaration order, nine entries filled by the static block at class
     * initialisation; toString prints the columns in this order and getCaseSensitiveName searches
     * them in this order.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        COLUMN_NAMES.add(JIVE_SET_CONTENT_ID);
        COLUMN_NAMES.add(JIVE_SET_ID);
        COLUMN_NAMES.add(X_TELEMEDICINE_SET_PART);
        COLUMN_NAMES.add(CONTENT_ID);
        COLUMN_NAMES.add(NON_DICOM);
        COLUMN_NAMES.add(STUDY_INSTANCE_UID);
        COLUMN_NAMES.add(SERIES_INSTANCE_UID);
        COLUMN_NAMES.add(SOP_INSTANCE_UID);
        COLUMN_NAMES.add(STATUS);
    }

    public DicomMailXTelemedicineSetMessageContent() {
        // A new bean starts with nonDICOM stored as false rather than left unset; the copy
        // constructor below does not make this call and relies on super(other) instead.
        setNonDICOM(false);
    }

    public DicomMailXTelemedicineSetMessageContent(DicomMailXTelemedicineSetMessageContent other) {
        super(other);
    }

    /**
     *
     * @param jiveSetContentID
     *            jiveSetContentID
     */
    public void setJiveSetContentID(long jiveSetContentID) {
        setValue(DicomMailXTelemedicineSetMessageContent.JIVE_SET_CONTENT_ID, jiveSetContentID);
    }

    /**
     * @return jiveSetContentID
     */
    public long getJiveSetContentID() {
        return getLongValue(DicomMailXTelemedicineSetMessageContent.JIVE_SET_CONTENT_ID);
    }

    /**
     *
     * @param jiveSetID
     *            jiveSetID
     */
    public void setJiveSetID(long jiveSetID) {
        setValue(DicomMailXTelemedicineSetMessageContent.JIVE_SET_ID, jiveSetID);
    }

    /**
     * @return jiveSetID
     */
    public long getJiveSetID() {
        return getLongValue(DicomMailXTelemedicineSetMessageContent.JIVE_SET_ID);
    }

    /**
     *
     * @param xTelemedicineSetPart
     *            xTelemedicineSetPart
     */
    public void setXTelemedicineSetPart(long xTelemedicineSetPart) {
        setValue(DicomMailXTelemedicineSetMessageContent.X_TELEMEDICINE_SET_PART, xTelemedicineSetPart);
    }

    /**
     * @return xTelemedicineSetPart
     */
    public long getXTelemedicineSetPart() {
        return getLongValue(DicomMailXTelemedicineSetMessageContent.X_TELEMEDICINE_SET_PART);
    }

    /**
     *
     * @param contentID
     *            contentID
     */
    public void setContentID(String contentID) {
        setValue(DicomMailXTelemedicineSetMessageContent.CONTENT_ID, contentID);
    }

    /**
     *
     * @param contentID
     *            contentID
     * @throws IllegalArgumentException
     *             if contentID is longer than 255 characters
     */
    public void setContentIDWithCheck(String contentID) throws IllegalArgumentException {
        // Null is accepted and stored; only a value longer than 255 characters throws, so a
        // 256-character contentID is rejected before anything is written.
        if (contentID != null && contentID.length() > 255) {
            throw new IllegalArgumentException("Value too long for field contentID; limit = " + 255);
        }
        setValue(DicomMailXTelemedicineSetMessageContent.CONTENT_ID, contentID);
    }

    /**
     * @return contentID
     */
    public String getContentID() {
        return getStringValue(DicomMailXTelemedicineSetMessageContent.CONTENT_ID);
    }

    /**
     *
     * @param nonDICOM
     *            nonDICOM
     */
    public void setNonDICOM(boolean nonDICOM) {
        setValue(DicomMailXTelemedicineSetMessageContent.NON_DICOM, nonDICOM);
    }

    /**
     * @return nonDICOM
     */
    public boolean isNonDICOM() {
        // Passes false as the default argument of the inherited getBooleanValue, the same value
        // the no-argument constructor stores.
        return getBooleanValue(DicomMailXTelemedicineSetMessageContent.NON_DICOM, false);
    }

    /**
     *
     * @param studyInstanceUID
     *            studyInstanceUID
     */
    public void setStudyInstanceUID(String studyInstanceUID) {
        setValue(DicomMailXTelemedicineSetMessageContent.STUDY_INSTANCE_UID, studyInstanceUID);
    }

    /**
     *
     * @param studyInstanceUID
     *            studyInstanceUID
     * @throws IllegalArgumentException
     *             if studyInstanceUID is <code>null</code> or longer than 64 characters
     */
    public void setStudyInstanceUIDWithCheck(String studyInstanceUID) throws IllegalArgumentException {
        // Length is tested before null, so a null value skips this check and fails on the next
        // one; a 65-character UID throws with the length message and leaves the stored value
        // unchanged.
        if (studyInstanceUID != null && studyInstanceUID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = " + 64);
        }
        // Unlike the other ...WithCheck setters in this class, this one rejects a null study UID,
        // so it cannot clear the field; setStudyInstanceUID still can.
        if (studyInstanceUID == null) {
            throw new IllegalArgumentException("Value can't be null " + DicomMailXTelemedicineSetMessageContent.STUDY_INSTANCE_UID);
        }
        setValue(DicomMailXTelemedicineSetMessageContent.STUDY_INSTANCE_UID, studyInstanceUID);
    }

    /**
     * @return studyInstanceUID
     */
    public String getStudyInstanceUID() {
        return getStringValue(DicomMailXTelemedicineSetMessageContent.STUDY_INSTANCE_UID);
    }

    /**
     *
     * @param seriesInstanceUID
     *            seriesInstanceUID
     */
    public void setSeriesInstanceUID(String seriesInstanceUID) {
        setValue(DicomMailXTelemedicineSetMessageContent.SERIES_INSTANCE_UID, seriesInstanceUID);
    }

    /**
     *
     * @param seriesInstanceUID
     *            seriesInstanceUID
     * @throws IllegalArgumentException
     *             if seriesInstanceUID is longer than 64 characters
     */
    public void setSeriesInstanceUIDWithCheck(String seriesInstanceUID) throws IllegalArgumentException {
        // Only the length is checked here; null passes and is stored.
        if (seriesInstanceUID != null && seriesInstanceUID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field seriesInstanceUID; limit = " + 64);
        }
        setValue(DicomMailXTelemedicineSetMessageContent.SERIES_INSTANCE_UID, seriesInstanceUID);
    }

    /**
     * @return seriesInstanceUID
     */
    public String getSeriesInstanceUID() {
        return getStringValue(DicomMailXTelemedicineSetMessageContent.SERIES_INSTANCE_UID);
    }

    /**
     *
     * @param sopInstanceUID
     *            sopInstanceUID
     */
    public void setSopInstanceUID(String sopInstanceUID) {
        setValue(DicomMailXTelemedicineSetMessageContent.SOP_INSTANCE_UID, sopInstanceUID);
    }

    /**
     *
     * @param sopInstanceUID
     *            sopInstanceUID
     * @throws IllegalArgumentException
     *             if sopInstanceUID is longer than 64 characters
     */
    public void setSopInstanceUIDWithCheck(String sopInstanceUID) throws IllegalArgumentException {
        // A 64-character value is allowed and a 65-character value throws; null is stored without
        // complaint.
        if (sopInstanceUID != null && sopInstanceUID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field sopInstanceUID; limit = " + 64);
        }
        setValue(DicomMailXTelemedicineSetMessageContent.SOP_INSTANCE_UID, sopInstanceUID);
    }

    /**
     * @return sopInstanceUID
     */
    public String getSopInstanceUID() {
        return getStringValue(DicomMailXTelemedicineSetMessageContent.SOP_INSTANCE_UID);
    }

    /**
     *
     * @param status
     *            status
     */
    public void setStatus(String status) {
        setValue(DicomMailXTelemedicineSetMessageContent.STATUS, status);
    }

    /**
     *
     * @param status
     *            status
     * @throws IllegalArgumentException
     *             if status is longer than 255 characters
     */
    public void setStatusWithCheck(String status) throws IllegalArgumentException {
        // The same 255-character limit applies as for contentID, and null passes.
        if (status != null && status.length() > 255) {
            throw new IllegalArgumentException("Value too long for field status; limit = " + 255);
        }
        setValue(DicomMailXTelemedicineSetMessageContent.STATUS, status);
    }

    /**
     * @return status
     */
    public String getStatus() {
        return getStringValue(DicomMailXTelemedicineSetMessageContent.STATUS);
    }

    /**
     * Looks up a column name ignoring case and returns it with the exact upper and lower case letters
     * as declared in this class.
     *
     * @param columnName
     * @return the declared column name, or <code>null</code> if no column matches
     */
    public String getCaseSensitiveName(String columnName) {
        for (String string : COLUMN_NAMES) {
            // Matching ignores case, so "STUDYINSTANCEUID" returns "studyInstanceUID"; a null
            // columnName matches nothing, and the method then returns null.
            if (string.equalsIgnoreCase(columnName)) {
                return string;
            }
        }
        return null;
    }

    /**
     * Compare this DicomMailXTelemedicineSetMessageContent bean with another of the same type for changes of
     * any of its members. There are NO criteria for uniqueness implied by this method.
     *
     * @param other
     * @return true if any of the public members has changed.
     */
    public boolean isModified(DicomMailXTelemedicineSetMessageContent other) {
        if (other == null) {
            return true;
        }
        // Columns are compared in the same order as COLUMN_NAMES, returning on the first
        // difference; the long and boolean columns use != and the string columns use
        // Objects.equals, which treats two nulls as equal.
        if (getJiveSetContentID() != other.getJiveSetContentID()) {
            return true;
        }
        if (getJiveSetID() != other.getJiveSetID()) {
            return true;
        }
        if (getXTelemedicineSetPart() != other.getXTelemedicineSetPart()) {
            return true;
        }
        if (!Objects.equals(getContentID(), other.getContentID())) {
            return true;
        }
        // Both sides are read through isNonDICOM, so the same false default applies to both beans
        // alike.
        if (isNonDICOM() != other.isNonDICOM()) {
            return true;
        }
        if (!Objects.equals(getStudyInstanceUID(), other.getStudyInstanceUID())) {
            return true;
        }
        if (!Objects.equals(getSeriesInstanceUID(), other.getSeriesInstanceUID())) {
            return true;
        }
        if (!Objects.equals(getSopInstanceUID(), other.getSopInstanceUID())) {
            return true;
        }
        if (!Objects.equals(getStatus(), other.getStatus())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only jiveSetContentID feeds the hash, matching equals; for an id of 7 the XOR of its
        // high and low halves is 7 and the result is 31*1+7 = 38. Beans with a zero id all hash to
        // 31 but are never equal.
        result = prime * result + (int) (getJiveSetContentID() ^ (getJiveSetContentID() >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DicomMailXTelemedicineSetMessageContent)) {
            return false;
        }
        DicomMailXTelemedicineSetMessageContent other = (DicomMailXTelemedicineSetMessageContent) obj;
        // A zero jiveSetContentID makes this bean unequal to every other instance, however alike
        // they are; only the same reference, caught above, counts as equal.
        if (getJiveSetContentID() == 0) {
            return false;
        }
        // The other columns play no part here, so two beans with the same nonzero id are equal
        // even when isModified would report a change between them.
        if (getJiveSetContentID() != other.getJiveSetContentID()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DicomMailXTelemedicineSetMessageContent");
        builder.append("\n");
        // Prints one "name: value" line per column, reading each value back through the inherited
        // getValue in COLUMN_NAMES order.
        for (String column : COLUMN_NAMES) {
            builder.append(column);
            builder.append(": ");
            builder.append(getValue(column));
            builder.append("\n");
        }
        return builder.toString();
    }

}
