/*
 * Reads one received DICOM-Mail message file for a single account and turns it into stored
 * content, report updates or service-part actions, recording the outcome on the message as a
 * MessageErrors. The constructor prepares the shared state once: it clears the temp directory,
 * creates a per-account work directory and a FileMailSender reader, and builds a passphrase
 * resolver from the account's certificate assignments. handleDataMessage then checks the sender,
 * reads the file, applies the signature rules to encrypted results and sends the result to one
 * handler per result type. Storing, report handling and service-part execution are delegated to
 * the AccountRegistry. The temp directory is cleared again after each message that completes
 * without an exception.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicommail.cache.AccountRegistry;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailContentRef;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.telemedicineset.TelemedicineMessageRef;
import com.fenvonor.dicommail.utils.MailMessageParser;
import com.fenvonor.dicommail.utils.PasswordFieldUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.FileMailSender;
import com.fenvonor.mail.MailSender;
import com.fenvonor.mail.content.DispositionNotification;
import com.fenvonor.mail.content.MailAttachment;
import com.fenvonor.mail.content.MultipartMail;
import com.fenvonor.mail.content.ParsedMail;
import com.fenvonor.mail.content.ReadResult;
import com.fenvonor.mail.content.ServicePartMail;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.model.ServicePartEntry;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.DirectoryCopier;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.PassphraseProvider;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageProcessor
{
    /**
     * Named per account through the display name, so log output can be filtered by account.
     */
    private final Logger logger;
    private final DicomMailConfigurationImpl configuration;
    /**
     * Receives disposition reports, stores message content, manages message references and
     * executes service parts.
     */
    private final AccountRegistry reportHandler;
    private final CertificateManager keyManager;
    private final DicomMailAccount account;
    private final String tempDirectory;

    /**
     * Set by initialize, which the constructor calls before returning, so every public method can
     * rely on these three fields being non-null.
     */
    private File accountDirectory;
    private MailSender mailReader;
    private PassphraseProvider passwordResolver;

    /**
     * Supplies certificate passphrases from the account's certificate assignments, so the reader
     * can open the private keys it needs.
     */
    private static class CertificatePasswordResolver implements PassphraseProvider
    {
        private final List<DicomMailAccountCertficateAssignment> assignments;

        public CertificatePasswordResolver(final List<DicomMailAccountCertficateAssignment> assignments)
        {
            this.assignments = assignments;
        }

        @Override
        public final char[] getPassphrase(final CertificateData data) throws CertificateManagerException
        {
            char[] pwdChars = null;

            for (DicomMailAccountCertficateAssignment assignment : this.assignments)
            {
                if (assignment.getCertificateFormat() != data.getFormat())
                {
                    continue;
                }

                // The ID check runs only after the format matched; an assignment reaching this
                // line must carry a non-null certificate ID, since equals is called on it.
                if (!assignment.getCertificateID().equals(data.getId()))
                {
                    continue;
                }

                pwdChars = PasswordFieldUtils.getPasswordChars(assignment.getPassword());

                break;
            }

            return pwdChars;
        }
    }

    /**
     * Only keyManager and account are null-checked here; configuration and tempDirectory are used
     * unchecked by initialize, so a null there fails during construction.
     */
    public MessageProcessor(final DicomMailConfigurationImpl configuration, final CertificateManager keyManager,
                            final AccountRegistry reportHandler,
                            final DicomMailAccount account, final String tempDirectory) throws DicomMailConfigurationException
    {
        if (keyManager == null)
        {
            throw new IllegalArgumentException("The key manager must be set!");
        }

        if (account == null)
        {
            throw new IllegalArgumentException("No DICOM-Mail account available!");
        }

        this.configuration = configuration;
        this.tempDirectory = tempDirectory;
        this.logger = LoggerFactory.getInstance("DicomMailService.MessageProcessor." + account.getDisplayName());
        this.keyManager = keyManager;
        this.reportHandler = reportHandler;
        this.account = account;

        // Must be the last step, because initialize reads the account, configuration and
        // tempDirectory fields assigned above.
        initialize();
    }

    private void initialize() throws DicomMailConfigurationException
    {
        final long jxAccountID = this.account.getJiveAccountID();
        // The assignments are loaded before the temp cleanup and are captured into the resolver
        // below, so later configuration changes are not seen by this instance.
        final List<DicomMailAccountCertficateAssignment> accountAssignments = this.configuration.getDicomMailAccountCertficateAssignmentByJiveAccountID(jxAccountID);

        //clean-up of the temp directory
        cleanTempFolders();

        // The work directory is the account's Jive ID under the temp directory; for example, ID 42
        // with temp directory "/tmp/dm" gives "/tmp/dm/42".
        this.accountDirectory = new File(this.tempDirectory, Long.toString(jxAccountID));

        if (!this.accountDirectory.exists())
        {
            this.accountDirectory.mkdirs();
        }

        // The reader unpacks messages into the account directory and uses the key manager, so it
        // must be created after that directory exists.
        this.mailReader = new FileMailSender(this.keyManager, this.accountDirectory.getAbsolutePath());
        this.passwordResolver = new CertificatePasswordResolver(accountAssignments);
    }

    /**
     * Backup and removal are caught separately, so a failed backup still lets the removal run, and
     * no failure here stops construction or message handling; it is only logged.
     */
    private void cleanTempFolders()
    {
        final File tempDirectoryFile = new File(this.tempDirectory);
        try
        {
            // Must run before the removal below, otherwise there would be nothing left to copy.
            backupTempFiles(tempDirectoryFile);
        }
        catch (Exception e)
        {
            this.logger.error("Error while creating a backup of the temp files!", e);
        }
        try
        {
            // clean the temp folder
            DirectoryRemover.removeDirectory(tempDirectoryFile, true, false);
        }
        catch (Exception e)
        {
            this.logger.error("Error while cleaning temp folder!", e);
        }
    }

    /**
     * Copies happen only when the system property jx.mail.logTempFileDirectory is set; the target
     * is a subfolder of it named by formatting the current date with DateUtils.isoDateSDF.
     */
    private void backupTempFiles(final File tempDirectoryFile) throws IOException
    {
        final String logDirString = System.getProperty("jx.mail.logTempFileDirectory", null);
        if (StringTool.isDefined(logDirString))
        {
            final File logDir = new File(logDirString, DateUtils.isoDateSDF.format(new Date()));
            DirectoryCopier.copyDirectory(tempDirectoryFile, logDir);
        }
    }

    /**
     * Throws IllegalArgumentException for unknown senders and DispositionMessageException for
     * signature failures or unhandled result types; on success it stores a non-null MessageErrors
     * on the message, which may still hold fatal or per-part errors.
     */
    public final void handleDataMessage(final DicomMailMessage dicomMailMessage) throws Exception
    {
        // The sender lookup runs only when the message has no contact and the account rejects
        // unknown addresses; accounts that accept unknown senders skip it entirely.
        if (dicomMailMessage.getContact() == null && !this.account.isAcceptUnknownAddresses())
        {
            final String contact = MailMessageParser.getFirstAddress(dicomMailMessage.getSenderAddresses());
            final long accountId = dicomMailMessage.getAccountId();
            final DicomMailContact resolvedContact = this.configuration.getDicomMailContactByAddress(accountId, contact);
            // The lookup result is stored even when it is null, before the null check throws.
            dicomMailMessage.setContact(resolvedContact);

            if (resolvedContact == null)
            {
                throw new IllegalArgumentException("Message received from unknown sender! file = " + dicomMailMessage.getFile());
            }
        }

        final long start = System.currentTimeMillis();
        // start and mid bracket only the read and decrypt step, and mid and end bracket the
        // handling that follows, so the two debug lines below separate read time from processing
        // time.
        final ReadResult parsedMessage = this.mailReader.readMessage(dicomMailMessage.getFile(), this.passwordResolver);
        final long mid = System.currentTimeMillis();

        MessageErrors errors = null;

        // Message ID, file name and headers are copied before the signature checks, so they are
        // already on the message when one of those checks throws.
        copyMessageMetadata(dicomMailMessage, parsedMessage);

        // Signature rules apply only to encrypted results; an unencrypted result skips all three
        // checks.
        if (parsedMessage.isEncrypted())
        {
            final boolean isSignatureRequired = this.account.isSignatureRequired();

            // A bad signature is rejected whatever the account's signature setting is.
            if (dicomMailMessage.isSignatureBad())
            {
                this.logger.warn("Invalid sigature received from " + dicomMailMessage.getSenderAddress());
                throw DispositionMessageException.createFailure("2.1.1 gpg-signature-bad");
            }

            // A signature that is present but flagged here is logged as unknown; it blocks the
            // message only when the account requires signatures, and with info logging off and no
            // requirement the message passes silently.
            if (dicomMailMessage.hasSignature())
            {
                if (isSignatureRequired || this.logger.infoIsEnabled())
                {
                    this.logger.warn("Unknown signatrure received from " + dicomMailMessage.getSenderAddress());
                }

                if (isSignatureRequired)
                {
                    throw DispositionMessageException.createFailure("2.1 gpg-signature-error");
                }
            }

            // A null or empty key list counts as unsigned and gets the same treatment: for
            // example, isSignatureRequired true gives a warning and a 2.1 failure, while false
            // only warns when info logging is on.
            if (dicomMailMessage.getSignatureKeys() == null || dicomMailMessage.getSignatureKeys().isEmpty())
            {
                if (isSignatureRequired || this.logger.infoIsEnabled())
                {
                    this.logger.warn("Unsigned message received from " + dicomMailMessage.getSenderAddress());
                }

                if (isSignatureRequired)
                {
                    throw DispositionMessageException.createFailure("2.1 gpg-signature-error");
                }
            }
        }

        // The first matching instanceof branch wins; a result of any other type leaves errors null
        // and ends in the failure thrown at the end of this method.
        if (parsedMessage instanceof DispositionNotification)
        {
            final DispositionNotification dispositionNotification = (DispositionNotification) parsedMessage;
            errors = handleReportMessage(dicomMailMessage, dispositionNotification);
        }
        else if (parsedMessage instanceof ParsedMail)
        {
            final ParsedMail mail = (ParsedMail) parsedMessage;
            errors = handleEncryptedMessage(dicomMailMessage, mail);
        }
        else if (parsedMessage instanceof ServicePartMail)
        {
            final ServicePartMail mail = (ServicePartMail) parsedMessage;
            errors = handleServicePartMessage(dicomMailMessage, mail);
        }
        else if (parsedMessage instanceof MultipartMail)
        {
            final MultipartMail multipartMail = (MultipartMail) parsedMessage;
            errors = handleMultipartMessage(dicomMailMessage, multipartMail);
        }

        // Copies subject and account into the errors object before it is attached to the message.
        applyMessageInfo(errors, parsedMessage);

        if (this.logger.debugIsEnabled())
        {
            final long end = System.currentTimeMillis();
            this.logger.debug("getPlainMessageFile: duration (ms) = " + (mid - start));
            this.logger.debug("handleDataMessage: duration (ms) = " + (end - mid));
        }

        // Runs only when every earlier step returned normally; an exception thrown above leaves
        // the temp files in place until the next cleanup.
        cleanTempFolders();

        // errors is null only when no handler matched the result type, since every handler returns
        // a new instance.
        if (errors != null)
        {
            dicomMailMessage.setErrors(errors);
        }
        else
        {
            throw DispositionMessageException.createFailure("3.2.1.1 application-intern-attachement-not-processed");
        }
    }

    /**
     * Does nothing when either argument is null, so the unhandled-type path can pass null errors
     * safely.
     */
    private void applyMessageInfo(final MessageErrors errors, final ReadResult parsedMessage)
    {
        if (errors != null && parsedMessage != null)
        {
            errors.setSubject(parsedMessage.getSubject());
            errors.setAccount(parsedMessage.getAccount());
        }
    }

    private final void copyMessageMetadata(final DicomMailMessage dicomMailMessage, final ReadResult parsedMessage)
    {
        dicomMailMessage.setMessageId(parsedMessage.getMessageId());
        dicomMailMessage.setFileName(parsedMessage.getFileName());
        dicomMailMessage.setHeaders(parsedMessage.getHeaders());
    }

    /**
     * Non-DICOM attachments keep only their own UID, while DICOM attachments are parsed and
     * described by study, series, patient and SOP data, with the UID set to the study instance
     * UID.
     */
    private DicomMailContentRef createAttachment(final MailAttachment mailAttachment) throws UnsupportedTransferSyntaxException, NoValidDicomObjectException, UnsupportedDicomObjectException, CommonDicomException, IOException
    {
        final DicomMailContentRef attachmentRef = new DicomMailContentRef(mailAttachment);

        if (mailAttachment.isDicom())
        {
            // The whole attachment file is read into memory before parsing.
            final byte[] data = FileAccess.getFileLocal(mailAttachment.getFileRef());
            final CodecInformation options = new CodecInformation();

            // disable strict DICOM parsing
            options.setStrict(false);

            final DicomObject dicomObject = new DicomObject(data, null, options);
            final PatientModule patientModule = dicomObject.getPatientModule();
            final StudyModule studyModule = dicomObject.getStudyModule();
            final SeriesModule seriesModule = dicomObject.getSeriesModule();

            attachmentRef.setSopClassUid(dicomObject.getSOPCommonModule().getSopClassUid());
            attachmentRef.setSopInstanceUid(dicomObject.getSOPCommonModule().getSopInstanceUid());
            attachmentRef.setTransferSyntax(dicomObject.getParsedTransferSyntax().getUid());
            attachmentRef.setPatientName(patientModule.getPatientNameAsString());
            attachmentRef.setPatientBirthDate(patientModule.getPatientBirthDate());
            attachmentRef.setPatientBirthTime(patientModule.getPatientBirthTime());
            attachmentRef.setPatientId(patientModule.getPatientID());
            attachmentRef.setPatientSex(patientModule.getPatientSex());
            attachmentRef.setUid(studyModule.getStudyInstanceUID());
            attachmentRef.setStudyDate(studyModule.getStudyDate());
            attachmentRef.setStudyTime(studyModule.getStudyTime());
            attachmentRef.setStudyDescription(studyModule.getStudyDescription());
            attachmentRef.setStudyId(studyModule.getStudyID());
            attachmentRef.setSeriesInstanceUid(seriesModule.getSeriesInstanceUID());
            attachmentRef.setSeriesDate(seriesModule.getSeriesDate());
            attachmentRef.setSeriesTime(seriesModule.getSeriesTime());
            attachmentRef.setSeriesDescription(seriesModule.getSeriesDescription());
            // The series number is turned into text, so 3 becomes "3", and an absent number stays
            // null instead of causing a NullPointerException.
            attachmentRef.setSeriesNumber(seriesModule.getSeriesNumberAsInteger() != null ? seriesModule.getSeriesNumberAsInteger().toString() : null);
            attachmentRef.setModality(seriesModule.getModality());
        }
        else
        {
            attachmentRef.setUid(mailAttachment.getUid());
        }

        return attachmentRef;
    }

    /**
     * Returns an empty but non-null MessageErrors so that handleDataMessage treats the report as
     * handled; exceptions from the registry propagate to the caller unchanged.
     */
    private final MessageErrors handleReportMessage(final DicomMailMessage dicomMailMessage, final DispositionNotification dispositionMessage) throws Exception
    {
        final MessageErrors errors = new MessageErrors();

        this.reportHandler.handleDisposition(
                dispositionMessage.getOriginalMessageId(),
                dispositionMessage.getDisposition(),
                dispositionMessage.getRecipients(),
                dispositionMessage.getFinalRecipients(),
                dispositionMessage.getOriginalRecipients());

        // Marks the message as a delivery report, separate from data content.
        dicomMailMessage.setReport(true);
        this.logger.debug("Handle report message end");
        return errors;
    }

    /**
     * An unencrypted mail gets a fatal error and none of its attachments are processed; exceptions
     * from createAttachment are thrown outside the try block and reach the caller directly.
     */
    private MessageErrors handleEncryptedMessage(final DicomMailMessage dicomMailMessage, final ParsedMail parsedMail) throws InterruptedException, Exception
    {
        final MessageErrors errors = new MessageErrors();
        final List<MailAttachment> attachments = parsedMail.getAttachments();

        if (!parsedMail.isEncrypted())
        {
            errors.setFatalError(DispositionMessageException.createFailure("1.5.2.1 mail-security-encryption-missing"));
        }
        else
        {
            TelemedicineMessageRef messageRef = null;

            // Every attachment is added to the message before the reference is created, so the
            // registry sees the full content list.
            for (MailAttachment attachment : attachments)
            {
                final DicomMailContentRef ref = createAttachment(attachment);
                dicomMailMessage.addContent(ref);
            }

            try
            {
                // The order is create, attach, store, then confirm; confirmation happens only
                // after storing succeeded.
                messageRef = this.reportHandler.createMessageRef(dicomMailMessage);
                dicomMailMessage.setMessageRef(messageRef);
                this.reportHandler.storeContent(dicomMailMessage);
                this.reportHandler.confirmMessageRef(messageRef);
            }
            catch (InterruptedException e)
            {
                // Rethrown unchanged so thread interruption is not turned into a disposition
                // error.
                throw e;
            }
            catch (DispositionMessageException dme)
            {
                this.logger.error("Failed to store messsage content!", dme);
                errors.setFatalError(dme);
                // If createMessageRef itself threw, messageRef is still null when it is passed
                // here.
                this.reportHandler.discardMessageRef(messageRef);
            }
            catch (Exception e)
            {
                this.logger.error("Failed to store messsage content!", e);
                errors.setFatalError(DispositionMessageException.createFailure("3.2.1.1 application-intern-attachement-not-processed", e));
                this.reportHandler.discardMessageRef(messageRef);
            }
        }

        return errors;
    }

    /**
     * The type name is set before validation, so it is recorded even for an invalid part; a
     * validation failure is thrown to the caller, while a processing failure becomes a fatal error
     * in the returned object.
     */
    private MessageErrors handleServicePartMessage(final DicomMailMessage dicomMailMessage, final ServicePartMail serverPartMail) throws InterruptedException, DispositionMessageException
    {
        final MessageErrors errors = new MessageErrors();
        final ServicePartMessage part = serverPartMail.getServicePartMessage();

        dicomMailMessage.setTypeName(describeServicePart(part));

        validateServicePart(part);

        try
        {
            processServicePart(dicomMailMessage, part);
        }
        catch (DispositionMessageException dme)
        {
            this.logger.warn("Service part message not processed! " + part, dme);
            errors.setFatalError(dme);
        }

        return errors;
    }

    /**
     * Validation is all-or-nothing: every entry is checked, and a single invalid entry makes all
     * valid ones fail with 5.0.4. For example, A valid and B invalid gives B a 5.0.3 error and A a
     * 5.0.4 error, and returns false. An empty list returns true.
     */
    private boolean processServiceParts(final MessageErrors errors, final List<ServicePartEntry> parts)
    {
        boolean result = true;

        final LinkedList<String> validIds = new LinkedList<>();

        for (ServicePartEntry entry : parts)
        {
            final String id = entry.getId();

            try
            {
                validateServicePart(entry.getPart());
                validIds.add(id);
            }
            catch (DispositionMessageException dme)
            {
                result = false;
                errors.addError(id, dme);
            }
        }

        if (!result)
        {
            // One exception instance is shared by all valid IDs, since it carries the same reason
            // for each of them.
            final DispositionMessageException dme = DispositionMessageException.createError("5.0.4 servicepart-ignored");

            for (String validId : validIds)
            {
                errors.addError(validId, dme);
            }
        }

        return result;
    }

    /**
     * Produces the type name alone, or the type and action joined by a hyphen when an action is
     * present; the part's type must be non-null.
     */
    private static String describeServicePart(final ServicePartMessage part)
    {
        final StringBuilder builder = new StringBuilder();
        final MessageType type = part.getType();
        final Action2 action = part.getAction();
        builder.append(type.toString());

        if (action != null)
        {
            builder.append("-");
            builder.append(action.toString());
        }

        return builder.toString();
    }

    /**
     * Syntax checking is delegated to the reader; a failed check is logged and turned into a 5.0.3
     * failure.
     */
    private void validateServicePart(final ServicePartMessage part) throws DispositionMessageException
    {
        if (!this.mailReader.validate(part))
        {
            this.logger.warn("Received invalid service part! " + part);
            throw DispositionMessageException.createFailure("5.0.3 servicepart-syntax-error");
        }
    }

    /**
     * Parts run only if the whole set passed validation; after that, each part is processed on its
     * own, so one failure is recorded under its ID and the loop goes on with the rest.
     */
    private MessageErrors handleMultipartMessage(final DicomMailMessage dicomMailMessage, final MultipartMail multipartMail) throws InterruptedException
    {
        final MessageErrors errors = new MessageErrors();
        final List<ServicePartEntry> parts = multipartMail.getParts();
        dicomMailMessage.setTypeName("MULTIPART");

        if (processServiceParts(errors, parts))
        {
            for (ServicePartEntry entry : parts)
            {
                final ServicePartMessage part = entry.getPart();
                final String id = entry.getId();

                try
                {
                    processServicePart(dicomMailMessage, part);
                    // Reached only when processing returned normally, so processed IDs and error
                    // IDs never overlap within this loop.
                    errors.addProcessedId(id);
                }
                catch (DispositionMessageException dme)
                {
                    errors.addError(id, dme);
                }
            }

        }

        return errors;
    }

    /**
     * Passes DispositionMessageException and InterruptedException through unchanged; any other
     * exception is logged and replaced by a generic 5 error that does not carry the original as
     * its cause.
     */
    private void processServicePart(final DicomMailMessage dicomMailMessage, final ServicePartMessage part) throws DispositionMessageException, InterruptedException
    {
        try
        {
            this.reportHandler.processServicePart(dicomMailMessage, part);
        }
        catch (Exception e)
        {
            if (e instanceof DispositionMessageException)
            {
                throw (DispositionMessageException) e;
            }
            else if (e instanceof InterruptedException)
            {
                throw (InterruptedException) e;
            }
            else
            {
                this.logger.error("Failed to process service part message!", e);
                throw DispositionMessageException.createError("5 servicepart-error");
            }
        }
    }
}
