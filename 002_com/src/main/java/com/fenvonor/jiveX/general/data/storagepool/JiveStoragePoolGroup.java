package com.fenvonor.jiveX.general.data.storagepool;

import java.io.Serializable;

/**
 * Storage pool group record. equals, hashCode and clone cover every field except the transient
 * activeEntry, which is neither serialized nor copied by clone.
 */
public class JiveStoragePoolGroup implements Serializable, Cloneable {

	private static final long serialVersionUID = 882677162L;

	public static final byte ACCESS_PRIORITY_DEFAULT = 2;

	private final int groupID;

	private String name;

	private boolean enabled;

	/**
	 * Holds the name of a StoragePoolDataDeletionMode constant, not the enum itself. getDeleteMode
	 * turns it back into the enum with Enum.valueOf.
	 */
	private String deleteMode;

	private String updateMode;

	@Deprecated
	private transient JiveStoragePoolEntry activeEntry;

	private byte groupType;

	private byte accessPriority;

	private long jiveTenantID;

	private boolean retentionTimeAware;

	private boolean locked;

	/**
	 * Creates a new <code>StoragePoolGroup</code> with type = TYPE_DICOM_ORIGINAL.
	 * 
	 * @param groupID
	 * @param jiveTenantID
	 * @param name
	 * @param enabled
	 */
	public JiveStoragePoolGroup(int groupID, long jiveTenantID, String name,
			boolean enabled) {
		this(groupID, jiveTenantID, name, enabled,
				JiveStoragePoolGroupTypes.TYPE_DICOM_ORIGINAL);
	}

	/**
	 * Creates a new <code>StoragePoolGroup</code>.
	 * 
	 * @param groupID
	 * @param jiveTenantID
	 * @param name
	 * @param enabled
	 * @param groupType
	 */
	public JiveStoragePoolGroup(int groupID, long jiveTenantID, String name,
			boolean enabled, byte groupType) {
		this.groupID = groupID;
		this.jiveTenantID = jiveTenantID;
		this.name = name;
		this.enabled = enabled;
		this.groupType = groupType;
		// Defaults for the fields not passed in: both modes ALL, ACCESS_PRIORITY_DEFAULT, not
		// retention-time aware, not locked. clone overwrites these right after calling this
		// constructor.
		this.deleteMode = StoragePoolDataDeletionMode.ALL.toString();
		this.updateMode = StoragePoolDataUpdateMode.ALL.toString();
		this.accessPriority = ACCESS_PRIORITY_DEFAULT;
		this.retentionTimeAware = false;
		this.locked = false;
	}

	/**
	 * Gets the group id.
	 * 
	 * @return the groupID
	 */
	public int getGroupID() {
		return groupID;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Checks if is enabled.
	 * 
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled.
	 * 
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the delete mode.
	 * 
	 * @return the delete mode
	 */
	public StoragePoolDataDeletionMode getDeleteMode() {
		// Enum.valueOf throws IllegalArgumentException if the stored string is not a constant
		// name, so the setters must store the constant's name.
		return Enum
				.valueOf(StoragePoolDataDeletionMode.class, this.deleteMode);
	}

	/**
	 * Sets the delete mode.
	 * 
	 * @param deleteMode
	 *            the delete mode
	 */
	public void setDeleteMode(StoragePoolDataDeletionMode deleteMode) {
		// A null argument throws NullPointerException here before anything is stored, so
		// deleteMode never becomes null through this setter.
		this.deleteMode = deleteMode.toString();
	}
	
	public StoragePoolDataUpdateMode getUpdateMode() {
		// Same string-to-enum round trip as getDeleteMode.
		return Enum
				.valueOf(StoragePoolDataUpdateMode.class, this.updateMode);
	}

	public void setUpdateMode(StoragePoolDataUpdateMode updateMode) {
		this.updateMode = updateMode.toString();
	}


	/**
	 * @return the groupType
	 */
	public byte getGroupType() {
		return groupType;
	}

	/**
	 * @param groupType
	 *            the groupType to set
	 */
	public void setGroupType(byte groupType) {
		this.groupType = groupType;
	}

	/**
	 * Gets the access priority of this group to read/serve data (if the same
	 * data is available in different groups).
	 * 
	 * @return priority
	 */
	public byte getAccessPriority() {
		return this.accessPriority;
	}

	/**
	 * Sets the access priority of this group to read/serve data (if the same
	 * data is available in different groups).
	 * 
	 * @param priority
	 *            new access priority
	 */
	public void setAccessPriority(byte priority) {
		this.accessPriority = priority;
	}

	/**
	 * @return the jiveTenantID
	 */
	public final long getJiveTenantID() {
		return jiveTenantID;
	}

	/**
	 * @param jiveTenantID
	 *            the jiveTenantID to set
	 */
	public final void setJiveTenantID(long jiveTenantID) {
		this.jiveTenantID = jiveTenantID;
	}

	/**
	 * Special tenants are the reserved IDs -1 (system) and -2 (image cache). Every other ID
	 * returns false.
	 */
	public final boolean isSpecialTenant() {
		return isSpecialTenant(this.jiveTenantID);
	}

	public static boolean isSpecialTenant(long jiveTenantID) {
		return jiveTenantID == -2L || jiveTenantID == -1L;
	}

	public final boolean isSystemTenant() {
		return isSystemTenant(this.jiveTenantID);
	}

	public static boolean isSystemTenant(long jiveTenantID) {
		return jiveTenantID == -1L;
	}

	public final boolean isImageCacheTenant() {
		return isImageCacheTenant(this.jiveTenantID);
	}

	public static boolean isImageCacheTenant(long jiveTenantID) {
		return jiveTenantID == -2L;
	}

	public final boolean isRetentionTimeAware() {
		return this.retentionTimeAware;
	}

	public final void setRetentionTimeAware(boolean retentionTimeAware) {
		this.retentionTimeAware = retentionTimeAware;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isTypeDICOMStorage() {
		return JiveStoragePoolGroupTypes.isTypeDICOMStorage(groupType);
	}

	/**
	 * Gets the name of the group type.
	 * 
	 * @return type name
	 */
	public String getTypeName() {
		return JiveStoragePoolGroupTypes.getTypeName(groupType);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The getClass comparison means a subclass instance never equals a JiveStoragePoolGroup,
		// even with identical fields. The fields compared here must stay in step with hashCode.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JiveStoragePoolGroup other = (JiveStoragePoolGroup) obj;
		if (accessPriority != other.accessPriority)
			return false;
		if (enabled != other.enabled)
			return false;
		if (groupID != other.groupID)
			return false;
		if (groupType != other.groupType)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (jiveTenantID != other.jiveTenantID)
			return false;
		// No null check here: the constructor sets both modes and the setters never store null.
		if (!deleteMode.equals(other.deleteMode))
			return false;
		if (!updateMode.equals(other.updateMode))
			return false;
		if (retentionTimeAware != other.retentionTimeAware)
			return false;
		if (locked != other.locked)
			return false;
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + accessPriority;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + groupID;
		result = prime * result + groupType;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// Folds the high and low 32 bits of the long together, as Long.hashCode does.
		result = prime * result + (int) (jiveTenantID ^ (jiveTenantID >>> 32));
		result = prime * result
				+ ((deleteMode == null) ? 0 : deleteMode.hashCode());
		result = prime * result
				+ ((updateMode == null) ? 0 : updateMode.hashCode());
		result = prime * result + (retentionTimeAware ? 1231 : 1237);
		result = prime * result + (locked ? 1231 : 1237);
		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveStoragePoolGroup[");
		// Example output: "JiveStoragePoolGroup[id:1|name:A|enabled:true|...]". groupType appears
		// by name, not by number.
		this.appendAttributes(sb, "|", ":", "");
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Writes each attribute as name, equals, encloser, value, encloser. The separator goes between
	 * entries and never before the first. Returns the same builder so calls can be chained.
	 */
	public StringBuilder appendAttributes(StringBuilder sb, String separator,
			String equals, String encloser) {
		sb.append("id").append(equals).append(encloser).append(this.groupID)
				.append(encloser);
		sb.append(separator).append("name").append(equals).append(encloser)
				.append(this.name).append(encloser);
		sb.append(separator).append("enabled").append(equals).append(encloser)
				.append(this.enabled).append(encloser);
		sb.append(separator).append("locked").append(equals).append(encloser)
				.append(this.locked).append(encloser);
		sb.append(separator).append("deleteMode").append(equals)
				.append(encloser).append(this.deleteMode).append(encloser);
		sb.append(separator).append("updateMode").append(equals)
				.append(encloser).append(this.updateMode).append(encloser);
		sb.append(separator).append("retentionTimeAware").append(equals)
				.append(encloser).append(this.retentionTimeAware)
				.append(encloser);
		sb.append(separator).append("groupType").append(equals).append(encloser)
				.append(JiveStoragePoolGroupTypes.getTypeName(groupType))
				.append(encloser);
		sb.append(separator).append("jiveTenantID").append(equals)
				.append(encloser)
				.append(Long.toString(this.jiveTenantID)).append(encloser);
		sb.append(separator).append("accessPriority").append(equals)
				.append(encloser).append(this.accessPriority).append(encloser);
		return sb;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Builds through the constructor instead of super.clone so the final groupID gets set. It
		// then copies the fields the constructor resets to defaults.
		JiveStoragePoolGroup clone = new JiveStoragePoolGroup(this.groupID,
				this.jiveTenantID, this.name, this.enabled, this.groupType);
		clone.deleteMode = this.deleteMode;
		clone.updateMode = this.updateMode;
		clone.accessPriority = this.accessPriority;
		clone.retentionTimeAware = this.retentionTimeAware;
		clone.locked = this.locked;

		return clone;
	}
}
