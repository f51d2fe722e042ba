package com.fenvonor.dicommail.utils;

import com.fenvonor.dicomTk.util.config.ConfigHelper;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.data.MessagePartialData;
import com.fenvonor.dicommail.processing.RecipientStatus;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;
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

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Keeps a sidecar XML file per message file holding state not found in the .msg itself. It also
 * keeps a plain list of already-read message IDs per directory.
 */
public class MailMessageStore extends ConfigHelper {

	private static final String XML_EXTENSION = ".xml";

	private static final String MAIL_ELEMENT = "MAIL";

	private static final String MAIL_PART_ELEMENT = "MAIL_PART";

	private static final String SIGNATURE_ELEMENT = "SIGNATURE";

	private static final String MESSAGE_ID_ATTRIBUTE = "messageid";

	private static final String ACCOUNT_ID_ATTRIBUTE = "accountID";

	private static final String MAIL_SERVER_ID_ATTRIBUTE = "mailServerID";

	private static final String RESTORE_COUNT_ATTRIBUTE = "restorecount";

	private static final String DISPOSITION_SENDED_ATTRIBUTE = "dispositsended";

	private static final String HANDLED_ATTRIBUTE = "handled";

	private static final String MESSAGE_FILE_ATTRIBUTE = "messagefile";

	private static final String SUBJECT_ATTRIBUTE = "subject";

	private static final String ADDRESS_DISPOSITION_ATTRIBUTE = "addressdisposition";

	private static final String ADDRESS_FROM_ATTRIBUTE = "addressfrom";

	private static final String ADDRESS_TO_ATTRIBUTE = "addressto";

	private static final String ADDRESS_REPLY_TO_ATTRIBUTE = "addressreplyto";

	private static final String DATE_RECEIVED_ATTRIBUTE = "dateReceived";

	private static final String DATE_SEND_ATTRIBUTE = "dateSend";

	private static final String FORMAT_ATTRIBUTE = "format";

	private static final String KEY_ATTRIBUTE = "key";

	private static final String DESCRIPTION_ATTRIBUTE = "description";

	/* 
	 * store the MailServer Version
	 */
	private static final String DIRECTORY_SERVER_VERSION_ATTRIBUTE = "visusDirectoryServerVersion";

	private final Logger logger;

	/**
	 * Fair and with one permit, so waiting threads get the lock in arrival order.
	 */
	private final Semaphore writeLock; 

	/*******************************************************************************************************************************************
	 * Filter die nur Files beachtet, die übergebene Suffix bzw den Prefix enthalten
	 ******************************************************************************************************************************************/
	private class MessageFileFilter implements FilenameFilter {

		private final String suffix;
		private final String prefix;

		public MessageFileFilter(String prefix, String suffix) {
			this.suffix = suffix;
			this.prefix = prefix;
		}

		@Override
		public boolean accept(File dir, String name) {
			// A null prefix or suffix disables that check, so both null accepts every name.
			if(name == null) return false;
			//  Prefix und Suffix in untersch. Methoden prüfen, dass Nullpointer vermieden werden
			if(prefix != null && !name.startsWith(prefix)) return false;
			if(suffix != null && !name.endsWith(suffix)) return false;
			return true;
		}
	}

	/*******************************************************************************************************************************************
	 * Konstruktor
	 * 
	 * @param logger Zu verwendener Logger
	 ******************************************************************************************************************************************/
	public MailMessageStore(Logger logger) {
		this.logger = logger;
		this.writeLock = new Semaphore(1, true);
	}

	/*******************************************************************************************************************************************
	 * Ermittelt alle im übergebene Verzeichnis (inkl. Unterverzeichnisse) liegenden MailMessage Informationen
	 * 
	 * @param dirToScan Das Verzeichnis
	 * @return Liste der gefundenen MailMessageInfos
	 ******************************************************************************************************************************************/
	public final List<MailMessageData> findMessages(final File dirToScan) {
		// Mail messages come first and partial messages follow, each in iterator order.
		final List<MailMessageData> result = new ArrayList<MailMessageData>(0);
		result.addAll(findMailMessages(dirToScan));
		result.addAll(findPartialMessages(dirToScan));
		return result;
	}

	/*******************************************************************************************************************************************
	 * Ermittelt alle im übergebene Verzeichnis (inkl. Unterverzeichnisse) liegenden MailMessage Informationen für Mails
	 * 
	 * @param dirToScan Das Verzeichnis
	 * @return Liste der gefundenen MailMessageInfos
	 ******************************************************************************************************************************************/
	private List<MailMessageData> findMailMessages(final File dirToScan) {
		final List<MailMessageData> result = new ArrayList<MailMessageData>();
		//	suche alle Files die mit "Mail" anfangen und mit ".msg" enden
		final MessageFileFilter filter = new MessageFileFilter("Mail", ".msg");
		final FileIterator fileIterator = new FilteredFileIterator(dirToScan, true, false, filter, false);
		while (fileIterator.hasNext()) {
			final File currentFile = fileIterator.nextFile();
			logger.info("processing local message file {}", currentFile);
			// The logged value is exists() called after the delete, so "success: false" means the
			// file is gone and "true" means the delete failed. Zero-length files are dropped here
			// before loadMessage runs; the partial scan below has no such step.
			if(currentFile.length() == 0) {
				//	Leere Datei entfernen
				currentFile.delete();
				logger.debug("deleted local empty file {}, success: {}", currentFile, currentFile.exists());
				continue;
			}
			try {
				// loadMessage returns null when no usable info file exists or the To or Cc
				// addresses are missing. Such a .msg is deleted. An exception leaves the file in
				// place, so it is tried again on the next scan.
				final MailMessageData mailMessage = loadMessage(currentFile);
				if (mailMessage != null) {
					logger.debug("found mail message with ID: {}", mailMessage.getMessageId());
					result.add(mailMessage);
				}
				else {
					//	Da gemeinsam Dateien genutzt werden kennen wir den Dateityp nicht, aber es ist
					// keine gültige Mail Datei -> kann gelöscht werden
					currentFile.delete();
					logger.info("deleted local message file {}, success: {}", currentFile, currentFile.exists());
				}
			} catch (Exception e) {
				logger.info("Invalid message file! " + currentFile, e);
			}
		}
		return result;
	}

	/*******************************************************************************************************************************************
	 * Ermittelt alle im übergebene Verzeichnis (inkl. Unterverzeichnisse) liegenden MailMessage Informationen für partial Messages
	 * 
	 * @param dirToScan Das Verzeichnis
	 * @return Liste der gefundenen MailMessageInfos
	 ******************************************************************************************************************************************/
	private List<MailMessageData> findPartialMessages(File dirToScan) {
		final List<MailMessageData> result = new ArrayList<MailMessageData>();
		//	suche alle Files die mit "Partial" anfangen und mit ".msg" enden
		final MessageFileFilter filter = new MessageFileFilter("Partial", ".msg");
		final FileIterator fileIterator = new FilteredFileIterator(dirToScan, true, false, filter, false);
		while (fileIterator.hasNext()) {
			final File currentFile = fileIterator.nextFile();
			logger.info("processing local patrial file {}", currentFile);
			if(currentFile == null) {
				//technisch unnötig, aber Eclipse meckert...
				continue;
			}
			try {
				// Empty partial files are not removed up front; they go through loadMessage like
				// any other file.
				final MailMessageData mailMessage = loadMessage(currentFile);
				if (mailMessage != null) {
					logger.debug("found patrial mail message with ID: {}", mailMessage.getMessageId());
					result.add(mailMessage);
				}
				else {
					//	Da gemeinsam Dateien genutzt werden kennen wir den Dateityp nicht, aber es ist
					// keine gültige Mail Datei -> kann gelöscht werden
					currentFile.delete();
					logger.info("deleted local patrial file {}, success: {}", currentFile, currentFile.exists());
				}
			} catch (Exception e) {
				logger.info("Invalid message file! " + currentFile, e);
			}
		}
		return result;
	}

	/*******************************************************************************************************************************************
	 * Speichert die Informationen der übergebenen MailMessage als XML
	 * 
	 * Die Datei wird wie die jeweilige Mail in dem gleichen Verzeichnis angelegt, nur erhält sie die .xml Extension.
	 * Als Name wird der Name der jeweiligen .msg Datei, der eine zusätzliche .xml Extension enhält, verwendet.
	 * 
	 * @param mailMessage Die jeweilige Message
	 * @throws IOException 
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	public void saveMessageInfo(MailMessageData mailMessage) throws ConfigurationException, IOException {
		// The info file sits beside the message file with ".xml" appended, for example Mail1.msg
		// -> Mail1.msg.xml. deleteMessageInfo and loadMessage derive the same name.
		final File messageFile = mailMessage.getAttachmentFile();
		final String infoName = messageFile.getName() + XML_EXTENSION;
		File infoFile = new File(messageFile.getParent(), infoName);
		try {
			// The file is created before the lock is taken so that RootElement always has a file
			// to open. Existing content is loaded, which makes each save a merge: attributes whose
			// new value is null keep their old value.
			if(!infoFile.exists()) {
				infoFile.createNewFile();
			}
		}
		catch (IOException ex) {
			throw ex;
		}
		// The single-permit semaphore serializes the read-modify-write of info files within this
		// instance. loadMessage takes the same lock while reading, so it never sees a half-written
		// update from saveMessageInfo.
		this.writeLock.acquireUninterruptibly();
		try {
			final RootElement element = createRootElement(infoFile);
			if(element.getName() == null) {
				element.setName(MAIL_ELEMENT);
			}
			//	allgemeine Informationen speichern
			addLongAttribute(element, ACCOUNT_ID_ATTRIBUTE, mailMessage.getEndMillis());
			addLongAttribute(element, MAIL_SERVER_ID_ATTRIBUTE, mailMessage.getStartMillis());
			// set Mail Server Version to element
			addStringAttribute(element, DIRECTORY_SERVER_VERSION_ATTRIBUTE, mailMessage.getNote());
			addStringAttribute(element, MESSAGE_ID_ATTRIBUTE, mailMessage.getMessageId());
			setDate(element, DATE_RECEIVED_ATTRIBUTE, mailMessage.getReceiveDate());
			addStringAttribute(element, MESSAGE_FILE_ATTRIBUTE, mailMessage.getAttachmentFile().getName());
			// "handled" maps to submitted, "dispositsended" to acknowledged and "restorecount" to
			// transferCount. These are restored in applyMessageInfo.
			addBooleanAttribute(element, HANDLED_ATTRIBUTE, mailMessage.isSubmitted());
			addBooleanAttribute(element, DISPOSITION_SENDED_ATTRIBUTE, mailMessage.isAcknowledged());
			addIntAttribute(element, RESTORE_COUNT_ATTRIBUTE, mailMessage.getTransferCount());
			// The same pairing applies to addresses. "addressfrom" holds getToAddresses and
			// "addressto" holds getCcAddresses. applyMessageInfo restores them into the same
			// fields, so both sides must change together.
			addAttributeValues(element, ADDRESS_FROM_ATTRIBUTE, mailMessage.getToAddresses());
			addAttributeValues(element, ADDRESS_TO_ATTRIBUTE, mailMessage.getCcAddresses());
			addAttributeValues(element, ADDRESS_REPLY_TO_ATTRIBUTE, mailMessage.getReplyAddresses());
			// Only written when present. It is read back by parsing the toString form with
			// InternetAddress, and a parse failure is logged and ignored.
			if(mailMessage.getPrimaryAddress() != null) {
				addStringAttribute(element, ADDRESS_DISPOSITION_ATTRIBUTE, mailMessage.getPrimaryAddress().toString());
			}
			//	Signatur Informationen speichern
			addSignatures(element, mailMessage.getCertificates());		
			//	Informationen der Partials speichern
			addPartialMessages(element, mailMessage.getPartials());
			//	Informationen für Type3Notification speichern
			addNotification(element, mailMessage.getTransferConfig());
			//	Datei speichern
			writeConfigFile(element, infoFile);
		}
		finally {
			this.writeLock.release();
		}
	}

	/*******************************************************************************************************************************************
	 * Fügt die Signatur Informationen dem Element hinzu
	 * 
	 * @param root Das zu änderende ConfigurationElement
	 * @param signatures Liste der jeweiligen CertificateDatas
	 ******************************************************************************************************************************************/
	private void addSignatures(final RootElement root, final Collection<CertificateData> signatures) throws ConfigurationException {
		if (signatures != null) {
			for (CertificateData certData : signatures) {
				// Signatures are matched by key, so saving again updates an existing SIGNATURE child
				// instead of adding a second one.
				ConfigurationElement signature = findChildByAttribute(root, SIGNATURE_ELEMENT, KEY_ATTRIBUTE, certData.getId());
				if(signature == null) {
					signature = new ConfigurationElement(SIGNATURE_ELEMENT, root);
				}
				signature.addAttribute(FORMAT_ATTRIBUTE, certData.getFormat());
				signature.addAttribute(KEY_ATTRIBUTE, certData.getId());
				signature.addAttribute(DESCRIPTION_ATTRIBUTE, certData.getDescription());
			}
		}
	}

	/*******************************************************************************************************************************************
	 * Fügt die Informationen über die Partial Messages dem Element hinzu
	 * 
	 * @param root Das zu änderende ConfigurationElement
	 * @param partials Menge der jeweiligen MessagePartialDatas
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private void addPartialMessages(RootElement root, Set<MessagePartialData> partials) throws ConfigurationException {
		if (partials != null) {
			for (MessagePartialData partialData : partials) {
				// Partials are matched by message ID against existing MAIL_PART children, so
				// saving again updates them in place instead of appending. A partial whose ID is
				// null never matches, so every save adds another MAIL_PART for it.
				final ConfigurationElement partElement = findChildByAttribute(root, MAIL_PART_ELEMENT, MESSAGE_ID_ATTRIBUTE, partialData.getMessageID());
				if(partElement != null) {
					//	existierende Nachricht updaten
					addStringAttribute(partElement, MESSAGE_ID_ATTRIBUTE, partialData.getMessageID());
					setDate(partElement, DATE_SEND_ATTRIBUTE, partialData.getSendDate());
					addStringAttribute(partElement, SUBJECT_ATTRIBUTE, partialData.getSubject());
					// The attribute is only set when an address is present, so an existing element
					// keeps an earlier address once it becomes null.
					if(partialData.getAddressDispositionTo() != null) {
						addStringAttribute(partElement, ADDRESS_DISPOSITION_ATTRIBUTE, partialData.getAddressDispositionTo().toString());
					}
					addBooleanAttribute(partElement, DISPOSITION_SENDED_ATTRIBUTE, partialData.isDispositionSended());
				}
				else {
					final ConfigurationElement partial = new ConfigurationElement(MAIL_PART_ELEMENT, root);
					addStringAttribute(partial, MESSAGE_ID_ATTRIBUTE, partialData.getMessageID());
					setDate(partial, DATE_SEND_ATTRIBUTE, partialData.getSendDate());
					addStringAttribute(partial, SUBJECT_ATTRIBUTE, partialData.getSubject());
					if(partialData.getAddressDispositionTo() != null) {
						addStringAttribute(partial, ADDRESS_DISPOSITION_ATTRIBUTE, partialData.getAddressDispositionTo().toString());
					}
					addBooleanAttribute(partial, DISPOSITION_SENDED_ATTRIBUTE, partialData.isDispositionSended());
				}
			}
		}
	}

	/*******************************************************************************************************************************************
	 * Löscht die Informationen für die übergebene MailMessage
	 * 
	 * Es werden alle Informationen gelöscht
	 * 
	 * @param mailMessage Die MailMessage, dessen Informationen gelöscht werden sollen
	 ******************************************************************************************************************************************/
	public void deleteMessageInfo(final MailMessageData mailMessage) {
		// The return value of delete is not checked. A missing info file is a no-op.
		final File mailFile = mailMessage.getAttachmentFile();
		final String infoName = mailFile.getName() + XML_EXTENSION;
		final File infoFile = new File(mailFile.getParent(), infoName);
		try {
			if(infoFile.exists()) {
				infoFile.delete();
			}
		} catch (NumberFormatException e) {
			throw e;
		}
	}

	/*******************************************************************************************************************************************
	 * Versucht aus der übergebenen Datei eine MailMessage zu erzeugen
	 * 
	 * @param currentFile Die Datei aus der die MailMessage geparst werden soll
	 * @return Die jeweilige MailMessage oder <code>null</code>
	 * @throws IOException 
	 * @throws MessagingException 
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private MailMessageData loadMessage(File currentFile) throws ConfigurationException, MessagingException, IOException {
		final String infoName = currentFile.getName() + XML_EXTENSION;
		final File infoFile = new File(currentFile.getParent(), infoName);
		try {
			logger.debug("processing local mail info file {}", infoFile.getAbsolutePath());
			MailMessageData result = null;
			// The .msg file is parsed only when a non-empty info file exists. Otherwise result
			// stays null, the caller deletes the .msg, and an empty info file is removed here as
			// well.
			if (infoFile.exists() && infoFile.length() > 0) {
				//	neuen Diese zu verarbeiten
				result = MailMessageParser.parseMessage(null, currentFile); 
				//	anhand der Informationen aus der XML Datei ergänzen
				this.writeLock.acquireUninterruptibly();
				try {
					this.applyMessageInfo(result, createRootElement(infoFile));
				} catch (Exception e) {
					infoFile.delete(); // info datei kann ev. neu erzeugt werden, mail-File, wird gleich gelöscht
					logger.warn("deleted invalid mail info file {}, success: {}", e, infoFile, infoFile.exists());
				}
				finally {
					this.writeLock.release();
				}
			}
			else {
				if(infoFile.exists()) {
					infoFile.delete();
					logger.warn("deleted invalid mail info file {}, success: {}", infoFile, infoFile.exists());
				}
			}
			//	Message übergeben, wenn diese auch verarbeitet werden kann
			if(result != null && result.getToAddresses() != null && result.getCcAddresses() != null) {
				return result;
			}
			return null;
		} catch (Exception e) {
			throw e;
		}
	}

	/*******************************************************************************************************************************************
	 * Ergänzt die Informationen der übergebenen MailMessage anhand der Informationen aus dem ConfigurationElement
	 * 
	 * @param message Die dieser MailMessage Information
	 * @param config Mit den Informationen dieses ConfigurationElements
	 * @throws ConfigurationException Wenn die Informationen nicht eingelesen werden konnten
	 ******************************************************************************************************************************************/
	private void applyMessageInfo(MailMessageData message, final ConfigurationElement config) throws ConfigurationException {
		// The root must be named MAIL, compared ignoring case. Anything else throws, and
		// loadMessage then deletes the info file.
		if(!MAIL_ELEMENT.equalsIgnoreCase(config.getName())) {
			throw new ConfigurationException("Invalid message info file!");
		}
		//	Daten der Nachricht ergänzen
		if(message.getNote() == null) {
			// use Mail Server Version
			message.setNote(config.getStringValue(DIRECTORY_SERVER_VERSION_ATTRIBUTE, null));
		}
		if(message.getEndMillis()	== 0) {
			message.setEndMillis(config.getLongValue(ACCOUNT_ID_ATTRIBUTE, 0));
		}if(message.getStartMillis()	== 0) {
			message.setStartMillis(config.getLongValue(MAIL_SERVER_ID_ATTRIBUTE, 0));
		}
		message.setAcknowledged(config.getBooleanValue(DISPOSITION_SENDED_ATTRIBUTE, false));
		message.setSubmitted(config.getBooleanValue(HANDLED_ATTRIBUTE, false));
		message.setAcknowledged(config.getBooleanValue(DISPOSITION_SENDED_ATTRIBUTE, false));
		message.setTransferCount(config.getIntValue(RESTORE_COUNT_ATTRIBUTE, 0));
		//	Signatur Informationen auslesen
		this.readSignatures(config, message);
		//	Adressen ergänzen
		if(message.getToAddresses() == null) {
			message.setToAddresses(this.readAddresses(config, ADDRESS_FROM_ATTRIBUTE));
		}
		if(message.getCcAddresses() == null) {
			message.setCcAddresses(this.readAddresses(config, ADDRESS_TO_ATTRIBUTE));
		}
		if(message.getReplyAddresses() == null) {
			message.setReplyAddresses((Address[])this.readAddresses(config, ADDRESS_REPLY_TO_ATTRIBUTE));
		}
		if(message.getPrimaryAddress() == null) {
			final String addressString = config.getStringValue(ADDRESS_DISPOSITION_ATTRIBUTE, null);
			try {
				if(addressString != null) {
					final InternetAddress rcpt = new InternetAddress(addressString);
					message.setPrimaryAddress(rcpt);
				}
			} catch (AddressException e) {
				logger.warn("Illegal mail address found! Address = " + addressString + "\n" + e.getMessage());
			}
		}
		//	Informationen der partial Messages ergänzen
		final ConfigurationElement[] partials = config.getAllChildrenWithName(MAIL_PART_ELEMENT);
		if(partials != null && partials.length > 0) {
			final Set<MessagePartialData> partialSet = new HashSet<MessagePartialData>();
			for (int i = 0; i < partials.length; i++) {
				final MessagePartialData data = new MessagePartialData();
				data.setMessageID(partials[i].getStringValue(MESSAGE_ID_ATTRIBUTE, null));
				data.setSendDate(getDate(partials[i], DATE_SEND_ATTRIBUTE));
				data.setSubject(partials[i].getStringValue(SUBJECT_ATTRIBUTE, null));
				final String addrDis = partials[i].getStringValue(ADDRESS_DISPOSITION_ATTRIBUTE, null);
				try {
					if(addrDis != null) {
						final InternetAddress rcpt = new InternetAddress(addrDis);
						data.setAddressDispositionTo(rcpt);
					}
				} catch (AddressException e) {
					//	Invalid E-Mail adresses können wir einfach ignorieren
					logger.warn("Illegal mail address found! Address = " + addrDis + "\n" + e.getMessage());
				}
				data.setDispositionSended(partials[i].getBooleanValue(DISPOSITION_SENDED_ATTRIBUTE, false));
				partialSet.add(data);
			}
			message.setPartials(partialSet);
		}
		//	Informationen für Type 3 Notifications auslesen
		message.setTransferConfig(readNotification(config));
	}

	/*******************************************************************************************************************************************
	 * Fügt dem Element <code>config</code> die Informationen des Type 3 Notification <code>transferConfig</code> hinzu
	 * 
	 * Es werden nur die Attribute Fehler Informationen gesetzt
	 * 
	 * @param config In dieses Element sollen die Informationen gespeichert werden
	 * @param transferConfig Diese Informationen sollen gespeichert werden
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private void addNotification(RootElement config, RecipientStatus transferConfig) throws ConfigurationException {
		// The Notification child is reused if present, so a save updates the existing element.
		if(transferConfig != null) {
			//	Unterelement für Disposition sicherstellen
			ConfigurationElement dispositions = config.getChild("Notification");
			if(dispositions == null) {
				dispositions = new ConfigurationElement("Notification", config);
			}
			//	Informationen für Mails mit mehreren Empfängern? 
			this.addNotificationAttributes(transferConfig, dispositions);		
			// readNotification uses this flag to decide between per-Part entries and a single
			// disposition on the Notification element. It must be written on every save that has a
			// transferConfig.
			this.addBooleanAttribute(dispositions, "multipart", transferConfig.hasRecipients());
			if(transferConfig.hasRecipients()) {
				for (String contentID : transferConfig.getRecipients()) {
					final DispositionMessageException exception = transferConfig.getFailureFor(contentID);
					// Part children are reused by contentID, so repeated saves update rather than
					// duplicate them.
					ConfigurationElement partElement = findChildByAttribute(dispositions, "Part", "contentID", contentID);
					if(partElement == null) {
						partElement = new ConfigurationElement("Part", dispositions);
					}
					addStringAttribute(partElement, "contentID", contentID);
					this.addDispositionException(partElement, exception);
				}
			}
			else {
				this.addDispositionException(dispositions, transferConfig.getDisposition());
			}
		}	
	}

	/*******************************************************************************************************************************************
	 * Liest die Informationen des Type 3 Notification aus <code>config</code> aus und liefert diese in einem Data-Objekt zurück
	 * 
	 * @param config Das Element mit den Informationen
	 * @return Die Informationen oder <code>null</code>
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private RecipientStatus readNotification(ConfigurationElement config) throws ConfigurationException {
		RecipientStatus result = null;
		if(config != null) {
			final ConfigurationElement dispositions = config.getChild("Notification");
			if(dispositions == null) {
				return result;
			}
			// The "multipart" flag written by addNotification chooses the layout. When true, there
			// is one Part child per recipient, keyed by contentID, and a Part carrying exception
			// attributes becomes a failed recipient. Parts without a contentID are ignored.
			if(dispositions.getBooleanValue("multipart", false)) {
				// mehrere Empfäger
				final ConfigurationElement[] allPartConfigs =  dispositions.getAllChildrenWithName("Part");
				result = new RecipientStatus(allPartConfigs.length);
				readNotificationAttributes(result, dispositions);
				for (ConfigurationElement partConfig : allPartConfigs) {
					final String contentID = partConfig.getStringValue("contentID", null);
					final DispositionMessageException exception = this.readDispositionException(partConfig);
					if(contentID != null) {
						if(exception != null) {
							result.addFailedRecipient(contentID, exception);
						}
						else {
							result.addRecipient(contentID);
						}
					}
				}
			}
			else {
				// In single layout the failure sits directly on the Notification element. A
				// RecipientStatus is returned even when no failure is stored.
				final DispositionMessageException exception = this.readDispositionException(dispositions);
				result = new RecipientStatus();
				readNotificationAttributes(result, dispositions);
				if(exception != null) {
					result.setDisposition(exception);
				}
			}
		}
		return result;		
	}

	/**
	 * Fügt dem Element allgemeine Informationen für das Notification Dokument hinzu.  
	 * 
	 * @param notification Die Notification, aus der die Informationen übernommen werden sollen.
	 * @param notRoot Das Root-Element des Notification Dokuments.
	 */
	private void addNotificationAttributes(
			RecipientStatus notification, 
			ConfigurationElement notRoot) {
		if(StringTool.isDefined(notification.getSubject())) {
			notRoot.addAttribute("type3NotificationTo", notification.getSubject());
		}
		if(StringTool.isDefined(notification.getMessageId())) {
			notRoot.addAttribute(
					"type3NotificationKeyID", 
					notification.getMessageId());
		}
	}

	/**
	 * Setzt die Attribute des übergebenen {@link RecipientStatus} Objekts aus den Werten 
	 * des übergebenen Elements.
	 * 
	 * @param status Das Objekt, dessen Attribute gesetzt werden sollen.
	 * @param notRoot Das Element, aus dem die Attribute ausgelesen werden sollen.
	 */
	private void readNotificationAttributes(
			RecipientStatus status,
			ConfigurationElement notRoot) throws ConfigurationException {
		status.setSubject(notRoot.getStringValue("type3NotificationTo", null));
		status.setMessageId(notRoot.getStringValue("type3NotificationKeyID", null));
	}

	/*******************************************************************************************************************************************
	 * Hält die Fehlerinformationen bzw puffert diese in dem Element <code>destParent</code>
	 * 
	 * @param destParent Das Element in dem die Informationen gespeichert werden sollen
	 * @param exception Die Informationen
	 ******************************************************************************************************************************************/
	private void addDispositionException(ConfigurationElement destParent, DispositionMessageException exception) {
		// A failure is stored as three attributes on the target element. readDispositionException
		// needs at least exceptionStatus and exceptionCode to restore it. With a null exception
		// nothing is written, so older attributes stay.
		if(exception != null) {
			addIntAttribute(destParent, "exceptionStatus", exception.getStatus());
			addStringAttribute(destParent, "exceptionCode", exception.getMessage());
			addStringAttribute(destParent, "comment", exception.getComment());
		}
	}

	/*******************************************************************************************************************************************
	 * Liest die Disposition Informationen aus dem übergebenen ConfigurationElement aus
	 * 
	 * Alle benötigten Daten werden aus den Attributen gelesen, denn ein Sub-Elemente wird nicht unterstützt.
	 * 
	 * @param config Das ConfigurationElement mit den Informationen
	 * @return Die Informationen in Form eines DispositionMessageExceptionss
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private DispositionMessageException readDispositionException(ConfigurationElement config) throws ConfigurationException {
		final int status = config.getIntValue("exceptionStatus", -1);
		final String code = config.getStringValue("exceptionCode", null);
		final String comment = config.getStringValue("comment", null);

		DispositionMessageException disposition = null;
		// An exception is rebuilt only when both the status and the code are present. A stored
		// status of -1 is indistinguishable from a missing one, so an exception saved with status
		// -1, or with a null message, reads back as no failure.
		if(status != -1 && code != null) {
			disposition = new DispositionMessageException(status, code, comment, null);
		}
		return disposition;
	}

	/*******************************************************************************************************************************************
	 * Liest die in <code>config</code> abgelegten Signatur Informationen aus und speichert sie in <code>message</code>
	 * 
	 * @param message Die dieser MailMessage Information
	 * @param config Mit den Informationen dieses ConfigurationElements
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private void readSignatures(ConfigurationElement config, MailMessageData message) throws ConfigurationException {
		final ConfigurationElement[] signatures = config.getAllChildrenWithName(SIGNATURE_ELEMENT);
		if(signatures != null) {
			final List<CertificateData> certDatas = new ArrayList<CertificateData>(signatures.length);
			for (ConfigurationElement signature : signatures) {
				final int format = signature.getIntValue(FORMAT_ATTRIBUTE);
				CertificateData data = new CertificateData(format) {
					//	Do nothing, we only want to user CertificateData not instantiate it
					private static final long serialVersionUID = -1844253917227449477L;
				};
				data.setId(signature.getStringValue(KEY_ATTRIBUTE));
				data.setDescription(signature.getStringValue(DESCRIPTION_ATTRIBUTE));
				certDatas.add(data);
			}
			message.setCertificates(certDatas);
		}
	}

	/*******************************************************************************************************************************************
	 * Ermittelt die Adressen aus den Attributen <code>config</code> in Form von <code>InteralAddresses</code>
	 * 
	 * @param config Das ConfigurationEleemnt, in dem die Adressen abgespeichert sind
	 * @param fromAttribute Der Name des Attributes unter der die Adressen abgelegt sind
	 * @return Die gefundenen Adressen oder <code>null</code>
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private final InternetAddress[] readAddresses(final ConfigurationElement config, final String fromAttribute) throws ConfigurationException {
		final InternetAddress[] result;
		if(config.checkForAttribute(fromAttribute)) {
			// Invalid addresses are logged and skipped rather than failing the whole list. For
			// example, "a@x" and "bad@@" give a one-element array.
			final List<InternetAddress> addresses = new ArrayList<InternetAddress>(config.getValueCount(fromAttribute));
			final String[] rawAddresses = config.getAttributeAsStringArray(fromAttribute);
			for (int i = 0; i < rawAddresses.length; i++) {
				final String rcptString = rawAddresses[i];
				try {
					final InternetAddress rcpt = new InternetAddress(rcptString);
					addresses.add(rcpt);
				} catch (AddressException e) {
					logger.warn("Illegal mail address found! Address = " + rcptString + "\n" + e.getMessage());
				}
			}
			if(!addresses.isEmpty()) {
				result = addresses.toArray(new InternetAddress[addresses.size()]);
			}
			else result = null;
		}
		else result = null;
		return result;
	}

	/*******************************************************************************************************************************************
	 * Speichert die Datei und erzeugt im Debug-Log eine Meldung, dass die Datei fertig gestellt wurde
	 * 
	 * @param config Das zu speichernde RootElement
	 * @param mailInfo Die Zieldatei
	 * @throws IOException 
	 ******************************************************************************************************************************************/
	private void writeConfigFile(final RootElement config, final File mailInfo) throws IOException {
		// A null root writes nothing and leaves the file as it is.
		if (config == null)
			return;
		try {
			config.saveConfigurationFile(mailInfo);
			// The check skips building the message string when debug logging is off.
			if (logger.debugIsEnabled()) {
				logger.debug("Closed mail info file. Path = " + mailInfo);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	/*******************************************************************************************************************************************
	 * Setzt eine Zeichenkette für das übergebene Attribut im Element, sofern sie nicht <code>null</code> ist
	 * 
	 * @param config Das ConfigurationElement in dem das Attribut gespeichert werden soll
	 * @param attribute Der Name des Attributes
	 * @param value Der jeweilige Wert
	 ******************************************************************************************************************************************/
	private void addStringAttribute(final ConfigurationElement config, final String attribute, final String value) throws NumberFormatException {
		// Null values are skipped, so an attribute loaded from an existing file keeps its old
		// value.
		if (value != null) {
			config.addAttribute(attribute, value);
		}
	}

	/*******************************************************************************************************************************************
	 * Setzt einen boolschen Wert für das übergebene Attribut im Element
	 * 
	 * @param config Das ConfigurationElement in dem das Attribut gespeichert werden soll
	 * @param attribute Der Name des Attributes
	 * @param value Der jeweilige Wert
	 ******************************************************************************************************************************************/
	private void addBooleanAttribute(final ConfigurationElement config, final String attribute, final boolean value) throws NumberFormatException {
		// Stored as the literal "true" or "false", which getBooleanValue reads back.
		if (value) {
			config.addAttribute(attribute, "true");
		}
		else {
			config.addAttribute(attribute, "false");
		}
	}

	/*******************************************************************************************************************************************
	 * Setzt einen ganzzahligen Wert für das übergebene Attribut im Element
	 * 
	 * @param config Das ConfigurationElement in dem das Attribut gespeichert werden soll
	 * @param attribute Der Name des Attributes
	 * @param value Der jeweilige Wert
	 ******************************************************************************************************************************************/
	private void addIntAttribute(final ConfigurationElement config, final String attribute, final int value) {
		config.addAttribute(attribute, Integer.toString(value));
	}

	/*******************************************************************************************************************************************
	 * Setzt einen ganzzahligen Wert für das übergebene Attribut im Element
	 * 
	 * @param config Das ConfigurationElement in dem das Attribut gespeichert werden soll
	 * @param attribute Der Name des Attributes
	 * @param value Der jeweilige Wert
	 ******************************************************************************************************************************************/
	private void addLongAttribute(final ConfigurationElement config, final String attribute, final long value) {
		config.addAttribute(attribute, Long.toString(value));
	}

	/*******************************************************************************************************************************************
	 * Fügt im übergebenen Element einen oder mehrere Werte für das übergebene Attribut ein
	 * 
	 * Wenn kein Array angegeben wurde so wird das Attribut im Element ersetzt. In einem Array wird jeder Wert ein eigenes Attribut
	 * um diese auseinander halten zu können.
	 * 
	 * Das hinzufügen entspricht somit dem ersetzen für einen Wert und hinzufügen für alle weiteren
	 * 
	 * @param config Das ConfigurationElement in dem das Attribut gespeichert werden soll
	 * @param attribute Der Name des Attributes
	 * @param values Die jeweiligen Werte
	 ******************************************************************************************************************************************/
	private void addAttributeValues(final ConfigurationElement config, final String attribute, final Object[] values) {
		// The first value replaces the attribute through addStringAttribute; every further value
		// goes through addOrSetValue. An empty array writes nothing, so values already in a
		// reloaded file remain. A null element throws at toString.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				if (i == 0) {
					this.addStringAttribute(config, attribute, values[i].toString());
				}
				else {
					this.addOrSetValue(config, attribute, values[i].toString());
				}
			}
		}
	}

	/*******************************************************************************************************************************************
	 * Ermittelt ein Kindelement aus dem Element <configParent> anhand eines Attributwertes
	 * 
	 * Es werden alle Kindelemente aus <configParent> mit dem Namen <childName> untersucht wes den Wert im Attribut <attributeName>
	 * den Wert <value> hat. Wird ein solch ein Element gefunden so wird es zurück geliefert, andernfalls <null>.
	 * 
	 * @param configParent Das Element, in den nach Kindern gesucht wird
	 * @param childName Der Name des zu ermittelten Kind Elements
	 * @param attributeName Der Name des Attributs, das verglichen werden soll
	 * @param value Der Wert des Attributs
	 * @return Das erste (gefundene) Kindelemente das dieses Kriterium erfüllt
	 * @throws ConfigurationException 
	 ******************************************************************************************************************************************/
	private ConfigurationElement findChildByAttribute(ConfigurationElement configParent, String childName, String attributeName, String value) throws ConfigurationException {
		String tempID;
		final ConfigurationElement[] children = configParent.getAllChildrenWithName(childName);
		// The search is linear and returns the first match. Children lacking the attribute never
		// match.
		for (int i = 0; i < children.length; i++) {
			tempID = children[i].getStringValue(attributeName, null);
			if(tempID != null && tempID.equals(value)) {
				return children[i];
			}
		}
		return null;
	}

	
    // ----------------------------------------------------------------------------------------------------------------
	// Wir speichern die Liste der bereits gelesenen MessageId´s als java Property-Datei.

	private static final  String MSGIDS_FILENAME = "_messagesIDs.properties";
	
    /**
     * write the MessageIds into File 
     */
    public void writeMessageIds(final File targetDirectory, Map<String, Date> messagesIds) throws IOException { 
    	// Writes one "id=epochMillis" line per entry in ISO-8859-1, replacing any previous
    	// content. A null Date value throws, and the writer is still closed.
    	final File targetFile = new File(targetDirectory, MSGIDS_FILENAME);
		BufferedWriter writer = null;
		try {
			targetDirectory.mkdirs();
			targetFile.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(targetFile), 
					"8859_1"));
			Set<Map.Entry<String, Date>> entrySet = messagesIds.entrySet();
			for(Map.Entry<String, Date> entry: entrySet) {
				writer.write(entry.getKey() +"=" + entry.getValue().getTime());
				writer.newLine();
			}
		}
		finally {
			if(writer != null) {
				writer.close();
			}
		}
    }

    /**
	  * Read the MessageIds from File
	  * 
	  * @return the Messageids from the File 
	  */
	public final  Map<String, Date> readMessageIds(final File directory) throws IOException {
		// A missing file yields an empty map. Lines that are malformed or have a non-numeric
		// timestamp are skipped, not reported.
		final Map<String, Date> MessageIds = new HashMap<String, Date>(0);

		final File targetFile = new File(directory, MSGIDS_FILENAME);
		if (targetFile.exists()) {
			 BufferedReader reader = null;
			 try {
			 	reader = new BufferedReader(
			 			new InputStreamReader(
			 					new FileInputStream(targetFile), 
			 					"8859_1"));
			 	String line = null;
			        line = reader.readLine();
			        while (line != null) {
			        	// split drops trailing empty strings, so "abc=" gives one part and is
			        	// skipped. An ID that itself contains "=", such as "a=b=1000", gives three
			        	// parts and is skipped too. "abc=1000" becomes abc -> new Date(1000). A
			        	// later line with the same ID replaces the earlier one.
			        	final String[] pairs = line.trim().split("=");
			        	if(pairs == null || pairs.length != 2) {
			        		line = reader.readLine();
			        		continue;
			        	}
			        	final String msgId = pairs[0].trim();
			        	try {
				       		// Long.valueOf accepts a leading minus, so negative timestamps are
				       		// kept.
				       		final long ts = Long.valueOf(pairs[1].trim()).longValue();
				       		MessageIds.put(msgId, new Date(ts));
			        	}
			        	catch(NumberFormatException nfe) {
			        		//	Uepper etwas, falscher Dateiinhalt, aber ignorieren 
			        	}
	    	        	line = reader.readLine();
			        }
			 }
			 finally {
				 if(reader != null) {
					 reader.close();
				 }
			 }
		}
		return MessageIds;		
	}
    // ----------------------------------------------------------------------------------------------------------------
	

	
    private static final RootElement createRootElement(final File origin) throws FileNotFoundException, ConfigurationException {
		// Each call reads the file anew. Callers hold writeLock while using the result.
		return new RootElement(origin);
	}
}
