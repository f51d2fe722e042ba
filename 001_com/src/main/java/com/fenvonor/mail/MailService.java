package com.fenvonor.mail;

import com.fenvonor.mail.ae.TelemedicineSet;
import com.fenvonor.mail.message.MailAttachment;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.SignedMessage;
import com.fenvonor.mail.servicepart.messages.ServicePartBase;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.tools.security.crt.PasswordProvider;

import java.io.File;
import java.util.List;

/**
 * The service that can create or parse EMailmessages for the given
 * {@link MessageRef}s
 */
public interface MailService {

	/**
	 * Creates an EMailmessage for the given service part.
	 *
	 * @param mailConfig
	 * 		the configuration for the EMail
	 * @param message
	 * 		the part
	 * @return the created message
	 * @throws Exception
	 * 		on any problem
	 */
	File writeServicePart(MailSecurityConfig mailConfig, ServicePartBase message)
			throws Exception;

	/**
	 * Creates an ServicePart Mail with the multipart indicator in the Headers
	 * and the provided set of messages.
	 *
	 * @param mailConfig
	 * 		the configuration for the EMail
	 * @param messages
	 * 		the messages
	 * @return the created message
	 * @throws Exception
	 * 		on any problem
	 */
	File writeMultipart(MailSecurityConfig mailConfig, List<MessageRef> messages)
			throws Exception;

	/**
	 * Creates an EMailmessage for a messageset part.
	 *
	 * @param mailConfig
	 * 		the configuration for the mail
	 * @param set
	 * 		the telemedicine set header
	 * @param payload
	 * 		the payload
	 * @return the created message
	 * @throws Exception
	 * 		on any problem
	 */
	File writeSetPart(MailSecurityConfig mailConfig, TelemedicineSet set,
			MailAttachment payload) throws Exception;

	/**
	 * Reads a {@link SignedMessage} from the given file.
	 *
	 * @param mailfile
	 * 		the file with the mail content
	 * @param passwordProvider
	 * 		the password provider for the encrypted files if any
	 * @return the signedMessage
	 * @throws Exception
	 * 		on any problem
	 */
	SignedMessage readMessage(File mailfile,
			PasswordProvider passwordProvider) throws Exception;

	/**
	 * Sets the validation profile for the messages.
	 *
	 * @param profile
	 * 		the new profile
	 */
	void setValidationProfile(String profile);

	/**
	 * Validates an ServicePartBase according to the set profile.
	 *
	 * @param message
	 * 		to validate
	 * @return true iff the message is valid
	 */
	boolean validate(ServicePartBase message);

}
