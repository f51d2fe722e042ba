package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.ui.UnknownSendAddressException;
import com.fenvonor.dicommail.utils.MailFileUtils;
import com.fenvonor.dicommail.utils.MailMessageParser;
import com.fenvonor.dicommail.utils.MailMessageStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.timer.DelayScheduler;
import com.fenvonor.tools.lang.thread.timer.TimerTask2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/******************************************************************************
 * Contains the stored messages
 *
 * All registed listeners are called on every added message!
 * @see MessageQueue
 ******************************************************************************/
public class MessageStore implements MessageFileStore {

	/******************************************************************************
	 * Static Contents
	 ******************************************************************************/

	/** The task that performs the cleaning check */
	protected class CleaningTask extends TimerTask2 {
		/**
		 * Throwable is caught so a failing run is logged here instead of escaping into the
		 * scheduler thread.
		 */
		@Override
		public void run() {
			try {
				MessageStore.this.deletedCache.purgeExpired();
				MessageStore.this.fileDeleter.cleanup();
			}
			catch (Throwable ex) {
				MessageStore.this.logger.info("Failed to clean old entries!", ex);
			}
		}
	}
	
	public static final String MESSAGE_STORE_NAME = "Mail-MessageStore";

	/** The scheduler that runs the cleanup task **/
	private static DelayScheduler cleaner = null;

	/******************************************************************************
	 * End of Static Contents
	 ******************************************************************************/


	/******************************************************************************
	 * Access to other components
	 ******************************************************************************/

	/** The configuration to which this message queue belongs */
	private final DicomMailConfigurationImpl configuration;
	
	/** The logger instance */
	protected final Logger logger;

	/******************************************************************************
	 * End of Access to other components
	 ******************************************************************************/


	/******************************************************************************
	 * Activatable Items
	 ******************************************************************************/

	/** The base storage path */
	private final String storagePath;

	/** The cache of deleted messages */
	protected final DeletedMessageCache deletedCache;

	/** The cache of message items */
	protected final MailItemCache itemCache;

	/**
	 * The manager for files that can't be deleted immediately
	 */
	protected final PendingFileDeleter fileDeleter;
	
	/** MailMessage store for actually storing the messages */
	private final MailMessageStore mailStore;
	
	/*****
	 * The listeners
	 */
	private final MessageQueueListeners listeners;

	/**
	 * A lock for creating new message files
	 */
	private final Semaphore fileLock;

	/**
	 * Flag that will be set as long the store is initializing,
	 * so that loaded messages are not saved again.
	 */
	private boolean initializing = false;

	/******************************************************************************
	 * End of Activatable Items
	 ******************************************************************************/

	/**
	 * Intializes the queue
	 *
	 * @param configuration The configuration
	 * @param storagePath The storage path used to
	 * load existing messages and store new incoming messages
	 */
	public MessageStore(DicomMailConfigurationImpl configuration, String storagePath) throws Exception {
		//Save the items
		this.configuration = configuration;
		this.logger = LoggerFactory.getInstance("DicomMailService.MessageStore");
		this.storagePath = storagePath;

		this.mailStore = new MailMessageStore(this.logger);

		//Create new activatable items
		this.deletedCache = new DeletedMessageCache(this.configuration, this.mailStore, storagePath);
		this.itemCache = new MailItemCache();
		this.fileDeleter = new PendingFileDeleter(this.logger);
		this.listeners = new MessageQueueListeners(this.logger);
		this.fileLock = new Semaphore(1, true);
		
		//Now initialize
		this.initialize();
	}


	/**
	 * Performs the initalization.
	 * If DicomMail is restarting it scans the storage for messages
	 * and loads them into the memory.
	 */
	private void initialize() throws Exception {
		long startTime = System.currentTimeMillis();
		
		//Load all internal data of messages
		this.loadExistingMessages();
		//Start the timer to clean old deleted messages every hour
		this.startCleaner();
		
		if(this.logger.debugIsEnabled()) {
			long stopTime = System.currentTimeMillis();
			this.logger.debug("Initialize duration: " + (stopTime - startTime));
		}
	}

	private void loadExistingMessages() throws Exception {
		File storageRoot = new File(this.storagePath);
		File[] childList;
		
		childList = storageRoot.listFiles();
		// While this flag is set, storeMessage only fills the item cache. Messages read from disk
		// are not written back or registered again in the deleted cache.
		this.initializing = true;
		if(childList != null) {
			for(File child : childList) {
				if(child.isDirectory()) {
					try {
						//Search for old messages
						this.loadDirectory(child);
					}
					catch (Exception ex) {
						this.logger.error("Error while initializing message directory '" + child + "'.", ex);
					}
				}
			}
		}
		// After all subdirectories, the storage root itself is scanned as well.
		this.deletedCache.scanDirectory(storageRoot);
		this.initializing = false;
	}
	
	/****
	 * Loads all messages from a directory.
	 * @param directory The directory
	 * @throws IOException 
	 * @throws Exception 
	 */
	private void loadDirectory(File directory) throws IOException, Exception {
		//Load all items
		this.deletedCache.scanDirectory(directory);
		List<DicomMailMessage> mails = this.mailStore.loadMessages(directory);
		
		if(this.logger.infoIsEnabled()) {
			this.logger.info("Directory '" + directory + "' contains " + mails.size() + " old messages.");
		}
		for(DicomMailMessage message : mails) {
			try {
				//Try to add every message
				this.storeMessage(message);
			}
			catch(IllegalArgumentException ex) {
				this.logger.error("Invalid message file: " + message.getMessageFile(), ex);
			}
		}
	}

	/**
	 * Starts the cleaner
	 */
	private void startCleaner() {
		// 60000 ms * 60 = 3,600,000 ms. The first run happens one period after the start, not
		// immediately.
		final long period = 60000 * 60; //All 60 minutes;

		// The scheduler is static and shared by all stores. Starting one cancels the task of the
		// previous store, so only the most recently created store gets cleaned.
		this.stopCleaner();

		//Start new task
		MessageStore.cleaner = new DelayScheduler(6, MessageStore.MESSAGE_STORE_NAME + "-CleaningTask", false);
		MessageStore.cleaner.schedule(new CleaningTask(), period, period);
	}

	/******************************************************************************
	 * Root functionality
	 ******************************************************************************/
	
	/**
	 * Gets the path under which all files for this queue will be psersisted.
	 * @return
	 */
	public final String getStoragePath() {
		return this.storagePath;
	}
	
	/**
	 * Stops the clean task
	 */
	public final void stopCleaner() {
		if(MessageStore.cleaner != null) {
			MessageStore.cleaner.cancel();
		}
	}

	/**
	 * Gets the list of message ids of a given account
	 * 
	 * @param jiveAccountId
	 * @return
	 * @throws Exception
	 */
	@Override
	public String[] listMessageIds(long jiveAccountId) throws Exception {
		return this.itemCache.listKeys(jiveAccountId);
	}
	
	/**
	 * Gets a local message from the store
	 *
	 * @param jiveAccountId The ID of the DicomMail account
	 * @param messageID The ID of the mail message
	 * @return The message if it's found
	 */
	@Override
	public final DicomMailMessage getMessage(long jiveAccountId, String messageID) {
		return this.itemCache.get(jiveAccountId, messageID);
	}

	/**
	 * Checks whether the message was or is stored in the queue.
	 *
	 * Note: This can also return true for local messages that has
	 * been marked as deleted, but not yet physically removed.
	 */
	@Override
	public boolean hasMessage(long jiveAccountId, String messageID) {
		// The deleted check uses only the message ID, so an ID marked as deleted under any account
		// counts as present.
		if(this.deletedCache.isDeleted(messageID)) {
			return true;
		}

		return this.itemCache.contains(jiveAccountId, messageID);
	}

	/**
	 * Creates a new local message and if necessary stores message info
	 *
	 * @param account The receiver account
	 * @param server The mail server
	 * @param message The message object
	 * @throws Exception Validation exception
	 * @return The created message
	 */
	@Override
	public final DicomMailMessage createMessage(DicomMailAccount account, DicomMailServer server, MimeMessage message) throws Exception {

		if(message != null) {
			String messageId = message.getMessageID();
			File messageFile = null;
			DicomMailMessage mailMessage = null;
			DicomMailContact contact;

			//Check if the messageID is valid
			if(messageId == null) {
				throw new IllegalArgumentException("The message ID can't be null");
			}

			//Try to parse the contact entry
			contact = this.resolveContact(account, message);

			//Get the creator
			mailMessage = this.getMessage(account.getJiveAccountID(), messageId);

			// A message that is already cached is returned as is, without writing a new file or
			// notifying the listeners.
			if(mailMessage == null) {
				boolean notifyListeners;
				//Build a new file name
				messageFile = this.nextMessageFile(account);
				//Save the message to the messageFile
				MailFileUtils.saveMimePart(message, messageFile);
				//And parse it
				mailMessage = MailMessageParser.parseMessageWithAccount(
						message,
						messageFile,
						account,
						server);

				mailMessage.setContact(contact);
				//First check if we should save the message now
				notifyListeners = this.storeMessage(mailMessage);
				//Notify all listeners about the new message
				if(notifyListeners) {
					this.listeners.notifyListeners(
							account.getJiveAccountID(),
							messageId);
				}
			}

			return mailMessage;
		}

		// A null MIME message gives null.
		return null;
	}

	/**
	 * Stores a message if it's allowed and wanted
	 * @param message
	 * @return True if the message was not stored before and therefor the listener should be notified.
	 * @throws Exception
	 */
	public final boolean storeMessage(DicomMailMessage message) throws Exception {
		if(message != null) {
			DicomMailAccount account = this.configuration.getDicomMailAccount(message.getJiveAccountID());
			String messageId = message.getMessageID();

			//Check if the messageID is valid
			if(messageId == null) {
				throw new IllegalArgumentException("The message ID can't be null");
			}

			// During initialization the message came from disk, so it is not saved or registered
			// again.
			if(!this.initializing) {
				//Not initializing
				//add the entry
				this.mailStore.saveMessage(message);
				//Register the message
				this.deletedCache.registerMessage(account, messageId, message.getCreatedDate());
			}
			//Add to item cache
			this.itemCache.put(message);
			// This returns true for every non-null message, so createMessage always notifies the
			// listeners about a newly created message.
			return true;
		}
		
		return false;
	}

	/**
	 * Finds the message contact entry
	 * @param account
	 * @param message
	 * @return The found contact
	 * @throws MessagingException
	 * @throws UnknownSendAddressException
	 * @throws DicomMailConfigurationException 
	 */
	private DicomMailContact resolveContact(DicomMailAccount account, MimeMessage message) throws MessagingException, UnknownSendAddressException, DicomMailConfigurationException {
		DicomMailContact contact = null;
		String emailAddress = null;
	
		//Find the contact for the given email address
		if(!account.isAcceptUnknownAddresses()) {
			//Check for the correct address on strict mode
			//Get the array of addresses from the mail message
			emailAddress = MailMessageParser.getFirstAddress(message.getFrom());
	
			contact = this.configuration.getDicomMailContactByAddress(
					account.getJiveAccountID(),
					emailAddress);
	
			if(contact == null) {
				throw new UnknownSendAddressException(emailAddress, message.getSubject());
			}
		}
	
		// In accept-all mode the contact is looked up only when info logging is enabled. With info
		// logging off, the returned contact is null in that mode even for a known sender.
		if(logger.infoIsEnabled()) {
			//Nice information for debugging/protocol
			if(account.isAcceptUnknownAddresses()) {
				//Search for address when acccepting all
				emailAddress = MailMessageParser.getFirstAddress(message.getFrom());
				contact = this.configuration.getDicomMailContactByAddress(
						account.getJiveAccountID(),
						emailAddress);
			}
	
			if(contact == null) {
				this.logger.info("Message from unknown email address '" + emailAddress + "' Subject '" + message.getSubject() + "'");
			}
		}
	
		return contact;
	}
	
	/****
	 * Gets the next message file for a new incoming message.
	 * 
	 * @param account
	 * @return
	 */
	private File nextMessageFile(DicomMailAccount account) throws IOException {
		//Build the messageFile name for this message
		String directoryName = this.accountDirectory(account);
		if(this.logger.debugIsEnabled()) {
			this.logger.debug("Get next message file. Directory: " + directoryName);
		}
		
		// The fair semaphore serializes numbered file creation in this store, so concurrent
		// messages for one account cannot get the same file number.
		this.fileLock.acquireUninterruptibly();
		try {
			//Create a new fileName
			return MailFileUtils.createNumberedFile(
					directoryName,
					"Mail",
					".msg");
		}
		finally {
			this.fileLock.release();
		}
	}
	
	private String accountDirectory(DicomMailAccount account) throws IOException {
		// Each account gets its own subdirectory named after its numeric ID, created if missing.
		// For example, ID 42 under "storage" gives "storage/42", with the separator of the
		// platform.
		Path path = Paths.get(this.storagePath).resolve(Long.toString(account.getJiveAccountID()));
		Files.createDirectories(path);
		return path.toString();
	}

	/**
	 * Removes a message from the local store
	 * This does not delete a message from the server!
	 *
	 * @param jiveAccountID The jive account that received the message
	 * @param messageID The messageID of the messages
	 * @return
	 */
	@Override
	public final DicomMailMessage removeMessage(long jiveAccountID, String messageID) throws Exception {
		// An account ID of 0 or a null message ID returns null without removing anything.
		if(jiveAccountID != 0 &&
				messageID != null) {
			DicomMailMessage message;
			
			if(this.logger.debugIsEnabled()) {
				this.logger.debug("Delete local messsage: id = " + messageID);
			}

			//Remove from list
			message = this.itemCache.remove(jiveAccountID, messageID);

			// Files are only deleted for messages that were in the item cache.
			if(message != null) {
				this.forgetMessage(message);
				return message;
			}
		}

		return null;
	}

	/**
	 * Deletes a message
	 *
	 * @param message The message
	 */
	private void forgetMessage(DicomMailMessage message) {
		// The stored info is deleted before the file is backed up and deleted.
		this.mailStore.deleteMessageInfo(message);
		this.fileDeleter.delete(message);
	}
	
	/**
	 * Adds a listener for changes
	 * @param listener
	 */
	@Override
	public final void addListener(MessageQueue listener) {
		this.listeners.addListener(listener);
	}

	/**
	 * Removes a listener
	 *
	 * @param listener
	 */
	@Override
	public final void removeListener(MessageQueue listener) {
		this.listeners.removeListener(listener);
	}

	@Override
	public final void saveMessage(DicomMailMessage message) throws ConfigurationException, IOException {
		// This only writes the message; the item cache and the deleted cache are left unchanged.
		this.mailStore.saveMessage(message);
	}
}
