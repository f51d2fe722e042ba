/*
 * Forwards every JobTransactionInterface call to a remote job-transaction service found through a
 * RemoteServiceUserRMI, which keeps the registry server, port, service name and cached remote
 * reference. Each public operation first calls getRemoteJobTransaction, which probes the cached
 * reference and fetches it again once if the probe fails. It then passes its arguments on
 * unchanged, except for job processor descriptions. Those go through adjustForwardJPD, which swaps
 * a blank server for the registry server on a clone, but only when adjustUnknownServerJPD is set.
 * destructor applies the constructor's setters with null values and drops the cached reference.
 */
package com.fenvonor.jiveX.general.rmi.jobtransaction.user;

import com.fenvonor.jiveX.general.data.DeleteHistoryItem;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobPersitentException;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.sql.SQLValueField;
import com.fenvonor.jiveX.general.rmi.jobtransaction.JiveXJobQueryResult;
import com.fenvonor.jiveX.general.rmi.jobtransaction.JobTransactionInterface;
import com.fenvonor.jiveX.general.rmi.jobtransaction.JobUpdateProgressListener;
import com.fenvonor.rmi.RMIException;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * UserRMI implementation of the {@link JobTransactionInterface}. The UserRMI
 * implementation is used for introducing usage specific adaptations to the
 * communication behaviour of jobs.
 * </p>
 */
public class JobTransactionUserRMI implements JobTransactionInterface {

	/**
	 * Set by the constructors and by destructor, and written into the toString output.
	 */
	private boolean enabled;

	/**
	 * Owns all connection state: the registry server, port and service name accessors delegate to
	 * it, and getRemoteJobTransaction returns its cached reference.
	 */
	private final RemoteServiceUserRMI _remoteService = new RemoteServiceUserRMI();

	/**
	 * Defaults to false, so descriptions are forwarded exactly as given until
	 * setAdjustUnknownServerJPD(true) is called.
	 */
	private boolean adjustUnknownServerJPD = false;

	/**
	 * Constructor of a UserRMI implementation of the
	 * {@link JobTransactionInterface}.
	 *
	 * @param registryServer
	 *            to connect to.
	 * @param RMIRegistryName
	 *            to connect to. Setting this to <code>null</code> uses the
	 *            default name.
	 * @param enabled
	 * @throws RMIException
	 */
	public JobTransactionUserRMI(
			String registryServer,
			String RMIRegistryName,
			boolean enabled) throws RMIException {
		// The service name is set before the server; a null name is mapped to the default service
		// name in setRMIRegistryName.
		setEnabled(enabled);
		setRMIRegistryName(RMIRegistryName);
		setRegistryServer(registryServer);
	}

	/**
	 * Constructor of a UserRMI implementation, registry name given is
	 * default
	 * name.
	 *
	 * @param argRegistryServer
	 *            to connect to.
	 * @throws RMIException
	 */
	public JobTransactionUserRMI(String argRegistryServer) throws RMIException {
		// A null name selects "JobTransactionProviderRMI", and the instance starts enabled.
		this(argRegistryServer, null, true);
	}

	/**
	 * Constructor of the default UserRMI implementation that will enable job
	 * transactions for remote systems.
	 *
	 * @throws RMIException
	 */
	public JobTransactionUserRMI() throws RMIException {
		// The null registry server is handed to the remote service as is; what it means is decided
		// there.
		this(null, null, true);
	}

	/**
	 * Applies the constructor's setters in a different order and with null values. Because
	 * setRMIRegistryName maps null to the default, the service name ends as
	 * "JobTransactionProviderRMI", not null. Flushing the cached reference makes the next
	 * forwarded call fetch a fresh one.
	 */
	public void destructor() throws RMIException {
		setEnabled(false);
		setRegistryServer(null);
		setRMIRegistryName(null);
		this._remoteService.flushRemoteReference();
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getRMIRegistryName() {
		return this._remoteService.getServiceName();
	}

	/**
	 * Mapping null to the default means that passing null restores the default name rather than
	 * clearing it.
	 */
	public void setRMIRegistryName(String RMIRegistryName) throws RMIException {
		this._remoteService
				.setServiceName(RMIRegistryName != null ? RMIRegistryName
						: "JobTransactionProviderRMI");
	}

	public String getRegistryServer() {
		return this._remoteService.getRegistryServer();
	}

	public void setRegistryServer(String server) throws RMIException {
		this._remoteService.setRegistryServer(server);
	}

	public int getRegistryPort() {
		return this._remoteService.getRegistryPort();
	}

	/**
	 * The port has no constructor parameter, so it keeps whatever value the remote service holds
	 * until it is set here.
	 */
	public void setRegistryPort(int registryPort) throws RMIException {
		this._remoteService.setRegistryPort(registryPort);
	}

	/**
	 * Like the other queries, this fetches (and possibly refreshes) the remote reference, then
	 * forwards with the description passed through adjustForwardJPD. With the flag off, that is
	 * the caller's own object.
	 */
	public Collection<JiveXJobAttribute> getJobAttributes(
			Collection<JiveDataID> jiveDataIDCollection,
			JobProcessorDescription jp_address) throws RemoteException {
		return getRemoteJobTransaction().getJobAttributes(jiveDataIDCollection,
				adjustForwardJPD(jp_address));
	}

	public Collection<JiveDataID> getJobDataIDs(
			JobProcessorDescription jp_address) throws RemoteException {
		return getRemoteJobTransaction().getJobDataIDs(
				adjustForwardJPD(jp_address));
	}

	public Collection<JobProcessorDescription> getJobProcessorDescriptions(
			JobProcessorDescription example_object) throws RemoteException {
		return getRemoteJobTransaction().getJobProcessorDescriptions(
				adjustForwardJPD(example_object));
	}

	public Object getJobProcessorConfigObject(
			JobProcessorDescription jp_address, String object_key)
			throws RemoteException {
		return getRemoteJobTransaction().getJobProcessorConfigObject(
				adjustForwardJPD(jp_address), object_key);
	}

	public JiveXJobQueryResult queryJobAttributes(
			JobProcessorDescription jp_address, Vector<SQLValueField> query,
			List<String> sortedBy, boolean ascending, int offset, int maxRows,
			boolean skipCountQuery) throws JiveXJobPersitentException,
			RemoteException {
		return getRemoteJobTransaction().queryJobAttributes(
				adjustForwardJPD(jp_address), query, sortedBy, ascending,
				offset, maxRows, skipCountQuery);
	}

	public Map<String, Integer> getJobStatusCountMap(
			JobProcessorDescription jp_address) throws RemoteException {
		return getRemoteJobTransaction().getJobStatusCountMap(
				adjustForwardJPD(jp_address));
	}

	public int getJobCount(JobProcessorDescription jp_address)
			throws RemoteException {
		return getRemoteJobTransaction()
				.getJobCount(adjustForwardJPD(jp_address));
	}

	public int getJobCount(JobProcessorDescription jp_address,
			String sqlCondition) throws RemoteException {
		return getRemoteJobTransaction().getJobCount(
				adjustForwardJPD(jp_address), sqlCondition);
	}

	/**
	 * Attribute inserts and updates have no separate description argument, so nothing is adjusted
	 * and the attributes go to the remote side exactly as given.
	 */
	public void insert(Collection<JiveXJobAttribute> jobAttributesCollection)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().insert(jobAttributesCollection);
	}

	public void insert(JiveXJobAttribute jiveXJobAttribute)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().insert(jiveXJobAttribute);
	}

	public void update(Collection<JiveXJobAttribute> jobAttributesCollection)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().update(jobAttributesCollection);
	}

	public void updateWithoutForwarding(
			Collection<JiveXJobAttribute> jobAttributesCollection)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().updateWithoutForwarding(
				jobAttributesCollection);
	}

	public void update(JiveXJobAttribute jiveXJobAttribute)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().update(jiveXJobAttribute);
	}

	public void updateWithoutForwarding(JiveXJobAttribute jobAttribute)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().updateWithoutForwarding(jobAttribute);
	}

	/**
	 * Each delete overload adjusts only the description; the IDs and any DeleteHistoryItem are
	 * forwarded untouched.
	 */
	public void delete(Collection<JiveDataID> jiveDataIDCollection,
			JobProcessorDescription jdp_address)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().delete(jiveDataIDCollection,
				adjustForwardJPD(jdp_address));
	}

	public void deleteWithoutForwarding(JiveDataID jiveDataID,
			JobProcessorDescription jdp_address, DeleteHistoryItem dhi)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().deleteWithoutForwarding(jiveDataID,
				adjustForwardJPD(jdp_address),
				dhi);
	}

	public void delete(JiveDataID jiveDataID,
			JobProcessorDescription jdp_address)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction()
				.delete(jiveDataID, adjustForwardJPD(jdp_address));
	}

	/**
	 * Behaves like the other delete overloads; the reference is held in a local variable only for
	 * the single forwarded call.
	 */
	public void delete(Collection<JiveDataID> jiveDataIDCollection,
			JobProcessorDescription jp_address, DeleteHistoryItem dhi)
			throws JiveXJobPersitentException, RemoteException {
		JobTransactionInterface jt = getRemoteJobTransaction();
		jt.delete(jiveDataIDCollection, adjustForwardJPD(jp_address), dhi);
	}

	public void delete(JiveDataID jiveDataID,
			JobProcessorDescription jp_address, DeleteHistoryItem dhi)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().delete(jiveDataID,
				adjustForwardJPD(jp_address), dhi);
	}

	/**
	 * Bulk update by query: the description is adjusted, while the query, the map of new values
	 * and the progress listener are sent as given.
	 */
	public void update(JobProcessorDescription jpd, List<SQLValueField> query,
			Map<String, Object> newAttributeValues,
			JobUpdateProgressListener progressListener)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().update(adjustForwardJPD(jpd), query,
				newAttributeValues, progressListener);
	}

	public void delete(JobProcessorDescription jpd, List<SQLValueField> query,
			DeleteHistoryItem dhi, JobUpdateProgressListener progressListener)
			throws JiveXJobPersitentException, RemoteException {
		getRemoteJobTransaction().delete(adjustForwardJPD(jpd), query, dhi,
				progressListener);
	}

	public List<JiveDataID> queryJobIDs(JobProcessorDescription jp_address,
			List<SQLValueField> query, List<String> sortedBy, boolean ascending)
			throws JiveXJobPersitentException, RemoteException {
		return getRemoteJobTransaction().queryJobIDs(
				adjustForwardJPD(jp_address), query, sortedBy, ascending);
	}

/**
 * Method that creates the remote interface on demand and discards it if it is not accessible any longer.
 * 
 * @return
 * @throws com.fenvonor.rmi.RMIException
 */
	private JobTransactionInterface getRemoteJobTransaction()
			throws RMIException {
		// May be a reference the remote service cached on an earlier call.
		JobTransactionInterface remoteJTI = (JobTransactionInterface)this._remoteService.getRemoteReference();
		// test if we got a proper reference, otherwise create a new reference
		try {
			// Probe call: a full remote query for a processor name that is not meant to exist, so
			// any RemoteException marks the reference as unusable. Every forwarded operation
			// therefore costs this extra round trip.
			remoteJTI.getJobProcessorDescriptions(new JobProcessorDescription("PING_NONEXISTING_NAME", getRegistryServer()));
		} catch (RemoteException e) {
			// Discards the stale reference so that the next getRemoteReference builds a new one.
			// The new reference is not probed, so if it also fails, the error comes from the real
			// forwarded call.
			this._remoteService.flushRemoteReference();
			// try again, try again
			remoteJTI = (JobTransactionInterface)this._remoteService.getRemoteReference();
		}
		return remoteJTI;
	}

	/* replaces an undefined server with the registry server if enabled */
	private JobProcessorDescription adjustForwardJPD(JobProcessorDescription jpd) {
		// Returns the same instance when the flag is off or the server is defined; otherwise it
		// returns a clone whose server is set, so the caller's description is not modified. With
		// the flag on, a null description fails at getServer. Example: a server of "  " trims to
		// empty, so the clone gets getRegistryServer(), which may itself be null after the
		// no-argument constructor.
		if (isAdjustUnknownServerJPD()) {
			if (!isDefined(jpd.getServer())) {
				JobProcessorDescription jpd2 = (JobProcessorDescription) jpd
						.clone();
				jpd2.setServer(getRegistryServer());
				return jpd2;
			}
		}
		return jpd;

	}

	/**
	 * Treats null, empty and whitespace-only strings as undefined; "a" and " a " both count as
	 * defined.
	 */
	private static boolean isDefined(String s) {
		return (s != null) && (s.trim().length() > 0);
	}

	/**
	 * Builds a small XML-like block holding the enabled flag and the remote service's own
	 * toString; the initial capacity of 256 is only a sizing hint.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("<JTI-RemoteUser>");
		sb.append("\n\t<enabled>"); sb.append(enabled);sb.append("</enabled>");
		sb.append("\n\t<remoteServiceUser>");sb.append(this._remoteService);sb.append("</remoteServiceUser>");
		sb.append("\n\t</JTI-RemoteUser>");
		return sb.toString();
	}

	/**
	 * @return Returns the adjustUnknownServerJPD.
	 */
	public boolean isAdjustUnknownServerJPD() {
		return adjustUnknownServerJPD;
	}

	/**
	 * @param adjustUnknownServerJPD
	 *            The adjustUnknownServerJPD to set.
	 */
	public void setAdjustUnknownServerJPD(boolean adjustUnknownServerJPD) {
		this.adjustUnknownServerJPD = adjustUnknownServerJPD;
	}

	/**
	 * Single-job lookup: adjusts the description like the queries do and forwards the ID
	 * unchanged.
	 */
	public JiveXJobAttribute getJobAttribute(JobProcessorDescription jpd,
			JiveDataID id) throws RemoteException, JiveXJobPersitentException {
		return getRemoteJobTransaction().getJobAttribute(adjustForwardJPD(jpd),
				id);
	}

}
