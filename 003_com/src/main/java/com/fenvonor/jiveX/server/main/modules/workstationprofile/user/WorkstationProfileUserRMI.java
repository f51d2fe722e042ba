/*
 * Client-side proxy that exposes the workstation profile interface locally and forwards every call
 * to a remote object found through RMI. A RemoteServiceUserRMI holds the registry server and
 * service name and performs the lookup. The stub it returns is cached in remoteWPI on first use
 * and reused by each later call. Each forwarding method passes its arguments through unchanged and
 * returns the remote result as is. Any exception, whether from the lookup or from the remote call,
 * is rethrown as a RemoteException with the original as its cause, so callers deal with one
 * exception type.
 */
package com.fenvonor.jiveX.server.main.modules.workstationprofile.user;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.archiving.io.dvd.accessor.DVDAccessor;
import com.fenvonor.jiveX.archiving.io.starburn.SerializableDiscInfo;
import com.fenvonor.jiveX.database.job.gui.DeleteHistoryItem;
import com.fenvonor.jiveX.database.job.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.processor.studycheck.StudyCheckJobAttribute;
import com.fenvonor.jiveX.server.basic.SystemInformationData;
import com.fenvonor.jiveX.server.main.clientList.CSClientList;
import com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileHandle;
import com.fenvonor.jiveX.server.main.modules.workstationprofile.WorkstationProfileInterface;
import com.fenvonor.jiveX.server.main.pingtool.DicomNodePingResultEntry;
import com.fenvonor.jiveX.services.dicom.DicomStorageSCPConnectionInfo;
import com.fenvonor.jiveX.usermanager.User;
import com.fenvonor.rmi.RMIException;
import com.fenvonor.rmi.RemoteServiceUserRMI;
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
 * Connection settings must be in place before the first forwarded call, because that call triggers
 * the lookup through getRemoteWPI(). After destructor() the object holds no stub and uses the
 * default service name.
 */
public class WorkstationProfileUserRMI implements WorkstationProfileInterface
{
   /**
    * Owned by this proxy and created once per instance; it holds the registry server and service
    * name and looks up the remote reference on request.
    */
   private final RemoteServiceUserRMI remoteService;
   /**
    * Cached stub, null until the first forwarded call or after destructor(). Every forwarding
    * method reads it through getRemoteWPI(), never directly, so the lazy lookup always runs first.
    */
   private WorkstationProfileInterface remoteWPI;
   
   
   /**
    * Set by the constructors and cleared by destructor(); read back only through isEnabled().
    */
   private boolean enabled;
   
   /**
    * setRMIRegistryName runs before setRemoteServer, and a null registry name falls back to the
    * default service name. No lookup happens here, so an unreachable server shows up only on the
    * first forwarded call.
    */
   public WorkstationProfileUserRMI(String remoteServer, String RMIRegistryName, boolean enabled)
      throws RMIException
   {
      remoteService = new RemoteServiceUserRMI();
      remoteWPI     = null;
      
      setEnabled(enabled);
      setRMIRegistryName(RMIRegistryName);
      setRemoteServer(remoteServer);
   }
   
   /**
    * Uses the default service name and starts enabled.
    */
   public WorkstationProfileUserRMI(String remoteServer)
         throws RMIException
   {
      this(remoteServer, null, true);
   }
   
   /**
    * Passes null as the registry server into setRemoteServer, so any default host comes from
    * RemoteServiceUserRMI.
    */
   public WorkstationProfileUserRMI()
         throws RMIException
   {
      this(null, null, true);
   }
   
   /**
    * Clears both caches: flushRemoteReference() empties the one inside remoteService, and
    * remoteWPI = null empties this class's copy. Without the last line the old stub would still be
    * handed out by getRemoteWPI(). setRMIRegistryName(null) resets the name to the default rather
    * than leaving it null.
    */
   public void destructor() throws RMIException
   {
      setEnabled(false);
      setRemoteServer(null);
      setRMIRegistryName(null);
      remoteService.flushRemoteReference();   
      remoteWPI = null;
   }
   
   public boolean isEnabled()
   {
      return enabled;
   }
   
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }
   
   public String getRMIRegistryName()
   {
      return (remoteService.getServiceName());
   }
   
   /**
    * A null argument is replaced by the default name, so the service name passed to remoteService
    * is never null.
    */
   public void setRMIRegistryName(String RMIRegistryName) 
      throws RMIException
   {
      remoteService.setServiceName((RMIRegistryName != null) ? RMIRegistryName : 
         "RemoteWorkstationProfileInterface");
   }
   
   public String getRemoteServer() 
   {
      return (remoteService.getRegistryServer());
   }
   
   /**
    * Changing the server does not clear remoteWPI. A stub fetched earlier keeps being used until
    * destructor() runs or getRemoteWPI(true) forces a fresh lookup.
    */
   public void setRemoteServer(String server)
      throws RMIException
   {
      remoteService.setRegistryServer(server);
   }

   /**
    * Typical forwarding method: it resolves the stub, calls the same method remotely and returns
    * its result. The catch also covers an RMIException from the lookup inside getRemoteWPI().
    */
   @Override
   public WorkstationProfileHandle getWorkStationProfileHandle(String workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getWorkStationProfileHandle(workstationIP);
      }
      catch(Exception ex)
      {
         // The message is ex.toString(), so it keeps the original exception class name. Passing ex
         // as the cause keeps the remote stack trace available to the caller.
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * The profile value comes back as a plain Object; the caller must cast it according to the name
    * it asked for.
    */
   @Override
   public Object getProfileObject(WorkstationProfileHandle workstationIP, String name) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getProfileObject(workstationIP, name);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public void setProfileObject(WorkstationProfileHandle workstationIP, String name, Object value) throws RemoteException
   {
      try
      {
         getRemoteWPI().setProfileObject(workstationIP, name, value);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * The Hashtable arrives as the remote side built it. Its keys and values are not inspected or
    * changed here.
    */
   @Override
   public Hashtable getOfflineDirFreeDiskSpace(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getOfflineDirFreeDiskSpace(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public Hashtable getOfflineDirDiskSize(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getOfflineDirDiskSize(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * Convenience form used by every forwarding method: it reuses the cached stub whenever one
    * exists.
    */
   protected WorkstationProfileInterface getRemoteWPI() throws RMIException
   {
      return getRemoteWPI(false);
   }
   
   /**
    * The lookup runs only when no stub is cached or forceReGet is true. For example, the first
    * call on a new instance looks up and stores the stub, and a second call returns the same stub
    * without another lookup. A failed remote call does not clear the cache, so a subclass must
    * pass true to replace a broken stub.
    */
   protected WorkstationProfileInterface getRemoteWPI(boolean forceReGet) throws RMIException
   {
      if(remoteWPI == null || forceReGet)
         remoteWPI = (WorkstationProfileInterface)remoteService.getRemoteReference();
      return remoteWPI;
   }

   @Override
   public long getDBDiskSize(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getDBDiskSize(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public long getDBFolderSize(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getDBFolderSize(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public long getDBFreeDiskSpace(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getDBFreeDiskSpace(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * range_backward and values_requested are forwarded unchanged. Any range checking happens on
    * the remote side, not here.
    */
   @Override
   public Vector getServerRuntimeData(WorkstationProfileHandle workstationID, String IP, int range_backward, int values_requested) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getServerRuntimeData(workstationID, IP, range_backward, values_requested);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }
   
   @Override
   public long getCSUptime(WorkstationProfileHandle workstationID) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getCSUptime(workstationID);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public int getCurrentStoreConnectionCount(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getCurrentStoreConnectionCount(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getCurrentStoreConnections(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * The two-dimensional array is returned exactly as received; its layout is defined by the
    * remote implementation.
    */
   @Override
   public int[][] getCurrentClientCount(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getCurrentClientCount(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public CSClientList getCurrentClientList(WorkstationProfileHandle workstationIP) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getCurrentClientList(workstationIP);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public boolean isReportWorkflowEnabled() throws RemoteException
   {
      try
      {
         return getRemoteWPI().isReportWorkflowEnabled();
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * The folder path is checked on the remote machine, not on the local one.
    */
   @Override
   public boolean doesFolderExist(String folder) throws RemoteException
   {
      try
      {
         return getRemoteWPI().doesFolderExist(folder);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * No result comes back. Success is signalled only by the absence of an exception.
    */
   @Override
   public void createFolder(String folder) throws RemoteException
   {
      try
      {
         getRemoteWPI().createFolder(folder);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public long getFolderDriveSize(String folder) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getFolderDriveSize(folder);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public long getFolderDriveFree(String folder) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getFolderDriveFree(folder);
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public VisusVersionString getServerVersion() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getServerVersion();
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public long getServerBuildDate() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getServerBuildDate();
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public String getServerRC() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getServerRC();
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   @Override
   public String getServerHWID() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getServerHWID();
      }
      catch(Exception ex)
      {
         throw new RemoteException(ex.toString(), ex);
      }
   }

   /**
    * From here on, failures are wrapped with a fixed message instead of ex.toString(). The
    * original exception is still kept as the cause.
    */
   @Override
   public boolean triggerStudyStatusUpdate(String studyID, boolean checkEveryInstance, boolean checkDicomObjects) throws RemoteException
   {
      try
      {
         return getRemoteWPI().triggerStudyStatusUpdate(studyID, checkEveryInstance, checkDicomObjects);
      }
      catch(Exception ex)
      {
         // This message is shared by the three createStudyCheckJob(s) methods below, so the cause
         // is what tells the failures apart.
         throw new RemoteException("Error triggering study status update", ex);
      }
   }
   

   /**
    * One of two createStudyCheckJob overloads: this one takes a single study UID, the other a
    * Vector of attributes.
    */
   @Override
   public boolean createStudyCheckJob(String studyUID) throws RemoteException
   {
      try
      {
         return getRemoteWPI().createStudyCheckJob(studyUID);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error triggering study status update", ex);
      }
   }


   /**
    * Plural form, separate from the Vector overload of createStudyCheckJob below. Both forward the
    * same Vector type to different remote methods.
    */
   @Override
   public boolean createStudyCheckJobs(Vector<StudyCheckJobAttribute> attr) throws RemoteException
   {
      try
      {
         return getRemoteWPI().createStudyCheckJobs(attr);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error triggering study status update", ex);
      }
   }

   /**
    * Same argument type as createStudyCheckJobs, but calls the singular remote method.
    */
   @Override
   public boolean createStudyCheckJob(Vector<StudyCheckJobAttribute> attr) throws RemoteException
   {
      try
      {
         return getRemoteWPI().createStudyCheckJob(attr);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error triggering study status update", ex);
      }
   }
   

   /**
    * The DVDAccessor array comes back over RMI. It can then be passed to getDiscInfo to query one
    * drive.
    */
   @Override
   public DVDAccessor[] getArchiveDevices() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getArchiveDevices();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Unable to resolve ArchiveDevices.", ex);
      }
   }

   @Override
   public Vector<DicomNodePingResultEntry> testDicomNodes(ConfigurationElement ce) throws RemoteException
   {
      try
      {
         return getRemoteWPI().testDicomNodes(ce);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Unable to test DicomNode.", ex);
      }
   }

   @Override
   public Vector getServerRuntimeHosts() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getServerRuntimeHosts();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Unable to get runtime hosts.", ex);
      }
   }

   @Override
   public int resetServerRuntimeData(String host) throws RemoteException
   {
      try
      {
         return getRemoteWPI().resetServerRuntimeData(host);
      }
      catch(Exception ex)
      {
         // The host string is added to the message, so the caller can see which host's reset
         // failed.
         throw new RemoteException("Unable to reset runtime data for host: " + host, ex);
      }
   }

   @Override
   public String getStudyStatus(String studyInstanceUID) throws RemoteException 
   {
      try
      {
         return getRemoteWPI().getStudyStatus(studyInstanceUID);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Unable to resolve online status for study: " + studyInstanceUID, ex);
      }
   }

   /**
    * The drive's toString() is part of the failure message, so the argument is used again when the
    * remote call fails.
    */
   @Override
   public SerializableDiscInfo getDiscInfo(DVDAccessor eject_dvd) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getDiscInfo(eject_dvd);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Unable to resolve disc information from drive: " + eject_dvd.toString(), ex);
      }
   }

   @Override
   public HashSet<String> getXDSTargets() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getXDSTargets();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting XDS targets.", ex);
      }
   }
   
   @Override
   public Vector<JobProcessorDescription> getXDSRegistrationServices() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getXDSRegistrationServices();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting list of XDSRegistrationJobServices.", ex);
      }
   }

   @Override
   public String getLocalServerPath() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getLocalServerPath();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting local server path.", ex);
      }
   }

   @Override
   public SystemInformationData getSystemInformation() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getSystemInformation();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting system information.", ex);
      }
   }

   /**
    * adminName is forwarded together with the data. How it is used is up to the remote side.
    */
   @Override
   public void setSystemInformation(SystemInformationData sid, String adminName) throws RemoteException
   {
      try
      {
         getRemoteWPI().setSystemInformation(sid, adminName);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error setting system information.", ex);
      }
   }
   
   /**
    * offset and range are passed through for paging, together with the filter fields and sort
    * order.
    */
   @Override
   public Vector<DeleteHistoryItem> queryDeleteHistory(Vector<SQLValueField> query, Vector<SQLSortValue> sort, int offset, int range) throws RemoteException
   {
      try
      {
         return getRemoteWPI().queryDeleteHistory(query, sort, offset, range);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error querying delete history.", ex);
      }
   }

   @Override
   public List<JobProcessorDescription> getStudyCheckJobServices() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getStudyCheckJobServices();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting study check services.", ex);
      }
   }

   @Override
   public List<String> getStudyCheckActions() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getStudyCheckActions();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting study check actions.", ex);
      }
   }

   @Override
   public List<String> getStudyCheckChecks() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getStudyCheckChecks();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting study check checks.", ex);
      }
   }

   /**
    * Overload of getCurrentStoreConnections limited to one named storage service. The name is put
    * in quotes in the error message.
    */
   @Override
   public Vector<DicomStorageSCPConnectionInfo> getCurrentStoreConnections(WorkstationProfileHandle workstationIP, String DicomStorageSCPServiceName) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getCurrentStoreConnections(workstationIP, DicomStorageSCPServiceName);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Failed getting connections for DicomStorageSCPService \"" + DicomStorageSCPServiceName + "\"", ex);
      }
   }

   @Override
   public boolean isUseStoragePool() throws RemoteException
   {
      try
      {
         return getRemoteWPI().isUseStoragePool();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error in isUseStoragePool.", ex);
      }
   }

   @Override
   public Map<String, String> getDynamicTablesMap() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getDynamicTablesMap();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting dynamic table information.", ex);
      }
   }

   @Override
   public List<String> getDynamicTableFieldNames(String tablename) throws RemoteException
   {
      try
      {
         return getRemoteWPI().getDynamicTableFieldNames(tablename);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting dynamic table information.", ex);
      }
   }

   /**
    * Both the user and the message are forwarded unchanged, and the remote reply is returned as a
    * new JiveMessage.
    */
   @Override
   public JiveMessage handleMessage(User user, JiveMessage jm) throws RemoteException
   {
      try
      {
         return getRemoteWPI().handleMessage(user, jm);
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error handling message.", ex);
      }
   }

   @Override
   public long[] getMemoryParameters() throws RemoteException
   {
      try
      {
         return getRemoteWPI().getMemoryParameters();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting memory parameters.", ex);
      }
   }

   /**
    * Calls runGC on the remote reference. Nothing is collected in the local JVM.
    */
   @Override
   public void runGC() throws RemoteException
   {
      try
      {
         getRemoteWPI().runGC();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error running garbage collector.", ex);
      }
   }

   /**
    * The message repeats the one from getMemoryParameters, so only the cause shows which of the
    * two calls failed.
    */
   @Override
   public boolean supportsHeapDump() throws RemoteException
   {
      try
      {
         return getRemoteWPI().supportsHeapDump();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error getting memory parameters.", ex);
      }
   }

   /**
    * Calls storeHeapDump on the remote reference and returns nothing. A failure is reported only
    * as a RemoteException.
    */
   @Override
   public void storeHeapDump() throws RemoteException
   {
      try
      {
         getRemoteWPI().storeHeapDump();
      }
      catch(Exception ex)
      {
         throw new RemoteException("Error dumping heap.", ex);
      }
   }
}
