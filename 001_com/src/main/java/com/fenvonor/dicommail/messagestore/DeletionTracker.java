package com.fenvonor.dicommail.messagestore;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.utils.MailMessageStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Tracks IDs of messages that have been deleted but are still stored.
 */
class DeletionTracker {
	/** message store */
	private final MailMessageStore store;
	/** configuration manager */
	private final DicomMailConfigurationManager configuration;
	/** path to file containing IDs of deleted messages */
	private final String filePath;
	/** synch lock */
	private Semaphore lock;
	/** map of deleted messages and deletion timestamps */
	private final Map<String, Date> timestamps;
		
	/**
	 * Constructor sets members.
	 * 
	 * @param configuration settings configuration manager
	 * @param store message store
	 * @param filePath path to file containing IDs of deleted messages
	 */
	public DeletionTracker(DicomMailConfigurationManager configuration, MailMessageStore store, String filePath) {
		this.configuration = configuration;
		this.store = store;
		this.filePath = filePath;
		this.timestamps = new HashMap<>();
		
		// A single permit makes this semaphore a mutual-exclusion lock; the timestamps map is a
		// plain HashMap and is only touched while it is held.
		this.lock = new Semaphore(1, false);
	}
	
	/**
	 * Loads list of deleted message IDs.
	 * 
	 * @param file file to load IDs from
	 * @throws IOException on file system failure
	 */
	final void load(File file) throws IOException {
		// The file is read before the lock is taken, so file access does not block contains or
		// track callers; an empty result skips locking entirely.
		Map<String, Date> loadTimestamps = store.readMessageIds(file);

		if (!loadTimestamps.isEmpty()) {
			lock.acquireUninterruptibly();
			try {
				// Loaded dates overwrite the dates of IDs already tracked in memory, and nothing
				// is written back to the file here.
				timestamps.putAll(loadTimestamps);
			} finally {
				lock.release();
			}
		}
	}

	/**
	 * Adds the specified message to the tracking list.
	 * 
	 * @param account account of the message to be tracked
	 * @param messageID ID of the message to be tracked
	 * @param deletionDate date of message deletion
	 *
	 * @throws IOException on file system failure
	 */
	final void track(DicomMailAccount account, String messageID, Date deletionDate) throws IOException {
		// check if message deletion tracking is disabled
		if (null == account || 0 == account.getMessageDeleteDelayDays()) {
			// A null account or zero delay days means nothing is recorded and the file is not
			// rewritten.
			return;
		}
		
		lock.acquireUninterruptibly();
		try {
			// Tracking an ID again replaces its earlier deletion date.
			timestamps.put(messageID, deletionDate);
			// The whole map is rewritten while the lock is held, so concurrent track calls cannot
			// interleave file writes; if the write throws, the entry stays in memory.
			store.writeMessageIds(new File(this.filePath), timestamps);
		} finally {
			lock.release();
		}
	}

	/**
	 * Returns whether the deletion list contains the specified message ID.
	 * 
	 * @param messageId ID of message to check the deletion list for
	 *
	 * @return true if the deleted list contains the message ID, else false
	 */
	final boolean contains(String messageId) {
		lock.acquireUninterruptibly();
		try {
			return timestamps.containsKey(messageId);
		} finally {
			lock.release();
		}
	}

	/**
	 * Purges message IDs from the deletion tracking list.
	 * Message IDs older than the maximum grace period for message storage will be removed.
	 *
	 * @throws DicomMailConfigurationException on invalid configuration values
	 */
	final void purgeExpired() throws DicomMailConfigurationException {
		// read grace period from configuration
		final int gracePeriod = this.configuration.getDicomMailGeneralSettings().getMaxMessageGracePeriodDays();

		// delete expired dates for messages that have already been deleted
		ArrayList<String> deleteEntries = new ArrayList<>();
		// The grace period is negated before the call, so a setting of 30 days passes -30 to
		// addDays.
		final Date deletionThreshold = DateUtils.addDays(gracePeriod * -1);

		// build list of message IDs that are out of the grace period
		lock.acquireUninterruptibly();
		try {
			for (Map.Entry<String, Date> entry : timestamps.entrySet()) {
				// Only dates strictly before the threshold are purged; an entry dated exactly on
				// the threshold is kept.
				if (deletionThreshold.after(entry.getValue())) {
					deleteEntries.add(entry.getKey());
				}
			}

			// remove message IDs that are out of the grace period previously added
			for (String messageID : deleteEntries) {
				// Keys are removed in a second loop because removing from a HashMap while
				// iterating its entry set would throw ConcurrentModificationException.
				this.timestamps.remove(messageID);
			}
		} finally {
			// Purged IDs leave memory only; the file still holds them until the next track call
			// rewrites it with the reduced map.
			lock.release();
		}
	}
}
