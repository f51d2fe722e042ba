/*
 * Holds one instance row's values in a HashMap keyed by each DVInstanceDataColumns column name, so
 * every typed setter writes the entry its matching getter reads. Long getters return 0 when a
 * value was never set, and String getters return null. Only the row ID drives equals and hashCode.
 * isModified compares every column against another copy, stopping at the first difference, and
 * toString walks the column enum to print all values in declaration order.
 */
package com.fenvonor.dicommail.dv.database.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DVInstanceData implements Serializable {

    private static final long serialVersionUID = -1073191964546284176L;

    /**
     * Keys are the column names from DVInstanceDataColumns.toString, e.g. "fileName"; an unset
     * column has no entry rather than a stored default.
     */
    protected Map<String, Object> data = new HashMap<String, Object>();

    // ============================================================
    // Constructor
    // ============================================================
    public DVInstanceData() {}

    /**
     * Copies every entry into this object's own map, so later setters on either object leave the
     * other untouched; a null argument yields an empty object, as the no-arg constructor does.
     */
    public DVInstanceData(DVInstanceData dvInstanceData) {
        if (dvInstanceData != null) {
            data.putAll(dvInstanceData.data);
        }
    }

    // ============================================================
    // Setter and Getter
    // ============================================================
    public final void setJiveInstanceDataID(long value) {
        data.put(DVInstanceDataColumns.JIVE_INSTANCE_DATA_ID.toString(), value);
    }

    public final long getJiveInstanceDataID() {
        Object id = data.get(DVInstanceDataColumns.JIVE_INSTANCE_DATA_ID.toString());
        // The instanceof test also covers a missing key, since null is not a Long, so an unset ID
        // reads as 0, which equals treats as having no primary key.
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setJiveSeriesDataID(long value) {
        data.put(DVInstanceDataColumns.JIVE_SERIES_DATA_ID.toString(), value);
    }

    public final long getJiveSeriesDataID() {
        Object id = data.get(DVInstanceDataColumns.JIVE_SERIES_DATA_ID.toString());
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setSopInstanceUID(String value) {
        data.put(DVInstanceDataColumns.SOP_INSTANCE_UID.toString(), value);
    }

    public final String getSopInstanceUID() {
        return (String)data.get(DVInstanceDataColumns.SOP_INSTANCE_UID.toString());
    }

    public final void setFileName(String value) {
        data.put(DVInstanceDataColumns.FILE_NAME.toString(), value);
    }

    public final String getFileName() {
        return (String)data.get(DVInstanceDataColumns.FILE_NAME.toString());
    }

    public final void setFileSize(long value) {
        data.put(DVInstanceDataColumns.FILE_SIZE.toString(), value);
    }

    public final long getFileSize() {
        Object id = data.get(DVInstanceDataColumns.FILE_SIZE.toString());
        return id instanceof Long ? (Long)id : 0L;
    }

    public final void setAddressesTo(String value) {
        data.put(DVInstanceDataColumns.ADDRESSES_TO.toString(), value);
    }

    public final String getAddressesTo() {
        return (String)data.get(DVInstanceDataColumns.ADDRESSES_TO.toString());
    }

    public final void setAddressesFrom(String value) {
        data.put(DVInstanceDataColumns.ADDRESSES_FROM.toString(), value);
    }

    public final String getAddressesFrom() {
        return (String)data.get(DVInstanceDataColumns.ADDRESSES_FROM.toString());
    }

    public final void setDateSend(String value) {
        data.put(DVInstanceDataColumns.DATE_SEND.toString(), value);
    }

    public final String getDateSend() {
        return (String)data.get(DVInstanceDataColumns.DATE_SEND.toString());
    }

    public final void setDateReceived(String value) {
        data.put(DVInstanceDataColumns.DATE_RECEIVED.toString(), value);
    }

    public final String getDateReceived() {
        return (String)data.get(DVInstanceDataColumns.DATE_RECEIVED.toString());
    }

    // ============================================================
    // Extra publics
    // ============================================================
    public final boolean isModified(DVInstanceData data) {
        // A null target counts as a change. Inside this method the parameter shadows the map
        // field, so data.getX() reads the other object while bare getters read this one.
        if (data == null)                            return true;

        // Because both sides go through the getters, a missing long column equals an explicit 0,
        // and a missing String equals a null one.
        if (getJiveInstanceDataID() != data.getJiveInstanceDataID()) return true;
        if (getJiveSeriesDataID() != data.getJiveSeriesDataID())     return true;
        if (!equals(getSopInstanceUID(),  data.getSopInstanceUID()))  return true;
        if (!equals(getFileName(),        data.getFileName()))        return true;
        if (getFileSize() != data.getFileSize())                      return true;
        if (!equals(getAddressesTo(),     data.getAddressesTo()))     return true;
        if (!equals(getAddressesFrom(),   data.getAddressesFrom()))   return true;
        if (!equals(getDateSend(),        data.getDateSend()))        return true;
        if (!equals(getDateReceived(),    data.getDateReceived()))    return true;

        return false;
    }

    /**
     * Null-tolerant comparison: two nulls match, null against non-null does not, otherwise
     * String.equals decides.
     */
    private boolean equals(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    @Override
    public int hashCode() {
        final int prime  = 31;
        int result       = 1;
        long jiveInstanceDataID = getJiveInstanceDataID();
        // Folds the 64-bit ID into an int as Long.hashCode does; ID 5 gives 31 * 1 + 5 = 36, and
        // every object without an ID hashes to 31. Only the ID feeds in, matching equals.
        result           = prime * result + (int)(jiveInstanceDataID ^ (jiveInstanceDataID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DVInstanceData)) {
            return false;
        }
        DVInstanceData other = (DVInstanceData)obj;

        // Primary key is not set? -> not equal always!
        if (getJiveInstanceDataID() == 0) return false;

        // Once an ID is set, only the IDs are compared, so differing file names or addresses do
        // not break equality. Two objects without an ID stay distinct in a HashSet even though
        // both hash to 31.
        if (getJiveInstanceDataID() != other.getJiveInstanceDataID()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        DVInstanceDataColumns[] columns = DVInstanceDataColumns.values();

        int i = 0;
        StringBuilder text = new StringBuilder();
        text.append("DVInstanceData [");
        for (DVInstanceDataColumns column : columns) {
            // The counter only suppresses the separator before the first column, giving e.g.
            // "DVInstanceData [jiveInstanceDataID: 7, jiveSeriesDataID: null, ...]", where null
            // marks an unset column.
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
