package com.fenvonor.jiveX.server.main.modules.workstationprofile;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor;
import com.fenvonor.jiveX.archiving.io.starburn.SerializableDiscInfo;
import com.fenvonor.jiveX.database.job.gui.DeleteHistoryItem;
import com.fenvonor.jiveX.database.job.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.processor.studycheck.StudyCheckJobAttribute;
import com.fenvonor.jiveX.server.basic.SystemInformationData;
import com.fenvonor.jiveX.server.main.clientList.CSClientList;
import com.fenvonor.jiveX.server.main.pingtool.DicomNodePingResultEntry;
import com.fenvonor.jiveX.services.dicom.DicomStorageSCPConnectionInfo;
import com.fenvonor.jiveX.usermanager.User;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.sql.SQLSortValue;
import com.fenvonor.tools.sql.SQLValueField;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An <code>Interface</code> for the access to workstation profile specific data.
 * <p>
 * In <i>jiveX</i> the CS-clients (PW520 etc.) are the only workstations and therefore are the foundation of this module.
 */
public interface WorkstationProfileInterface
{

	/** The name of this service for the service loader and registry */
	public static final String DEFAULT_REGISTRY_NAME = "RemoteWorkstationProfileInterface";

	/** The category of the logging information from this class */
	public static final String LOG_WPS_CATEGORY = "WorkstationProfileInterface";

	/** Attributes for the WorkstationProfile */
	public static final String KEY_WORKSTATION_JOBPROCESSOR_DESCRIPTION = "KEY_WORKSTATION_JOBPROCESSOR_DESCRIPTION";	
	/**
	 * Each key's value equals the constant's name and is what getProfileObject and
	 * setProfileObject receive as their key. Both sides of a call compare the string itself, so
	 * changing a value breaks any side still sending the old one. A key must not be null or empty.
	 */
	public static final String KEY_CS_JDBC_URL = "KEY_CS_JDBC_URL";
	public static final String KEY_SERVER_DICOM_XML_CONFIGURATION_ELEMENT = "KEY_SERVER_DICOM_XML_CONFIGURATION_ELEMENT";
	public static final String KEY_GET_SERVICES = "KEY_GET_SERVICES";
	public static final String KEY_EXTERNAL_CONFIGURATION = "KEY_EXTERNAL_CONFIGURATION";
	public static final String KEY_DELETE_SERVICE = "KEY_DELETE_SERVICE";
	public static final String KEY_NEW_SERVICE = "KEY_NEW_SERVICE";
	public static final String KEY_UPDATE_SERVICE = "KEY_UPDATE_SERVICE";
	public static final String KEY_RUN_AUTO_DELETE_SIMULATION = "KEY_RUN_AUTO_DELETE_SIMULATION";
	public static final String KEY_GET_DOCUMENT_HANDLER_NAMES = "KEY_GET_DOCUMENT_HANDLER_NAMES";
	public static final String KEY_GET_DICOM_NODE_LIST = "KEY_GET_DICOM_NODE_LIST";
	
	/**
	 * Client type: jiveX client
	 */
	public static final int TYPE_JIVEX_CLIENT = 0;

	
	
	/**
	 * Create a handle that identifies a workstation on the basis of it's ip address ("ip:port")
	 * 
	 * @param workStationIP
	 *            IP-Address (JRMP)
	 * @return the handle for the corresponding workstation
	 * @throws Exception
	 *             when the workstationIP is <code>null</code> or empty
	 */
	WorkstationProfileHandle getWorkStationProfileHandle(String workStationIP) throws Exception;

	/**
	 * Get the stored object for a workstation.
	 * 
	 * @param wsph
	 *            the workstation handle
	 * @param key
	 *            the key for the object
	 * @return returns the store object for the key or <code>null</code> when no object was defined for the key.
	 * @throws Exception
	 *             when the workstation handle is invalid or the key is <code>null</code> or empty.
	 */
	Object getProfileObject(WorkstationProfileHandle wsph, String key) throws Exception;
	
	/**
	 * Stores an object as value for a key for an workstation.
	 * 
	 * @param wsph the workstation handle
	 * @param key the key
	 * @param o the object
	 * @throws Exception when the workstation handle is invalid or the key is <code>null</code> or empty.
	 */
	void setProfileObject(WorkstationProfileHandle wsph, String key, Object o) throws Exception;

	/** Free disk space of the offline directories */
	Hashtable getOfflineDirFreeDiskSpace(WorkstationProfileHandle a_wph) throws RemoteException;

	/** disk size of an offline directory */
	Hashtable getOfflineDirDiskSize(WorkstationProfileHandle a_wph) throws RemoteException;

	/** Free disk space on the database partition */
	long getDBFreeDiskSpace(WorkstationProfileHandle a_wph) throws RemoteException;

	/** Disk size of the database partition */
	long getDBDiskSize(WorkstationProfileHandle a_wph) throws RemoteException;

	/** Size of the data directory */
	long getDBFolderSize(WorkstationProfileHandle a_wph) throws RemoteException;

	/**
	 * Get all runtime data from the CS. <em>Note:some values are handled per host.</em>
	 * 
	 * @param a_wph
	 *            specifies the workstation to get the runtime data for.
	 * @param hostName
	 *            to get the runtime data for
	 * @param start
	 *            of the runtime data series. Use 0 to return the whole series.
	 * @param count
	 *            of values to read. Use <= 0 to return all available values.
	 * @return a <code>Vector</code> with the data as <code>Long</code>s.
	 * @throws RemoteException
	 */
	Vector getServerRuntimeData(WorkstationProfileHandle a_wph, String hostName, int start, int count) throws RemoteException;

	/**
	 * Get a list of all hosts from which the server has collected runtime data.
	 * 
	 * @return a <code>Vector</code> of the host names
	 * @throws RemoteException
	 */
	Vector getServerRuntimeHosts() throws RemoteException;

	/**
	 * Resets the runtime data.
	 * 
	 * @param host
	 *            The host for which the runtime data is to be reset. Use <code>null</code> to reset all data.
	 * @return -1 if the data could not be reset; 0 otherwise
	 * @throws RemoteException
	 */
	int resetServerRuntimeData(String host) throws RemoteException;

	/**
	 * Get the uptime in seconds.
	 * 
	 * @param wsph
	 * @return -1 if an error occured or the number of seconds that the server is running.
	 */
	long getCSUptime(WorkstationProfileHandle wsph) throws RemoteException;

	/**
	 * Get the number of current connections for all clients.
	 * 
	 * @param wsph
	 * @return the number of DICOM associations
	 * @throws RemoteException
	 */
	int getCurrentStoreConnectionCount(WorkstationProfileHandle wsph) throws RemoteException;

	/**
	 * Get the current DICOM store connections of all clients.
	 */
	Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle wsph) throws RemoteException;

	/**
	 * returns count of ClientConnectionList, jiveX, viewer, storeConnection, noOfContexts
	 */
	int[][] getCurrentClientCount(WorkstationProfileHandle wsph) throws RemoteException;
	
	/**
	 * returns the current ClientConnectionList
	 */
	CSClientList getCurrentClientList(WorkstationProfileHandle wsph) throws RemoteException;

	
	boolean isReportWorkflowEnabled () throws RemoteException;
	
	
	
	/**
	 * These take no workstation handle: they report on the server itself, not on one workstation.
	 */
	VisusVersionString getServerVersion() throws RemoteException;
	long getServerBuildDate() throws RemoteException;
	String getServerRC() throws RemoteException;
	
	/**
	 * Tests if a server folder exists
	 * @param folder an arbitrary folder
	 * @return
	 * @throws RemoteException
	 */
	boolean doesFolderExist (String folder) throws RemoteException;
	/**
	 * Creates a server folder and parent folder(s) as needed
	 * @param folder
	 * @throws RemoteException
	 */
	void createFolder (String folder) throws RemoteException;
	/**
	 * Returns the size of a whole drive in bytes 
	 * @param folder to get the drive size for
	 * @return
	 * @throws RemoteException
	 */
	long getFolderDriveSize (String folder) throws RemoteException;
	/**
	 * Returns the current drive free space in bytes 
	 * @param folder to get the drive free space for
	 * @return
	 * @throws RemoteException
	 */
	long getFolderDriveFree (String folder) throws RemoteException;
	
	
	/**
	 * Returns the hardware ID of the server
	 * @return
	 * @throws RemoteException
	 */
	String getServerHWID() throws RemoteException;
	
	/**
	 * isMutex and lockRelease are positional booleans, and swapping them still compiles, so check
	 * their order at every call.
	 */
	boolean triggerStudyStatusUpdate(String studyInstanceUID, boolean isMutex, boolean lockRelease) throws RemoteException;
	boolean createStudyCheckJob(String studyInstanceUID) throws RemoteException;
	boolean createStudyCheckJobs(Vector<StudyCheckJobAttribute> studyCheckJobAttributesIn) throws RemoteException;
	/**
	 * This overloads createStudyCheckJob(String), and a Vector argument selects this variant. A
	 * bare null argument is ambiguous between the two and does not compile without a cast.
	 */
	boolean createStudyCheckJob(Vector<StudyCheckJobAttribute> studyCheckJobAttributesIn) throws RemoteException;
	/**
	 * Get the list of services that influence the study status.
	 */
	List<JobProcessorDescription> getStudyCheckJobServices() throws RemoteException;
	List<String> getStudyCheckActions()  throws RemoteException;
	List<String> getStudyCheckChecks() throws RemoteException;
	
	/**
	 * Returns the archive devices configured in the database
	 * @return
	 * @throws RemoteException
	 */
	DVDAccessor[] getArchiveDevices () throws RemoteException;

    Vector<DicomNodePingResultEntry> testDicomNodes(ConfigurationElement config) throws RemoteException;

	String getStudyStatus (String studyInstanceUID) throws RemoteException;
	
	/**
	 * Through WorkstationProfileRemoteInterface every method here becomes a remote call. Each
	 * parameter and return type, DVDAccessor and SerializableDiscInfo included, must therefore be
	 * serializable or itself remote. Adding a non-serializable field to any of them makes the call
	 * fail once that field holds a value.
	 */
	SerializableDiscInfo getDiscInfo(DVDAccessor dvdAccessor) throws RemoteException;

    /** get the target system for XDS registration*/
    HashSet<String> getXDSTargets() throws RemoteException;
    /** get the target system for XDS registration*/
    Vector<JobProcessorDescription> getXDSRegistrationServices() throws RemoteException;
	/** get local server path for Windows systems*/
	String getLocalServerPath() throws RemoteException;
	
	/**
	 * interface to give access to SystemInformationData
	 */
	SystemInformationData getSystemInformation() throws RemoteException;
	/**
	 * Unlike getSystemInformation, this takes the name of the calling client next to the data.
	 */
	void setSystemInformation(SystemInformationData sid,String a_clientName) throws RemoteException;

	/**
	 * returns the values of the DELETE_HISTORY table (sorted)
	 * @param a_filters
	 * @param a_sortValues
	 * @param a_firstPage
	 * @param a_pageSize
	 * @return
	 */
	Vector<DeleteHistoryItem> queryDeleteHistory (Vector<SQLValueField> a_filters, Vector<SQLSortValue> a_sortValues, int a_firstPage, int a_pageSize) throws RemoteException;
	/**
	 * This narrows the one-argument getCurrentStoreConnections, which covers all clients, to a
	 * single client id.
	 */
	Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle a_wph, String a_clientId) throws RemoteException; 
	boolean isUseStoragePool() throws RemoteException;

	/**
     * Returns a map table name/title from dynamic dashboards.
     * 
     * @return Map table name/title
     * @throws RemoteException the remote exception occured
     */
    Map <String, String> getDynamicTablesMap () throws RemoteException;
    
    /**
     * Returns a table field names from the dynamic tables.
     * 
     * @param a_tableName Table name.
     * @return Table field names
     * @throws RemoteException the remote exception occured
     */
	List <String> getDynamicTableFieldNames (String a_tableName) throws RemoteException;
	
	/**
	 * This is a generic request-reply entry point: the acting user travels with the message, and
	 * the result is again a JiveMessage. What a request means is set by the message contents, not
	 * by this signature.
	 */
	JiveMessage handleMessage(User a_user, JiveMessage a_msg) throws RemoteException;

    /**
     *
     * @return current heap size, maximum heap size, system page size and physical memory (bytes)
     */
    public long[] getMemoryParameters() throws RemoteException;

    /**
     * center will run the garbage collector
     * @throws RemoteException
     */
    public void runGC() throws RemoteException;

    /**
     * determines if the center supports heap dump
     * @throws RemoteException
     */
    public boolean supportsHeapDump() throws RemoteException;

    /**
     * asks the center to store the current java heap into a file (only supported on some platforms).
     * @throws RemoteException
     */
    public void storeHeapDump() throws RemoteException;
}
