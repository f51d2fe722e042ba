package com.fenvonor.jiveX.general.data.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for JiveRoleData Table
 *
 */
@XmlRootElement(name="JiveRoleData")
@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings("nls")
public class JiveRoleData extends DatabaseBaseData {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 6235218532069954089L;

	public static final String TABLE_NAME = "JiveRoleData";

	// column names
    public static final String JIVE_ROLE_DATA_ID = "jiveRoleDataID";
    public static final String ROLE_NAME = "roleName";
    public static final String IS_ACCESS_PERMISSION_ADDITIVE = "isAccessPermissionAdditive";

    // column list
    public static final java.util.List<String> COLUMN_NAMES = new java.util.concurrent.CopyOnWriteArrayList<>();
    static {
    	                 // This order is the order toString prints and getCaseSensitiveName
    	                 // searches. A new column must be added here to appear in either.
    	                 COLUMN_NAMES.add(JIVE_ROLE_DATA_ID);
    	                 COLUMN_NAMES.add(ROLE_NAME);
    	                 COLUMN_NAMES.add(IS_ACCESS_PERMISSION_ADDITIVE);
    }

    public JiveRoleData() {
		super();
		// This matches the getter's fallback of true, so a new role reads as additive whether or
		// not the value has been set.
		setIsAccessPermissionAdditive(true);
	}

	/**
	 * Copy Constructor
	 * @param source JiveRoleData
	 */
	public JiveRoleData(JiveRoleData source) {
        // The copy constructor only delegates to the base class and does not re-apply the additive
        // default.
        super(source);
	}

	/**
	 * setter for jiveRoleDataID
	 * @param jiveRoleDataID unlimited length
	 */
	public void setJiveRoleDataID(long jiveRoleDataID) {
		this.setValue (JIVE_ROLE_DATA_ID, jiveRoleDataID);
	}

	/**
	 * getter for jiveRoleDataID
	 * @return unlimited length
	 */
	public long getJiveRoleDataID() {
		return this.getLongValue(JIVE_ROLE_DATA_ID);
	}

	/**
	 * setter for roleName
	 * @param roleName length 96, column is not null
	 */
	public void setRoleName(String roleName) {
		this.setValue (ROLE_NAME, roleName);
	}
	
	/**
	 * setter for roleName with length and not null check
	 * @param roleName length 96, column is not null
	 * @throws IllegalArgumentException if roleName is not valid
	 */
	public void setRoleNameWithCheck(String roleName) throws IllegalArgumentException{
		// Length is checked before null, but a null still fails on the next check. The limit
		// counts String.length() chars, so 96 is accepted and 97 throws.
		if (roleName != null && roleName.length() > 96)
			throw new IllegalArgumentException("Value too long for field roleName; limit = 96");
		if (roleName == null) throw new IllegalArgumentException("Value can't be null roleName");
		this.setValue (ROLE_NAME, roleName);
	}

	/**
	 * getter for roleName
	 * @return length 96, column is not null
	 */
	public String getRoleName() {
		return this.getStringValue(ROLE_NAME);
	}

	/**
	 * setter for isAccessPermissionAdditive
	 * @param isAccessPermissionAdditive unlimited length, default true
	 */
	public void setIsAccessPermissionAdditive(boolean isAccessPermissionAdditive) {
		this.setValue (IS_ACCESS_PERMISSION_ADDITIVE, isAccessPermissionAdditive);
	}

	/**
	 * getter for isAccessPermissionAdditive
	 * @return unlimited length, default true
	 */
	public boolean isIsAccessPermissionAdditive() {
		return this.getBooleanValue(IS_ACCESS_PERMISSION_ADDITIVE,true);
	}

	/**
	 * Returns the original name with case sensitive notation from the column name
	 * @param columnName name to search in a case insensitive way
	 * @return returns the name with its case sensitive notation
	 */
	public java.lang.String getCaseSensitiveName(String columnName) {
		// Matching is case-insensitive, so "ROLENAME" yields "roleName". Unknown names and null
		// give null.
		for(String originalName: COLUMN_NAMES)
			if( originalName.equalsIgnoreCase(columnName))
				return originalName;
		return null;
	}

	/**
	 * compares the "compareTo" Object to this Object
	 * @param compareTo JiveRoleData to compare with
	 * @return true if the "compareTo" Object is different
	 */
	public boolean isModified(JiveRoleData compareTo) {
        // A missing comparison object counts as modified. Fields are checked in column order and
        // the first difference returns.
        if (compareTo == null)
            return true;
        if (this.getJiveRoleDataID() != compareTo.getJiveRoleDataID())
            return true;
        if (!java.util.Objects.equals(this.getRoleName(), compareTo.getRoleName()))
            return true;
        if (this.isIsAccessPermissionAdditive() != compareTo.isIsAccessPermissionAdditive())
            return true;

        return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// primary keys
		{			long longValue =  getJiveRoleDataID();
			 // The hash uses only the primary key, folding the high and low halves of the long,
			 // which keeps it consistent with equals. For id 5 the result is 31 * 1 + 5 = 36.
			 // Every id-0 object hashes to 31 yet they are unequal, which the hashCode contract
			 // allows.
			 result = prime * result + (int) (longValue ^ (longValue >>> 32));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof JiveRoleData))
			return false;
		JiveRoleData compareTo = (JiveRoleData) obj;

		// primary keys
		{			if ( getJiveRoleDataID() == 0) return false;
			// An id of 0 counts as unsaved. Such an object equals only itself through the identity
			// check above, even when the other id is 0 too. Only the key is compared, so use
			// isModified to detect changes to roleName or the flag.
			if ( getJiveRoleDataID() != compareTo.getJiveRoleDataID()) return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveRoleData\n");
		for(String columnName:  COLUMN_NAMES){
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

}
