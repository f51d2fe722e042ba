package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.database.job.gui.DeleteHistoryItem;

/**
 * This message is sent by a jiveX component to another jiveX component to request deletion of objects .
 * Since this may be either Serie or Study level, depending on the DataTypeName and the key(s),
 * this message covers both cases.
 *
 */
public class DeleteSeriesRequestMessage implements JiveMessage {

    private static final long serialVersionUID = -9165076122827933815L;

    public static String id = "DeleteSeriesRequestMessage";

    /**
     * Together with the keys, this decides whether series or studies are deleted.
     */
    private final String requestedDataTypeName ;
    /**
     * The single-key constructors always wrap the key in a one-element array. The array
     * constructor stores the caller's array as given, which may be null or empty.
     */
    private Object[] keys = null ;

    private boolean deleteReferences = true ;
    /**
     * Null when the message is built with a key-only constructor.
     */
    private DeleteHistoryItem[] dhis;
    private boolean sendConcurrentDeleteInfo = false ;

    // request to delete from Instance level
    private boolean isInstanceUID;

    /**
     * ctor to get a delete message referencing a certain dhi
     *
     * @param dhi                the DeleteHistoryItem
     * @param key                the key
     * @param dataTypeName       the requested DataTypeName
     */
    public DeleteSeriesRequestMessage(DeleteHistoryItem dhi, Object key, String dataTypeName) {
        // The key is wrapped by the delegated constructor, and the single history item becomes a
        // one-element array.
        this(key, dataTypeName) ;
        this.dhis = new DeleteHistoryItem[1];
        this.dhis[0] = dhi;
    }

    /**
     * ctor to get a delete message referencing a certain dhi
     *
     * @param dhis               the DeleteHistoryItem array
     * @param keys               the keys
     * @param dataTypeName       the requested DataTypeName
     */
    public DeleteSeriesRequestMessage(DeleteHistoryItem[] dhis, Object[] keys, String dataTypeName) {
        this(keys, dataTypeName) ;
        // Both arrays are stored by reference. Their lengths are not checked against each other.
        this.dhis = dhis;
    }

    /**
     * ctor to delete a Series or Study.
     *
     * @param key                the key to identify the object(s) to delete
     * @param dataTypeName       the DataTypeName.NAME of the object to delete
     */
    public DeleteSeriesRequestMessage(Object key, String dataTypeName) {
        this.keys = new Object[]{key};
        this.requestedDataTypeName = dataTypeName;
    }

    /**
     * ctor to delete a set of Series or Study.
     *
     * @param keys               the Object Array of keys to identify the object(s) to delete
     * @param dataTypeName       the DataTypeName.NAME of the object to delete
     */
    public DeleteSeriesRequestMessage(Object[] keys, String dataTypeName) {
        this.keys = keys;
        this.requestedDataTypeName = dataTypeName;
    }

    public DeleteHistoryItem[] getDeleteHistoryItems() {
        return dhis;
    }

    public Object[] getKeys() {
        return keys;
    }

    public String getRequestedDataTypeName() {
        return requestedDataTypeName;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(512);
        sb.append(id) ;
        sb.append(" - RequestedDataTypeName: ");
        sb.append(requestedDataTypeName) ;
        sb.append("\n    Keys: ");
        if ((keys == null) || (keys.length == 0)) {
            sb.append("No keys defined");
        } else {
            sb.append("[");
            for (int i = 0; i < keys.length; i++) {
                // A separator goes before every element but the first, so keys {a, b} print as
                // "[a, b]".
                if (i > 0) sb.append(", ");
                sb.append(keys[i]);
            }
            sb.append("]");
        }
        // sendConcurrentDeleteInfo and isInstanceUID are left out of this text.
        sb.append("\n    DeleteReferences: ");
        sb.append(deleteReferences);

        sb.append("\n    DeleteHistoryItems: ");
        if ((dhis == null) || (dhis.length == 0)) {
            sb.append("No DeleteHistoryItems defined");
        } else {
            sb.append("[");
            for (int i = 0; i < dhis.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(dhis[i]);
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * should we delete references (default is true)
     * @return true if referencing DeleteHistoryItems are to be taken care of.
     */
    public boolean isDeleteReferences() {
        return deleteReferences;
    }

    public void setDeleteReferences(boolean deleteReferences) {
        this.deleteReferences = deleteReferences;
    }

    /**
     * Should we send concurrent delete info? Default is false.
     * @return true if concurrent deletion should be taken into account.
     */
    public boolean isSendConcurrentDeleteInfo() {
        return sendConcurrentDeleteInfo;
    }

    public void setSendConcurrentDeleteInfo(boolean sendConcurrentDeleteInfo) {
        this.sendConcurrentDeleteInfo = sendConcurrentDeleteInfo;
    }

    /**
     * @return true if the UID refers to the instance tag
     */
    public boolean isInstanceUID() {
        return isInstanceUID;
    }

    /**
     * @param isInstanceUID
     */
    public void setInstanceUID(boolean isInstanceUID) {
        this.isInstanceUID = isInstanceUID;
    }
}
