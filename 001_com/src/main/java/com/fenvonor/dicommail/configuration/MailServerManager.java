/*
 * Reads, caches and writes mail server entries, each call using a DAO session from the store that
 * is opened and closed in finally. A synchronized LRU map keyed by server id backs getServer and
 * remembers missing servers through the EMPTY_SERVER marker. The map is emptied only through
 * clearCache, which onEvent runs for serverChangedEvent; the delete and update methods send that
 * event through the manager when their DAO calls report a change instead of clearing the map
 * directly. Any failure in a database call is wrapped in a DicomMailConfigurationException.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.server.database.dao.MailServerAssignmentDao;
import com.fenvonor.jiveX.server.database.dao.MailServerDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.LruCache;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class MailServerManager implements ConfigurationListener {
    /**
     * Marker cached for a server id the DAO could not find, so the miss is remembered; getServer
     * compares by identity and returns null in its place.
     */
    public final static DicomMailServer                EMPTY_SERVER = new DicomMailServer();

    private final Logger                             logger;
    private final DicomMailConfigurationStore           connectionProvider;
    private final DicomMailConfigurationManager notifier;
    private final Map<Long, DicomMailServer>            serverCache;

    public MailServerManager(final DicomMailConfigurationStore connectionProvider, final DicomMailConfigurationManager notifier, final Logger logger) {
        super();
        this.connectionProvider = connectionProvider;
        this.notifier = notifier;
        this.logger = logger;

        // LruCache built with capacity 10 and wrapped by synchronizedMap, so single map calls are
        // synchronized; a lookup followed by a load is not atomic.
        this.serverCache = Collections.synchronizedMap(new LruCache<Long, DicomMailServer>(10));
    }

    @Override
    public void onEvent(EventObject event) throws DicomMailConfigurationException {
        // Compared by reference, so only the shared serverChangedEvent instance clears the cache.
        if (ConfigurationListener.serverChangedEvent == event) {
            clearCache();
        }
    }

    public final void clearCache() {
        logger.debug("Clear mail server cache");
        serverCache.clear();
    }

    /**
     * A null map value would look like a cache miss on the next get, so a missing server is stored
     * as EMPTY_SERVER.
     */
    private void cacheServer(Long serverId, DicomMailServer server) {
        if (server != null) {
            serverCache.put(serverId, server);
        } else {
            serverCache.put(serverId, EMPTY_SERVER);
        }
    }

    /**
     * Reads every server straight from the database without using the cache.
     */
    public final List<DicomMailServer> getServers() throws DicomMailConfigurationException {
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            return session.getDicomMailServer().loadAll();
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get mail server!", e);
        } finally {
            session.close();
        }
    }

    /**
     * Example: for an id with no server row the first call loads null, caches EMPTY_SERVER and
     * returns null; the next call hits the cache and returns null without a query.
     */
    public final DicomMailServer getServer(long serverID) throws DicomMailConfigurationException {
        DicomMailServer config = serverCache.get(serverID);
        if (config == null) {
            config = loadServer(serverID);
        } else if (logger.debugIsEnabled()) {
            logger.debug("Get mail server cache hit: " + serverID);
        }
        if (config == EMPTY_SERVER) {
            config = null;
        }
        return config;
    }

    private DicomMailServer loadServer(long serverID) throws DicomMailConfigurationException {
        DicomMailServer config;
        final DicomMailDaoSession session = connectionProvider.getDaoSession();
        try {
            session.open();
            config = session.getDicomMailServer().findById(serverID);
            cacheServer(serverID, config);
        } catch (final Exception e) {
            throw new DicomMailConfigurationException("Failed to get mail server!", e);
        } finally {
            session.close();
        }
        return config;
    }

    /**
     * A null or empty collection does nothing. For each server its assignments are deleted before
     * the server row. Listeners hear serverChangedEvent only if at least one server delete
     * returned true; a failure skips the notification.
     */
    public final void deleteServers(Collection<DicomMailServer> servers) throws DicomMailConfigurationException {
        if (servers != null && !servers.isEmpty()) {
            final DicomMailDaoSession session = connectionProvider.getDaoSession();
            boolean modified = false;
            try {
                session.open();
                final MailServerDao serverDao = session.getDicomMailServer();
                final MailServerAssignmentDao assignmentDao = session.getDicomMailServerAssignment();

                for (final DicomMailServer server : servers) {
                    final long jiveMailServerID = server.getJiveMailServerID();
                    assignmentDao.deleteByMailServerId(jiveMailServerID);
                    if (serverDao.delete(jiveMailServerID)) {
                        modified = true;
                    }
                }
            } catch (final Exception e) {
                throw new DicomMailConfigurationException("Failed to delete mail server!", e);
            } finally {
                session.close();
            }

            if (modified) {
                notifier.notifyListeners(ConfigurationListener.serverChangedEvent);
            }
        }
    }

    /**
     * Null is ignored; the event is sent only when save reports a change and the session closed
     * without an exception.
     */
    public final void updateServer(DicomMailServer server) throws DicomMailConfigurationException {
        if (server != null) {
            final DicomMailDaoSession session = connectionProvider.getDaoSession();
            boolean modified = false;
            try {
                session.open();
                modified = session.getDicomMailServer().save(server);
            } catch (final Exception e) {
                throw new DicomMailConfigurationException("Failed to update mail server!", e);
            } finally {
                session.close();
            }

            if (modified) {
                notifier.notifyListeners(ConfigurationListener.serverChangedEvent);
            }
        }
    }
}
