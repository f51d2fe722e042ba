package com.fenvonor.jiveX.general.rmi.workstationprofile.user;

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
import com.fenvonor.rmi.RMIException;
import com.fenvonor.rmi.RemoteServiceUserRMI;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Callers can use an instance wherever a WorkstationProfileInterface is expected. Configure the
 * server and name first, because the lookup reads them when getRemoteWPI first runs, not when the
 * constructor finishes.
 */
public class WorkstationProfileUserRMI implements WorkstationProfileInterface {

    /**
     * Set by the constructors and cleared by destructor. Only isEnabled reads it; no forwarding
     * method consults it before calling the remote side.
     */
    private boolean                        enabled;

    /**
     * Owns the service name, the registry server and the lookup itself. It is final, so destructor
     * resets its settings and flushes its reference rather than replacing it.
     */
    private final RemoteServiceUserRMI     remoteService = new RemoteServiceUserRMI();

    /**
     * Cached remote proxy. It is null until getRemoteWPI first runs, and again after destructor,
     * so the next forwarded call triggers a fresh lookup.
     */
    private WorkstationProfileInterface    remoteWPI     = null;

    /**
     * constructor
     * 
     * @param RMIRegistryName
     */
    public WorkstationProfileUserRMI(String remoteServer, String RMIRegistryName, boolean enabled) throws RMIException {
        super();
        // The flag is set before the registry settings, so it is already stored even if one of the
        // two setters below throws RMIException and aborts construction.
        setEnabled(enabled);
        // A null name is turned into the default service name by setRMIRegistryName, so every
        // constructor ends with a non-null name.
        setRMIRegistryName(RMIRegistryName);
        setRemoteServer(remoteServer);
    }

    /**
     * constructor
     */
    public WorkstationProfileUserRMI(String remoteServer) throws RMIException {
        // Passes null as the registry name, which becomes "RemoteWorkstationProfileInterface", and
        // leaves the proxy enabled.
        this(remoteServer, null, true);
    }

    /**
     * constructor
     */
    public WorkstationProfileUserRMI() throws RMIException {
        // Passes null for both the server and the name. The name becomes the default, and the null
        // server is handed unchanged to RemoteServiceUserRMI.
        this(null, null, true);
    }

    /**
     * Resets this instance so that a later call looks the service up again instead of reusing the
     * old proxy. Because setRMIRegistryName(null) applies the default, getRMIRegistryName returns
     * "RemoteWorkstationProfileInterface" afterwards, not null.
     */
    public void destructor() throws RMIException {
        // destroy myself
        setEnabled(false);
        setRemoteServer(null);
        setRMIRegistryName(null);
        // destroy the remote-service-user
        remoteService.flushRemoteReference();
        // Without this line, getRemoteWPI would keep returning the proxy cached before the flush,
        // because it only looks the service up again while remoteWPI is null.
        remoteWPI = null;
    }

    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled
     *            The enabled to set.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRMIRegistryName() {
        // Reads the name back from remoteService, so it reflects the substituted default. For
        // example, after setRMIRegistryName(null) it returns "RemoteWorkstationProfileInterface".
        return remoteService.getServiceName();
    }

    public void setRMIRegistryName(String RMIRegistryName) throws RMIException {
        // Null maps to the default name and any other value is kept as given. For example, "MyWPI"
        // stays "MyWPI", while null becomes "RemoteWorkstationProfileInterface".
        remoteService.setServiceName(RMIRegistryName != null ? RMIRegistryName : "RemoteWorkstationProfileInterface");
    }

    public String getRemoteServer() {
        return remoteService.getRegistryServer();
    }

    public void setRemoteServer(String server) throws RMIException {
        // No default is applied here. The server, null included, goes to RemoteServiceUserRMI as
        // given.
        remoteService.setRegistryServer(server);
    }

    @Override
    public WorkstationProfileHandle getWorkStationProfileHandle(String workstationIP, String userLogin) throws RemoteException {
        try {
            return getRemoteWPI().getWorkStationProfileHandle(workstationIP, userLogin);
        }
        catch (Exception e) {
            // A RemoteException from the remote side is wrapped as well, so callers see it nested
            // one level down through getCause rather than as the top-level exception.
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public Object getProfileObject(WorkstationProfileHandle handle, String key) throws RemoteException {
        try {
            return getRemoteWPI().getProfileObject(handle, key);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public void setProfileObject(WorkstationProfileHandle handle, String key, Object value) throws RemoteException, ConfigurationException {
        try {
            getRemoteWPI().setProfileObject(handle, key, value);
        }
        catch (ConfigurationException e) {
            throw e;
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public Hashtable<String, Long> getOfflineDirFreeDiskSpace(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getOfflineDirFreeDiskSpace(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public Hashtable<String, Long> getOfflineDirDiskSize(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getOfflineDirDiskSize(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    /**
     * Uses the cached proxy when there is one, so normal calls trigger a lookup only the first
     * time or after destructor.
     */
    protected WorkstationProfileInterface getRemoteWPI() throws RMIException {
        return getRemoteWPI(false);
    }

    /**
     * Passing true forces a new lookup even when a proxy is cached, which lets subclasses replace
     * a reference that has gone stale.
     */
    protected WorkstationProfileInterface getRemoteWPI(boolean forceReGet) throws RMIException {
        if (remoteWPI == null || forceReGet) {
            // The lookup can throw RMIException. When it does, remoteWPI keeps its previous value
            // because the assignment below never runs.
            Remote remoteReference = remoteService.getRemoteReference();
            // If the registered object does not implement WorkstationProfileInterface, this cast
            // throws ClassCastException. The try blocks in the forwarding methods catch it and
            // wrap it.
            remoteWPI = (WorkstationProfileInterface) remoteReference;
        }
        return remoteWPI;
    }

    @Override
    public long getDBDiskSize(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getDBDiskSize(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public long getDBFolderSize(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getDBFolderSize(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public long getDBFreeDiskSpace(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getDBFreeDiskSpace(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public Vector<Vector<String>> getServerRuntimeData(WorkstationProfileHandle handle, String host, int offset, int num) throws RemoteException {
        try {
            return getRemoteWPI().getServerRuntimeData(handle, host, offset, num);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public long getCSUptime(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getCSUptime(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public int getCurrentStoreConnectionCount(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getCurrentStoreConnectionCount(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getCurrentStoreConnections(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public int[][] getCurrentClientCount(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getCurrentClientCount(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public List<ClientListEntry> getCurrentClientList(WorkstationProfileHandle handle) throws RemoteException {
        try {
            return getRemoteWPI().getCurrentClientList(handle);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public boolean isReportWorkflowEnabled() throws RemoteException {
        try {
            return getRemoteWPI().isReportWorkflowEnabled();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public boolean doesFolderExist(String folder) throws RemoteException {
        try {
            return getRemoteWPI().doesFolderExist(folder);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public void createFolder(String folder) throws RemoteException {
        try {
            getRemoteWPI().createFolder(folder);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public long getFolderDriveSize(String folder) throws RemoteException {
        try {
            return getRemoteWPI().getFolderDriveSize(folder);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public long getFolderDriveFree(String folder) throws RemoteException {
        try {
            return getRemoteWPI().getFolderDriveFree(folder);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public VisusVersionString getServerVersion() throws RemoteException {
        try {
            return getRemoteWPI().getServerVersion();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public long getServerBuildDate() throws RemoteException {
        try {
            return getRemoteWPI().getServerBuildDate();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public String getServerRC() throws RemoteException {
        try {
            return getRemoteWPI().getServerRC();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public String getServerHWID() throws RemoteException {
        try {
            return getRemoteWPI().getServerHWID();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public String getServerHWID(String host, String address) throws RemoteException {
        return getRemoteWPI().getServerHWID(host, address);
    }

    @Override
    public boolean triggerStudyStatusUpdate(String studyID, boolean checkEveryInstance, boolean checkDicomObjects) throws RemoteException {
        try {
            return getRemoteWPI().triggerStudyStatusUpdate(studyID, checkEveryInstance, checkDicomObjects);
        }
        catch (Exception e) {
            throw new RemoteException("Error triggering study status update", e);
        }
    }

    @Override
    public boolean createStudyCheckJob(String studyID) throws RemoteException {
        try {
            return getRemoteWPI().createStudyCheckJob(studyID);
        }
        catch (Exception e) {
            throw new RemoteException("Error triggering study status update", e);
        }

    }

    @Override
    public boolean createStudyCheckJobs(Vector<StudyCheckJobAttribute> jobs) throws RemoteException {
        try {
            return getRemoteWPI().createStudyCheckJobs(jobs);
        }
        catch (Exception e) {
            throw new RemoteException("Error triggering study status update", e);
        }

    }

    @Override
    public boolean createStudyCheckJob(Vector<StudyCheckJobAttribute> jobs) throws RemoteException {
        try {
            return getRemoteWPI().createStudyCheckJob(jobs);
        }
        catch (Exception e) {
            throw new RemoteException("Error triggering study status update", e);
        }

    }

    @Override
    public DVDAccessor[] getArchiveDevices() throws RemoteException {
        try {
            return getRemoteWPI().getArchiveDevices();
        }
        catch (Exception e) {
            throw new RemoteException("Unable to resolve ArchiveDevices.", e);
        }
    }

    @Override
    public Vector<DicomNodePingResultEntry> testDicomNodes(ConfigurationElement nodeConfig) throws RemoteException {
        try {
            return getRemoteWPI().testDicomNodes(nodeConfig);
        }
        catch (Exception e) {
            throw new RemoteException("Unable to test DicomNode.", e);
        }
    }

    @Override
    public Vector<String> getServerRuntimeHosts() throws RemoteException {
        try {
            return getRemoteWPI().getServerRuntimeHosts();
        }
        catch (Exception e) {
            throw new RemoteException("Unable to get runtime hosts.", e);
        }
    }

    @Override
    public int resetServerRuntimeData(String host) throws RemoteException {
        try {
            return getRemoteWPI().resetServerRuntimeData(host);
        }
        catch (Exception e) {
            throw new RemoteException("Unable to reset runtime data for host: " + host, e);
        }
    }

    @Override
    public String getStudyStatus(String studyInstanceUID) throws RemoteException {
        try {
            return getRemoteWPI().getStudyStatus(studyInstanceUID);
        }
        catch (Exception e) {
            throw new RemoteException("Unable to resolve online status for study: " + studyInstanceUID, e);
        }
    }

    @Override
    public SerializableDiscInfo getDiscInfo(DVDAccessor accessor) throws RemoteException {
        try {
            return getRemoteWPI().getDiscInfo(accessor);
        }
        catch (Exception e) {
            throw new RemoteException("Unable to resolve disc information from drive: " + accessor.toString(), e);
        }
    }

    @Override
    public String getLocalServerPath() throws RemoteException {
        try {
            return getRemoteWPI().getLocalServerPath();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting local server path.", e);
        }
    }

    @Override
    public SystemInformationData getSystemInformation() throws RemoteException {
        try {
            return getRemoteWPI().getSystemInformation();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting system information.", e);
        }
    }

    @Override
    public void setSystemInformation(SystemInformationData data, String loginName) throws RemoteException {
        try {
            getRemoteWPI().setSystemInformation(data, loginName);
        }
        catch (Exception e) {
            throw new RemoteException("Error setting system information.", e);
        }
    }

    @Override
    public Vector<DeleteHistoryItem> queryDeleteHistory(Vector<SQLValueField> queryValues, Vector<SQLSortValue> orderBy, int offset, int maxRows) throws RemoteException {
        try {
            return getRemoteWPI().queryDeleteHistory(queryValues, orderBy, offset, maxRows);
        }
        catch (Exception e) {
            throw new RemoteException("Error querying delete history.", e);
        }
    }

    @Override
    public List<JobProcessorDescription> getStudyCheckJobServices() throws RemoteException {
        try {
            return getRemoteWPI().getStudyCheckJobServices();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting study check services.", e);
        }
    }

    @Override
    public List<String> getStudyCheckActions() throws RemoteException {
        try {
            return getRemoteWPI().getStudyCheckActions();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting study check actions.", e);
        }
    }

    @Override
    public List<String> getStudyCheckChecks() throws RemoteException {
        try {
            return getRemoteWPI().getStudyCheckChecks();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting study check checks.", e);
        }

    }

    @Override
    public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle handle, String serviceName) throws RemoteException {
        try {
            return getRemoteWPI().getCurrentStoreConnections(handle, serviceName);
        }
        catch (Exception e) {
            throw new RemoteException("Failed getting connections for DicomStorageSCPService \"" + serviceName + "\"", e);
        }
    }

    @Override
    public boolean isUseStoragePool() throws RemoteException {
        try {
            return getRemoteWPI().isUseStoragePool();
        }
        catch (Exception e) {
            throw new RemoteException("Error in isUseStoragePool.", e);
        }
    }

    @Override
    public Map<String, String> getDynamicTablesMap() throws RemoteException {
        try {
            return getRemoteWPI().getDynamicTablesMap();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting dynamic table information.", e);
        }
    }

    @Override
    public List<String> getDynamicTableFieldNames(String tableName) throws RemoteException {
        try {
            return getRemoteWPI().getDynamicTableFieldNames(tableName);
        }
        catch (Exception e) {
            throw new RemoteException("Error getting dynamic table information.", e);
        }
    }

    @Override
    public JiveMessage handleMessage(User user, JiveMessage message) throws RemoteException {
        try {
            return getRemoteWPI().handleMessage(user, message);
        }
        catch (Exception e) {
            throw new RemoteException("Error handling message.", e);
        }
    }

    @Override
    public long[] getMemoryParameters() throws RemoteException {
        try {
            return getRemoteWPI().getMemoryParameters();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting memory parameters.", e);
        }
    }

    @Override
    public void runGC() throws RemoteException {
        try {
            getRemoteWPI().runGC();
        }
        catch (Exception e) {
            throw new RemoteException("Error running garbage collector.", e);
        }
    }

    @Override
    public boolean supportsHeapDump() throws RemoteException {
        try {
            return getRemoteWPI().supportsHeapDump();
        }
        catch (Exception e) {
            throw new RemoteException("Error getting memory parameters.", e);
        }
    }

    @Override
    public void storeHeapDump() throws RemoteException {
        try {
            getRemoteWPI().storeHeapDump();
        }
        catch (Exception e) {
            throw new RemoteException("Error dumping heap.", e);
        }

    }

    @Override
    public List<JiveXJobAttribute> getJobDependencyData(JiveDataID jiveJobDataID, JobProcessorDescription jpd) throws RemoteException {
        try {
            return getRemoteWPI().getJobDependencyData(jiveJobDataID, jpd);
        }
        catch (Exception e) {
            throw new RemoteException("Error while getting JobDependencyData.", e);
        }

    }

    @Override
    public String getClientBackupRootFolder() throws RemoteException {
        try {
            return getRemoteWPI().getClientBackupRootFolder();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }

    }

    @Override
    public boolean hasMinimumOneFileModifiedDaysAgo() throws RemoteException {
        try {
            return getRemoteWPI().hasMinimumOneFileModifiedDaysAgo();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }

    }

    @Override
    public boolean deleteFilesModifiedDaysAgo() throws RemoteException {
        try {
            return getRemoteWPI().deleteFilesModifiedDaysAgo();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public boolean storeConfigurationOnServer(ConsoleInformationContainer container) throws RemoteException {
        try {
            return getRemoteWPI().storeConfigurationOnServer(container);
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }

    }

    @Override
    public ConfigurationElement getSSLConfiguration() throws RemoteException {
        try {
            return getRemoteWPI().getSSLConfiguration();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public void checkSCPServiceForInvalidIOCMConfiguration() throws RemoteException {
        try {
            getRemoteWPI().checkSCPServiceForInvalidIOCMConfiguration();
        }
        catch (Exception e) {
            throw new RemoteException(e.toString(), e);
        }

    }

    @Override
    public boolean isIOCMChangeEnabled() throws RemoteException, TranslationException {
        // Taking the proxy into a local variable first means a lookup failure surfaces before the
        // remote method is invoked.
        WorkstationProfileInterface wpi = getRemoteWPI();
        return wpi.isIOCMChangeEnabled();
    }

    @Override
    public void setIOCMChangeEnabled(boolean enabled, String userLogin) throws RemoteException, TranslationException {
        WorkstationProfileInterface wpi = getRemoteWPI();
        wpi.setIOCMChangeEnabled(enabled, userLogin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void storeSSLConfigurations(List<ConfigurationElement> sslconfigs, String changeUser, String changeHost) throws RemoteException, ConfigurationException {
        WorkstationProfileInterface wpi = getRemoteWPI();
        wpi.storeSSLConfigurations(sslconfigs, changeUser, changeHost);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isKeystoreOrTruststorePathValid(String path) throws RemoteException {
        WorkstationProfileInterface wpi = getRemoteWPI();
        return wpi.isKeystoreOrTruststorePathValid(path);
    }
}
