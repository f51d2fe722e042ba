/*
 * Reassembles messages that arrived split into numbered parts, reading the parts from a
 * DefaultMessageStore and storing the rebuilt message back into it. restoreAll groups the stored
 * messages of an account by session ID and restores each group under a store lock, reporting
 * progress to registered TaskCallback listeners; restorePartialSet does the same for one set and
 * returns the result. For each set, the parts are keyed by number and concatenated into one file
 * only when numbers 1 to the announced total are all present; the file is then parsed into a new
 * message and the parts are removed. Afterwards all parts of the set are deleted once any of them
 * is older than the configured grace period, and stop() halts both entry points at their next
 * check.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.processing.listener.TaskCallback;
import com.fenvonor.dicommail.messagestore.DefaultMessageStore;
import com.fenvonor.dicommail.messagestore.LockHandle;
import com.fenvonor.dicommail.utils.FileUtil;
import com.fenvonor.dicommail.utils.MailMessageParser;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.io.split.MessageSplitter;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

/**
 * A helper class to restore partial messages and handle them for the receiver to process further.
 *
 */
public class PartialMessageRestorer {

    private final DicomMailConfigurationManager configuration;
    private final DefaultMessageStore partialStore;
    private final Logger logger;

    /**
     * Kept free of nulls and duplicates by addListener; listeners are notified in registration
     * order.
     */
    private final ArrayList<TaskCallback> listeners;

    /**
     * Volatile so that a stop() from another thread is seen by a running restoreAll loop, which
     * checks it before each set; restorePartialSet checks it once at the start.
     */
    private volatile boolean stopped;

    /**
     * Constructor.
     *
     * @param configuration the DICOM mail configuration.
     * @param partialStore  the store holding the partial messages.
     * @param logger        the logging service.
     */
    public PartialMessageRestorer(final DicomMailConfigurationManager configuration,
            final DefaultMessageStore partialStore, final Logger logger) {
        this.configuration = configuration;
        this.partialStore = partialStore;
        this.logger = logger;
        this.listeners = new ArrayList<>(2);
        this.stopped = false;
    }

    public void stop() {
        this.stopped = true;
    }

    public final void addListener(final TaskCallback listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(final TaskCallback listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Notify all the observers about the number of messages and partial sets to process.
     *
     * @param max
     * @param progress
     */
    private void notifyProgress(final int max, final int progress) {
        for (final TaskCallback listener : this.listeners) {
            // max is the number of stored message IDs and progress is the number of sets found;
            // for example, 5 stored parts in 2 sets give onCount(5, 2).
            listener.onCount(max, progress);
        }
    }

    /**
     * Notify all the observers that one partial set has been handled.
     */
    private void notifyStarted() {
        for (final TaskCallback listener : this.listeners) {
            // Each listener gets onDone once per set visited by the loop, whether or not that
            // set's lock was acquired or the set was restored.
            listener.onDone();
        }
    }

    /**
     * Notify all the observers that the restore run has ended.
     */
    private void notifyFinished() {
        for (final TaskCallback listener : this.listeners) {
            // onAbort is sent at the end of every restoreAll run that found sets and did not
            // throw, including a run cut short by stop().
            listener.onAbort();
        }
    }

    public void restoreAll(final long accountId) throws Exception {
        final long start = System.currentTimeMillis();
        this.logger.debug("Restore partial messages. account ID = {}", accountId);
        // Account ID 0 is skipped: nothing is read or notified, and only the duration is logged.
        if (accountId != 0) {
            final String[] setIds = this.partialStore.getMessageIds(accountId);
            final Map<String, List<MailMessageData>> sets = this.groupBySetId(accountId, setIds);
            // Listeners hear nothing for an account where no stored message has a session ID.
            if (!sets.isEmpty()) {
                this.notifyProgress(setIds.length, sets.size());
                for (final Map.Entry<String, List<MailMessageData>> entry : sets.entrySet()) {
                    if (this.stopped) {
                        break;
                    }
                    final String partialSetId = entry.getKey();
                    // The lock is per set ID and is closed by try-with-resources; a set whose lock
                    // is not acquired is left untouched, including its grace-period cleanup.
                    try (final LockHandle lock = this.partialStore.getMessageSet(partialSetId);) {
                        if (lock.isAcquired()) {
                            // An exception from restoreSet leaves the loop, so later sets and the
                            // final notification are skipped for this run.
                            this.restoreSet(accountId, partialSetId, entry.getValue());
                        }
                    }
                    this.notifyStarted();
                } // end for each
                this.notifyFinished();
            } // end if something to process
        }

        if (this.logger.debugIsEnabled()) {
            final long end = System.currentTimeMillis();
            this.logger.debug("Restore partial messages duration: " + (end - start));
        }
    }

    /**
     * Groups the stored messages of the account by their partial set ID.
     *
     * @param accountId
     * @param setIds
     */
    private Map<String, List<MailMessageData>> groupBySetId(final long accountId, final String[] setIds) {
        final Map<String, List<MailMessageData>> sets = new HashMap<>();
        // Each ID is looked up to read its session ID; messages without one belong to no set and
        // are ignored.
        for (int i = 0; i < setIds.length; i++) {
            final MailMessageData message = this.partialStore.getMessage(accountId, setIds[i]);
            final String sessionId = message.getSessionId();
            if (sessionId != null) {
                // The session ID serves as the partial set ID, and messages keep their listing
                // order within a set.
                final List<MailMessageData> messages = sets.computeIfAbsent(sessionId,
                        (partialSetId) -> new LinkedList<>());
                messages.add(message);
            }
        }
        return sets;
    }

    /**
     * Restore a partial messages that fits to the given {@code partialSetId}.
     *
     * @param accountId    account ID,
     * @param partialSetId partial set ID.
     * @throws Exception
     */
    public MailMessageData restorePartialSet(final long accountId, final String partialSetId) throws Exception {
        MailMessageData mimeMessageData = null;
        final long start = System.currentTimeMillis();

        this.logger.debug("Restore partial message set; account ID = {}; partial set ID: {}", accountId, partialSetId);
        // Returns null without touching the store when stopped or for account ID 0; the result is
        // also null when the lock is not acquired, no parts are stored, or the set is incomplete
        // or fails to assemble.
        if (!this.stopped && accountId != 0) {
            try (final LockHandle lock = this.partialStore.getMessageSet(partialSetId);) {
                if (lock.isAcquired()) {
                    final List<MailMessageData> parts = this.partialStore.getMessages(accountId, partialSetId);
                    if (!parts.isEmpty()) {
                        mimeMessageData = this.restoreSet(accountId, partialSetId, parts);
                    }
                } // end if acquired
            }
        } // end if not stopped

        if (this.logger.debugIsEnabled()) {
            final long end = System.currentTimeMillis();
            this.logger.debug("Restore partial messages duration: " + (end - start));
        }
        return mimeMessageData;
    }

    /**
     * Restores one partial set and removes its parts once they are past the grace period.
     *
     * @param accountId
     * @param partialSetId
     * @param messages
     */
    private MailMessageData restoreSet(final long accountId, final String partialSetId,
            final List<MailMessageData> messages) throws Exception {
        MailMessageData resultMessage = null;
        this.logger.debug("Found {} partial messages of partial set ID: {}", messages.size(), partialSetId);
        // Restoring comes first; grace-period cleanup then runs on the same list whether or not
        // restoring succeeded.
        final Map<Integer, MailMessageData> messageParts = this.mapByPartNumber(messages);
        resultMessage = this.restoreIfComplete(accountId, partialSetId, messageParts);
        this.cleanupParts(accountId, messages);
        return resultMessage;
    }

    /**
     * @param messages
     * @return the parts keyed by their part number.
     */
    private Map<Integer, MailMessageData> mapByPartNumber(final List<MailMessageData> messages) {
        final Map<Integer, MailMessageData> messageParts = new HashMap<>();
        for (final MailMessageData messagePart : messages) {
            // The value of getRetryCount() is the part-number key; two parts with the same number
            // leave only the later one in the map, which lowers the count.
            messageParts.put(messagePart.getRetryCount(), messagePart);
        }
        return messageParts;
    }

    /**
     * Assembles the set only if all parts from 1 to the announced total are present.
     *
     * @param accountId
     * @param partialSetId
     * @param messageParts
     */
    private MailMessageData restoreIfComplete(final long accountId, final String partialSetId,
            final Map<Integer, MailMessageData> messageParts) {
        MailMessageData resultMessage = null;
        boolean complete = true;
        int totalMembers = -1;
        // Only keys 1 to the map size are checked, and totalMembers ends as the highest
        // getMaxRetries() value among them.
        for (int i = 1; i <= messageParts.size(); i++) {
            final MailMessageData part = messageParts.get(i);
            if (part == null) {
                complete = false;
                break;
            } else if (part.getMaxRetries() > totalMembers) {
                totalMembers = part.getMaxRetries();
            }
        }

        // The announced total must equal the number of parts present: keys {1,2,3} with a total of
        // 3 are restored, keys {1,2} with a total of 3 are skipped, and keys {1,3} fail the loop
        // because key 2 is missing.
        if (complete && totalMembers == messageParts.size()) {
            this.logger.info("restore set: id: {}; parts: {}", partialSetId, totalMembers);
            resultMessage = this.assembleParts(accountId, messageParts, totalMembers);
        } else {
            this.logger.info("skip incomplete set: id: {}; parts: {}", partialSetId, messageParts.size());
        }
        return resultMessage;
    }

    /**
     * Concatenates the part files into one restored file and builds the message from it.
     *
     * @param accountId
     * @param messageParts
     * @param totalParts
     * @return the restored message or {@code null} on failure.
     */
    private final MailMessageData assembleParts(final long accountId,
            final Map<Integer, MailMessageData> messageParts, final int totalParts) {

        MailMessageData message = null;
        File restoredFile = null;
        DicomMailAccount account = null;
        DicomMailServer server = null;
        try {
            // A new uniquely named .msg file under the account's store path receives the
            // concatenated content.
            restoredFile = FileUtil.createUniqueFile(this.partialStore.getAccountPath(accountId).toString(), "Partial",
                    ".msg");

            for (int i = 1; i <= totalParts; i++) {
                final MailMessageData partMessage = messageParts.get(i);

                // Account and server are resolved from the first part only, using its
                // getEndMillis() and getStartMillis() values as IDs.
                if (account == null) {
                    account = this.configuration.getAccountByID(partMessage.getEndMillis());
                    server = this.configuration.getServerByID(partMessage.getStartMillis());
                }

                final File partFile = partMessage.getAttachmentFile();
                if (partFile.exists()) {
                    // Parts are appended in number order, and the last flag is true only for part
                    // number totalParts.
                    MessageSplitter.appendContent(partFile, restoredFile, (i == totalParts));
                } else {
                    // The store entry whose file is gone is removed; the IOException then ends
                    // assembly and is handled by the catch below.
                    this.partialStore.deleteMessage(accountId, partMessage.getMessageId());
                    throw new IOException("Partial message file not found: " + partFile);
                }
            }

            message = this.buildMessage(messageParts, restoredFile, account, server);
            // buildMessage returns null for a missing account or server or for an empty file; the
            // restored file is then deleted, and a failed delete is only logged.
            if (message == null && !restoredFile.delete()) {
                this.logger.debug("Failed to delete restored file!");
            }
        } catch (final Exception e) {
            this.logger.error("Faild to restore mime message from parts!", e);
            if (restoredFile != null) {
                try {
                    Files.delete(restoredFile.toPath());
                } catch (final Exception ex) {
                    this.logger.debug("Failed to delete restored file!", ex);
                }
            }
        }

        return message;
    }

    /**
     * @param messageParts
     * @param restoredFile
     * @param account
     * @param server
     * @throws MessagingException
     * @throws IOException
     * @throws DicomMailConfigurationException
     * @throws ConfigurationException
     */
    protected MailMessageData buildMessage(final Map<Integer, MailMessageData> messageParts, final File restoredFile,
            final DicomMailAccount account, final DicomMailServer server)
                    throws MessagingException, IOException, DicomMailConfigurationException, ConfigurationException {
        MailMessageData message = null;

        if (account != null && server != null) {
            // An empty restored file yields null, and the parts stay in the store.
            if (restoredFile.length() >= 1L) {
                message = MailMessageParser.parseMessagePartials(null, restoredFile, account, server, messageParts);

                // The rebuilt message is stored before its parts are deleted, so a failure in
                // addMessage leaves the parts in place.
                this.partialStore.addMessage(message);
                this.deleteParts(messageParts);
            } else {
                this.logger.info("Restored partial file size is 0!");
            }
        }

        return message;
    }

    /**
     * @param messageParts
     */
    private void deleteParts(final Map<Integer, MailMessageData> messageParts) {
        for (final MailMessageData part : messageParts.values()) {
            final String messageId = part.getMessageId();
            try {
                // Each part is deleted under the account given by its own getEndMillis() value; a
                // failed delete is logged and the remaining parts are still tried.
                this.partialStore.deleteMessage(part.getEndMillis(), messageId);
            } catch (final Exception ex) {
                this.logger.error("Failed to delete partial message part! messageID: " + messageId, ex);
            }
        }
    }

    /**
     * @param accountId
     * @param parts
     */
    private void cleanupParts(final long accountId, final List<MailMessageData> parts) throws Exception {
        // The grace period in days is negated before being passed to DateUtils.addDays; for
        // example, 7 becomes -7.
        final Date removeDate = DateUtils.addDays(
                this.configuration.getDicomMailGeneralSettings().getMaxMessageGracePeriodDays() * -1);
        this.deletePartsBefore(accountId, parts, removeDate);
    }

    /**
     * Deletes all parts if any of them was received before the given date.
     *
     * @param accountId
     * @param parts
     * @param date
     */
    private void deletePartsBefore(final long accountId, final List<MailMessageData> parts, final Date date)
            throws Exception {
        boolean deleteAll = false;
        // One part received before the cutoff is enough to delete the whole list, complete or not;
        // with a cutoff 7 days back, parts received 2 and 9 days ago are both deleted.
        for (final MailMessageData part : parts) {
            if (part.getReceiveDate().before(date)) {
                deleteAll = true;
                break;
            }
        }
        if (deleteAll) {
            for (final MailMessageData part : parts) {
                this.partialStore.deleteMessage(accountId, part.getMessageId());
            }
        }
    }

}
