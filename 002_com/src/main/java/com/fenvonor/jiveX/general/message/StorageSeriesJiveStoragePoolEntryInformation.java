/*
 * Holds the details of one storage pool entry of a series: its entry ID, the available flavors,
 * the series directory and whether that folder exists, a group ID, name and type, and whether the
 * entry is a mirror target. All values are fixed in the constructor and there are no setters, so
 * changing any value needs a new instance.
 */
package com.fenvonor.jiveX.general.message;

import java.io.Serializable;
import java.util.Collection;

public class StorageSeriesJiveStoragePoolEntryInformation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long entryID;
	
	/**
	 * Kept as the collection passed in, not copied, so later changes to that collection show
	 * through getAvailableFlavors and toString.
	 */
	private Collection<String> availableFlavors;
	
	private String fullSeriesDirectory;
	/**
	 * Supplied by the creator alongside fullSeriesDirectory. This class does not check the file
	 * system itself, so the flag holds whatever was passed when the object was built.
	 */
	private boolean folderExists;
	
	private int groupID;
	private String groupName;
	private byte groupType;
	
	private boolean mirrorTarget;
	
	public StorageSeriesJiveStoragePoolEntryInformation(long entryID, Collection<String> availableFlavors, 
	                                                    String fullSeriesDirectory, boolean folderExists, 
	                                                    int groupID, String groupName, byte groupType, boolean mirrorTarget) 
	{
		super();
		this.entryID = entryID;
		this.availableFlavors = availableFlavors;
		this.fullSeriesDirectory = fullSeriesDirectory;
		this.folderExists = folderExists;
		this.groupID = groupID;
		this.groupName = groupName;
		this.groupType = groupType;
		this.mirrorTarget = mirrorTarget;
	}

	/**
	 * @return the entryID
	 */
	public long getEntryID() 
	{
		return entryID;
	}

	/**
	 * @return the availableFlavors
	 */
	public Collection<String> getAvailableFlavors() 
	{
		return availableFlavors;
	}

	/**
	 * @return the fullSeriesDirectory
	 */
	public String getFullSeriesDirectory() 
	{
		return fullSeriesDirectory;
	}

	/**
	 * @return the folderExists
	 */
	public boolean isFolderExists() 
	{
		return folderExists;
	}

	/**
	 * @return the groupID
	 */
	public int getGroupID() 
	{
		return groupID;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() 
	{
		return groupName;
	}

	/**
	 * @return the groupType
	 */
	public byte getGroupType() 
	{
		return groupType;
	}

	/**
	 * @return the mirrorTarget
	 */
	public boolean isMirrorTarget() 
	{
		return mirrorTarget;
	}

	@Override
	public String toString() 
	{
		return "StorageSeriesJiveStoragePoolEntryInformation [entryID=" + entryID + ", availableFlavors=" + availableFlavors + ", fullSeriesDirectory=" + fullSeriesDirectory + ", folderExists=" + folderExists + ", groupID=" + groupID + ", groupName=" + groupName + ", groupType=" + groupType + ", mirrorTarget=" + mirrorTarget + "]";
	}
}
