/*
 * Reads a mail file's headers into a MailMessage and turns its content into a ReadResult chosen by
 * content type. processFile checks the file, readHeader parses it, and processContent picks a
 * branch. Reports and partial messages are handled directly. PGP- and S/MIME-protected mail is
 * first handed to a processor and then to dispatchServicePart, which routes on the body part's
 * type and the service-part type. Each branch ends in a ReadResult subtype or a
 * DispositionMessageException whose code names the failure.
 */
package com.fenvonor.mail.dispatch;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MimeConstants;
import com.fenvonor.mail.model.MailMessage;
import com.fenvonor.mail.model.MultipartServiceResult;
import com.fenvonor.mail.model.ReadResult;
import com.fenvonor.mail.model.ServicePartData;
import com.fenvonor.mail.model.ServicePartResult;
import com.fenvonor.mail.model.XmlResult;
import com.fenvonor.mail.reader.HeaderReader;
import com.fenvonor.mail.encrypt.PgpEncryptedProcessor;
import com.fenvonor.mail.encrypt.SmimeTypeChecker;
import com.fenvonor.mail.servicepart.ServicePartReader;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.mail.servicepart.messages.DispositionNotificationMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.mail.telemedicine.MailPart;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.PassphraseProvider;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Inhaltsinterpreter für gelesene Mail-Dateien.
 */
public class MailContentHandler implements MimeConstants, MailPart {


	private final Logger logger;


	private final File workDir;


	/**
	 * Only the PGP and S/MIME branches use this. A handler built without it still reads reports
	 * and partial messages, but an encrypted or signed message then fails when the store is
	 * requested.
	 */
	private final CertificateManager certManager;


	private final PassphraseProvider securityConfig;


	/**
	 * Erzeugt eine neue Instanz.
	 * @param logger Eine Logger-Instanz.
	 * @param workDir Das Arbeitsverzeichnis. Wird für die Extraktion von Anhängen benötigt.
	 * @param certManager Ein CertificateManager. Ist nur erforderlich, falls eine Nachricht
	 * S/MIME- oder PGP-verschlüsselt ist.
	 * @param securityConfig Ein PassphraseProvider. Ist nur erforderlich, falls eine Nachricht
	 * S/MIME- oder PGP-verschlüsselt ist.
	 */
	public MailContentHandler(Logger logger, File workDir, CertificateManager certManager, PassphraseProvider securityConfig) {
		this.logger = logger;
		this.certManager = certManager;
		this.workDir = workDir;
		this.securityConfig = securityConfig;
	}


	/**
	 * Liest die angegebene Nachrichtendatei und wertet ihren Inhalt aus.
	 * @param source Eine Mail-Datei.
	 * @return Ein ReadResult.
	 * @throws Exception Generischer Fehler.
	 */
	public final ReadResult processFile(File source) throws Exception {
		try {
			// A null or missing file is rejected before any parsing. The IllegalArgumentException
			// goes through the catch below and reaches the caller unchanged.
			if (source == null || !source.exists()) {
				throw new IllegalArgumentException("File not found! " + source);
			}
			return processContent(readHeader(source));
		}
		catch (Exception e) {
			throw unwrap(e);
		}
	}


	private MailMessage readHeader(File source) throws IOException, MessagingException {
		// The start time is always taken, but the duration is only computed and logged when debug
		// output is on.
		long t1 = System.currentTimeMillis();
		MailMessage result = HeaderReader.read(source);
		if (logger.debugIsEnabled()) {
			long t2 = System.currentTimeMillis();
			logger.debug("readMessageHeader: duration (ms) = " + (t2-t1));
		}
		return result;
	}


	private final ReadResult processContent(MailMessage mail) throws Exception {
		// The content type must be non-null, because each branch below calls a String method on
		// it.
		final String contentType = mail.getContentType();
		ReadResult result;
		try {
			if (logger.debugIsEnabled()) {
				logger.debug("getContent: Content Type: " + contentType);
			}
		}
		catch (Exception e) {
			throw unwrap(e);
		}
		try {
			// The checks run in this order and the first match wins. For example,
			// "multipart/signed; protocol=\"application/pkcs7-signature\"" passes the report and
			// partial checks and, unless the PGP check claims it, reaches the S/MIME branch. By
			// contrast, "application/pkcs7-mime; smime-type=signed-data" matches neither S/MIME
			// pattern and ends in the unsupported-type failure.
			if (contentType.startsWith("multipart/report")) {
				result = processReport(mail);
			}
			else 
			if (contentType.startsWith("message/partial")) {
				result = processPartial(mail);
			}
			else 
			if (PgpEncryptedProcessor.isPgpContentType(contentType)) {
				result = processEncrypted(mail);
			}
			else 
			if (SmimeTypeChecker.isSmimeContentType(contentType)) {
				result = processSigned(mail);
			}
			else {
				// Any other top-level type, such as text/plain, is reported with the disposition
				// code for an unprocessed MIME type.
				throw DispositionMessageException.createFailure("3.2.2.2 application-intern-mimetype-not-processed", 
						new Exception("Unsuported content type: " + mail.getContentType()));
			}
		}
		catch (Exception e) {
			throw unwrap(e);
		}
		return result;
	}


	private ReadResult processEncrypted(MailMessage mail) throws Exception {
		PgpEncryptedProcessor edp = new PgpEncryptedProcessor(logger, workDir, certManager.getPgpManager(), securityConfig);
		edp.process(mail);
		return dispatchServicePart(mail);
	}


	private ReadResult processSigned(MailMessage mail) throws Exception {
		SmimeTypeChecker stc = new SmimeTypeChecker(logger, workDir, certManager.getX509Manager(), securityConfig);
		// The X.509 store comes from certManager, so certManager must be non-null here. The
		// checker's output is passed through HeaderReader and stored as the parsed message before
		// dispatching.
		mail.setParsedMessage(HeaderReader.read(stc.process(mail)));
		return dispatchServicePart(mail);
	}


	private ReadResult dispatchServicePart(MailMessage mail) throws Exception {
		final String contentType = mail.getBodyPart().getContentType();
		ReadResult result;
		try {
			// With no service-part type and multipart/mixed, the mail goes to attachment parsing.
			// With type "MULTIPART" and multipart/mixed, it goes to the multipart service reader.
			// Any other non-null type with text/xml or multipart/mixed goes to the single
			// service-part reader. For example, type "MULTIPART" with text/xml falls through to
			// the third branch, and a non-null type with application/pdf ends in "5
			// servicepart-error".
			if (mail.getServicePartType() == null) {
				if (contentType.startsWith("multipart/mixed")) {
					result = processMixed(mail);
				}
				else {
					throw DispositionMessageException.createFailure("3.2.2.2 application-intern-mimetype-not-processed", 
							new MessagingException("Unsuported content type: " + mail.getContentType()));
				}
			}
			else if ("MULTIPART".equals(mail.getServicePartType()) && contentType.startsWith("multipart/mixed")) {
				result = processMixedService(mail);
			}
			else if (contentType.startsWith("text/xml") || contentType.startsWith("multipart/mixed")) {
				result = processServicePartMessage(mail);
			}
			else {
				throw DispositionMessageException.createFailure("5 servicepart-error", new Exception(
						"Received invalid or unknown service part message! "
						+ "Content type = " + contentType + " Service part type = " + mail.getServicePartType()));
			}
		}
		catch (Exception e) {
			throw unwrap(e);
		}
		return result;
	}


	private ReadResult processReport(MailMessage m) throws IOException, MessagingException {
		return DispositionParser.parse(m);
	}


	private ReadResult processServicePartMessage(MailMessage mail) throws Exception {
		// Only the first parsed part is inspected; an empty part list makes get(0) throw.
		ServicePartData data = ServicePartReader.readServicePart(mail.getBodyPart().getTextContent());
		ServicePartMessage message = data.parts.get(0).getMessage();
		try {
			// A disposition notification carried as a service part is handed to DispositionParser.
			// Every other message type is wrapped in a ServicePartResult together with the
			// revision system id and number.
			if (MessageType.DISPOSITIONNOTIFICATION.equals(message.getType())) {
				return DispositionParser.fromServicePartNotification(mail, (DispositionNotificationMessage) message);
			}
		}
		catch (Exception e) {
			throw unwrap(e);
		}
		ServicePartResult result = new ServicePartResult(mail);
		result.setMessage(message);
		result.setRevisionSystemId(data.revisionSystemId);
		result.setRevisionNumber(data.revisionNumber);
		return result;
	}


	private ReadResult processMixedService(MailMessage mail) throws Exception {
		MultipartServiceResult result = new MultipartServiceResult(mail);
		// Unlike processServicePartMessage, this keeps all parsed parts, not just the first.
		ServicePartData data = ServicePartReader.readMultipartServicePart(mail.getBodyPart().getTextContent());
		result.setParts(data.parts);
		result.setRevisionSystemId(data.revisionSystemId);
		result.setRevisionNumber(data.revisionNumber);
		return result;
	}


	private ReadResult processPartial(MailMessage mail) {
		// No body content is read here; the result is filled only from values already on the
		// MailMessage.
		XmlResult result = new XmlResult(mail);
		result.setResultDescription(mail.getResultDescription());
		result.setPatientBirthDate(mail.getPatientBirthDate());
		result.setPatientName(mail.getPatientName());
		return result;
	}


	private ReadResult processMixed(MailMessage m) throws DispositionMessageException, MessagingException, IOException {
		return new AttachmentParser(logger, workDir).parse(m);
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////
	//// U T I L ///////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	private static Exception unwrap(Exception e) {
		return e;
	}
}
