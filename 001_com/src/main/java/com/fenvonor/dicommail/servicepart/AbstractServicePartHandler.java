package com.fenvonor.dicommail.servicepart;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.servicepart.handler.AddressUpdateServicePart;
import com.fenvonor.dicommail.servicepart.handler.ContactUpdateHandler;
import com.fenvonor.dicommail.servicepart.handler.KeyUpdateHandler;
import com.fenvonor.dicommail.servicepart.handler.ServicePartProcessor;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.util.Collection;
import java.util.List;

public abstract class AbstractServicePartHandler {

    /**
     * System configuration manager.
     */
    protected final DicomMailConfigurationManager configuration;

    /**
     * Certificate manager.
     */
    protected final CertificateManager certificateManager;

    /**
     * System logging service
     */
    protected final Logger logger;

    private KeyUpdateHandler keyUpdateHandler;

    private AddressUpdateServicePart addressUpdateHandler;

    private ContactUpdateHandler contactUpdateHandler;

    public AbstractServicePartHandler(final DicomMailConfigurationManager conf,
            final CertificateManager certManager) {

        this.configuration = conf;
        this.certificateManager = certManager;
        this.logger = LoggerFactory.getInstance(
                "DicomMailService.ServicePartHandler");
    }

    /**
     * Check if message is a valid mail message.
     * @param dicomMailAccount DICOM mail account
     * @param dicomMailNetwork DICOM mail network
     * @param message Message to validate.
     * @throws DicomMailConfigurationException Configuration error detected
     * during message validation.
     * @throws DispositionMessageException Message validation failed.
     */
    public final void validateMessage(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork,
            final MailMessageData message)
            throws DicomMailConfigurationException, DispositionMessageException {

        final String senders[] = message.getToAddressStrings();

        checkRemoteUpdateAccepted(dicomMailAccount, dicomMailNetwork);

        checkAddresses(dicomMailAccount, dicomMailNetwork, senders);

        checkSignatures(dicomMailAccount, dicomMailNetwork, message);
    }

    /**
     * Check if service part messages are accepted for this account/network.
     * @param dicomMailAccount DICOM mail account
     * @param dicomMailNetwork DICOM mail network
     * @throws DispositionMessageException Service part not accepted.
     */
    protected void checkRemoteUpdateAccepted(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork)
            throws DispositionMessageException {

        final boolean accepted = dicomMailNetwork != null
                && dicomMailNetwork.isAcceptRemoteUpdate();

        if (!accepted) {

            final String message = "Configuration service part messages are "
                    + "not accepted!";

            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(message);
            stringBuffer.append(" Account: ");
            stringBuffer.append(dicomMailAccount.getDisplayName());
            if (dicomMailNetwork != null) {
                stringBuffer.append(" network: ");
                stringBuffer.append(dicomMailNetwork.getDisplayName());
            }

            final ConfigurationException cause = new ConfigurationException(
                    stringBuffer.toString());

            throw DispositionMessageException.createFailure(
                "5.0.1 servicepart-received-but-not-accepted",
                message,
                cause);
        }
    }

    /**
     * Check if processed addresses are a valid DICOM mail system address.
     * @param dicomMailAccount DICOM mail account
     * @param dicomMailNetwork DICOM mail network
     * @param senders Sender addresses
     * @throws DispositionMessageException Invalid sender address.
     */
    protected void checkAddresses(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork,
            final String[] senders)
            throws DispositionMessageException {

        final boolean valid = (dicomMailAccount != null)
                && (dicomMailNetwork != null)
                && (senders != null)
                && (senders.length >= 1);

        if (!valid) {
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(
                    "Received service part message from invalid mail address! ");
            stringBuffer.append(StringTool.toString(senders, ", "));

            final ConfigurationException cause = new ConfigurationException(
                    stringBuffer.toString());

            throw DispositionMessageException.createFailure(
                    "5.0.1 servicepart-received-but-not-accepted",
                    cause);
        }
    }

    /**
     * Check if message has the neccessary signatures to process it.
     * @param dicomMailAccount DICOM mail account
     * @param dicomMailNetwork DICOM mail network
     * @param message Service part message
     * @throws DicomMailConfigurationException Configuration error detected
     * during message validation.
     * @throws DispositionMessageException Missing or not accepted signatures.
     */
    protected void checkSignatures(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork,
            final MailMessageData message)
            throws DicomMailConfigurationException, DispositionMessageException {

        final Collection<CertificateData> signatureList =
                message.getCertificates();
        if (signatureList != null) {
            final boolean valid =
                    hasValidSignature(dicomMailNetwork, signatureList);
            if (!valid) {
                final StringBuilder stringBuilder = new StringBuilder();
                final String msg = "Received service part message with "
                        + "invalid signature!";
                stringBuilder.append(msg);
                stringBuilder.append(" Signatures found:");
                boolean separatorWasWritten = true;
                for (CertificateData certificateData : signatureList) {
                    if (separatorWasWritten) {
                        separatorWasWritten = false;
                    } else {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(certificateData.getDescription());
                }
                stringBuilder.append(msg);
                stringBuilder.append(" Account: ");
                stringBuilder.append(dicomMailAccount.getDisplayName());
                stringBuilder.append("; Network: ");
                stringBuilder.append(dicomMailNetwork.getDisplayName());

                final ConfigurationException cause = new ConfigurationException(
                        stringBuilder.toString());

                throw DispositionMessageException.createFailure(
                  "5.0.1 servicepart-received-but-not-accepted",
                  msg,
                  cause);
            }
        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            final String msg = "Received service part message with "
                    + "invalid signature!";
            stringBuilder.append(msg);
            stringBuilder.append(" No signatures found.");
            stringBuilder.append(" Account: ");
            stringBuilder.append(dicomMailAccount.getDisplayName());
            stringBuilder.append("; Network: ");
            stringBuilder.append(dicomMailNetwork.getDisplayName());

            final ConfigurationException cause = new ConfigurationException(
                    stringBuilder.toString());

            throw DispositionMessageException.createFailure(
                  "5.0.1 servicepart-received-but-not-accepted",
                  msg,
                  cause);
        }
    }

    /**
     * Check if the message is a valid mail message.
     * @param dicomMailAccount DICOM mail account.
     * @param dicomMailNetwork DICOM mail network.
     * @param message Message to validate.
     * @throws DicomMailConfigurationException Certificates are not configured
     * within DICOM mail system.
     * @throws DispositionMessageException Signatures do not fit the message content.
     */
    public final void validateMessageSignatures(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork,
            final MailMessageData message)
            throws DispositionMessageException, DicomMailConfigurationException {

        final String senders[] = message.getToAddressStrings();

        checkRemoteUpdateAcceptedStrict(dicomMailAccount, dicomMailNetwork);

        checkSenderAddresses(dicomMailAccount, dicomMailNetwork, senders);

        checkSignatureList(dicomMailAccount, dicomMailNetwork, message);
    }

    /**
     * Check if service part messages are accepted for this account/network.
     * @param dicomMailAccount DICOM mail account
     * @param dicomNetworkAccount DICOM mail network
     * @throws DispositionMessageException Service part not accepted.
     */
    private void checkRemoteUpdateAcceptedStrict(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomNetworkAccount)
            throws DispositionMessageException {

        final boolean accepted = dicomNetworkAccount != null
                && dicomNetworkAccount.isAcceptRemoteUpdate();

        if (!accepted) {

            final String message = "Configuration service part messages are "
                    + "not accepted!";

            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(message);
            stringBuffer.append(" Account: ");
            stringBuffer.append(dicomMailAccount.getDisplayName());
            if (dicomNetworkAccount != null) {
                stringBuffer.append(" network: ");
                stringBuffer.append(dicomNetworkAccount.getDisplayName());
            }

            final ConfigurationException cause = new ConfigurationException(
                    stringBuffer.toString());

            throw DispositionMessageException.createFailure(
                "5.0.1 servicepart-received-but-not-accepted",
                message,
                cause);
        }
    }

    /**
     * Check if processed addresses are a valid DICOM mail system address.
     * @param dicomMailAccount DICOM mail account
     * @param dicomMailNetwork DICOM mail network
     * @param senders Sender addresses
     * @throws DispositionMessageException Invalid sender address.
     */
    protected void checkSenderAddresses(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork,
            final String[] senders)
            throws DispositionMessageException {

        final boolean valid = (dicomMailAccount != null)
                && (dicomMailNetwork != null)
                && (senders != null)
                && (senders.length >= 1);

        if (!valid) {
            final StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(
                    "Received service part message from invalid mail address! ");
            stringBuffer.append(StringTool.toString(senders, ", "));

            final ConfigurationException cause = new ConfigurationException(
                    stringBuffer.toString());

            throw DispositionMessageException.createFailure(
                    "5.0.1 servicepart-received-but-not-accepted",
                    cause);
        }
    }

    /**
     * Check if message has the neccessary signatures and the certificates are
     * configured withing the DICOM mail system.
     * @param dicomMailAccount DICOM mail account.
     * @param dicomMailNetwork DICOM mail network.
     * @param message Mail message.
     * @throws DicomMailConfigurationException Certificates are not configured
     * within DICOM mail system.
     * @throws DispositionMessageException Signatures do not fit the message content.
     */
    protected void checkSignatureList(
            final DicomMailAccount dicomMailAccount,
            final DicomMailNetwork dicomMailNetwork,
            final MailMessageData message)
            throws DicomMailConfigurationException, DispositionMessageException {

        final Collection<CertificateData> signatureList =
                message.getCertificates();
        if (signatureList != null) {
            final boolean valid =
                    hasValidSignature(dicomMailNetwork, signatureList);
            if (!valid) {
                final StringBuilder stringBuilder = new StringBuilder();
                final String msg = "Received service part message with "
                        + "invalid signature!";
                stringBuilder.append(msg);
                stringBuilder.append(" Signatures found:");
                boolean separatorWasWritten = true;
                for (CertificateData certificateData : signatureList) {
                    if (separatorWasWritten) {
                        separatorWasWritten = false;
                    } else {
                        stringBuilder.append(", ");
                    }
                    stringBuilder.append(certificateData.getDescription());
                }
                stringBuilder.append(msg);
                stringBuilder.append(" Account: ");
                stringBuilder.append(dicomMailAccount.getDisplayName());
                stringBuilder.append("; Network: ");
                stringBuilder.append(dicomMailNetwork.getDisplayName());

                final ConfigurationException cause = new ConfigurationException(
                        stringBuilder.toString());

                throw DispositionMessageException.createFailure(
                  "5.0.1 servicepart-received-but-not-accepted",
                  msg,
                  cause);
            }
        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            final String msg = "Received service part message with "
                    + "invalid signature!";
            stringBuilder.append(msg);
            stringBuilder.append(" No signatures found.");
            stringBuilder.append(" Account: ");
            stringBuilder.append(dicomMailAccount.getDisplayName());
            stringBuilder.append("; Network: ");
            stringBuilder.append(dicomMailNetwork.getDisplayName());

            final ConfigurationException cause = new ConfigurationException(
                    stringBuilder.toString());

            throw DispositionMessageException.createFailure(
                  "5.0.1 servicepart-received-but-not-accepted",
                  msg,
                  cause);
        }
    }

    /**
     * Check if the mail contains a signature that is accepted by the
     * DICOM mail system configuration.
     * @param dicomMailNetwork DICOM mail network.
     * @param signatureList Signature list.
     * @return true if signatures are accepted (at system and/or at DICOM
     * mail account).
     * @throws DicomMailConfigurationException Certificates are not configured
     * within DICOM mail system.
     */
    private boolean hasValidSignature(
            final DicomMailNetwork dicomMailNetwork,
            final Collection<CertificateData> signatureList)
            throws DicomMailConfigurationException {

        if (dicomMailNetwork.isAcceptRemoteUpdateWithSignatureList()) {
            final long dicomMailNetworkID =
                    dicomMailNetwork.getJiveNetworkID();
            final List<DicomMailNetworkCertificateAssignment>
            acceptedSignatureList = configuration
                .getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(
                dicomMailNetworkID);
            boolean isValid = false;
            for (CertificateData certificateData : signatureList) {
                final DicomMailNetworkCertificateAssignment
                    dicomMailNetworkCertificateAssignment =
                    findAssignment(acceptedSignatureList, certificateData);
                if (dicomMailNetworkCertificateAssignment != null) {
                    if (dicomMailNetworkCertificateAssignment
                            .isRemoteConfigurationCertificate()) {
                        isValid = true;
                        break;
                    }
                }
            }
            return isValid;
        } else {
            final long dicomMailNetworkID =
                    dicomMailNetwork.getJiveNetworkID();
            for (CertificateData certificateData : signatureList) {
                final boolean isUpdated = configuration.updateNetworkField(
                        dicomMailNetworkID,
                        certificateData.getFormat(),
                        certificateData.getId());
                if (isUpdated) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Find an assignment for the specified mail certificate.
     * @param acceptedSignatureList from database.
     * @param certificateData Certificate data of mail.
     * @return An assignment from database for the mail certificate.
     * Returns null, if no such assignment exists.
     */
    private DicomMailNetworkCertificateAssignment findAssignment(
            final List<DicomMailNetworkCertificateAssignment>
            acceptedSignatureList,
            final CertificateData certificateData) {

        if (acceptedSignatureList != null) {
            for (DicomMailNetworkCertificateAssignment
                    dicomMailNetworkCertificateAssignment
                    : acceptedSignatureList) {

                if (certificateData.getFormat()
                        == dicomMailNetworkCertificateAssignment
                        .getCertificateFormat()) {

                    if (certificateData.getId().equals(
                            dicomMailNetworkCertificateAssignment
                            .getCertificateID())) {

                        return dicomMailNetworkCertificateAssignment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Provide a ServicePartProcessor for a given ServicePartBase.
     * @param servicePart ServicePartBase to get the ServicePartProcessor for.
     * @return ServicePartProcessor for the ServicePartBase
     * @throws IllegalArgumentException No ServicePartProcessor found for the
     * message.
     */
    public final ServicePartProcessor getHandlerForMessage(
            final ServicePartBase servicePart)
            throws IllegalArgumentException {

        final ServicePartProcessor handler = selectHandler(
                servicePart.getContact(),
                servicePart.getAddress());

        if (handler == null) {
            throw new IllegalArgumentException(
                    "Invalid or unknown service part message! Name="
                    + servicePart.getName()
                    + " Action="
                    + servicePart.getAction());
        }

        return handler;
    }

    /**
     * Select the handler for a message type and action.
     * @param messageType Type of the servicePart
     * @param action Action of the servicePart
     * @return ServicePartProcessor for the (messageType,action)-pair.
     */
    private ServicePartProcessor selectHandler(
            final MessageType messageType, final Action2 action) {

        switch(messageType) {
            case ADDRESSUPDATE:
                return getAddressUpdateHandler(action);
            case CONNECTIONUPDATE:
                return getConnectionUpdateHandler(action);
            case CONTACTUPDATE:
                return getContactUpdateHandler(action);
            case JIVECONFIGURATION:
                return getJiveConfigurationHandler(action);
            case KEYUPDATE:
                return getKeyUpdateHandler(action);
            case DISPOSITIONNOTIFICATION:
                return getDispositionNotificationHandler(action);
            case PROTOCOL:
                return getProtocolHandler(action);
            case TESTTRANSFER:
                return getTestTransferHandler(action);
            default:
                return null;
        }
    }

    /**
     * Provide a KeyUpdate handler object for the specified action.
     * @param action Action for KeyUpdate
     * @return KeyUpdate handler process for the action.
     */
    protected ServicePartProcessor getKeyUpdateHandler(final Action2 action) {
        if (action == null) {
            return null;
        }

        switch(action) {
            case REMOVE:
            case SET:
                if (keyUpdateHandler == null) {
                    keyUpdateHandler = new KeyUpdateHandler(
                        configuration,
                        certificateManager);
                }
                return keyUpdateHandler;
            default:
                return null;
        }
    }

    /**
     * Provide an AddressUpdate handler object for the specified action.
     * @param action Action for AddressUpdate
     * @return AddressUpdate handler process for the action.
     */
    protected ServicePartProcessor getAddressUpdateHandler(
            final Action2 action) {

        if (action == null) {
            return null;
        }

        switch(action) {
            case REMOVE:
            case SET:
                if (addressUpdateHandler == null) {
                    addressUpdateHandler = new AddressUpdateServicePart(
                        configuration,
                        certificateManager);
                }
                return addressUpdateHandler;
            default:
                return null;
        }
    }

    /**
     * Provide an ContactUpdate handler object for the specified action.
     * @param action Action for ContactUpdate
     * @return ContactUpdate handler process for the action.
     */
    protected ServicePartProcessor getContactUpdateHandler(
            final Action2 action) {

        if (action == null) {
            return null;
        }

        switch(action) {
            case REMOVE:
            case SET:
                if (contactUpdateHandler == null) {
                    contactUpdateHandler = new ContactUpdateHandler(
                        configuration,
                        certificateManager);
                }
                return contactUpdateHandler;
            default:
                return null;
        }
    }

    /**
     * Get ConnectionUpdateHandler
     * @param action Action of the servicePart
     * @return null for every action.
     */
    protected ServicePartProcessor getConnectionUpdateHandler(
            final Action2 action) {

        if (action == null) {
            return null;
        }

        switch(action) {
            case REMOVE:
            case SET:
            default:
                return null;
        }
    }

    /**
     * Get DispositionNotification handler.
     * @param action Action of the servicePart
     * @return null for every action.
    */
    protected ServicePartProcessor getDispositionNotificationHandler(
            final Action2 action) {

        if (action == null) {
            return null;
        }

        return null;
    }

    /**
     * Provide a JiveConfiguration handler object for the specified action.
     * @param action Action for JiveConfiguration
     * @return JiveConfiguration handler process for the action.
     */
    protected abstract ServicePartProcessor getJiveConfigurationHandler(
            final Action2 action);

    /**
     * Provide a Protocol handler object for the specified action.
     * @param action Action for Protocol
     * @return Protocol handler process for the action.
     */
    protected abstract ServicePartProcessor getProtocolHandler(
            final Action2 action);

    /**
     * Provide a TestTransfer handler object for the specified action.
     * @param action Action for TestTransfer
     * @return TestTransfer process for the action.
     */
    protected abstract ServicePartProcessor getTestTransferHandler(
            final Action2 action);
}
