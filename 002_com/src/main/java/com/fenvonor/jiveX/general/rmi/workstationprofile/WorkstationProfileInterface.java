package com.fenvonor.jiveX.general.rmi.workstationprofile;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.general.data.ConsoleInformationContainer;
import com.fenvonor.jiveX.general.data.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.DicomNodePingResultEntry;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.archiving.DVDAccessor;
import com.fenvonor.jiveX.general.data.archiving.SerializableDiscInfo;
import com.fenvonor.jiveX.general.data.clientlist.ClientListEntry;
import com.fenvonor.jiveX.general.data.exceptions.TranslationException;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.studycheck.StudyCheckJobAttribute;
import com.fenvonor.jiveX.general.data.sql.SQLSortValue;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.data.storagescp.DicomStorageSCPConnectionInfo;
import com.fenvonor.jiveX.general.data.systeminformation.SystemInformationData;
import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The WorkstationProfileInterface
 * 
 */
public interface WorkstationProfileInterface {

    // --- Constants -------------------------------------------------------------------------------------------------

    /**
     * default name for WPS Registry
     */
    public static final String DEFAULT_REGISTRY_NAME = "RemoteWorkstationProfileInterface";
    /**
     * Logging category for this interface. Its value is the interface's simple name, while
     * DEFAULT_REGISTRY_NAME adds a Remote prefix.
     */
    public static final String LOG_WPS_CATEGORY = "WorkstationProfileInterface";

    // ----------------------- WPS Profile Keys ---------------------

    /**
     * <code>KEY_WORKSTATION_JOBPROCESSOR_DESCRIPTION</code> JobProcessorDescription of the this Workstation
     */
    public static final String KEY_WORKSTATION_JOBPROCESSOR_DESCRIPTION = "KEY_WORKSTATION_JOBPROCESSOR_DESCRIPTION";

    /**
     * <code>KEY_CS_JDBC_URL</code> JDBC URL of the connected CS Server
     */
    public static final String KEY_CS_JDBC_URL = "KEY_CS_JDBC_URL";


    /**
     * WPS key for the server DICOM node configuration
     * Format: ConfigurationElement
     */
    public static final String KEY_SERVER_DICOM_XML_CONFIGURATION_ELEMENT =  "KEY_SERVER_DICOM_XML_CONFIGURATION_ELEMENT";

    /**
     * ReportingManager profile object key for document handler identifiers.
     */
    public static final String KEY_GET_DOCUMENT_HANDLER_NAMES = "KEY_GET_DOCUMENT_HANDLER_NAMES";

    /**
     * Profile key for getProfileObject and setProfileObject. Like the other KEY_ constants, its
     * string value equals the constant name. The format of the stored data is not declared here.
     */
    public static final String KEY_GET_DICOM_NODE_LIST = "KEY_GET_DICOM_NODE_LIST";

    

    /**
     * WPS key for accessing the list of dynamic HL7 tables<br>
     * <br>
     * The mapping contains two columns:<br>
     * <ul>
     * <li>The first column is a group of dynamic HL7 tables, which means the mapped table names have
     * the same structure and the same type of information.</li>
     * <li>The second column is a table name</li>
     * </ul>
     * <b>Format:</b> Vector&lt;String[2]&gt;
     * <b>Profile:</b> ServerSessionProfile
     */
    public static final String KEY_HL7_WORKLIST_TABLES = "KEY_HL7_WORKLIST_TABLES";

    // --- Attributes ------------------------------------------------------------------------------------------------

    /**
     * Type of client which connects to the server.
     */
    public static final int TYPE_JIVEX_CLIENT = 0;

    // ---Public Access to Workstation Profile Data ------------------------------------------------

    /**
     * Get the work station handle of the workstation with the given ip
     * and the given user data
     * 
     * @param ip IP address of this workstation to be used
     * @param userData the user information which is requested
     * @return WorkstationProfileHandle
     */
    public WorkstationProfileHandle getWorkStationProfileHandle(
            String ip, String userData) throws Exception;

    /**
     * Get the specified data for the given key object from the given work station profile handle
     * back 
     * 
     * @param handle WorkstationProfileHandle
     * @param key the key
     * @return a object from the handle which belongs to the given key
     */
    public Object getProfileObject(
            WorkstationProfileHandle handle, String key)
            throws Exception;

    /**
     * Set the specified handle with the given key and the given data
     * @param handle the WorkstationProfileHandle
     * @param key the key
     * @param data the data
     */
    public void setProfileObject(WorkstationProfileHandle handle,
            String key, Object data) throws Exception;

    /**
     * Get the byte free space of the used harddisc volumes
     * 
     * @param workStationProfileHandle
     * @return the free disk spaces
     * @throws RemoteException
     */
    public Hashtable<String, Long> getOfflineDirFreeDiskSpace(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Get the size in bytes of the used harddisc volumes
     * 
     * @return the hashtable with the disk sizes
     */
    public Hashtable<String, Long> getOfflineDirDiskSize(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Get the actual free diskspace of the volume where the database files are located.
     * For newer databases, the disk with
     * the avaiable space has to be determined again. This method should only be used
     * when the database name and server not changed.
     * 
     * @param workStationProfileHandle
     * @return the actual free diskspace
     */
    public long getDBFreeDiskSpace(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Takes the same handle as getDBFreeDiskSpace and returns a long, so volume sizes above the
     * int range can be represented.
     */
    public long getDBDiskSize(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Returns the size of the Folder where the DB is stored
     */
    public long getDBFolderSize (
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Get a vector with the server runtime information (a vector of vector of strings)
     * @param workStationProfileHandle the workstation profile handle for identifying the client connection.
     * @param host The host to query cache objects for
     * @param skipRows The first n records to be skipped
     * @param countRows The number of rows to return. Use -1 to get all available records
     * @return a vector with vectors of strings
     */
    public Vector<Vector<String>> getServerRuntimeData(WorkstationProfileHandle workStationProfileHandle, String host, int skipRows, int countRows)
        throws RemoteException;

    /**
     * Takes no WorkstationProfileHandle, unlike getServerRuntimeData, so it can be called before a
     * handle has been obtained.
     */
    public Vector<String> getServerRuntimeHosts() throws RemoteException;

    /**
     * Takes a host string, as getServerRuntimeData does, but no handle. This interface does not
     * declare what the returned int means.
     */
    public int resetServerRuntimeData(String host) throws RemoteException;

    /**
     * returns the uptime of the CS in seconds
     * @param workStationProfileHandle
     * @return the uptime of the CS in seconds
     */
    public long getCSUptime(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Returns only a count. getCurrentStoreConnections below returns the connection details, and a
     * further overload also takes the IP of a storing host. Every method here declares
     * RemoteException or Exception, although the interface itself does not extend java.rmi.Remote.
     */
    public int getCurrentStoreConnectionCount(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * The result is a two-dimensional int array, not a single count. Callers must check the length
     * of each dimension before indexing, because this interface declares no fixed shape.
     */
    public int[][] getCurrentClientCount(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Takes the same handle as getCurrentClientCount but returns ClientListEntry objects instead
     * of counts.
     */
    public List<ClientListEntry> getCurrentClientList(
            WorkstationProfileHandle workStationProfileHandle)
            throws RemoteException;

    /**
     * Declares no handle parameter, so the answer cannot depend on which client's handle is
     * asking.
     */
    public boolean isReportWorkflowEnabled() throws RemoteException;

    // ################ SERVER INFORMATION #######################

    /**
     * Returns the Server version and build type of the CS Server
     */
    public VisusVersionString getServerVersion() throws RemoteException;

    /**
     * Returns the Server build time of the CS Server
     */
    public long getServerBuildDate() throws RemoteException;

    /**
     * Returns the current revision of the CS Server
     */
    public String getServerRC() throws RemoteException;

    // ################ CHECK DISK SPACE BY SPECIFIED FOLDER

    public boolean doesFolderExist(String folder) throws RemoteException;

    /**
     * This method creates the folder by using the current security profile.
     * @param folder
     * @throws RemoteException
     */
    public void createFolder(String folder) throws RemoteException;

    /**
     * Takes a folder path as a plain String, like doesFolderExist and createFolder. The long
     * result avoids int overflow for large drives.
     */
    public long getFolderDriveSize(String folder) throws RemoteException;

    /**
     * Counterpart to getFolderDriveSize for the same folder string, also returned as a long.
     */
    public long getFolderDriveFree(String folder) throws RemoteException;

    /**
     * Get the SStorageCSHWID of the ServerMachine.
     */
    public String getServerHWID() throws RemoteException;

    /**
     * Get the SStorageCSHWID of the ServerMachine with additional parameters used by the
     * label service.
     * 
     * @param ip
     * @param additionalData
     * @throws RemoteException
     */
    public String getServerHWID(String ip, String additionalData) throws RemoteException;

    /**
     * Triggers the status update (and calculation) of a study or the all recent studies
     * @param anStudyUid
     * @param abCalculateRecentStudiesOnly (if set to true, only recently created/updated studies will be updated)
     */
    public boolean triggerStudyStatusUpdate(String anStudyUid, boolean abCalculateRecentStudiesOnly, boolean abForceNoWarnings) throws RemoteException;

    /**
     * This method creates a study check queue job for the given study UID.
     * The job can be picked up by a StudyCheckService instance.
     * @param studyInstanceUID Study Instance UID of the study that should be checked.
     * @return true if the job could be created, false if there was an error
     */
    public boolean createStudyCheckJob(String studyInstanceUID) throws RemoteException;

    /**
     * This method creates one ore more study check jobs from a Vector containing all study check jobs.
     * @param jobAttributeList List containing all study check jobs.
     * @return true if the jobs could be created, false if there was an error.
     */
    public boolean createStudyCheckJobs(Vector<StudyCheckJobAttribute> jobAttributeList) throws RemoteException;

    /**
     * This method creates one study check job.
     * @param jobAttribute The StudyCheckJobAttribute.
     * @return true if the job could be created, false if there was an error.
     */
    public boolean createStudyCheckJob(Vector<StudyCheckJobAttribute> jobAttribute) throws RemoteException;

    /**
     * The JobProcessorDescription entries returned here are the same type that
     * getJobDependencyData accepts as its processor argument.
     */
    public List<JobProcessorDescription> getStudyCheckJobServices() throws RemoteException;

    /**
     * Returned as plain string lists. No type ties these names to the StudyCheckJobAttribute
     * objects passed to createStudyCheckJobs.
     */
    public List<String> getStudyCheckActions() throws RemoteException;

    public List<String> getStudyCheckChecks() throws RemoteException;

    /**
     * The DVDAccessor values returned here are the type getDiscInfo expects. Because the result is
     * an array, callers must treat an empty array and null as separate outcomes.
     */
    public DVDAccessor[] getArchiveDevices() throws RemoteException;

    /**
     * Tests if a DICOM node (or all nodes) are reachable and can do an C-ECHO.
     * @param nodeToBeTested The node that should be tested.
     * @return Vector containing test-results. One entry per node.
     * @throws RemoteException
     */
    public Vector<DicomNodePingResultEntry> testDicomNodes(ConfigurationElement nodeToBeTested) throws RemoteException;

    /**
     * Returns the current status of the study with the given uid
     * @param studyUid the study uid
     * @return the study status or null if no information is available
     */
    public String getStudyStatus(String studyUid) throws RemoteException;

    /**
     * Get the current disc infos of the DVD currently mounted by the DVD changer on the server
     */
    public SerializableDiscInfo getDiscInfo(DVDAccessor accessor) throws RemoteException;

    /**
     * returns the local/server disk path where the user has local binary file access
     * @return an absolute folder path, or null if no access exists
     */
    public String getLocalServerPath() throws RemoteException;

    /**
     * Request the data of the SystemInformation from the Server
     * @throws RemoteException
     */
    public SystemInformationData getSystemInformation() throws RemoteException;

    /**
     * Store the SystemInformationData
     * @param systemInformation Data to store
     * @param userLogin the user login string of the User querying the storage. If available the User is not found in the Database it will be added.
     * @throws RemoteException
     */
    public void setSystemInformation(SystemInformationData systemInformation, String userLogin) throws RemoteException;

    /**
     * Server-side query execution for delete history
     * @param filters
     * @param sortValues
     * @param firstRowIndex
     * @param rowCount
     * @return a Vector containing all messages from the query depending on the query parameters.
     * Returns null if there is no connection to the database of this WPS.
     * @throws RemoteException
     */
    public Vector<DeleteHistoryItem> queryDeleteHistory(Vector<SQLValueField> filters, Vector<SQLSortValue> sortValues,
            int firstRowIndex, int rowCount) throws RemoteException;

    /**
     * Returns the current store connections of the given storing host.
     * @param workStationProfileHandle
     * @param ip The IP of the storing host
     * @throws RemoteException
     */
    public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle workStationProfileHandle,
            String ip) throws RemoteException;

    /**
     * Returns <code>true</code> if the storage pool is enabled on server side.
     * @return <code>true</code> if the storage pool is enabled on server side.
     * @throws RemoteException
     */
    public boolean isUseStoragePool() throws RemoteException;

    /**
     * Returns the map of configured dynamic tables. The key is a constant prefix, which identifies a
     * dynamic table uniquely and the value is the table name.
     * @return the map of configured dynamic tables
     * @throws RemoteException
     */
    public Map<String, String> getDynamicTablesMap() throws RemoteException;

    /**
     * Returns the list of field names for the dynamic the given database table.
     * @param tableName the dynamic table's name
     * @return the list of field names
     * @throws RemoteException
     */
    public List<String> getDynamicTableFieldNames(String tableName) throws RemoteException;

    /**
     * Takes the acting User together with the message and returns a JiveMessage. Unlike the
     * profile methods, it uses no WorkstationProfileHandle.
     */
    public JiveMessage handleMessage(User user, JiveMessage message) throws RemoteException;

    /**
     * Returns a long array whose length and element order this interface does not declare. Check
     * the length before reading any index.
     */
    public long[] getMemoryParameters() throws RemoteException;

    /**
     * Declared alongside supportsHeapDump and storeHeapDump. None of these memory methods takes a
     * handle or a user.
     */
    public void runGC() throws RemoteException;

    /**
     * Returns whether the server supports the creation of a heap dump.
     * @throws RemoteException
     */
    public boolean supportsHeapDump() throws RemoteException;

    /** Dumps heap to file
     * @throws RemoteException
     */
    public void storeHeapDump() throws RemoteException;

    /**
     * Returns the job dependency data for the given data ID and job processor.
     */
    public List<JiveXJobAttribute> getJobDependencyData(JiveDataID jiveDataID, JobProcessorDescription processorDescription) throws RemoteException;

    /**
     * Get the Java-style path of the backup client folder on the server machine, if it is defined within the server's HostExtension folder.
     * @return the rooted jiveX client backup folder on the server, if it is specified as HostExtension.
     * Returns <code>null</code> otherwise.
     */
    public String getClientBackupRootFolder() throws RemoteException;
    
    /**
     * Neither this method nor deleteFilesModifiedDaysAgo takes a day count, so the caller does not
     * choose the age threshold.
     */
    public boolean hasMinimumOneFileModifiedDaysAgo() throws RemoteException;
    
    /**
     * Only a boolean comes back, so callers learn whether the call succeeded but not which files
     * were affected.
     */
    public boolean deleteFilesModifiedDaysAgo() throws RemoteException;

    /**
     * The whole ConsoleInformationContainer is passed in one call. Apart from RemoteException, the
     * boolean result is the only success signal.
     */
    public boolean storeConfigurationOnServer (ConsoleInformationContainer container) throws RemoteException;

    /**
     * Declares ConfigurationException as well as RemoteException, as storeSSLConfigurations does,
     * so callers must handle both checked types.
     */
    public ConfigurationElement getSSLConfiguration() throws RemoteException, ConfigurationException;

    /**
     * Extended check on server side if the scp configuration is set
     * correctly for iocm entries.
     */
    public void checkSCPServiceForInvalidIOCMConfiguration() throws RemoteException;

    /**
     * Return true, if IOCM-change is already enabled for current DB.
     */
    public boolean isIOCMChangeEnabled() throws TranslationException, RemoteException;

    /**
     * Set if scp entries can be changed to or from iocm compare mode.
     * @throws TranslationException 
     * @throws RemoteException 
     */
    public void setIOCMChangeEnabled(boolean isEnabled, String administratorUserLogin) throws TranslationException, RemoteException;

    /**
     * If the DICOM Import (WS interface) or even DICOM traffic certificates are assigned on client side and are configured to
     * use SSL, the certificate stores, key password etc. are required on server side.
     */
    public void storeSSLConfigurations(List<ConfigurationElement> aImportServiceElements, String client_keystore_key,
            String client_truststore_key) throws RemoteException, ConfigurationException;

    /**
     * The path is passed as a String and checked on the receiving side. Only a boolean comes back,
     * with no reason when the path is rejected.
     */
    public boolean isKeystoreOrTruststorePathValid (String path) throws RemoteException ;

}
