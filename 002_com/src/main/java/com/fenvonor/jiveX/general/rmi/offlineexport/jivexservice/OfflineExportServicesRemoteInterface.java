/*
 * Main remote service the archiving server exposes to clients; extending
 * MediumInformationRemoteInterface puts the medium and disk queries on the same stub. Most calls
 * take a JobProcessorDescription that selects which burner or processor the server acts for. A
 * second group works without one: archive-flag date and count statistics, the last archive
 * reference, the export handlers and the consistency report. A client pings, registers with an RMI
 * registry port and later unregisters. The remaining calls return configuration, status or dates
 * read on the server. Arguments such as File, Properties, Locale and Date are serializable and
 * reach the server as copies.
 */
package com.fenvonor.jiveX.general.rmi.offlineexport.jivexservice;

import com.fenvonor.jiveX.general.data.archiving.ArchiveDevice;
import com.fenvonor.jiveX.general.data.archiving.io.pathwriter.JiveXEssentialFoldersInterface;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.job.offlineexport.OfflineExportJobAttribute;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * This interface provides methods to access primary services.
 */
public interface OfflineExportServicesRemoteInterface extends Remote, MediumInformationRemoteInterface {
    public void ping() throws RemoteException;

    /**
     * The port is the only argument, and unregister takes none, so pairing the two calls is left
     * to the implementation rather than to anything passed here.
     */
    public void register(int rmiRegistryPort) throws RemoteException;

    void unregister() throws RemoteException;

    /**
     * Get all ArchiveDevices retrieved from the backend.
     *
     * @param jpd the job description look up the correct burner
     * @return the list of devices sent by the backend
     * @throws RemoteException
     */
    List<ArchiveDevice> getArchiveDevices(JobProcessorDescription jpd) throws RemoteException;

    /**
     * Retrieve the status of the service as String.
     *
     * @param jpd
     * @return the status of the service as String
     * @throws RemoteException
     */
    String getServiceStatus(JobProcessorDescription jpd) throws RemoteException;

    /**
     * Selects descriptions by a client-server ID string instead of a description, so a caller can
     * use it before holding any description.
     */
    public List<JobProcessorDescription> getLocalJobProcessorDescriptions(String jiveXClientServerID) throws RemoteException;

    boolean clearAll(JobProcessorDescription jpd, String deviceID) throws RemoteException;

    public boolean isRunning(JobProcessorDescription jpd) throws RemoteException;

    /**
     * The job attribute arrives on the server as a copy, and changes made to it there do not reach
     * the caller's object; only the boolean result comes back.
     */
    public boolean checkArchiveStatus(JobProcessorDescription jdp, OfflineExportJobAttribute jobAttribute) throws RemoteException;

    public void finallyJob(JobProcessorDescription descrition, OfflineExportJobAttribute job) throws RemoteException;

    String getAutoRunEnd(JobProcessorDescription jpd) throws RemoteException;

    String getAutoRunStart(JobProcessorDescription jpd) throws RemoteException;

    boolean isAutoStartOfflineExportService(JobProcessorDescription jpd) throws RemoteException;

    int getEndHour(JobProcessorDescription jpd) throws RemoteException;

    int getStartHour(JobProcessorDescription jpd) throws RemoteException;

    void setLastFinishedJob(JobProcessorDescription jpd, String deviceID) throws RemoteException;

    public File getReportDir(JobProcessorDescription jpd) throws RemoteException;

    boolean isCreateCopy(JobProcessorDescription jpd) throws RemoteException;

    boolean isWritingLibraryAllocated(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * Has no description argument, so the answer covers the server as a whole rather than one
     * burner.
     */
    boolean isArchiveActionRunnning() throws RemoteException;

    String getLastArchiveReference() throws RemoteException;

    boolean hasRobotFiles(JobProcessorDescription jpd) throws RemoteException;

    void handleImageReportExport(OfflineExportJobAttribute job) throws RemoteException;

    void handleArchiveExport(Properties properties) throws RemoteException;

    /**
     * These date queries filter by plain strings (a medium value, an archive flag or a status),
     * and the accepted values are defined by the server implementation.
     */
    Date getOldestSeriesDateFromMedium(String value) throws RemoteException;

    Date getOldestNotArchivedSeriesDate() throws RemoteException;

    Date getOldestSeriesDateWhereArchiveFlagIs(String flag) throws RemoteException;

    /**
     * Returns counts keyed by string for the given field name and archive flag type.
     */
    Map<String, Integer> getNumberOfEntriesWithArchiveFlag(String fieldName, String archiveFlagType) throws RemoteException;

    Date getLastArchiveTransmissionDate() throws RemoteException;

    Date getOldestSeriesReceiveDateWhereArchiveFlagIs(String flag) throws RemoteException;

    Date getLatestSeriesReceiveDateWhereArchiveFlagIs(String flag) throws RemoteException;

    Date getOldestSeriesReceiveDateWhereStatusIs(String flag) throws RemoteException;

    Date getLatestSeriesReceiveDateWhereStatusIs(String flag) throws RemoteException;

    void updateJob(OfflineExportJobAttribute job) throws RemoteException;

    void abortWritingProcess(JobProcessorDescription jobProcessorDescription) throws RemoteException;

    /**
     * Report group: this tells whether the feature exists. runArchiveConsistencyReport takes a
     * Locale and returns nothing, so its results are read through the three getters that follow
     * it.
     */
    boolean hasArchiveConsistencyService() throws RemoteException;

    void runArchiveConsistencyReport(Locale locale) throws RemoteException;

    boolean hasArchiveConsistencyReportErrors() throws RemoteException;

    String getArchiveConsistencyReport() throws RemoteException;

    String getArchiveConsistencyReportErrorMessage() throws RemoteException;

    /**
     * The returned object crosses RMI, so it reaches the caller either as a copy or as a remote
     * stub, depending on its type.
     */
    JiveXEssentialFoldersInterface getJiveXEssentialFolders() throws RemoteException;
}
