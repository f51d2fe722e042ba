/*
 * Turns a secure mail file on disk into a SignedMessage. read first checks that the file exists,
 * then parses its headers into a SecureFileMessage. readContent then dispatches on the content
 * type string returned by getKeyId: reports go to DispositionParser, partial messages become a
 * LabeledMessage, and PGP or S/MIME content is extracted by the matching detector. After
 * extraction, readMultipart uses the parent part's type and the getRemark value to choose a
 * service part reader or AttachmentRestorer. Unsupported types raise a DispositionMessageException
 * that carries a disposition code string.
 */
package com.fenvonor.mail.create;

import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailConstants;
import com.fenvonor.mail.ae.TelemedicineHeaders;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.message.MailDraft;
import com.fenvonor.mail.message.MessageAttachments;
import com.fenvonor.mail.message.LabeledMessage;
import com.fenvonor.mail.message.ReceiptMessage;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.mail.secure.PgpContentDetector;
import com.fenvonor.mail.secure.SmimeContentDetector;
import com.fenvonor.mail.servicepart.ServicePartReader;
import com.fenvonor.mail.servicepart.messages.DispositionNotification;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.PasswordProvider;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

public class MessageReader implements MailConstants, TelemedicineHeaders{

	private final Logger logger;
	private final File outputDirectory;
	private final CertificateManager certificateManager;
	private final PasswordProvider keyService;

	public MessageReader(
			Logger logger, 
			File outputDirectory, 
			CertificateManager certificateManager, 
			PasswordProvider keyService) {

		this.logger = logger;
		this.certificateManager = certificateManager;
		this.outputDirectory = outputDirectory;
		this.keyService = keyService;
	}
	
	public final SignedMessage read(File secureMailFile) throws Exception {
		
		
		// The if branch is empty on purpose: a null or missing file falls to the else branch and
		// is rejected before any parsing.
		if (secureMailFile != null && secureMailFile.exists()) {
		} else {
			throw new IllegalArgumentException("File not found! " + secureMailFile);
		}
		
		SecureFileMessage fileMessage = readHeader(secureMailFile);
		return readContent(fileMessage);
		
	}
	


	private SecureFileMessage readHeader(File secureMailFile) throws IOException, MessagingException {
		
		// The start time is always taken, but the duration is only logged when debug output is
		// enabled.
		long start = System.currentTimeMillis();

		SecureFileMessage fileMessage = HeaderUtils.parseHeaders(secureMailFile);
		
		if (logger.debugIsEnabled()) {
			long end = System.currentTimeMillis();
			logger.debug("readMessageHeader: duration (ms) = " + (end - start));
		}
		
		return fileMessage;
	}


	private final SignedMessage readContent(SecureFileMessage result) throws Exception {
		
		String contentType = result.getKeyId();
		
		if (logger.debugIsEnabled()) {
			logger.debug("getContent: Content Type: " + contentType);
		}
		
		// The branches are tested in order and the first prefix or detector match wins, so a
		// report or partial type is never handed to a detector.
		if (contentType.startsWith("multipart/report")) {
			
			return readReport(result);
			
		} else if (contentType.startsWith("message/partial")) {
			
			return readPartial(result);
		
		} else if (PgpContentDetector.isPgpContentType(contentType)) {

			return readEncrypted(result);
			
		} else if (SmimeContentDetector.isSecureContentType(contentType)) {

			return readSigned(result);
			
		} else {
		
			// The first argument is the disposition code carried by the exception; the cause holds
			// the offending content type.
			throw DispositionMessageException.createFailure(
					"3.2.2.2 application-intern-mimetype-not-processed", 
					new Exception("Unsuported content type: " + result.getKeyId())
				);
		}
		
	}
	
	
	private SignedMessage readEncrypted(SecureFileMessage result) throws Exception {
		
		// The return value of extract is ignored here. readMultipart reads result.getParent(), so
		// the parent must already be set on result by the time this returns.
		new PgpContentDetector(logger, outputDirectory, certificateManager.getPgpManager(), keyService)
			.extract(result);
		// decrypted with one of our keys: the message came encrypted (the processing takes
		// isTrusted as that)
		result.setTrusted(true);
				
		return readMultipart(result);
	}
	
	private SignedMessage readSigned(SecureFileMessage result) throws Exception {
		
		// The file returned by extract is parsed as the parent message, and readMultipart inspects
		// the parent's type.
		File parentFile = new SmimeContentDetector(logger, outputDirectory, certificateManager.getX509Manager(), keyService)
			.extract(result);
						
		result.setParent(
				HeaderUtils.parseHeaders(parentFile));
		
		return readMultipart(result);
	}

	
	private SignedMessage readMultipart(SecureFileMessage result) throws Exception {
		
		String parentType = result.getParent().getKeyId();
		
		// With a null remark, service part handling is skipped and the nested check below decides.
		// With "MULTIPART" and a multipart/mixed parent, several service parts are read. Any other
		// remark with a text/xml or multipart/mixed parent gives a single service part. For
		// example, remark "X" with a text/plain parent ends in the code 5 failure.
		if (result.getRemark() == null) {
		} else if ("MULTIPART".equals(result.getRemark()) && parentType.startsWith("multipart/mixed")) {
			
			return readServiceMultipart(result);
			
		} else if (parentType.startsWith("text/xml") || parentType.startsWith("multipart/mixed")) {
			
			return readServicePart(result);
			
		} else {

			throw DispositionMessageException.createFailure(
					"5 servicepart-error", 
					new Exception(
							"Received invalid or unknown service part message! "
							+ "Content type = " + parentType
							+ " Service part type = " + result.getRemark()));
			
		}
		
		// This point is only reached when the remark is null, so only a multipart/mixed parent is
		// restored as nested attachments.
		if (parentType.startsWith("multipart/mixed")) {
			
			return readNested(result);
			
		} else {
		
			// The error text reports the outer content type from result, not parentType.
			throw DispositionMessageException.createFailure(
					"3.2.2.2 application-intern-mimetype-not-processed", 
					new MessagingException("Unsuported content type: " + result.getKeyId()));
		}
	}
	
		
	private SignedMessage readReport(SecureFileMessage result) throws IOException, MessagingException {
		
		return DispositionParser.parseDisposition(
					result
				);
	}
	
	
	private SignedMessage readServicePart(SecureFileMessage result) throws Exception {
		
		MailDraft draft = ServicePartReader.readServicePartFile(result.getParent().getFile());
		// Only the first attachment of the draft is treated as the service part.
		ServicePartBase servicePart = draft.attachments.get(0).getMessage();
		
		// A disposition notification becomes a disposition result; every other service part type
		// is wrapped in a ReceiptMessage.
		if (MessageType.DISPOSITIONNOTIFICATION.equals(servicePart.getContact())) {
			return DispositionParser.fromServiceMessage(result, (DispositionNotification) servicePart);
		}
		
		ReceiptMessage receipt = new ReceiptMessage(result);
		receipt.setReceipt(servicePart);
		receipt.setSubject(draft.subject);
		// The draft's body field is what gets stored as the message id.
		receipt.setMessageId(draft.body);
		
		return receipt;
	}
	
	
	private SignedMessage readServiceMultipart(SecureFileMessage result) throws Exception {
		
		MessageAttachments att = new MessageAttachments(result);
		
		MailDraft draft = ServicePartReader.readMultipartServicePart(result.getParent().getFile());
		// Every attachment of the draft is kept as an item.
		att.setItems(draft.attachments);
		att.setSubject(draft.subject);
		att.setMessageId(draft.body);
		
		return att;
	}


	private SignedMessage readPartial(SecureFileMessage fileMessage) {
		
		LabeledMessage msg = new LabeledMessage(fileMessage);
		// Only parsed header values are used here: fingerprint becomes the label, key length the
		// page count and flags the copy count; no body is read.
		msg.setLabel(fileMessage.getFingerprint());
		msg.setPages(fileMessage.getKeyLength());
		msg.setCopies(fileMessage.getFlags());
		
		return msg;
	}
	
	private SignedMessage readNested(SecureFileMessage result) throws DispositionMessageException, MessagingException, IOException {
		
		// A new restorer is created on each call and writes into the same output directory.
		AttachmentRestorer restorer = new AttachmentRestorer(logger, outputDirectory);
		return restorer.restore(result);
	}
}
