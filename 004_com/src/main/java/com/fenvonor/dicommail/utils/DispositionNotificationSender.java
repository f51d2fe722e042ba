/*
 * Builds a disposition notification for a processed message and saves it as a file through the
 * service-part sender. First it assembles the mail context. The error record's subject field gives
 * the recipient and its account field gives the encryption certificate ID, while the account's
 * first resolvable signature certificate signs the message. Then it builds the disposition body,
 * with one entry per failed ID or a single entry for the fatal error. A missing account, address
 * or certificate throws before the file is saved.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.processing.MessageErrors;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.ServicePartSender;
import com.fenvonor.mail.context.MailContext;
import com.fenvonor.mail.servicepart.messages.DispositionDetails;
import com.fenvonor.mail.servicepart.messages.DispositionHeader;
import com.fenvonor.mail.servicepart.messages.DispositionNotificationMessage;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.File;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.xml.parsers.ParserConfigurationException;

public class DispositionNotificationSender {

	private final ServicePartSender mailSender;
	
	private final CertificateManager certificateManager;
	private final DicomMailConfigurationImpl configuration;

	public DispositionNotificationSender (ServicePartSender mailSender, CertificateManager certificateManager,
			DicomMailConfigurationImpl configuration) {
		this.mailSender = mailSender;
		this.certificateManager = certificateManager;
		this.configuration = configuration;
	}
	
	/**
	 * The context is built before the body, so configuration and certificate errors surface first;
	 * exceptions from either step propagate unchanged.
	 */
	public final File buildNotification (DicomMailMessage dicomMailMessage) throws Exception {
		
		MailContext mailContext = buildSignedMessage(dicomMailMessage);
		DispositionNotificationMessage dispositionMessage = buildDispositionMessage(dicomMailMessage);
		
		return mailSender.saveServicePart(mailContext, dispositionMessage);
	}

	/**
	 * Checks run in order: account, recipient address, encryption certificate, then signer. The
	 * first missing piece decides which exception is thrown.
	 */
	private MailContext buildSignedMessage(DicomMailMessage dicomMailMessage)
			throws DicomMailConfigurationException, AddressException, IllegalArgumentException, CertificateManagerException {

		// Create mail context
		MailContext mailContext = new MailContext();

		MessageErrors messageErrors = dicomMailMessage.getErrors();
		// The recipient address is read from the error record's subject field.
		String toAddress = messageErrors.getSubject();
		long jiveAccountID = dicomMailMessage.getAccountId();

		// Find account
		DicomMailAccount dicomMailAccount = configuration.getDicomMailAccount(jiveAccountID);
		List<DicomMailAccountCertficateAssignment> certficateAssignments = configuration
				.getDicomMailAccountCertficateAssignmentByJiveAccountID(jiveAccountID);

		CertificateData signerCertificate = null;
		
		if (dicomMailAccount == null) {
			throw new DicomMailConfigurationException("No mail account to send from! " + jiveAccountID);
		}
		
		if (!StringTool.isDefined(toAddress)) {
			throw new DicomMailConfigurationException("No disposit notification address found!");
		}
		
		CertificateData encryptionCertificate = loadEncryptionCertificate(messageErrors);

		// Build mail context
		mailContext.setFrom(new InternetAddress(dicomMailAccount.getMailAddress()));
		mailContext.setTo(new InternetAddress(toAddress));
		mailContext.setSubject("Re: " + dicomMailMessage.getSubject());

		mailContext.setEncryptionCertificate(encryptionCertificate);

		// Only assignments flagged as signature keys count. Those whose certificate the manager
		// cannot resolve are skipped, and the first one that resolves is used with its stored
		// password; any later ones are ignored.
		for (DicomMailAccountCertficateAssignment certficateAssignmentsIt : certficateAssignments) {
			if (!certficateAssignmentsIt.isSignatureKey()) {
				continue;
			}
			signerCertificate = certificateManager.getCertificate(certficateAssignmentsIt.getCertificateFormat(),
					certficateAssignmentsIt.getCertificateID());
			if (signerCertificate == null) {
				continue;
			}

			mailContext.setSigningCertificate(signerCertificate,
					PasswordFieldUtils.readPassword(certficateAssignmentsIt.getPassword()));

			break;
		}

		// Reached when no assignment is a signature key or none of them resolves.
		if (signerCertificate == null) {
			throw new CertificateManagerException("Signature certificate not found!");
		}

		return mailContext;
	}

	/**
	 * An undefined ID and a failed lookup both raise DicomMailConfigurationException; the error
	 * for a failed lookup quotes the untrimmed ID.
	 */
	private CertificateData loadEncryptionCertificate(MessageErrors messageErrors)
			throws CertificateManagerException, DicomMailConfigurationException {

		// Find encryption certificate
		String certificateID = messageErrors.getAccount();
		
		if (!StringTool.isDefined(certificateID)) {
			throw new DicomMailConfigurationException("Notification encryption certificate not defined!");
		}

		// Keep only the last 16 characters of the ID
		if (certificateID.length() > 16) {
			// For example, a 40-character ID keeps characters 24 to 39, while IDs of 16 characters
			// or fewer pass through unchanged.
			certificateID = certificateID.substring(certificateID.length() - 16);
		}

		// Find certificate
		CertificateData encryptionCertificate = certificateManager.getCertificate(2,
				certificateID);

		if (encryptionCertificate == null) {
			throw new DicomMailConfigurationException(
					"Notification encryption certificate not found! Certificate ID: " + messageErrors.getAccount());
		}

		return encryptionCertificate;
	}

	/**
	 * The original message ID ties the notification to the message it answers.
	 */
	private DispositionNotificationMessage buildDispositionMessage(DicomMailMessage originalMessage) throws ParserConfigurationException {

		MessageErrors messageErrors = originalMessage.getErrors();
		DispositionNotificationMessage dispositionMessage = new DispositionNotificationMessage();

		dispositionMessage.setOriginalMessageId(originalMessage.getMessageId());

		// Each failed ID is passed together with its own error.
		if (messageErrors.hasFailures()) {
			List<String> failedIDs = messageErrors.getFailedIds();
			for (String failedIDsIt : failedIDs) {
				applyDisposition(dispositionMessage, failedIDsIt, messageErrors.getError(failedIDsIt));
			}
		} else {
			// With no failures a single entry with a null key ID is written; if the fatal error is
			// also null, applyDisposition writes plain displayed.
			applyDisposition(dispositionMessage, null, messageErrors.getFatalError());
		}
		
		return dispositionMessage;
	}

	/**
	 * Splits the exception message on single spaces. Exactly two parts become code and text, e.g.
	 * 'E42 Expired' gives code E42 and text Expired. Any other count, such as 'E42 key expired',
	 * keeps the whole message as the code and leaves the text null.
	 */
	public void applyDisposition(DispositionNotificationMessage dispositionNotificationMessage, String keyID,
			DispositionMessageException dispositionException) {

		DispositionHeader dispositionHeader = dispositionNotificationMessage.getDispositionHeader();

		int status = 0;
		String errorMsg = null;
		String errorCode = null;
		String errorText = null;
		if (dispositionException != null) {
			errorMsg = dispositionException.getMessage();
			status = dispositionException.getStatus();
			if (StringTool.isDefined(errorMsg)) {
				String[] parts = errorMsg.split(" ");
				if (parts.length == 2) {
					errorCode = parts[0];
					errorText = parts[1];
				} else {
					errorCode = errorMsg;
				}
			}
		}
		
		dispositionHeader.setKeyId(keyID);
		
		// Status 0, which a null exception also gives, sets displayed with no details; 1 gives a
		// warning, 2 an error, and 4 deleted. Any other status leaves the disposition unset,
		// although the key ID is already written.
		switch (status) {
		case 0: // if no error
			dispositionHeader.setDisposition("displayed");
			break;
		case 1:
			setDispositionFields(dispositionHeader, "displayed/warning", errorCode, errorText);
			break;
		case 2:
			setDispositionFields(dispositionHeader, "deleted/error", errorCode, errorText);
			break;
		case 4:
			setDispositionFields(dispositionHeader, "deleted", errorCode, errorText);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Code and text are written into the header's details object as given, including null.
	 */
	public void setDispositionFields(DispositionHeader dispositionHeader, String dispositionValue, String errorCode,
			String errorText) {

		DispositionDetails details = dispositionHeader.getDetails();
		dispositionHeader.setDisposition(dispositionValue);
		details.setErrorCode(errorCode);
		details.setErrorText(errorText);
	}
}
