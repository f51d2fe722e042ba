/*
 * Builds a signed and encrypted disposition-notification reply to a received message and writes it
 * to a file. createMessageFile first builds the security settings: the sender comes from the mail
 * account looked up for the message, the recipient from the transfer config, then the encryption
 * certificate and the signing key from the account's certificate assignments. It then builds the
 * notification body, with one entry per recipient or a single overall entry, and hands both parts
 * to the mail service. The three collaborators are set once in the constructor and never
 * reassigned.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.processing.RecipientStatus;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailService;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.servicepart.messages.ContentInfo;
import com.fenvonor.mail.servicepart.messages.DispositionNotification;
import com.fenvonor.mail.servicepart.messages.ResponseError;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.xml.parsers.ParserConfigurationException;

public class DispositionMailBuilder {

    private final MailService mailWriter;
    private final CertificateManager certificateManager;
    private final DicomMailConfigurationManager configuration;

    public DispositionMailBuilder(MailService mailWriter, CertificateManager certificateManager, DicomMailConfigurationManager configuration) {
        this.mailWriter = mailWriter;
        this.certificateManager = certificateManager;
        this.configuration = configuration;
    }
    
    /**
     * The security settings are built first, so a missing account, address or certificate throws
     * before any notification body is created or any file is written.
     */
    public final File createMessageFile(MailMessageData mailMessage) throws Exception {
        MailSecurityConfig msc = createMessage(mailMessage);
        DispositionNotification dispositionMessage = createDispositionMessage(mailMessage);
        return this.mailWriter.writeServicePart(msc, dispositionMessage);
    }
    
    /**
     * The value from getEndMillis serves as the account ID for both the account lookup and the
     * certificate-assignment lookup. The disposition address is taken from the transfer config's
     * getSubject.
     */
    private MailSecurityConfig createMessage(MailMessageData mailMessage) throws DicomMailConfigurationException, AddressException, IllegalArgumentException, CertificateManagerException {
        MailSecurityConfig msc = new MailSecurityConfig();
        RecipientStatus config = mailMessage.getTransferConfig();
        String dispositionAddress = config.getSubject();
        long accountID = mailMessage.getEndMillis();
        DicomMailAccount dma = this.configuration.getAccountByID(accountID);
        List<DicomMailAccountCertficateAssignment> certs = this.configuration.getDicomMailAccountCertficateAssignmentByJiveAccountID(accountID);
        CertificateData cdSignature = null;
        
        // The certificate assignments have already been fetched at this point, so that lookup runs
        // even when no account exists for the ID.
        if (dma == null) {
            throw new DicomMailConfigurationException("No mail account to send from! " + accountID);
        }
        if (!StringTool.isDefined(dispositionAddress)) {
            throw new DicomMailConfigurationException("No disposit notification address found!");
        }

        // Resolved before any field of msc is set, so a missing encryption certificate aborts with
        // no settings applied.
        CertificateData cdCipher = getEncryptionCertificate(config);
        
        msc.setSender(new InternetAddress(dma.getMailAddress()));
        msc.addTo(new InternetAddress(dispositionAddress));
        // String concatenation turns a null subject into "Re: null".
        msc.setSubject("Re: " + mailMessage.getSubject());
        msc.addCertificate(cdCipher);
       
        // Only assignments flagged as signature keys are tried. The first one whose certificate
        // the manager returns is used, with its stored password decoded by PasswordUtils.
        // Assignments whose certificate is not found are skipped.
        for(DicomMailAccountCertficateAssignment dca : certs) {
            if(!dca.isSignatureKey()) {
                continue;
            }
            cdSignature = this.certificateManager.getCertificate(dca.getCertificateFormat(), dca.getCertificateID());
            if(cdSignature != null){
                msc.setSigningKey(cdSignature, PasswordUtils.decode(dca.getPassword()));
                break;
            }
        }
        // Reached with null when the list is empty, holds no signature-key assignment, or none of
        // them resolves to a certificate.
        if (cdSignature == null) {
            throw new CertificateManagerException("Signature certificate not found!");
        }
        return msc;
    }
    
    /**
     * The certificate ID comes from the config's getMessageId. An ID longer than 16 characters
     * keeps only its last 16; a 20-character ID keeps characters 5 to 20. The error message
     * reports the untrimmed ID.
     */
    private CertificateData getEncryptionCertificate(RecipientStatus mailConfig) throws CertificateManagerException, DicomMailConfigurationException {
        String certID = mailConfig.getMessageId();
        if (!StringTool.isDefined(certID)) {
            throw new DicomMailConfigurationException("Notification encryption certificate not defined!");
        }
        if (certID.length() > 16) {
            certID = certID.substring(certID.length()-16);
        }
        CertificateData resultData = this.certificateManager.getCertificate(2, certID);
        if (resultData == null) {
            throw new DicomMailConfigurationException("Notification encryption certificate not found! Certificate ID: " + mailConfig.getMessageId());
        }
        return resultData;
    }
    
    private DispositionNotification createDispositionMessage(MailMessageData mailMessage) throws ParserConfigurationException {
        RecipientStatus config = mailMessage.getTransferConfig();
        DispositionNotification dn = new DispositionNotification();
        dn.setMessageId(mailMessage.getMessageId());
        // With recipients, each one gets its own entry with its per-recipient failure. Otherwise a
        // single entry with a null content ID carries the overall disposition.
        if(config.hasRecipients()) {
            for (String id : config.getRecipients()) {
                applyDispositionStatus(dn, id, config.getFailureFor(id));
            }
        } else {
            applyDispositionStatus(dn, null, config.getDisposition());
        }
        return dn;
    }
    
    
    /**
     * A null exception leaves status 0, which yields "displayed" with no response error. The
     * message is split on single spaces. Exactly two tokens become error code and comment, so "E42
     * timeout" gives code "E42" and comment "timeout". Any other count keeps the whole message as
     * the code, so "E42 disk full" gives code "E42 disk full" and a null comment.
     */
    public void applyDispositionStatus(DispositionNotification mailNotification, String contentId, DispositionMessageException dme) {
        ContentInfo ci = mailNotification.addNotification();
        String comment = null;
        String errorcode = null;
        int statusCode = 0;
        if (dme != null) {
            String message = dme.getMessage();
            statusCode = dme.getStatus();
            if (StringTool.isDefined(message)) {
                String[] dict = message.split(" ");
                if(dict.length == 2) {
                    errorcode = dict[0];
                    comment = dict[1];
                } else {
                    errorcode = message;
                }
            }
        }
        ci.setContentId(contentId);
        // Statuses 2, 1 and 4 each add a response error with their disposition text. A status
        // outside 0, 1, 2 and 4 leaves the entry added but with no disposition field set.
        switch (statusCode) {
            case 2:
                setDispositionFields(ci, "deleted/error", errorcode, comment);
                break;
            case 1:
                setDispositionFields(ci, "displayed/warning", errorcode, comment);
                break;
            case 4:
                setDispositionFields(ci, "deleted", errorcode, comment);
                break;
            case 0:
                ci.setDispositionField("displayed");
                break;
            default:
        }
    }
     

    /**
     * A response error is attached even when both errorCode and comment are null.
     */
    public void setDispositionFields(ContentInfo content, String dispositionField, String errorCode, String comment) {
        ResponseError rerr = content.addResponse();
        content.setDispositionField(dispositionField);
        rerr.setErrorCode(errorCode);
        rerr.setComment(comment);
    }
}
