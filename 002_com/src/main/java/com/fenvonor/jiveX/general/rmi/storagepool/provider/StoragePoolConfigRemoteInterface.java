/*
 * Makes the storage pool configuration contract a java.rmi remote interface by extending both the
 * base interface and Remote. It re-declares each base method with @Override, most with an explicit
 * public. RMI requires every remote method to declare RemoteException or a supertype, and the
 * inherited Exception clauses meet that. isAlive, checkVersion and setDefaultStartOnlyOnHost are
 * the only methods declared solely here, and they throw RemoteException directly. checkVersion
 * returns void, so its only outcomes are a normal return or a thrown exception. Changing a base
 * signature breaks the matching @Override here until both declarations agree.
 */
package com.fenvonor.jiveX.general.rmi.storagepool.provider;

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
import com.fenvonor.jiveX.general.rmi.storagepool.StoragePoolConfigInterface;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.InvalidVersionException;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An implementing class must provide every base method. Once exported through java.rmi, its
 * methods are called through a stub typed as this interface.
 */
public interface StoragePoolConfigRemoteInterface extends StoragePoolConfigInterface, Remote
{
    /**
     * Return and throws clauses match the base. Java would accept a narrower return type or fewer
     * exceptions here, and callers holding this type would then see the narrower form.
     */
    @Override
    public JiveStoragePoolPathMappingConfig getStoragePoolLocalPathMappingConfig() throws Exception;
    @Override
    public Vector<JiveStoragePoolPathMapping> getStoragePoolLocalPathMappingsForHost( String localHostName ) throws Exception;
    @Override
    public void setStoragePoolLocalPathMappingConfig( JiveStoragePoolPathMappingConfig mappingConfig ) throws Exception;
    @Override
    public void setStoragePoolLocalPathMappingsForHost( String localHostName, Vector<JiveStoragePoolPathMapping> mappingsList ) throws Exception;
    @Override
    public void addStoragePoolLocalPathMappingsForHost( String localHostName, JiveStoragePoolPathMapping mapping ) throws Exception;
    @Override
    public void updateStoragePoolLocalPathMappingsForHost( String localHostName, JiveStoragePoolPathMapping oldMapping, JiveStoragePoolPathMapping newMapping  ) throws Exception;
    @Override
    public void removeStoragePoolLocalPathMappingsForHost( String localHostName, JiveStoragePoolPathMapping mapping  ) throws Exception;
    
    @Override
	public Collection<JiveStoragePoolEntry> getStoragePoolEntries() throws Exception;
    /**
     * Overloads are resolved at compile time: an int argument picks the group variant and a List
     * of Long picks the ID list variant.
     */
    @Override
	public Collection<JiveStoragePoolEntry> getStoragePoolEntries( int storageGroupID ) throws Exception;
    @Override
	public Collection<JiveStoragePoolEntry> getStoragePoolEntries( List<Long> storagePoolIds ) throws Exception;
	
    @Override
	public long getStoragePoolEntryFreeSize( long slpEntryId ) throws Exception;
    @Override
    public long getStoragePoolEntryFreeDisk( long slpEntryId ) throws Exception;
    @Override
	public long getTotalStoragePoolFreeSpace( int storageGroupID ) throws Exception;
    @Override
	public long getTotalStoragePoolSize( int storageGroupID ) throws Exception;
    @Override
	public long getTotalStoragePoolDiskSize( int storageGroupID ) throws Exception;

    /**
     * A long argument selects the single-count overload, and no argument selects the map-returning
     * one.
     */
    @Override
	public long 				getNumberOfEntryRelatedSeries( long entryID ) throws Exception;
    @Override
	public Map<Long, Long> 	getNumberOfEntryRelatedSeries( ) throws Exception;

    /**
     * The caller's identity reaches these changes only as the currentUserName string passed with
     * each call.
     */
    @Override
    public void updateStoragePoolEntry( JiveStoragePoolEntry entryToUpdate, String currentUserName ) throws Exception;
    @Override
    public void insertStoragePoolEntry( JiveStoragePoolEntry entryToUpdate, String currentUserName ) throws Exception;
    @Override
    public void deleteStoragePoolEntry( long oldEntryID, String currentUserName ) throws Exception;
	
    @Override
	public long 				getRecommendedFullThreshold() throws Exception;
    /**
     * Under RMI a non-remote argument reaches the server as a serialized copy, so changes the
     * server makes to that DrainConfig are not seen in the caller's object.
     */
    @Override
	public int[] 		drainStoragePoolEntry( DrainConfig drainJob ) throws Exception;
    @Override
    public int			getDrainSeriesCount( DrainConfig drainJob ) 	throws Exception;
    /**
     * Both overloads return an entry array and differ only in whether a JiveDataID or a UID string
     * identifies the series.
     */
    @Override
	public JiveStoragePoolEntry[] getStoragePoolEntriesForSeries( JiveDataID visusDataStorageUnitID ) throws Exception;
    @Override
	public JiveStoragePoolEntry[] getStoragePoolEntriesForSeries( String seriesInstanceUID ) 	throws Exception;
    @Override
	public long 					getTotalStoragePoolDiskSize( ) throws Exception;
    @Override
	public long					getTotalStoragePoolFreeSpace( ) throws Exception;
    @Override
	public long					getTotalStoragePoolSize( ) throws Exception;
    @Override
	public int[]				getNonEmptyStoragePoolGroupIDs()	throws Exception;
    @Override
	public JiveStorageGroupMirrorConfig getStorageGroupMirrorConfiguration() throws Exception;
    @Override
	public void					setStorageGroupMirrorConfiguration( JiveStorageGroupMirrorConfig lDummy )	throws Exception;
    @Override
	public List<JiveStoragePoolFlavorGroupMap>	getImageFlavorStorageGroupAssignments( long visusStudyMapID ) throws Exception;
    @Override
	public void					setImageFlavorStorageGroupAssignments( List<JiveStoragePoolFlavorGroupMap> imageFlavorStorageGroupAssignmentList ) throws Exception;
    @Override
    public String[]				getFlavorsForStoragePoolGroup( int groupID ) throws Exception;
    /**
     * The entry ID passed here is not the long process id that the cleanup progress and abort
     * calls expect.
     */
    @Override
    public int[] cleanupStoragePoolEntry( long slpID, String currentUserName ) throws Exception;
    @Override
    public boolean 				administrativeUsersLoggedInStoragePool() throws Exception;
    @Override
    public JiveStoragePoolAdministrationHandle[] getCurrentAdministrativeStoragePoolUsers() throws Exception;
    /**
     * The handle returned here is passed back to the release and validity calls and to the three
     * storage queries at the end of this interface.
     */
    @Override
    public JiveStoragePoolAdministrationHandle getStoragePoolAdminHandle( String clientHostName, String clientUserName, boolean tryAcquireExclusiveLock ) throws Exception;
    @Override
    public void				releaseStoragePoolAdminHandle(JiveStoragePoolAdministrationHandle administrationHandle ) throws Exception;
    @Override
    public void				releaseAllStoragePoolAdminHandlesButMe(JiveStoragePoolAdministrationHandle administrationHandle )throws Exception;
    @Override
    public boolean 				isStoragePoolAdminHandleValid(JiveStoragePoolAdministrationHandle myAdministrationHandle ) throws Exception;

    @Override
    public Collection<JiveStoragePoolGroup> getStoragePoolGroups() throws Exception;
    @Override
    public void	setStoragePoolGroup( JiveStoragePoolGroup slpg ) throws Exception;
	/**
	 * Cleanup progress getters take the long process id, while the drain getters below take the
	 * DrainConfig itself.
	 */
	@Override
	public int getCleanupProgress(long currentCleanupProcessInfoID) throws Exception;
	@Override
	public long getCleanupTotalWorkCount(long currentCleanupProcessInfoID) throws Exception;
	@Override
	public long getCleanupCurrentWorkTokenCounter(long currentCleanupProcessInfoID) throws Exception;
	@Override
	public int getDrainProgress(DrainConfig cDrainJob) throws Exception;
	@Override
	public long getDrainTotalWorkCount(DrainConfig cDrainJob) throws Exception;
	@Override
	public long getDrainCurrentWorkTokenCounter(DrainConfig cDrainJob) throws Exception;
	/**
	 * The raw Collection return type leaves the element type to the caller to cast.
	 */
	@Override
    public Collection getAvailableFlavors( JiveDataID visusDataStorageUnitID, long slpID ) throws Exception;
	@Override
    public Collection getAvailableFlavors( String seriesInstanceUID, long slpID ) throws Exception;
    @Override
	public boolean isDataReplicationEnabled() throws Exception;    
    @Override
	public List<StoragePoolRemoteHost> getRemoteStoragePoolHosts() throws Exception;
    /**
     * Arguments bind by position to the base method, whatever names each declaration gives them,
     * so the shared order is String, int, String.
     */
    @Override
	public void removeRemoteStoragePoolHosts( String splHostName, int port, String aeTitle ) throws Exception;
    /**
     * The same position rule applies: a StoragePoolRemoteHost followed by two strings, with the
     * boolean result returned to the caller.
     */
    @Override
	public boolean updateAETitleRemoteStoragePoolHost( StoragePoolRemoteHost SPHost, String oldAETitle, String newAETitle ) throws Exception;
    @Override
	public boolean updateSPHostRemoteStoragePoolHost( StoragePoolRemoteHost SPHost ) throws Exception;
    @Override
    public int			    updateJiveStoragePoolEntrySeriesCount( long slpID )        throws Exception;
    @Override
    public String[] 			checkNewEntryPath( String visusStoragePoolURL ) throws Exception;
    @Override
    public void logDebugInformation( String clientInformationString )   throws Exception;
	@Override
	public void abortDrainProcess(DrainConfig drainJob)   throws Exception;
	@Override
	public void abortCleanupProcess(long cleanupJobProcessInfoId)   throws Exception;
	@Override
	public Collection<DrainConfig> getActiveDrainProcesses() 		throws Exception;
	@Override
	public Collection<Long> getActiveCleanupProcesses() 			throws Exception;

	// image cache handling
    @Override
    public ImageCacheConfiguration getImageCacheConfig() throws Exception;
    @Override
    public ImageCacheConfiguration getImageCacheConfigFromDB() throws Exception;
    @Override
    public void setImageCacheConfig( ImageCacheConfiguration imageCacheConfiguration, String currentUserName ) throws Exception;
    /**
     * Access orders are keyed by the MAC address and client host name pair and returned as int
     * arrays of image cache type IDs.
     */
    @Override
    public int[] getClientImageAccessOrder( String macAddress, String clientHostName ) throws Exception;
    @Override
    public int[] getGeneralImageAccessOrder( String macAddress, String clientHostName ) throws Exception;
    @Override
    public void  setClientImageAccessOrder( String macAddress, String clientHostName, int[] imageCacheTypeIDs, String currentUserName ) throws Exception;
    @Override
    public void  setGeneralImageAccessOrder( String macAddress, String clientHostName, int[] imageCacheTypeIDs, String currentUserName ) throws Exception;

    // tenant handling
    @Override
    public List<JiveStoragePoolTenant> getJiveStoragePoolTenants() throws Exception;
    /**
     * The returned tenant is a separate value from the argument, and tenant deletion goes by long
     * ID alone.
     */
    @Override
    public JiveStoragePoolTenant setJiveStoragePoolTenant( JiveStoragePoolTenant visusStoragePoolTenant ) throws Exception;
    @Override
    public void deleteJiveStoragePoolTenant( long tenantId ) throws Exception;
    
    /**
     * This declares only RemoteException, so callers holding this type need not catch any other
     * checked exception for it.
     */
    @Override
    public JiveMessage handleMessage(JiveMessage message) throws RemoteException;
    
    /**
	 * returns the services configuration for the given host.
	 * 
	 * @param startOnlyOnHost
	 */
    @Override
	List<JiveConfigurationData> getServicesConfiguration( String startOnlyOnHost ) throws Exception;
    /**
     * final on parameters of an abstract method has no effect on implementations or callers.
     */
    @Override
	void storeReplicationServicesConfiguration( final JiveConfigurationData replicationEnabledConfig, 
    		final List<JiveConfigurationData> localDataReplicationEnabledConfigs, final JiveConfigurationData localTenantIDConfig ) throws Exception;
    
    /**
	 * store configuration for dicom relocation services
	 * 
	 * @param dicomRelocationConfigurationList
	 */
    @Override
	void storeRelocationServicesConfiguration( List<JiveConfigurationData> dicomRelocationConfigurationList ) throws Exception;

    /**
     * The boolean stays the second argument as in the base, so callers bind by position regardless
     * of its name here.
     */
    @Override
    int[] createConsistencyJobsForEntry( long[] entryIds, boolean doMarkSeriesForReImport, String currentUserName,
			JobUpdateProgressListener progressListener ) throws Exception;
    @Override
    int[] createConsistencyJobsForStudies( Set<String> studyUIDs, boolean doMarkSeriesForReImport, String currentUserName,
            JobUpdateProgressListener progressListener ) throws Exception;
    @Override
    int[] checkReferentialIntegrity( boolean doMarkSeriesForReImport, String currentUserName,
            JobUpdateProgressListener progressListener ) throws Exception;
    /**
     * There are seven parameters. The two longs form a from-then-to pair, and swapping them still
     * compiles.
     */
    @Override
    int[] createConsistencyJobsToReImportSeries( int entryId, boolean doMarkSeriesForReImport, Set<JiveDataID> archivedInstances,
    		long reImportSeriesFromTime, long reImportSeriesToTime, String currentUser,
			JobUpdateProgressListener updateProgressListener) throws Exception;
    
    /**
     * Like handleMessage, this declares only RemoteException.
     */
    @Override
    void cleanupDicomErrorFolders(List<JiveStoragePoolEntry> jiveStoragePoolEntries) throws RemoteException;
    
    /**
     * A normal return means the remote call completed, and a communication failure surfaces as
     * RemoteException, which makes the method usable as a connection check.
     */
    void isAlive() throws RemoteException;
    
    /**
	 * Checks the given version against the server.
	 * 
	 * @param versionVisusString
	 * @throws RemoteException
	 * @throws InvalidVersionException
	 */
    void checkVersion( VisusVersionString versionVisusString ) throws RemoteException, InvalidVersionException;
    
    /**
	 * Sets the default host on which services are started.
	 * 
	 * @param host
	 * @param settingName
	 * @param newHost
	 * 
	 * @throws RemoteException
	 * @throws ConfigurationException
	 */
    void setDefaultStartOnlyOnHost( String host, String settingName, String newHost) throws RemoteException, ConfigurationException;
    
	/**
	 * These take the administration handle from getStoragePoolAdminHandle plus an entry.
	 * isStorageAvailable answers with a boolean and getStorageUnitIdentifiers with a list of
	 * strings.
	 */
	@Override
	public boolean isStorageAvailable(JiveStoragePoolAdministrationHandle administrationHandle, JiveStoragePoolEntry sp) throws Exception;
	@Override
	public List<String> getStorageUnitIdentifiers(JiveStoragePoolAdministrationHandle administrationHandle, JiveStoragePoolEntry sp)
			throws Exception;
	/**
	 * This takes an int group ID like getStoragePoolEntries(int), but it also requires a handle.
	 */
	@Override
	public Collection<JiveStoragePoolEntry> getRefreshedStorageEntriesForGroup(JiveStoragePoolAdministrationHandle adminHandle, int storageGroup)
			throws Exception;

}
