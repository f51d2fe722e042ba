/*
 * Holds one series row in a HashMap keyed by DVSeriesDataColumns column names, with typed setters
 * and getters over those shared entries. The two IDs and the image count are longs that read as 0
 * when unset; the other columns are Strings that read as null. The series ID alone decides equals
 * and hashCode. isModified compares all sixteen columns in declaration order and returns at the
 * first difference, and toString prints each column from the enum.
 */
package com.fenvonor.dicommail.dv.database.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DVSeriesData implements Serializable {

    private static final long serialVersionUID = -7248289486949918072L;

    /**
     * Keys are column names such as "seriesInstanceUID"; a column never set has no entry.
     */
    protected Map<String, Object> data = new HashMap<String, Object>();

    // ============================================================
    // Constructor
    // ============================================================
    public DVSeriesData() {}

    /**
     * Copies the source's entries into a separate map, so setters on the copy do not affect the
     * source; null yields an empty object.
     */
    public DVSeriesData(DVSeriesData dVSeriesData) {
        if (dVSeriesData != null) {
            data.putAll(dVSeriesData.data);
        }
    }

    // ============================================================
    // Setter and Getter
    // ============================================================
    public final void setJiveSeriesDataID(long value) {
        data.put(DVSeriesDataColumns.JIVE_SERIES_DATA_ID.toString(), value);
    }

    public final long getJiveSeriesDataID() {
        Object id = data.get(DVSeriesDataColumns.JIVE_SERIES_DATA_ID.toString());
        // Null from a missing key fails the instanceof test, so an unset ID reads as 0, the value
        // equals treats as no primary key.
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setJiveStudyDataID(long value) {
        data.put(DVSeriesDataColumns.JIVE_STUDY_DATA_ID.toString(), value);
    }

    public final long getJiveStudyDataID() {
        Object id = data.get(DVSeriesDataColumns.JIVE_STUDY_DATA_ID.toString());
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setSeriesInstanceUID(String value) {
        data.put(DVSeriesDataColumns.SERIES_INSTANCE_UID.toString(), value);
    }

    public final String getSeriesInstanceUID() {
        return (String)data.get(DVSeriesDataColumns.SERIES_INSTANCE_UID.toString());
    }

    public final void setSeriesDescription(String value) {
        data.put(DVSeriesDataColumns.SERIES_DESCRIPTION.toString(), value);
    }

    public final String getSeriesDescription() {
        return (String)data.get(DVSeriesDataColumns.SERIES_DESCRIPTION.toString());
    }

    /**
     * The series number is stored as text, so isModified compares it as a string: "1" and "01"
     * count as different.
     */
    public final void setSeriesNumber(String value) {
        data.put(DVSeriesDataColumns.SERIES_NUMBER.toString(), value);
    }

    public final String getSeriesNumber() {
        return (String)data.get(DVSeriesDataColumns.SERIES_NUMBER.toString());
    }

    /**
     * Date and time are separate text values with no parsing or format check here.
     */
    public final void setSeriesDate(String value) {
        data.put(DVSeriesDataColumns.SERIES_DATE.toString(), value);
    }

    public final String getSeriesDate() {
        return (String)data.get(DVSeriesDataColumns.SERIES_DATE.toString());
    }

    public final void setSeriesTime(String value) {
        data.put(DVSeriesDataColumns.SERIES_TIME.toString(), value);
    }

    public final String getSeriesTime() {
        return (String)data.get(DVSeriesDataColumns.SERIES_TIME.toString());
    }

    public final void setModality(String value) {
        data.put(DVSeriesDataColumns.MODALITY.toString(), value);
    }

    public final String getModality() {
        return (String)data.get(DVSeriesDataColumns.MODALITY.toString());
    }

    public final void setImageCount(long value) {
        data.put(DVSeriesDataColumns.IMAGE_COUNT.toString(), value);
    }

    /**
     * Stored as a long, so an unset count and a count of 0 both read as 0 and isModified cannot
     * tell them apart.
     */
    public final long getImageCount() {
        Object id = data.get(DVSeriesDataColumns.IMAGE_COUNT.toString());
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setAddressesTo(String value) {
        data.put(DVSeriesDataColumns.ADDRESSES_TO.toString(), value);
    }

    public final String getAddressesTo() {
        return (String)data.get(DVSeriesDataColumns.ADDRESSES_TO.toString());
    }

    public final void setAddressesFrom(String value) {
        data.put(DVSeriesDataColumns.ADDRESSES_FROM.toString(), value);
    }

    public final String getAddressesFrom() {
        return (String)data.get(DVSeriesDataColumns.ADDRESSES_FROM.toString());
    }

    /**
     * Signatures is a single String; any structure inside it is not interpreted here.
     */
    public final void setSignatures(String value) {
        data.put(DVSeriesDataColumns.SIGNATURES.toString(), value);
    }

    public final String getSignatures() {
        return (String)data.get(DVSeriesDataColumns.SIGNATURES.toString());
    }

    /**
     * The first/last send and receive dates are plain strings set independently; nothing here
     * checks that first precedes last.
     */
    public final void setDateSendFirst(String value) {
        data.put(DVSeriesDataColumns.DATE_SEND_FIRST.toString(), value);
    }

    public final String getDateSendFirst() {
        return (String)data.get(DVSeriesDataColumns.DATE_SEND_FIRST.toString());
    }

    public final void setDateSendLast(String value) {
        data.put(DVSeriesDataColumns.DATE_SEND_LAST.toString(), value);
    }

    public final String getDateSendLast() {
        return (String)data.get(DVSeriesDataColumns.DATE_SEND_LAST.toString());
    }

    public final void setDateReceivedFirst(String value) {
        data.put(DVSeriesDataColumns.DATE_RECEIVED_FIRST.toString(), value);
    }

    public final String getDateReceivedFirst() {
        return (String)data.get(DVSeriesDataColumns.DATE_RECEIVED_FIRST.toString());
    }

    public final void setDateReceivedLast(String value) {
        data.put(DVSeriesDataColumns.DATE_RECEIVED_LAST.toString(), value);
    }

    public final String getDateReceivedLast() {
        return (String)data.get(DVSeriesDataColumns.DATE_RECEIVED_LAST.toString());
    }

    // ============================================================
    // Extra publics
    // ============================================================
    public final boolean isModified(DVSeriesData data) {
        // A null target counts as modified. The parameter shadows the map field, so data.getX()
        // reads the other object while bare getters read this one.
        if (data == null)                              return true;

        if (getJiveSeriesDataID()  != data.getJiveSeriesDataID())   return true;
        if (getJiveStudyDataID()   != data.getJiveStudyDataID())    return true;
        // Strings go through the null-tolerant helper below, so two unset descriptions match, but
        // an unset and an empty description differ.
        if (!equals(getSeriesInstanceUID(),     data.getSeriesInstanceUID()))     return true;
        if (!equals(getSeriesDescription(),     data.getSeriesDescription()))     return true;
        if (!equals(getSeriesNumber(),          data.getSeriesNumber()))          return true;
        if (!equals(getSeriesDate(),            data.getSeriesDate()))            return true;
        if (!equals(getSeriesTime(),            data.getSeriesTime()))            return true;
        if (!equals(getModality(),              data.getModality()))              return true;
        if (getImageCount() != data.getImageCount())                              return true;
        if (!equals(getAddressesTo(),           data.getAddressesTo()))           return true;
        if (!equals(getAddressesFrom(),         data.getAddressesFrom()))         return true;
        if (!equals(getSignatures(),            data.getSignatures()))            return true;
        if (!equals(getDateSendFirst(),         data.getDateSendFirst()))         return true;
        if (!equals(getDateSendLast(),          data.getDateSendLast()))          return true;
        if (!equals(getDateReceivedFirst(),     data.getDateReceivedFirst()))     return true;
        if (!equals(getDateReceivedLast(),      data.getDateReceivedLast()))      return true;

        return false;
    }

    /**
     * Equal when both are null or the same reference, or when the first is non-null and its equals
     * agrees.
     */
    private boolean equals(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    @Override
    public int hashCode() {
        final int prime  = 31;
        int result       = 1;
        long jiveSeriesDataID = getJiveSeriesDataID();
        // Folds the 64-bit ID as Long.hashCode does: ID 3 gives 31 + 3 = 34, and no ID gives 31.
        // Only the ID is used, in line with equals.
        result           = prime * result + (int)(jiveSeriesDataID ^ (jiveSeriesDataID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DVSeriesData)) {
            return false;
        }
        DVSeriesData other = (DVSeriesData)obj;

        // Primary key is not set? -> not equal always!
        if (getJiveSeriesDataID() == 0) return false;

        // With an ID set, only IDs are compared, so two objects with ID 3 but different modalities
        // are equal; isModified is the check that sees such differences.
        if (getJiveSeriesDataID() != other.getJiveSeriesDataID()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        DVSeriesDataColumns[] columns = DVSeriesDataColumns.values();

        int i = 0;
        StringBuilder text = new StringBuilder();
        text.append("DVSeriesData [");
        for (DVSeriesDataColumns column : columns) {
            // Separates columns with ", " from the second one onward; unset columns print as null,
            // e.g. "modality: null".
            if (i++ == 0) {}
            else {
                text.append(", ");
            }
            text.append(column);
            text.append(": ");
            text.append(data.get(column.toString()));
        }
        text.append("]");
        return text.toString();
    }
}
