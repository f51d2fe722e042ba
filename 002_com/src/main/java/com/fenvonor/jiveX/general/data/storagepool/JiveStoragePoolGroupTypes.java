/*
 * Holds the byte codes for storage pool group types, their display names, and arrays that group
 * the codes by tenant kind. getTypeName turns a code into a name, and isTypeDICOMStorage tests for
 * the two DICOM codes; JiveStoragePoolGroup uses both for its own group type.
 */
package com.fenvonor.jiveX.general.data.storagepool;

/**
 * This class stores the pool group type constants for the different types of
 * groups. See {@link com.fenvonor.jiveX.general.data.storagepool.JiveStoragePoolGroup}
 */
public final class JiveStoragePoolGroupTypes {

	/**
	 * Not listed in any array below; getTypeName reaches its default branch for it and returns
	 * NAME_UNKNOWN.
	 */
	public static final byte TYPE_UNKNOWN = -1;
	@Deprecated
	public static final byte TYPE_STORAGE = (byte) 0;

	public static final byte TYPE_BACKUP = 1;
	public static final byte TYPE_ERROR = 2;
	public static final byte TYPE_SYNC = 3;
	public static final byte TYPE_PROCESS_DATA = 4;
	public static final byte TYPE_IMAGE_CACHE = 5;

	public static final byte TYPE_DICOM_ORIGINAL = 10;
	public static final byte TYPE_DICOM_REPLICATE = 11;

	public static final String NAME_STORAGE = "Storage";
	public static final String NAME_BACKUP = "Backup";
	public static final String NAME_ERROR = "Error";
	public static final String NAME_SYNC = "Sync";
	public static final String NAME_PROCESS_DATA = "ProcessData";
	public static final String NAME_IMAGE_CACHE = "ImageCache";
	public static final String NAME_UNKNOWN = "Unknown";

	/**
	 * Lists every type code except TYPE_UNKNOWN and the deprecated TYPE_STORAGE.
	 */
	public static final byte[] TYPES = { TYPE_DICOM_ORIGINAL,
			TYPE_DICOM_REPLICATE, TYPE_ERROR, TYPE_SYNC, TYPE_IMAGE_CACHE,
			TYPE_BACKUP, TYPE_PROCESS_DATA };
	public static final byte[] SYSTEM_TENANT_TYPES = { TYPE_ERROR, TYPE_SYNC,
			TYPE_PROCESS_DATA };
	public static final byte[] IMAGE_CACHE_TENANT_TYPES = { TYPE_IMAGE_CACHE };
	/**
	 * Holds the codes of SYSTEM_TENANT_TYPES plus IMAGE_CACHE_TENANT_TYPES.
	 */
	public static final byte[] SPECIALE_TENANT_TYPES = { TYPE_ERROR, TYPE_SYNC,
			TYPE_IMAGE_CACHE, TYPE_PROCESS_DATA };

	/**
	 * Private, so the class only serves its static members.
	 */
	private JiveStoragePoolGroupTypes() {
	}

	/**
	 * Gets the name of the type passed.
	 * 
	 * @param type
	 * @return name
	 */
	public static final String getTypeName(byte type) {
		switch (type) {
		case TYPE_BACKUP:
			return NAME_BACKUP;
		case TYPE_ERROR:
			return NAME_ERROR;
		case TYPE_SYNC:
			return NAME_SYNC;
		case TYPE_IMAGE_CACHE:
			return NAME_IMAGE_CACHE;
		case TYPE_PROCESS_DATA:
			return NAME_PROCESS_DATA;
		// Both DICOM codes map to the same name, so the name cannot tell original from replicate.
		// TYPE_STORAGE (0) has no case and gets "Unknown".
		case TYPE_DICOM_ORIGINAL:
			return NAME_STORAGE;
		case TYPE_DICOM_REPLICATE:
			return NAME_STORAGE;
		default:
			return NAME_UNKNOWN;
		}
	}

	public static final boolean isTypeDICOMStorage(byte type) {
		return (type == JiveStoragePoolGroupTypes.TYPE_DICOM_ORIGINAL || type == JiveStoragePoolGroupTypes.TYPE_DICOM_REPLICATE);
	}
}
