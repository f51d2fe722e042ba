/*
 * Represents one row of the DicomMailContact table, storing each column through the inherited
 * setValue and typed getters keyed by the name constants. The three IDs are longs. participantID
 * and connectionID are strings whose WithCheck setters cap them at 36 characters and reject null.
 * orderNumber and enabled start as 0 and false. isModified compares all seven columns, whereas
 * equals and hashCode depend on jiveContactID alone.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = DicomMailContact.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailContact extends DatabaseBaseData {

    private static final long serialVersionUID = 8416536864184159815L;
    public static final String TABLE_NAME = "DicomMailContact";
    public static final String JIVE_CONTACT_ID = "jiveContactID";
    public static final String JIVE_NETWORK_ID = "jiveNetworkID";
    public static final String JIVE_ACCOUNT_ID = "jiveAccountID";
    public static final String PARTICIPANT_ID = "participantID";
    public static final String CONNECTION_ID = "connectionID";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String ENABLED = "enabled";

    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();


    static {
        COLUMN_NAMES.add(JIVE_CONTACT_ID);
        COLUMN_NAMES.add(JIVE_NETWORK_ID);
        COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
        COLUMN_NAMES.add(PARTICIPANT_ID);
        COLUMN_NAMES.add(CONNECTION_ID);
        COLUMN_NAMES.add(ORDER_NUMBER);
        COLUMN_NAMES.add(ENABLED);
    }

    /**
     * Stores explicit starting values so the order number and enabled flag exist from creation.
     * The copy constructor below does not do this and relies entirely on the base class copy.
     */
    public DicomMailContact() {
        setOrderNumber(0);
        setEnabled(false);
    }

	public DicomMailContact(final DicomMailContact copyFrom) {
		super(copyFrom);
	}

    public void setJiveContactID(final long jiveContactID) {
        setValue(JIVE_CONTACT_ID, jiveContactID);
    }

    public long getJiveContactID() {
        return getLongValue(JIVE_CONTACT_ID);
    }

    public void setJiveNetworkID(final long jiveNetworkID) {
        setValue(JIVE_NETWORK_ID, jiveNetworkID);
    }

    public long getJiveNetworkID() {
        return getLongValue(JIVE_NETWORK_ID);
    }

    public void setJiveAccountID(final long jiveAccountID) {
        setValue(JIVE_ACCOUNT_ID, jiveAccountID);
    }

    public long getJiveAccountID() {
        return getLongValue(JIVE_ACCOUNT_ID);
    }

    public void setParticipantID(final String participantID) {
        setValue(PARTICIPANT_ID, participantID);
    }

    /**
     * The length check runs first: a 37-character string is rejected, 36 characters is accepted,
     * and null is then rejected by the second check. On any failure nothing is stored.
     */
    public void setParticipantIDWithCheck(String participantID) throws IllegalArgumentException {
        if (null != participantID && participantID.length() > 36) {
            throw new IllegalArgumentException("Value too long for field " + PARTICIPANT_ID + "; limit = 36");
        }
        if (null == participantID) {
            throw new IllegalArgumentException("Value can't be null " + PARTICIPANT_ID);
        }
        setValue(PARTICIPANT_ID, participantID);
    }

    public String getParticipantID() {
        return getStringValue(PARTICIPANT_ID);
    }

    public void setConnectionID(final String connectionID) {
        setValue(CONNECTION_ID, connectionID);
    }

    /**
     * Same rules as setParticipantIDWithCheck: at most 36 characters and no null, with nothing
     * stored on failure.
     */
    public void setConnectionIDWithCheck(String connectionID) throws IllegalArgumentException {
        if (null != connectionID && connectionID.length() > 36) {
            throw new IllegalArgumentException("Value too long for field " + CONNECTION_ID + "; limit = 36");
        }
        if (null == connectionID) {
            throw new IllegalArgumentException("Value can't be null " + CONNECTION_ID);
        }
        setValue(CONNECTION_ID, connectionID);
    }

    public String getConnectionID() {
        return getStringValue(CONNECTION_ID);
    }

    public void setOrderNumber(final int orderNumber) {
        setValue(ORDER_NUMBER, orderNumber);
    }

    /**
     * 0 is passed as the second argument, the same value the no-argument constructor stores.
     */
    public int getOrderNumber() {
        return getIntegerValue(ORDER_NUMBER, 0);
    }

    public void setEnabled(final boolean enabled) {
        setValue(ENABLED, enabled);
    }

    /**
     * false is passed as the second argument, matching the value stored by the no-argument
     * constructor.
     */
    public boolean isEnabled() {
        return getBooleanValue(ENABLED, false);
    }

    /**
     * Returns the canonical spelling from COLUMN_NAMES, e.g. "ORDERNUMBER" gives "orderNumber". An
     * unknown name or null yields null.
     */
    public String getCaseSensitiveName(final String columnName) {
        for (String originalName : COLUMN_NAMES) {
            if (originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * The primitive columns compare with != and the two strings with Objects.equals, so null
     * matches null. The first differing column returns true, and a null compareTo also counts as
     * modified.
     */
    public boolean isModified(final DicomMailContact compareTo) {
        if (null == compareTo) return true;
        if (getJiveContactID() != compareTo.getJiveContactID()) {
            return true;
        }
        if (getJiveNetworkID() != compareTo.getJiveNetworkID()) {
            return true;
        }
        if (getJiveAccountID() != compareTo.getJiveAccountID()) {
            return true;
        }
        if (!Objects.equals(getParticipantID(), compareTo.getParticipantID())) {
            return true;
        }
        if (!Objects.equals(getConnectionID(), compareTo.getConnectionID())) {
            return true;
        }
        if (getOrderNumber() != compareTo.getOrderNumber()) {
            return true;
        }
        if (isEnabled() != compareTo.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Uses only jiveContactID, matching equals; for example, ID 7 gives 31+7 = 38. Changing the ID
     * of an instance already held in a hash-based set or map would leave it under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long longValue = getJiveContactID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DicomMailContact)) return false;
        DicomMailContact compareTo = (DicomMailContact) obj;
        // An instance with ID 0 is equal only to itself via the identity check above, never to
        // another instance, even one that also has ID 0.
        if (getJiveContactID() == 0) return false;
        if (getJiveContactID() != compareTo.getJiveContactID()) {
            return false;
        }
        return true;
    }

    /**
     * Prints the table name, then one "name: value" line per column in COLUMN_NAMES order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TABLE_NAME);
        sb.append("\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
