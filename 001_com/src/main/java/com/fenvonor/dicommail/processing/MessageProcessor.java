/*
 * Decodes one received mail file into a signed message, applies the account's signature policy,
 * and routes the result by its runtime type to a handler. The handlers store report headers,
 * record DICOM transfer states under a dispatch record, or pass service-part receipts to the
 * content store. The constructor runs initialize, which empties the temp root (after an optional
 * dated copy), creates a per-account subdirectory, and builds the mail service and a certificate
 * password lookup from the account's certificate assignments. processMessage resolves a missing
 * contact and reads the file. It then copies mail properties into the MailMessageData and
 * dispatches. Finally it stamps subject and message id on the resulting RecipientStatus, empties
 * the temp root again and stores the status on the message. Most handler failures become a
 * disposition on the status rather than an exception.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SeriesModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MailTransferState;
import com.fenvonor.dicommail.messagestore.ContentStore;
import com.fenvonor.dicommail.telemedicine.MessagePartKey;
import com.fenvonor.dicommail.utils.MailMessageParser;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailService;
import com.fenvonor.mail.MailServiceImpl;
import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MessageAttachments;
import com.fenvonor.mail.message.MessageContent;
import com.fenvonor.mail.message.OutgoingMessage;
import com.fenvonor.mail.message.ReceiptMessage;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.Action2;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.io.DirectoryCopy;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.PasswordProvider;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.mail.internet.InternetAddress;

@SuppressWarnings("nls")
public class MessageProcessor {

	private final Logger logger;

	/**
	 * Handed to MailServiceImpl in initialize; the constructor rejects null for it.
	 */
	private final CertificateManager keyManager;
	/**
	 * Content store that receives report headers, transfer states, dispatch records and service
	 * parts from the handlers.
	 */
	private final ContentStore reportHandler;
	private final DicomMailAccount account;
	private final DicomMailConfigurationManager configuration;
	/**
	 * Root directory emptied by cleanTempFolder and parent of accountDir.
	 */
	private final String tempDir;

	/**
	 * tempDir/<jive account id>, the working directory given to the mail service.
	 */
	private File accountDir;
	private MailService mailProcessor;
	/**
	 * Supplies private-key passwords to readMessage from the account's certificate assignments.
	 */
	private PasswordProvider certificateLookup;

	public MessageProcessor(	final	DicomMailConfigurationManager	configuration,
								final	CertificateManager				keyManager,
								final	ContentStore					reportHandler,
								final	DicomMailAccount				account,
								final	String							tempDir) throws DicomMailConfigurationException {
		super();

		// Only keyManager and account are checked here; a null configuration fails later inside
		// initialize when it is first called.
		if (keyManager == null)
			throw new IllegalArgumentException("The key manager must be set!");
		if (account == null)
			throw new IllegalArgumentException("No DICOM-Mail account available!");
		this.configuration = configuration;
		this.tempDir = tempDir;
		// The account's display name is read only after the null check above, so this line cannot
		// meet a null account.
		this.logger = LoggerFactory.getInstance("DicomMailService.MessageProcessor." + account.getDisplayName());

		this.keyManager = keyManager;
		this.reportHandler = reportHandler;
		this.account = account;

		// Must run last, since initialize reads account, configuration, tempDir and keyManager.
		this.initialize();
	}

	private void initialize() throws DicomMailConfigurationException {
		final long	accountId = this.account.getJiveAccountID();
		final List<DicomMailAccountCertficateAssignment>	assignments =
				this.configuration.getDicomMailAccountCertficateAssignmentByJiveAccountID(accountId);
		// The cleanup must come before mkdirs, because it removes the temp root and would take a
		// freshly created account directory with it.
		this.cleanTempFolder();
		this.accountDir = new File(this.tempDir, Long.toString(accountId));
		// The return value of mkdirs is not checked, so a failure to create the directory only
		// shows up when the mail service writes there.
		if (!this.accountDir.exists())
			this.accountDir.mkdirs();

		// The service works in the per-account directory.
		this.mailProcessor = new MailServiceImpl(this.keyManager, this.accountDir.getAbsolutePath());
		this.certificateLookup = new CertificateAssignmentLookup(assignments);
	}

	private void cleanTempFolder() {
		// Despite the local name, this is the whole temp root, not the per-account directory.
		final File	accountDir = new File(this.tempDir);
		// Backup and removal are guarded separately, so a failed copy is only logged and the
		// directory is still removed.
		try {
			this.backupTempFiles(accountDir);
		} catch (Exception ex) {
			this.logger.error("Error while creating a backup of the temp files!", ex);
		}
		try {
			DirectoryRemover.removeDirectory(accountDir, true, false);
		} catch (Exception ex) {
			this.logger.error("Error while cleaning temp folder!", ex);
		}
	}

	private void backupTempFiles(final File accountDir) throws IOException {
		// Backups are made only when this system property names a directory; otherwise nothing is
		// copied.
		final String	logTempFileDirectoryName = java.lang.System.getProperty("jx.mail.logTempFileDirectory", null);
		if (StringTool.isDefined(logTempFileDirectoryName)) {
			final File	logTempFileDirectory	= new File(logTempFileDirectoryName);
			// Copies land in a subdirectory named by the current date, so every cleanup on the
			// same day targets the same directory.
			final File	logDir	= new File(logTempFileDirectory, DateUtils.isoDateSDF.format(new Date()));
			DirectoryCopy.copy(accountDir, logDir);
		}
	}

	public final void processMessage(final MailMessageData message) throws Exception {
		RecipientStatus status = null;
		long startMailDecodeTime;
		long endMailDecodeTime;

		// A contact already set by the caller skips the address lookup and the unknown-sender
		// check.
		if (message.getContact() == null)
			resolveSender(message);

		startMailDecodeTime = System.currentTimeMillis();

		// Only readMessage is timed; duration1 covers decoding and duration2 covers property
		// copying, checks and dispatch.
		final SignedMessage mail = this.getMailProcessor().readMessage(message.getAttachmentFile(),
				this.certificateLookup);

		endMailDecodeTime = System.currentTimeMillis();

		// Runs before the checks below, which read the signed and encrypted flags and the
		// certificates set here.
		copyMailProperties(message, mail);
		// The signature policy is applied only to trusted mails. copyMailProperties sets both
		// signed and encrypted from the same value, so when it is true the first check rejects the
		// message unconditionally.
		if (mail.isTrusted()) {
			final boolean	requireSignature = this.account.isSignatureRequired();

			if (message.isSigned()) {
				this.logger.warn("Invalid sigature received from " + message.getToAddressText());
				throw DispositionMessageException.createFailure("2.1.1 gpg-signature-bad");
			}
			if (message.isEncrypted()) {
				// Without a signature requirement this is only a warning, written when info
				// logging is on.
				if (requireSignature || this.logger.infoIsEnabled())
					this.logger.warn("Unknown signatrure received from " + message.getToAddressText());
				if (requireSignature)
					throw DispositionMessageException.createFailure("2.1 gpg-signature-error");
			}
			// A null or empty certificate list counts as unsigned.
			if ((message.getCertificates() == null) || message.getCertificates().isEmpty()) {
				if (requireSignature || this.logger.infoIsEnabled())
					this.logger.warn("Unsigned message received from " + message.getToAddressText());
				if (requireSignature)
					throw DispositionMessageException.createFailure("2.1 gpg-signature-error");
			}
		}

		// The first matching type wins; a mail matching none leaves status null, which ends in the
		// failure below.
		if (mail instanceof MessageContent)
			status = this.handleReport(message, (MessageContent) mail);
		else if (mail instanceof OutgoingMessage)
			status = this.handleEncrypted(message, (OutgoingMessage) mail);
		else if (mail instanceof ReceiptMessage)
			status = this.handleServicePart(message, (ReceiptMessage) mail);
		else if (mail instanceof MessageAttachments)
			status = this.handleMultipart(message, (MessageAttachments) mail);

		this.applyMailInfo(status, mail);
		
		if (this.logger.debugIsEnabled()) {
			final long endMessageProcessingTime = System.currentTimeMillis();
			final long duration1 = endMailDecodeTime - startMailDecodeTime;
			final long duration2 = endMessageProcessingTime - endMailDecodeTime;

			this.logger.debug("getPlainMessageFile: duration (ms) = " + duration1);
			this.logger.debug("handleDataMessage: duration (ms) = " + duration2);
		}

		// Reached only when no exception was thrown above; an earlier throw leaves the temp files
		// for the next cleanup.
		this.cleanTempFolder();
		
		if (status != null)
			message.setTransferConfig(status);
		else
			throw DispositionMessageException.createFailure("3.2.1.1 application-intern-attachement-not-processed");
	}

	protected void resolveSender(final MailMessageData message) throws DicomMailConfigurationException {
		// The first entry of the to-addresses is taken as the sender address.
		final String	senderAddress = MailMessageParser.getFirstAddress(message.getToAddresses());
		// The value of getEndMillis is passed as the account id for the contact lookup.
		final long		accountId = message.getEndMillis();
		final DicomMailContact	contact = this.configuration.getContactByAccountAndType(accountId, senderAddress);
		
		// The contact is set even when null, so the message records that no match was found.
		message.setContact(contact);
		if (contact != null) {
			final String participantID = contact.getParticipantID();
			message.setParticipant(this.configuration.getParticipantByName(participantID));
		}
		// The contact is stored before this check, so a rejected message still carries the null
		// contact.
		if ((contact == null) && !this.account.isAcceptUnknownAddresses())
			throw new IllegalArgumentException("Message received from unknown sender! file = " + message.getAttachmentFile());
	}

	@SuppressWarnings("unused")
	private void applyMailInfo(final RecipientStatus status, final SignedMessage mail) {
		// Either argument may be null; processMessage passes a null status when no handler
		// matched.
		if ((status != null)
				&& (mail != null)) {
			status.setSubject(mail.getSubject());
			status.setMessageId(mail.getMessageId());
		}
	}

	private final void copyMailProperties(final MailMessageData message, final SignedMessage mail) {
		// The typed zero-length array makes toArray return an InternetAddress array sized to the
		// list.
		message.setCcAddresses(mail.getTo().toArray(new InternetAddress[0]));
		message.setPrimaryAddress(mail.getReplyTo());
		message.setCertificates(mail.getCertificates());
		// The reader's signature check: PgpDecryptor reports a signature that does not verify as the completion
		// notice (SignedMessage.isEncrypted; the 004 decryptor names it "verified, unknown key"), which the checks
		// above read as the unknown and the bad signature.
		message.setSigned(mail.isEncrypted());
		message.setEncrypted(mail.isEncrypted());
	}

	private final RecipientStatus handleReport(final MailMessageData message, final MessageContent mail) throws Exception {
		this.reportHandler.storeHeaders(mail.getTitle(), mail.getSummary(), mail.getRecipients(), mail.getCopies(), mail.getBlindCopies());
		// Locks the message after its headers are stored; the returned status carries no
		// disposition, which processMessage treats as success.
		message.setLocked(true);

		this.logger.debug("Handle report message end");
		return new RecipientStatus();
	}

	protected RecipientStatus handleEncrypted(	final	MailMessageData message,
												final	OutgoingMessage mail) throws	InterruptedException,
																						CommonDicomException,
																						IOException {
		final RecipientStatus		status = new RecipientStatus();
		final List<MailAttachment>	attachments = mail.getAttachments();

		// Untrusted mail is not stored at all; only a failure disposition is returned.
		if (!mail.isTrusted())
			status.setDisposition(DispositionMessageException.createFailure("1.5.2.1 mail-security-encryption-missing"));
		else {
			MessagePartKey dispatchRecord = null;
			
			// Cleared first so that states from an earlier attempt on the same message do not
			// accumulate.
			message.getTransferStates().clear();

			// The conversion runs outside the try below, so a DICOM parse or I/O error escapes the
			// method instead of becoming a disposition.
			for (final MailAttachment mailAttachment : attachments) 
				message.addTransferState(toDicomData(mailAttachment));

			final TelemedicineSet		recipient = mail.getCertificate();

			// Order matters: the record is created and attached to the message before store, and
			// registered with addState only after store succeeds.
			try {
				dispatchRecord = this.reportHandler.createState(message, recipient);
				message.setDispatchRecord(dispatchRecord);
				this.reportHandler.store(message);
				this.reportHandler.addState(dispatchRecord);
				
			} catch (InterruptedException ex) {
				// Interruption is passed on unchanged rather than turned into a disposition.
				throw ex;
			} catch (DispositionMessageException ex) {
				this.logger.error("Failed to store messsage content!", ex);
				status.setDisposition(ex);
				// dispatchRecord is still null here if createState itself failed, and that null is
				// what removeState receives.
				this.reportHandler.removeState(dispatchRecord);
			} catch (Exception ex) {
				this.logger.error("Failed to store messsage content!", ex);
				status.setDisposition(DispositionMessageException.createFailure("3.2.1.1 application-intern-attachement-not-processed", ex));
				this.reportHandler.removeState(dispatchRecord);
			}
		}
		return status;
	}

	private MailTransferState toDicomData(final MailAttachment mailAttachment) throws UnsupportedTransferSyntaxException,
																						NoValidDicomObjectException,
																						UnsupportedDicomObjectException,
																						CommonDicomException,
																						IOException {
		final MailTransferState	result = new MailTransferState(mailAttachment);

		// Only plain attachments are parsed as DICOM; other attachments record just their display
		// name as the content type.
		if (mailAttachment.isPlain()) {
			// Load DICOM object
			final byte[] dicomData = FileAccess.getFileLocal(mailAttachment.getFile());
			final CodecInformation	codec = new CodecInformation();
			// Pixel data is not handled, so only header attributes are needed for the mapping
			// below.
			codec.setHandlePixelData(false);
			final DicomObject dicomObject = new DicomObject(dicomData, null, codec);
			final PatientModule	patientModule = dicomObject.getPatientModule();
			final StudyModule	studyModule = dicomObject.getStudyModule();
			final SeriesModule	seriesModule = dicomObject.getSeriesModule();

			// Map properties
			result.setCharset(dicomObject.getSOPCommonModule().getSOPClassUID());
			result.setErrorMessage(dicomObject.getSOPCommonModule().getSOPInstanceUID());
			
			result.setSubject(dicomObject.getParsedTransferSyntax().getTransferSyntaxString());
			result.setNote(patientModule.getPatientNameAsString());
			result.setLabel(patientModule.getPatientBirthDate());
			result.setMode(patientModule.getPatientBirthTime());
			result.setProtocol(patientModule.getPatientID());
			result.setPassword(patientModule.getPatientSex());
			
			result.setContentType(studyModule.getStudyInstanceUID());
			result.setUser(studyModule.getStudyDate());
			result.setPort(studyModule.getStudyTime());
			result.setHost(studyModule.getStudyDescription());
			result.setEndTime(studyModule.getStudyID());
			
			result.setFileName(seriesModule.getSeriesInstanceUID());
			result.setStartTime(seriesModule.getSeriesDate());
			result.setTransferId(seriesModule.getSeriesTime());
			result.setMessageId(seriesModule.getSeriesDescription());
			// The series number is turned into text, for example 3 becomes "3"; a missing number
			// stays null.
			result.setRecipient(seriesModule.getSeriesNumberAsInteger() != null ? seriesModule.getSeriesNumberAsInteger().toString() : null);
			result.setSender(seriesModule.getModality());
		} else {
			// Everything but DICOM content: Map only type of data:
			result.setContentType(mailAttachment.getDisplayName());
		}
		return result;
	}

	private RecipientStatus handleServicePart(final MailMessageData message, final ReceiptMessage mail) throws InterruptedException, DispositionMessageException {
		final ServicePartBase	servicePart = mail.getReceipt();

		final RecipientStatus	status = new RecipientStatus();
		
		// The content type is set before validation, so even a rejected receipt keeps its
		// description.
		message.setContentType(describeServicePart(servicePart));
		// A syntax failure is not caught here and leaves the method as an exception; only
		// processing failures become a disposition.
		this.checkServicePart(servicePart);
		try {
			this.processServicePart(message, servicePart);
		} catch (DispositionMessageException ex) {
			this.logger.warn("Service part message not processed! " + servicePart, ex);
			status.setDisposition(ex);
		}
		return status;
	}

	/**
	 * Prüft alle Service-Part-Message auf Gültigkeit. 
	 * Besitzt eine Service-Part-Message kein valides Format, so werden alle Service hier als ungültig markiert.
	 */
	private boolean processServiceParts(final RecipientStatus status, final List<MessageRef> refs) {
		boolean	result = true;
		final LinkedList<String> validRecipients = new LinkedList<String>();

		for (final MessageRef messageRef : refs) {
			final String	name = messageRef.getName();
			try {
				checkServicePart(messageRef.getMessage());
				validRecipients.add(name);
			} catch (DispositionMessageException ex) {
				result = false;
				status.addFailedRecipient(name, ex);
			}
		}
		
		if (!result) {
			final DispositionMessageException ex =
					DispositionMessageException.createError("5.0.4 servicepart-ignored");
			for (final String name : validRecipients) 
				status.addFailedRecipient(name, ex);
		}
		return result;
	}

	private void checkServicePart(final ServicePartBase servicePart) throws DispositionMessageException {
		// Validity is judged by the mail service, not by this class.
		if (!this.mailProcessor.validate(servicePart)) {
			this.logger.warn("Received invalid service part! " + servicePart);
			throw DispositionMessageException.createFailure("5.0.3 servicepart-syntax-error");
		}
	}

	/**
	 * Each part is processed independently once all pass validation, so one failing part does not
	 * stop the others; an empty list yields a status with no recipients.
	 */
	private RecipientStatus handleMultipart(final MailMessageData message, final MessageAttachments mail) throws InterruptedException {
		final RecipientStatus		status = new RecipientStatus();
		final List<MessageRef>		refs = mail.getItems();
		
		message.setContentType("MULTIPART");
		
		// Alle Service-Part-Message auf Übereinstimmung prüfen.
		if (!processServiceParts(status, refs)) 
			return status;
		
		// Alle Service-Part-Messages verarbeiten.
		for (MessageRef messageRef : refs) {
			final ServicePartBase	servicePart = messageRef.getMessage();
			final String			recipientName = messageRef.getName();
			
			try {
				processServicePart(message, servicePart);
				status.addRecipient(recipientName);
			} catch (DispositionMessageException ex) {
				status.addFailedRecipient(recipientName, ex);
			}
		}
		return status;
	}

	/**
	 * Normalises failures of the content store to a DispositionMessageException or
	 * InterruptedException, the only two the callers handle.
	 */
	private void processServicePart(final MailMessageData message, final ServicePartBase servicePart)
										throws DispositionMessageException, InterruptedException {
		try {
			this.reportHandler.handleServicePart(message, servicePart);
		} catch (Exception ex) {
			// Disposition and interruption exceptions are rethrown as they are, keeping their
			// specific codes.
			if (ex instanceof DispositionMessageException)
				throw (DispositionMessageException) ex;
			if (ex instanceof InterruptedException)
				throw (InterruptedException) ex;

			this.logger.error("Failed to process service part message!", ex);
			// Other causes are only logged; the thrown disposition carries the generic code
			// without the cause.
			throw DispositionMessageException.createError("5 servicepart-error");
		}
	}

	@SuppressWarnings("nls")
	private static String describeServicePart(final ServicePartBase servicePart) {
		final StringBuilder result = new StringBuilder();
		final MessageType	type = servicePart.getContact();
		final Action2		action = servicePart.getAddress();

		result.append(type.toString());
		if (action != null) {
			result.append("-");
			result.append(action.toString());
		}
		return result.toString();
	}

	/**
	 * processMessage reads the service through this method rather than the field, so an override
	 * changes which service decodes messages.
	 */
	protected MailService getMailProcessor() {
		return this.mailProcessor;
	}

	/**
	 * Resolves a certificate's private-key password from the account's assignment list, which is
	 * fetched once at initialization.
	 */
	private static class CertificateAssignmentLookup implements PasswordProvider {

		private final List<DicomMailAccountCertficateAssignment> assignments;

		public CertificateAssignmentLookup(final List<DicomMailAccountCertficateAssignment> assignments) {
			super();

			this.assignments = assignments;
		}

		@Override
		public final char[] getPassword(final CertificateData certificate) throws CertificateManagerException {
			// Linear search; the first assignment whose format and id both match wins.
			for (final DicomMailAccountCertficateAssignment assignment : this.assignments) {
				if (assignment.getCertificateFormat() == certificate.getFormat()
						&& assignment.getCertificateID().equals(certificate.getId()))
					return PasswordUtils.decode(assignment.getPassword());
			}
			// No matching assignment yields null.
			return null;
		}
	}

}
