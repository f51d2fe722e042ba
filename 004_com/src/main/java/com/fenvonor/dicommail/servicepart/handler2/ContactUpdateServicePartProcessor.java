/*
 * Handles contact-update service parts that arrive in mail. A SET part creates or refreshes a
 * participant together with its addresses, contact information, references and per-account
 * contacts. A REMOVE part marks the listed participants as deleted and disables their contacts for
 * the receiving account. processMessage dispatches on the action, and setParticipant and
 * removeParticipants wrap the work in a change-history entry that is saved as succeeded or failed.
 * The database work for each message runs in one ConfigurationSession that is opened and closed
 * per call, and its DAOs are passed down to the sync helpers.
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.tools.swing.HtmlEditorPane;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantReference;
import com.fenvonor.jiveX.server.dao.ContactDao;
import com.fenvonor.jiveX.server.dao.MailAccountDao;
import com.fenvonor.jiveX.server.dao.MailAddressDao;
import com.fenvonor.jiveX.server.dao.MailRecordDao;
import com.fenvonor.jiveX.server.dao.ParticipantDao;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.ContactRemoveMessage;
import com.fenvonor.mail.servicepart.messages.ContactSetMessage;
import com.fenvonor.mail.servicepart.messages.ParticipantAddressMessage;
import com.fenvonor.mail.servicepart.messages.ParticipantInformationMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ContactUpdateServicePartProcessor extends ServicePartHandler {
  /**
   * One editor pane shared by every instance and thread; formatComment uses it to normalise
   * comment HTML and must hold its monitor while doing so.
   */
  private final static HtmlEditorPane textFormatter = new HtmlEditorPane();

  /**
   * Adapts a participant's stored last-update fields (revision system ID, revision number, update
   * date) to ServicePartVersion, so checkNotDeprecated can judge an incoming part against the
   * revision already stored.
   */
  private static class ParticipantRevisionSource implements ServicePartVersion {
    private final DicomMailParticipant participant;

    public ParticipantRevisionSource(final DicomMailParticipant sourceParticipant) {
      participant = sourceParticipant;
    }

    @Override
    public final String getIdentifier() {
      return participant.getLastUpdateRevisionSystemID();
    }

    @Override
    public final long getVersion() {
      return participant.getLastUpdateRevisionNumber();
    }

    @Override
    public final long getTimestamp() {
      return participant.getLastUpdateDate();
    }
  }

  public ContactUpdateServicePartProcessor(final DicomMailConfigurationImpl baseConfig, final CertificateManager certService) {
    super(baseConfig, certService, "ContactUpdate");
  }

  /**
   * Throws a DispositionMessageException from checkNotDeprecated when the part is outdated for
   * this participant. Callers run it before changing the participant, so a rejected part leaves
   * that record untouched.
   */
  private void processWithRevision(final DicomMailMessage email, //
                                   final ServicePartMessage servicePart,
                                   final DicomMailParticipant source) throws DispositionMessageException {
    checkNotDeprecated(email, servicePart, new ParticipantRevisionSource(source));
  }

  @Override
  public boolean isParticipantIDRequired() {
    return true;
  }

  @Override
  public boolean isRevisionInformationRequired() {
    return false;
  }

  /**
   * Only SET and REMOVE are accepted; a null or any other action is reported as an unknown service
   * part. The cast relies on each action arriving as its matching message class. Configuration
   * failures are logged and turned into the generic contact-update failure disposition, while
   * DispositionMessageExceptions from lower down pass through unchanged.
   */
  @Override
  public void processMessage(//
                             final DicomMailMessage email, //
                             final ServicePartMessage servicePart) throws InterruptedException, DispositionMessageException {
    final Action2 action = servicePart.getAction();
    if (action == null) throw unknownServicePartError(servicePart);

    try {
      switch (action) {
        case SET:
          setParticipant(email, (ContactSetMessage) servicePart);
          break;
        case REMOVE:
          removeParticipants(email, (ContactRemoveMessage) servicePart);
          break;
        default:
          throw unknownServicePartError(servicePart);
      }
    } catch (final DicomMailConfigurationException e) {
      logger.error("Failed to proccess service part message!", e);
      throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
    }
  }

  /**
   * Process the received mail and disable the marked participants
   * 
   * @param email received mail
   */
  private void removeParticipants(//
                                  final DicomMailMessage email, //
                                  final ContactRemoveMessage servicePart) throws DispositionMessageException, DicomMailConfigurationException {
    final List<String> participantids = servicePart.getParticipantIds();

    DicomMailConfigurationChangeHistory history;
    try {
      history = createChangeHistory(email, servicePart);
    } catch (final IOException e) {
      logger.error("Failed to create history entry!", e);
      throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
    }

    if (participantids != null && participantids.size() > 0)
      history.setChangeKey(participantids.get(0));

    // The history is saved as succeeded only after disableParticipants returns. A disposition
    // error is stored with the history and rethrown. A configuration error is stored without a
    // cause before it is rethrown.
    try {
      disableParticipants(email, servicePart);
      saveChangeHistory(history);
    } catch (final DispositionMessageException e) {
      saveFailedChangeHistory(history, e);
      throw e;
    } catch (final DicomMailConfigurationException e) {
      saveFailedChangeHistory(history, null);
      throw e;
    }
  }

  /**
   * Mirrors removeParticipants for SET parts. The change key is the message's participant ID as
   * given. When that ID is null, createOrUpdateParticipant stores the participant under a random
   * UUID, and that UUID does not reach the history.
   */
  private void setParticipant(//
                              final DicomMailMessage email, //
                              final ContactSetMessage servicePart) throws DicomMailConfigurationException, DispositionMessageException {
    DicomMailConfigurationChangeHistory history;
    try {
      history = createChangeHistory(email, servicePart);
    } catch (final IOException e) {
      logger.error("Failed to create history entry!", e);
      throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
    }
    history.setChangeKey(servicePart.getParticipantId());

    try {
      createOrUpdateParticipant(email, servicePart);
      saveChangeHistory(history);
    } catch (final DispositionMessageException e) {
      saveFailedChangeHistory(history, e);
      throw e;
    } catch (final DicomMailConfigurationException e) {
      saveFailedChangeHistory(history, null);
      throw e;
    }
  }

  /**
   * Process the received mail and disable the marked participants
   * 
   * @param email received mail
   */
  private void disableParticipants(//
                                   final DicomMailMessage email, //
                                   final ContactRemoveMessage servicePart) throws DicomMailConfigurationException, DispositionMessageException {
    final long accountId = email.getJiveAccountID();
    final List<String> participantids = servicePart.getParticipantIds();
    if (participantids == null || participantids.isEmpty()) return;

    final ConfigurationSession session = configuration.getSession();
    try {
      session.open();

      final ParticipantDao participantDao = session.getParticipantDao();
      final ContactDao contactDao = session.getMailContactDao();

      // Contacts are looked up for every ID, even one with no participant row, but they are only
      // used when the participant exists.
      for (final String participantID : participantids) {
        final DicomMailParticipant participant = participantDao.findParticipant(participantID);
        final List<DicomMailContact> contacts = contactDao.findContactsByParticipant(participantID);
        if (participant != null) {
          final long messageTimestamp = getMessageTimestamp(email, servicePart);
          // If this throws for a later ID, the participants processed earlier in the loop have
          // already been passed to updateParticipant. The exception propagates unchanged through
          // the first catch.
          processWithRevision(email, servicePart, participant);
          participant.setDeleted(true);
          participant.setEnabled(false);
          participant.setLastUpdateDate(messageTimestamp);
          participant.setLastUpdateFrom(getSenderAddress(email));
          participant.setLastUpdateRevisionSystemID(servicePart.getRevisionSystemId());
          participant.setLastUpdateRevisionNumber(servicePart.getRevisionNumber());

          if (logger.debugIsEnabled()) //
          logger.debug("Mark participiant entry as deleted: " + participant);

          participantDao.updateParticipant(participant);

          for (final DicomMailContact contact : contacts) {
            if (!contact.isEnabled()) continue;
            if (accountId != contact.getJiveAccountID()) continue;

            final long contactID = contact.getJiveContactID();
            if (logger.debugIsEnabled()) //
            logger.debug("Disable participiant contact entry: " + contact);
            contactDao.setEnabled(contactID, false);
          }
        }
      }
    } catch (final DispositionMessageException e) {
      throw e;
    } catch (final Exception e) {
      throw new DicomMailConfigurationException("Failed to update contacts!", e);
    } finally {
      session.close();
    }
  }

  /**
   * Uses the message's participant ID, or a fresh random UUID when none is given, so a SET without
   * an ID always creates a new participant. A new participant is saved without a revision check.
   * An existing one must pass processWithRevision inside applyParticipantDetails first. References
   * and contacts are synchronised on both paths. The IllegalStateException thrown by
   * syncParticipantContacts for a missing account reaches the caller as a
   * DicomMailConfigurationException.
   */
  private void createOrUpdateParticipant(//
                                         final DicomMailMessage email, //
                                         final ContactSetMessage servicePart) throws DicomMailConfigurationException, DispositionMessageException {
    final String participantID = servicePart.getParticipantId() == null //
                                                                        ? UUID.randomUUID().toString() //
                                                                        : servicePart.getParticipantId(); //

    final ConfigurationSession session = configuration.getSession();
    try {
      session.open();
      final ParticipantDao participantDao = session.getParticipantDao();

      DicomMailParticipant participant = participantDao.findParticipant(participantID);
      if (participant == null) {
        final DicomMailParticipantDetails details = buildParticipantDetails(email, servicePart, participantID);
        if (logger.debugIsEnabled()) //
        logger.debug("Create new participiant entry: " + details);
        participantDao.saveDetails(details);
        syncParticipantReferences(session, servicePart, details);
        syncParticipantContacts(session, email, servicePart, details);
      } else {
        final DicomMailParticipantDetails details = new DicomMailParticipantDetails(participant);
        // applyParticipantDetails returns true on every path that returns, so saveDetails runs
        // whenever the revision check passes.
        final boolean modified = applyParticipantDetails(session, email, servicePart, details);

        if (modified) {
          if (logger.debugIsEnabled()) //
          logger.debug("Update existing participiant entry: " + details);
          participantDao.saveDetails(details);
        }
        syncParticipantReferences(session, servicePart, details);
        syncParticipantContacts(session, email, servicePart, details);
      }
    } catch (final DispositionMessageException e) {
      throw e;
    } catch (final Exception e) {
      throw new DicomMailConfigurationException("Failed to update contacts!", e);
    } finally {
      session.close();
    }
  }

  /**
   * Builds a complete, enabled record for a new participant. Addresses are numbered from 0 and
   * information entries from 1, following the fill helpers. Both lists from the message are
   * expected to be non-null.
   */
  private DicomMailParticipantDetails buildParticipantDetails(//
                                                              final DicomMailMessage email, //
                                                              final ContactSetMessage servicePart, //
                                                              final String participantID) throws ConfigurationException {
    final DicomMailParticipantDetails details = new DicomMailParticipantDetails();
    final List<ParticipantAddressMessage> addresses = servicePart.getAddresses();
    final List<ParticipantInformationMessage> informations = servicePart.getInformations();

    details.setParticipantID(participantID);
    details.setEnabled(true);

    applyUpdateFields(email, servicePart, details);
    addParticipantAddresses(details, addresses);
    addParticipantInformation(details, informations);
    return details;
  }

  /**
   * Overwrites every scalar field from the message, so a field missing from the message clears the
   * stored value instead of keeping it. Empty strings are stored as null. The enabled and deleted
   * flags are reset, so a SET revives a participant that an earlier REMOVE marked deleted. The
   * roles list becomes one string through StringTool.toString with ", " as the separator.
   */
  private void applyUpdateFields(//
                                 final DicomMailMessage email, //
                                 final ContactSetMessage servicePart, //
                                 final DicomMailParticipant participant) {
    final long messageTimestamp = getMessageTimestamp(email, servicePart);

    participant.setParentID(StringTool.emptyToNull(servicePart.getParentId()));
    participant.setEnabled(true);
    participant.setDeleted(false);
    participant.setComment(formatComment(servicePart.getComment()));
    participant.setGivenname(StringTool.emptyToNull(servicePart.getGivenName()));
    participant.setName(StringTool.emptyToNull(servicePart.getName()));
    participant.setSpecialty(StringTool.emptyToNull(servicePart.getSpecialty()));
    participant.setRoles(StringTool.toString(servicePart.getRoles(), ", "));
    participant.setTitle(StringTool.emptyToNull(servicePart.getTitle()));
    participant.setUnit(StringTool.emptyToNull(servicePart.getUnit()));

    participant.setSex(StringTool.emptyToNull(servicePart.getSex()));
    participant.setLastUpdateDate(messageTimestamp);
    participant.setLastUpdateFrom(getSenderAddress(email));
    participant.setLastUpdateRevisionSystemID(servicePart.getRevisionSystemId());
    participant.setLastUpdateRevisionNumber(servicePart.getRevisionNumber());
  }

  /**
   * Returns null for an undefined comment. Otherwise it returns the HTML the shared editor
   * produces after loading it, so stored comments are in the editor's normalised form. The
   * set-and-read pair is synchronised because another thread calling setBodyHtml in between would
   * make this call return that thread's text.
   */
  private String formatComment(final String comment) {
    String result = null;
    if (StringTool.isDefined(comment)) {
      synchronized (textFormatter) {
        textFormatter.setBodyHtml(comment);
        result = textFormatter.getBodyHtml();
      }
    }
    return result;
  }

  /**
   * Adds one address row per message entry, in message order, with order numbers 0, 1, 2 and so
   * on.
   */
  private void addParticipantAddresses(//
                                       final DicomMailParticipantDetails details, //
                                       final List<ParticipantAddressMessage> addresses) {
    final String participantID = details.getParticipantID();
    if (!addresses.isEmpty()) {
      int i = 0;
      for (final ParticipantAddressMessage address : addresses) {
        details.addDicomMailParticipantAddresses(createParticipantAddress(participantID, i++, address));
      }
    }
  }

  private DicomMailParticipantAddress createParticipantAddress(//
                                                               final String participantID, //
                                                               final int orderNumber, //
                                                               final ParticipantAddressMessage address) {
    final DicomMailParticipantAddress entry = new DicomMailParticipantAddress();
    entry.setParticipantID(participantID);

    return fillParticipantAddress(entry, orderNumber, address);
  }

  /**
   * Fills a new or reused row; every field is overwritten, and empty values become null. The order
   * number is the 0-based position, so the third received address gets 2.
   */
  private DicomMailParticipantAddress fillParticipantAddress(//
                                                             final DicomMailParticipantAddress entry, //
                                                             final int orderNumber, //
                                                             final ParticipantAddressMessage address) {
    entry.setOrderNumber(orderNumber);
    entry.setComment(StringTool.emptyToNull(address.getComment()));
    entry.setStreet1(StringTool.emptyToNull(address.getStreet1()));
    entry.setStreet2(StringTool.emptyToNull(address.getStreet2()));
    entry.setZipCode(StringTool.emptyToNull(address.getZipCode()));
    entry.setCity(StringTool.emptyToNull(address.getCity()));
    entry.setState(StringTool.emptyToNull(address.getState()));
    entry.setCountry(StringTool.emptyToNull(address.getCountry()));

    return entry;
  }

  /**
   * Same pattern as addParticipantAddresses for information entries, passing 0-based indexes that
   * fillParticipantInformation shifts by one.
   */
  private void addParticipantInformation(//
                                         final DicomMailParticipantDetails details, //
                                         final List<ParticipantInformationMessage> informations) {
    final String participantID = details.getParticipantID();
    if (!informations.isEmpty()) {
      int i = 0;
      for (final ParticipantInformationMessage information : informations) {
        details.addDicomMailParticipantInformation(createParticipantInformation(participantID, i++, information));
      }
    }
  }

  private DicomMailParticipantInformation createParticipantInformation(//
                                                                       final String participantID, //
                                                                       final int orderNumber, //
                                                                       final ParticipantInformationMessage information) {
    final DicomMailParticipantInformation entry = new DicomMailParticipantInformation();
    entry.setParticipantID(participantID);

    return fillParticipantInformation(entry, orderNumber, information);
  }

  private DicomMailParticipantInformation fillParticipantInformation(//
                                                                     final DicomMailParticipantInformation entry, //
                                                                     final int orderNumber, //
                                                                     final ParticipantInformationMessage information) {
    // Unlike addresses, information entries are numbered from 1: position 0 is stored as 1 and
    // position 2 as 3.
    entry.setOrderNumber(orderNumber + 1);
    entry.setComment(StringTool.emptyToNull(information.getComment()));
    entry.setFax(StringTool.emptyToNull(information.getFax()));
    entry.setMobile(StringTool.emptyToNull(information.getMobile()));
    entry.setPager(StringTool.emptyToNull(information.getPager()));
    entry.setPhone(StringTool.emptyToNull(information.getPhone()));
    entry.setWebsite(StringTool.emptyToNull(information.getWebsite()));
    entry.setRealLifeEmailAddress(StringTool.emptyToNull(information.getRealLifeEmailAddress()));

    return entry;
  }

  /**
   * The revision check comes first, so an outdated part throws before any field of the loaded
   * details is changed. After the check the scalar fields, addresses and information entries are
   * all replaced from the message.
   */
  private boolean applyParticipantDetails(//
                                          final ConfigurationSession session, //
                                          final DicomMailMessage email, //
                                          final ContactSetMessage servicePart, //
                                          final DicomMailParticipantDetails details) throws DispositionMessageException, SQLException {
    processWithRevision(email, servicePart, details);

    final List<ParticipantAddressMessage> received1 = servicePart.getAddresses();
    final List<ParticipantInformationMessage> received2 = servicePart.getInformations();

    applyUpdateFields(email, servicePart, details);
    syncParticipantAddresses(session, received1, details);
    syncParticipantInformation(session, received2, details);

    return true;
  }

  /**
   * Rebuilds the details' address list by position. The nth received address reuses the nth stored
   * row, read through the DAO, by overwriting its fields; received addresses beyond the stored
   * count get new rows. Example: 3 stored and 2 received gives rows 0 and 1 rewritten, and row 2
   * is left out of the list. Whatever saveDetails then does with it is up to that method.
   */
  private void syncParticipantAddresses(//
                                        final ConfigurationSession session, //
                                        final List<ParticipantAddressMessage> received, //
                                        final DicomMailParticipantDetails details) throws SQLException {
    final String participantID = details.getParticipantID();
    final List<DicomMailParticipantAddress> syncList = details.getDicomMailParticipantAddresses();
    final List<DicomMailParticipantAddress> original = session.getParticipantAddressDao().findByParticipantId(participantID);

    int index = 0;
    DicomMailParticipantAddress entry;

    // Cleared only after the stored rows have been read from the DAO, so reuse comes from the
    // database rows and not from this list.
    syncList.clear();
    for (final ParticipantAddressMessage currentAddress : received) {
      entry = null;
      if (original.size() > index) entry = original.get(index);

      if (entry == null) {
        syncList.add(createParticipantAddress(participantID, index, currentAddress));
      } else {
        syncList.add(fillParticipantAddress(entry, index, currentAddress));
      }
      ++index;
    }
  }

  /**
   * Same positional reuse as syncParticipantAddresses for information entries. Example: 1 stored
   * and 2 received reuses the stored row as order 1 and creates a new row with order 2.
   */
  private void syncParticipantInformation(//
                                          final ConfigurationSession session, //
                                          final List<ParticipantInformationMessage> received, //
                                          final DicomMailParticipantDetails details) throws SQLException {
    final String participantID = details.getParticipantID();
    final List<DicomMailParticipantInformation> syncList = details.getDicomMailParticipantInformation();
    final List<DicomMailParticipantInformation> original = session.getParticipantInformationDao().findByParticipantId(participantID);

    int index = 0;
    DicomMailParticipantInformation entry;

    syncList.clear();
    for (final ParticipantInformationMessage currentInformation : received) {
      entry = null;
      if (original.size() > index) entry = original.get(index);

      if (entry == null) {
        syncList.add(createParticipantInformation(participantID, index, currentInformation));
      } else {
        syncList.add(fillParticipantInformation(entry, index, currentInformation));
      }
      ++index;
    }
  }

  /**
   * Makes the stored references match the message's reference IDs. Duplicate IDs in the message
   * count once. An ID that is not yet stored is saved at once, and a stored ID found again is
   * removed from the working list. Every row still left in that list afterwards is deleted.
   * Example: stored A and B, received B, C, B: C is saved, B is kept, A is deleted. An empty
   * received list deletes all stored references.
   */
  private void syncParticipantReferences(//
                                         final ConfigurationSession session, //
                                         final ContactSetMessage servicePart, //
                                         final DicomMailParticipantDetails details) throws SQLException {
    final MailRecordDao referenceDao = session.getParticipantReferenceDao();

    final String participantID = details.getParticipantID();
    final List<String> receivedIDs = servicePart.getReferenceIds();
    final List<DicomMailParticipantReference> original = referenceDao.findReferencesByParticipant(participantID);

    DicomMailParticipantReference reference;
    if (!receivedIDs.isEmpty()) {
      final List<String> processedIDs = new ArrayList<String>(receivedIDs.size());

      for (final String currentID : receivedIDs) {
        if (processedIDs.contains(currentID)) continue;
        processedIDs.add(currentID);

        reference = findReferenceByID(original, currentID);
        if (reference == null) {
          reference = new DicomMailParticipantReference();
          reference.setParticipantID(participantID);
          reference.setReferenceID(currentID);
          referenceDao.saveReference(reference);
        } else {
          // Removing the matched row here is what protects it from the deletion loop below.
          original.remove(reference);
        }
      }
    }

    if (!original.isEmpty()) {
      for (final DicomMailParticipantReference parentID : original) {
        referenceDao.deleteReference(parentID.getJiveParticipantReferenceID());
      }
    }
  }

  /**
   * Linear search returning the first stored reference whose ID equals the given one, or null.
   * Each stored reference must have a non-null reference ID for the equals call.
   */
  private DicomMailParticipantReference findReferenceByID(//
                                                          final List<DicomMailParticipantReference> list, //
                                                          final String parentID) {
    for (final DicomMailParticipantReference entry : list) {
      if (entry.getReferenceID().equals(parentID)) return entry;
    }
    return null;
  }

  /**
   * Creates a contact for each connection ID in every account of the receiving account's network.
   * Only the receiving account's contacts are enabled and marked as processed. Afterwards, enabled
   * contacts of that account and network that were not processed are disabled. Their connection
   * IDs are collected as address keys and handed to deleteMarkedAddresses.
   */
  private void syncParticipantContacts(//
                                       final ConfigurationSession session, //
                                       final DicomMailMessage email, //
                                       final ContactSetMessage servicePart, //
                                       final DicomMailParticipant participant) throws SQLException {
    final String participantID = participant.getParticipantID();
    final long accountID = email.getJiveAccountID();
    final List<String> connectionIDs = servicePart.getConnectionIds();
    final MailAccountDao accountDao = session.getMailAccountDao();
    final ContactDao contactDao = session.getMailContactDao();
    final DicomMailAccount currentAccount = accountDao.findAccountById(accountID);
    final Set<Long> processedContacts = new HashSet<Long>();

    final Set<String> deletedAddressKeys = new HashSet<String>(2);
    // Throws when the mail's account ID has no account row; the exception aborts the sync before
    // any contact is created.
    if (currentAccount == null) throw new IllegalStateException("Required account entry not available!");

    final long networkID = currentAccount.getJiveNetworkID();
    final List<DicomMailAccount> allAccounts = accountDao.findAccountsByNetwork(networkID);

    DicomMailContact currentContact;
    List<DicomMailContact> contacts = contactDao.findContactsByParticipant(participantID);

    if (logger.debugIsEnabled()) {
      final StringBuilder info = new StringBuilder(255);
      info.append("Update participiant contact assignments. Connection ID count = ");
      info.append(connectionIDs.size());
      info.append("; Existing contact count = ");
      info.append(contacts.size());
      logger.debug(info);
    }

    // Nested loop over connection IDs and network accounts. Example: connection X, accounts 1 and
    // 2, receiving account 1, and an existing enabled contact Y for account 1. Contacts X/1 and
    // X/2 are created, and X/1 is enabled. Y/1 is then disabled and Y becomes an address key.
    for (final String connectionID : connectionIDs) {
      for (final DicomMailAccount account : allAccounts) {
        final long currentAccountID = account.getJiveAccountID();

        currentContact = findContact(contacts, networkID, currentAccountID, connectionID);
        if (currentContact == null) {
          currentContact = createParticipantContact(contacts, contactDao, networkID, currentAccountID, participantID, connectionID);
        }
        if (currentAccountID == accountID) {
          enableContact(contactDao, processedContacts, account, participant, currentContact);
        }
      }
    }

    logger.debug("Disable not assigned participiant contact entries");
    // This list also holds contacts created above, because createParticipantContact appends to it.
    // Those of the receiving account were marked as processed and are not disabled.
    for (final DicomMailContact existingContact : contacts) {
      if (!existingContact.isEnabled()) continue;
      if (existingContact.getJiveAccountID() != accountID) continue;
      if (existingContact.getJiveNetworkID() != networkID) continue;

      final String addressKey = disableContact(participant, contactDao, currentAccount, processedContacts, existingContact);
      if (addressKey != null) {
        deletedAddressKeys.add(addressKey);
      }
    }

    if (!deletedAddressKeys.isEmpty()) {
      deleteMarkedAddresses(session, deletedAddressKeys);
    }
  }

  /**
   * The new contact's order number is one above the highest in the list, across all accounts.
   * Appending it to the list lets later findContact calls reuse it instead of creating a
   * duplicate, and lets the next call count it when numbering.
   */
  private DicomMailContact createParticipantContact(//
                                                    final List<DicomMailContact> orderTable, //
                                                    final ContactDao contactDao, //
                                                    final long networkID, //
                                                    final long accountID, //
                                                    final String participantID, //
                                                    final String connectionID) throws SQLException {
    final DicomMailContact newContact = new DicomMailContact();
    newContact.setJiveNetworkID(networkID);
    newContact.setJiveAccountID(accountID);
    newContact.setParticipantID(participantID);
    newContact.setConnectionID(connectionID);
    newContact.setOrderNumber(nextOrderNumber(orderTable));

    if (logger.debugIsEnabled()) //
    logger.debug("Create new participiant contact entry: " + newContact);
    contactDao.createContact(newContact);
    orderTable.add(newContact);
    return newContact;
  }

  /**
   * The contact ID is recorded as processed before the enabled check, so contacts that are already
   * enabled are also kept out of the disable pass. Both the in-memory flag and the stored flag are
   * set.
   */
  private void enableContact(//
                             final ContactDao contactDao, //
                             final Set<Long> processedContacts, //
                             final DicomMailAccount currentAccount, //
                             final DicomMailParticipant participant, //
                             final DicomMailContact currentContact) throws SQLException {
    final long contactID = currentContact.getJiveContactID();
    processedContacts.add(contactID);
    if (currentContact.isEnabled()) return;

    if (logger.debugIsEnabled()) {
      final StringBuilder info = new StringBuilder();

      info.append("Enable connectionID: ");
      info.append(currentContact.getConnectionID());
      info.append(" of participant: ");
      info.append(DicomMailParticipantDetails.getDisplayName(participant));
      info.append(" to account: ");
      info.append(currentAccount.getDisplayName());
      info.append("\n");
      info.append(currentContact);

      logger.debug(info.toString());
    }
    currentContact.setEnabled(true);
    contactDao.setEnabled(contactID, true);
  }

  /**
   * Disables a contact that was not processed in this sync and returns its connection ID for
   * address cleanup. It returns null and changes nothing for a processed contact.
   */
  public String disableContact(//
                               final DicomMailParticipant participant, //
                               final ContactDao contactDao, //
                               final DicomMailAccount currentAccount, //
                               final Set<Long> processedContacts, //
                               final DicomMailContact existingContact) throws SQLException {
    final long contactID = existingContact.getJiveContactID();
    if (!processedContacts.contains(contactID)) {
      final String connectionID = existingContact.getConnectionID();

      if (logger.debugIsEnabled()) {
        final StringBuilder info = new StringBuilder();
        info.append("Disable connectionID: ");
        info.append(connectionID);
        info.append(" of participant: ");
        info.append(DicomMailParticipantDetails.getDisplayName(participant));
        info.append(" to account: ");
        info.append(currentAccount.getDisplayName());
        info.append("\n");
        info.append(existingContact);

        logger.debug(info.toString());
      }
      existingContact.setEnabled(false);
      contactDao.setEnabled(contactID, false);

      return connectionID;
    }
    return null;
  }

  /**
   * For each collected key, looks up the address row and asks the DAO to delete it when unused,
   * but only if the row is already flagged deleted. A row must exist for every key, since the
   * result is used without a null check.
   */
  private void deleteMarkedAddresses(final ConfigurationSession session, final Set<String> addressKeys) throws SQLException {
    final MailAddressDao addressDao = session.getMailAddressDao();
    DicomMailAddress address;

    for (final String addressKey : addressKeys) {
      address = addressDao.findByAddressKey(addressKey);
      if (address.isDeleted()) {
        addressDao.deleteIfUnused(session, address);
      }
    }
  }

  /**
   * Returns the first contact that matches network, account and connection ID, or null. The
   * connection ID must be non-null because equals is called on it.
   */
  private DicomMailContact findContact(//
                                       final List<DicomMailContact> contacts, //
                                       final long networkID, //
                                       final long accountID, //
                                       final String connectionID) {
    for (final DicomMailContact contact : contacts) {
      if (networkID != contact.getJiveNetworkID()) continue;
      if (accountID != contact.getJiveAccountID()) continue;
      if (connectionID.equals(contact.getConnectionID())) return contact;
    }
    return null;
  }

  /**
   * Returns one above the largest order number in the list, ignoring gaps. Example: orders 2 and 5
   * give 6. An empty list, or one whose numbers are all 0 or below, gives 1.
   */
  private int nextOrderNumber(final List<DicomMailContact> table) {
    int order = 0;

    for (final DicomMailContact entry : table) {
      if (entry.getOrderNumber() > order) order = entry.getOrderNumber();
    }
    return ++order;
  }
}
