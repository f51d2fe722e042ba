/*
 * Sends disposition notifications for a received mail message through the server and account named
 * in its data. sendDisposition is the entry point: it reads the account, server and general
 * settings from the configuration. When the message's RecipientStatus lists recipients, it sends a
 * type 3 service disposition built as a file; otherwise it sends one notification per partial not
 * yet notified, followed by a service disposition MimeMessage. Message creation and sending go
 * through protected one-line wrappers around DispositionMessageFactory, DispositionMailBuilder and
 * the static MailSender. Sent state lives on the data objects: the acknowledged flag of the
 * message and the disposition-sent flag of each partial.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MailServerSettings;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.dicommail.utils.DispositionMailBuilder;
import com.fenvonor.dicommail.utils.DispositionMessageFactory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailService;
import com.fenvonor.mail.io.MailConfig;
import com.fenvonor.mail.io.MailSendFailedException;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.io.DeleteFileVisitor;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class DispositionNotifier {

    protected final DicomMailConfigurationManager configuration;
    /**
     * Only handed to DispositionMailBuilder when the service disposition file is built;
     * sendMessage and sendFile send through the static MailSender instead.
     */
    protected final MailService mailSender;
    protected final CertificateManager certificateService;
    protected final Logger logger;
    /**
     * cleanupTempFiles walks this whole tree after each file send attempt, so every entry under it
     * is visited, not only the file built for the current message.
     */
    protected final Path tempDirectory;

    /**
     * Constructor.
     * @param configuration
     * @param mailSender
     * @param certificateService
     * @param tempDirectory
     * @param logger
     */
    public DispositionNotifier(final DicomMailConfigurationManager configuration, final MailService mailSender,
            final CertificateManager certificateService, final Path tempDirectory, final Logger logger) {
        this.configuration = configuration;
        this.mailSender = mailSender;
        this.certificateService = certificateService;
        this.tempDirectory = tempDirectory;
        this.logger = logger;
    }

    /**
     * Sends the disposition notifications for the given message.
     *
     * @param mailData
     * @param error
     * @return {@code true} if the message is acknowledged or a notification was sent.
     * @throws Exception
     */
    public boolean sendDisposition(final MailMessageData mailData, final DispositionMessageException error) throws Exception {
        // Stays false for a null message, and also when the factory creates no service disposition
        // message, even if partial dispositions were already sent by then.
        boolean success = false;

        if (mailData != null) {
            // An already acknowledged message counts as success without sending anything, so
            // repeated calls do not notify twice.
            if (mailData.isAcknowledged()) {
                success = true;
            } else {
                final RecipientStatus recipientStatus = mailData.getTransferConfig();
                // The account is looked up by the value of getEndMillis() and the server by
                // getStartMillis(); PartialMessageRestorer uses the same pairing.
                final DicomMailAccount account = this.configuration.getAccountByID(mailData.getEndMillis());
                final DicomMailServer server = this.configuration.getServerByID(mailData.getStartMillis());
                final DicomMailGeneralSettings dicomMailGeneralSettings = this.configuration.getDicomMailGeneralSettings();
                final Set<MessagePartialData> partials = mailData.getPartials();
                // Built once and passed as the MailConfig for every send in this call.
                final MailServerSettings serverSettings = new MailServerSettings(server, account);
                DispositionMessageException disposition = error;

                // The file-based type 3 path reports success even when sendServiceDisposition only
                // logs a warning, and it leaves the acknowledged flag unchanged.
                if (recipientStatus != null && recipientStatus.hasRecipients()) {
                    this.sendServiceDisposition(mailData, recipientStatus, serverSettings);
                    success = true;
                } else {
                    // An error passed by the caller takes precedence; the status's own disposition
                    // is used only when error is null and a status exists.
                    if (recipientStatus != null && error == null) {
                        disposition = recipientStatus.getDisposition();
                    }

                    // Partial notifications go out first, so a send failure for a partial throws
                    // before the service message is created and the message stays unacknowledged.
                    this.sendDispositions(account, dicomMailGeneralSettings, partials, serverSettings, disposition);

                    MimeMessage serviceDispositionMessage = null;
                    this.logger.debug("Create disposition notification message");
                    serviceDispositionMessage = this.createServiceDispositionMessage(mailData, account.getMailAddress(),
                            dicomMailGeneralSettings.getUaHostName(), disposition);

                    if (serviceDispositionMessage != null) {
                        this.logger.debug("Send disposition notification message");
                        this.sendMessage(serverSettings, serviceDispositionMessage);
                        // Set only after sendMessage returned; a send exception leaves the flag
                        // false, so a later call tries again.
                        mailData.setAcknowledged(true);
                        this.logger.debug("   Disposition message sended.");
                        success = true;
                    } else {
                        this.logger.debug("No disposition notification message created.");
                    }
                }
            }
        }
        return success;
    }

    /**
     * Sends a disposition for every partial that has a disposition address and was not yet notified.
     *
     * @param account
     * @param generalSettings
     * @param partials
     * @param mailConfig
     * @param disposition
     * @throws MessagingException
     * @throws MailSendFailedException
     */
    protected void sendDispositions(final DicomMailAccount account, final DicomMailGeneralSettings generalSettings,
            final Set<MessagePartialData> partials, final MailConfig mailConfig,
            final DispositionMessageException disposition) throws MessagingException, MailSendFailedException {
        // A null set sends nothing; partials already marked as sent or without a disposition-to
        // address are skipped, so each partial is notified at most once after a successful send.
        if (partials != null) {
            for (final MessagePartialData partial : partials) {
                if (!partial.isDispositionSended() && partial.getAddressDispositionTo() != null) {
                    this.sendDispositionFor(account, generalSettings, mailConfig, disposition, partial);
                }
            }
        }
    }

    /**
     * @param account
     * @param generalSettings
     * @param mailConfig
     * @param disposition
     * @param partial
     * @throws MessagingException
     * @throws MailSendFailedException
     */
    protected void sendDispositionFor(final DicomMailAccount account, final DicomMailGeneralSettings generalSettings,
            final MailConfig mailConfig, final DispositionMessageException disposition, final MessagePartialData partial)
            throws MessagingException, MailSendFailedException {
        MimeMessage partialDispositionMessage;
        partialDispositionMessage = this.createDispositionMessage(disposition, partial, account.getMailAddress(),
                generalSettings.getUaHostName());

        // The factory may return null; then nothing is sent and the partial stays unmarked, so it
        // is considered again on the next call.
        if (partialDispositionMessage != null) {
            this.sendMessage(mailConfig, partialDispositionMessage);
            partial.setDispositionSended(true);
        }
    }

    /**
     * @param mailData
     * @param recipientStatus
     * @param mailConfig
     */
    protected void sendServiceDisposition(final MailMessageData mailData, final RecipientStatus recipientStatus,
            final MailConfig mailConfig) throws Exception {
        this.logger.debug("Create disposition service part notification message");
        // Subject and message ID must both be defined; otherwise only a warning is logged and the
        // method returns normally without building or sending a file.
        if (!StringTool.isDefined(recipientStatus.getSubject())
                || !StringTool.isDefined(recipientStatus.getMessageId())) {
            final StringBuilder builder = new StringBuilder();
            builder.append("Missing information to send a type 3 notification!");
            builder.append(" From address: ");
            builder.append(mailData.getToAddressText());
            builder.append(" To address: ");
            builder.append(mailData.getCcAddressText());
            builder.append(" Message ID: ");
            builder.append(mailData.getMessageId());
            builder.append(" Subject: ");
            builder.append(mailData.getSubject());
            this.logger.warn(builder.toString());
        } else {
            final File dispositionFile = this.buildDispositionFile(mailData);
            try {
                this.logger.debug("   Send disposition notification message");
                this.sendFile(mailConfig, dispositionFile);
                this.logger.debug("   Disposition message sent");
            } finally {
                this.cleanupTempFiles();
            }
        }
    }

    protected void cleanupTempFiles() throws IOException {
        // Visits every entry under tempDirectory with a DeleteFileVisitor; an I/O error during the
        // walk is thrown to the caller.
        Files.walkFileTree(this.tempDirectory, new DeleteFileVisitor(false, false));
    }

    /**
     * @param mailData
     * @return
     */
    protected File buildDispositionFile(final MailMessageData mailData) throws Exception {
        // A new builder is created for each call, so no builder state carries over between
        // messages.
        return new DispositionMailBuilder(this.mailSender, this.certificateService, this.configuration)
                .createMessageFile(mailData);
    }

    /**
     * @param disposition
     * @param partial
     * @param mailAddress
     * @param uaHostName
     * @return
     */
    protected MimeMessage createDispositionMessage(final DispositionMessageException disposition,
            final MessagePartialData partial, final String mailAddress, final String uaHostName) {
        // A null result makes sendDispositionFor skip the partial without marking it.
        return DispositionMessageFactory.createDispositionMessage(mailAddress, partial, uaHostName, disposition);
    }

    /**
     * @param mailData
     * @param mailAddress
     * @param uaHostName
     * @param disposition
     * @return
     */
    protected MimeMessage createServiceDispositionMessage(final MailMessageData mailData, final String mailAddress,
            final String uaHostName, final DispositionMessageException disposition) {
        // A null result makes sendDisposition log that no message was created and return false.
        return DispositionMessageFactory.createServiceDispositionMessage(mailAddress, mailData, uaHostName, disposition);
    }

    /**
     * @param mailConfig
     * @param partialDispositionMessage
     * @throws MessagingException
     * @throws MailSendFailedException
     */
    protected void sendMessage(final MailConfig mailConfig, final MimeMessage partialDispositionMessage)
            throws MessagingException, MailSendFailedException {
        // Used for the partial messages and the service disposition message alike; failures
        // surface as MessagingException or MailSendFailedException.
        MailSender.send(mailConfig, partialDispositionMessage);
    }

    /**
     * @param mailConfig
     * @param dispositionFile
     * @throws MessagingException
     * @throws MailSendFailedException
     * @throws IOException
     */
    protected void sendFile(final MailConfig mailConfig, final File dispositionFile)
            throws MessagingException, MailSendFailedException, IOException {
        // Sends the prepared file as it is; used only by the type 3 path in
        // sendServiceDisposition.
        MailSender.sendFile(mailConfig, dispositionFile);
    }

}
