/*
 * Declares the storage pool configuration contract. It covers per-host local path mappings, pool
 * entries and groups with their sizes, drain and cleanup work, administration handles, image cache
 * access order, tenants, service configuration and consistency jobs. Every method except
 * handleMessage and cleanupDicomErrorFolders declares plain Exception, so callers must handle any
 * failure generically. Drain work is named by a DrainConfig in every drain call, while cleanup
 * work is tracked by a long process id. A handle from getStoragePoolAdminHandle is what the
 * release, validity and final storage query methods take.
 */
package com.fenvonor.jiveX.general.rmi.storagepool;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.JiveConfigurationData;
import com.fenvonor.jiveX.general.data.pojo.JiveStoragePoolFlavorGroupMap;
import com.fenvonor.jiveX.general.data.pojo.JiveStoragePoolTenant;
import com.fenvonor.jiveX.general.data.storagepool.DrainConfig;
import com.fenvonor.jiveX.general.data.storagepool.JiveStorageGroupMirrorConfig;
import com.fenvonor.jiveX.general.data.storagepool.JiveStoragePoolAdministrationHandle;
import com.fenvonor.jiveX.general.data.storagepool.JiveStoragePoolEntry;
import com.fenvonor.jiveX.general.data.storagepool.JiveStoragePoolGroup;
import com.fenvonor.jiveX.general.data.storagepool.JiveStoragePoolPathMapping;
import com.fenvonor.jiveX.general.data.storagepool.JiveStoragePoolPathMappingConfig;
import com.fenvonor.jiveX.general.data.storagepool.imagecache.ImageCacheConfiguration;
import com.fenvonor.jiveX.general.data.storagepool.remote.StoragePoolRemoteHost;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.rmi.jobtransaction.JobUpdateProgressListener;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public interface StoragePoolConfigInterface
{
    /**
     * LOG_CATEGORY is defined from RMI_NAME, so both always hold the same string, and renaming
     * RMI_NAME also changes the log category.
     */
    public final static String RMI_NAME = "StoragePoolConfigurationInterface";
    public final static String LOG_CATEGORY = RMI_NAME;
    
    /**
     * Mappings can be read or written as one whole config, or per host as a Vector. Add, update
     * and remove each change a single mapping of one host, and update takes both the old and the
     * new mapping.
     */
    JiveStoragePoolPathMappingConfig getStoragePoolLocalPathMappingConfig( ) throws Exception;
    Vector<JiveStoragePoolPathMapping> getStoragePoolLocalPathMappingsForHost( String localHostName ) throws Exception;
    void setStoragePoolLocalPathMappingConfig( JiveStoragePoolPathMappingConfig mappingConfig ) throws Exception;
    void setStoragePoolLocalPathMappingsForHost( String localHostName, Vector<JiveStoragePoolPathMapping> mappingsList ) throws Exception;
    void addStoragePoolLocalPathMappingsForHost( String localHostName, JiveStoragePoolPathMapping mapping ) throws Exception;
    void updateStoragePoolLocalPathMappingsForHost( String localHostName, JiveStoragePoolPathMapping oldMapping, JiveStoragePoolPathMapping newMapping  ) throws Exception;
    void removeStoragePoolLocalPathMappingsForHost( String localHostName, JiveStoragePoolPathMapping mapping  ) throws Exception;
    
	/**
	 * The overload is picked by argument type: no argument, one int group ID, or a List of Long
	 * entry IDs.
	 */
	Collection<JiveStoragePoolEntry> getStoragePoolEntries() throws Exception;
	Collection<JiveStoragePoolEntry> getStoragePoolEntries( int storageGroupID ) throws Exception;
	Collection<JiveStoragePoolEntry> getStoragePoolEntries( List<Long> storagePoolIds ) throws Exception;
    
	/**
	 * Entry IDs here are long while group IDs are int, so passing a long where a group ID is
	 * wanted does not compile without a cast.
	 */
	long getStoragePoolEntryFreeSize( long slpEntryId ) throws Exception;
    long getStoragePoolEntryFreeDisk( long slpEntryId ) throws Exception;
	long getTotalStoragePoolFreeSpace( int storageGroupID ) throws Exception;
	long getTotalStoragePoolSize( int storageGroupID ) throws Exception;
	long getTotalStoragePoolDiskSize( int storageGroupID ) throws Exception;

	/**
	 * A long entry ID picks the single-count overload returning long, and no argument picks the
	 * overload returning a Map of Long to Long.
	 */
	long 				getNumberOfEntryRelatedSeries( long entryID ) throws Exception;
	Map<Long, Long> 	getNumberOfEntryRelatedSeries( ) throws Exception;
    /**
     * Each of these three changes takes currentUserName. Delete identifies the entry by its long
     * ID alone, not by an entry object.
     */
    void updateStoragePoolEntry(JiveStoragePoolEntry entryToUpdate, String currentUserName) throws Exception;
    void insertStoragePoolEntry(JiveStoragePoolEntry entryToUpdate, String currentUserName) throws Exception;
    void deleteStoragePoolEntry(long oldEntryID, String currentUserName)			throws Exception;
	
	long 				getRecommendedFullThreshold() throws Exception;
	/**
	 * drainStoragePoolEntry, getDrainSeriesCount, the three drain progress getters and
	 * abortDrainProcess all take a DrainConfig, and getActiveDrainProcesses returns DrainConfig
	 * values, so that object is how one drain job is named from call to call.
	 */
	int[]				drainStoragePoolEntry( DrainConfig drainJob )		throws Exception;
    int					getDrainSeriesCount( DrainConfig drainJob )	throws Exception;
	/**
	 * The lookup is overloaded on a JiveDataID or a series instance UID string, and both overloads
	 * return an array of entries.
	 */
	JiveStoragePoolEntry[] getStoragePoolEntriesForSeries( JiveDataID visusDataStorageUnitID ) throws Exception;
	JiveStoragePoolEntry[] getStoragePoolEntriesForSeries( String seriesInstanceUID ) 	throws Exception;
	long 				getTotalStoragePoolDiskSize( ) throws Exception;
	long				getTotalStoragePoolFreeSpace( ) throws Exception;
	long				getTotalStoragePoolSize( ) throws Exception;
	int[]				getNonEmptyStoragePoolGroupIDs()	throws Exception;
	JiveStorageGroupMirrorConfig 	getStorageGroupMirrorConfiguration() throws Exception;
	void				setStorageGroupMirrorConfiguration( JiveStorageGroupMirrorConfig lDummy )	throws Exception;
	/**
	 * Assignments are read for one long ID but written back as a whole list.
	 */
	List<JiveStoragePoolFlavorGroupMap>	getImageFlavorStorageGroupAssignments( long visusStudyMapID ) throws Exception;
	void				setImageFlavorStorageGroupAssignments( List<JiveStoragePoolFlavorGroupMap> imageFlavorStorageGroupAssignmentList ) throws Exception;
	String[] 			getFlavorsForStoragePoolGroup( int groupID ) throws Exception;
	/**
	 * Cleanup starts from an entry ID, but the cleanup progress getters, abortCleanupProcess and
	 * getActiveCleanupProcesses use a long process id. Both are long, so mixing them up still
	 * compiles.
	 */
	int[] 				cleanupStoragePoolEntry( long slpID, String currentUserName ) throws Exception;
    boolean 			administrativeUsersLoggedInStoragePool() throws Exception;
    JiveStoragePoolAdministrationHandle[] getCurrentAdministrativeStoragePoolUsers() throws Exception;
    /**
     * The boolean asks for an exclusive lock. The returned handle is the value later passed to
     * release, releaseAllStoragePoolAdminHandlesButMe, isStoragePoolAdminHandleValid and the three
     * storage queries at the end.
     */
    JiveStoragePoolAdministrationHandle getStoragePoolAdminHandle( String clientHostName, String clientUserName, boolean tryAcquireExclusiveLock ) throws Exception;
    void				releaseStoragePoolAdminHandle(JiveStoragePoolAdministrationHandle administrationHandle ) throws Exception;
    void				releaseAllStoragePoolAdminHandlesButMe(JiveStoragePoolAdministrationHandle administrationHandle ) 	throws Exception;
    boolean 			isStoragePoolAdminHandleValid(JiveStoragePoolAdministrationHandle myAdministrationHandle ) throws Exception;
    Collection<JiveStoragePoolGroup> getStoragePoolGroups() throws Exception;
    void	setStoragePoolGroup( JiveStoragePoolGroup group ) throws Exception;
    /**
     * Progress comes back as int, while the total work counts and current token counters are long.
     */
    int getCleanupProgress( long currentCleanupProcessInfoID ) throws Exception;
    long getCleanupTotalWorkCount( long processId ) throws Exception;
    long getCleanupCurrentWorkTokenCounter( long processId  ) throws Exception;
    int getDrainProgress( DrainConfig drainConfig )  throws Exception;
    long getDrainTotalWorkCount( DrainConfig drainConfig ) 		throws Exception;
    long getDrainCurrentWorkTokenCounter( DrainConfig drainConfig )	throws Exception;
    /**
     * The raw Collection return type fixes no element type, so callers must cast each element.
     */
    Collection getAvailableFlavors( JiveDataID visusDataStorageUnitID, long slpID )			throws Exception;
    Collection getAvailableFlavors( String seriesInstanceUID, long slpID )	throws Exception;
    boolean isDataReplicationEnabled()                         		throws Exception;
    List<StoragePoolRemoteHost> getRemoteStoragePoolHosts() 		throws Exception;
    void removeRemoteStoragePoolHosts( String treeNodeText, int level, String SURLPrefix ) throws Exception;
	boolean updateAETitleRemoteStoragePoolHost( StoragePoolRemoteHost newRemoteStoragePoolHost, String oldMacAddress, String oldClientHostName ) throws Exception;
	boolean updateSPHostRemoteStoragePoolHost( StoragePoolRemoteHost remoteStoragePoolHost ) throws Exception;
    int updateJiveStoragePoolEntrySeriesCount(long slpId )            throws Exception;
    String[] checkNewEntryPath( String visusStoragePoolURL ) 	throws Exception;
	
	void logDebugInformation( String message )  throws Exception;
	void abortDrainProcess(DrainConfig drainJob) throws Exception;
	void abortCleanupProcess(long cleanupJobProcessInfoId) throws Exception;
	Collection<DrainConfig> getActiveDrainProcesses() 					throws Exception;
	Collection<Long> 		getActiveCleanupProcesses() 				throws Exception;
    
    // image cache handling
    ImageCacheConfiguration getImageCacheConfig() throws Exception;
    ImageCacheConfiguration getImageCacheConfigFromDB() throws Exception;
    void setImageCacheConfig( ImageCacheConfiguration imageCacheConfiguration, String currentUserName ) throws Exception;
    /**
     * Client and general access orders are each keyed by a MAC address and client host name pair
     * and held as int arrays of image cache type IDs. Each setter takes the same key pair plus the
     * array and the user name.
     */
    int[] getClientImageAccessOrder( String macAddress, String clientHostName ) throws Exception;
    int[] getGeneralImageAccessOrder( String macAddress, String clientHostName ) throws Exception;
    void  setClientImageAccessOrder(  String macAddress, String clientHostName, int[] imageCacheTypeIDs, String currentUserName ) throws Exception;
    void  setGeneralImageAccessOrder( String macAddress, String clientHostName, int[] imageCacheTypeIDs, String currentUserName ) throws Exception;

    
    // tenant handling
    List<JiveStoragePoolTenant> getJiveStoragePoolTenants() throws Exception;
    /**
     * Unlike the other setters here, which return void, this one returns a JiveStoragePoolTenant.
     * Tenants are removed by long ID.
     */
    JiveStoragePoolTenant setJiveStoragePoolTenant( JiveStoragePoolTenant visusStoragePoolTenant ) throws Exception;
    void deleteJiveStoragePoolTenant( long tenantId ) throws Exception;
    
    
    /**
     * Besides cleanupDicomErrorFolders, this is the only method here that declares RemoteException
     * rather than Exception. It takes and returns a JiveMessage.
     */
    JiveMessage handleMessage(JiveMessage message) throws RemoteException;
    
    List<JiveConfigurationData> getServicesConfiguration(String startOnlyOnHost) throws Exception;
    
    /**
     * The parameters are a single configuration value, then a list of them, then a second single
     * value, in that order.
     */
    void storeReplicationServicesConfiguration(final JiveConfigurationData replicationEnabledConfig, 
			List<JiveConfigurationData> dataReplicationEnabledConfigs, JiveConfigurationData dataReplicationTenantIdConfig) throws Exception;
    void storeRelocationServicesConfiguration(List<JiveConfigurationData> dicomRelocationEnabledDataConfigs) throws Exception;
	/**
	 * Each of the four consistency operations takes currentUserName and a
	 * JobUpdateProgressListener as its last two parameters and returns an int array.
	 */
	int[] createConsistencyJobsForEntry( long[] entryIds, boolean doRepairs, String currentUserName, JobUpdateProgressListener progressListener ) throws Exception;
	int[] createConsistencyJobsForStudies( Set<String> selectedStudies, boolean doRepairs, String currentUserName, JobUpdateProgressListener progressListener ) throws Exception;
	int[] checkReferentialIntegrity( boolean doRepairs, String currentUserName, JobUpdateProgressListener progressListener ) throws Exception;
	/**
	 * The time range arrives as two longs, from then to, and swapping them compiles without
	 * complaint.
	 */
	int[] createConsistencyJobsToReImportSeries(int reImportStoragePoolGroupID, boolean archivingLoggingEnabled, Set<JiveDataID> seriesList, long timeFrom, long timeTo, String currentUserName, JobUpdateProgressListener progressListener) throws Exception;
    void cleanupDicomErrorFolders(List<JiveStoragePoolEntry> jiveStoragePoolEntries) throws RemoteException;

	/**
	 * All three take an administration handle, so a caller obtains one through
	 * getStoragePoolAdminHandle first.
	 */
	List<String> getStorageUnitIdentifiers(JiveStoragePoolAdministrationHandle administrationHandle, JiveStoragePoolEntry entry) throws Exception;
	boolean isStorageAvailable(JiveStoragePoolAdministrationHandle administrationHandle, JiveStoragePoolEntry entry) throws Exception;
	Collection<JiveStoragePoolEntry>    getRefreshedStorageEntriesForGroup(JiveStoragePoolAdministrationHandle adminHandle, int storageGroup) throws Exception;
}
