/*
 * Reads, caches and writes the mail network configuration: networks, the mail server assignments
 * of each network and the certificate assignments of each network. Every database call opens a
 * fresh session from the store and closes it in a finally block, and wraps any failure in a
 * DicomMailConfigurationException. Three synchronized LRU maps keyed by network id serve
 * getNetwork, getServerAssignment and getNetworkCertificates; all three are emptied together by
 * clearCache. clearCache runs when accountsChangedEvent reaches onEvent and at the end of
 * deleteNetworks. The update methods do not clear the maps themselves but raise
 * accountsChangedEvent through the manager. Saving certificate assignments also keeps the
 * master-key flag of the matching PGP certificate information record in step.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailNetworkDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailNetworkCertificateAssignmentDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailPGPCertificateInformationDao;
import com.fenvonor.jiveX.server.database.dao.MailServerAssignmentDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.LruCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

class DicomMailConfigurationService implements ConfigurationListener {
    /**
     * Marker stored in the assignment cache for a network that has no server assignment, so the
     * empty result is remembered instead of reloaded; getServerAssignment checks for it by
     * identity and turns it back into null.
     */
    public final static DicomMailServerAssignment EMPTY_ASSIGNMENT = new DicomMailServerAssignment();

    private final Logger                                                                logger;
    private final DicomMailConfigurationStore                                        connectionProvider;
    private final DicomMailConfigurationManager                             notifier;
    /**
     * Holds the first server assignment per network id, or EMPTY_ASSIGNMENT when the network has
     * none.
     */
    private final Map<Long, DicomMailServerAssignment>                               serverAssignmentCache;
    private final Map<Long, DicomMailNetwork>                                    networkCache;
    /**
     * Holds the whole certificate assignment list per network id, exactly as the DAO returned it.
     */
    private final Map<Long, List<DicomMailNetworkCertificateAssignment>>         certificateCache;

    public DicomMailConfigurationService(final DicomMailConfigurationStore connectionProvider, final DicomMailConfigurationManager notifier,
            final Logger logger) {
        super();
        this.connectionProvider = connectionProvider;
        this.notifier = notifier;
        this.logger = logger;

        // Each map is an LruCache built with capacity 10 and wrapped by synchronizedMap, so single
        // get, put and clear calls from different threads do not interleave; a lookup followed by
        // a load is not one atomic step.
        this.serverAssignmentCache = Collections.synchronizedMap(new LruCache<Long, DicomMailServerAssignment>(10));
        this.networkCache = Collections.synchronizedMap(new LruCache<Long, DicomMailNetwork>(10));
        this.certificateCache = Collections.synchronizedMap(new LruCache<Long, List<DicomMailNetworkCertificateAssignment>>(10));
    }

    @Override
    public void onEvent(EventObject event) throws DicomMailConfigurationException {
        // The event is compared by reference, so only the shared accountsChangedEvent instance
        // clears the caches and any other event is ignored.
        if (ConfigurationListener.accountsChangedEvent == event) {
            clearCache();
        }
    }

    public final void clearCache() {
        logger.debug("Clear network cache");
        serverAssignmentCache.clear();
        networkCache.clear();
        certificateCache.clear();
    }

    /**
     * A null value in the map could not be told apart from a missing key on get, so a network
     * without an assignment is stored as EMPTY_ASSIGNMENT.
     */
    private void cacheServerAssignment(Long networkId, DicomMailServerAssignment assignment) {
        if (assignment != null) {
            serverAssignmentCache.put(networkId, assignment);
        } else {
            serverAssignmentCache.put(networkId, EMPTY_ASSIGNMENT);
        }
    }

    /**
     * Unlike server assignments, a network the DAO cannot find is not cached, so each lookup of an
     * unknown id goes to the database again.
     */
    public final DicomMailNetwork getNetwork(long networkId) throws DicomMailConfigurationException {
        DicomMailNetwork network = networkCache.get(networkId);
        if (network == null) {
            network = loadNetwork(networkId);
            if (network != null) {
                networkCache.put(networkId, network);
            }
        }
        return network;
    }

    /**
     * The session is closed in finally even when open itself throws, and any exception, checked or
     * not, is rethrown as a configuration exception.
     */
    private DicomMailNetwork loadNetwork(long networkId) throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            return session.getDicomMailNetwork().findById(networkId);
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get mail server!", e);
        } finally {
            session.close();
        }
    }

    /**
     * Always reads every network straight from the database; neither reads from nor fills
     * networkCache.
     */
    public final List<DicomMailNetwork> getNetworks() throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            return session.getDicomMailNetwork().loadAll();
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get mail server!", e);
        } finally {
            session.close();
        }
    }

    /**
     * Each network is removed only when no account refers to it: its certificate assignments
     * first, then its server assignments, then the network row. The first network still in use
     * stops the loop with a translatable exception, and by then the delete calls for the networks
     * before it in the collection have already run in this session.
     */
    public void deleteNetworks(String revisionSystemId, Collection<DicomMailNetwork> dicomMailNetworks) throws DicomMailConfigurationException,
            DicomMailTranslatableException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        boolean modified = false;
        try {
            session.open();
            final DicomMailAccountDao accountDao = session.getDicomMailAccount();
            final DicomMailNetworkDao dao = session.getDicomMailNetwork();

            for (final DicomMailNetwork network : dicomMailNetworks) {
                final long networkID = network.getJiveNetworkID();
                if (accountDao.findAccountsByNetworkId(networkID).isEmpty()) {
                    modified = true;
                    // Passing null as the new assignment list makes saveNetworkCertificates treat
                    // every current certificate assignment as left over and delete it.
                    saveNetworkCertificates(session, revisionSystemId, network, null);
                    deleteServerAssignments(session, networkID);
                    dao.delete(networkID);
                } else {
                    throw new DicomMailTranslatableException("Can't delete used network entry! " + network.getDisplayName(),
                            "ACCOUNT.MESSAGE.DELETE_ERROR_NETWORK_USED");
                }
            }
        } catch (DicomMailTranslatableException e) {
            // Caches are cleared on both failure paths because some rows may already have been
            // deleted before the exception.
            clearCache();
            throw e;
        } catch (final Exception e) {
            clearCache();
            throw new DicomMailConfigurationException("Failed to delete network!", e);
        } finally {
            session.close();
        }
        // modified stays false only when the collection is empty, so an empty call leaves the
        // caches alone.
        if (modified) {
            clearCache();
        }
    }

    private void deleteServerAssignments(DicomMailDaoSession session, long networkID) throws SQLException {
        session.getDicomMailServerAssignment().deleteByNetworkId(networkID);
    }

    /**
     * A null network returns null without touching the database. On success accountsChangedEvent
     * is sent after the session is closed, whether or not anything changed; an exception skips the
     * notification.
     */
    public final DicomMailNetwork updateNetwork(String revisionSystemId, DicomMailNetwork account, Collection<DicomMailNetworkCertificateAssignment> certificateAssignments)
            throws DicomMailConfigurationException {
        if (account != null) {
            final DicomMailDaoSession session = connectionProvider.getDaoSession();
            try {
                session.open();
                session.getDicomMailNetwork().save(account);
                saveNetworkCertificates(session, revisionSystemId, account, certificateAssignments);
            } catch (final Exception e) {
                throw new DicomMailConfigurationException("Failed update network!", e);
            } finally {
                session.close();
            }
            notifier.notifyListeners(ConfigurationListener.accountsChangedEvent);
        }
        return account;
    }

    /**
     * Syncs the stored certificate assignments of one network with the given collection. The
     * current rows are loaded first; each incoming assignment is stamped with the network id,
     * taken off the current list if it already has an id, and saved. Whatever is still on the
     * current list is then deleted. Example: current rows A (id 5) and B (id 7), incoming A (id 5)
     * and new C (id 0): A is saved again, C is inserted and B is deleted. Returns true only if
     * some save reported a change; deletions alone do not set it.
     */
    private boolean saveNetworkCertificates(DicomMailDaoSession session, String revisionSystemId, DicomMailNetwork account,
            Collection<DicomMailNetworkCertificateAssignment> certificateAssignments) throws SQLException {
        boolean modified = false;
        final DicomMailNetworkCertificateAssignmentDao certificateDao = session.getDicomMailNetworkCertificateAssignment();
        final long networkID = account.getJiveNetworkID();
        final List<DicomMailNetworkCertificateAssignment> currentCertificates = certificateDao.findByNetworkId(networkID);

        if (certificateAssignments != null && !certificateAssignments.isEmpty()) {
            for (DicomMailNetworkCertificateAssignment assignment : certificateAssignments) {
                assignment.setJiveNetworkID(networkID);
                removeExistingAssignment(currentCertificates, assignment);
                if (certificateDao.save(assignment)) {
                    // The master-key flag is re-evaluated for the certificate of every assignment
                    // whose save reported a change.
                    updateCertificateMasterKey(session, revisionSystemId, assignment);
                    modified = true;
                }
            }
        }

        // Only a CA assignment can make a certificate a master key, so only deleting one can
        // change the flag and needs a re-evaluation.
        for (DicomMailNetworkCertificateAssignment assignment : currentCertificates) {
            certificateDao.delete(assignment);
            if (assignment.isCaCertificate()) {
                updateCertificateMasterKey(session, revisionSystemId, assignment);
            }
        }
        return modified;
    }

    /**
     * A certificate counts as a master key when any assignment of its format and id, across all
     * networks, is a CA assignment. The information record is found by certificate id alone. A
     * missing record is created only when the certificate is a master key, and a record is written
     * only when its stored flag differs. Example: after the last CA assignment of a certificate is
     * deleted, isMasterKey is false; a record still marked as master key is set to false and
     * saved, while a certificate without a record is left without one.
     */
    private void updateCertificateMasterKey(DicomMailDaoSession session, String revisionSystemId, DicomMailNetworkCertificateAssignment assignment) throws SQLException {
        boolean isMasterKey = false;
        int certificateFormat = assignment.getCertificateFormat();
        String certificateID = assignment.getCertificateID();
        DicomMailNetworkCertificateAssignmentDao certificateDao = session.getDicomMailNetworkCertificateAssignment();
        DicomMailPGPCertificateInformationDao settingDao = session.getDicomMailPGPCertificateInformation();
        long now = System.currentTimeMillis();

        // Evaluate current master key
        for (DicomMailNetworkCertificateAssignment current : certificateDao.findByCertificate(certificateFormat, certificateID)) {
            if (current.isCaCertificate()) {
                isMasterKey = true;
            }
        }

        // Make sure certificate information exists
        DicomMailPGPCertificateInformation certInformation = settingDao.findByCertificateId(certificateID);
        if (certInformation == null && isMasterKey) {
            certInformation = new DicomMailPGPCertificateInformation();
            certInformation.setCertificateID(certificateID);
            certInformation.setEnabled(true);
            certInformation.setDeleted(false);
        }

        // Update certificate information if necessary
        if (certInformation != null && certInformation.isMasterKey() != isMasterKey) {
            // The update stamps the current time and the given revision system id as its source,
            // and resets the revision id to an empty string and the revision number to 0.
            certInformation.setMasterKey(isMasterKey);
            certInformation.setLastUpdateDate(now);
            certInformation.setLastUpdateFrom(revisionSystemId);
            certInformation.setLastUpdateRevisionSystemID("");
            certInformation.setLastUpdateRevisionNumber(0L);
            settingDao.save(certInformation);
        }
    }

    /**
     * An id of 0 marks an assignment that has not been stored yet, so it cannot match a current
     * row. Any other assignment is removed from the list of delete candidates using the equals
     * method of the assignment class.
     */
    private void removeExistingAssignment(List<DicomMailNetworkCertificateAssignment> currentCertificates, DicomMailNetworkCertificateAssignment assignment) {
        if (assignment.getJiveDicomMailNetworkCertificateAssignmentID() != 0) {
            currentCertificates.remove(assignment);
        }
    }

    /**
     * Returns every assignment of the network without using or filling the cache.
     */
    public final List<DicomMailServerAssignment> getServerAssignments(long networkId) throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            return session.getDicomMailServerAssignment().findByNetworkId(networkId);
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get mail server logins!", e);
        } finally {
            session.close();
        }
    }

    /**
     * Returns the cached first assignment of the network, or null when it has none. Example: for a
     * network without assignments the first call loads an empty list, caches EMPTY_ASSIGNMENT and
     * returns null; later calls get the marker from the cache and return null without a database
     * query.
     */
    public final DicomMailServerAssignment getServerAssignment(long networkId) throws DicomMailConfigurationException {
        DicomMailServerAssignment assignment = serverAssignmentCache.get(networkId);
        if (assignment == null) {
            // loadServerAssignment stores the result, or the marker for null, in the cache itself.
            assignment = loadServerAssignment(networkId);
        } else if (logger.debugIsEnabled()) {
            logger.debug("Get account login cache hit: " + networkId);
        }
        if (assignment == EMPTY_ASSIGNMENT) {
            assignment = null;
        }
        return assignment;
    }

    private DicomMailServerAssignment loadServerAssignment(long networkID) throws DicomMailConfigurationException {
        DicomMailServerAssignment assignment;
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            // The network's first assignment in server order.
            final List<DicomMailServerAssignment> assignments = session.getDicomMailServerAssignment().findByNetworkId(networkID);
            assignment = assignments.isEmpty() ? null : assignments.get(0);
            cacheServerAssignment(networkID, assignment);
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get mail server!", e);
        } finally {
            session.close();
        }
        return assignment;
    }

    /**
     * The id is resolved before saving, so an assignment without an id for a network and server
     * pair that already exists overwrites that row instead of adding a second one. Listeners are
     * notified only when the save reports a change; the same instance is returned, possibly with
     * its id now set.
     */
    public final DicomMailServerAssignment updateServerAssignment(DicomMailServerAssignment assignment) throws DicomMailConfigurationException {
        boolean modified = false;
        if (assignment != null) {
            final DicomMailDaoSession session = connectionProvider.getDaoSession();
            try {
                session.open();
                final MailServerAssignmentDao dao = session.getDicomMailServerAssignment();
                assignment = resolveServerAssignmentId(dao, assignment);
                modified = dao.save(assignment);
            } catch (final Exception e) {
                throw new DicomMailConfigurationException("Failed to update mail server assignment!", e);
            } finally {
                session.close();
            }

            if (modified) {
                notifier.notifyListeners(ConfigurationListener.accountsChangedEvent);
            }
        }
        return assignment;
    }

    /**
     * Only an assignment with id 0 is looked up. The first stored assignment of the same network
     * with the same mail server id lends its id; with no match the id stays 0. Example: network 3
     * and server 9 with id 0, stored row (network 3, server 9, id 42), so the id becomes 42.
     */
    public DicomMailServerAssignment resolveServerAssignmentId(MailServerAssignmentDao dao, DicomMailServerAssignment assignment) throws SQLException {
        // Force assignment ID resolve if there is an existing assignment
        if (assignment.getJiveDicomMailServerAssignmentID() == 0) {
            final long networkID = assignment.getJiveNetworkID();
            final long serverID = assignment.getJiveMailServerID();
            final List<DicomMailServerAssignment> assignments = dao.findByNetworkId(networkID);
            for (final DicomMailServerAssignment existing : assignments) {
                if (serverID == existing.getJiveMailServerID()) {
                    assignment.setJiveDicomMailServerAssignmentID(existing.getJiveDicomMailServerAssignmentID());
                    break;
                }
            }
        }
        return assignment;
    }

    public void updateServerAssignmentOrder(List<DicomMailServerAssignment> assignments) throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        // Restricts each update to the orderNumber column, so the other fields of the passed
        // assignments are not written.
        final List<String> fields = new ArrayList<>(1);
        fields.add("orderNumber");
        try {
            session.open();
            final MailServerAssignmentDao dao = session.getDicomMailServerAssignment();
            for (final DicomMailServerAssignment assignment : assignments) {
                dao.updateFields(assignment, fields);
            }
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to update mail server login!", e);
        } finally {
            session.close();
        }
        // Sent after every successful call, even for an empty list.
        notifier.notifyListeners(ConfigurationListener.accountsChangedEvent);
    }

    /**
     * The cached list object itself is returned, so each caller of the same network gets the same
     * instance until the cache is cleared.
     */
    public List<DicomMailNetworkCertificateAssignment> getNetworkCertificates(long networkId) throws DicomMailConfigurationException {
        List<DicomMailNetworkCertificateAssignment> certificateAssignments = certificateCache.get(networkId);
        if (certificateAssignments == null) {
            certificateAssignments = loadNetworkCertificates(networkId);
            if (certificateAssignments != null) {
                certificateCache.put(networkId, certificateAssignments);
            }
        }
        return certificateAssignments;
    }

    private List<DicomMailNetworkCertificateAssignment> loadNetworkCertificates(long networkId) throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            return session.getDicomMailNetworkCertificateAssignment().findByNetworkId(networkId);
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get the network certificate configuration!", e);
        } finally {
            session.close();
        }
    }

    /**
     * Always asks the contact DAO directly; the answer is not cached.
     */
    public final boolean isCertificateValid(long accountID, int certificateFormat, String certificateID) throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            return session.getDicomMailContact().isCertificateValid(accountID, certificateFormat, certificateID);
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to check if certificate is valid for configuration!", e);
        } finally {
            session.close();
        }
    }
}
