package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Persistent class for database table DicomMailAddress
 */
@XmlRootElement(name = "DicomMailAddress")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAddress
        extends DatabaseBaseData {

    // --- SERIALVERSIONUID
    private static final long   serialVersionUID            = -480330302857294512L;

    // --- DATABASE MAPPING : DicomMailAddress
    public static final String  TABLE_NAME                  = "DicomMailAddress";
    /**
     * connectionID, primary key
     */
    public static final String  CONNECTION_ID               = "connectionID";
    /**
     * Column name: mailAddress
     */
    public static final String  MAIL_ADDRESS                = "mailAddress";
    /**
     * Column name: certificateFormat
     */
    public static final String  CERTIFICATE_FORMAT          = "certificateFormat";
    /**
     * Column name: certificateID
     */
    public static final String  CERTIFICATE_ID              = "certificateID";
    /**
     * Column name: enabled
     */
    public static final String  ENABLED                     = "enabled";
    /**
     * Column name: deleted
     */
    public static final String  DELETED                     = "deleted";
    /**
     * Column name: lastUpdateDate
     */
    public static final String  LAST_UPDATE_DATE            = "lastUpdateDate";
    /**
     * Column name: lastUpdateFrom
     */
    public static final String  LAST_UPDATE_FROM            = "lastUpdateFrom";
    /**
     * Column name: lastUpdateRevisionSystemID
     */
    public static final String  LAST_UPDATE_REVISION_SYSTEM_ID = "lastUpdateRevisionSystemID";
    /**
     * Column name: lastUpdateRevisionNumber
     */
    public static final String  LAST_UPDATE_REVISION_NUMBER = "lastUpdateRevisionNumber";

    // --- LIST OF DATABASE COLUMN NAMES
    /**
     * Internal list of database column names.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    static {
        // The order of this list sets the toString line order and the getCaseSensitiveName search
        // order. Four of the columns hold last-update data and must stay listed to appear in
        // toString.
        COLUMN_NAMES.add(CONNECTION_ID);
        COLUMN_NAMES.add(MAIL_ADDRESS);
        COLUMN_NAMES.add(CERTIFICATE_FORMAT);
        COLUMN_NAMES.add(CERTIFICATE_ID);
        COLUMN_NAMES.add(ENABLED);
        COLUMN_NAMES.add(DELETED);
        COLUMN_NAMES.add(LAST_UPDATE_DATE);
        COLUMN_NAMES.add(LAST_UPDATE_FROM);
        COLUMN_NAMES.add(LAST_UPDATE_REVISION_SYSTEM_ID);
        COLUMN_NAMES.add(LAST_UPDATE_REVISION_NUMBER);
    }

    // --- CONSTRUCTOR
    /**
     * Default constructor
     */
    public DicomMailAddress() {
        // enabled starts as true and deleted as false. Each matches the fallback its getter uses,
        // so a new instance reads the same either way.
        super();
        // Set boolean value fields:
        setEnabled(true);
        setDeleted(false);
    }
    
    /**
     * Constructor that clones the given DicomMailAddress.
     * 
     * @param copyFrom DicomMailAddress to be copied
     */
    public DicomMailAddress(DicomMailAddress copyFrom) {
    	// No field is set here. enabled and deleted come from copyFrom through the superclass, not
    	// from the defaults above.
    	super(copyFrom);
    }

    // --- SETTER AND GETTER
    /**
     * Column name: connectionID <BR>
     * Max length: 36 <BR>
     * 
     * @param connectionID value to be stored in the entity field connectionID
     */
    public void setConnectionID(String connectionID) {
        setValue(CONNECTION_ID, connectionID);
    }

    /**
     * Column name: connectionID <BR>
     * Max length: 36 <BR>
     * 
     * @param connectionID value to be stored in the entity field connectionID
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setConnectionIDWithCheck(String connectionID)
            throws IllegalArgumentException {
        // The limit here is 36, not 255: 36 chars pass and 37 throw. A null value skips this test
        // and is rejected by the next one. On a throw nothing is stored.
        if  ( (connectionID != null) && (connectionID.length() > 36) ) {
            throw new IllegalArgumentException("Value too long for field connectionID; limit = 36");
        }
        if (connectionID == null) {
            throw new IllegalArgumentException("Value can't be null connectionID");
        }
        setValue(CONNECTION_ID, connectionID);
    }

    /**
     * Column name: connectionID <BR>
     * Max length: 36 <BR>
     * 
     * @return value from entity field connectionID
     */
    public String getConnectionID() {
        return getStringValue(CONNECTION_ID);
    }

    /**
     * Column name: mailAddress <BR>
     * Max length: 255 <BR>
     * 
     * @param mailAddress value to be stored in the entity field mailAddress
     */
    public void setMailAddress(String mailAddress) {
        setValue(MAIL_ADDRESS, mailAddress);
    }

    /**
     * Column name: mailAddress <BR>
     * Max length: 255 <BR>
     * 
     * @param mailAddress value to be stored in the entity field mailAddress
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setMailAddressWithCheck(String mailAddress)
            throws IllegalArgumentException {
        // The limit is 255 chars and null is rejected after the length test. An empty string is
        // accepted.
        if  ( (mailAddress != null) && (mailAddress.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field mailAddress; limit = 255");
        }
        if (mailAddress == null) {
            throw new IllegalArgumentException("Value can't be null mailAddress");
        }
        setValue(MAIL_ADDRESS, mailAddress);
    }

    /**
     * Column name: mailAddress <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field mailAddress
     */
    public String getMailAddress() {
        return getStringValue(MAIL_ADDRESS);
    }

    /**
     * Column name: certificateFormat <BR>
     * 
     * @param certificateFormat value to be stored in the entity field certificateFormat
     */
    public void setCertificateFormat(int certificateFormat) {
        setValue(CERTIFICATE_FORMAT, certificateFormat);
    }

    /**
     * Column name: certificateFormat <BR>
     * 
     * @return value from entity field certificateFormat
     */
    public int getCertificateFormat() {
        return getIntegerValue(CERTIFICATE_FORMAT);
    }

    /**
     * Column name: certificateID <BR>
     * Max length: 255 <BR>
     * 
     * @param certificateID value to be stored in the entity field certificateID
     */
    public void setCertificateID(String certificateID) {
        setValue(CERTIFICATE_ID, certificateID);
    }

    /**
     * Column name: certificateID <BR>
     * Max length: 255 <BR>
     * 
     * @param certificateID value to be stored in the entity field certificateID
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setCertificateIDWithCheck(String certificateID)
            throws IllegalArgumentException {
        // Same checks as mailAddress: a 255-char limit, null rejected, an empty string accepted.
        if  ( (certificateID != null) && (certificateID.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field certificateID; limit = 255");
        }
        if (certificateID == null) {
            throw new IllegalArgumentException("Value can't be null certificateID");
        }
        setValue(CERTIFICATE_ID, certificateID);
    }

    /**
     * Column name: certificateID <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field certificateID
     */
    public String getCertificateID() {
        return getStringValue(CERTIFICATE_ID);
    }

    /**
     * Column name: enabled <BR>
     * 
     * @param enabled value to be stored in the entity field enabled
     */
    public void setEnabled(boolean enabled) {
        setValue(ENABLED, enabled);
    }

    /**
     * Column name: enabled <BR>
     * 
     * @return value from entity field enabled
     */
    public boolean isEnabled() {
        // The fallback is true, unlike deleted and the booleans in the other mappings. It matches
        // the constructor default, so changing one means changing both.
        return getBooleanValue(ENABLED, true);
    }

    /**
     * Column name: deleted <BR>
     * 
     * @param deleted value to be stored in the entity field deleted
     */
    public void setDeleted(boolean deleted) {
        setValue(DELETED, deleted);
    }

    /**
     * Column name: deleted <BR>
     * 
     * @return value from entity field deleted
     */
    public boolean isDeleted() {
        return getBooleanValue(DELETED, false);
    }

    /**
     * Column name: lastUpdateDate <BR>
     * 
     * @param lastUpdateDate value to be stored in the entity field lastUpdateDate
     */
    public void setLastUpdateDate(long lastUpdateDate) {
        // Both this setter and setLastUpdateDateAsDate write the same column, one taking a long
        // and one taking a Date. Reads go through getTimestampValue rather than getLongValue.
        setValue(LAST_UPDATE_DATE, lastUpdateDate);
    }

    /**
     * Column name: lastUpdateDate <BR>
     * 
     * @param lastUpdateDate value to be stored in the entity field lastUpdateDate
     */
    public void setLastUpdateDateAsDate(Date lastUpdateDate) {
        setTimestampValueAsDate(LAST_UPDATE_DATE, lastUpdateDate);
    }

    /**
     * Column name: lastUpdateDate <BR>
     * 
     * @return value from entity field lastUpdateDate
     */
    public long getLastUpdateDate() {
        // getTimestampValue is used here while the long setter uses plain setValue. Both the long
        // and the Date forms read this one column.
        return getTimestampValue(LAST_UPDATE_DATE);
    }

    /**
     * Column name: lastUpdateDate <BR>
     * 
     * @return value from entity field lastUpdateDate
     */
    public Date getLastUpdateDateAsDate() {
        return getTimestampValueAsDate(LAST_UPDATE_DATE);
    }

    /**
     * Column name: lastUpdateFrom <BR>
     * Max length: 255 <BR>
     * 
     * @param lastUpdateFrom value to be stored in the entity field lastUpdateFrom
     */
    public void setLastUpdateFrom(String lastUpdateFrom) {
        setValue(LAST_UPDATE_FROM, lastUpdateFrom);
    }

    /**
     * Column name: lastUpdateFrom <BR>
     * Max length: 255 <BR>
     * 
     * @param lastUpdateFrom value to be stored in the entity field lastUpdateFrom
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setLastUpdateFromWithCheck(String lastUpdateFrom)
            throws IllegalArgumentException {
        // The limit is 255 chars and null is rejected. An empty string is accepted.
        if  ( (lastUpdateFrom != null) && (lastUpdateFrom.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field lastUpdateFrom; limit = 255");
        }
        if (lastUpdateFrom == null) {
            throw new IllegalArgumentException("Value can't be null lastUpdateFrom");
        }
        setValue(LAST_UPDATE_FROM, lastUpdateFrom);
    }

    /**
     * Column name: lastUpdateFrom <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field lastUpdateFrom
     */
    public String getLastUpdateFrom() {
        return getStringValue(LAST_UPDATE_FROM);
    }

    /**
     * Column name: lastUpdateRevisionSystemID <BR>
     * Max length: 64 <BR>
     * 
     * @param lastUpdateRevisionSystemID value to be stored in the entity field lastUpdateRevisionSystemID
     */
    public void setLastUpdateRevisionSystemID(String lastUpdateRevisionSystemID) {
        setValue(LAST_UPDATE_REVISION_SYSTEM_ID, lastUpdateRevisionSystemID);
    }

    /**
     * Column name: lastUpdateRevisionSystemID <BR>
     * Max length: 64 <BR>
     * 
     * @param lastUpdateRevisionSystemID value to be stored in the entity field
     *        lastUpdateRevisionSystemID
     * @throws IllegalArgumentException if the value was not stored because of checks (length)
     */
    public void setLastUpdateRevisionSystemIDWithCheck(String lastUpdateRevisionSystemID)
            throws IllegalArgumentException {
        // Only the length is checked, with a limit of 64: 64 chars pass and 65 throw. A null value
        // is accepted and stored.
        if  ( (lastUpdateRevisionSystemID != null) && (lastUpdateRevisionSystemID.length() > 64) ) {
            throw new IllegalArgumentException("Value too long for field lastUpdateRevisionSystemID; limit = 64");
        }
        setValue(LAST_UPDATE_REVISION_SYSTEM_ID, lastUpdateRevisionSystemID);
    }

    /**
     * Column name: lastUpdateRevisionSystemID <BR>
     * Max length: 64 <BR>
     * 
     * @return value from entity field lastUpdateRevisionSystemID
     */
    public String getLastUpdateRevisionSystemID() {
        return getStringValue(LAST_UPDATE_REVISION_SYSTEM_ID);
    }

    /**
     * Column name: lastUpdateRevisionNumber <BR>
     * 
     * @param lastUpdateRevisionNumber value to be stored in the entity field lastUpdateRevisionNumber
     */
    public void setLastUpdateRevisionNumber(long lastUpdateRevisionNumber) {
        setValue(LAST_UPDATE_REVISION_NUMBER, lastUpdateRevisionNumber);
    }

    /**
     * Column name: lastUpdateRevisionNumber <BR>
     * 
     * @return value from entity field lastUpdateRevisionNumber
     */
    public long getLastUpdateRevisionNumber() {
        return getLongValue(LAST_UPDATE_REVISION_NUMBER);
    }

    // --- METHODS FROM DatabaseBaseData
    /**
     * Returns the case sensitive name of a column in the table.
     * 
     * @param columnName column name to search
     * @return case sensitive name of the column in the table or null if the name is not valid
     */
    public String getCaseSensitiveName(String columnName) {
        // This is a case-insensitive scan, so "MAILADDRESS" returns "mailAddress". A null or
        // unknown name returns null.
        for (String originalName : COLUMN_NAMES) {
            if (originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Every column is compared, the string key included. A null compareTo counts as modified.
     * String columns use Objects.equals, so two nulls count as the same.
     */
    public boolean isModified(DicomMailAddress compareTo) {
        if (compareTo == null) {
            return true;
        }
        if (!Objects.equals(getConnectionID(), compareTo.getConnectionID())) {
            return true;
        }
        if (!Objects.equals(getMailAddress(), compareTo.getMailAddress())) {
            return true;
        }
        if (getCertificateFormat() != compareTo.getCertificateFormat()) {
            return true;
        }
        if (!Objects.equals(getCertificateID(), compareTo.getCertificateID())) {
            return true;
        }
        if (isEnabled() != compareTo.isEnabled()) {
            return true;
        }
        if (isDeleted() != compareTo.isDeleted()) {
            return true;
        }
        // lastUpdateDate is compared through timestampValueEquals rather than !=, so that method
        // decides which two timestamps count as the same.
        if (!timestampValueEquals(getLastUpdateDate(), compareTo.getLastUpdateDate())) {
            return true;
        }
        if (!Objects.equals(getLastUpdateFrom(), compareTo.getLastUpdateFrom())) {
            return true;
        }
        if (!Objects.equals(getLastUpdateRevisionSystemID(), compareTo.getLastUpdateRevisionSystemID())) {
            return true;
        }
        if (getLastUpdateRevisionNumber() != compareTo.getLastUpdateRevisionNumber()) {
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // The hash code is usually calculated using the primary key:
        final int prime = 31;
        int result = 1;
        String stringValue = getConnectionID();
        // A null key gives 31. Otherwise the result is 31 plus String.hashCode, so key "a" (hash
        // 97) gives 128. Only the key is hashed, in line with equals.
        result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Shortcut for same instance:
        if (this == obj) {
            return true;
        }

        // Check now that same class instance. Not same class = not equal
        if ( !(obj instanceof DicomMailAddress) ) {
            return false;
        }

        DicomMailAddress compareTo = (DicomMailAddress)obj;

        // The equals are usually based on primary keys:
        // Is the pk set in this instance?
        if (getConnectionID() == null) {
            return false;
        }
        
        // Compare values:
        if (!getConnectionID().equals(compareTo.getConnectionID())) {
            return false;
        }
        
        // The other columns are ignored here. The same connectionID means equal even when
        // mailAddress or the deleted flag differ.
        return true;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailAddress\n");
        // Each column is written as "name: value" on its own line, in COLUMN_NAMES order.
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
