/*
 * Serves DICOM mail account records from the store through DicomMailDaoSession objects, with two
 * small synchronized LRU caches keyed by account ID and by mail address in front of the
 * single-account lookups. Each method that takes no session gets one from the store, opens it,
 * closes it in finally, and wraps any failure in DicomMailConfigurationException. Writes that
 * report a change call notifyListeners with accountsChangedEvent after their session is closed.
 * When this object is registered as a listener, onEvent answers that same event by emptying both
 * caches, so later lookups reload from the database. The remaining methods build account and
 * participant lists inside a session the caller already holds open.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountSettingDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountUserMappingDao;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.LruCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class DicomMailAccountConfiguration implements ConfigurationListener {
	
	/**
	 * Sentinel stored in the caches to remember that a lookup found no account; readers compare by
	 * identity and turn it back into null, so a repeated miss does not go to the database again.
	 */
	public static final DicomMailAccount EMPTY_ACCOUNT = new DicomMailAccount();
	
	private final DicomMailConfigurationStore database;
	private final DicomMailConfigurationManager configurationManager;
	private final Logger logger;
	
	/**
	 * Both maps hold at most 10 entries each through LruCache and are wrapped in synchronizedMap,
	 * so single get and put calls are serialized; a lookup followed by a load is not atomic, so
	 * two threads may both load the same account.
	 */
	private final Map<String, DicomMailAccount> accountsByAddress;
	private final Map<Long, DicomMailAccount> accountsById;

	DicomMailAccountConfiguration(final DicomMailConfigurationStore database, final DicomMailConfigurationManager configurationManager, final Logger logger) {
		this.database = database;
		this.configurationManager = configurationManager;
		this.logger = logger;
		this.accountsByAddress =  Collections.synchronizedMap(new LruCache<String, DicomMailAccount>(10));
		this.accountsById = Collections.synchronizedMap(new LruCache<Long, DicomMailAccount>(10));
	}
	
	@Override
	public void onEvent(EventObject event) throws DicomMailConfigurationException {
		// Identity comparison: only the shared accountsChangedEvent instance clears the caches,
		// and any other event object is ignored.
		if (ConfigurationListener.accountsChangedEvent == event) {
			clearCache();
		}
	}

	public final void clearCache() {
		logger.debug("Clear account cache");
		// Both maps are cleared because one account may sit in each of them, and leaving either
		// filled would serve old data.
		this.accountsByAddress.clear();
		this.accountsById.clear();
	}

	/**
	 * Caches a lookup by ID; a found account also goes in under its mail address, while a miss
	 * stores EMPTY_ACCOUNT only under the ID, since no address is known.
	 */
	private void cacheAccount(Long accountId, DicomMailAccount  account) {
		if (account != null) {
			accountsById.put(accountId, account);
			accountsByAddress.put(account.getMailAddress(), account);
		} else {
			accountsById.put(accountId, EMPTY_ACCOUNT);
		}
	}
	
	/**
	 * Mirror of cacheAccount for lookups by address; a null address is not cached at all, and a
	 * found account is also stored under its own ID.
	 */
	private void cacheAccountByAddress(String  mailAddress, DicomMailAccount account) {
		if (mailAddress != null) {
			if(account != null) {
				accountsByAddress.put(mailAddress, account);
				accountsById.put(account.getJiveAccountID(), account);
			} else {
				accountsByAddress.put(mailAddress, EMPTY_ACCOUNT);
			}
		}
	}

	/**
	 * Not cached; every call reads all accounts through a fresh session.
	 */
	public final List<DicomMailAccount> getAllAccounts() throws DicomMailConfigurationException {
		final DicomMailDaoSession session = database.getDaoSession();
		
		try {
			session.open();
			
			return session.getDicomMailAccount().loadAll();
			
		} catch (Exception ex) {
			throw new DicomMailConfigurationException("Failed to get mail accounts!", ex);
			
		} finally {
			session.close();
		}
	}
	
	public final DicomMailAccount getAccountById(final long id) throws DicomMailConfigurationException {
		
		// Example: a first call with id 7 that finds nothing stores EMPTY_ACCOUNT under 7, so a
		// second call returns null here without opening a session, until clearCache runs or the
		// LRU evicts that entry.
		DicomMailAccount fromCache = accountsById.get(id);
		
		if (fromCache != null) {
			if (logger.debugIsEnabled()) {
				logger.debug("Get account cache hit: " + id);
			}
			
			return fromCache == EMPTY_ACCOUNT ? null : fromCache;
		}
		
		return loadAccountById(id);
	}

	/**
	 * Loads from the database and caches the result, a null one as well, before returning it.
	 */
	private DicomMailAccount loadAccountById(final long id) throws DicomMailConfigurationException {
		final DicomMailDaoSession session = database.getDaoSession();
		
		try {
			session.open();
			
			final DicomMailAccount data = session.getDicomMailAccount().findAccountById(id);

			cacheAccount(id, data);
			
			return data;
			
		} catch (Exception ex) {
			throw new DicomMailConfigurationException("Failed to get mail account!", ex);
			
		} finally {
			session.close();
		}
	}
	
	/**
	 * Not cached, unlike the single-account lookups.
	 */
	public final List<DicomMailAccount> getAccountsByNetworkId(final long networkId) throws DicomMailConfigurationException {
		final DicomMailDaoSession session = database.getDaoSession();
		
		try {
			session.open();
			
			return session.getDicomMailAccount().findAccountsByNetworkId(networkId);
			
		} catch (Exception ex) {
			throw new DicomMailConfigurationException("Failed to get mail account!", ex);
			
		} finally {
			session.close();
		}
	}
	
	public final DicomMailAccount getAccountByAddress(final String mailAddress) throws DicomMailConfigurationException {
		
		// Same hit and sentinel handling as getAccountById, keyed by the address string exactly as
		// passed in.
		DicomMailAccount data = accountsByAddress.get(mailAddress);
		
		if(data != null) {
			if (logger.debugIsEnabled()) {
				logger.debug("AccountCache hit: " + mailAddress);
			}
			
			return data == EMPTY_ACCOUNT ? null : data;
		}
		
		return loadAccountByAddress(mailAddress);
	}

	private DicomMailAccount loadAccountByAddress(final String mailAddress) throws DicomMailConfigurationException {
		final DicomMailDaoSession session = database.getDaoSession();
		
		try {
			session.open();
			
			final DicomMailAccount data = session.getDicomMailAccount().findAccountByMailAddress(mailAddress);

			cacheAccountByAddress(mailAddress, data);

			return data;
			
		} catch (Exception ex) {
			throw new DicomMailConfigurationException("Failed to get mail account!", ex);
			
		} finally {
			session.close();
		}
	}
	
	/**
	 * A null or empty collection returns before any session is opened and sends no event.
	 */
	public final void deleteAccounts(final Collection<DicomMailAccount> accounts) throws DicomMailConfigurationException {
		if (accounts == null || accounts.isEmpty()) {
			return;
		}
		
		final DicomMailDaoSession session = database.getDaoSession();
		boolean dataChanged = false;

		try {
			session.open();
			
			final DicomMailAccountDao accountDAO = session.getDicomMailAccount();
			
			for (final DicomMailAccount acc : accounts) {
				// One delete reporting a change is enough to send the event; a failure partway
				// aborts the loop and throws, so no event is sent even if earlier deletes changed
				// data.
				if (accountDAO.deleteAccountData(session, acc.getJiveAccountID())) {
					dataChanged = true;
				}
			}
			
		} catch (Exception ex) {
			throw new DicomMailConfigurationException("Failed to delete mail accounts!", ex);
			
		} finally {
			session.close();
		}
		
		// The event is sent after the session is closed in finally, so listeners, this object's
		// own cache clearing included, run outside the session.
		if(dataChanged) {
			configurationManager.notifyListeners(ConfigurationListener.accountsChangedEvent);
		}
	}
	
	/**
	 * Saves the account, then its certificate assignments and user mappings; a null list skips
	 * that part, while an empty certificate list removes all current assignments.
	 */
	public final void saveAccount(final DicomMailAccount account,
								  final List<DicomMailAccountCertficateAssignment> certificateAssignments,
								  final List<DicomMailAccountUserMapping> userMappings)
			throws DicomMailConfigurationException {
		if (account == null) {
			return;
		}
		
		final DicomMailDaoSession session = database.getDaoSession();
		boolean dataChanged = false;

		try {
			session.open();
			
			// The helpers below read account.getJiveAccountID() only after this save call.
			if (session.getDicomMailAccount().saveAccount(session, account)) {
				dataChanged = true;
			}

			if (certificateAssignments != null
					&& saveCertificateAssignments(session, account, certificateAssignments)) {
				
				dataChanged = true;
			}
			
			if (userMappings != null
					&& saveUserMappings(session, account, userMappings)) {

				dataChanged = true;
			}
			
		} catch (Exception ex) {
			throw new DicomMailConfigurationException("Failed to delete mail accounts!", ex);
			
		} finally {
			session.close();
		}
		
		// Sent only when at least one of the three steps reported a change.
		if (dataChanged) {
			configurationManager.notifyListeners(ConfigurationListener.accountsChangedEvent);
		}
	}
	
	/**
	 * 
	 * @param session
	 * @param account
	 * @param assignments
	 * @return true, wenn es Aenderungen gab
	 * @throws SQLException
	 */
	private boolean saveCertificateAssignments(final DicomMailDaoSession session,
											   final DicomMailAccount account,
												final List<DicomMailAccountCertficateAssignment> assignments)
			throws SQLException {
		
		final DicomMailAccountSettingDao atDao = session.getDicomMailAccountCertificateAssignment();
		final long jiveAccountId = account.getJiveAccountID();
		boolean dataChanged = false;
		
		// Syncs the stored assignments to the given list: entries equal to a stored one are taken
		// off the stored list, every given entry is saved with the account ID, and stored entries
		// left over are removed. Example: stored {A, B}, given {B, C}: B is taken off, B and C are
		// saved, A is removed, and the result is true.
		final List<DicomMailAccountCertficateAssignment> currentAssignments = atDao.findCertificateAssignments(jiveAccountId);

		for (final DicomMailAccountCertficateAssignment assignment : assignments) {
			if (currentAssignments.contains(assignment)) {
				currentAssignments.remove(assignment);
			}
			
			assignment.setJiveAccountID(jiveAccountId);
			
			if(atDao.save(assignment)) {
				dataChanged = true;
			}
		}
		
		// Removing any leftover counts as a change even if every save returned false.
		if (!currentAssignments.isEmpty()) {
			dataChanged = true;
			for (final DicomMailAccountCertficateAssignment setting : currentAssignments) {
				atDao.remove(setting);
			}
		}
		
		return dataChanged;
	}
	
	private boolean saveUserMappings(final DicomMailDaoSession session,
									 final DicomMailAccount account,
									 final List<DicomMailAccountUserMapping> mappings) throws SQLException {

		// Unlike certificate assignments, this only saves the given mappings with the account ID
		// set; it removes none, and the result is true only if some save reports a change.
		final DicomMailAccountUserMappingDao mappingDAO =
				session.getDicomMailAccountUserMapping();
		boolean dataChanged = false;

		for (final DicomMailAccountUserMapping mapping : mappings) {
			mapping.setJiveAccountID(account.getJiveAccountID());
			if (mappingDAO.save(mapping)) {
				dataChanged = true;
			}
		}

		return dataChanged;
	}
	
	/**
	 * Runs in the caller's session and neither opens nor closes it. Returns enabled accounts
	 * mapped to the participant and endpoint, plus every account enabled for all users, with
	 * isEnabled checked again on those.
	 */
	public final List<DicomMailAccount> searchAccounts(final DicomMailDaoSession session, final String participantId, final String endpointId)
			throws SQLException {
		
		final DicomMailAccountUserMappingDao userDAO = session.getDicomMailAccountUserMapping();
		final DicomMailAccountDao accountDAO = session.getDicomMailAccount();
		
		// Collecting in a HashSet means an account found both ways appears once when
		// DicomMailAccount equality says so; the returned list has no defined order.
		final Set<DicomMailAccount> result = new HashSet<>(0);
		
		final List<DicomMailAccountUserMapping> userMappings = userDAO.findUserMappings(participantId, endpointId);
		
		if (!userMappings.isEmpty()) {
			for (final DicomMailAccountUserMapping userMapping : userMappings) {
				// Mappings that point to a missing or disabled account are skipped.
				final DicomMailAccount account = accountDAO.findAccountById(userMapping.getJiveAccountID());
				
				if (account == null || !account.isEnabled()) {
					continue;
				} else {
					result.add(account);
				}
			}
		}
		
		final List<DicomMailAccount> enabledAccountsForAll = accountDAO.findAllEnabledForAllUsers();
		
		for (final DicomMailAccount account : enabledAccountsForAll) {
			if (account.isEnabled()) {
				result.add(account);
			}
		}
		
		return new ArrayList<>(result);
	}

	/**
	 * Works in place: contact lists of the passed participants are cleared or filtered, so the
	 * objects in the caller's map change.
	 */
	public final List<DicomMailParticipantDetails> collectParticipants(
			final List<DicomMailAccount> accountsOpenedForCurrentUser,
			final Map<String, DicomMailParticipantDetails> allParticipants,
			final DicomMailDaoSession session)

			throws SQLException {

		final List<DicomMailParticipantDetails> result =
				new ArrayList<>(allParticipants.size());

		// Contacts survive only if their account ID is among the accounts opened for the current
		// user.
		final Set<Long> jiveAccountIds = accountsOpenedForCurrentUser
				.stream()
				.map(DicomMailAccount::getJiveAccountID)
				.collect(Collectors.toSet());

		/*
		 * Es dürfen nur E-Mail-Adressen angezeigt werden, die auf den Participanten genau
		 * so verfügbar sind, wie in der participant Liste als participantContacts angegeben.
		 */

		final Set<String> allConnectionsIDs =
				session.getDicomMailAddress().findEnabledConnectionIDs();

		for (final DicomMailParticipantDetails participant : allParticipants.values()) {
			final List<DicomMailContact> dicomMailContacts = participant.getDicomMailContacts();

			// A disabled or deleted participant loses all its contacts and so is not added in this
			// pass.
			if (!participant.isEnabled() || participant.isDeleted()) {
				dicomMailContacts.clear();
			} else {
				filterContacts(jiveAccountIds, dicomMailContacts, allConnectionsIDs);
			}

			// Only participants with at least one remaining contact go into the first pass of the
			// result.
			if (!dicomMailContacts.isEmpty()) {
				result.add(participant);
			}
		}

		if (!result.isEmpty()) {
			// The bound is taken before the loop, so entries appended below are not scanned
			// themselves; parent chains are still followed by the recursion in
			// addParentParticipant, but references of an added participant are not.
			final int size = result.size();

			for (int i = 0; i < size; i++) {
				final DicomMailParticipantDetails participant = result.get(i);

				// Nun muessen die referenzierten Participanten hinzugefuegt werden
				addParentParticipant(allParticipants, result, participant);

				addReferencedParticipants(allParticipants, result, participant);
			}
		}

		return result;
	}
	
	private void addParentParticipant(final Map<String, DicomMailParticipantDetails> allParticipants,
			final List<DicomMailParticipantDetails> participantDetailsList, final DicomMailParticipantDetails participant) {
		
		// Adds the parent only when the ID is defined and no entry with that ID is in the list
		// yet, then repeats for that parent's own parent; a parent ID missing from allParticipants
		// ends the chain, and the presence check also ends it once an ancestor is already listed.
		final String parentId = participant.getParentID();
		
		if (StringTool.isDefined(parentId) && DicomMailParticipantDetails.getParticipant(participantDetailsList, parentId) == null) {
			final DicomMailParticipantDetails parent = allParticipants.get(parentId);
			
			if(parent != null) {
				participantDetailsList.add(parent);
				
				addParentParticipant(allParticipants, participantDetailsList, parent);
			}
		}
	}
	
	private void addReferencedParticipants(final Map<String, DicomMailParticipantDetails> allParticipants,
			final List<DicomMailParticipantDetails> participantDetailsList, final DicomMailParticipantDetails participant) {
		
		// Each referenced participant not yet in the list by ID is appended once; its own parents
		// and references are not followed.
		final List<DicomMailParticipantDetails> referencedParticipants = participant.getReferencedDicomMailParticipants(allParticipants);
		
		if (!referencedParticipants.isEmpty()) {
			for (final DicomMailParticipantDetails p : referencedParticipants) {
				if (DicomMailParticipantDetails.getParticipant(participantDetailsList, p.getParticipantID()) == null) {
					participantDetailsList.add(p);
				}
			}
		}
	}
	/**
	 * Returns each distinct network ID once, in no defined order; an empty list gives an empty
	 * result.
	 */
	public static final ArrayList<Long> getNetworkIds(final List<DicomMailAccount> accounts) {
		final HashSet<Long> set = new HashSet<>();

		for (final DicomMailAccount account : accounts) {
			set.add(account.getJiveNetworkID());
		}

		return new ArrayList<>(set);
	}

	private void filterContacts(final Set<Long> jiveAccountIds, final List<DicomMailContact> contacts,
			final Set<String> connectionsIds) {
		if (contacts.isEmpty()) {
			return;
		}
		
		final int size = contacts.size();
		
		// Walks backwards so remove(i) by index does not shift entries not yet visited. A contact
		// stays only if it is enabled, its account is open for the current user and its connection
		// ID is among the enabled connection IDs.
		for (int i = size - 1; i >= 0; --i) {
			final DicomMailContact contact = contacts.get(i);
			
			if (!contact.isEnabled() || !jiveAccountIds.contains(contact.getJiveAccountID())
					|| !connectionsIds.contains(contact.getConnectionID())) {
				contacts.remove(i);
			}
		}
	}
}
