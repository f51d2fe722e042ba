/*
 * Describes the storage state of one series: its UID and data ID, a string information map, a list
 * of StorageSeriesJiveStoragePoolEntryInformation, and the series' data changes. Instances are
 * serializable and are carried in the seriesInformation list of
 * StorageStudyInformationResponseMessage. All values are set once in the constructor and stored by
 * reference without copying. There are no setters.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StorageSeriesInformation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String seriesInstanceUID;
	private JiveDataID seriesDataID;
	
	private Map<String, String> informationMap;
	private List<StorageSeriesJiveStoragePoolEntryInformation> storageInformation;
	
	private List<JiveDataChange> seriesChanges;
	/**
	 * Reported separately from seriesChanges through hadErrorReadingJiveDataChanges. toString does
	 * not include this flag, so it can only be read through that getter.
	 */
	private boolean errorReadingChanges;

	public StorageSeriesInformation(String seriesInstanceUID, JiveDataID seriesDataID, Map<String, String> informationMap, List<StorageSeriesJiveStoragePoolEntryInformation> storageInformation, 
			List<JiveDataChange> seriesChanges, boolean errorReadingChanges) 
	{
		super();
		this.seriesInstanceUID = seriesInstanceUID;
		this.seriesDataID = seriesDataID;
		this.informationMap = informationMap;
		this.storageInformation = storageInformation;
		this.seriesChanges = seriesChanges;
		this.errorReadingChanges = errorReadingChanges;
	}

	/**
	 * @return the seriesInstanceUID
	 */
	public String getSeriesInstanceUID() 
	{
		return seriesInstanceUID;
	}

	/**
	 * @return the informationMap
	 */
	public Map<String, String> getInformationMap() 
	{
		return informationMap;
	}

	/**
	 * @return the storageInformation
	 */
	public List<StorageSeriesJiveStoragePoolEntryInformation> getStorageInformation() 
	{
		return storageInformation;
	}
	
	/**
	 * @return the seriesDataID
	 */
	public JiveDataID getSeriesDataID() 
	{
		return seriesDataID;
	}

	public List<JiveDataChange> getSeriesChanges()
	{
		return seriesChanges;
	}

	public boolean hadErrorReadingJiveDataChanges()
	{
		return errorReadingChanges;
	}
	
	@Override
	public String toString() 
	{
		return "StorageSeriesInformation [seriesInstanceUID=" + seriesInstanceUID + ", seriesDataID=" + seriesDataID + ", informationMap=" + informationMap + ", storageInformation=" + storageInformation + ", seriesChanges=" + seriesChanges + "]";
	}
}
