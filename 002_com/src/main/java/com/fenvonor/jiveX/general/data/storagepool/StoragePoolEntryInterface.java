/*
 * Describes a storage pool entry: its ID, storage identifier, storage configuration and type,
 * folders, capacity limits, series counts, sub-directory layout, update and delete modes, and
 * group. Only four methods change state: setFull, setComment, setDiskSize and setLocalFolder.
 */
package com.fenvonor.jiveX.general.data.storagepool;

import java.io.File;

public interface StoragePoolEntryInterface {
	public long getJiveStoragePoolID(); 
	public String getStorageIdentifierString();
	public StorageConfig getStorageConfig();
	public StorageType getStorageType();
	public File getLocalFolderFile();
	public long getFullThreshold();
	public void setFull(boolean full);
	public String getFolder();
	public void setComment(String comment);
	public long getMaxSeries();
	public String getComment();
	public long getCurrentSeriesCount();
	public void setDiskSize(long diskSize);
	public boolean isEnabled();
	public String getLocalFolder();	
	public void setLocalFolder(String folder);
	public StoragePoolEntrySubDirectoryType getSubDirectoryType();
	public StoragePoolDataDeletionMode getDeleteMode();
	public StoragePoolDataUpdateMode getUpdateMode();
	public int getGroupID();
}
