/*
 * Holds one entry of the JiveConfigurationChangeHistory table: a change ID held as a JiveDataID,
 * the computer and host strings, a change timestamp, type, action and key strings, and old and new
 * values as raw byte arrays. Each value is stored under its column-name constant through the
 * inherited setValue and get…Value calls. A new entry starts with empty computer and host strings,
 * and their getters are also read with "" as a second argument. equals and hashCode rest on the
 * change ID. isModified compares every column, including the byte arrays by content.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveConfigurationChangeHistory")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveConfigurationChangeHistory extends DatabaseBaseData {

	private static final long serialVersionUID = 1883231181005692222L;
	
	public static final String TABLE_NAME = "JiveConfigurationChangeHistory";
	
	// column - names
	public static final String JIVE_CHANGE_ID = "jiveChangeID";
	/**
	 * Every column constant is both a storage key and an entry in COLUMN_NAMES; a change to one
	 * string moves the value to a different key.
	 */
	public static final String COMPUTER_ID = "computerID";
	public static final String HOST_IP = "hostIP";
	public static final String CHANGE_TIMESTAMP = "changeTimestamp";
	public static final String CHANGE_TYPE = "changeType";
	public static final String CHANGE_ACTION = "changeAction";
	public static final String CHANGE_KEY = "changeKey";
	public static final String NEW_VALUE = "newValue";
	public static final String OLD_VALUE = "oldValue";
	
	public static final List<String> COLUMN_NAMES;
	
	
	static {
		// The order of the adds is the order of toString lines and of the getCaseSensitiveName
		// search.
		COLUMN_NAMES = new CopyOnWriteArrayList<>();
		COLUMN_NAMES.add(JIVE_CHANGE_ID);
		COLUMN_NAMES.add(COMPUTER_ID);
		COLUMN_NAMES.add(HOST_IP);
		COLUMN_NAMES.add(CHANGE_TIMESTAMP);
		COLUMN_NAMES.add(CHANGE_TYPE);
		COLUMN_NAMES.add(CHANGE_ACTION);
		COLUMN_NAMES.add(CHANGE_KEY);
		COLUMN_NAMES.add(NEW_VALUE);
		COLUMN_NAMES.add(OLD_VALUE);
	}
	
	
	public JiveConfigurationChangeHistory() {
		super();
		// Only the no-argument constructor fills computerID and hostIP with ""; a copy keeps
		// copyFrom's values.
		setComputerID("");
		setHostIP("");
	}
	
	
	public JiveConfigurationChangeHistory(final JiveConfigurationChangeHistory copyFrom) {
		super(copyFrom);
	}
	
	
	public void setJiveChangeID(final JiveDataID jiveChangeID) {
		setValue(JIVE_CHANGE_ID, jiveChangeID);
	}
	
	
	public void setJiveChangeIDWithCheck(final JiveDataID jiveChangeID) throws IllegalArgumentException {
		// Null is the only rejected value; the ID carries no length rule.
		if (jiveChangeID == null) {
			throw new IllegalArgumentException("Value can't be null " + JIVE_CHANGE_ID);
		}
		setValue(JIVE_CHANGE_ID, jiveChangeID);
	}
	
	
	public JiveDataID getJiveChangeID() {
		return getJiveDataIDValue(JIVE_CHANGE_ID);
	}
	
	
	public void setComputerID(final String computerID) {
		setValue(COMPUTER_ID, computerID);
	}
	
	
	public void setComputerIDWithCheck(final String computerID) throws IllegalArgumentException {
		// This check and the host-IP check only limit the length to 255 and let null through to be
		// stored.
		if (computerID != null && computerID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + COMPUTER_ID + "; limit = " + 255);
		}
		setValue(COMPUTER_ID, computerID);
	}
	
	
	public String getComputerID() {
		return getStringValue(COMPUTER_ID, "");
	}
	
	
	public void setHostIP(final String hostIP) {
		setValue(HOST_IP, hostIP);
	}
	
	
	public void setHostIPWithCheck(final String hostIP) throws IllegalArgumentException {
		if (hostIP != null && hostIP.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + HOST_IP + "; limit = " + 255);
		}
		setValue(HOST_IP, hostIP);
	}
	
	
	public String getHostIP() {
		return getStringValue(HOST_IP, "");
	}
	
	
	public void setChangeTimestamp(final long changeTimestamp) {
		setValue(CHANGE_TIMESTAMP, changeTimestamp);
	}
	
	
	public void setChangeTimestampAsDate(final Date changeTimestamp) {
		setTimestampValueAsDate(CHANGE_TIMESTAMP, changeTimestamp);
	}
	
	
	public long getChangeTimestamp() {
		return getTimestampValue(CHANGE_TIMESTAMP);
	}
	
	
	public Date getChangeTimestampAsDate() {
		return getTimestampValueAsDate(CHANGE_TIMESTAMP);
	}
	
	
	public void setChangeType(final String changeType) {
		setValue(CHANGE_TYPE, changeType);
	}
	
	
	public void setChangeTypeWithCheck(final String changeType) throws IllegalArgumentException {
		// Type and action share a limit of 64 and reject null after the length test; the change
		// key allows up to 255 characters.
		if (changeType != null && changeType.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + CHANGE_TYPE + "; limit = " + 64);
		}
		if (changeType == null) {
			throw new IllegalArgumentException("Value can't be null " + CHANGE_TYPE);
		}
		setValue(CHANGE_TYPE, changeType);
	}
	
	
	public String getChangeType() {
		return getStringValue(CHANGE_TYPE);
	}
	
	
	public void setChangeAction(final String changeAction) {
		setValue(CHANGE_ACTION, changeAction);
	}
	
	
	public void setChangeActionWithCheck(final String changeAction) throws IllegalArgumentException {
		if (changeAction != null && changeAction.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + CHANGE_ACTION + "; limit = " + 64);
		}
		if (changeAction == null) {
			throw new IllegalArgumentException("Value can't be null " + CHANGE_ACTION);
		}
		setValue(CHANGE_ACTION, changeAction);
	}
	
	
	public String getChangeAction() {
		return getStringValue(CHANGE_ACTION);
	}

	
	public void setChangeKey(final String changeKey) {
		setValue(CHANGE_KEY, changeKey);
	}
	
	
	public void setChangeKeyWithCheck(final String changeKey) throws IllegalArgumentException {
		if (changeKey != null && changeKey.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + CHANGE_KEY + "; limit = " + 255);
		}
		if (changeKey == null) {
			throw new IllegalArgumentException("Value can't be null " + CHANGE_KEY);
		}
		setValue(CHANGE_KEY, changeKey);
	}
	
	
	public String getChangeKey() {
		return getStringValue(CHANGE_KEY);
	}
	
	
	public void setNewValue(final byte[] newValue) {
		// The byte array is passed to setValue as it is, with no length or null check.
		setValue(NEW_VALUE, newValue);
	}
	
	
	public byte[] getNewValue() {
		return getByteArrayValue(NEW_VALUE);
	}
	
	
	public void setOldValue(final byte[] oldValue) {
		setValue(OLD_VALUE, oldValue);
	}
	
	
	public byte[] getOldValue() {
		return getByteArrayValue(OLD_VALUE);
	}
	

	/*
	 * get original column name (with CaseSensitive))
	 * @param columnName is the name to check in done table space
	 * @return the name as defined in this class as constant definition 
	 */
	public String getCaseSensitiveName(final String columnName) {
		// Case-insensitive search: "CHANGEKEY" returns "changeKey"; no match, or null, returns
		// null.
		for (String originalName: COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}
	
	
	public boolean isModified(final JiveConfigurationChangeHistory compareTo) {
		if (compareTo == null) {
			return true;
		}
		
		// Objects.equals treats two null change IDs as equal and otherwise calls
		// JiveDataID.equals.
		if (!Objects.equals(getJiveChangeID(), compareTo.getJiveChangeID())) {
			return true;
		}
		
		if (!Objects.equals(getComputerID(), compareTo.getComputerID())) {
			return true;
		}
		
		if (!Objects.equals(getHostIP(), compareTo.getHostIP())) {
			return true;
		}
		
		if (!timestampValueEquals(getChangeTimestamp(), compareTo.getChangeTimestamp())) {
			return true;
		}
		
		if (!Objects.equals(getChangeType(), compareTo.getChangeType())) {
			return true;
		}
		
		if (!Objects.equals(getChangeAction(), compareTo.getChangeAction())) {
			return true;
		}
		
		if (!Objects.equals(getChangeKey(), compareTo.getChangeKey())) {
			return true;
		}
		
		// Arrays.equals compares the two arrays element by element, so equal bytes in separate
		// arrays do not count as a change, and two null arrays are equal.
		if (!Arrays.equals(getNewValue(), compareTo.getNewValue())) {
			return true;
		}
		
		if (!Arrays.equals(getOldValue(), compareTo.getOldValue())) {
			return true;
		}
		
		return false;
	}
	
	
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null change ID adds 0, so the hash is 31; otherwise it is 31 plus the JiveDataID hash.
        result = prime * result + ((getJiveChangeID() == null) ? 0 : getJiveChangeID().hashCode());
        return result;
    }


    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
        	return true;
        }
        if (!(obj instanceof JiveConfigurationChangeHistory)) {
        	return false;
        }
        
        JiveConfigurationChangeHistory compareTo = (JiveConfigurationChangeHistory)obj;
        // A null change ID makes this entry unequal to every other instance, even one whose ID is
        // also null; only the identity check above can return true for it.
        if (getJiveChangeID() == null) {
        	return false;
        }

        // The call is made on this entry's ID, which the check above has made non-null, so a null
        // ID on compareTo gives false.
        if (!getJiveChangeID().equals(compareTo.getJiveChangeID())) {
        	return false;
        }

        return true;
    }
    

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveConfigurationChangeHistory\n");
		for (String columnName: COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// Appends each column's stored value, one line per column in COLUMN_NAMES order.
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
	

}
