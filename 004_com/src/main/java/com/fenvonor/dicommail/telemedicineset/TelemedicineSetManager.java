/*
 * Records each received part of a multi-part set in the database and tracks whether the set is
 * complete. createMessageRef gets a cache entry keyed by set identifier and sender, loading the
 * set with its messages and contents or creating a new set. It then updates the announced total,
 * stores a record for a new part and for each new identifiable attachment, and returns a reference
 * carrying the computed set status. Later, markFinished or markFailed takes that reference,
 * updates the part's status and recomputes the set status; when that changes, it is stored and the
 * registered listeners are notified. All work on cached sets happens while holding the lock on
 * setCaches.
 */
package com.fenvonor.dicommail.telemedicineset;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.configuration2.ConfigurationSession;
import com.fenvonor.dicommail.data.DicomMailContentRef;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSet;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessage;
import com.fenvonor.jiveX.general.data.pojo.DicomMailXTelemedicineSetMessageContent;
import com.fenvonor.mail.attachment.MailAttachment;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Maintains the database entries of multi-part X-TELEMEDICINE-SET mail messages.
 */
public class TelemedicineSetManager {
	
	private final DicomMailConfigurationImpl configuration;
	
	private final Logger logger;
	
	// Set caches by set key, created with a size of 30
	private final LruCache<String, TelemedicineSetCache> setCaches;
	
	/**
	 * Asked before each message reference is built, so old database entries are deleted at most
	 * once a day as messages arrive.
	 */
	private final TelemedicineSetCleaner cleaner;
	
	/**
	 * Called in registration order, while the lock on setCaches is held, whenever updateSetStatus
	 * stores a new set status.
	 */
	private final List<TelemedicineSetListener> listeners;

	public TelemedicineSetManager(final DicomMailConfigurationImpl configuration, final Logger logger) {
		this.configuration = configuration;
		this.logger = logger;
		this.setCaches = new LruCache<String, TelemedicineSetCache>(30);
		this.cleaner = new TelemedicineSetCleaner(configuration, logger);
		this.listeners = new ArrayList<TelemedicineSetListener>(1);
	}
	
	/**
	 * Clear internal caches
	 */
	public final void clear() {
		// Afterwards buildMessageRef reloads a set from the database on its next message, while
		// updateMessageStatus ignores references whose set is not cached.
		synchronized (this.setCaches) {
			this.setCaches.clear();
		}
		this.listeners.clear();
	}

	public final void addListener(final TelemedicineSetListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Joins set identifier and sender with a fixed separator, e.g. set "A7" from sender "s" gives
	 * "A7-<[()]>-s"; a null value is appended as the text null by StringBuilder.
	 */
	private static String buildSetKey(final String sender, final String setId) {
		final StringBuilder key = new StringBuilder();
		key.append(setId);
		key.append("-<[()]>-");
		key.append(sender);
		return key.toString();
	}
	
	/**
	 * Build a message reference and maintain multi-part mail message sets
	 * 
	 * @param message
	 * 			The received message
	 * 
	 * @return the message reference
	 * 
	 * @throws ConfigurationException
	 */
	private TelemedicineMessageRef buildMessageRef(final DicomMailMessage message) throws ConfigurationException {
		final String setId = message.getXTelemedicineSetId();
		final long part = message.getXTelemedicineSetPart();
		final long total = message.getXTelemedicineSetTotal();
		// createMessageRef has already checked that From has at least one entry, so index 0
		// exists.
		final String sender = message.getFrom()[0];
		final TelemedicineMessageRef messageRef = new TelemedicineMessageRef(sender, setId, part);
		final String setKey = buildSetKey(sender, setId);
		// Runs outside the lock on setCaches, before any set work for this message.
		this.cleaner.cleanupIfDue();
		synchronized (this.setCaches) {
			// On a cache miss the set is loaded with all its stored messages and contents, or
			// created and stored as new; either way the entry is kept for later parts and status
			// updates.
			TelemedicineSetCache setCache = this.setCaches.get(setKey);
			if (setCache == null) {
				setCache = loadOrCreateSetCache(message, setId, sender);
				this.setCaches.put(setKey, setCache);
			}
			// A total of zero or less means this message announced none, so the stored total is
			// kept; only a differing positive total is written back.
			if (total > 0) {
				final DicomMailXTelemedicineSet set = setCache.getSet();
				if (set.getXTelemedicineSetTotal() != total) {
					if (this.logger.debugIsEnabled()) {
						this.logger.debug("Message total received: X-TELEMEDICINE-SETID: " + setId + "; X-TELEMEDICINE-SETTOTAL " + total);
					}
					// Store new total received from a sender
					set.setXTelemedicineSetTotal(total);
					storeSet(set);
				}
			}
			// A part already known, for example from a resent message, reuses its record; only a
			// new part gets a new message record stored.
			DicomMailXTelemedicineSetMessage setMessage = setCache.findMessage(part);
			if (setMessage == null) {
				setMessage = createMessage(message, setCache.getSetId());
				setCache.addMessageIfAbsent(setMessage);
			}
			// Contents go to the existing or new part record; the set status is then computed from
			// the cache, where new parts count as FINISHED from createMessage.
			addContents(setCache, setMessage, message);
			messageRef.setStatus(computeSetStatus(setCache));
		}
		return messageRef;
	}
	
	/**
	 * Load existing or create a new cache entry
	 * 
	 * @param message
	 * 			The received message
	 * @param setId
	 * 			The X-TELEMEDICINE-SET identifier
	 * @param sender
	 * 			The sender to identify
	 * 
	 * @return the X-TELEMEDICINE-SET cache
	 * 
	 * @throws ConfigurationException
	 */
	private TelemedicineSetCache loadOrCreateSetCache(final DicomMailMessage message, final String setId, final String sender) throws ConfigurationException {
		final DicomMailXTelemedicineSet set = fetchSet(sender, setId);
		if (set == null) {
			// No stored set was found: createSet stores a new one, and the cache starts with an
			// empty message map.
			final DicomMailXTelemedicineSet newSet = createSet(message);
			return new TelemedicineSetCache(newSet);
		} else {
			// A stored set is rebuilt from three queries: the set by identifier and sender, its
			// messages by database set id, and each message's contents by set id and part.
			final long setId2 = set.getJiveSetID();
			final TelemedicineSetCache setCache = new TelemedicineSetCache(set);
			final List<DicomMailXTelemedicineSetMessage> setMessages = fetchMessages(setId2);
			for (DicomMailXTelemedicineSetMessage setMessage : setMessages) {
				final long setPart = setMessage.getXTelemedicineSetPart();
				// Registering the message first keeps it in the cache even when it has no stored
				// contents.
				setCache.addMessageIfAbsent(setMessage);
				final List<DicomMailXTelemedicineSetMessageContent> setMessageContents = fetchContents(setId2, setPart);
				for (DicomMailXTelemedicineSetMessageContent setMessageContent : setMessageContents) {
					setCache.addContent(setMessage, setMessageContent);
				}
			}
			return setCache;
		}
	}
	
	private DicomMailXTelemedicineSet createSet(final DicomMailMessage message) throws ConfigurationException {
		final String[] headerFrom = message.getFrom();
		final String[] headerTo = message.getTo();
		final long now = System.currentTimeMillis();
		final DicomMailXTelemedicineSet set = new DicomMailXTelemedicineSet();
		set.setXTelemedicineSetID(message.getXTelemedicineSetId());
		// Total is only set when the first message announces a positive one; otherwise a later
		// part that announces it sets it through buildMessageRef.
		if (message.getXTelemedicineSetTotal() > 0) {
			set.setXTelemedicineSetTotal(message.getXTelemedicineSetTotal());
		}
		set.setFromAddress(headerFrom[0]);
		// The To header may be missing or empty; then no to-address is set.
		if ((headerTo != null) && (headerTo.length > 0)) {
			set.setToAddress(headerTo[0]);
		}
		// Start and last-update times share one clock reading, so a new set has equal timestamps
		// until updateSetStatus changes its status.
		set.setStartTimestamp(now);
		set.setLastUpdateTimestamp(now);
		set.setPgpSignature(message.getPgpSignature());
		set.setStatus("PANDING");
		// Store as PANDING
		storeSet(set);
		return set;
	}
	
	private DicomMailXTelemedicineSetMessage createMessage(final DicomMailMessage message, final long setId) throws ConfigurationException {
		final DicomMailXTelemedicineSetMessage setMessage = new DicomMailXTelemedicineSetMessage();
		final long now = System.currentTimeMillis();
		setMessage.setJiveSetID(setId);
		setMessage.setXTelemedicineSetPart(message.getXTelemedicineSetPart());
		setMessage.setLastUpdateDate(now);
		// A part counts as present for computeSetStatus as soon as it arrives; only markFailed
		// later turns it into FAILED.
		setMessage.setStatus("FINISHED");
		// Store as FINISHED
		storeMessage(setMessage);
		return setMessage;
	}
	
	private void addContents(final TelemedicineSetCache setCache, final DicomMailXTelemedicineSetMessage setMessage, final DicomMailMessage message) throws ConfigurationException {
		// Matching only sees contents cached before this call, because getContents returns a copy;
		// two refs in this message with the same identity each get a new record.
		final List<DicomMailXTelemedicineSetMessageContent> existingSetMessageContents = setCache.getContents(setMessage);
		final Set<DicomMailContentRef> contentRefs = message.getContentRefs();
		final int setPart = message.getXTelemedicineSetPart();
		final long setId = setCache.getSetId();
		for (DicomMailContentRef contentRef : contentRefs) {
			// Attachments without a content id or without the needed UIDs are skipped and get no
			// database entry.
			if (isContentIdentifiable(contentRef)) {
				DicomMailXTelemedicineSetMessageContent setMessageContent = findExistingContent(existingSetMessageContents, contentRef);
				if (setMessageContent == null) {
					setMessageContent = createContent(setId, setPart, contentRef);
					setCache.addContent(setMessage, setMessageContent);
				}
			}
		}
	}
	
	private boolean isContentIdentifiable(final DicomMailContentRef contentRef) {
		// A defined content id is enough; otherwise DICOM info is required, with study, series and
		// SOP UIDs for a DICOM attachment, or the study UID and the attachment's unique id for
		// other files. These are the fields findExistingContent compares.
		final MailAttachment attachment = contentRef.getAttachment();
		if (StringTool.isDefined(attachment.getContentId())) {
			// Find message content by content id
			return true;
		}
		if (contentRef.hasDicomInfo()) {
			if (attachment.isDicom()) {
				if (!StringTool.isDefined(contentRef.getStudyInstanceUID())) {
					return false;
				}
				if (!StringTool.isDefined(contentRef.getSeriesInstanceUID())) {
					return false;
				}
				if (!StringTool.isDefined(contentRef.getSopInstanceUID())) {
					return false;
				}
			} else {
				if (!StringTool.isDefined(contentRef.getStudyInstanceUID())) {
					return false;
				}
				if (!StringTool.isDefined(attachment.getUniqueId())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	private DicomMailXTelemedicineSetMessageContent findExistingContent(final List<DicomMailXTelemedicineSetMessageContent> setContents, final DicomMailContentRef contentRef) {
		final MailAttachment attachment = contentRef.getAttachment();
		final String contentId = attachment.getContentId();
		// Matching follows isContentIdentifiable: the content id first, otherwise UIDs. Without a
		// match a new entry is created.
		if (StringTool.isDefined(contentId)) {
			// Find message content by content id
			for (DicomMailXTelemedicineSetMessageContent setContent : setContents) {
				if (contentId.equals(setContent.getContentID())) {
					return setContent;
				}
			}
		} else {
			for (DicomMailXTelemedicineSetMessageContent setContent : setContents) {
				if (attachment.isDicom()) {
					// All three UIDs must match the stored ones.
					if (contentRef.getStudyInstanceUID().equals(setContent.getStudyInstanceUID()) 
							&& contentRef.getSeriesInstanceUID().equals(setContent.getSeriesInstanceUID()) 
								&& contentRef.getSopInstanceUID().equals(setContent.getSopInstanceUID())) {
						return setContent;
					}
				} else {
					// For a non-DICOM attachment the unique id is compared with the stored SOP
					// instance UID, since createContent stores it in that field.
					if (contentRef.getStudyInstanceUID().equals(setContent.getStudyInstanceUID()) 
							&& attachment.getUniqueId().equals(setContent.getSopInstanceUID())) {
						return setContent;
					}
				}
			}
		}
		return null;
	}
	
	private DicomMailXTelemedicineSetMessageContent createContent(final long setId, final int part, final DicomMailContentRef contentRef) throws ConfigurationException {
		final DicomMailXTelemedicineSetMessageContent setMessageContent = new DicomMailXTelemedicineSetMessageContent();
		final MailAttachment attachment = contentRef.getAttachment();
		final boolean dicom = attachment.isDicom();
		setMessageContent.setJiveSetID(setId);
		setMessageContent.setXTelemedicineSetPart(part);
		setMessageContent.setContentID(attachment.getContentId());
		setMessageContent.setNonDICOM(!dicom);
		setMessageContent.setStudyInstanceUID(contentRef.getStudyInstanceUID());
		setMessageContent.setSeriesInstanceUID(contentRef.getSeriesInstanceUID());
		setMessageContent.setSopInstanceUID(contentRef.getSopInstanceUID());
		// Non-DICOM contents overwrite the SOP instance UID with the attachment's unique id, the
		// value findExistingContent later compares for such files.
		if (!dicom) {
			setMessageContent.setSopInstanceUID(attachment.getUniqueId());
		}
		// Like a new part, new content is stored as FINISHED right away.
		setMessageContent.setStatus("FINISHED");
		storeContent(setMessageContent);
		return setMessageContent;
	}
	
	/**
	 * Compute the current X-TELEMEDICINE-SET status
	 */
	private String computeSetStatus(final TelemedicineSetCache setCache) {
		final DicomMailXTelemedicineSet set = setCache.getSet();
		final String setId = set.getXTelemedicineSetID();
		// Parts are numbered 1 to the total, and the walk returns at the first gap or failure, so
		// the lower part decides: with total 3, part 2 missing and part 3 FAILED, the result is
		// PANDING.
		if (set.getXTelemedicineSetTotal() > 0) {
			// The long total is narrowed to int for the loop counter.
			final int setPartTotal = (int)set.getXTelemedicineSetTotal();
			for (int i = 1; i <= setPartTotal; i++) {
				final DicomMailXTelemedicineSetMessage setMessage = setCache.findMessage(i);
				if (setMessage == null) {
					if (this.logger.debugIsEnabled()) {
						this.logger.debug("Missing message: X-TELEMEDICINE-SETID: " + setId + " " + i + " of " + setPartTotal);
					}
					// X-TELEMEDICINE-SET is incomplete
					return "PANDING";
				}else if ("FAILED".equals(setMessage.getStatus())) {
					// X-TELEMEDICINE-SET has failed messages
					if (this.logger.debugIsEnabled()) {
						this.logger.debug("Message error: X-TELEMEDICINE-SETID: " + setId + " " + i + " of " + setPartTotal);
					}
					return "FAILED";
				}
			}
			// X-TELEMEDICINE-SET is complete
			return "FINISHED";
		}
		// X-TELEMEDICINE-SETTOTAL is not received
		if (this.logger.debugIsEnabled()) {
			this.logger.debug("Set total not available: X-TELEMEDICINE-SETID: " + setId);
		}
		return "PANDING";
	}
	
	/**
	 * Fetch an X-TELEMEDICINE-SET from database
	 *
	 * @param sender
	 * 			The sender address
	 * @param setId
	 * 			The X-TELEMEDICINE-SET identifier
	 * 
	 * @return
	 * 			The X-TELEMEDICINE-SET or null
	 * 
	 * @throws ConfigurationException
	 */
	private DicomMailXTelemedicineSet fetchSet(final String sender, final String setId) throws ConfigurationException {
		
		// Each database helper opens its own session, closes it in finally and wraps any failure
		// in a ConfigurationException, which createMessageRef or updateMessageStatus catches and
		// logs.
		final ConfigurationSession session = this.configuration.getSession();
		try {
			session.open();
			return session.getXTelemedicineSetDao().findBySetIdAndSender(setId, sender);
		} catch (final Exception e) {
			throw new ConfigurationException("Failed get X-TELEMEDICINE-SET information!", e);
		} finally {
			session.close();
		}	
	}
	
	/**
	 * Store a modified set in the database
	 * 
	 * @param set
	 * 			The set with modified values
	 * 
	 * @throws ConfigurationException 
	 */
	private void storeSet(final DicomMailXTelemedicineSet set) throws ConfigurationException {
		// A null set is ignored without touching the database.
		if (set != null) {
			final ConfigurationSession session = this.configuration.getSession();
			try {
				session.open();
				session.getXTelemedicineSetDao().saveOrUpdate(set);
			} catch (final Exception e) {
				throw new ConfigurationException("Failed update X-TELEMEDICINE-SET information!", e);
			} finally {
				session.close();
			}
		}
	}

	private List<DicomMailXTelemedicineSetMessage> fetchMessages(final long setId) throws ConfigurationException {
		final ConfigurationSession session = this.configuration.getSession();
		try {
			session.open();
			return session.getXTelemedicineSetMessageDao().findBySetId(setId);
		} catch (final Exception e) {
			throw new ConfigurationException("Failed get X-TELEMEDICINE-SET instance information!", e);
		} finally {
			session.close();
		}	
	}
	
	private void storeMessage(final DicomMailXTelemedicineSetMessage message) throws ConfigurationException {
		final ConfigurationSession session = this.configuration.getSession();
		try {
			session.open();
			session.getXTelemedicineSetMessageDao().saveOrUpdate(message);
		} catch (final Exception e) {
			throw new ConfigurationException("Failed update X-TELEMEDICINE-SET instance information!", e);
		} finally {
			session.close();
		}	
	}
	
	private List<DicomMailXTelemedicineSetMessageContent> fetchContents(final long setId, final long part) throws ConfigurationException {
		final ConfigurationSession session = this.configuration.getSession();
		try {
			session.open();
			return session.getXTelemedicineSetMessageContentDao().findBySetIdAndPart(setId, part);
		} catch (final Exception e) {
			throw new ConfigurationException("Failed get X-TELEMEDICINE-SET instance information!", e);
		} finally {
			session.close();
		}	
	}
	
	private void storeContent(final DicomMailXTelemedicineSetMessageContent content) throws ConfigurationException {
		final ConfigurationSession session = this.configuration.getSession();
		try {
			session.open();
			session.getXTelemedicineSetMessageContentDao().saveOrUpdate(content);
		} catch (final Exception e) {
			throw new ConfigurationException("Failed update X-TELEMEDICINE-SET instance information!", e);
		} finally {
			session.close();
		}	
	}
	
	/**
	 * Find and create a message reference
	 * 
	 * @param message
	 * 			The received message
	 * 
	 * @return the message reference or null, if not an X-TELEMEDICINE-SET
	 */
	public final TelemedicineMessageRef createMessageRef(final DicomMailMessage message) {
		// Non-set messages and messages without a sender get null. A ConfigurationException is
		// logged and also yields null, so callers cannot tell it from a non-set message; passing
		// that null to markFinished or markFailed does nothing.
		if (message.getType().isXTelemedicineSet()) {
			final String[] headerSender = message.getFrom();
			if ((headerSender != null) && (headerSender.length > 0)) {
				try {
					// Build message refs
					return buildMessageRef(message);
				} catch (final ConfigurationException e) {
					this.logger.error("Failed to create message set entries!", e);
				}
			}
		}
		// It is no X-TELEMEDICINE-SET message
		return null;
	}
	
	/**
	 * Mark a message from an X-TELEMEDICINE-SET as finished
	 * 
	 * @param messageRef
	 * 			The message reference to mark
	 */
	public final void markFinished(final TelemedicineMessageRef messageRef) {
		updateMessageStatus(messageRef, false);
	}
	
	/**
	 * Mark a message from an X-TELEMEDICINE-SET as failed
	 * 
	 * @param messageRef
	 * 			The message reference to mark
	 */
	public final void markFailed(final TelemedicineMessageRef messageRef) {
		updateMessageStatus(messageRef, true);
	}
	
	/**
	 * Update the status of an X-TELEMEDICINE-SET message
	 * 
	 * @param messageRef
	 * 			The message reference to mark
	 * @param failed
	 * 			The flag to mark the message as failed
	 */
	private void updateMessageStatus(final TelemedicineMessageRef messageRef, final boolean failed) {
		// Does nothing for a null reference, a set not in setCaches, or a part not in the cached
		// set.
		if (messageRef != null) {
			final String setKey = buildSetKey(messageRef.getSender(), messageRef.getSetId());
			synchronized (this.setCaches) {
			final TelemedicineSetCache setCache = this.setCaches.get(setKey);
			if (setCache != null) {
				final DicomMailXTelemedicineSet set = setCache.getSet();
				final long messagePart = messageRef.getPart();
				DicomMailXTelemedicineSetMessage setMessage = setCache.findMessage(messagePart);
				if (setMessage != null) {
					String status = setMessage.getStatus();
					// A status never set counts as PANDING here, so setting FINISHED or FAILED
					// always differs from it and gets stored.
					if (status == null) {
						status = "PANDING";
					}
					try {
						// Update status
						if (failed) {
							setMessage.setStatus("FAILED");
						} else {
							setMessage.setStatus("FINISHED");
						}
						// The message record is written only when its status changed; a part
						// created as FINISHED and then marked finished causes no write, but the
						// set status is still recomputed below.
						if (!status.equals(setMessage.getStatus())) {
							storeMessage(setMessage);
						}
						// The stored set status only changes here, never in buildMessageRef, so
						// listeners hear of completion when a part is marked, not when it arrives.
						updateSetStatus(setCache);
					} catch (final ConfigurationException e) {
						final String setId = set.getXTelemedicineSetID();
						this.logger.error("Failed to add set instance! X-TELEMEDICINE-SETID: " + setId + " X-TELEMEDICINE-SETPART: " + messagePart, e);
					}
				}
			}
			}
		}
	}
	
	/**
	 * Compute the current set status and update the stored status.
	 * 
	 * @param setCache
	 * 			The cached set to compute
	 * 
	 * @throws ConfigurationException
	 */
	private void updateSetStatus(final TelemedicineSetCache setCache) throws ConfigurationException {
		final DicomMailXTelemedicineSet set = setCache.getSet();
		final String newStatus = computeSetStatus(setCache);
		// Only a changed status is stored, with a fresh last-update time, and only then are
		// listeners called, still under the lock on setCaches held by updateMessageStatus.
		if (!newStatus.equals(set.getStatus())) {
			final long now = System.currentTimeMillis();
			set.setStatus(newStatus);
			set.setLastUpdateTimestamp(now);
			storeSet(set);
			notifyListeners(set);
		}
	}
	
	/**
	 * Notify all listeners
	 * 
	 * @param set
	 * 		The X-TELEMEDICINE-SET
	 */
	private void notifyListeners(final DicomMailXTelemedicineSet set) {
		// Listeners run on the calling thread in registration order; an unchecked exception from
		// one is not caught here and skips the rest.
		for (TelemedicineSetListener listener : this.listeners) {
			listener.onSetChanged(set);
		}
	}

}
