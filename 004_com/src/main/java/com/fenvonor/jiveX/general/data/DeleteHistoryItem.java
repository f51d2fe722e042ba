package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.Date;

/**
 * This data object represents an delete history entry.
 */
public class DeleteHistoryItem implements Serializable, Cloneable {

    /**
     * Keep this value unchanged while serialized instances must stay readable. Change it only when
     * the serialized form is changed incompatibly.
     */
    private static final long serialVersionUID = -5351039188754730301L;

    public static final String TYPE_STUDY = "Study";
    public static final String TYPE_SERIES = "Series";
    public static final String TYPE_INSTANCE = "Instance";
    public static final String TYPE_RESULT = "Result";
    public static final String TYPE_SHORT_RESULT = "ShortResult";
    public static final String TYPE_VISIT = "Visit";
    public static final String TYPE_MOVEMENT = "Movement";

    /** Sytem Date of the delete process */
    private Date deleteDate;
    /** Login name of the deleting user or "Unknown" string. */
    private String deleteLoginName;
    /** THe deleting UserManager URL */
    private String deleteServer;
    /** One of the TYPE_* constants */
    private String deleteType;
    /** A string with the data characterizing the deleted item.
     *  <dl>
     *  <dt>Study</dt><dd>Study_Description, StudyID, StudyInstanceUID, PatientID</dd>
     *  <dt>Series</dt><dd>Modality, BodyPartExamined, SeriesNumber, SeriesDescription, SeriesInstanceUID, number of instances (images)</dd>
     *  <dt>Instance</dt><dd>SOP Instance UID</dd>
     *  <dt>Result</dt><dd>All informations which are listet in the result list: Modality, Date, Time, Document Title, Originating UserManager</dd>
     *  <dt>Visit</dt><dd>HIS- case data like PatientIDType and -PatientID, CasetNumber, PatientIDType</dd>
     *  <dt>Movement</dt><dd>SourceLocation, DestinationLocation, PDQ-studyinstanceUID</dd>
     *  </dl> */
    private String deleteItem;
    /** As typed by the user in the DeleteReasonDialogueBox */
    private String deleteReason;

    /**
     * A null, empty or whitespace-only login name such as "   " is stored as "Unknown". The setter
     * does not apply this rule. The Date is stored as given, not copied, so changing it later
     * changes this item's equals and hashCode.
     */
    public DeleteHistoryItem(Date date, String loginName, String server, String type, String item, String reason) {
        this.deleteDate = date;
        if (loginName == null || loginName.trim().length() <= 0) {
            this.deleteLoginName = "Unknown";
        } else {
            this.deleteLoginName = loginName;
        }
        this.deleteServer = server;
        this.deleteType = type;
        this.deleteItem = item;
        this.deleteReason = reason;
    }

    public DeleteHistoryItem(String loginName, String server, String type, String item, String reason) {
        // Without a date, deleteDate stays null, and toString prints "DeleteDate: null".
        this(null, loginName, server, type, item, reason);
    }

    public DeleteHistoryItem(String loginName, String server, String type, String item) {
        // The reason defaults to "" rather than null, so this item does not equal one built with a
        // null reason.
        this(null, loginName, server, type, item, "");
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getDeleteLoginName() {
        return deleteLoginName;
    }

    public void setDeleteLoginName(String deleteLoginName) {
        this.deleteLoginName = deleteLoginName;
    }

    public String getDeleteServer() {
        return deleteServer;
    }

    public void setDeleteServer(String deleteServer) {
        this.deleteServer = deleteServer;
    }

    public String getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(String deleteType) {
        this.deleteType = deleteType;
    }

    public String getDeleteItem() {
        return deleteItem;
    }

    public void setDeleteItem(String deleteItem) {
        this.deleteItem = deleteItem;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    /**
     * Provides a string containing all the information of this item.
     */
    @Override
    public String toString() {
        // 250 only sets the starting capacity; longer output grows the buffer.
        StringBuffer out = new StringBuffer(250);
        out.append("DeleteHistoryItem[LoginName: ").append(this.deleteLoginName);
        out.append(", Login Host: ").append(this.deleteServer);
        out.append(", DeleteDate: ").append(this.deleteDate);
        out.append(", DeleteType: ").append(this.deleteType);
        out.append(", DeleteItem: ").append(this.deleteItem);
        out.append(", DeleteReason: ").append(this.deleteReason).append("]");
        return out.toString();
    }

    /**
     * Provides the hashcode which is based on all the information of this item.
     */
    @Override
    public int hashCode() {
        // hashCode and equals use the same six fields, and any new field must go into both. All
        // fields are mutable through setters, so changing an item inside a hash-based collection
        // makes it unfindable there.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deleteDate == null) ? 0 : deleteDate.hashCode());
        result = prime * result + ((deleteItem == null) ? 0 : deleteItem.hashCode());
        result = prime * result + ((deleteLoginName == null) ? 0 : deleteLoginName.hashCode());
        result = prime * result + ((deleteReason == null) ? 0 : deleteReason.hashCode());
        result = prime * result + ((deleteServer == null) ? 0 : deleteServer.hashCode());
        result = prime * result + ((deleteType == null) ? 0 : deleteType.hashCode());
        return result;
    }

    /**
     * Checks if obj is a DeleteHistoryItem where all its information is equal to this
     * object's information.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // This also returns false for null, and it lets subclass instances compare equal to this
        // class.
        if (!(obj instanceof DeleteHistoryItem))
            return false;
        DeleteHistoryItem other = (DeleteHistoryItem) obj;
        if (deleteDate == null) {
            if (other.deleteDate != null)
                return false;
        } else if (!deleteDate.equals(other.deleteDate))
            return false;
        if (deleteItem == null) {
            if (other.deleteItem != null)
                return false;
        } else if (!deleteItem.equals(other.deleteItem))
            return false;
        if (deleteLoginName == null) {
            if (other.deleteLoginName != null)
                return false;
        } else if (!deleteLoginName.equals(other.deleteLoginName))
            return false;
        if (deleteReason == null) {
            if (other.deleteReason != null)
                return false;
        } else if (!deleteReason.equals(other.deleteReason))
            return false;
        if (deleteServer == null) {
            if (other.deleteServer != null)
                return false;
        } else if (!deleteServer.equals(other.deleteServer)) {
            return false;
        }
        if (deleteType == null) {
            if (other.deleteType != null)
                return false;
        } else if (!deleteType.equals(other.deleteType))
            return false;
        return true;
    }

    /**
     * Provide a COPY of this object with all information, especially the date is a copied object.
     */
    @Override
    public Object clone() {
        // The copy goes through the constructor, not super.clone. A subclass therefore gets a
        // plain DeleteHistoryItem. A null or blank login name set through the setter becomes
        // "Unknown" in the copy, which then does not equal the original.
        return new DeleteHistoryItem(this.deleteDate == null ? null : new Date(this.deleteDate.getTime()),
                this.deleteLoginName, this.deleteServer, this.deleteType, this.deleteItem, this.deleteReason);
    }
}
