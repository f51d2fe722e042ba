/*
 * Reads, saves and deletes mail account configuration through sessions opened on a
 * ConfigurationStore, and caches single-account lookups by id and by mail address. Each database
 * method opens a session, calls open, uses a DAO, closes it in finally and wraps failures in
 * DicomMailConfigurationException. Writes that report a change fire ACCOUNTS_CHANGED_EVENT through
 * the DicomMailConfigurationImpl, and as a listener this class clears both caches on that event.
 * It also narrows a participant map to those reachable from given accounts, adding their parents
 * and referenced participants.
 */
package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.configuration2.ConfigurationStore;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.server.dao.ConnectionDao;
import com.fenvonor.jiveX.server.dao.MailAccountDao;
import com.fenvonor.jiveX.server.dao.UserMappingDao;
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

class DicomMailAccountManager implements ConfigurationListener {
  /**
   * Stored in the caches when a lookup found no account, so repeated misses skip the database; it
   * is compared by identity and the getters return null for it.
   */
  public static final DicomMailAccount EMPTY_ACCOUNT = new DicomMailAccount();
  private final Map<Long, DicomMailAccount> accountsById;
  private final Map<String, DicomMailAccount> accountsByAddress;
  private final ConfigurationStore accessProvider;
  private final DicomMailConfigurationImpl configurationNotifier;
  private final Logger logger;

  DicomMailAccountManager(final ConfigurationStore accessProvider,
      final DicomMailConfigurationImpl configurationNotifier,
      final Logger logger) {
    this.accessProvider = accessProvider;
    this.configurationNotifier = configurationNotifier;
    this.logger = logger;
    // Both caches are LruCache instances built with 10 and wrapped by Collections.synchronizedMap,
    // so single get, put and clear calls are synchronized, but a miss followed by a load is not
    // atomic and two threads may load the same account.
    this.accountsByAddress =
        Collections.synchronizedMap(new LruCache<String, DicomMailAccount>(10));
    this.accountsById =
        Collections.synchronizedMap(new LruCache<Long, DicomMailAccount>(10));
  }

  @Override
  public void handleEvent(EventObject event) throws DicomMailConfigurationException {
    // Compared by reference, so only that exact event instance clears the caches.
    if (ConfigurationListener.ACCOUNTS_CHANGED_EVENT == event) {
      clearCache();
    }
  }

  public final void clearCache() {
    logger.debug("Clear account cache");
    accountsByAddress.clear();
    accountsById.clear();
  }

  /**
   * A found account goes under both keys so a later address lookup hits too; a miss is cached only
   * by id, since there is no address to key it by.
   */
  private void cacheAccount(final Long accountId,
      final DicomMailAccount account) {
    if (account != null) {
      accountsById.put(accountId, account);
      accountsByAddress.put(account.getMailAddress(), account);
    } else {
      accountsById.put(accountId, EMPTY_ACCOUNT);
    }
  }

  /**
   * A null address caches nothing; a found account is also stored under its own JiveAccountID.
   */
  private void cacheAccountByAddress(final String address,
      final DicomMailAccount account) {
    if (address != null) {
      if (account != null) {
        accountsByAddress.put(address, account);
        accountsById.put(account.getJiveAccountID(), account);
      } else {
        accountsByAddress.put(address, EMPTY_ACCOUNT);
      }
    }
  }

  public final List<DicomMailAccount> getAllAccounts()
      throws DicomMailConfigurationException {
    final ConfigurationSession configSession = accessProvider.openSession();
    try {
      configSession.open();
      final MailAccountDao configDao = configSession.getMailAccountDao();
      return configDao.findAll();
    } catch (Exception e) {
      throw new DicomMailConfigurationException("Failed to get mail accounts!",
          e);
    } finally {
      configSession.close();
    }
  }

  public final DicomMailAccount getAccount(final long accountId)
      throws DicomMailConfigurationException {
    // null here means not cached, while EMPTY_ACCOUNT means cached as absent and is returned as
    // null.
    DicomMailAccount account = accountsById.get(accountId);
    if (account == null) {
      return loadAccount(accountId);
    } else {
      if (logger.debugIsEnabled()) {
        logger.debug("Get account cache hit: " + accountId);
      }
      if (account == EMPTY_ACCOUNT) {
        return null;
      } else {
        return account;
      }
    }
  }

  private DicomMailAccount loadAccount(long accountId)
      throws DicomMailConfigurationException {
    final ConfigurationSession configSession = accessProvider.openSession();
    try {
      configSession.open();
      final MailAccountDao configDao = configSession.getMailAccountDao();
      // findById may return null; the result is cached either way before it is returned.
      DicomMailAccount dicomMailAccount = configDao.findById(accountId);
      cacheAccount(accountId, dicomMailAccount);
      return dicomMailAccount;
    } catch (Exception e) {
      throw new DicomMailConfigurationException("Failed to get mail account!",
          e);
    } finally {
      configSession.close();
    }
  }

  public final List<DicomMailAccount> getAccountsOfNetwork(final long networkId)
      throws DicomMailConfigurationException {
    final ConfigurationSession configSession = accessProvider.openSession();
    try {
      configSession.open();
      final MailAccountDao configDao = configSession.getMailAccountDao();
      return configDao.findByNetworkId(networkId);
    } catch (Exception e) {
      throw new DicomMailConfigurationException("Failed to get mail account!",
          e);
    } finally {
      configSession.close();
    }
  }

  public final DicomMailAccount getAccountByAddress(final String address)
      throws DicomMailConfigurationException {
    DicomMailAccount account = accountsByAddress.get(address);
    if (account == null) {
      return loadAccountByAddress(address);
    } else {
      if (logger.debugIsEnabled()) {
        logger.debug("AccountCache hit: " + address);
      }
      if (account == EMPTY_ACCOUNT) {
        return null;
      } else {
        return account;
      }
    }
  }

  private DicomMailAccount loadAccountByAddress(final String address)
      throws DicomMailConfigurationException {
    final ConfigurationSession configSession = accessProvider.openSession();
    try {
      configSession.open();
      final MailAccountDao configDao = configSession.getMailAccountDao();
      DicomMailAccount dicomMailAccount = configDao.findByMailAddress(address);
      cacheAccountByAddress(address, dicomMailAccount);
      return dicomMailAccount;
    } catch (Exception e) {
      throw new DicomMailConfigurationException("Failed to get mail account!",
          e);
    } finally {
      configSession.close();
    }
  }

  public final void deleteAccounts(final Collection<DicomMailAccount> accounts)
      throws DicomMailConfigurationException {
    // Null or empty input returns without opening a session.
    if (accounts == null || accounts.isEmpty()) return;
    final ConfigurationSession configSession = accessProvider.openSession();
    boolean accountsChanged = false;
    try {
      configSession.open();
      final MailAccountDao configDao = configSession.getMailAccountDao();
      for (DicomMailAccount account : accounts) {
        // Every account is attempted; only deletions the DAO reports as true count as a change.
        if (configDao.deleteAccount(configSession, account.getJiveAccountID())) {
          accountsChanged = true;
        }
      }
    } catch (Exception e) {
      throw new DicomMailConfigurationException(
          "Failed to delete mail accounts!", e);
    } finally {
      configSession.close();
    }
    // The event is sent after the session has closed, and only if some deletion succeeded.
    if (accountsChanged) {
      configurationNotifier.notifyListeners(ACCOUNTS_CHANGED_EVENT);
    }
  }

  public final void saveAccount(
      final DicomMailAccount dicomMailAccount,
      final List<DicomMailAccountCertficateAssignment> certificateAssignments,
      final List<DicomMailAccountUserMapping> accountUserMappings)
      throws DicomMailConfigurationException {
    // A null account does nothing; otherwise the account, then certificate assignments, then user
    // mappings are saved in one session, and a null list skips its step.
    if (dicomMailAccount != null) {
      final ConfigurationSession configSession =
          accessProvider.openSession();
      boolean accountsChanged = false;
      try {
        configSession.open();
        final MailAccountDao configDao = configSession.getMailAccountDao();

        accountsChanged = configDao.saveAccount(configSession, dicomMailAccount);

        try {
          if (certificateAssignments != null) {
            if (saveCertificateAssignments(configSession, dicomMailAccount,
                certificateAssignments)) {
              accountsChanged = true;
            }
          }
        } catch (Exception e) {
          // asException returns the same exception, which the outer catch then wraps in
          // DicomMailConfigurationException; any failure skips the notification.
          throw asException(e);
        }

        try {
          if (accountUserMappings != null) {
            if (saveUserMappings(configSession, dicomMailAccount,
                accountUserMappings)) {
              accountsChanged = true;
            }
          }
        } catch (Exception e) {
          throw asException(e);
        }
      } catch (Exception e) {
        throw new DicomMailConfigurationException(
            "Failed to delete mail accounts!", e);
      } finally {
        configSession.close();

      }
      if (accountsChanged) {
        configurationNotifier.notifyListeners(ACCOUNTS_CHANGED_EVENT);
      }
    }
  }

  /**
   * Each given assignment is saved with this account's id, and every stored assignment not equal
   * to a given one is deleted. Example: stored {A,B}, given {B,C}: B is dropped from the deletion
   * list, B and C are saved, A is deleted, and true is returned. Matching uses equals before the
   * account id is overwritten.
   */
  private boolean saveCertificateAssignments(
      final ConfigurationSession configSession,
      final DicomMailAccount dicomMailAccount,
      final List<DicomMailAccountCertficateAssignment> certificateAssignments)
      throws SQLException {

    ConnectionDao dao = configSession.getAccountCertificateAssignmentDao();
    long accountId = dicomMailAccount.getJiveAccountID();
    List<DicomMailAccountCertficateAssignment> existingAssignments =
        dao.findAssignments(accountId);
    boolean accountConfigurationChanged = false;
    for (DicomMailAccountCertficateAssignment assignment : certificateAssignments) {
      if (existingAssignments.contains(assignment)) {
        // get the assignments that should be deleted
        existingAssignments.remove(assignment);
      }
      assignment.setJiveAccountID(accountId);
      if (dao.saveAssignment(assignment)) {
        accountConfigurationChanged = true;
      };
    }
    // Leftover stored assignments count as a change on their own; deleteAssignment's result is not
    // checked.
    if (!existingAssignments.isEmpty()) {
      accountConfigurationChanged = true;
      for (DicomMailAccountCertficateAssignment deletedAssignment : existingAssignments) {
        dao.deleteAssignment(deletedAssignment);
      }
    }

    return accountConfigurationChanged;
  }

  private boolean saveUserMappings(final ConfigurationSession configSession,
      final DicomMailAccount dicomMailAccount,
      final List<DicomMailAccountUserMapping> accountUserMappings)
      throws SQLException {
    UserMappingDao userMappingDao = configSession.getAccountUserMappingDao();
    // we don't try to keep track about which ones have been added, we just
    // insert all and we need to set the account id of them
    boolean userMappingChanged = false;
    // Every mapping is saved with the account id overwritten; stored mappings absent from the list
    // are not removed here.
    for (DicomMailAccountUserMapping umd : accountUserMappings) {
      umd.setJiveAccountID(dicomMailAccount.getJiveAccountID());
      if (userMappingDao.saveMapping(umd)) {
        userMappingChanged = true;
      }
    }
    return userMappingChanged;
  }


  /**
   * Uses the caller's session without opening or closing it and bypasses the caches. It collects
   * enabled accounts mapped to the login user name and group, then adds every enabled network
   * account. The HashSet drops duplicates by equals, so an account found both ways appears once,
   * in no defined order.
   */
  public final List<DicomMailAccount> findEnabledAccounts(
      final ConfigurationSession configSession,
      final String loginUserName, final String loginUserGroup)
      throws SQLException {
    UserMappingDao userMappingDao = configSession.getAccountUserMappingDao();
    MailAccountDao confDao = configSession.getMailAccountDao();
    Set<DicomMailAccount> enabledAccounts = new HashSet<DicomMailAccount>(0);
    List<DicomMailAccountUserMapping> userMappings =
        userMappingDao.findUserMappings(loginUserName, loginUserGroup);
    if (!userMappings.isEmpty()) {
      for (DicomMailAccountUserMapping mapping : userMappings) {
        // One findById per mapping; mappings to missing or disabled accounts are skipped.
        DicomMailAccount account =
            confDao.findById(mapping.getJiveAccountID());
        if (account != null && account.isEnabled()) {
          enabledAccounts.add(account);
        }
      }
    }
    List<DicomMailAccount> allNetworkAccounts = confDao.findNetworkAccounts();
    for (DicomMailAccount networkAccount : allNetworkAccounts) {
      if (networkAccount.isEnabled()) {
        enabledAccounts.add(networkAccount);
      }
    }
    return new ArrayList<DicomMailAccount>(enabledAccounts);
  }


  /**
   * Keeps participants that still have a contact on one of the given accounts; a disabled or
   * deleted participant has its contacts cleared and is dropped. Contact lists of the map's
   * participants are changed in place.
   */
  public final ArrayList<DicomMailParticipantDetails> resolveParticipants(
      final List<DicomMailAccount> dicomMailAccounts, final Map<String, DicomMailParticipantDetails> participants) {
    ArrayList<DicomMailParticipantDetails> resolvedParticipants =
        new ArrayList<DicomMailParticipantDetails>(participants.size());
    final ArrayList<Long> accountIDs = getAccountIDs(dicomMailAccounts);
    for (DicomMailParticipantDetails participant : participants.values()) {
      final List<DicomMailContact> dicomMailContacts =
          participant.getDicomMailContacts();
      if (!participant.isEnabled()
          || participant.isDeleted()) {
        dicomMailContacts.clear();
      }
      removeContactsNotIn(accountIDs, dicomMailContacts);
      if (!dicomMailContacts.isEmpty()) {
        resolvedParticipants.add(participant);
      }
    }
    // post proccess resolved participants - check if all referenced contacts are here
    if (!resolvedParticipants.isEmpty()) {
      // size is fixed before the loop, so only participants that passed the filter are expanded;
      // entries appended during the loop are not visited by it, though parents are followed up the
      // chain by addParentParticipants itself.
      int size = resolvedParticipants.size();
      DicomMailParticipantDetails participant;
      for (int i = 0; i < size; i++) {
        participant = resolvedParticipants.get(i);
        addParentParticipants(participants, resolvedParticipants, participant);

        addReferencedParticipants(participants, resolvedParticipants,
            participant);
      }
    }

    return resolvedParticipants;
  }

  /**
   * Recursively adds each parent found in the map and not yet resolved; it stops at an undefined
   * parent id, a parent missing from the map, or one already resolved, which also ends any cycle.
   */
  private void addParentParticipants(
      final Map<String, DicomMailParticipantDetails> participants,
      final List<DicomMailParticipantDetails> resolvedParticipants,
      final DicomMailParticipantDetails participant) {
    String parentId = participant.getParentID();
    if (StringTool.isDefined(parentId)) {
      // load parent participant
      if (DicomMailParticipantDetails.getParticipant(resolvedParticipants,
          parentId) == null) {
        DicomMailParticipantDetails parentParticipant = participants.get(parentId);
        if (parentParticipant != null) {
          resolvedParticipants.add(parentParticipant);
          addParentParticipants(participants, resolvedParticipants,
              parentParticipant);
        }
      }
    }
  }

  private void addReferencedParticipants(
      final Map<String, DicomMailParticipantDetails> participants,
      final List<DicomMailParticipantDetails> resolvedParticipants,
      final DicomMailParticipantDetails participant) {
    // References are resolved against the full map; those not yet present by participant id are
    // appended without their own parents or references.
    List<DicomMailParticipantDetails> referencedDicomMailParticipants =
        participant.getReferencedDicomMailParticipants(
            participants);
    if (!referencedDicomMailParticipants.isEmpty()) {
      for (DicomMailParticipantDetails referencedParticipant : referencedDicomMailParticipants) {
        if (DicomMailParticipantDetails.getParticipant(resolvedParticipants,
            referencedParticipant.getParticipantID()) == null) {
          resolvedParticipants.add(referencedParticipant);
        }
      }
    }
  }

  /**
   * The HashSet collapses duplicates, so each network id appears once, in no particular order.
   */
  public static final ArrayList<Long> getNetworkIDs(
      List<DicomMailAccount> dicomMailAccounts) {
    HashSet<Long> networkIds = new HashSet<Long>();
    for (DicomMailAccount account : dicomMailAccounts) {
      networkIds.add(account.getJiveNetworkID());
    }

    return new ArrayList<Long>(networkIds);
  }

  /**
   * resolveParticipants uses this list for its contains checks on contact account ids.
   */
  public static final ArrayList<Long> getAccountIDs(
      List<DicomMailAccount> dicomMailAccounts) {
    HashSet<Long> accountIDs = new HashSet<Long>();
    for (DicomMailAccount account : dicomMailAccounts) {
      accountIDs.add(account.getJiveAccountID());
    }

    return new ArrayList<Long>(accountIDs);
  }

  /**
   * Removes in place every contact that is disabled or whose account id is not in accountIDs.
   * Example: contacts [enabled on 1, disabled on 1, enabled on 3] with accountIDs [1] leaves only
   * the first.
   */
  private void removeContactsNotIn(final ArrayList<Long> accountIDs,
      final List<DicomMailContact> dicomMailContacts) {
    if (!dicomMailContacts.isEmpty()) {
      // go from back of list to front so we don't have to check the size and
      // don't get exception by removing elements
      for (int i = dicomMailContacts.size() - 1; i >= 0; i--) {
        DicomMailContact contact = dicomMailContacts.get(i);
        if (contact.isEnabled()) {
          if (!accountIDs.contains(contact.getJiveAccountID())) {
            dicomMailContacts.remove(i);
          }
        } else {
          // remove directly if not enabled
          dicomMailContacts.remove(i);
        }
      }
    }

  }

  /**
   * Returns its argument unchanged; callers throw the result.
   */
  private static Exception asException(final Exception e) {
    return e;
  }

}
