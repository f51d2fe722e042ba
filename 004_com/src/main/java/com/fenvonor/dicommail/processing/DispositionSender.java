/*
 * Sends disposition notifications for a received DicomMail message over its account's mail server.
 * There are two paths. When parse failures were recorded, a prebuilt notification file is sent.
 * Otherwise one disposition goes out for each partial part that still needs one, followed by one
 * for the whole message. Account, server and general settings are looked up from the configuration
 * by the IDs stored in the message. The message and its parts are flagged once sent, so a repeated
 * call does not send again, and the return value says whether the message counts as handled.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.data.ServerAccountInfo;
import com.fenvonor.dicommail.utils.DispositionMessageFactory;
import com.fenvonor.dicommail.utils.DispositionNotificationSender;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailSender;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.io.File;
import java.util.Set;

import javax.mail.internet.MimeMessage;

public class DispositionSender
{
    protected final DicomMailConfigurationImpl settings;
    /**
     * mailSender and certificateService are used here only to build the failure notification file;
     * every other disposition goes through MailTransport with serverAccountInfo.
     */
    protected final MailSender mailSender;
    protected final CertificateManager certificateService;
    protected final Logger logger;

    public DispositionSender(DicomMailConfigurationImpl settings, MailSender mailSender,
            CertificateManager certificateService, Logger logger)
    {
        this.settings = settings;
        this.mailSender = mailSender;
        this.certificateService = certificateService;
        this.logger = logger;
    }

    /**
     * Returns false for a null message or when the factory builds no message-level disposition.
     * Returns true when the disposition was already sent, when the failure path ran (whether it
     * sent or only logged), or when the disposition was sent. A non-null exception argument takes
     * precedence over the fatal error stored in the message's errors. Lookup and transport
     * exceptions propagate.
     */
    public final boolean sendDisposition(DicomMailMessage message, DispositionMessageException exception)
            throws Exception
    {
        if (null == message)
            return false;
        // A message whose disposition was already sent is treated as handled, and nothing is sent.
        if (message.isDispositionSent())
        {
            return true;
        }
        MessageErrors errors = message.getErrors();

        // These are fetched before branching because both sending paths need serverAccountInfo,
        // built from server and account.
        DicomMailAccount dicomMailAccount = settings.getDicomMailAccount(message.getAccountId());
        DicomMailServer dicomMailServer = settings.getDicomMailServer(message.getServerId());
        DicomMailGeneralSettings generalSettings = settings.getDicomMailGeneralSettings();
        Set<MessagePartialData> partialDataSet = message.getPartialDataSet();

        ServerAccountInfo serverAccountInfo = new ServerAccountInfo(dicomMailServer, dicomMailAccount);
        DispositionMessageException fatalError = exception;

        // first handle all parsing errors ...

        if (null != errors && errors.hasFailures())
        {
            logger.debug("Create disposition service part notification message");

            // The notification file needs both a subject and an account from the errors. Without
            // them the message details are only logged as a warning, and the message still counts
            // as handled, so no regular disposition follows.
            if (StringTool.isDefined(errors.getSubject()) && StringTool.isDefined(errors.getAccount()))
            {
                // create a notification file
                File nFile = new DispositionNotificationSender(mailSender, certificateService, settings)
                        .buildNotification(message);

                logger.debug("   Send disposition notification message");
                // The file is sent as built; this path neither sets the message's disposition flag
                // nor touches its partial parts.
                com.fenvonor.mail.io.MailTransport.sendMessageFile(serverAccountInfo, nFile);

                logger.debug("   Disposition message sent");
                // we handled this message
                return true;
            }
            else
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append("Missing information to send a type 3 notification!");
                buffer.append(" From address: ");
                buffer.append(message.getFromAddress());
                buffer.append(" To address: ");
                buffer.append(message.getToAddress());
                buffer.append(" Message ID: ");
                buffer.append(message.getMessageId());
                buffer.append(" Subject: ");
                buffer.append(message.getSubject());
                logger.warn(buffer.toString());

                return true;
            }
        }
        // check for errors to report in disposition message
        // first send the dispositions of the single parts
        if (null != errors && fatalError == null)
            fatalError = errors.getFatalError();
        // The same fatalError, possibly null, is passed to every part's disposition and then to
        // the whole-message disposition.
        if (null != partialDataSet)
        {
            for (MessagePartialData data : partialDataSet)
            {
                // A part is skipped when it is already flagged or has no disposition address. The
                // flag is set only after a successful send, so if transport throws midway, a later
                // call skips the parts already sent and retries the rest.
                if (!data.isDispositionSended() && data.getAddressDispositionTo() != null)
                {
                    MimeMessage mimeMessage = DispositionMessageFactory.createPartialDispositionMessage(
                            dicomMailAccount.getMailAddress(), data, generalSettings.getUaHostName(), fatalError);
                    if (null != mimeMessage)
                    {
                        com.fenvonor.mail.io.MailTransport.sendMessage(serverAccountInfo, mimeMessage);
                        data.setDispositionSended(true);
                    }
                }
            }
        }

        // prepare disposition mime message
        logger.debug("Create disposition notification message");
        // Built even when all parts were handled. A null result returns false and leaves the
        // message unflagged, so a later call tries again.
        MimeMessage mimeMessage = DispositionMessageFactory.createDispositionMessage(
                dicomMailAccount.getMailAddress(), message, generalSettings.getUaHostName(), fatalError);
        if (null != mimeMessage)
        {
            logger.debug("Send disposition notification message");
            com.fenvonor.mail.io.MailTransport.sendMessage(serverAccountInfo, mimeMessage);
            // Setting the flag makes any later call return true at the early check without sending
            // anything.
            message.setDispositionSent(true);
            logger.debug("   Disposition message sended.");
            return true;
        }
        else
        {
            logger.debug("No disposition notification message created.");
            return false;
        }
    }
}
