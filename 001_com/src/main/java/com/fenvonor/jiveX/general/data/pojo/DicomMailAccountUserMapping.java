package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents one row of data in the table "DicomMailAccountUserMapping".
 */
@XmlRootElement(name = "DicomMailAccountUserMapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAccountUserMapping extends DatabaseBaseData {
    private static final long serialVersionUID = 8568378789926495776L;

    public static final String TABLE_NAME = "DicomMailAccountUserMapping";

    public static final String JIVE_ACCOUNT_USER_ID = "jiveAccountUserID";
    public static final String JIVE_ACCOUNT_ID = "jiveAccountID";
    public static final String USER_GROUP = "userGroup";
    public static final String USER_NAME = "userName";
    public static final String ENABLED = "enabled";

    /**
     * Column names in the order toString prints them. getCaseSensitiveName resolves only names in
     * this list.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        COLUMN_NAMES.add(JIVE_ACCOUNT_USER_ID);
        COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
        COLUMN_NAMES.add(USER_GROUP);
        COLUMN_NAMES.add(USER_NAME);
        COLUMN_NAMES.add(ENABLED);
    }

    /**
     * Stores false for enabled explicitly. The copy constructor sets nothing here and leaves every
     * value to the superclass.
     */
    public DicomMailAccountUserMapping() {
        setEnabled(false);
    }

    public DicomMailAccountUserMapping(DicomMailAccountUserMapping other) {
        super(other);
    }

    public void setJiveAccountUserID(long value) {
        setValue(JIVE_ACCOUNT_USER_ID, value);
    }

    public long getJiveAccountUserID() {
        return getLongValue(JIVE_ACCOUNT_USER_ID);
    }

    public void setJiveAccountID(long value) {
        setValue(JIVE_ACCOUNT_ID, value);
    }

    public long getJiveAccountID() {
        return getLongValue(JIVE_ACCOUNT_ID);
    }

    /**
     * Plain setter with no length or null check. Use setUserGroupWithCheck to enforce both.
     */
    public void setUserGroup(String value) {
        setValue(USER_GROUP, value);
    }

    /**
     * Sets the field 'userGroup' and checks the value for the restriction: "Value can't be null' before setting the value
     *
     * @param value The new value
     *
     * @throws IllegalArgumentException Is thrown if the given value breaks the restriction "Value can't be null'.
     */
    public void setUserGroupWithCheck(String value)
            throws IllegalArgumentException {
        // Length is checked before null, so an over-long value reports the length error. 255
        // characters pass and 256 are rejected.
        if (value != null && value.length() > 255) {
            throw new IllegalArgumentException("Value too long for field "
                    + "userGroup" + "; limit = " + 255);
        }
        if (value == null) {
            throw new IllegalArgumentException("Value can't be null "
                    + "userGroup");
        }
        setValue(USER_GROUP, value);
    }

    public String getUserGroup() {
        return getStringValue(USER_GROUP);
    }

    public void setUserName(String value) {
        setValue(USER_NAME, value);
    }

    /**
     * Sets the field 'userName' and checks the value for the length restriction before setting the value
     *
     * @param value The new value
     *
     * @throws IllegalArgumentException Is thrown if the given value is longer than 255 characters.
     */
    public void setUserNameWithCheck(String value)
            throws IllegalArgumentException {
        // Unlike userGroup, null is accepted here. Only the 255-character limit applies.
        if (value != null && value.length() > 255) {
            throw new IllegalArgumentException("Value too long for field "
                    + "userName" + "; limit = " + 255);
        }
        setValue(USER_NAME, value);
    }

    public String getUserName() {
        return getStringValue(USER_NAME);
    }

    public void setEnabled(boolean value) {
        setValue(ENABLED, value);
    }

    public boolean isEnabled() {
        return getBooleanValue(ENABLED, false);
    }

    /**
     * Returns the COLUMN_NAMES spelling of a name given in any letter case, e.g. "USERNAME" gives
     * "userName". Returns null for an unknown name and for null input.
     */
    public String getCaseSensitiveName(String columnName) {
        for (String examinedColumnName : COLUMN_NAMES) {
            if (examinedColumnName.equalsIgnoreCase(columnName)) {
                return examinedColumnName;
            }
        }
        return null;
    }

    /**
     * Any differing column, the ID included, counts as a change, and a null other always does. Two
     * null strings count as unchanged.
     */
    public boolean isModified(DicomMailAccountUserMapping other) {
        if (other == null) {
            // that is trivial
            return true;
        }
        if (getJiveAccountUserID() != other.getJiveAccountUserID()) {
            // that is trivial
            return true;
        }
        if (getJiveAccountID() != other.getJiveAccountID()) {
            // value of primitive number type has changed
            return true;
        }

        if (Objects.equals(getUserGroup(), other.getUserGroup()) == false) {
            // value of String has changed
            return true;
        }
        if (Objects.equals(getUserName(), other.getUserName()) == false) {
            // value of String has changed
            return true;
        }
        if (isEnabled() != other.isEnabled()) {
            // value of primitive boolean type has changed
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only jiveAccountUserID is hashed, consistent with equals. ID 0 gives 31 and ID 1 gives
        // 32.
        final int prime = 31;
        int result = 1;
        long tmp;
        tmp = getJiveAccountUserID();
        result = prime * result + (int) (tmp ^ (tmp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DicomMailAccountUserMapping == false) {
            return false;
        }
        DicomMailAccountUserMapping other = (DicomMailAccountUserMapping) obj;
        // Rows with ID 0 equal only themselves, through the identity check above.
        if (getJiveAccountUserID() == 0) {
            return false;
        }
        if (getJiveAccountUserID() != other.getJiveAccountUserID()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailAccountUserMapping");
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
