package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.configuration2.ConfigurationStore;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.server.dao.CertificateAssignmentDao;
import com.fenvonor.jiveX.server.dao.ExtendedContactDao;
import com.fenvonor.jiveX.server.dao.MailAccountDao;
import com.fenvonor.jiveX.server.dao.MailServerAssignmentDao;
import com.fenvonor.jiveX.server.dao.NetworkCertificateAssignmentDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.LruCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * Network configuration cache.
 * 
 */
class NetworkConfigurationCache implements ConfigurationListener {

	/**
	 * Shared marker stored for ids whose lookup found nothing, so repeated misses are answered
	 * from the cache. It is compared by identity in getServerAssignment and turned back into null
	 * there.
	 */
	public static final DicomMailServerAssignment NO_ASSIGNMENT = new DicomMailServerAssignment();

	private final ConfigurationStore configurationStore;
	private final DicomMailConfigurationImpl configuration;
	private final Logger logger;

	/**
	 * Each cache keeps at most 10 entries, least recently used first out. The maps are
	 * synchronized, but get-then-put in the getters is not atomic, so two threads that miss at
	 * once may both load and the later put wins.
	 */
	private final Map<Long, DicomMailServerAssignment> serverAssignmentCache;
	private final Map<Long, DicomMailNetwork> networkCache;
	private final Map<Long, List<DicomMailNetworkCertificateAssignment>> networkCertificateCache;

	/**
	 * NetworkConfigurationCache constructor, initializes caches.
	 * 
	 * @param configurationStore
	 * @param configuration
	 * @param logger
	 */
	public NetworkConfigurationCache(ConfigurationStore configurationStore, DicomMailConfigurationImpl configuration,
			Logger logger) {
		this.configurationStore = configurationStore;
		this.configuration = configuration;
		this.logger = logger;
		// get caches
		this.serverAssignmentCache = Collections.synchronizedMap(new LruCache<Long, DicomMailServerAssignment>(10));
		this.networkCache = Collections.synchronizedMap(new LruCache<Long, DicomMailNetwork>(10));
		this.networkCertificateCache = Collections.synchronizedMap(new LruCache<Long, List<DicomMailNetworkCertificateAssignment>>(10));
	}

	/**
	 * Clear network cache only if ACCOUNTS_CHANGED_EVENT.
	 */
	@Override
	public void handleEvent(EventObject event) throws DicomMailConfigurationException {
		// Compared by identity with the shared event constant; any other event leaves the caches
		// untouched.
		if (ConfigurationListener.ACCOUNTS_CHANGED_EVENT == event) {
			clearCache();
		}
	}

	//
	// Cache
	//

	/**
	 * Clear the server assignment and network cache.
	 */
	public final void clearCache() {
		logger.debug("Clear network cache");
		// All three caches are cleared together, because networks, their certificates and their
		// server assignments change through the same save and delete paths.
		this.serverAssignmentCache.clear();
		this.networkCache.clear();
		this.networkCertificateCache.clear();

	}

	/**
	 * Cache server assignment.
	 * 
	 * @param id
	 * @param serverAssignment
	 */
	private void cacheServerAssignment(Long id, DicomMailServerAssignment serverAssignment) {
		// A null result is stored as NO_ASSIGNMENT because get() returns null both for "never
		// looked up" and for "looked up, not found".
		if (serverAssignment != null) {
			this.serverAssignmentCache.put(id, serverAssignment);
		}
		else {
			this.serverAssignmentCache.put(id, NO_ASSIGNMENT);
		}
	}

	//
	// Network
	//

	/**
	 * Get network by id.
	 * 
	 * @param networkId
	 * @return network
	 * @throws DicomMailConfigurationException
	 */
	public final DicomMailNetwork getNetwork(long networkId) throws DicomMailConfigurationException {
		// Unlike server assignments, a missing network is not cached, so an unknown id reaches the
		// database on every call.
		DicomMailNetwork network = this.networkCache.get(networkId);
		if (network == null) {
			network = loadNetwork(networkId);
			if (network != null) {
				this.networkCache.put(networkId, network);
			}
		}
		return network;
	}

	/**
	 * Load network by id.
	 * 
	 * @param networkID
	 * @throws DicomMailConfigurationException
	 */
	private DicomMailNetwork loadNetwork(long networkID) throws DicomMailConfigurationException {
		// One session per call, closed in finally even when open() or the DAO call throws.
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			return session.getNetworkDao().getNetworkById(networkID);
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get mail server!", exception);
		}
		finally {
			session.close();
		}
	}

	/**
	 * Get all existent network.
	 * 
	 * @return a list of networks
	 * @throws DicomMailConfigurationException
	 */
	public final List<DicomMailNetwork> getAllNetworks() throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			return session.getNetworkDao().findAllNetworks();
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get mail server!", exception);
		}
		finally {
			session.close();
		}
	}

	/**
	 * Delete network (force part).
	 * After this operation the cache is invalid because of delete of data.
	 * 
	 * @param context
	 * @param networks
	 * @throws DicomMailConfigurationException
	 * @throws DicomMailTranslatableException
	 */
	public void deleteNetworks(String context, Collection<DicomMailNetwork> networks)
			throws DicomMailConfigurationException, DicomMailTranslatableException {
		// Set as soon as one network passes the check, so the cache is cleared even if a later
		// network fails.
		boolean configChanged = false;
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			MailAccountDao accountDao = session.getMailAccountDao();
			ExtendedContactDao networkDao = session.getNetworkDao();
			// check dependencies - only networks that has no accounts can be deleted
			for (DicomMailNetwork network : networks) {
				// If assigned accounts exist then don't delete network
				if (accountDao.findAccountsByNetwork(network.getJiveNetworkID()).isEmpty()) {
					// Dependents go before the network row: certificate assignments first (null
					// means none are kept), then server assignments, then the network itself.
					configChanged = true;
					// delete certificate assignments referencing the network
					saveNetworkCertificates(session, context, network, null);
					// delete server assignments referencing the network
					deleteNetworkById(session, network.getJiveNetworkID());
					// delete network
					networkDao.removeNetwork(network.getJiveNetworkID());
				}
				else {
					// The first network still in use ends the whole loop; the remaining networks
					// are not looked at.
					throw new DicomMailTranslatableException("Can't delete used network entry! " + network.getDisplayName(),
							"ACCOUNT.MESSAGE.DELETE_ERROR_NETWORK_USED");
				}
			}
		}
		catch (DicomMailTranslatableException ex) {
			// if network is used then clear cache
			clearCache();
			throw ex;
		}
		catch (Exception e) {
			clearCache();
			throw new DicomMailConfigurationException("Failed to delete network!", e);
		}
		finally {
			session.close();
		}
		// Only the local caches are cleared here; unlike saveNetwork, no listeners are notified.
		if (configChanged) {
			this.clearCache();
		}
	}

	/**
	 * Delete the server assignments related to the network.
	 * 
	 * @param session
	 * @param networkID
	 * @throws SQLException
	 */
	private void deleteNetworkById(ConfigurationSession session, long networkID) throws SQLException {
		MailServerAssignmentDao serverAssignmentDao = session.getServerAssignmentDao();
		serverAssignmentDao.deleteServerAssignmentsByNetwork(networkID);
	}

	/**
	 * Save user's network entry and its certificate assignments into database.
	 * 
	 * @param source
	 * @param network
	 * @param networkCertificates
	 * @return network
	 * @throws DicomMailConfigurationException
	 */
	public final DicomMailNetwork saveNetwork(String source, DicomMailNetwork network,
			Collection<DicomMailNetworkCertificateAssignment> networkCertificates)
			throws DicomMailConfigurationException {
		// With a null network nothing is opened or saved, no event is fired, and null is returned.
		if (network != null) {
			ConfigurationSession session = this.configurationStore.openSession();
			try {
				session.open();
				ExtendedContactDao networkDao = session.getNetworkDao();
				// The network is saved first, because its getJiveNetworkID() is then stamped onto
				// every certificate assignment.
				networkDao.saveNetwork(network);
				saveNetworkCertificates(session, source, network, networkCertificates);
			}
			catch (Exception e) {
				throw new DicomMailConfigurationException("Failed update network!", e);
			}
			finally {
				session.close();
			}
			// Fired after every successful save, whether or not anything changed; handleEvent in
			// this class answers it by clearing all caches.
			this.configuration.notifyListeners(ACCOUNTS_CHANGED_EVENT);
		}
		return network;
	}

	//
	// Network certificates
	//

	/**
	 * Save network certificate configuration. Old assignments that are not part of the given configuration
	 * are passed to the DAO and their master key state is updated.
	 * 
	 * @param session
	 * @param source context source string
	 * @param network network the certificates are assigned to
	 * @param networkCertificates certificate configuration, may be null or empty
	 * @return true if something changed, false otherwise
	 * @throws SQLException
	 */
	private boolean saveNetworkCertificates(ConfigurationSession session, String source, DicomMailNetwork network,
			Collection<DicomMailNetworkCertificateAssignment> networkCertificates) throws SQLException {
		NetworkCertificateAssignmentDao networkCertificateAssignmentDao = session.getNetworkCertificateAssignmentDao();
		// certificates and their old CA status
		long networkId = network.getJiveNetworkID();
		boolean changed = false;
		// Loaded before any save, so it holds the state before this call. Entries still in it
		// after the first loop are the old assignments that were not resubmitted.
		List<DicomMailNetworkCertificateAssignment> oldAssignments = networkCertificateAssignmentDao.findByNetworkId(networkId);
		if (networkCertificates != null && !networkCertificates.isEmpty()) {
			for (DicomMailNetworkCertificateAssignment networkCertificateAssignment : networkCertificates) {
				// Every given assignment is forced onto this network, whatever id it carried.
				networkCertificateAssignment.setJiveNetworkID(networkId);
				// Only updates are removed from the old list; the removal relies on the
				// assignment's equals().
				removeStaleAssignment(oldAssignments, networkCertificateAssignment);
				// The master key state is recomputed only when the DAO reports that the save
				// changed something.
				if (networkCertificateAssignmentDao.save(networkCertificateAssignment)) {
					updateMasterKeyInfo(session, source, networkCertificateAssignment);
					changed = true;
				}
			}
		}
		// for all old ones that no longer exist with this network
		for (DicomMailNetworkCertificateAssignment networkCertificateAssignment : oldAssignments) {
			// Leftover assignments are refreshed first, so the CA check below sees their current
			// stored state.
			networkCertificateAssignmentDao.refreshAssignment(networkCertificateAssignment);
			if (networkCertificateAssignment.isCaCertificate()) {
				// A leftover CA assignment may have been the certificate's only CA use, so its
				// master key flag must be recomputed.
				updateMasterKeyInfo(session, source, networkCertificateAssignment);
			}
		}
		// Reflects only saves of given assignments, not the handling of leftover ones.
		return changed;
	}

	/**
	 * Update master key information of the certificate of the given network certificate assignment.
	 * 
	 * @param session
	 * @param source
	 * @param networkCertificateAssignment
	 * @throws SQLException
	 */
	private void updateMasterKeyInfo(ConfigurationSession session, String source,
			DicomMailNetworkCertificateAssignment networkCertificateAssignment) throws SQLException {
		int certificateFormat = networkCertificateAssignment.getCertificateFormat();
		String certificateId = networkCertificateAssignment.getCertificateID();
		NetworkCertificateAssignmentDao networkCertificateAssignmentDao = session.getNetworkCertificateAssignmentDao();
		CertificateAssignmentDao pgpCertificateInformationDao = session.getPgpCertificateInformationDao();
		boolean isCaCertificate = false;
		// One timestamp for this update.
		long now = System.currentTimeMillis();
		// check whether the certificate is still a CA certificate in any assignment
		List<DicomMailNetworkCertificateAssignment> certificateAssignments = networkCertificateAssignmentDao.findByCertificate(
				certificateFormat, certificateId);
		// The certificate counts as CA if any of its assignments, in any network, is marked CA.
		for (DicomMailNetworkCertificateAssignment assignment : certificateAssignments) {
			if (assignment.isCaCertificate()) {
				isCaCertificate = true;
			}
		}
		// secondly, update master key status of the certificate
		DicomMailPGPCertificateInformation pgpCertificateInformation = pgpCertificateInformationDao.findByCertificateId(certificateId);
		// if it doesn't exist a new entry is created
		if (pgpCertificateInformation == null && isCaCertificate) {
			pgpCertificateInformation = new DicomMailPGPCertificateInformation();
			pgpCertificateInformation.setCertificateID(certificateId);
			pgpCertificateInformation.setEnabled(true);
			pgpCertificateInformation.setDeleted(false);
		}
		// Written only when the stored flag differs. For example, a record with masterKey true and
		// no CA assignment left is saved with false.
		if (pgpCertificateInformation != null && pgpCertificateInformation.isMasterKey() != isCaCertificate) {
			pgpCertificateInformation.setMasterKey(isCaCertificate);
			pgpCertificateInformation.setLastUpdateDate(now);
			pgpCertificateInformation.setLastUpdateFrom(source);
			// The revision fields are reset on every flag change made here.
			pgpCertificateInformation.setLastUpdateRevisionSystemID("");
			pgpCertificateInformation.setLastUpdateRevisionNumber(0L);
			pgpCertificateInformationDao.saveInformation(pgpCertificateInformation);
		}
	}

	/**
	 * Remove assignment from old assignments only if it is an update.
	 * 
	 * @param oldAssignments
	 * @param newAssignment
	 */
	private void removeStaleAssignment(List<DicomMailNetworkCertificateAssignment> oldAssignments,
			DicomMailNetworkCertificateAssignment newAssignment) {
		// An id of 0 marks an assignment not yet stored, which cannot match an old row.
		if (newAssignment.getJiveDicomMailNetworkCertificateAssignmentID() != 0) {
			oldAssignments.remove(newAssignment);
		}
	}

	/**
	 * Get all server connections for given network.
	 * 
	 * @param networkId
	 * @return servers
	 * @throws DicomMailConfigurationException
	 */
	public final List<DicomMailServerAssignment> getServerLogins(long networkId) throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			MailServerAssignmentDao serverAssignmentDao = session.getServerAssignmentDao();
			return serverAssignmentDao.findByNetworkID(networkId);
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get mail server logins!", exception);
		}
		finally {
			session.close();
		}
	}

	//
	// Access
	//

	/**
	 * Get server for given server assignment id.
	 * 
	 * @param id
	 * @return mail server assignment
	 * @throws DicomMailConfigurationException
	 */
	public final DicomMailServerAssignment getServerAssignment(long id) throws DicomMailConfigurationException {
		DicomMailServerAssignment assignment = this.serverAssignmentCache.get(id);
		// if not found in cache
		if (assignment == null) {
			assignment = loadServerAssignment(id);
		}
		else {
			if (this.logger.debugIsEnabled()) {
				this.logger.debug("Get account login cache hit: " + id);
			}
			// The marker never leaves this method; callers get null for a known miss, the same as
			// for a fresh miss.
			if (assignment == NO_ASSIGNMENT) {
				assignment = null;
			}
		}
		return assignment;
	}

	/**
	 * Get account login.
	 * 
	 * @param id
	 * @return mail server assignment
	 * @throws DicomMailConfigurationException
	 */
	private DicomMailServerAssignment loadServerAssignment(long id) throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			MailServerAssignmentDao serverAssignmentDao = session.getServerAssignmentDao();
			DicomMailServerAssignment assignment = serverAssignmentDao.findById(id);
			// Misses are cached too, as NO_ASSIGNMENT.
			cacheServerAssignment(id, assignment);
			return assignment;
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get mail server!", exception);
		}
		finally {
			session.close();
		}
	}

	/**
	 * Save user's network mail server assignment.
	 * 
	 * @param assignment
	 * @throws DicomMailConfigurationException
	 */
	public final DicomMailServerAssignment saveServerAssignment(DicomMailServerAssignment assignment)
			throws DicomMailConfigurationException {
		if (assignment != null) {
			boolean configChanged = false;
			ConfigurationSession session = this.configurationStore.openSession();
			try {
				session.open();
				MailServerAssignmentDao serverAssignmentDao = session.getServerAssignmentDao();
				// The id is resolved before saving, so a new assignment for a network and server
				// pair that already exists updates that row.
				configChanged = serverAssignmentDao.saveAssignment(resolveAssignmentId(serverAssignmentDao, assignment));
			}
			catch (Exception exception) {
				throw new DicomMailConfigurationException("Failed to update mail server assignment!", exception);
			}
			finally {
				session.close();
			}
			// Listeners are notified only when the DAO reports a change.
			if (configChanged) {
				this.configuration.notifyListeners(ACCOUNTS_CHANGED_EVENT);
			}
		}
		// The same instance is returned, possibly with its id filled in by resolveAssignmentId.
		return assignment;
	}

	/**
	 * Check if a jive assignment exists for this.
	 * 
	 * @param serverAssignmentDao
	 * @param assignment
	 * @return DicomMailServerAssignment
	 * @throws SQLException
	 */
	public DicomMailServerAssignment resolveAssignmentId(MailServerAssignmentDao serverAssignmentDao,
			DicomMailServerAssignment assignment) throws SQLException {
		// Only unsaved assignments are resolved. If several found assignments share the server id,
		// the first one found wins.
		if (assignment.getJiveDicomMailServerAssignmentID() == 0) {
			long networkId = assignment.getJiveNetworkID();
			long serverId = assignment.getJiveMailServerID();
			// find by network
			final List<DicomMailServerAssignment> foundAssignments = serverAssignmentDao.findByNetworkID(networkId);
			for (final DicomMailServerAssignment foundAssignment : foundAssignments) {
				// reuse the id of an existing assignment to the same mail server
				if (serverId == foundAssignment.getJiveMailServerID()) {
					assignment.setJiveDicomMailServerAssignmentID(foundAssignment.getJiveDicomMailServerAssignmentID());
					break;
				}
			}
		}
		return assignment;
	}

	/**
	 * Update ordering of server assignments.
	 * 
	 * @param assignments
	 * @throws DicomMailConfigurationException
	 */
	public void updateServerAssignmentOrder(List<DicomMailServerAssignment> assignments) throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		List<String> updateFields = new ArrayList<String>(1);
		// Only the order number is written; other changes on the given objects are not stored.
		updateFields.add("orderNumber");
		try {
			session.open();
			MailServerAssignmentDao serverAssignmentDao = session.getServerAssignmentDao();
			for (DicomMailServerAssignment assignment : assignments) {
				serverAssignmentDao.updateFields(assignment, updateFields);
			}
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to update mail server login!", exception);
		}
		finally {
			session.close();
		}
		// Fired even for an empty list.
		configuration.notifyListeners(ACCOUNTS_CHANGED_EVENT);
	}

	/**
	 * Get network certificate assignments that direct to related network.
	 * First try to get an entry from cache - otherwise load it from DB.
	 * 
	 * @param networkId
	 * @return network certificates assignments
	 * @throws DicomMailConfigurationException
	 */
	public List<DicomMailNetworkCertificateAssignment> getNetworkCertificates(long networkId)
			throws DicomMailConfigurationException {
		List<DicomMailNetworkCertificateAssignment> networkCertificates = this.networkCertificateCache.get(networkId);
		if (networkCertificates == null) {
			networkCertificates = loadNetworkCertificates(networkId);
			if (networkCertificates != null) {
				// Callers get the same list instance that is held in the cache.
				this.networkCertificateCache.put(networkId, networkCertificates);
			}
		}
		return networkCertificates;
	}

	/**
	 * Get network certificate assignments that direct to related network.
	 * 
	 * @param networkID
	 * @return network certificates assignments
	 * @throws DicomMailConfigurationException
	 */
	private List<DicomMailNetworkCertificateAssignment> loadNetworkCertificates(long networkID) throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			NetworkCertificateAssignmentDao networkCertificateAssignmentDao = session.getNetworkCertificateAssignmentDao();
			return networkCertificateAssignmentDao.findByNetworkId(networkID);
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get the network certificate configuration!", exception);
		}
		finally {
			session.close();
		}
	}

	/**
	 * Check if certificate is valid for given configuration.
	 * 
	 * @param networkID configuration the certificate should be valid for
	 * @param certificateFormat type of this identity
	 * @param certificateID the identifier that must be available for certificate format
	 * @return true if certificate is active, false otherwise.
	 * @throws DicomMailConfigurationException
	 */
	public final boolean isCertificateValid(long networkID, int certificateFormat, String certificateID)
			throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			// Not cached; every call goes to the database.
			return session.getMailContactDao().hasActiveContact(networkID, certificateFormat, certificateID);
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to check if certificate is valid for configuration!", exception);
		}
		finally {
			session.close();
		}
	}

}
