/*
 * Holds one row that links a group name to a role record ID, stored through the inherited setValue
 * and get...Value calls. Both equals and isModified look at both columns, so they agree on what
 * distinguishes two mappings, and hashCode mixes the same two values. The no-argument constructor
 * sets nothing, and the copy constructor hands everything to the base class.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveGroupRoleMapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveGroupRoleMapping extends DatabaseBaseData {

	private static final long serialVersionUID = 3500113648140329781L;

	public static final String TABLE_NAME = "JiveGroupRoleMapping";

	public static final String GROUP_NAME = "groupName";
	public static final String JIVE_ROLE_DATA_ID = "jiveRoleDataID";

	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(GROUP_NAME);
		COLUMN_NAMES.add(JIVE_ROLE_DATA_ID);
	}

	public JiveGroupRoleMapping() {

	}

	public JiveGroupRoleMapping(final JiveGroupRoleMapping copyFrom) {
		super(copyFrom);
	}

	public void setGroupName(final String groupName) {
		setValue(GROUP_NAME, groupName);
	}

	public void setGroupNameWithCheck(final String groupName) throws IllegalArgumentException {

		if (groupName != null && groupName.length() > 96) {
			throw new IllegalArgumentException("Value too long for field groupName; limit = 96");
		}

		// Null gets past the length test above only because of its null guard, and is rejected
		// here instead.
		if (groupName == null) {
			throw new IllegalArgumentException("Value can't be null groupName");
		}

		setValue(GROUP_NAME, groupName);
	}

	public String getGroupName() {
		return getStringValue(GROUP_NAME);
	}

	public void setJiveRoleDataID(final long jiveRoleDataID) {
		setValue(JIVE_ROLE_DATA_ID, jiveRoleDataID);
	}

	public long getJiveRoleDataID() {
		return getLongValue(JIVE_ROLE_DATA_ID);
	}

	/**
	 * Case-insensitive lookup that returns the spelling held in COLUMN_NAMES, for example
	 * "jiveroledataid" gives "jiveRoleDataID"; unknown or null input returns null.
	 */
	public String getCaseSensitiveName(final String columnName) {
		for (final String originalName : JiveGroupRoleMapping.COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	public boolean isModified(final JiveGroupRoleMapping compareTo) {

		// A missing comparison record counts as a change.
		if (compareTo == null) {
			return true;
		}

		if (!Objects.equals(getGroupName(), compareTo.getGroupName())) {
			return true;
		}

		if (getJiveRoleDataID() != compareTo.getJiveRoleDataID()) {
			return true;
		}

		return false;
	}
@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String stringValue = getGroupName();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		// Folds the 64-bit ID into 32 bits the way Long.hashCode does: for ID 0x100000002, the
		// high word 1 XOR the low word 2 gives 3.
		long longValue = getJiveRoleDataID();
		result = prime * result + (int)(longValue ^ (longValue >>> 32));
		return result;
	}

	// override the equals method
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JiveGroupRoleMapping)) {
			return false;
		}
		final JiveGroupRoleMapping compareTo = (JiveGroupRoleMapping)obj;
		if (getGroupName() == null) {
			return false;
		}
		if (!getGroupName().equals(compareTo.getGroupName())) {
			return false;
		}
		// An ID of 0 makes the mapping equal to no other instance, so two mappings that are both
		// left at ID 0 never match.
		if (getJiveRoleDataID() == 0) {
			return false;
		}
		if (getJiveRoleDataID() != compareTo.getJiveRoleDataID()) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("JiveGroupRoleMapping\n");
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}
