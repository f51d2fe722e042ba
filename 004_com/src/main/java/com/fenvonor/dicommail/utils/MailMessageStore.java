/*
 * Keeps an XML info file beside each mail file, named as the mail file plus ".xml", and rebuilds
 * message objects from the mail file together with that info file. Loading walks a directory tree
 * for files named Mail*.msg and Partial*.msg and parses each one with MailMessageParser. It then
 * overlays the info file: some values are used only where the parse left them unset, and others
 * always replace what the parse produced. Saving writes the message's fields, signatures, partial
 * parts and notification errors back into the same info file, reusing child elements that match by
 * key. A separate properties file in the mail directory keeps message ids with their timestamps.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.dicommail.processing.MessageErrors;
import com.fenvonor.dicomTk.util.reader.DicomTagReader;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
import com.fenvonor.tools.core.io.fileiterator.FileIteratorException;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * @brief 
 * This class is a xml store for mail messages. It loads/saves mail message data from/to xml files which are 
 * strored in the same directory as the mail message file. The xml file has the same filename as the mail message 
 * with the suffix ".xml".
 */
public class MailMessageStore extends DicomTagReader
{
	/**
	 * Appended to the full mail file name, so the info for "Mail1.msg" lives in "Mail1.msg.xml" in
	 * the same folder.
	 */
	private static final String				xmlSuffix							= ".xml";

	/**
	 * Required name of the root element; readMessageInfo rejects an info file whose root has any
	 * other name, ignoring case.
	 */
	private static final String				mailTag				= "MAIL";
	/**
	 * One child element per partial message; when saving, an existing child is matched on its
	 * messageid attribute.
	 */
	private static final String				mailPartTag			= "MAIL_PART";
	/**
	 * One child element per signature; when saving, an existing child is matched on its key
	 * attribute.
	 */
	private static final String				signatureTag		= "SIGNATURE";
	private static final String				messageIdTag		= "messageid";
	private static final String				accountIdTag		= "accountID";
	private static final String				mailServerIdTag		= "mailServerID";
	private static final String				restoreCountTag			= "restorecount";
	/**
	 * The same attribute name is written both on the root and on each MAIL_PART child.
	 */
	private static final String				dispositionsEndedTag	= "dispositsended";
	private static final String				handledTag				= "handled";
	private static final String				messageFileTag			= "messagefile";
	private static final String				subjectTag				= "subject";
	private static final String				addressDispositionTag	= "addressdisposition";
	private static final String				addressFromTag			= "addressfrom";
	private static final String				addressToTag			= "addressto";
	private static final String				addressReplyToTag		= "addressreplyto";
	private static final String				dateReceivedTag			= "dateReceived";
	private static final String				dateSendTag				= "dateSend";

	private static final String				formatTag				= "format";
	private static final String				keyTag					= "key";
	private static final String				descriptionTag			= "description";
	private static final String				directoryServerVersionTag	= "visusDirectoryServerVersion";
	
	private final Logger logger;

	/**
	 * A single permit is held while an info file is opened and read, or opened, updated and saved,
	 * so threads sharing this store take turns on info files.
	 */
	private final Semaphore					lock;

	/**
	 * Accepts a file name only if it starts with the prefix and ends with the suffix; a null
	 * prefix or suffix skips that check, and the directory argument is not used.
	 */
	private class MessageFileFilter implements FilenameFilter
	{
		private final String	suffix;

		private final String	prefix;

		public MessageFileFilter(final String prefix, final String suffix)
		{
			this.suffix = suffix;
			this.prefix = prefix;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(final File dir, final String name)
		{
			if (name == null)
			{
				return false;
			}
			if (prefix != null && !name.startsWith(prefix))
			{
				return false;
			}
			if (suffix != null && !name.endsWith(suffix))
			{
				return false;
			}
			return true;
		}
	};
	
	/**
	 * This class is a xml store for mail messages. It loads/saves mail message data from/to xml files which
	 * are located in the same directory as the mail message. The xml file has the same name as the mail message
	 * file with the additional suffix ".xml".
	 *
	 * @param logger
	 */
	public MailMessageStore(final Logger logger)
	{
		this.logger = logger;
		// One permit with fair ordering, so waiting threads get the lock in arrival order.
		this.lock = new Semaphore( 1, true);
	}

	
	/**
	 * Returns all message files in the given mail directory and its sub folders.
	 * Loads all mail message data from the corresponding info file (xml).
	 * @param mailPath
	 * @return List of loaded mail message data
	 * 
	 * @throws IOException
	 */
	public final List<DicomMailMessage> loadMessages(final File mailPath) throws IOException
	{
		final List<DicomMailMessage> messages = new ArrayList<DicomMailMessage>(0);
		messages.addAll( loadMailMessages(mailPath) );
		messages.addAll( loadPartialMessages(mailPath) );
		return messages;
	}
	
	private List<DicomMailMessage> loadMailMessages(final File mailPath) throws IOException, FileIteratorException
	{
		List<DicomMailMessage> messages = new ArrayList<DicomMailMessage>();

		final FilenameFilter mailFileFilter = new MessageFileFilter(  "Mail", 
																	 ".msg" );
		final FileIterator iterator = new FilteredFileIterator(mailPath, true, false, mailFileFilter, false);
		// .. loops over all files
		while (iterator.hasNext())
		{
			File mailFile = iterator.nextFile();
			// An empty mail file is deleted and skipped before parsing; any info file beside it is
			// not removed here.
			if (mailFile.length() == 0)  {  mailFile.delete();  continue;  }
			try
			{
				DicomMailMessage msg = readMessage(mailFile);
				// readMessage returns null when sender or recipients are still unknown after the
				// parse and the info file, and such a mail file is deleted.
				if (msg != null) {  messages.add(msg);  }
				else {  mailFile.delete();  }
			}
			catch (final Exception ex)
			{
				// Any other failure only logs, so the file stays on disk and is tried again on the
				// next load.
				logger.info("Invalid message file! " + mailFile, ex);
			}
		} // while
		return messages;
	}  //.. loadMailMessages
	
	
	/**
	 * Same scan for Partial*.msg files, except that empty files are not deleted up front; only a
	 * null entry from the iterator is skipped.
	 */
	private List<DicomMailMessage> loadPartialMessages(final File mailPath) throws IOException, FileIteratorException
	{
		List<DicomMailMessage> messages = new ArrayList<DicomMailMessage>();
		final FilenameFilter partialMessages = new MessageFileFilter(  "Partial", 
																	   ".msg"  );
		final FileIterator iterator2 = new FilteredFileIterator(mailPath, true, false, partialMessages, false);
		while (iterator2.hasNext()) 
		{
			File mailFile = iterator2.nextFile();
			if (mailFile == null)  continue;
			try
			{
				DicomMailMessage msg = readMessage(mailFile);
				if (msg != null) {  messages.add(msg);  }
				else {  mailFile.delete();  }
			}
			catch (final Exception ex)
			{
				logger.info("Invalid message file! " + mailFile, ex);
			}
		} //.. while
		return messages;
	}
	
	
	/**
	 * Saves the message data to the corresponding xml file.
	 * Creates a new xml file if it doesn't exist.
	 * @param msgData
	 * @throws ConfigurationException
	 * @throws IOException
	 */
	public void saveMessageInfo(final DicomMailMessage msgData) throws ConfigurationException, IOException
	{
		final File mailFile            = msgData.getMessageFile();
		final String infoFileName      = mailFile.getName() + xmlSuffix;
		final File   infoFile          = new File(mailFile.getParent(), infoFileName);

		// The empty file is created before the lock is taken, so openInfoFile always has a file to
		// open.
		if (infoFile.exists() == false)  infoFile.createNewFile();

		this.lock.acquireUninterruptibly();
		try
		{
			RootElement infoFileConfig = openInfoFile(infoFile);
			// A root without a name gets MAIL, the name readMessageInfo requires on the next load.
			if (infoFileConfig.getName() == null)  infoFileConfig.setName(mailTag);

			addLongAttribute( infoFileConfig, accountIdTag,                msgData.getAccountId() );
			addLongAttribute( infoFileConfig, mailServerIdTag,             msgData.getMailServerId() );
			addStringAttribute( infoFileConfig, directoryServerVersionTag,   msgData.getDirectoryServerVersion() );
			addStringAttribute( infoFileConfig, messageIdTag,                msgData.getMessageId() );
			addLongAttribute( infoFileConfig, dateReceivedTag,             msgData.getDateReceived() );
			// Only the file name is stored, not the path, since the info file sits in the same
			// folder as the mail file.
			addStringAttribute( infoFileConfig, messageFileTag,              msgData.getMessageFile().getName() ); 
			addBooleanAttribute( infoFileConfig, handledTag,                  msgData.isHandled() );
			addBooleanAttribute( infoFileConfig, dispositionsEndedTag,        msgData.isDispositionsEnded() );
			addIntAttribute( infoFileConfig, restoreCountTag,             msgData.getRestoreCount() ); 
			addArrayAttribute( infoFileConfig, addressFromTag,              msgData.getAddressFrom() );
			addArrayAttribute( infoFileConfig, addressToTag,                msgData.getAddressTo() );
			addArrayAttribute( infoFileConfig, addressReplyToTag,           msgData.getAddressReplyTo() );
			// The disposition address is stored in its toString form, which readMessageInfo parses
			// back with InternetAddress.
			if (msgData.getAddressDisposition() != null)  addStringAttribute( infoFileConfig, addressDispositionTag, msgData.getAddressDisposition().toString() );

			// Signatures are matched by key, so saving again updates an existing SIGNATURE child
			// instead of adding a second one.
			addSignatures( infoFileConfig, msgData.getSignatures() );
			addPartialMessages( infoFileConfig, msgData.getPartialMessages() );
			addNotification( infoFileConfig, msgData.getNotification() );

			// The save happens while the lock is still held, so no other thread reads a
			// half-updated file.
			saveInfoFile(infoFileConfig, infoFile);
		}
		finally {  this.lock.release();  }
	}
	
	
	/**
	 * For each certificate, finds the SIGNATURE child whose key equals the certificate id, or
	 * creates one under the root, then sets format, key and description. A null collection writes
	 * nothing, and SIGNATURE children whose key no longer appears in the collection are kept.
	 */
	private void addSignatures(final RootElement config, final Collection<CertificateData> signatures) throws ConfigurationException
	{
		if (signatures != null)
		{
			for (CertificateData certData : signatures)
			{
				ConfigurationElement signatureConfig = findChildWithAttribute(config, signatureTag, keyTag, certData.getId());
				if (signatureConfig == null)  signatureConfig = new ConfigurationElement(signatureTag, config);
				signatureConfig.addAttribute(formatTag, certData.getFormat());
				signatureConfig.addAttribute(keyTag, certData.getId());
				signatureConfig.addAttribute(descriptionTag, certData.getDescription());				
			}
		}
	}

	/**
	 * Same pattern keyed on the partial message id. The disposition address is written only when
	 * it is set, but the disposition-sent flag is always written.
	 */
	private void addPartialMessages(final RootElement config, final Set<MessagePartialData> partialMessages) throws ConfigurationException
	{
		if (partialMessages != null)
		{
			for (MessagePartialData partialMsg : partialMessages)
			{
				ConfigurationElement msgPartConfig = findChildWithAttribute(config, mailPartTag, messageIdTag, partialMsg.getMessageID());
				if (msgPartConfig == null)  msgPartConfig = new ConfigurationElement(mailPartTag, config); 

				addStringAttribute(msgPartConfig, messageIdTag,   partialMsg.getMessageID());
				addLongAttribute(   msgPartConfig, dateSendTag,    partialMsg.getSendDate());
				addStringAttribute(msgPartConfig, subjectTag,     partialMsg.getSubject());
				
				if (partialMsg.getAddressDispositionTo() != null)
				{
					addStringAttribute( msgPartConfig, addressDispositionTag, partialMsg.getAddressDispositionTo().toString() );
				}
				addBooleanAttribute( msgPartConfig, dispositionsEndedTag, partialMsg.isDispositionSended() );
			}
		}
	}
	
	
	
	/**
	 * Deletes the corresponding xml file.
	 * @param msg
	 */
	public void deleteMessageInfo(final DicomMailMessage msg)
	{
		final File mailFile       = msg.getMessageFile();
		final String infoFileName = mailFile.getName() + xmlSuffix;
		final File   infoFile     = new File( mailFile.getParent(), infoFileName );
		if (infoFile.exists())  infoFile.delete();
	}
	
	
	/**
	 * Parses the mail file and loads the message info data from the xml-file.
	 * @param mailFile
	 * 
	 * @return message data
	 * @throws ConfigurationException
	 * @throws MessagingException
	 * @throws IOException
	 */
	private DicomMailMessage readMessage(final File mailFile) throws ConfigurationException, MessagingException, IOException
	{
		final String infoFileName = mailFile.getName() + xmlSuffix;
		final File   infoFile     = new File( mailFile.getParent(), infoFileName );

		DicomMailMessage msg = MailMessageParser.parseMessage(null, mailFile);

		if (infoFile.exists()) 
		{
			// A zero-length file cannot hold a MAIL root, so it is treated as invalid without
			// being parsed.
			if (infoFile.length() > 0)
			{
				this.lock.acquireUninterruptibly();
				try {  readMessageInfo( msg, openInfoFile(infoFile) );  }
				catch (final Exception e) 
				{
					logger.warn("Delete invalid message info file!", e);
					infoFile.delete();
				}
				finally {  this.lock.release();  }
			}
			else 
			{
				logger.warn("Delete invalid message info file!");
				infoFile.delete();
			}
		}
		
		//.. those info are extracted from parsed mail 
		//.. if they are not defined within the mailInfo-file (*.xml).
		return (msg.getAddressFrom() != null && msg.getAddressTo() != null) ? msg : null;
	}
	
	
	/**
	 * Server version, account id, mail server id and addresses are taken from the file only when
	 * the parse left them unset (null or 0). Handled, restore count and the dispositions flag are
	 * always overwritten, with false or 0 when missing, and the notification is always replaced. A
	 * root not named MAIL throws ConfigurationException, which makes readMessage delete the file.
	 */
	private void readMessageInfo(final DicomMailMessage msgData, final ConfigurationElement configItem) throws ConfigurationException
	{
		//--> Reject unknown infoFiles
		if (mailTag.equalsIgnoreCase( configItem.getName() ) == false)  throw new ConfigurationException("Invalid message info file!");

		//--> Readout the necessary content
		if (msgData.getDirectoryServerVersion() == null)  msgData.setDirectoryServerVersion( configItem.getStringValue(directoryServerVersionTag, null) );
		
		// An id of 0 counts as unset, so a parsed non-zero id wins over the file.
		if (msgData.getAccountId() == 0)
		{
			msgData.setAccountId(   configItem.getLongValue(accountIdTag, 0L) ); 
		}
		if (msgData.getMailServerId() == 0)
		{
			msgData.setMailServerId(   configItem.getLongValue(mailServerIdTag, 0L) ); 
		}
		
		msgData.setDispositionsEnded(       configItem.getBooleanValue(dispositionsEndedTag, false) );
		msgData.setHandled(            configItem.getBooleanValue(handledTag, false) );
		msgData.setDispositionsEnded(      configItem.getBooleanValue(dispositionsEndedTag, false) );
		msgData.setRestoreCount( configItem.getIntValue(restoreCountTag, 0) );

		readSignatures( configItem, msgData );
		
		//--> Set addresses if not previously set
		if (msgData.getAddressFrom() == null)   msgData.setAddressFrom( readAddresses(configItem, addressFromTag) );
		if (msgData.getAddressTo() == null)    msgData.setAddressTo(   readAddresses(configItem, addressToTag) );
		if (msgData.getAddressReplyTo() == null)    msgData.setAddressReplyTo(   readAddresses(configItem, addressReplyToTag) );
		if (msgData.getAddressDisposition() == null)
		{
			String dispos = configItem.getStringValue(addressDispositionTag, null);
			if (dispos != null)
			{
				try
				{
					msgData.setAddressDisposition( new InternetAddress(dispos) );
				}
				catch (final AddressException e)
				{
					logger.warn("Illegal mail address found! Address = " + dispos  + '\n' + e.getMessage());
				}
			}
		}
		
		// The partial-message set is replaced only when at least one MAIL_PART child exists;
		// otherwise the value from the parse stays.
		ConfigurationElement[] configs = configItem.getAllChildrenWithName( mailPartTag );
		if (configs != null && configs.length > 0)
		{
			final Set<MessagePartialData> partialMessages = new HashSet<MessagePartialData>();
			
			for (int i = 0; i < configs.length; i++)
			{
				MessagePartialData msgPartData  = new MessagePartialData();
				msgPartData.setMessageID( configs[i].getStringValue(messageIdTag, null) );
				msgPartData.setSendDate(              readDate(configs[i], dateSendTag) );
				msgPartData.setSubject(    configs[i].getStringValue(subjectTag, null) );
				
				// An unparsable disposition address is logged and left unset; the part is still
				// added.
				String dispositionTo = configs[i].getStringValue(addressDispositionTag, null);
				if (dispositionTo != null)
				{
					try
					{
						msgPartData.setAddressDispositionTo( new InternetAddress(dispositionTo) );
					}
					catch (final AddressException e)
					{
						logger.warn("Illegal mail address found! Address = " + dispositionTo  + '\n' + e.getMessage());
					}
				}
				
				msgPartData.setDispositionSended( configs[i].getBooleanValue(dispositionsEndedTag, false) );
				
				partialMessages.add(msgPartData);
			}
			
			msgData.setPartialMessages(partialMessages);
		}
		
		// Set even when null, so a file without a Notification child clears any errors the parse
		// produced.
		msgData.setNotification( readNotification(configItem) );
	}
	
		
	/**
	 * Writes a single Notification child, reusing one that already exists. With failures it sets
	 * multipart=true and writes one Part child per failed content id, matched on contentID and
	 * holding that id's exception. Without failures it writes multipart=false and puts the fatal
	 * error directly on Notification. Null errors write nothing.
	 */
	private void addNotification(final RootElement config, final MessageErrors errors) throws ConfigurationException
	{
		if (errors != null)
		{
			ConfigurationElement notiConfig = config.getChild("Notification");
			if (notiConfig == null)  notiConfig = new ConfigurationElement("Notification", config); 
			
			//--> Add the notification informations
			addNotificationAttributes(errors, notiConfig);
			
			addBooleanAttribute(notiConfig, "multipart", errors.hasFailures());
			
			if (errors.hasFailures() == true)
			{
				for (String id : errors.getFailedIds())
				{
					DispositionMessageException ex = errors.getError(id);
					ConfigurationElement failedIdConfig = findChildWithAttribute(notiConfig, "Part", "contentID", id);
					if (failedIdConfig == null)  failedIdConfig = new ConfigurationElement("Part", notiConfig);

					//--> Add the id to the failed id list and the exception info if available
					addStringAttribute(failedIdConfig, "contentID", id);
					addExceptionInfo(failedIdConfig, ex);
				}
			}
			else 
			{
				//--> Add an single exception information
				addExceptionInfo(notiConfig, errors.getFatalError());
			}
		}
	}
	
	/**
	 * Reverses addNotification. With multipart=true, each Part rebuilds one entry: a Part without
	 * contentID is skipped, and one without complete exception info becomes a failed id with no
	 * error. Otherwise only the fatal error is restored. Returns null when there is no
	 * Notification child.
	 */
	private MessageErrors readNotification(final ConfigurationElement config) throws ConfigurationException
	{
		MessageErrors errors = null;
		
		if (config != null)
		{
			ConfigurationElement notiConfig = config.getChild("Notification");
			if (notiConfig != null)
			{
				if (notiConfig.getBooleanValue("multipart", false))
				{
					//--> Readout every failed id if already existing 
					ConfigurationElement[] failedIdConfigs = notiConfig.getAllChildrenWithName("Part");
					errors = new MessageErrors(failedIdConfigs.length);
					//--> Readout the notification informations
					readNotificationAttributes(errors, notiConfig);
					
					for (ConfigurationElement failedIdConfig : failedIdConfigs)
					{
						String id = failedIdConfig.getStringValue("contentID", null);
						DispositionMessageException ex = readExceptionInfo(failedIdConfig);
						if (id == null)  continue;
						if (ex == null)  errors.addFailedId(id);
						else             errors.addError(id, ex);
					}
				}
				else 
				{
					DispositionMessageException ex = readExceptionInfo(notiConfig);
					errors = new MessageErrors();
					readNotificationAttributes(errors, notiConfig);
					if (ex != null)  errors.setFatalError(ex);
				}
			}
		}
		
		return errors;
	}
	
	
	
	
	/**
	 * Stores the subject under type3NotificationTo and the account under type3NotificationKeyID,
	 * each only when StringTool.isDefined accepts it; readNotificationAttributes reads the same
	 * names back.
	 */
	private void addNotificationAttributes(final MessageErrors errors, final ConfigurationElement config)
	{
		if (StringTool.isDefined(errors.getSubject()))
			config.addAttribute( "type3NotificationTo", errors.getSubject() );
		
		if (StringTool.isDefined(errors.getAccount()))
			config.addAttribute( "type3NotificationKeyID", errors.getAccount() );
	}
	
	private void readNotificationAttributes(final MessageErrors errors, final ConfigurationElement config) throws ConfigurationException
	{
		errors.setSubject( config.getStringValue("type3NotificationTo", null) );
		errors.setAccount( config.getStringValue("type3NotificationKeyID", null) );
	}
	
	/**
	 * Stores the status, the exception message as exceptionCode, and the comment; a null message
	 * or comment is skipped by addStringAttribute. A null exception writes nothing.
	 */
	private void addExceptionInfo(final ConfigurationElement config, final DispositionMessageException ex)
	{
		if (ex != null)
		{
			addIntAttribute(config,    "exceptionStatus",     ex.getStatus());
			addStringAttribute(config, "exceptionCode",        ex.getMessage());
			addStringAttribute(config, "comment",         ex.getComment());
		}
	}
	
	/**
	 * An exception is rebuilt only when both status and code are present, with -1 marking a
	 * missing status. For example, exceptionStatus="-1" with exceptionCode="x" reads back as null,
	 * so a stored status of -1 is lost.
	 */
	private DispositionMessageException readExceptionInfo(final ConfigurationElement config) throws ConfigurationException
	{
		DispositionMessageException ex = null;
		
		int status      = config.getIntValue("exceptionStatus", -1);
		String id       = config.getStringValue("exceptionCode", null);
		String comment  = config.getStringValue("comment", null);
		
		if (status != -1 && id != null)
		{
			ex = new DispositionMessageException(status, id, comment, null);
		}
		
		return ex;
	}

	
	/**
	 * Each SIGNATURE child becomes an OwnedCertificateData carrying its format, key and
	 * description. The resulting list replaces the message's signatures whenever
	 * getAllChildrenWithName returns an array, even an empty one.
	 */
	private void readSignatures(final ConfigurationElement config, final DicomMailMessage msgData) throws ConfigurationException
	{
		ConfigurationElement[] subTags = config.getAllChildrenWithName(signatureTag);
		if (subTags != null)
		{
			List<CertificateData> signatures = new ArrayList<CertificateData>(subTags.length);
			for (ConfigurationElement configItem : subTags)
			{
				final int format = configItem.getIntValue(formatTag);
				
				CertificateData certData = new OwnedCertificateData(this, format);
				certData.setId(configItem.getStringValue(keyTag));
				certData.setDescription(configItem.getStringValue(descriptionTag));

				signatures.add( certData );
			}
			
			msgData.setSignatures(signatures);
		}
	}

	/**
	 * Reads that addresses of the given tag.
	 * @param config where the addresses are stored
	 * @param tag identifies the addresses
	 * @return array of found addresses, 
	 * returns <code>null</code> if no address was found
	 * @throws ConfigurationException 
	 */
	private final InternetAddress[] readAddresses(final ConfigurationElement config, final String tag) throws ConfigurationException
	{
		if (config.checkForAttribute(tag))
		{
			final List<InternetAddress> addressList = new ArrayList<InternetAddress>(config.getValueCount(tag));
			String[] addresses = config.getAttributeAsStringArray(tag);
			for (int i = 0; i < addresses.length; i++)
			{
				String address = addresses[i];
				try
				{
					addressList.add(new InternetAddress(address));
				}
				catch (final AddressException e)
				{
					logger.warn("Illegal mail address found! Address = " + address  + '\n' + e.getMessage());
				}
			}

			if (! addressList.isEmpty())  
				return addressList.toArray( new InternetAddress[addressList.size()] );
		}
		
		return null;
	}

	/**
	 * A null root is ignored; otherwise the whole element tree is written to infoFile.
	 */
	private void saveInfoFile(final RootElement infoFileConfig, final File infoFile) throws IOException
	{
		if (infoFileConfig               == null)  return;

		infoFileConfig.saveConfigurationFile(infoFile);

		if (logger.debugIsEnabled())  logger.debug("Closed mail info file. Path = " + infoFile);
	}

	
	private void addStringAttribute(final ConfigurationElement config, 
									final String tag, final String value)
	{
		if (value != null)  config.addAttribute(tag, value);
	}
	
	
	private void addBooleanAttribute(final ConfigurationElement config, final String tag, final boolean status)
	{
		if (status)  config.addAttribute(tag, "true");
		else         config.addAttribute(tag, "false");
	}
	
	private void addIntAttribute(final ConfigurationElement config, final String tag, final int value)
	{
		config.addAttribute( tag, Integer.toString(value) );
	}
	
	private void addLongAttribute(final ConfigurationElement config, final String tag, final long value)
	{
		config.addAttribute(tag, Long.toString(value));
	}
	
	/**
	 * The first element sets the attribute through addStringAttribute, and each later element is
	 * passed to appendAttributeValue under the same tag. Values are stored via toString, so
	 * InternetAddress arrays come back through readAddresses. A null or empty array writes
	 * nothing.
	 */
	private void addArrayAttribute(final ConfigurationElement config, final String tag, final Object[] toAdd)
	{
		if (toAdd != null)
		{
			for (int i = 0; i < toAdd.length; i++)
			{
				if (i == 0)  addStringAttribute(config, tag, toAdd[i].toString() );
				else         appendAttributeValue(config, tag, toAdd[i].toString() );
			}
		}
	}

	/**
	 * Looks for the first ConfigurationElement in the given root as direct child
	 * tag that need to have an attribute "attributeTag" whose value matches the given
	 * "attributeValue".
	 * @param rootFct
	 * @param childTag
	 * @param attributeTag
	 * @param attributeValue
	 * @return the ConfigurationElement found, <code>null</code> if there is no such an element
	 * 
	 * @throws ConfigurationException
	 */
	private ConfigurationElement findChildWithAttribute(final ConfigurationElement rootFct, 
														final String childTag,          final String attributeTag,
														final String attributeValue) throws ConfigurationException
	{
		ConfigurationElement[] subElements = rootFct.getAllChildrenWithName(childTag);
		for (int i = 0; i < subElements.length; i++)
		{
			String value = subElements[i].getStringValue(attributeTag, null);
			if (value != null && value.equals(attributeValue))  return subElements[i];
		}
		
		return null;
	}
	


	/**
	 * Creates a string pair for every message-id with the corresp. time stamp.
	 * @param mailPath
	 * @param ids
	 * @throws IOException
	 */
	public void saveMessageIds(final File mailPath, final Map<String, Date> ids) throws IOException
	{
		final String propertyName = "_messagesIDs.properties";
		final File file = new File(mailPath, propertyName);
		
		BufferedWriter idWriter  = null;
		
		try
		{
			mailPath.mkdirs();
			file.createNewFile();
			idWriter = new BufferedWriter(new OutputStreamWriter(
													   new FileOutputStream(file), "8859_1"));
				
			for (Map.Entry<String, Date> entry : ids.entrySet())
			{
				idWriter.write( entry.getKey() +  '=' + entry.getValue().getTime() );
				idWriter.newLine();
			}
		}
		finally
		{
			if (idWriter != null)   idWriter.close();
		}		
	}

	/**
	 * Reads the file written by saveMessageIds and returns an empty map when it is missing. A line
	 * that does not split on '=' into exactly two pieces is skipped, so an id containing '=' is
	 * lost, and a non-numeric time skips its line. A repeated id keeps the last value read.
	 */
	public final Map<String, Date> loadMessageIds(final File mailPath) throws IOException
	{
		final Map<String, Date> ids = new HashMap<String, Date>(0);
		
		final String propertyName = "_messagesIDs.properties";
		final File file = new File(mailPath, propertyName);
		
		if (file.exists())
		{
			BufferedReader idReader = null;
			String line = null;
			try
			{
				idReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "8859_1"));
				while ( (line = idReader.readLine()) != null )
				{
					// Trimming first means a line with surrounding spaces, such as " abc = 1000 ",
					// still yields id "abc" and time 1000.
					String[] entry = line.trim().split("=");
					if (entry != null && entry.length == 2)
					{
						String messageId = entry[0].trim();
						Date time = null;
						try {  time = new Date( Long.valueOf( entry[1].trim() ).longValue() );  }
						catch (final NumberFormatException ignore) {  continue;  }
						ids.put(messageId, time);
					}
				}
			}
			finally
			{
				if (idReader != null)   idReader.close();
			}		
		}
		
		
		return ids;
	}
	
	//---< Global Exception converter >------------------------------------------------------------------

    private static final RootElement openInfoFile(final File infoFile) throws FileNotFoundException, ConfigurationException
    {
      return new RootElement( infoFile );
    }

	private static Exception wrapException(final Exception ex)
	{
		return ex;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T
	{
		throw (T)ex;
	}




}//.. MailMessageStore
