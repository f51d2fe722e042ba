/*
 * Applies contact-update service part messages to the participant store. A SET message creates or
 * updates one participant with its addresses, contact information, references and per-account
 * contact rows. A REMOVE message marks the listed participants deleted and disables the owner
 * account's contacts for them. process dispatches on the action, processSet and processRemove wrap
 * the work in a change history entry and record success or failure, and the upsert and disable
 * methods each open their own DAO session and close it in a finally block. On updates, a failed
 * revision check is tolerated unless the change history shows an equal or later send date.
 */
package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantInformation;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipantReference;
import com.fenvonor.jiveX.server.basic.config.SharedConfigurationManager;
import com.fenvonor.jiveX.server.database.dao.DicomMailAccountDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailAddressDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailContactDao;
import com.fenvonor.jiveX.server.database.dao.DicomMailParticipantDao;
import com.fenvonor.jiveX.server.database.dao.MailParticipantDao;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.ContactDetails;
import com.fenvonor.mail.servicepart.messages.ContactIdRemoveMessage;
import com.fenvonor.mail.servicepart.messages.ContactUpdate;
import com.fenvonor.mail.servicepart.messages.PostalAddress;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Declares no fields of its own; each process call works only from its arguments and the DAO
 * sessions it opens.
 */
public class ContactUpdateHandler
extends ServicePartHandler {

  /**
   * Exposes a stored participant's last-update revision system ID, revision number and date
   * through the Descriptor interface used by checkNotDeprecated. It keeps a reference to the
   * participant rather than a snapshot, so each getter returns whatever the participant holds at
   * the moment it is called.
   */
  private static class ParticipantRevision
  implements Descriptor {
    
    private final DicomMailParticipant participant;
    public ParticipantRevision( DicomMailParticipant participant ) {
      this.participant = participant;
    }

    @Override
    public final String getId() {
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

  /**
   * Registers under the service part name "ContactUpdate" with the configuration and certificate
   * manager.
   */
  public ContactUpdateHandler( DicomMailConfigurationManager configuration, CertificateManager certManager ) {
    super(configuration, certManager, "ContactUpdate");
  }

  /**
   * Check revision number if 'participant' is a valid replacement for 'previous'.
   * If service part message is deprecated, then an exception is thrown.
   * @param unwrapper Unwrapper
   * @param ServicePartBase service part
   * @param participant Participant entry
   * @throws DispositionMessageException
   */
  private void applyParticipantRevision( MailMessageData unwrapper, ServicePartBase ServicePartBase, DicomMailParticipant participant )
  throws
      DispositionMessageException {
    // The descriptor reads the participant live, so callers must invoke this before setting the
    // new revision fields; otherwise the message would be compared against its own values.
    Descriptor previous = new ParticipantRevision(participant);
    ServicePartHandler.checkNotDeprecated(unwrapper, ServicePartBase, previous);
  }

  /**
   * Reports that this service part needs a signature but no encryption.
   */
  @Override
  public boolean isSignatureRequired() {
    return true;
  }

  @Override
  public boolean isEncryptionRequired() {
    return false;
  }

  @Override
  public void process( MailMessageData unwrapper, ServicePartBase ServicePartBase ) 
  throws 
      InterruptedException, 
      DispositionMessageException {
    ContactUpdate modify;
    ContactIdRemoveMessage revmedu;
    Action2 action2;

    // The Action2 value from getAddress selects the operation; a null value cannot be dispatched
    // and is rejected as an unknown service part.
    action2 = ServicePartBase.getAddress();
    if (action2 == null) {
      throw unknownServicePartError(ServicePartBase);
    }
    try {
      switch (action2) {
        case SET:
          // SET parts are cast to ContactUpdate and REMOVE parts to ContactIdRemoveMessage; each
          // branch returns after its handler, so nothing falls through to default.
          modify = (ContactUpdate) ServicePartBase;
          processSet(unwrapper, modify);
          return;
        case REMOVE:
          revmedu = (ContactIdRemoveMessage) ServicePartBase;
          processRemove(unwrapper, revmedu);
          return;
        default:
          throw unknownServicePartError(ServicePartBase);
      } // switch
    } catch (DicomMailConfigurationException cause) {
      // Configuration and database failures from either branch are logged here and turned into the
      // generic failure disposition, so every such error gives the sender the same status code.
      logger.error("Failed to proccess service part message!", (Throwable) cause);
      throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
    }  // catch
  }

  private void processRemove( MailMessageData unwrapper, ContactIdRemoveMessage contactRemove ) throws DispositionMessageException, DicomMailConfigurationException {
    List<String> participantIDs;
    DicomMailConfigurationChangeHistory history;

    participantIDs = contactRemove.getContactIds();
    try {
      // The history entry is created before any data changes so that both outcomes can be recorded
      // on it; if it cannot be created, the message fails without touching any participant.
      history = createChangeHistory(unwrapper, contactRemove);
    } catch (IOException ioe) {
      logger.error("Failed to create history entry!", (Throwable) ioe);
      throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
    }
    // Only the first participant ID becomes the change key, even when several IDs are removed;
    // with a null or empty list the key stays unset.
    if (participantIDs != null && participantIDs.size() > 0) {
      history.setChangeKey(participantIDs.get(0));
    }
    // Disposition errors are recorded with their cause and rethrown unchanged; configuration
    // errors are recorded without a cause and rethrown for process to convert.
    try {
      disableParticipantContacts(unwrapper, contactRemove);
      recordSuccess(history);
    } catch (DispositionMessageException ue) {
      recordFailure(history, ue);
      throw ue;
    } catch (DicomMailConfigurationException ce) {
      recordFailure(history, null);
      throw ce;
    } // catch
  }

  private void processSet( MailMessageData unwrapper, ContactUpdate contactUpdate ) throws DicomMailConfigurationException, DispositionMessageException {
    DicomMailConfigurationChangeHistory history;

    try {
      history = createChangeHistory(unwrapper, contactUpdate);
    } catch (IOException ioe) {
      logger.error("Failed to create history entry!", (Throwable) ioe);
      throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
    }
    // The change key is the contact ID exactly as sent, which may be null; in that case
    // upsertParticipant uses a random UUID for the participant, but the history keeps the null
    // key.
    history.setChangeKey(contactUpdate.getContactId());
    try {
      upsertParticipant(unwrapper, contactUpdate);
      recordSuccess(history);
    } catch (DispositionMessageException ue) {
      recordFailure(history, ue);
      throw ue;
    } catch (DicomMailConfigurationException ce) {
      recordFailure(history, null);
      throw ce;
    } // catch
  }

  /**
   * Disable participants and its contacts.
   * @param unwrapper Unwrapper
   * @param contactRemove Remove message
   * @throws DicomMailConfigurationException
   * @throws DispositionMessageException
   */
  private void disableParticipantContacts( MailMessageData unwrapper, ContactIdRemoveMessage contactRemove ) throws DicomMailConfigurationException, DispositionMessageException {
    long sentTime, sendDate, ownerID;
    List<String> participantIDs;
    DicomMailDaoSession configuration;
    DicomMailContactDao contactDao;
    DicomMailParticipantDao participantDao;

    // The value from getEndMillis serves as the owner account ID here: only contacts whose account
    // ID equals it are disabled.
    ownerID = unwrapper.getEndMillis();
    participantIDs = contactRemove.getContactIds();
    // Returns before opening a session when there is nothing to remove.
    if ((participantIDs == null) || participantIDs.isEmpty()) {
      return;
    }
    // The session is opened once per call and closed in the finally block, whether the loop
    // finishes or throws.
    configuration = this.configuration.openSession();
    try {
      configuration.open();
      participantDao = configuration.getDicomMailParticipant();
      contactDao = configuration.getDicomMailContact();
      for (String pkey : participantIDs) {
        DicomMailParticipant participant;
        List<DicomMailContact> contacts;

        // An ID with no stored participant is skipped without error; its contacts are fetched but
        // left unchanged.
        participant = participantDao.findParticipant(pkey);
        contacts = contactDao.getContactsByParticipantID(pkey);
        if (participant != null) {
          sendDate = resolveSendTime(unwrapper, contactRemove);
          // The revision check runs on the unmodified participant, before the setters below
          // replace its revision fields; a deprecated message ends the loop with a
          // DispositionMessageException.
          applyParticipantRevision(unwrapper, contactRemove, participant);
          // The participant is kept as a row flagged deleted and disabled, stamped with this
          // message's send time and sender, and with its system ID and sent time as the new
          // revision.
          participant.setDeleted(true);
          participant.setEnabled(false);
          participant.setLastUpdateDate(sendDate);
          participant.setLastUpdateFrom(getSenderName(unwrapper));
          participant.setLastUpdateRevisionSystemID(contactRemove.getSystemId());
          sentTime = contactRemove.getSentTime();
          participant.setLastUpdateRevisionNumber(sentTime);
          if (logger.debugIsEnabled()) {
            logger.debug("Mark participiant entry as deleted: " + participant);
          }
          participantDao.save(participant);
          for (DicomMailContact contact : contacts) {
            // Only contacts that are enabled and belong to the owner account are switched off;
            // other accounts' contacts for the same participant stay as they are.
            if (contact.isEnabled() && (ownerID == contact.getJiveAccountID())) {
              long participantCOntactID;

              participantCOntactID = contact.getJiveContactID();
              if (logger.debugIsEnabled()) {
                logger.debug("Disable participiant contact entry: " + contact);
              }
              contactDao.setContactEnabled(participantCOntactID, false);
            } // if
          } // for
        } // if
      } // for
    } catch (DispositionMessageException ue) {
      // Catching DispositionMessageException separately keeps it from being wrapped by the generic
      // handler; any other exception, runtime ones included, becomes a
      // DicomMailConfigurationException.
      throw ue;
    } catch (Exception ge) {
      throw new DicomMailConfigurationException("Failed to update contacts!", ge);
    } finally {
      configuration.close();
    }
  }

  /**
   * Update contact entries.
   * @param unwrapper Unwrapper
   * @param contactUpdate Contact
   * @throws DicomMailConfigurationException
   * @throws DispositionMessageException
   */
  private void upsertParticipant( MailMessageData unwrapper, ContactUpdate contactUpdate ) throws DicomMailConfigurationException, DispositionMessageException {
    DicomMailDaoSession configuration;
    String participantID;

    // Without a contact ID, a fresh random UUID is used as the participant ID.
    if (contactUpdate.getContactId() == null) {
      participantID = UUID.randomUUID().toString();
    } else {
      participantID = contactUpdate.getContactId();
    }
    // Session handling matches disableParticipantContacts. This includes wrapping the
    // IllegalStateException that syncContacts throws when the owner account is missing.
    configuration = this.configuration.openSession();
    try {
      configuration.open();
      upsertParticipantById(unwrapper, contactUpdate, participantID, configuration);
    } catch (DispositionMessageException ue) {
      throw ue;
    } catch (Exception ge) {
      throw new DicomMailConfigurationException("Failed to update contacts!", ge);
    } finally {
      configuration.close();
    }
  }

  /**
   * Update or create information for the given participant ID.
   * @param unwrapper Unwrapper
   * @param contactUpdate Contact update message
   * @param participantID Participant ID
   * @param session DB session
   * @throws SQLException DB error
   * @throws DispositionMessageException Disposition error
   */
  protected void upsertParticipantById(
          MailMessageData unwrapper, ContactUpdate contactUpdate, String participantID, DicomMailDaoSession session)
  throws 
      SQLException, DispositionMessageException {
    DicomMailParticipant existing;
    DicomMailParticipantDao participantDao;

    // Chooses between create and update solely on whether findParticipant returns a row for the
    // ID.
    participantDao = session.getDicomMailParticipant();
    existing = participantDao.findParticipant(participantID);
    if (existing == null) {
      createParticipant(unwrapper, contactUpdate, participantID, session, participantDao);
    } else {
      updateExistingParticipant(unwrapper, contactUpdate, participantID, session, participantDao, existing);
    } // else
  }

  /**
   * Create new participant entry with information for given participant ID.
   * @param unwrapper Unwrapper
   * @param contactUpdate Contact update message
   * @param participantID Participant ID
   * @param session DB session
   * @param participantDao Participant DAO
   * @throws SQLException DB error
   * @throws DispositionMessageException Message error
   */
  protected void createParticipant(
          MailMessageData unwrapper, 
          ContactUpdate contactUpdate, 
          String participantID, 
          DicomMailDaoSession session,
          DicomMailParticipantDao participantDao)
  throws 
      SQLException, DispositionMessageException {
    DicomMailParticipantDetails details;
    long sendDate;

    // A new participant has no prior revision, so no deprecation check is made. The details row is
    // saved before references and contacts are synchronized against the same participant ID.
    sendDate = resolveSendTime(unwrapper, contactUpdate);
    details = buildParticipantDetails(unwrapper, contactUpdate, participantID, sendDate);
    logger.debug("Create new participiant entry: {}", details::toString);
    participantDao.saveParticipantDetails(details);
    syncReferences(session, contactUpdate, details);
    syncContacts(session, unwrapper, contactUpdate, details);
  }

  /**
   * Update existing participant entry.
   * @param unwrapper Unwrapper
   * @param contactUpdate Contact message
   * @param participantID Participant ID
   * @param session DB session
   * @param participantDao Participant DAO
   * @param existing Participant data
   * @throws SQLException DB error
   * @throws DispositionMessageException Disposition message error
   */
  protected void updateExistingParticipant(MailMessageData unwrapper, 
          ContactUpdate contactUpdate, 
          String participantID, 
          DicomMailDaoSession session,
          DicomMailParticipantDao participantDao,
          DicomMailParticipant existing
  )
  throws 
      SQLException, DispositionMessageException {
    DicomMailParticipantDetails details;
    long sendDate;
    boolean stale;

    sendDate = resolveSendTime(unwrapper, contactUpdate);
    // Details start from the stored participant, and applyParticipantData then overwrites fields,
    // addresses and information from the message.
    details = new DicomMailParticipantDetails(existing);
    // If the revision check or any later step up to syncReferences throws a
    // DispositionMessageException, the remaining steps are skipped. The exception is rethrown only
    // when isStaleUpdate reports true; otherwise it is dropped and processing continues.
    try {
      applyParticipantRevision(unwrapper, contactUpdate, existing);
      logger.debug("Update existing participiant entry: {}", details::toString);
      applyParticipantData(session, unwrapper, contactUpdate, details, sendDate);
      participantDao.saveParticipantDetails(details);
      syncReferences(session, contactUpdate, details);
    } catch (DispositionMessageException ue) {
      stale = isStaleUpdate(unwrapper, sendDate, participantID, session);
      if (stale) {
        throw ue;
      }
    } // catch
    // Contacts are synchronized in every case that reaches here, including when the participant
    // data update was skipped after a tolerated revision failure.
    syncContacts(session, unwrapper, contactUpdate, details);
  }

  /**
   * Check if the change history already holds a change for the participant
   * with the same or a later send date.
   * @param unwrapper Unwrapper
   * @param sendDate Send date of the current message
   * @param pkey Participant ID
   * @param lcs DB session
   * @return true if the update is stale or the check failed
   */
  protected boolean isStaleUpdate( MailMessageData unwrapper, long sendDate, String pkey, DicomMailDaoSession lcs ) {
    long oldSendDate;
    boolean older;
    String ccAddressText;
    DicomMailConfigurationChangeHistory history;

    try {
      // History is looked up by message type, participant ID and the CC address text from the
      // message data, so only entries with the same CC address text are compared.
      ccAddressText = unwrapper.getCcAddressText();
      history = lcs.getDicomMailConfigurationChangeHistory()
          .findLatestChangeHistory(MessageType.CONTACTUPDATE.toString(), pkey, ccAddressText);
      if (history == null) {
        /* no existing history entry, therefore not stale */
        return false;
      }
      oldSendDate = parseDate(history.getSendDate());
    } catch (Exception ge) {
      // A lookup or date parse failure counts as stale, so the caller rethrows the original error
      // rather than dropping it.
      logger.error("Failed to verify last channge date from history entry", (Throwable) ge);
      return true;
    } // catch
    // Example: a history send date of 1000 with this message at 900 or 1000 gives true (stale); at
    // 1100 it gives false and the failure is tolerated.
    older = (oldSendDate >= sendDate);
    return older;
  }

  /**
   * Build participant details from the contact update message.
   * @param unwrapper Unwrapper
   * @param contactUpdate Contact message
   * @param participantID Participant ID to use
   * @param sendDate Send date
   * @return Participant data
   * @throws DispositionMessageException Message update error
   */
  private DicomMailParticipantDetails buildParticipantDetails(MailMessageData unwrapper, ContactUpdate contactUpdate, String participantID, long sendDate)
  throws DispositionMessageException {
    DicomMailParticipantDetails details;
    List<PostalAddress> postalAddresses;
    List<ContactDetails> contactInformations;

    // Builds a fresh details object; addresses are numbered from 0 and information entries from 1.
    details = new DicomMailParticipantDetails();
    postalAddresses = contactUpdate.getAddresses();
    contactInformations = contactUpdate.getContactInformations();
    details.setParticipantID(participantID);
    details.setEnabled(true);
    fillParticipant(unwrapper, contactUpdate, details, sendDate);
    addAddresses(details, postalAddresses);
    addInformations(details, contactInformations);
    return details;
  }

  private void fillParticipant( MailMessageData unwrapper, ContactUpdate contactUpdate, DicomMailParticipant details, long sendDate ) throws DispositionMessageException {
    String anon, configurationFile;
    byte[] configuration;
    boolean withPseudonym;

    // Empty strings from the message are stored as null via emptyToNull; roles are joined with ",
    // ", and the comment has its line breaks turned into br tags.
    details.setParentID(StringTool.emptyToNull(contactUpdate.getContainerId()));
    // Setting enabled and clearing deleted means an update also reactivates a participant
    // previously marked deleted by a REMOVE message.
    details.setEnabled(true);
    details.setDeleted(false);
    details.setComment(convertNewlines(contactUpdate.getComment()));
    details.setGivenname(StringTool.emptyToNull(contactUpdate.getGivenName()));
    details.setName(StringTool.emptyToNull(contactUpdate.getName4()));
    details.setSpecialty(StringTool.emptyToNull(contactUpdate.getSpecialty()));
    details.setRoles(StringTool.toString(contactUpdate.getRoles(), ", "));
    details.setTitle(StringTool.emptyToNull(contactUpdate.getTitle()));
    details.setUnit(StringTool.emptyToNull(contactUpdate.getUnit()));
    details.setSex(StringTool.emptyToNull(contactUpdate.getSex()));
    // The revision written here is the message's system ID and sent time, which
    // ParticipantRevision later supplies to checkNotDeprecated for the next message.
    details.setLastUpdateDate(sendDate);
    details.setLastUpdateFrom(getSenderName(unwrapper));
    details.setLastUpdateRevisionSystemID(contactUpdate.getSystemId());
    details.setLastUpdateRevisionNumber(contactUpdate.getSentTime());
    anon = contactUpdate.getAnonymize();
    configuration = contactUpdate.getAnonymizeMap();
    // A null anonymize flag leaves the anonymization fields of details untouched, so on an update
    // they keep whatever values details already holds.
    if (anon == null) {
      return;
    }
    // Pseudonymization needs both the value "Y" and a map; "Y" without a map, or any other value,
    // turns anonymization off and clears the map file path.
    withPseudonym = ("Y".equals(anon) && (configuration != null));
    if (withPseudonym) {
      try {
        configurationFile = storeAnonymizationMap(details, configuration);
      } catch (Exception ioe) {
        // Any failure writing the map fails the whole message with the generic contact-update
        // error.
        logger.error("Failed to store anonymization config!", ioe);
        throw DispositionMessageException.createFailure("5.5 servicepart-contactupdate-error");
      }
      details.setAnonymize(true);
      details.setAnonymizeMapFile(configurationFile);
    } else {
      details.setAnonymize(false);
      details.setAnonymizeMapFile(null);
    }
  }

  /**
   * Write anonymization map to configuration file <pre>Pseudo_&lt;ParticipantID&gt;.xml</pre>.
   * If the file exists, then it is overwritten!
   * @param params Participant
   * @param configuration Anonymization map
   * @return Path to configuration file
   * @throws IOException I/O error
   */
  protected String storeAnonymizationMap(DicomMailParticipant params, byte[] configuration)
  throws 
      IOException  {
    Path base;
    String fileName;

    // The whole name, participant ID included, goes through sanitizeFileName before the file is
    // resolved through SharedConfigurationManager.getWritableConfigFile.
    fileName = FileUtils.sanitizeFileName("Pseudo_" + params.getParticipantID() + ".xml");
    base = SharedConfigurationManager.getWritableConfigFile(fileName).toPath();
    // CREATE with TRUNCATE_EXISTING writes a new file or replaces an existing one completely, so
    // no bytes of a longer previous map remain.
    Files.write(base, configuration, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
    return base.toString();
  }

  /**
   * Replace newlines with HTML tag "br".
   * @param text Original text to convert
   * @return Corrected text
   */
  protected String convertNewlines( String text ) {
    String result;

    result = null;
    // Text that StringTool.isDefined rejects yields null rather than an empty string.
    if (StringTool.isDefined(text)) {
      String tmp1, tmp2;

      // CRLF is replaced first so that each Windows line break becomes one tag; in the other order
      // a stray carriage return would remain before the tag. Example: "a\r\nb\nc" becomes
      // "a<br/>b<br/>c", while a lone "\r" is not changed.
      tmp1 = text.replaceAll("\\r\\n", "<br/>");
      tmp2 = tmp1.replaceAll("\\n", "<br/>");
      result = tmp2;
    } // if
    return result;
  }

  private void addAddresses( DicomMailParticipantDetails details, List<PostalAddress> postalAddresses ) {
    int counter;
    DicomMailParticipantAddress address;
    String participantID;

    participantID = details.getParticipantID();
    // Positions are assigned in list order starting at 0, so three addresses get order numbers 0,
    // 1 and 2.
    if (!postalAddresses.isEmpty()) {
      counter = 0;
      for (PostalAddress pa : postalAddresses) {
        address = createAddress(participantID, counter++, pa);
        details.addDicomMailParticipantAddresses(address);
      } // for
    } // if
  }

  private DicomMailParticipantAddress createAddress( String participantID, int order, PostalAddress pa ) {
    DicomMailParticipantAddress address;

    address = new DicomMailParticipantAddress();
    address.setParticipantID(participantID);
    fillAddress(address, order, pa);
    return address;
  }

  private DicomMailParticipantAddress fillAddress( DicomMailParticipantAddress address, int order, PostalAddress pa ) {
    address.setOrderNumber(order);
    address.setComment(StringTool.emptyToNull(pa.getComment()));
    address.setStreet1(StringTool.emptyToNull(pa.getStreet1()));
    address.setStreet2(StringTool.emptyToNull(pa.getStreet2()));
    address.setZipCode(StringTool.emptyToNull(pa.getZipCode()));
    address.setCity(StringTool.emptyToNull(pa.getCity()));
    address.setState(StringTool.emptyToNull(pa.getState()));
    address.setCountry(StringTool.emptyToNull(pa.getCountry()));
    return address;
  }

  private void addInformations( DicomMailParticipantDetails details, List<ContactDetails> contactDetailsList ) {
    int counter;
    DicomMailParticipantInformation pinfo;
    String participantID;

    participantID = details.getParticipantID();
    // Unlike addresses, fillInformation adds one to the position, so three entries get order
    // numbers 1, 2 and 3.
    if (!contactDetailsList.isEmpty()) {
      counter = 0;
      for (ContactDetails cd : contactDetailsList) {
        pinfo = createInformation(participantID, counter++, cd);
        details.addDicomMailParticipantInformation(pinfo);
      } // for
    } // if
  }

  private DicomMailParticipantInformation createInformation( String participantID, int order, ContactDetails cd ) {
    DicomMailParticipantInformation pinfo;

    pinfo = new DicomMailParticipantInformation();
    pinfo.setParticipantID(participantID);
    fillInformation(pinfo, order, cd);
    return pinfo;
  }

  private DicomMailParticipantInformation fillInformation( DicomMailParticipantInformation pinfo, int order, ContactDetails cd ) {
    // Stored order is position plus one, both for new entries and for existing ones refilled by
    // syncInformations.
    pinfo.setOrderNumber(order + 1);
    pinfo.setComment(StringTool.emptyToNull(cd.getComment()));
    pinfo.setFax(StringTool.emptyToNull(cd.getFax()));
    pinfo.setMobile(StringTool.emptyToNull(cd.getMobile()));
    pinfo.setPager(StringTool.emptyToNull(cd.getPager()));
    pinfo.setPhone(StringTool.emptyToNull(cd.getPhone()));
    pinfo.setWebsite(StringTool.emptyToNull(cd.getWebsite()));
    pinfo.setRealLifeEmailAddress(StringTool.emptyToNull(cd.getRealLifeEmailAddress()));
    return pinfo;
  }

  private void applyParticipantData( DicomMailDaoSession session, MailMessageData unwrapper, ContactUpdate contactUpdate, DicomMailParticipantDetails details, long sendDate )
  throws 
      SQLException, DispositionMessageException {
    List<PostalAddress> postalAddresses;
    List<ContactDetails> contactInformations;

    postalAddresses = contactUpdate.getAddresses();
    contactInformations = contactUpdate.getContactInformations();
    // Field values, then addresses, then information are rewritten on the details object; nothing
    // is saved here, because the caller saves afterwards.
    fillParticipant(unwrapper, contactUpdate, details, sendDate);
    syncAddresses(session, postalAddresses, details);
    syncInformations(session, contactInformations, details);
  }

  private void syncAddresses( DicomMailDaoSession lcs, List<PostalAddress> postalAddresses, DicomMailParticipantDetails details ) throws SQLException {
    int pos;
    DicomMailParticipantAddress address;
    String participantID;
    List<DicomMailParticipantAddress> addresses;
    List<DicomMailParticipantAddress> existingAddresses;

    // Reuses stored address rows by position: the n-th incoming address refills the n-th stored
    // row, and extra incoming addresses get new rows. The details list is cleared first, so stored
    // rows beyond the incoming count are not put back into it. Example: two stored rows and three
    // incoming addresses give two refilled rows plus one new row, with orders 0 to 2.
    participantID = details.getParticipantID();
    addresses = details.getDicomMailParticipantAddresses();
    existingAddresses = lcs.getDicomMailParticipantAddress().findAddresses(participantID);
    pos = 0;
    addresses.clear();
    address = null;
    for (PostalAddress pa : postalAddresses) {
      address = null;
      // The size check guards the index; a null entry in the stored list also leads to a new row.
      if (existingAddresses.size() > pos) {
        address = existingAddresses.get(pos);
      }
      if (address == null) {
        address = createAddress(participantID, pos, pa);
        addresses.add(address);
      } else {
        address = fillAddress(address, pos, pa);
        addresses.add(address);
      } // else
      pos += 1;
    } // for
  }

  private void syncInformations( DicomMailDaoSession lcs, List<ContactDetails> contactDetailsList, DicomMailParticipantDetails details ) throws SQLException {
    int pos;
    DicomMailParticipantInformation info;
    String participantID;
    List<DicomMailParticipantInformation> informations;
    List<DicomMailParticipantInformation> existingInfos;

    // Uses the same positional reuse as syncAddresses, applied to contact information entries
    // whose order numbers start at 1.
    participantID = details.getParticipantID();
    informations = details.getDicomMailParticipantInformation();
    existingInfos = lcs.getDicomMailParticipantInformation().findInformations(participantID);
    pos = 0;
    informations.clear();
    info = null;
    for (ContactDetails cd : contactDetailsList) {
      info = null;
      if (existingInfos.size() > pos) {
        info = existingInfos.get(pos);
      }
      if (info == null) {
        info = createInformation(participantID, pos, cd);
        informations.add(info);
      } else {
        info = fillInformation(info, pos, cd);
        informations.add(info);
      } // else
      pos += 1;
    } // for
  }

  /**
   * Store reference to participants
   * @param lcs DB session
   * @param contactChange Update
   * @param details Participant information
   * @throws SQLException DB error
   */
  private void syncReferences( DicomMailDaoSession lcs, ContactUpdate contactChange, DicomMailParticipantDetails details ) throws SQLException {
    String selfID;
    DicomMailParticipantReference reference;
    List<DicomMailParticipantReference> existingreferences;
    List<String> referenceIDs, knownRefIDs;
    MailParticipantDao referenceDao;

    // Makes the stored references of this participant match the set of related IDs in the message.
    referenceDao = lcs.getDicomMailParticipantReference();
    selfID = details.getParticipantID();
    referenceIDs = contactChange.getRelatedIds();
    existingreferences = referenceDao.findReferences(selfID);
    if (!referenceIDs.isEmpty()) {
      // Duplicates in the incoming list are handled once. Matched stored references are taken out
      // of existingreferences, so what remains afterwards are references no longer listed.
      // Example: stored X and Y with incoming Y, Z, Y saves Z, keeps Y and deletes X.
      knownRefIDs = new ArrayList<String>(referenceIDs.size());
      for (String id : referenceIDs) {
        if (!knownRefIDs.contains(id)) {
          knownRefIDs.add(id);
          reference = findReference(existingreferences, id);
          if (reference == null) {
            reference = new DicomMailParticipantReference();
            reference.setParticipantID(selfID);
            reference.setReferenceID(id);
            referenceDao.save(reference);
          } else {
            existingreferences.remove(reference);
          } // else
        } // if
      } // for
    } // if
    // With an empty related ID list, every stored reference for the participant is deleted here.
    if (!existingreferences.isEmpty()) {
      long refId;

      for (DicomMailParticipantReference ref : existingreferences) {
        refId = ref.getJiveParticipantReferenceID();
        referenceDao.deleteReference(refId);
      } // for
    } // if
  }

  private DicomMailParticipantReference findReference( List<DicomMailParticipantReference> existingreferences, String id ) {
    DicomMailParticipantReference reference;

    reference = null;
    for (DicomMailParticipantReference ref : existingreferences) {
      // Returns the first stored reference whose reference ID equals the given ID, or null.
      if (ref.getReferenceID().equals(id)) {
        reference = ref;
        break;
      } // if
    } // for
    return reference;
  }

  /**
   * Synchronize contacts.
   * @param dcls DB session
   * @param unwrapper Unwrapper
   * @param sourcePart contact update
   * @param participant Participant output
   * @throws SQLException
   */
  private void syncContacts( DicomMailDaoSession dcls, MailMessageData unwrapper, ContactUpdate sourcePart, DicomMailParticipant participant ) throws SQLException {
    Long participantContactAccountIDL;
    long jiveNetworkID, ownerJiveAccountID;
    String participantID;
    List<String> connectionIDs;
    Set<String> removedConnIDs;
    DicomMailContactDao contactDao;
    DicomMailAccountDao accountDao;
    DicomMailAccount self;
    List<DicomMailAccount> accounts;
    List<DicomMailContact> existingContacts;
    Set<Long> enabledContactIDs;

    // Target accounts come from the owner account's network: each account with the same network ID
    // gets a contact row for each connection ID.
    participantID = participant.getParticipantID();
    ownerJiveAccountID = unwrapper.getEndMillis();
    connectionIDs = sourcePart.getConnectionIds();
    accountDao = dcls.getDicomMailAccount();
    contactDao = dcls.getDicomMailContact();
    self = accountDao.findAccountById(ownerJiveAccountID);
    enabledContactIDs = new HashSet<Long>();
    removedConnIDs = new HashSet<String>(2);
    // Without the owner account the network cannot be determined, so the IllegalStateException
    // ends the update.
    if (self == null) {
      throw new IllegalStateException("Required account entry not available!");
    }
    jiveNetworkID = self.getJiveNetworkID();
    accounts = accountDao.findAccountsByNetworkId(jiveNetworkID);
    existingContacts = contactDao.getContactsByParticipantID(participantID);
    if (logger.debugIsEnabled()) {
      StringBuilder buffer;

      buffer = new StringBuilder(255);
      buffer.append("Update participiant contact assignments.");
      buffer.append(" Connection ID count = ");
      buffer.append(connectionIDs.size());
      buffer.append("; Existing contact count = ");
      buffer.append(existingContacts.size());
      logger.debug(buffer);
    }
    // Each connection ID is paired with each account of the network. Missing pairs are created,
    // enabled only for the owner account, and an existing owner pair is re-enabled. Existing rows
    // of other accounts are left alone. Created rows and owner rows add their IDs to
    // enabledContactIDs, which decides what the second loop keeps.
    for (String connectionID : connectionIDs) {
      for (DicomMailAccount acc : accounts) {
        long jiveAccountID;
        DicomMailContact existingContact;

        jiveAccountID = acc.getJiveAccountID();
        existingContact = findContact(existingContacts, jiveNetworkID, jiveAccountID, connectionID);
        if (existingContact == null) {
          DicomMailContact contact;

          // The new contact's ID goes into enabledContactIDs even when it is created disabled for
          // another account; the disable pass below looks only at enabled owner rows.
          contact = createContact(existingContacts, contactDao, jiveNetworkID, jiveAccountID, participantID, connectionID, (jiveAccountID == ownerJiveAccountID));
          participantContactAccountIDL = contact.getJiveContactID();
          enabledContactIDs.add(participantContactAccountIDL);
        } else {
          if (jiveAccountID == ownerJiveAccountID) {
            enableContact(contactDao, enabledContactIDs, acc, participant, existingContact);
          } // if
        } // else
      } // for
    } // for
    logger.debug("Disable not assigned participiant contact entries");
    // In the second pass, any enabled owner row in this network whose ID was not just created or
    // enabled is disabled. The list includes rows created above, since createContact appends to
    // it. Example: connections A and B, plus an enabled stored owner row for C, create or keep A
    // and B and disable C.
    for (DicomMailContact ec : existingContacts) {
      String removedConnID;

      if (!ec.isEnabled() || (ec.getJiveAccountID() != ownerJiveAccountID)) {
        continue;
      }
      if (ec.getJiveNetworkID() != jiveNetworkID) {
        continue;
      }
      removedConnID = disableContact(participant, contactDao, self, enabledContactIDs, ec);
      if (removedConnID != null) {
        removedConnIDs.add(removedConnID);
      } // if
    } // for
    // Connection IDs whose contacts were just disabled are checked for address rows flagged
    // deleted.
    if (!removedConnIDs.isEmpty()) {
      removeDeletedAddresses(dcls, removedConnIDs);
    } // if
  }

  private DicomMailContact createContact(
          List<DicomMailContact> existingContacts, 
          DicomMailContactDao contactDao,
          long jiveNetworkID, 
          long jiveAccountID, 
          String participantID, 
          String connectionID, 
          boolean enabled )
  throws 
      SQLException {
    DicomMailContact contact;
    int order;

    contact = new DicomMailContact();
    contact.setJiveNetworkID(jiveNetworkID);
    contact.setJiveAccountID(jiveAccountID);
    contact.setParticipantID(participantID);
    contact.setConnectionID(connectionID);
    // The order number is one more than the highest order in the list, and the saved contact is
    // appended so that the next call counts it. Example: existing orders 2 and 5 give 6, then 7.
    order = nextOrderNumber(existingContacts);
    contact.setOrderNumber(order);
    contact.setEnabled(enabled);
    logger.debug("Create new participiant contact entry: {}", contact::toString);
    // The object returned by saveContact replaces the local one, so callers read the contact ID
    // from the saved entry.
    contact = contactDao.saveContact(contact);
    existingContacts.add(contact);
    return contact;
  }

  /**
   * Enable contact and remember it as assigned.
   * @param contactDao DAO for contact manipulation
   * @param enabledContactIDs Contact IDs which are enabled
   * @param ownerAccount Owner account
   * @param participant Participant information
   * @param ec Existings contact entry
   * @throws SQLException DB error
   */
  private void enableContact( DicomMailContactDao contactDao, Set<Long> enabledContactIDs, DicomMailAccount ownerAccount, DicomMailParticipant participant, DicomMailContact ec )
  throws 
      SQLException {
    long participantContactAccountIDL;

    // The ID is recorded as assigned whether or not the row was already enabled. The DAO write
    // happens only for a disabled row, and the in-memory flag is set too, so the disable pass
    // treats the row as enabled.
    participantContactAccountIDL = ec.getJiveContactID();
    enabledContactIDs.add(participantContactAccountIDL);
    if (!ec.isEnabled()) {
      if (logger.debugIsEnabled()) {
        StringBuilder buffer;

        buffer = new StringBuilder();
        buffer.append("Enable connectionID: ");
        buffer.append(ec.getConnectionID());
        buffer.append(" of participant: ");
        buffer.append(DicomMailParticipantDetails.getDisplayName(participant));
        buffer.append(" to account: ");
        buffer.append(ownerAccount.getDisplayName());
        buffer.append("\n");
        buffer.append(ec);
        logger.debug(buffer.toString());
      } // if
      ec.setEnabled(true);
      contactDao.setContactEnabled(participantContactAccountIDL, true);
    } // if
  }

  /**
   * Returns the connection ID of a contact it disables, or null when the contact's ID is in
   * enabledContactIDs and the contact stays enabled. Both the in-memory flag and the stored row
   * are set to disabled.
   */
  public String disableContact( DicomMailParticipant participant, DicomMailContactDao contactDao, DicomMailAccount self, Set<Long> enabledContactIDs, DicomMailContact ec ) throws SQLException {
    String removedConnID;
    long participantContactAccountIDL;

    participantContactAccountIDL = ec.getJiveContactID();
    removedConnID = null;
    if (!enabledContactIDs.contains(participantContactAccountIDL)) {
      removedConnID = ec.getConnectionID();
      if (logger.debugIsEnabled()) {
        StringBuilder buffer;

        buffer = new StringBuilder();
        buffer.append("Disable connectionID: ");
        buffer.append(removedConnID);
        buffer.append(" of participant: ");
        buffer.append(DicomMailParticipantDetails.getDisplayName(participant));
        buffer.append(" to account: ");
        buffer.append(self.getDisplayName());
        buffer.append("\n");
        buffer.append(ec);
        logger.debug(buffer.toString());
      } // if
      ec.setEnabled(false);
      contactDao.setContactEnabled(participantContactAccountIDL, false);
    } // if
    return removedConnID;
  }

  /**
   * Remove addresses which are marked as deleted, if they are no longer used.
   * @param dcls DB session
   * @param removedConnIDs Connection IDs (addresses) which may have no contact binding
   * @throws SQLException DB error
   */
  private void removeDeletedAddresses( DicomMailDaoSession dcls, Set<String> removedConnIDs ) throws SQLException {
    DicomMailAddress dcaAO;
    DicomMailAddressDao dcaDao;

    // Only addresses flagged deleted are passed on to removeAddressIfUnused, together with the
    // session.
    dcaDao = dcls.getDicomMailAddress();
    for (String connID : removedConnIDs) {
      dcaAO = dcaDao.findAddress(connID);
      if (dcaAO.isDeleted()) {
        dcaDao.removeAddressIfUnused(dcls, dcaAO);
      } // if
    } // for
  }

  /**
   * Find existing contact in list.
   * @param existingContacts Contacts to search
   * @param jiveNetworkID Network ID (Jive network space)
   * @param jiveAccountID Jive account ID (owner address space)
   * @param connectionID Connection ID (address)
   * @return Found contact entry or null otherwise
   */
  private DicomMailContact findContact( List<DicomMailContact> existingContacts, long jiveNetworkID, long jiveAccountID, String connectionID )
  {
    // Matches on network ID, account ID and connection ID; the first match wins, and null means no
    // contact exists for that combination.
    for (DicomMailContact ec : existingContacts) {
      if (jiveNetworkID != ec.getJiveNetworkID()) {
        continue;
      }
      if (jiveAccountID != ec.getJiveAccountID()) {
        continue;
      }
      if (connectionID.equals(ec.getConnectionID())) {
        return ec;
      } // if
    } // for
    return null;
  }

  private int nextOrderNumber( List<DicomMailContact> existingContacts ) {
    int result;

    // Starting from 0 means an empty list yields 1, and negative order numbers never raise the
    // result.
    result = 0;
    for (DicomMailContact contact : existingContacts) {
      if (contact.getOrderNumber() > result) {
        result = contact.getOrderNumber();
      } // if
    } // for
    result += 1;
    return result;
  }

}
