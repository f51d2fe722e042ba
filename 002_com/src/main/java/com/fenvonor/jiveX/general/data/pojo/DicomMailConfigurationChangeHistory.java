/*
 * Represents one row of the DicomMailConfigurationChangeHistory table. Each column is stored and
 * read through the inherited setValue and typed get...Value methods, keyed by the column-name
 * constants. The plain setters store whatever they are given. The WithCheck setters reject strings
 * longer than 255 characters, and four of them (changeUser, changeDate, changeAction,
 * changeStatus) also reject null. isModified compares every column, while equals and hashCode use
 * only jiveChangeID, so two rows with the same ID but different content are equal yet still report
 * as modified.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB names the XML root element after the table and binds by field access, not through the
 * getters below.
 */
@XmlRootElement(name = DicomMailConfigurationChangeHistory.TABLE_NAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailConfigurationChangeHistory extends DatabaseBaseData {

    private static final long serialVersionUID = -9126283203127226699L;
    public static final String TABLE_NAME = "DicomMailConfigurationChangeHistory";
    public static final String JIVE_CHANGE_ID = "jiveChangeID";
    public static final String CHANGE_USER = "changeUser";
    public static final String CHANGE_DATE = "changeDate";
    public static final String CHANGE_ACTION = "changeAction";
    public static final String CHANGE_KEY = "changeKey";
    public static final String CHANGE_STATUS = "changeStatus";
    public static final String CHANGE_SIGNATURE = "changeSignature";
    public static final String SEND_DATE = "sendDate";
    public static final String RECIPIENT = "recipient";
    public static final String OLD_VALUE = "oldValue";
    public static final String NEW_VALUE = "newValue";

    /**
     * Holds the canonical column names in declaration order, filled once by the static block.
     * getCaseSensitiveName and toString read only this list, so a new column needs a constant, an
     * entry here, and its own check in isModified.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();


    static {
        COLUMN_NAMES.add(JIVE_CHANGE_ID);
        COLUMN_NAMES.add(CHANGE_USER);
        COLUMN_NAMES.add(CHANGE_DATE);
        COLUMN_NAMES.add(CHANGE_ACTION);
        COLUMN_NAMES.add(CHANGE_KEY);
        COLUMN_NAMES.add(CHANGE_STATUS);
        COLUMN_NAMES.add(CHANGE_SIGNATURE);
        COLUMN_NAMES.add(SEND_DATE);
        COLUMN_NAMES.add(RECIPIENT);
        COLUMN_NAMES.add(OLD_VALUE);
        COLUMN_NAMES.add(NEW_VALUE);
    }

    public DicomMailConfigurationChangeHistory() {}

	/**
	 * All copying is delegated to the base class copy constructor; nothing specific to this class
	 * is copied here.
	 */
	public DicomMailConfigurationChangeHistory(final DicomMailConfigurationChangeHistory copyFrom) {
		super(copyFrom);
	}

    public void setJiveChangeID(final long jiveChangeID) {
        setValue(JIVE_CHANGE_ID, jiveChangeID);
    }

    public long getJiveChangeID() {
        return getLongValue(JIVE_CHANGE_ID);
    }

    public void setChangeUser(final String changeUser) {
        setValue(CHANGE_USER, changeUser);
    }

    /**
     * Length is tested before null. A 256-character string gets the length message, null gets the
     * null message, and 255 characters is accepted. Either failure throws before setValue, so the
     * stored value stays unchanged.
     */
    public void setChangeUserWithCheck(String changeUser) throws IllegalArgumentException {
        if (null != changeUser && changeUser.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_USER + "; limit = 255");
        }
        if (null == changeUser) {
            throw new IllegalArgumentException("Value can't be null " + CHANGE_USER);
        }
        setValue(CHANGE_USER, changeUser);
    }

    public String getChangeUser() {
        return getStringValue(CHANGE_USER);
    }

    public void setChangeDate(final String changeDate) {
        setValue(CHANGE_DATE, changeDate);
    }

    public void setChangeDateWithCheck(String changeDate) throws IllegalArgumentException {
        if (null != changeDate && changeDate.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_DATE + "; limit = 255");
        }
        if (null == changeDate) {
            throw new IllegalArgumentException("Value can't be null " + CHANGE_DATE);
        }
        setValue(CHANGE_DATE, changeDate);
    }

    public String getChangeDate() {
        return getStringValue(CHANGE_DATE);
    }

    public void setChangeAction(final String changeAction) {
        setValue(CHANGE_ACTION, changeAction);
    }

    public void setChangeActionWithCheck(String changeAction) throws IllegalArgumentException {
        if (null != changeAction && changeAction.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_ACTION + "; limit = 255");
        }
        if (null == changeAction) {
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

    /**
     * Unlike the change-user, date, action and status checks, null passes here and is stored; only
     * the 255-character limit applies.
     */
    public void setChangeKeyWithCheck(String changeKey) throws IllegalArgumentException {
        if (null != changeKey && changeKey.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_KEY + "; limit = 255");
        }
        setValue(CHANGE_KEY, changeKey);
    }

    public String getChangeKey() {
        return getStringValue(CHANGE_KEY);
    }

    public void setChangeStatus(final String changeStatus) {
        setValue(CHANGE_STATUS, changeStatus);
    }

    public void setChangeStatusWithCheck(String changeStatus) throws IllegalArgumentException {
        if (null != changeStatus && changeStatus.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_STATUS + "; limit = 255");
        }
        if (null == changeStatus) {
            throw new IllegalArgumentException("Value can't be null " + CHANGE_STATUS);
        }
        setValue(CHANGE_STATUS, changeStatus);
    }

    public String getChangeStatus() {
        return getStringValue(CHANGE_STATUS);
    }

    public void setChangeSignature(final String changeSignature) {
        setValue(CHANGE_SIGNATURE, changeSignature);
    }

    /**
     * Null is allowed and stored, as for changeKey; only the length is checked.
     */
    public void setChangeSignatureWithCheck(String changeSignature) throws IllegalArgumentException {
        if (null != changeSignature && changeSignature.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + CHANGE_SIGNATURE + "; limit = 255");
        }
        setValue(CHANGE_SIGNATURE, changeSignature);
    }

    public String getChangeSignature() {
        return getStringValue(CHANGE_SIGNATURE);
    }

    public void setSendDate(final String sendDate) {
        setValue(SEND_DATE, sendDate);
    }

    /**
     * Null is allowed and stored; a 256-character date string is rejected.
     */
    public void setSendDateWithCheck(String sendDate) throws IllegalArgumentException {
        if (null != sendDate && sendDate.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + SEND_DATE + "; limit = 255");
        }
        setValue(SEND_DATE, sendDate);
    }

    public String getSendDate() {
        return getStringValue(SEND_DATE);
    }

    public void setRecipient(final String recipient) {
        setValue(RECIPIENT, recipient);
    }

    /**
     * Null is allowed and stored; only the 255-character limit is enforced.
     */
    public void setRecipientWithCheck(String recipient) throws IllegalArgumentException {
        if (null != recipient && recipient.length() > 255) {
            throw new IllegalArgumentException("Value too long for field " + RECIPIENT + "; limit = 255");
        }
        setValue(RECIPIENT, recipient);
    }

    public String getRecipient() {
        return getStringValue(RECIPIENT);
    }

	/**
	 * The array is passed to setValue as given, and isModified compares it by content with
	 * Arrays.equals rather than by reference.
	 */
	public void setOldValue(final byte[] oldValue) {
		setValue(OLD_VALUE, oldValue);
	}

    public byte[] getOldValue() {
        return getByteArrayValue(OLD_VALUE);
    }

	public void setNewValue(final byte[] newValue) {
		setValue(NEW_VALUE, newValue);
	}

    public byte[] getNewValue() {
        return getByteArrayValue(NEW_VALUE);
    }

    /**
     * Maps a column name in any letter case to its canonical spelling, e.g. "CHANGEKEY" gives
     * "changeKey". Unknown names return null, and so does null, because equalsIgnoreCase(null) is
     * false for every entry.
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
     * Checks the columns one by one and returns true at the first difference, so a null compareTo
     * also counts as modified. Strings use Objects.equals, so null matches null. The two byte
     * arrays are compared by content, so separate arrays with equal bytes are not a change.
     */
    public boolean isModified(final DicomMailConfigurationChangeHistory compareTo) {
        if (null == compareTo) return true;
        if (getJiveChangeID() != compareTo.getJiveChangeID()) {
            return true;
        }
        if (!Objects.equals(getChangeUser(), compareTo.getChangeUser())) {
            return true;
        }
        if (!Objects.equals(getChangeDate(), compareTo.getChangeDate())) {
            return true;
        }
        if (!Objects.equals(getChangeAction(), compareTo.getChangeAction())) {
            return true;
        }
        if (!Objects.equals(getChangeKey(), compareTo.getChangeKey())) {
            return true;
        }
        if (!Objects.equals(getChangeStatus(), compareTo.getChangeStatus())) {
            return true;
        }
        if (!Objects.equals(getChangeSignature(), compareTo.getChangeSignature())) {
            return true;
        }
        if (!Objects.equals(getSendDate(), compareTo.getSendDate())) {
            return true;
        }
        if (!Objects.equals(getRecipient(), compareTo.getRecipient())) {
            return true;
        }
        if (!Arrays.equals(getOldValue(), compareTo.getOldValue())) {
            return true;
        }
        if (!Arrays.equals(getNewValue(), compareTo.getNewValue())) {
            return true;
        }
        return false;
    }

    /**
     * Folds the 64-bit ID into an int the way Long.hashCode does. For example, ID 5 gives 31*1+5 =
     * 36, and ID 4294967296 has high word 1 and low word 0, giving 31+1 = 32. Depending only on
     * the ID keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long longValue = getJiveChangeID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DicomMailConfigurationChangeHistory)) return false;
        DicomMailConfigurationChangeHistory compareTo = (DicomMailConfigurationChangeHistory) obj;
        // A record whose ID is 0 equals only itself (the this == obj test above). Two distinct
        // instances that both have ID 0 are never equal.
        if (getJiveChangeID() == 0) return false;
        if (getJiveChangeID() != compareTo.getJiveChangeID()) {
            return false;
        }
        return true;
    }

    /**
     * Output is the table name followed by one "name: value" line per column in COLUMN_NAMES
     * order, using whatever getValue returns for each name.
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
