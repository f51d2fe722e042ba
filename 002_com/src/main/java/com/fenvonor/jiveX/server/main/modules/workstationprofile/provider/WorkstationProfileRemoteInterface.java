/*
 * Makes the workstation profile operations callable over Java RMI by joining
 * WorkstationProfileInterface with java.rmi.Remote and redeclaring every inherited method here.
 * Each redeclaration carries @Override, so the parent must already declare a matching method whose
 * throws clause covers these exceptions, and this type adds no new operations. RMI accepts a
 * method of a Remote interface only if it declares RemoteException or a superclass of it. Every
 * method here does so, either directly or through Exception. The calls cover profile objects, disk
 * and runtime figures, store and client connections, study check jobs, archive devices, system
 * information, memory and heap actions, and SSL and IOCM settings.
 */
package com.fenvonor.jiveX.server.main.modules.workstationprofile.provider;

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
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.general.rmi.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Remote interface for the workstation profile
 *
 */
public interface WorkstationProfileRemoteInterface extends WorkstationProfileInterface, Remote
{
	/**
	 * Declares Exception rather than RemoteException, so callers of this and the two profile
	 * object methods below must handle any checked exception; RMI still accepts it because
	 * Exception is a superclass of RemoteException.
	 */
	@Override
	public WorkstationProfileHandle getWorkStationProfileHandle(String macAddress, String profileType) throws Exception;

	@Override
	public Object getProfileObject(WorkstationProfileHandle id, String objectKey) throws Exception;

	/**
	 * objectValue is typed Object, but over RMI it must be serializable or a remote object to be
	 * sent, otherwise the call fails while marshalling its arguments.
	 */
	@Override
	public void setProfileObject(WorkstationProfileHandle id, String objectKey, Object objectValue) throws Exception;

	/**
	 * A Hashtable can hold no null keys or values, and over RMI the caller receives a deserialized
	 * copy, so changing the returned table does not affect the server.
	 */
	@Override
	public Hashtable<String,Long> getOfflineDirFreeDiskSpace(WorkstationProfileHandle id) throws RemoteException;

	@Override
	public Hashtable<String,Long> getOfflineDirDiskSize(WorkstationProfileHandle ID) throws RemoteException;

	@Override
	public long getDBFreeDiskSpace(WorkstationProfileHandle ID) throws RemoteException;

	@Override
	public long getDBDiskSize(WorkstationProfileHandle ID) throws RemoteException;

	@Override
	public long getDBFolderSize(WorkstationProfileHandle ID) throws RemoteException;

	@Override
	public Vector<Vector<String>> getServerRuntimeData(WorkstationProfileHandle ID, String host, int numberOfRows, int intervalInMinutes) throws RemoteException;

	/**
	 * This method and resetServerRuntimeData below take no WorkstationProfileHandle, unlike the
	 * runtime data query above.
	 */
	@Override
	public Vector<String> getServerRuntimeHosts() throws RemoteException;

	@Override
	public int resetServerRuntimeData(String host) throws RemoteException;

	@Override
	public long getCSUptime(WorkstationProfileHandle id) throws RemoteException;

	@Override
	public int getCurrentStoreConnectionCount(WorkstationProfileHandle id) throws RemoteException;

	@Override
	public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle id) throws RemoteException;

	@Override
	public int[][] getCurrentClientCount(WorkstationProfileHandle id) throws RemoteException;

	@Override
	public List<ClientListEntry> getCurrentClientList(WorkstationProfileHandle id) throws RemoteException;

	@Override
	public boolean isReportWorkflowEnabled() throws RemoteException;

	@Override
	public VisusVersionString getServerVersion() throws RemoteException;

	@Override
	public long getServerBuildDate() throws RemoteException;

	@Override
	public String getServerRC() throws RemoteException;

	@Override
	public boolean doesFolderExist(String path) throws RemoteException;

	@Override
	public void createFolder(String path) throws RemoteException;

	@Override
	public long getFolderDriveSize(String path) throws RemoteException;

	@Override
	public long getFolderDriveFree(String path) throws RemoteException;

	@Override
	public String getServerHWID() throws RemoteException;

	@Override
	public boolean triggerStudyStatusUpdate(String studyInstanceUID, boolean notify, boolean onArchive) throws RemoteException;

	/**
	 * Three methods create study check jobs: this one takes one study UID, and the next two both
	 * take a Vector of StudyCheckJobAttribute and differ only in name, so for createStudyCheckJob
	 * the argument type picks between the String and Vector forms.
	 */
	@Override
	public boolean createStudyCheckJob(String studyInstanceUID) throws RemoteException;

	@Override
	public boolean createStudyCheckJobs(Vector<StudyCheckJobAttribute> jobAttributeList) throws RemoteException;

	@Override
	public boolean createStudyCheckJob(Vector<StudyCheckJobAttribute> jobAttributeList) throws RemoteException;

	@Override
	public List<JobProcessorDescription> getStudyCheckJobServices() throws RemoteException;

	@Override
	public List<String> getStudyCheckActions() throws RemoteException;

	@Override
	public List<String> getStudyCheckChecks() throws RemoteException;

	@Override
	public DVDAccessor[] getArchiveDevices() throws RemoteException;

	@Override
	public Vector<DicomNodePingResultEntry> testDicomNodes(ConfigurationElement dicomNodeConfig) throws RemoteException;

	@Override
	public String getStudyStatus(String studyInstanceUID) throws RemoteException;

	@Override
	public SerializableDiscInfo getDiscInfo(DVDAccessor dvdAccessor) throws RemoteException;

	@Override
	public String getLocalServerPath() throws RemoteException;

	@Override
	public SystemInformationData getSystemInformation() throws RemoteException;

	@Override
	public void setSystemInformation(SystemInformationData systemData, String authenticationKey) throws RemoteException;

	@Override
	public Vector<DeleteHistoryItem> queryDeleteHistory(Vector<SQLValueField> conditionValueList, Vector<SQLSortValue> sortKeys,int firstRow, int fetchSize) throws RemoteException;

	/**
	 * Overloads getCurrentStoreConnections above with an extra node argument; Java picks the
	 * version by argument count, so a call with only the handle always reaches the one-argument
	 * form.
	 */
	@Override
	public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle id, String node) throws RemoteException;

	@Override
	public boolean isUseStoragePool() throws RemoteException;

	@Override
	public Map<String, String> getDynamicTablesMap() throws RemoteException;

	@Override
	public List<String> getDynamicTableFieldNames(String tableName) throws RemoteException;

	@Override
	public JiveMessage handleMessage(User user, JiveMessage message) throws RemoteException;

	@Override
	public long[] getMemoryParameters() throws RemoteException;

	@Override
	public void runGC() throws RemoteException;

	@Override
	public boolean supportsHeapDump() throws RemoteException;

	@Override
	public void storeHeapDump() throws RemoteException;

	@Override
	public List<JiveXJobAttribute> getJobDependencyData(JiveDataID dataID, JobProcessorDescription service) throws RemoteException;

	/**
	 * Overloads the no-argument getServerHWID above; passing path and rootName selects this form.
	 */
	@Override
	public String getServerHWID(String path, String rootName) throws RemoteException;

	@Override
	public String getClientBackupRootFolder() throws RemoteException;

	@Override
	public boolean hasMinimumOneFileModifiedDaysAgo() throws RemoteException;

	@Override
	public boolean deleteFilesModifiedDaysAgo() throws RemoteException;

	@Override
	public boolean storeConfigurationOnServer(ConsoleInformationContainer icContainer) throws RemoteException;

	/**
	 * From here the methods omit public, which changes nothing since interface methods are
	 * implicitly public; this one may also throw ConfigurationException, which callers must handle
	 * besides RemoteException.
	 */
	@Override
	ConfigurationElement getSSLConfiguration() throws RemoteException, ConfigurationException;

	@Override
	void checkSCPServiceForInvalidIOCMConfiguration() throws RemoteException;

	/**
	 * Declares TranslationException as well as RemoteException, as does the setter below, so
	 * callers must handle both checked exceptions.
	 */
	@Override
	boolean isIOCMChangeEnabled() throws TranslationException, RemoteException;

	@Override
	void setIOCMChangeEnabled(boolean iocmChangeEnabled, String removeToken) throws TranslationException, RemoteException;

	/**
	 * The List of ConfigurationElement is sent over RMI as a serialized copy, so the server works
	 * on its own instance and later changes by the caller do not reach it.
	 */
	@Override
	void storeSSLConfigurations(List<ConfigurationElement> configurationElements, String removeToken, String keystorePath) throws RemoteException, ConfigurationException;

	@Override
	boolean isKeystoreOrTruststorePathValid(String removeToken) throws RemoteException;
}
