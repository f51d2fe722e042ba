/*
 * Handles key-update service-part messages. A SET message carries a PGP public key ring. The ring
 * is parsed, checked against the account's network CA rules when that network requires it,
 * imported, and recorded in the stored PGP certificate information. A REMOVE message marks each
 * listed certificate deleted and disabled. Both paths create a change history entry before
 * changing anything, set its change key, then pass it to saveChangeHistory or
 * saveFailedChangeHistory depending on the outcome. Stored information that already exists is
 * first passed to checkNotDeprecated with its last revision before it is overwritten.
 */
package com.fenvonor.dicommail.servicepart.handler2;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailConfigurationChangeHistory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.messages.KeyRemoveMessage;
import com.fenvonor.mail.servicepart.messages.KeySetMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class KeyUpdateHandler extends ServicePartHandler
{


    /**
     * Adapts stored certificate information to ServicePartVersion, exposing the last applied
     * revision system ID, revision number and update date, so checkNotDeprecated can compare it
     * with an incoming message.
     */
    private static class PgpRevisionInfo implements ServicePartVersion
    {

        private final DicomMailPGPCertificateInformation information;

        public PgpRevisionInfo(DicomMailPGPCertificateInformation information)
        {
            this.information = information;

        }

        @Override
        public final String getIdentifier()
        {
            return information.getLastUpdateRevisionSystemID();
        }

        @Override
        public final long getVersion()
        {
            return information.getLastUpdateRevisionNumber();
        }

        @Override
        public final long getTimestamp()
        {
            return information.getLastUpdateDate();
        }

    }

    public KeyUpdateHandler(DicomMailConfigurationImpl configuration, CertificateManager certificates)
    {
        super(configuration, certificates, "KeyUpdate");
    }

    /**
     * Any DispositionMessageException from checkNotDeprecated propagates. importCertificate lets
     * it abort the whole import, while removeCertificates catches it to skip just that one
     * certificate.
     */
    private static void processWithInformation(DicomMailMessage msg, ServicePartMessage smsg, DicomMailPGPCertificateInformation mgmt)
            throws DispositionMessageException
    {
        PgpRevisionInfo revInfo = new PgpRevisionInfo(mgmt);
        checkNotDeprecated(msg, smsg, revInfo);
    }

    @Override
    public boolean requiresCertificateRemovalInfo()
    {
        return true;
    }

    @Override
    public boolean requiresMailAddresses()
    {
        return false;
    }

    @Override
    public void processMessage(DicomMailMessage msg, ServicePartMessage smsg) throws InterruptedException,
            DispositionMessageException
    {
        try
        {

            // The SET and REMOVE casts assume the message object matches its action; a mismatch
            // would raise ClassCastException, which is not caught here.
            Action2 action = smsg.getAction();
            // A null action and any action other than SET or REMOVE are both reported through
            // unknownServicePartError.
            if (action == null)
            {
                throw unknownServicePartError(smsg);
            }

            switch (action)
            {
            case SET:
                processKeyUpdate(msg, (KeySetMessage) smsg);
                break;
            case REMOVE:
                processRemoval(msg, (KeyRemoveMessage) smsg);
                break;
            default:
                throw unknownServicePartError(smsg);
            }

        }
        catch (CertificateManagerException e)
        {
            // Certificate manager and configuration errors are logged and mapped to the same 5.3
            // failure. InterruptedException and disposition exceptions pass through unchanged.
            logger.error("Failed to proccess service part message!", e);

            throw DispositionMessageException.createFailure("5.3 servicepart-keyupdate-error");
        }
        catch (DicomMailConfigurationException e)
        {
            logger.error("Failed to proccess service part message!", e);

            throw DispositionMessageException.createFailure("5.3 servicepart-keyupdate-error");
        }

    }

    private void processRemoval(DicomMailMessage rawMail, KeyRemoveMessage removeMessage)
            throws DispositionMessageException, CertificateManagerException, DicomMailConfigurationException
    {
        List<String> ids = removeMessage.getCertificateIds();
        DicomMailConfigurationChangeHistory ch = null;
        try
        {
            // The history entry is created before any certificate is touched, so an IOException
            // here fails the message with no stored state changed.
            ch = createChangeHistory(rawMail, removeMessage);
        }
        catch (IOException e)
        {
            logger.error("Failed to create history entry!", e);

            throw DispositionMessageException.createFailure("5.3 servicepart-keyupdate-error");
        }

        // Only the first ID becomes the change key. With an empty list the key stays unset, and
        // removeCertificates then loops zero times.
        if (ids.size() > 0)
        {
            ch.setChangeKey(ids.get(0));
        }

        try
        {
            // History is passed to saveChangeHistory only if removal completes without an
            // exception. A CertificateManagerException skips both save calls and goes straight to
            // processMessage.
            removeCertificates(rawMail, removeMessage);
            saveChangeHistory(ch);
        }
        catch (DispositionMessageException e)
        {
            // A deprecation warning from removeCertificates also lands here, even though earlier
            // certificates in the list were already updated. Configuration errors pass null
            // because no disposition exists for them.
            saveFailedChangeHistory(ch, e);
            throw e;
        }
        catch (DicomMailConfigurationException e)
        {
            saveFailedChangeHistory(ch, null);
            throw e;
        }

    }

    private void processKeyUpdate(DicomMailMessage rawMail, KeySetMessage keyUpdateMessage)
            throws DicomMailConfigurationException, DispositionMessageException, CertificateManagerException
    {
        // Get the ring from the KeySetMessage
        final String keyData = keyUpdateMessage.getKeyData();

        PGPPublicKeyRing ring = null;
        // Undefined key data leaves ring null and fails with the "No PGP key data" cause. A parse
        // exception fails with that exception as the cause instead.
        if (StringTool.isDefined(keyData))
        {
            try
            {
                ring = PgpKeyRings.parsePublicKeyRing(keyData.getBytes());
            }
            catch (Exception e)
            {
                throw DispositionMessageException.createFailure("5 servicepart-error", e);
            }
        }

        if (ring == null)
        {
            throw DispositionMessageException.createFailure("5 servicepart-error", new Exception(
                    "No PGP key data found in message!"));
        }

        PgpCertificateManager pgpManager = certificates.getPgpManager();
        // The ring is converted here only to obtain the certificate ID for the change key;
        // importCertificate converts it again on its own.
        CertificateDataPGP cdata = pgpManager.toCertificate(ring);

        // Create change history entry
        DicomMailConfigurationChangeHistory ch = null;
        try
        {
            ch = createChangeHistory(rawMail, keyUpdateMessage);
        }
        catch (IOException e)
        {
            logger.error("Failed to create history entry!", e);

            throw DispositionMessageException.createFailure("5.3 servicepart-keyupdate-error");
        }

        ch.setChangeKey(cdata.getId());
        // Import
        try
        {
            // As in removal, history is saved as successful only after the import and the
            // information update both finish.
            importCertificate(rawMail, keyUpdateMessage, ring);
            saveChangeHistory(ch);
        }
        catch (DispositionMessageException e)
        {
            saveFailedChangeHistory(ch, e);
            throw e;
        }
        catch (DicomMailConfigurationException e)
        {
            saveFailedChangeHistory(ch, null);
            throw e;
        }
    }

    /**
     * Iterates over the requested IDs and writes each certificate's information separately.
     * Updates already saved stay in place if a later ID throws.
     */
    public final void removeCertificates(DicomMailMessage rawMail, KeyRemoveMessage message)
            throws DispositionMessageException, CertificateManagerException, DicomMailConfigurationException
    {
        StringBuilder b = new StringBuilder();
        for (String chstr : message.getCertificateIds())
        {
            // IDs the manager does not know are skipped silently. Certificates with an available
            // private key are skipped with a warning, so this message cannot remove them.
            CertificateData mycd = certificates.getCertificate(2, chstr);
            if (mycd == null)
            {
                continue;
            }

            if (mycd.isPrivateKeyAvailable())
            {
                String mail = getSenderAddress(rawMail);
                logger.warn("Received key update remove for private certificate! Certificate: " + mycd.getDescription()
                        + " From: " + mail);
                continue;
            }

            long timestamp = getMessageTimestamp(rawMail, message);

            // Existing information must pass the deprecation check. Otherwise a fresh non-master
            // entry is created for the certificate.
            DicomMailPGPCertificateInformation mgmt = configuration.getPgpCertificateInformation(mycd.getId());
            if (mgmt != null)
            {
                try
                {
                    processWithInformation(rawMail, (ServicePartMessage) message, mgmt);
                }
                catch (DispositionMessageException e)
                {
                    // outdated removals are collected and reported as a warning
                    if (b.length() > 0)
                    {
                        b.append(", ");
                    }
                    b.append(chstr);
                    continue;
                }
            }
            else
            {
                mgmt = new DicomMailPGPCertificateInformation();
                mgmt.setCertificateID(mycd.getId());
                mgmt.setMasterKey(false);
            }

            // The certificate is only flagged as deleted and disabled, not removed from the
            // manager. The message's revision is stored so that later messages are checked against
            // it.
            mgmt.setDeleted(true);
            mgmt.setEnabled(false);
            mgmt.setLastUpdateDate(timestamp);
            mgmt.setLastUpdateFrom(getSenderAddress(rawMail));
            mgmt.setLastUpdateRevisionSystemID(message.getRevisionSystemID());
            mgmt.setLastUpdateRevisionNumber(message.getRevisionNumber());
            configuration.updatePgpCertificateInformation(Arrays.asList(mgmt));
        }

        // Example: for IDs A, B and C where B and C are outdated, A is saved and the warning
        // carries "B, C".
        if (b.length() > 0)
        {
            throw DispositionMessageException.createWarning("5.0.2 servicepart-deprecated", b.toString(), null);
        }
    }

    public final void importCertificate(DicomMailMessage rawMail, final KeySetMessage message,
            final PGPPublicKeyRing ring) throws CertificateManagerException, DicomMailConfigurationException,
            DispositionMessageException
    {

        // Validation and the deprecation check both run before any field is changed, so a rejected
        // key leaves the stored information and the key store untouched.
        PgpCertificateManager pgpManager = certificates.getPgpManager();

        CertificateDataPGP cd = pgpManager.toCertificate(ring);

        validateAccountNetwork(rawMail, cd);

        long timestamp = getMessageTimestamp(rawMail, message);

        DicomMailPGPCertificateInformation mgmt = configuration.getPgpCertificateInformation(cd.getId());
        if (mgmt != null)
        {
            // Unlike removal, a deprecated SET message aborts the whole import by propagating.
            processWithInformation(rawMail, (ServicePartMessage) message, mgmt);
        }
        else
        {
            mgmt = new DicomMailPGPCertificateInformation();
            mgmt.setCertificateID(cd.getId());
            mgmt.setMasterKey(false);
        }

        // Importing re-enables and undeletes a certificate that an earlier removal had flagged.
        mgmt.setDeleted(false);
        mgmt.setEnabled(true);
        mgmt.setLastUpdateDate(timestamp);
        mgmt.setLastUpdateFrom(getSenderAddress(rawMail));
        mgmt.setLastUpdateRevisionSystemID(message.getRevisionSystemID());
        mgmt.setLastUpdateRevisionNumber(message.getRevisionNumber());

        // Import key
        pgpManager.importPublicKeyRing(ring);
        // The information is saved only after importPublicKeyRing returns. If the import throws,
        // the stored information keeps its previous values.
        configuration.updatePgpCertificateInformation(Arrays.asList(mgmt));

    }

    private void validateAccountNetwork(DicomMailMessage rawMail, CertificateDataPGP certificate)
            throws DicomMailConfigurationException, DispositionMessageException
    {
        // A missing account or network throws IllegalArgumentException rather than a disposition.
        // When the network does not require CA signatures, every key is accepted.
        long accountId = rawMail.getAccountId();
        DicomMailAccount account = configuration.getDicomMailAccount(accountId);
        if (account == null)
        {
            throw new IllegalArgumentException("No mail account found!");
        }

        DicomMailNetwork network = configuration.getDicomMailNetwork(account.getJiveNetworkID());
        if (network == null)
        {
            throw new IllegalArgumentException("Network not found!");
        }

        if (!network.isCheckCASignature())
        {
            return;
        }

        // An unsigned key is rejected before the network assignments are loaded.
        if (certificate.getSignatures().isEmpty())
        {
            throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted");
        }

        if (!isCertificateTrusted(network, certificate))
        {
            throw DispositionMessageException.createFailure("5.0.1 servicepart-received-but-not-accepted");
        }
    }

    /**
     * Checks whether the certificate is certified by an enabled master key assigned to the network.
     */
    private boolean isCertificateTrusted(DicomMailNetwork network, CertificateDataPGP certificate)
            throws DicomMailConfigurationException
    {
        final long networkID = network.getJiveNetworkID();

        final List<CertificateSignaturePGP> sigs = certificate.getSignatures();
        final String ownID = certificate.getId();
        final List<DicomMailNetworkCertificateAssignment> assignments = configuration
                .getDicomMailNetworkCertificateAssignmentsByJiveNetworkID(networkID);
        // The first signature that passes every filter returns true. To pass, it must not be a
        // self-signature, must be one of three certification types, must come from an issuer
        // assigned to the network, and that issuer must have enabled master-key information.
        // Example: a key with a self-signature plus a signature from enabled master M assigned to
        // the network skips the first and returns true on M.
        for (CertificateSignaturePGP sign : sigs)
        {
            final String signerID = sign.getIssuerKeyID();

            if (signerID.equals(ownID))
            {
                continue;
            }

            String certlevel = sign.getSignatureType();
            // Any other signature type string, including null, is skipped.
            if (!"DEFAULT_CERTIFICATION".equals(certlevel) && !"CASUAL_CERTIFICATION".equals(certlevel)
                    && !"POSITIVE_CERTIFICATION".equals(certlevel))
            {
                continue;
            }

            if (!isAssignedToNetwork(assignments, sign))
            {
                continue;
            }

            DicomMailPGPCertificateInformation mgmt = configuration.getPgpCertificateInformation(signerID);
            if (mgmt == null || !mgmt.isEnabled())
            {
                continue;
            }

            if (mgmt.isMasterKey())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Scans the assignments linearly, comparing each certificate ID to the issuer key ID by exact
     * string equality. An empty list yields false.
     */
    private boolean isAssignedToNetwork(List<DicomMailNetworkCertificateAssignment> assignments, CertificateSignaturePGP sign)
    {
        final String ownID = sign.getIssuerKeyID();

        for (DicomMailNetworkCertificateAssignment assignment : assignments)
        {
            try
            {
                if (assignment.getCertificateID().equals(ownID))
                {
                    return true;
                }
            }
            catch (IllegalArgumentException e)
            {
                throw e;
            }
        }

        return false;
    }

}
