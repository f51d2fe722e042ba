package com.fenvonor.tools.core.constants;

/**
 * <b>StorageEntryConst</b> is a simple container class to provide storage entry constants for {@link StorageEntry} handling.
 *
 */
public class StorageEntryConst {
	public static final String STORAGE_ENTRY_AZURE = "Azure Blob Storage";
	public static final String STORAGE_ENTRY_S3 = "S3 Storage";
	
	/**
	 * The class holds constants only and cannot be instantiated.
	 */
	private StorageEntryConst() {}
}
