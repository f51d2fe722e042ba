/*
 * Reads and maintains mail contacts, their participants and their addresses in a configuration
 * store. Each public operation opens its own session, closes it in a finally block, and wraps any
 * failure in a DicomMailConfigurationException. Two LRU caches sit in front of some reads: one
 * maps a contact ID to its participant's display name and parent chain, and the other maps an
 * address string to its address entries. Both caches are emptied whenever an accounts-changed or
 * contacts-changed event arrives. Writes whose store call reports a change publish the
 * contacts-changed event through the publisher, but only after the session has closed.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.configuration2.ConfigurationStore;
import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.server.dao.ContactDao;
import com.fenvonor.jiveX.server.dao.ExtendedContactDao;
import com.fenvonor.jiveX.server.dao.MailAccountDao;
import com.fenvonor.jiveX.server.dao.MailAddressDao;
import com.fenvonor.jiveX.server.dao.ParticipantDao;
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

class DicomMailContactManager implements
		ConfigurationListener {

	/**
	 * Immutable pair built by loadParticipant. parentChain holds the ancestors' display names
	 * joined with " / ", with the topmost ancestor first and the direct parent last; it is empty
	 * when there is no parent.
	 */
	private static class CachedParticipant {
		final String name;
		final String parentChain;

		public CachedParticipant(String name, String parentChain) {
			this.name = name;
			this.parentChain = parentChain;
		}
	}

	private final ConfigurationStore database;
	private final DicomMailConfigurationImpl eventPublisher;
	/**
	 * Keyed by contact ID and holds up to 50 entries. Only found participants are stored, so an
	 * unknown contact ID queries the store on every call.
	 */
	private final Map<Long, CachedParticipant> participantCache;
	/**
	 * Keyed by address string and holds up to 20 entries. A null store result is stored as an
	 * empty list, so misses are cached too. Callers receive the cached list itself.
	 */
	private final Map<String, List<DicomMailContactAddress>> contactAddressCache;
	private final Logger logger;

	DicomMailContactManager(
			ConfigurationStore database,
			DicomMailConfigurationImpl eventPublisher,
			Logger logger) {

		this.database = database;
		this.eventPublisher = eventPublisher;
		this.logger = logger;

		// The synchronized wrapper makes each get or put atomic, but the get-then-load sequence is
		// not. Two threads can load the same key at once, and the last put wins.
		participantCache = Collections.synchronizedMap(new LruCache<Long, CachedParticipant>(50));
		contactAddressCache = Collections.synchronizedMap(new LruCache<String, List<DicomMailContactAddress>>(20));
	}

	@Override
	public void handleEvent(EventObject event)
			throws DicomMailConfigurationException {
		// Events are compared by identity, so only these shared constant instances clear the
		// caches; any other event object is ignored.
		if ((ConfigurationListener.ACCOUNTS_CHANGED_EVENT == event)
				|| (ConfigurationListener.CONTACTS_CHANGED_EVENT == event)) {
			clearCache();
		}
	}

	public final void clearCache() {
		logger.debug("Clear contact cache");
		participantCache.clear();
		contactAddressCache.clear();
	}

	private void putContactAddresses(String participantId,
			List<DicomMailContactAddress> contactAddresses) {

		if (contactAddresses != null) {
			contactAddressCache.put(participantId, contactAddresses);
		} else {
			// The raw immutable empty list is stored, so a cached miss returns a list that cannot
			// be modified.
			contactAddressCache.put(participantId, Collections.EMPTY_LIST);
		}
	}

	/**
	 * Get a contact's display name and parent chain by the {@link DicomMailContact DicomMailContact's} Jive ID.
	 * The results of this method are cached using a {@link LruCache LRU cache}.
	 */
	private CachedParticipant getCachedParticipant(long contactJiveID)
			throws DicomMailConfigurationException {

		CachedParticipant result = participantCache.get(contactJiveID);
		if (result == null) {
			// If loading throws, the exception propagates and the cache is left unchanged.
			result = loadParticipant(contactJiveID);
			if (result != null) {
				participantCache.put(contactJiveID, result);
			}
		} else if (logger.debugIsEnabled()) {
			logger.debug("Get contact name cache hit: " + contactJiveID);
		}
		return result;
	}

	private CachedParticipant loadParticipant(long contactJiveID)
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			// The session is closed in the finally block even if open itself fails. The early
			// return below also passes through that close.
			session.open();

			final ParticipantDao jiveParticipantDAO = session.getParticipantDao();
			DicomMailParticipant p = jiveParticipantDAO.findParticipantByContactId(contactJiveID);
			if (p == null) {
				return null;
			}

			// A fresh set is used for each load, so loop detection covers only this participant's
			// chain.
			StringBuilder path = buildParentChain(jiveParticipantDAO, p, new HashSet<String>());
			return new CachedParticipant(DicomMailParticipantDetails.getDisplayName(p), path.toString());
		} catch (Exception e1) {
			throw new DicomMailConfigurationException("Failed to get mail participant!", e1);
		} finally {
			session.close();
		}
	}

	private StringBuilder buildParentChain(
			ParticipantDao jiveParticipantDAO,
			DicomMailParticipant p,
			Set<String> processedIDs)
					throws SQLException {

		// The recursion returns the chain above p, and each caller appends the name of the parent
		// it looked up. Example: P has parent "Radiology", whose parent "Hospital" has no parent.
		// The call for Radiology returns "Hospital", then the call for P appends " / Radiology",
		// giving "Hospital / Radiology".
		if (p != null) {
			String parentJiveID = p.getParentID();
			if (StringTool.isDefined(parentJiveID)) {

				// On a repeated ID the recursion stops and the names gathered on the way back form
				// a partial chain. The starting participant's own ID is not in the set. So for
				// A→B→A the chain for A is "A / B", because A is added only as B's parent and the
				// cycle is detected one step later.
				if (processedIDs.contains(parentJiveID)) {
					logger.warn("Loop in participant parent chain detected! " +
							"Participant ID: " + parentJiveID);
					return new StringBuilder();
				}

				processedIDs.add(parentJiveID);

				// A parent ID that matches no participant yields null. The recursion then returns
				// an empty chain and nothing is appended, so the chain starts at the highest
				// ancestor that exists.
				DicomMailParticipant parent = jiveParticipantDAO.findParticipant(parentJiveID);
				StringBuilder nextPath = buildParentChain(jiveParticipantDAO, parent, processedIDs);
				if (parent != null) {
					if (nextPath.length() > 0) {
						nextPath.append(" / ");
					}
					nextPath.append(DicomMailParticipantDetails.getDisplayName(parent));
				}
				return nextPath;
			}
		}
		return new StringBuilder();
	}

	/**
	 * Get a contact's display name.
	 */
	public final String getParticipantName(long contactJiveID)
			throws DicomMailConfigurationException {

		CachedParticipant contact = getCachedParticipant(contactJiveID);
		if (contact != null) {
			return contact.name;
		}
		return null;
	}

	public final String findContactId(long netJiveID, String contactAddress)
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			List<DicomMailContact> contacts = contactDAO.findContactsByAccount(netJiveID, contactAddress);
			for (DicomMailContact contact : contacts) {
				// Only the first contact is used, and the method returns that participant's
				// display name rather than an ID. It returns null when no contact matches or the
				// participant is missing. On a cache miss getParticipantName opens a second
				// session while this one is still open.
				return getParticipantName(contact.getJiveContactID());
			}
			return null;
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contacts!", e);
		} finally {
			session.close();
		}
	}

	public String getParticipantLabel(long contactJiveID)
			throws DicomMailConfigurationException {

		// Example result: "Reception (Hospital / Radiology)". A participant without parents gives
		// just "Reception".
		CachedParticipant contact = getCachedParticipant(contactJiveID);
		if (contact != null) {
			StringBuilder result = new StringBuilder(255);
			result.append(contact.name);

			if (StringTool.isDefined(contact.parentChain)) {
				result.append(" (");
				result.append(contact.parentChain);
				result.append(")");
			}
			return result.toString();
		}
		return null;
	}

	public final List<DicomMailContact> getAllContacts()
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			return contactDAO.findAllContacts();
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contacts!", e);
		} finally {
			session.close();
		}
	}

	public final DicomMailContact getContact(long contactJiveID)
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			return contactDAO.findContactById(contactJiveID);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contact!", e);
		} finally {
			session.close();
		}
	}

	/**
	 * Find the first matching contact for a given email address.<br>
	 * <br>
	 * Be aware of the fact that there may be several accounts connected to the
	 * same email address if you call this method.
	 */
	public final DicomMailContact getFirstContactByAddress(String contactAddress)
			throws DicomMailConfigurationException {

		// This reads through the address cache, so the result reflects the state at load time
		// until the next clearing event. Addresses and their contacts are scanned in their cached
		// order.
		List<DicomMailContactAddress> addresses = getCachedAddresses(contactAddress);
		if (addresses != null) {
			for (DicomMailContactAddress ad : addresses) {
				List<DicomMailContact> contacts = ad.getDicomMailContacts();
				// Each cached address is assumed to return a non-null contact list.
				if (!contacts.isEmpty()) {
					return contacts.get(0);
				}
			}
		}
		return null;
	}

	/**
	 * Find the first contact entry connecting a given email address to a given account.
	 */
	public final DicomMailContact getFirstContactForAccount(long accountID, String email) 
			throws DicomMailConfigurationException {
		
		// This resolves through the cached address list and picks the first address holding a
		// contact for the given account.
		DicomMailContactAddress a = getAddressForAccount(accountID, email);
		if (a != null) {
			List<DicomMailContact> contacts = a.getDicomMailContacts();
			if (!contacts.isEmpty()) {
				return contacts.get(0);
			}
		}
		return null;
	}

	public final DicomMailContactAddress getContactAddress(long addressID)
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			return contactDAO.findContactAddressById(addressID);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contact!", e);
		} finally {
			session.close();
		}
	}

	public final List<DicomMailContactAddress> getContactAddresses(String contactAddress)
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			return contactDAO.findContactAddresses(contactAddress);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contact!", e);
		} finally {
			session.close();
		}
	}

	public final void deleteAddresses(Collection<DicomMailAddress> addresses)
			throws DicomMailConfigurationException {

		// A null or empty collection returns at once, without opening a session or firing an
		// event.
		if ((addresses == null) || addresses.isEmpty()) {
			return;
		}

		boolean fireContactsUpdate = false;
		ConfigurationSession session = database.openSession();
		try {
			session.open();

			MailAddressDao contactDAO = session.getMailAddressDao();
			// The store call reports whether anything was removed. If it throws, the exception is
			// rethrown and no event is fired.
			fireContactsUpdate = contactDAO.deleteAddresses(session, addresses);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to delete mail contact!", e);
		} finally {
			session.close();
		}

		if (fireContactsUpdate) {
			eventPublisher.notifyListeners(ConfigurationListener.CONTACTS_CHANGED_EVENT);
		}
	}

	/**
	 * Update a given addressee, creating all the missing contact entries and deleting redundant ones.
	 */
	public final List<DicomMailContact> updateContacts(
			long excludeNetJiveID,
			long netJiveID,
			String contactAddress,
			DicomMailAddress addressee)
					throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		List<DicomMailContact> result = new ArrayList(0);
		boolean fireContactsUpdate = false;
		try {
			session.open();

			MailAddressDao addressDAO = session.getMailAddressDao();
			boolean createContacts = false;
			// There are three cases. When excludeNetJiveID is 0, contacts are only created. When
			// it differs from netJiveID, matching contacts on the excluded network are deleted
			// first and then contacts are created. When it equals netJiveID, only the address is
			// saved and an empty list is returned. All steps run in one session, and removal
			// happens before the address is saved.
			if (excludeNetJiveID == 0) {
				createContacts = true;
			} else if (excludeNetJiveID != netJiveID) {
				removeStaleContacts(session, excludeNetJiveID, contactAddress, addressee);
				createContacts = true;
			}
			fireContactsUpdate = addressDAO.saveAddress(addressee);
			if (createContacts) {
				result = createContacts(session, netJiveID, contactAddress, addressee);
				// Creating contacts always fires the event. Otherwise the event fires only if
				// saving the address reported a change.
				fireContactsUpdate = true;
			}
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contact!", e);
		} finally {
			session.close();
		}

		if (fireContactsUpdate) {
			eventPublisher.notifyListeners(ConfigurationListener.CONTACTS_CHANGED_EVENT);
		}
		return result;
	}

	private void removeStaleContacts(ConfigurationSession session, long excludeNetJiveID, String contactAddress, DicomMailAddress addressee) throws SQLException {

		ContactDao contactDAO = session.getMailContactDao();
		// The address string is looked up as a participant ID. Only contacts with the addressee's
		// connection ID on the excluded network are deleted. A null connection ID on the addressee
		// throws here, and the caller wraps it.
		List<DicomMailContact> contacts = contactDAO.findContactsByParticipantId(contactAddress);
		String connectionID = addressee.getConnectionID();
		for (DicomMailContact contact : contacts) {
			if (connectionID.equals(contact.getConnectionID())) {
				if (excludeNetJiveID == contact.getJiveNetworkID()) {
					contactDAO.deleteContact(contact.getJiveContactID());
				}
			}
		}
	}

	private List<DicomMailContact> createContacts(ConfigurationSession session, long netJiveID, String contactAddress, DicomMailAddress addressee) throws SQLException {

		ContactDao contactDAO = session.getMailContactDao();
		MailAccountDao accountDAO = session.getMailAccountDao();
		ExtendedContactDao networkDAO = session.getNetworkDao();
		// For each account on the network, an existing contact with the same network, account and
		// connection is reused; otherwise a new one is built. Ordinals run from 1 in account order
		// and overwrite the ordinals of reused contacts. Example: for three accounts where only
		// the second already has a contact, the results get ordinals 1, 2 and 3, and new contacts
		// are built for the first and third.
		List<DicomMailAccount> accounts = accountDAO.findAccountsByNetwork(netJiveID);
		List<DicomMailContact> contacts = contactDAO.findContactsByParticipantId(contactAddress);
		List<DicomMailContact> result = new ArrayList(0);
		int contactsOrdinal = 1;
		DicomMailNetwork network = networkDAO.findNetwork(netJiveID);
		boolean firstContactIsEnabled = DicomMailNetworkType.isConnectToAll(network);
		String connectionID = addressee.getConnectionID();


		for (DicomMailAccount account : accounts) {
			long jiveAccountID = account.getJiveAccountID();
			DicomMailContact c = findContact(contacts, netJiveID, jiveAccountID, connectionID);
			if (c == null) {
				c = new DicomMailContact();
				c.setJiveAccountID(jiveAccountID);
				c.setJiveNetworkID(netJiveID);
				c.setParticipantID(contactAddress);
				c.setConnectionID(connectionID);
				// new contacts are enabled when the network connects to all
				c.setEnabled(firstContactIsEnabled);
			}
			// Every contact, reused or new, is saved with its new ordinal. The enabled flag is set
			// only on new contacts, so reused ones keep their current value.
			c.setOrderNumber(contactsOrdinal++);
			contactDAO.saveContact(c);
			result.add(c);
		}
		return result;
	}

	private DicomMailContact findContact(List<DicomMailContact> contacts, long netJiveID, long accountJiveID, String connectionID) {
		for (DicomMailContact c : contacts) {
			if (c.getJiveNetworkID() != netJiveID) {
				continue;
			}
			if (c.getJiveAccountID() != accountJiveID) {
				continue;
			}
			// Equality is called on the stored contact's connection ID, so that ID must be
			// non-null.
			if (!c.getConnectionID().equals(connectionID)) {
				continue;
			}
			return c;
		}
		return null;
	}

	public final void setContactsEnabled(long addressJiveID, boolean enabled)
			throws DicomMailConfigurationException {

		boolean fireContactsUpdate = false;
		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			// The store call reports whether any flag actually changed, and the event fires only
			// in that case.
			fireContactsUpdate = contactDAO.setContactsEnabled(addressJiveID, enabled);
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contact!", e);
		} finally {
			session.close();
		}

		if (fireContactsUpdate) {
			eventPublisher.notifyListeners(ConfigurationListener.CONTACTS_CHANGED_EVENT);
		}
	}

	public final List<DicomMailContactAddress> getCachedAddresses(String contactAddress)
			throws DicomMailConfigurationException {

		List<DicomMailContactAddress> result = contactAddressCache.get(contactAddress);
		if (result == null) {
			// A miss loads and caches the entries. On the first miss the store's null can be
			// returned to the caller, while later hits return the cached empty list, so callers
			// must check for both.
			result = loadAddresses(contactAddress);
		} else if (logger.debugIsEnabled()) {
			logger.debug("Get contact cache hit: " + contactAddress);
		}

		return result;
	}

	private List<DicomMailContactAddress> loadAddresses(String contactAddress)
			throws DicomMailConfigurationException {

		ConfigurationSession session = database.openSession();
		try {
			session.open();

			ContactDao contactDAO = session.getMailContactDao();
			final List<DicomMailContactAddress> result = contactDAO.loadContactAddresses(session, contactAddress);
			putContactAddresses(contactAddress, result);
			return result;
		} catch (Exception e) {
			throw new DicomMailConfigurationException("Failed to get mail contact!", e);
		} finally {
			session.close();
		}
	}

	public final DicomMailContactAddress getAddressForAccount(long accountID, String contactAddress)
			throws DicomMailConfigurationException {

		List<DicomMailContactAddress> addresses = getCachedAddresses(contactAddress);
		if (addresses != null) {
			for (DicomMailContactAddress ad : addresses) {
				for (DicomMailContact contact : ad.getDicomMailContacts()) {
					if (contact.getJiveAccountID() == accountID) {
						// The matched contact is added to a new object built from ad rather than
						// to the cached entry, so the cache is not extended by this call. Only the
						// first contact found for the account is used.
						DicomMailContactAddress result = new DicomMailContactAddress(ad);
						result.addDicomMailContact(contact);
						return result;
					}
				}
			}
		}
		return null;
	}

	public final DicomMailAddress getAddress(String contactAddress)
			throws DicomMailConfigurationException {

		DicomMailAddress result = null;
		// An undefined address returns null without opening a session.
		if (StringTool.isDefined(contactAddress)) {
			ConfigurationSession session = database.openSession();
			try {
				session.open();

				MailAddressDao addressDAO = session.getMailAddressDao();
				result = addressDAO.findAddress(contactAddress);
			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed to get mail contact!", e);
			} finally {
				session.close();
			}
		}
		return result;
	}

	public final void updateAddress(DicomMailAddress address)
			throws DicomMailConfigurationException {

		// A null address is ignored. Unlike updateContacts, this method fires no event even when
		// the save changes something, so the caches keep their entries.
		if (address != null) {
			ConfigurationSession session = database.openSession();
			try {
				session.open();

				MailAddressDao addressDAO = session.getMailAddressDao();
				addressDAO.saveAddress(address);
			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed to update mail contact!", e);
			} finally {
				session.close();
			}
		}
	}

	public final List<DicomMailContact> getContactEntries(long netJiveID, String contactAddress)
			throws DicomMailConfigurationException {

		List<DicomMailContact> result;
		// An undefined address returns an immutable empty list without opening a session.
		// Otherwise the lookup is the same as in findContactId, but all matches are returned.
		if (StringTool.isDefined(contactAddress)) {
			ConfigurationSession session = database.openSession();
			try {
				session.open();

				ContactDao contactDAO = session.getMailContactDao();
				result = contactDAO.findContactsByAccount(netJiveID, contactAddress);
			} catch (Exception e) {
				throw new DicomMailConfigurationException("Failed to get contact entries!", e);
			} finally {
				session.close();
			}
		} else {
			return Collections.emptyList();
		}
		return result;
	}
}
