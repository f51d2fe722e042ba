/*
 * Holds one non-DICOM file row in a HashMap keyed by DVNonDicomDataColumns column names; typed
 * setters and getters share those entries. Long getters return 0 for an unset value and String
 * getters return null. Equality and hashing rest on the row ID alone, isModified checks all nine
 * columns one by one against another copy, and toString prints the columns in enum order.
 */
package com.fenvonor.dicommail.dv.database.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DVNonDicomData implements Serializable {

    private static final long serialVersionUID = -7553205444709418637L;

    /**
     * Entries exist only for columns that were set; the key for each is its column name, such as
     * "originFileName".
     */
    protected Map<String, Object> data = new HashMap<String, Object>();

    // ============================================================
    // Constructor
    // ============================================================
    public DVNonDicomData() {}

    /**
     * The new object gets its own map filled with the source's entries, so the two can then be
     * changed independently; null gives an empty object.
     */
    public DVNonDicomData(DVNonDicomData dvNonDicomData) {
        if (dvNonDicomData != null) {
            data.putAll(dvNonDicomData.data);
        }
    }

    // ============================================================
    // Setter and Getter
    // ============================================================
    public final void setJiveNonDicomDataID(long value) {
        data.put(DVNonDicomDataColumns.JIVE_NON_DICOM_DATA_ID.toString(), value);
    }

    public final long getJiveNonDicomDataID() {
        Object id = data.get(DVNonDicomDataColumns.JIVE_NON_DICOM_DATA_ID.toString());
        // A missing entry is null, which fails instanceof, so an unset ID reads as 0; equals
        // relies on that 0 to mean no primary key.
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setJiveStudyDataID(long value) {
        data.put(DVNonDicomDataColumns.JIVE_STUDY_DATA_ID.toString(), value);
    }

    public final long getJiveStudyDataID() {
        Object id = data.get(DVNonDicomDataColumns.JIVE_STUDY_DATA_ID.toString());
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setFileName(String value) {
        data.put(DVNonDicomDataColumns.FILE_NAME.toString(), value);
    }

    public final String getFileName() {
        return (String)data.get(DVNonDicomDataColumns.FILE_NAME.toString());
    }

    public final void setFileSize(long value) {
        data.put(DVNonDicomDataColumns.FILE_SIZE.toString(), value);
    }

    public final long getFileSize() {
        Object id = data.get(DVNonDicomDataColumns.FILE_SIZE.toString());
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setOriginFileName(String value) {
        data.put(DVNonDicomDataColumns.ORIGIN_FILE_NAME.toString(), value);
    }

    public final String getOriginFileName() {
        return (String)data.get(DVNonDicomDataColumns.ORIGIN_FILE_NAME.toString());
    }

    public final void setAddressesTo(String value) {
        data.put(DVNonDicomDataColumns.ADDRESSES_TO.toString(), value);
    }

    public final String getAddressesTo() {
        return (String)data.get(DVNonDicomDataColumns.ADDRESSES_TO.toString());
    }

    public final void setAddressesFrom(String value) {
        data.put(DVNonDicomDataColumns.ADDRESSES_FROM.toString(), value);
    }

    public final String getAddressesFrom() {
        return (String)data.get(DVNonDicomDataColumns.ADDRESSES_FROM.toString());
    }

    public final void setDateSend(String value) {
        data.put(DVNonDicomDataColumns.DATE_SEND.toString(), value);
    }

    public final String getDateSend() {
        return (String)data.get(DVNonDicomDataColumns.DATE_SEND.toString());
    }

    public final void setDateReceived(String value) {
        data.put(DVNonDicomDataColumns.DATE_RECEIVED.toString(), value);
    }

    public final String getDateReceived() {
        return (String)data.get(DVNonDicomDataColumns.DATE_RECEIVED.toString());
    }

    // ============================================================
    // Extra publics
    // ============================================================
    public final boolean isModified(DVNonDicomData data) {
        // A null target is reported as modified. The parameter hides the map field here, so
        // data.getX() reads the other object and bare getters read this one.
        if (data == null)                            return true;

        // Returns true at the first differing column. Values are compared through the getters, so
        // an absent long equals 0 and an absent String equals null.
        if (getJiveNonDicomDataID() != data.getJiveNonDicomDataID()) return true;
        if (getJiveStudyDataID() != data.getJiveStudyDataID())       return true;
        if (!equals(getFileName(),       data.getFileName()))        return true;
        if (getFileSize() != data.getFileSize())                     return true;
        if (!equals(getOriginFileName(), data.getOriginFileName()))  return true;
        if (!equals(getAddressesTo(),    data.getAddressesTo()))     return true;
        if (!equals(getAddressesFrom(),  data.getAddressesFrom()))   return true;
        if (!equals(getDateSend(),       data.getDateSend()))        return true;
        if (!equals(getDateReceived(),   data.getDateReceived()))    return true;

        return false;
    }

    /**
     * Two nulls count as equal, null against a value does not, otherwise the value's equals
     * decides.
     */
    private boolean equals(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    @Override
    public int hashCode() {
        final int prime  = 31;
        int result       = 1;
        long jiveNonDicomDataID  = getJiveNonDicomDataID();
        // Same folding as Long.hashCode: ID 12 gives 31 + 12 = 43, and any object without an ID
        // gives 31. It uses only the ID, which keeps it consistent with equals.
        result           = prime * result + (int)(jiveNonDicomDataID ^ (jiveNonDicomDataID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DVNonDicomData)) {
            return false;
        }
        DVNonDicomData other = (DVNonDicomData)obj;

        // Primary key is not set? -> not equal always!
        if (getJiveNonDicomDataID() == 0) return false;

        // With an ID set, other columns are ignored; two objects with ID 12 are equal even if
        // their file names differ. Objects without an ID equal only themselves.
        if (getJiveNonDicomDataID() != other.getJiveNonDicomDataID()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        DVNonDicomDataColumns[] columns = DVNonDicomDataColumns.values();

        int i = 0;
        StringBuilder text = new StringBuilder();
        text.append("DVNonDicomData [");
        for (DVNonDicomDataColumns column : columns) {
            // Puts ", " before every column except the first; an unset column appears as e.g.
            // "fileName: null".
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
