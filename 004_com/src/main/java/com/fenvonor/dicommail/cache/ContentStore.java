package com.fenvonor.dicommail.cache;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailContentRef;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.servicepart.handler.ServicePartHandler;
import com.fenvonor.dicommail.servicepart.handler2.ServicePartHandler2;
import com.fenvonor.dicommail.telemedicineset.TelemedicineMessageRef;
import com.fenvonor.dicommail.telemedicineset.TelemedicineSetManager;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.attachment.MailAttachment;
import com.fenvonor.mail.servicepart.messages.ServicePartMessage;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Set;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

/******************************************************************************
 * Handles the actual storing of mail attachments
 *
 ******************************************************************************/
public abstract class ContentStore implements AccountRegistry {

	protected final DicomMailConfigurationImpl configuration;
	
	/** The logger */
	protected final Logger logger;

	/** The service part handler */
	protected final ServicePartHandler handler;

	/** The name of this store */
	protected final String storeName;
	
	/** The manager of telemedicine sets */
	protected final TelemedicineSetManager setManager;

	/** The generator for fallback set identifier. This is necessary for messages that are not actually part of a set. */
	private long fallbackCounter = 0;

	public ContentStore(
			DicomMailConfigurationImpl configuration,
			ServicePartHandler handler,
			String storeName) {
		this.configuration = configuration;
		this.logger = LoggerFactory.getInstance("DicomMailService.ContentStore");
		this.handler = handler;
		this.storeName = storeName;
		this.setManager = new TelemedicineSetManager(this.configuration, this.logger);
	}

	/******************************************************************************
	 * Public Methods
	 ******************************************************************************/

	/**
	 * Gets the name of this store
	 * @return
	 */
	public final String getStoreName() {
		return this.storeName;
	}

	/**
	 * Stores the attachments of a successfully parsed message
	 *
	 * @param message The message
	 * @throws Exception if storing fails
	 */
	@Override
	public final void store(DicomMailMessage message) throws Exception {

		if(message != null) {
			long startTime = System.currentTimeMillis();

			DicomMailContact contact = message.getContact();
			Set<DicomMailContentRef> storeItems = message.getContentRefs();

			if(this.logger.debugIsEnabled()) {
				this.logger.debug(
						"Store message data: " +
						"file: " + message.getMessageFile() + " " +
						"Attachment count: " + message.getContentRefs().size());
			}

			TelemedicineMessageRef messageRef = message.getMessageRef();
			String messageSetId = (
					(messageRef != null) ?
							messageRef.getSetId() :
							null);
			
			// Messages without set information get a value of this store's counter as their set
			// id, so each one forms its own set. For example, the first two such messages get "0"
			// and "1". The counter starts at 0 for every new store and is not persisted.
			if(messageSetId == null) {
				//No set information :(
				messageSetId = Long.toString(this.fallbackCounter);
				this.fallbackCounter++;
			}
			
			// Processing stops at the first failing item. That item is marked FAILED and the
			// exception propagates, so later items stay pending. Items that are no longer pending
			// are skipped, so calling store again only handles what is still pending.
			for(DicomMailContentRef item : storeItems) {
				MailAttachment ma = item.getAttachment();

				if(!item.isPending()) {
					//Already processed
					continue;
				}

				this.logger.debug("Store attachment");
				boolean signed = ma.isSigned();
				try {
					if(signed) {
						this.storeSignedContent(contact, item, message, messageSetId);
					}
					else {
						this.storeContent(contact, item, message, messageSetId);
					}
					item.setState("FINISHED");
				}
				catch(Exception ex) {
					item.setState("FAILED");
					throw ex;
				}
			}

			// The set is cleaned up only when the message has no set ref or its ref is FINISHED.
			// When storing throws, this line is never reached and the set data stays in place.
			if(messageRef == null ||
					"FINISHED".equals(messageRef.getState())) {
				this.cleanupSet(messageSetId);
			}

			if(this.logger.debugIsEnabled()) {
				long stopTime = System.currentTimeMillis();
				this.logger.debug("Store message duration: " + (stopTime - startTime));
			}
		}
	}

	/**
	 * Handles a service part message of an mail message
	 * @param message The mail message
	 * @param servicePart The service part message of the mail message
	 */
	@Override
	public final void handleServicePart(DicomMailMessage message, ServicePartMessage servicePart) throws Exception {
		// A null message or a null service part is ignored without an error.
		if(message != null &&
				servicePart != null) {

			long jiveAccountId = message.getJiveAccountID();

			if(this.logger.debugIsEnabled()) {
				this.logger.debug("Handle service part message: " + servicePart);
			}
			
			// Without a handler no service part can be processed, so this fails before any
			// configuration lookup.
			if(this.handler == null) {
				throw new IllegalStateException("The service part handler is not available!");
			}

			//Get the the account information
			DicomMailAccount account = this.configuration.getDicomMailAccount(jiveAccountId);
			// Both the account and its network must be configured. Unknown ones throw
			// ConfigurationException before any handler runs.
			if(account == null) {
				throw new ConfigurationException(
						"Found message from unknown mail account! jiveAccountID = " + jiveAccountId);
			}
			DicomMailNetwork network = this.configuration.getDicomMailNetwork(account.getJiveNetworkID());
			if(network == null) {
				throw new ConfigurationException(
						"Found message from unknown network! jiveNetworkID = " + 
								account.getJiveNetworkID());
			}

			ServicePartHandler2 spHandler;
			try {
				// An unknown service part type shows up as IllegalArgumentException. It is logged
				// and reported as a disposition error rather than propagated as is.
				spHandler = this.handler.getHandler(servicePart);
			}
			catch(IllegalArgumentException ex) {
				//Error condition
				this.logger.error("Failed to process service part message!", ex);
				throw DispositionMessageException.createError("5 servicepart-error");
			}

			try {
				// Order matters: sender acceptance is checked before the signature, and both
				// before processing. Any exception from a validation stops the message before the
				// handler processes it.
				if(spHandler.needsAcceptance()) {
					//Accept sender for this messages?
					this.handler.validateMessage(account, network, message);
				}

				if(spHandler.needsSignatureCheck()) {
					//The content is signed, check the signature
					this.handler.validateServicePartMessage(account, network, message);
				}

				//Process with the handler
				spHandler.processMessage(message, servicePart);
			}
			catch(DispositionMessageException ex) {
				//Just kick off
				throw ex;
			}
		}
	}

	/**
	 * Stores the non-signed content of the attachment
	 * @param contact The sender's contact
	 * @param item The attachment item with the content
	 * @param message The message parent object
	 * @throws Exception Is thrown when saving fails
	 */
	protected abstract void storeContent(DicomMailContact contact, DicomMailContentRef item, DicomMailMessage message, String setId) throws Exception;

	/**
	 * Store the attachment of a signed mail
	 * @param contact The sender's contact
	 * @param item The attachment item with the content
	 * @param message The message parent object
	 * @throws Exception Is thrown when saving fails
	 */
	protected abstract void storeSignedContent(DicomMailContact contact, DicomMailContentRef item, DicomMailMessage message, String setId) throws Exception;
	
	/**
	 * Clean up after store is finished.
	 * 
	 * @param setId The identifier of the set
	 */
	protected abstract void cleanupSet(String setId);
	
	/**
	 * Clears the store. Removes all references.
	 */
	public void clear() {
		this.setManager.clear();
	}
	
	/**
	 * The state set through markFailed and markFinished on this ref decides whether store cleans
	 * up the set.
	 */
	@Override
	public final TelemedicineMessageRef getRef(DicomMailMessage message) {
		return this.setManager.addMessageEntry(message);
	}
	
	@Override
	public final void markFailed(TelemedicineMessageRef ref) {
		this.setManager.markFailed(ref);
	}
	
	@Override
	public final void markFinished(TelemedicineMessageRef ref) {
		this.setManager.markFinished(ref);
	}
	
	
}
