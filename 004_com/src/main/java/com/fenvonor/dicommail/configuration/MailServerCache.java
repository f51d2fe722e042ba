/*
 * Caches mail servers by id in front of a configuration store, opening a short session for each
 * database call. getServer checks a synchronized LRU map of ten entries first. On a miss,
 * loadServer reads the server and stores it, recording an absent server as NO_SERVER so later
 * lookups of that id skip the database. deleteServers and saveServer write through a session and
 * raise SERVER_CHANGED_EVENT on the configuration when the DAO reports a change; handleEvent
 * clears the whole map when it receives that event. Each database method wraps failures in
 * DicomMailConfigurationException and closes its session in finally.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.configuration2.ConfigurationStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.server.dao.MailAccountDao2;
import com.fenvonor.jiveX.server.dao.MailServerAssignmentDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.LruCache;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * Mail server cache.
 * 
 */
public class MailServerCache implements ConfigurationListener {

	/**
	 * Sentinel compared by identity only; getServer turns it back into null, so callers never see
	 * it.
	 */
	public static final DicomMailServer NO_SERVER = new DicomMailServer();

	private final ConfigurationStore configurationStore;
	private final DicomMailConfigurationImpl configuration;
	private final Logger logger;

	/**
	 * The synchronized wrapper makes each single get, put or clear atomic, but the check-then-load
	 * in getServer is two separate steps.
	 */
	private final Map<Long, DicomMailServer> serverCache;

	/**
	 * MailServerCache constructor, initializes cache.
	 * 
	 * @param configurationStore
	 * @param configuration
	 * @param logger
	 */
	public MailServerCache(ConfigurationStore configurationStore, DicomMailConfigurationImpl configuration,
			Logger logger) {
		this.configurationStore = configurationStore;
		this.configuration = configuration;
		this.logger = logger;
		// get cache
		this.serverCache = Collections.synchronizedMap(new LruCache<Long, DicomMailServer>(10));
	}

	/**
	 * Clear server cache only if SERVER_CHANGED_EVENT.
	 */
	@Override
	public void handleEvent(EventObject event) throws DicomMailConfigurationException {
		// Identity comparison, so only the shared constant instance clears the cache, not another
		// event object that is merely equal.
		if (ConfigurationListener.SERVER_CHANGED_EVENT == event) {
			clearCache();
		}
	}

	//
	// Cache
	//

	/**
	 * Clear the server cache.
	 */
	public final void clearCache() {
		logger.debug("Clear mail server cache");
		this.serverCache.clear();
	}

	/**
	 * Cache server.
	 * 
	 * @param id
	 * @param mailServer
	 */
	private void cacheServer(Long id, DicomMailServer mailServer) {
		if (mailServer != null) {
			this.serverCache.put(id, mailServer);
		}
		else {
			// A null value would look the same as a miss in getServer, so absence is stored as the
			// sentinel instead.
			this.serverCache.put(id, NO_SERVER);
		}
	}

	//
	// Server
	//

	/**
	 * Get all existent mail servers.
	 * 
	 * @return a list of mail server
	 * @throws DicomMailConfigurationException
	 */
	public final List<DicomMailServer> getAllServers() throws DicomMailConfigurationException {
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			return session.getMailServerDao().findAllServers();
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get mail server!", exception);
		}
		finally {
			session.close();
		}
	}

	/**
	 * Get mail server by id.
	 * 
	 * @param jiveMailServerID
	 * @return mail server
	 * @throws DicomMailConfigurationException
	 */
	public final DicomMailServer getServer(long jiveMailServerID) throws DicomMailConfigurationException {
		// The long id is autoboxed to Long to match the map's key type.
		DicomMailServer mailServer = this.serverCache.get(jiveMailServerID);
		if (mailServer == null) {
			mailServer = loadServer(jiveMailServerID);
		}
		else {
			if (logger.debugIsEnabled()) {
				logger.debug("Get mail server cache hit: " + jiveMailServerID);
			}
			// A cached sentinel means an earlier load found nothing, so the result is null without
			// another database read.
			if (mailServer == NO_SERVER) {
				mailServer = null;
			}
		}
		return mailServer;
	}

	/**
	 * Load a mail server and cache it.
	 * 
	 * @param jiveMailServerID
	 * @return DicomMailServer or null
	 * @throws DicomMailConfigurationException
	 */
	private DicomMailServer loadServer(long jiveMailServerID) throws DicomMailConfigurationException {
		DicomMailServer mailServer;
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			mailServer = session.getMailServerDao().findServer(jiveMailServerID);
			// Caches before returning, including a null result, so a missing id is remembered
			// until the next clear.
			cacheServer(jiveMailServerID, mailServer);
			return mailServer;
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to get mail server!", exception);
		}
		finally {
			session.close();
		}
	}

	/**
	 * Delete mail servers and all their references (server assignments).
	 * 
	 * @param mailservers
	 * @throws DicomMailConfigurationException
	 */
	public final void deleteServers(Collection<DicomMailServer> mailservers) throws DicomMailConfigurationException {
		// Null or empty input returns without opening a session or sending an event.
		if (mailservers == null || mailservers.isEmpty()) {
			return;
		}
		boolean configChanged = false;
		ConfigurationSession session = this.configurationStore.openSession();
		try {
			session.open();
			MailAccountDao2 mailServerDao = session.getMailServerDao();
			MailServerAssignmentDao serverAssignmentDao = session.getServerAssignmentDao();
			for (DicomMailServer mailServer : mailservers) {
				// Assignments are deleted before the server itself, so no assignment row is left
				// referring to the removed id. configChanged is set only when removeServer returns
				// true, so ids that no longer exist raise no event.
				long mailServerID = mailServer.getJiveMailServerID();
				// delete server assignments
				serverAssignmentDao.deleteByServerId(mailServerID);
				// delete mailserver
				if (mailServerDao.removeServer(mailServerID)) {
					configChanged = true;
				}
			}
		}
		catch (Exception exception) {
			throw new DicomMailConfigurationException("Failed to delete mail server!", exception);
		}
		finally {
			session.close();
		}
		// Reached only when the loop finished without an exception, after the session is closed.
		if (configChanged) {
			this.configuration.notifyListeners(SERVER_CHANGED_EVENT);
		}
	}

	/**
	 * Save server entry into database.
	 * 
	 * @param mailServer
	 * @throws DicomMailConfigurationException
	 */
	public final void saveServer(DicomMailServer mailServer) throws DicomMailConfigurationException {
		// A null server is ignored: no session is opened and no event is sent.
		if (mailServer != null) {
			boolean configChanged = false;
			ConfigurationSession session = this.configurationStore.openSession();
			try {
				session.open();
				MailAccountDao2 mailServerDao = session.getMailServerDao();
				configChanged = mailServerDao.saveServer(mailServer);
			}
			catch (Exception exception) {
				throw new DicomMailConfigurationException("Failed to update mail server!", exception);
			}
			finally {
				session.close();
			}
			// saveServer on the DAO reports whether anything changed; an unchanged save leaves the
			// cache untouched.
			if (configChanged) {
				this.configuration.notifyListeners(SERVER_CHANGED_EVENT);
			}
		}
	}

}
