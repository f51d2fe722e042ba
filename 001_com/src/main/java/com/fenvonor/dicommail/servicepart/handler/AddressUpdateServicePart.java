/*
 * Applies address-update service parts from a received mail to the stored mail-address
 * configuration. process chooses removal or set from the part's action. Both paths create a
 * change-history entry, run the change, then record success or failure on that entry before
 * rethrowing. Removal marks each known address deleted and disabled, disables its enabled contact
 * mappings and asks the DAO to remove the address if unused. Set either creates an address,
 * possibly with a participant and contacts, or overwrites an existing one after its stored
 * revision is checked against the message.
 */
package com.fenvonor.dicommail.servicepart.handler;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration2.DicomMailDaoSession;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailUnit;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailParticipant;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.ConnectionIdRemoveMessage;
import com.fenvonor.mail.servicepart.messages.ConnectionSetMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AddressUpdateServicePart extends ServicePartHandler {

    public AddressUpdateServicePart(DicomMailConfigurationManager configuration, CertificateManager certificateManager) {
        // The fixed name "AddressUpdate" is handed to the superclass together with the shared
        // configuration and certificate manager.
        super(configuration, certificateManager, "AddressUpdate");
    }

    // <editor-fold defaultstate="collapsed" desc="Protected API">
    // ------------------------------------------------------------------------------------------------------------------------------
    // Protected API
    // ------------------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean isSignatureRequired() {
        // Address updates are only accepted when signed, while encryption is not demanded.
        return true;
    }

    @Override
    public boolean isEncryptionRequired() {
        return false;
    }

    @Override
    public void process(MailMessageData data, ServicePartBase servicePart) throws InterruptedException, DispositionMessageException {
        // The part's action selects the handler, and the part is cast to the message type that
        // matches that action, so a REMOVE action must arrive as a ConnectionIdRemoveMessage and a
        // SET action as a ConnectionSetMessage.
        Action2 action = servicePart.getAddress();
        if (action == null) {
            // A missing action is rejected the same way as an unsupported one.
            throw unknownServicePartError(servicePart);
        }
        try {
            switch (action) {
                case REMOVE:
                    removeAddresses(data, (ConnectionIdRemoveMessage) servicePart);
                    break;
                case SET:
                    updateAddress(data, (ConnectionSetMessage) servicePart);
                    break;
                default:
                    throw unknownServicePartError(servicePart);
            }
        } catch (DicomMailConfigurationException ex) {
            logger.error("Failed to proccess service part message!", ex);
            // Only configuration errors are turned into this failure disposition;
            // DispositionMessageExceptions from the handlers pass through unchanged.
            throw DispositionMessageException.createFailure("5.4 servicepart-addressupdate-error");
        }
    }
    // ------------------------------------------------------------------------------------------------------------------------------
    // Protected API
    // ------------------------------------------------------------------------------------------------------------------------------
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Internal code">
    // ------------------------------------------------------------------------------------------------------------------------------
    // Internal code
    // ------------------------------------------------------------------------------------------------------------------------------
    private void removeAddresses(MailMessageData data, ConnectionIdRemoveMessage servicePart) throws DicomMailConfigurationException, DispositionMessageException {
        // <editor-fold defaultstate="collapsed" desc="check requirements">
        List<String> ids = servicePart.getConnectionIds();
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="create revision history">
        DicomMailConfigurationChangeHistory changeHistory;
        try {
            // The history entry is created before any address is touched, so it exists for both
            // the success and the failure record.
            changeHistory = createChangeHistory(data, servicePart);
        } catch (IOException ex) {
            logger.error("Failed to create history entry!", ex);
            throw DispositionMessageException.createFailure("5.4 servicepart-addressupdate-error");
        }
        if (ids.size() > 0) {
            // Only the first connection id becomes the history key; with an empty list the key
            // stays unset and the loop in disableAddresses does nothing.
            changeHistory.setChangeKey(ids.get(0));
        }
        // </editor-fold>
        try {
            disableAddresses(data, servicePart);
            recordSuccess(changeHistory);
        } catch (DispositionMessageException ex) {
            // A disposition failure is stored with its exception, while a configuration failure
            // below is stored with null; both are rethrown after recording.
            recordFailure(changeHistory, ex);
            throw ex;
        } catch (DicomMailConfigurationException ex) {
            recordFailure(changeHistory, null);
            throw ex;
        }
    }

    private void updateAddress(MailMessageData data, ConnectionSetMessage servicePart) throws DispositionMessageException, DicomMailConfigurationException {
        // <editor-fold defaultstate="collapsed" desc="create revision history">
        DicomMailConfigurationChangeHistory changeHistory;
        try {
            changeHistory = createChangeHistory(data, servicePart);
        } catch (IOException ex) {
            logger.error("Failed to create history entry!", ex);
            throw DispositionMessageException.createFailure("5.4 servicepart-addressupdate-error");
        }
        // The change key is the id from the message as given, before createOrUpdateAddress
        // substitutes a generated id for a null one.
        changeHistory.setChangeKey(servicePart.getId());
        // </editor-fold>
        try {
            createOrUpdateAddress(data, servicePart);
            recordSuccess(changeHistory);
        } catch (DispositionMessageException ex) {
            recordFailure(changeHistory, ex);
            throw ex;
        } catch (DicomMailConfigurationException ex) {
            recordFailure(changeHistory, null);
            throw ex;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Internal code">    
    private static class RevisionInfo implements Descriptor {

        /**
         * Adapts an address's last-update revision fields to the Descriptor view that
         * checkNotDeprecated compares against the incoming message.
         */
        private final DicomMailAddress address;

        public RevisionInfo(DicomMailAddress address) {
            this.address = address;
        }

        @Override
        public final String getId() {
            return address.getLastUpdateRevisionSystemID();
        }

        @Override
        public final long getVersion() {
            return address.getLastUpdateRevisionNumber();
        }

        @Override
        public final long getTimestamp() {
            return address.getLastUpdateDate();
        }
    }

    private void dispatchAddress(MailMessageData data, ServicePartBase servicePart, DicomMailAddress address) throws DispositionMessageException {
        // Throws DispositionMessageException when checkNotDeprecated rejects the message against
        // the address's stored revision data, which callers run before changing the address.
        ServicePartHandler.checkNotDeprecated(data, servicePart, new RevisionInfo(address));
    }

    private void disableAddresses(MailMessageData data, ConnectionIdRemoveMessage servicePart) throws DicomMailConfigurationException, DispositionMessageException {
        // The value from getEndMillis is used as the account id for contact lookups in
        // disableContactMappings.
        final long ccId = data.getEndMillis();
        for (String connectionId : servicePart.getConnectionIds()) {
            DicomMailAddress mailAddress = configuration.getMailAddress(connectionId);
            if (mailAddress == null) {
                // Ids with no stored address are skipped silently.
                continue;
            }
            long lastUpdateDate = resolveSendTime(data, servicePart);
            String lastUpdateRevisionSystemID = servicePart.getSystemId();
            long lastUpdateRevisionNumber = servicePart.getSentTime();
            try {
                // The check runs before any setter, so a rejected message leaves the stored
                // address fields unchanged.
                dispatchAddress(data, servicePart, mailAddress);
                mailAddress.setDeleted(true);
                mailAddress.setEnabled(false);
                mailAddress.setLastUpdateDate(lastUpdateDate);
                mailAddress.setLastUpdateFrom(getSenderName(data));
                mailAddress.setLastUpdateRevisionSystemID(lastUpdateRevisionSystemID);
                mailAddress.setLastUpdateRevisionNumber(lastUpdateRevisionNumber);
                configuration.saveMailAddress(mailAddress);
                // Mappings are disabled only after the address row has been saved as deleted.
                disableContactMappings(ccId, connectionId, mailAddress);
            } catch (DispositionMessageException ex) {
                // A rejected message aborts the whole loop only when the history is at least as
                // new; otherwise the address row stays as it was but its contact mappings are
                // still disabled and processing moves to the next id.
                if (isHistoryNewer(data, lastUpdateDate, connectionId)) {
                    throw ex;
                }
                disableContactMappings(ccId, connectionId, mailAddress);
            }
        }
    }

    protected boolean isHistoryNewer(MailMessageData data, long lastUpdateDate, String connectionId) {
        try {
            // Looks up the last ADDRESSUPDATE history entry for this connection id and the
            // message's cc address text.
            DicomMailConfigurationChangeHistory changes = configuration.getChangeHistory(MessageType.ADDRESSUPDATE, connectionId, data.getCcAddressText());
            if (changes == null) {
                // With no earlier history the rejection is not rethrown.
                return false;
            }
            long sendDate = parseDate(changes.getSendDate());
            // Equal times count as newer: with a history send date of 1000 and a message time of
            // 1000 this returns true and the caller rethrows, while a message time of 1500 returns
            // false.
            return sendDate >= lastUpdateDate;
        } catch (Exception ex) {
            logger.error("Failed to verify last channge date from history entry", ex);
            // Any lookup or parse error is treated as newer history, which makes the caller
            // rethrow the rejection.
            return true;
        }
    }

    protected void disableContactMappings(long ccId, String connectionId, DicomMailAddress mailAddress) throws DicomMailConfigurationException {
        logger.info("Disable mappings ro contact entry ID {} on account: {}", connectionId, ccId);
        boolean fireRemove = false;
        // Only mappings that are still enabled are switched off, so repeating the removal changes
        // nothing further.
        for (DicomMailContact mapping : configuration.getContactsByAccountAndType(ccId, connectionId)) {
            if (mapping.isEnabled()) {
                fireRemove = true;
                long contactId = mapping.getJiveContactID();
                configuration.setDicomMailContactEnabled(contactId, false);
            }
        }
        if (fireRemove) {
            // The unused-address removal is attempted only when at least one mapping was actually
            // disabled here, and its boolean result is ignored.
            applyRemove(mailAddress);
        }
    }

    private void createOrUpdateAddress(MailMessageData data, ConnectionSetMessage servicePart) throws DicomMailConfigurationException, DispositionMessageException {
        // <editor-fold defaultstate="collapsed" desc="Check requirements">
        String id = servicePart.getId() == null ? UUID.randomUUID().toString() : servicePart.getId();
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Entry code">
        DicomMailAddress mailAddress = configuration.getMailAddress(id);
        if (mailAddress == null) {
            // New addresses skip the revision check, because there is no stored revision to
            // compare against.
            mailAddress = newAddress(data, servicePart, id);
            configuration.saveMailAddress(mailAddress);
            // Participant and contact setup runs only for newly created addresses, after the
            // address has been saved.
            ensureParticipant(data, servicePart, mailAddress);
        } else {
            // Existing addresses go through the revision check inside fillAddress before any field
            // is overwritten.
            fillAddress(data, servicePart, mailAddress);
            configuration.saveMailAddress(mailAddress);
        }
        // </editor-fold>
    }

    private boolean applyRemove(DicomMailAddress mailAddress) throws DicomMailConfigurationException {
        // The session is closed in finally, whether removal succeeds or fails.
        DicomMailDaoSession session = configuration.openSession();
        try {
            session.open();
            return session.getDicomMailAddress().removeAddressIfUnused(session, mailAddress);
        } catch (Exception ex) {
            // Every failure, including unchecked ones, is wrapped with the address in the message,
            // and process then turns it into the addressupdate failure disposition.
            throw new DicomMailConfigurationException("Failed to handle address update remove! "+mailAddress, ex);
        } finally {
            session.close();
        }
    }

    /**
     * The address is built enabled and not deleted, with the same fixed certificate format 2, key
     * id and revision stamp that fillAddress writes.
     */
    private DicomMailAddress newAddress(MailMessageData data, ConnectionSetMessage servicePart, String connectionId) {
        DicomMailAddress mailAddress = new DicomMailAddress();
        long lastUpdateDate = resolveSendTime(data, servicePart);
        mailAddress.setConnectionID(connectionId);
        mailAddress.setMailAddress(servicePart.getEmailAddress());
        mailAddress.setCertificateFormat(2);
        mailAddress.setCertificateID(servicePart.getGpgKeyId());
        mailAddress.setDeleted(false);
        mailAddress.setEnabled(true);
        mailAddress.setLastUpdateDate(lastUpdateDate);
        mailAddress.setLastUpdateFrom(getSenderName(data));
        mailAddress.setLastUpdateRevisionSystemID(servicePart.getSystemId());
        mailAddress.setLastUpdateRevisionNumber(servicePart.getSentTime());
        return mailAddress;
    }

    private void fillAddress(MailMessageData data, ConnectionSetMessage servicePart, DicomMailAddress mailAddress) throws DispositionMessageException {
        // The send time is resolved before the check, but no field is written until
        // dispatchAddress has passed.
        long lastUpdateDate = resolveSendTime(data, servicePart);
        dispatchAddress(data, servicePart, mailAddress);
        mailAddress.setMailAddress(servicePart.getEmailAddress());
        mailAddress.setCertificateFormat(2);
        mailAddress.setCertificateID(servicePart.getGpgKeyId());
        // Setting the address to not deleted and enabled revives an address that an earlier
        // removal had disabled.
        mailAddress.setDeleted(false);
        mailAddress.setEnabled(true);
        mailAddress.setLastUpdateDate(lastUpdateDate);
        mailAddress.setLastUpdateFrom(getSenderName(data));
        mailAddress.setLastUpdateRevisionSystemID(servicePart.getSystemId());
        mailAddress.setLastUpdateRevisionNumber(servicePart.getSentTime());
    }

    private void ensureParticipant(MailMessageData data, ConnectionSetMessage servicePart, DicomMailAddress mailAddress) throws DicomMailConfigurationException {
        long ccId = data.getEndMillis();
        // <editor-fold defaultstate="collapsed" desc="Load account">
        DicomMailAccount mailAccount = configuration.getAccountByID(ccId);
        if (mailAccount == null) {
            // These IllegalArgumentExceptions are unchecked and are not caught in process or
            // updateAddress, so they leave process as they are, without recordSuccess or
            // recordFailure.
            throw new IllegalArgumentException("No mail account found!");
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Load network">
        long networkId = mailAccount.getJiveNetworkID();
        DicomMailNetwork network = configuration.getNetworkByID(networkId);
        if (network == null) {
            throw new IllegalArgumentException("Network not found!");
        }
        // </editor-fold>
        if (network.isCreateDummyParticipants()) {
            // The participant is keyed by the address's connection id and looked up by that value
            // as its name.
            String participantId = mailAddress.getConnectionID();
            // <editor-fold defaultstate="collapsed" desc="Update the participant if not already existing">
            DicomMailParticipant participant = configuration.getParticipantByName(participantId);
            if (participant == null) {
                // An existing participant is kept as it is and is not refreshed from the message.
                participant = newParticipant(data, servicePart, mailAddress);
                DicomMailParticipantDetails details = new DicomMailParticipantDetails(participant);
                configuration.updateDicomMailParticipant(details);
            }
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="enable contact infos">
            for (DicomMailContact contactInfo : configuration.updateDicomMailContactAddress(0L, networkId, participantId, mailAddress)) {
                // enable, if not already enabled
                if (contactInfo.getJiveAccountID() == ccId) {
                    if (!contactInfo.isEnabled()) {
                        configuration.setDicomMailContactEnabled(contactInfo.getJiveContactID(), true);
                    }
                }
            }
            // </editor-fold>
        }
    }

    private DicomMailParticipant newParticipant(MailMessageData data, ConnectionSetMessage servicePart, DicomMailAddress mailAddress) {
        DicomMailParticipant participant = new DicomMailParticipant();
        String name = servicePart.getDisplayConnectionName();
        // The participant carries the same send time, sender name and revision stamp as the
        // address created with it.
        long lastUpdateDate = resolveSendTime(data, servicePart);
        participant.setParticipantID(mailAddress.getConnectionID());
        participant.setName(name);
        // New participants are always created with the DEPARTMENT unit, enabled and not deleted.
        participant.setUnit(DicomMailUnit.DEPARTMENT.toString());
        participant.setEnabled(true);
        participant.setDeleted(false);
        participant.setLastUpdateDate(lastUpdateDate);
        participant.setLastUpdateFrom(getSenderName(data));
        participant.setLastUpdateRevisionSystemID(servicePart.getSystemId());
        participant.setLastUpdateRevisionNumber(servicePart.getSentTime());
        return participant;
    }
    // </editor-fold>    
    // ------------------------------------------------------------------------------------------------------------------------------
    // Internal code
    // ------------------------------------------------------------------------------------------------------------------------------
    // </editor-fold>
}
