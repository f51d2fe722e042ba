package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Persistent class for database table DicomMailAccountUserMapping
 */
@XmlRootElement(name = "DicomMailAccountUserMapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailAccountUserMapping
        extends DatabaseBaseData {

    // --- SERIALVERSIONUID
    private static final long   serialVersionUID     = 8568378789926495776L;

    // --- DATABASE MAPPING : DicomMailAccountUserMapping
    public static final String  TABLE_NAME           = "DicomMailAccountUserMapping";
    /**
     * jiveAccountUserID, primary key
     */
    public static final String  JIVE_ACCOUNT_USER_ID = "jiveAccountUserID";
    /**
     * Column name: jiveAccountID
     */
    public static final String  JIVE_ACCOUNT_ID      = "jiveAccountID";
    /**
     * Column name: userGroup
     */
    public static final String  USER_GROUP           = "userGroup";
    /**
     * Column name: userName
     */
    public static final String  USER_NAME            = "userName";
    /**
     * Column name: enabled
     */
    public static final String  ENABLED              = "enabled";

    // --- LIST OF DATABASE COLUMN NAMES
    /**
     * Internal list of database column names.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
    static {
        // The order of this list sets the toString line order and the getCaseSensitiveName search
        // order. A column left out of it is absent from both.
        COLUMN_NAMES.add(JIVE_ACCOUNT_USER_ID);
        COLUMN_NAMES.add(JIVE_ACCOUNT_ID);
        COLUMN_NAMES.add(USER_GROUP);
        COLUMN_NAMES.add(USER_NAME);
        COLUMN_NAMES.add(ENABLED);
    }

    // --- CONSTRUCTOR
    /**
     * Default constructor
     */
    public DicomMailAccountUserMapping() {
        // enabled starts as false, the same value isEnabled falls back to.
        super();
        // Set boolean value fields:
        setEnabled(false);
    }
    
    /**
     * Constructor that clones the given DicomMailAccountUserMapping.
     * 
     * @param copyFrom DicomMailAccountUserMapping to be copied
     */
    public DicomMailAccountUserMapping(DicomMailAccountUserMapping copyFrom) {
    	// No field is set here. enabled and every other value come only from copyFrom through the
    	// superclass.
    	super(copyFrom);
    }

    // --- SETTER AND GETTER
    /**
     * Column name: jiveAccountUserID <BR>
     * 
     * @param jiveAccountUserID value to be stored in the entity field jiveAccountUserID
     */
    public void setJiveAccountUserID(long jiveAccountUserID) {
        setValue(JIVE_ACCOUNT_USER_ID, jiveAccountUserID);
    }

    /**
     * Column name: jiveAccountUserID <BR>
     * 
     * @return value from entity field jiveAccountUserID
     */
    public long getJiveAccountUserID() {
        return getLongValue(JIVE_ACCOUNT_USER_ID);
    }

    /**
     * Column name: jiveAccountID <BR>
     * 
     * @param jiveAccountID value to be stored in the entity field jiveAccountID
     */
    public void setJiveAccountID(long jiveAccountID) {
        setValue(JIVE_ACCOUNT_ID, jiveAccountID);
    }

    /**
     * Column name: jiveAccountID <BR>
     * 
     * @return value from entity field jiveAccountID
     */
    public long getJiveAccountID() {
        return getLongValue(JIVE_ACCOUNT_ID);
    }

    /**
     * Column name: userGroup <BR>
     * Max length: 255 <BR>
     * 
     * @param userGroup value to be stored in the entity field userGroup
     */
    public void setUserGroup(String userGroup) {
        setValue(USER_GROUP, userGroup);
    }

    /**
     * Column name: userGroup <BR>
     * Max length: 255 <BR>
     * 
     * @param userGroup value to be stored in the entity field userGroup
     * @throws IllegalArgumentException if the value was not stored because of checks (length, null)
     */
    public void setUserGroupWithCheck(String userGroup)
            throws IllegalArgumentException {
        // The length test is guarded against null, so null reaches the null check below. 255 chars
        // pass and 256 throw. An empty string is accepted. On a throw nothing is stored.
        if  ( (userGroup != null) && (userGroup.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field userGroup; limit = 255");
        }
        if (userGroup == null) {
            throw new IllegalArgumentException("Value can't be null userGroup");
        }
        setValue(USER_GROUP, userGroup);
    }

    /**
     * Column name: userGroup <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field userGroup
     */
    public String getUserGroup() {
        return getStringValue(USER_GROUP);
    }

    /**
     * Column name: userName <BR>
     * Max length: 255 <BR>
     * 
     * @param userName value to be stored in the entity field userName
     */
    public void setUserName(String userName) {
        setValue(USER_NAME, userName);
    }

    /**
     * Column name: userName <BR>
     * Max length: 255 <BR>
     * 
     * @param userName value to be stored in the entity field userName
     * @throws IllegalArgumentException if the value was not stored because of checks (length)
     */
    public void setUserNameWithCheck(String userName)
            throws IllegalArgumentException {
        // Only the length is checked here. Unlike userGroup, a null userName is accepted and
        // stored.
        if  ( (userName != null) && (userName.length() > 255) ) {
            throw new IllegalArgumentException("Value too long for field userName; limit = 255");
        }
        setValue(USER_NAME, userName);
    }

    /**
     * Column name: userName <BR>
     * Max length: 255 <BR>
     * 
     * @return value from entity field userName
     */
    public String getUserName() {
        return getStringValue(USER_NAME);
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
        // The fallback false matches the default constructor.
        return getBooleanValue(ENABLED, false);
    }

    // --- METHODS FROM DatabaseBaseData
    /**
     * Returns the case sensitive name of a column in the table.
     * 
     * @param columnName column name to search
     * @return case sensitive name of the column in the table or null if the name is not valid
     */
    public String getCaseSensitiveName(String columnName) {
        // This is a case-insensitive scan, so "USERNAME" returns "userName". A null or unknown
        // name returns null.
        for (String originalName : COLUMN_NAMES) {
            if (originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Every column is compared, the key included, unlike equals. A null compareTo counts as
     * modified. The method returns at the first column that differs.
     */
    public boolean isModified(DicomMailAccountUserMapping compareTo) {
        if (compareTo == null) {
            return true;
        }
        if (getJiveAccountUserID() != compareTo.getJiveAccountUserID()) {
            return true;
        }
        if (getJiveAccountID() != compareTo.getJiveAccountID()) {
            return true;
        }
        if (!Objects.equals(getUserGroup(), compareTo.getUserGroup())) {
            return true;
        }
        if (!Objects.equals(getUserName(), compareTo.getUserName())) {
            return true;
        }
        if (isEnabled() != compareTo.isEnabled()) {
            return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // The hash code is usually calculated using the primary key:
        final int prime = 31;
        int result = 1;
        long longValue = getJiveAccountUserID();
        // Only the key is hashed, folded from 64 bits: key 7 gives 31 + 7 = 38. Keys whose high
        // and low halves are equal, such as 4294967297, fold to 0 and give 31, the same as key 0.
        result = prime * result + (int)(longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Shortcut for same instance:
        if (this == obj) {
            return true;
        }

        // Check now that same class instance. Not same class = not equal
        if ( !(obj instanceof DicomMailAccountUserMapping) ) {
            return false;
        }

        DicomMailAccountUserMapping compareTo = (DicomMailAccountUserMapping)obj;

        // The equals are usually based on primary keys:
        // Is the pk set in this instance?
        if (getJiveAccountUserID() == 0) {
            // With key 0 this instance equals only itself. Two instances with key 0 are never
            // equal to each other.
            return false;
        }
        
        // Compare values:
        if (getJiveAccountUserID() != compareTo.getJiveAccountUserID()) {
            return false;
        }
        
        // The other columns are ignored here. Instances with the same nonzero key are equal even
        // if userName or enabled differ.
        return true;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailAccountUserMapping\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName);
            sb.append(": ");
            sb.append(getValue(columnName));
            sb.append("\n");
        }
        return sb.toString();
    }
}
