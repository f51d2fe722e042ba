/*
 * Reassembles messages that were stored in numbered parts for one account. Every stored message is
 * loaded, and the partial ones are grouped by set ID and part number. A set is restored when parts
 * 1 to N are present and N matches the highest total the parts report: its bodies are joined into
 * a new message file, which is parsed and saved, and the parts are deleted. After that, the grace
 * check runs over all collected sets, including restored ones, and deletes every set with a part
 * older than the configured grace period. Listeners hear the counts found, one call per processed
 * set and a final end call.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.cache.MessageStore;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.listener.ConnectionListener;
import com.fenvonor.dicommail.utils.MailFileUtils;
import com.fenvonor.dicommail.utils.MailMessageParser;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.io.partial.PartialSplitter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.core.io.DirectoryRemover;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PartialMessageRestorer
{
    private static final int BUFFER_SIZE = 32 * 1024;

    private final DicomMailConfigurationImpl configuration;
    private final MessageStore messageStore;
    private final Logger logger;
    private final String spoolDir;
    private final ArrayList<ConnectionListener> listeners;
    /**
     * Written by stop, possibly from another thread; volatile so the loops see the change without
     * locking. It is checked between sets and between phases, not inside a set.
     */
    private volatile boolean stopped;

    public PartialMessageRestorer(DicomMailConfigurationImpl configuration, MessageStore messageStore, Logger logger,
            String spoolDir)
    {
        this.configuration = configuration;
        this.messageStore = messageStore;
        this.logger = logger;
        this.spoolDir = spoolDir;
        listeners = new ArrayList<ConnectionListener>(2);
        stopped = false;
    }

    public void stop()
    {
        stopped = true;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener gets each event once.
     */
    public final void addListener(ConnectionListener listener)
    {
        if (null == listener)
            return;
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public final void removeListener(ConnectionListener listener)
    {
        if (null != listener)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Called with the number of stored message IDs and the number of partial sets found.
     */
    private void notifyFound(int messagesFound, int movesFound)
    {
        for (ConnectionListener listener : listeners)
            listener.onPartProgress(messagesFound, movesFound);
    }

    /**
     * Fires onBegin after each set, whether or not that set was restored.
     */
    private void notifySetProcessed()
    {
        for (ConnectionListener listener : listeners)
            listener.onBegin();
    }

    private void notifyDone()
    {
        for (ConnectionListener listener : listeners)
            listener.onEnd();
    }

    /**
     * Account ID 0 or an earlier stop skips all work, and only the duration is logged. Exceptions
     * from listing or loading messages propagate to the caller.
     */
    public void restorePartialMessages(long accountId) throws Exception
    {
        long start = System.currentTimeMillis();

        if (logger.debugIsEnabled())
            logger.debug("Restore partial messages. account ID = " + accountId);
        if (!stopped && 0 != accountId)
        {
            String[] ids = messageStore.listMessageIds(accountId);
            if (!stopped && ids.length > 0)
                restoreSets(accountId, ids);
        }

        if (logger.debugIsEnabled())
        {
            long end = System.currentTimeMillis();
            logger.debug("Restore partial messages duration: " + (end - start));
        }
    }

    /**
     * Listeners are notified only when at least one partial set exists, and notifyDone runs even
     * if processing throws. Expired sets are removed only when processing finished without a stop.
     */
    private void restoreSets(long accountId, String[] ids) throws Exception
    {
        Map<String, Map<Integer, DicomMailMessage>> partials = collectPartialSets(accountId, ids);
        if (stopped)
            return;
        if (partials.size() <= 0)
            return;

        notifyFound(ids.length, partials.size());
        try
        {
            if (logger.debugIsEnabled())
                logger.debug("Found " + partials.size() + " partial message sets");
            processPartialSets(accountId, partials);
        }
        finally
        {
            notifyDone();
        }
        if (stopped)
            return;
        if (partials.size() <= 0)
            return;

        deleteExpiredSets(accountId, partials);
    }

    /**
     * Every stored message of the account is loaded only to check isPartial, so the cost grows
     * with all stored messages, not just partial ones.
     */
    private Map<String, Map<Integer, DicomMailMessage>> collectPartialSets(long accountId, String[] ids)
    {
        HashMap<String, Map<Integer, DicomMailMessage>> partials = new HashMap<String, Map<Integer, DicomMailMessage>>();

        for (int i = 0; i < ids.length; i++)
        {
            DicomMailMessage message = messageStore.loadMessage(accountId, ids[i]);
            if (message.isPartial())
                addPartialMessage(partials, message);
        }
        return partials;
    }

    private void addPartialMessage(Map<String, Map<Integer, DicomMailMessage>> partials, DicomMailMessage message)
    {
        // A second part with the same set ID and part number replaces the first in its set.
        Map<Integer, DicomMailMessage> map = partials.get(message.getSetId());
        if (null == map)
        {
            map = new HashMap<Integer, DicomMailMessage>();
            partials.put(message.getSetId(), map);
        }
        map.put(new Integer(message.getPartNumber()), message);
    }

    private void processPartialSets(long accountId, Map<String, Map<Integer, DicomMailMessage>> partials)
    {
        // All sets share this temp directory under the spool directory for extracted part bodies.
        String tempDir = spoolDir + "/partial/";
        MailFileUtils.ensureDirectory(tempDir);

        Iterator<Map<Integer, DicomMailMessage>> it = partials.values().iterator();

        while (it.hasNext() && !stopped)
        {
            Map<Integer, DicomMailMessage> parts = it.next();
            restoreIfComplete(accountId, tempDir, parts);
            notifySetProcessed();
        }
        // The temp directory is removed even after an early stop; a failure there is only logged.
        try
        {
            DirectoryRemover.removeDirectory(tempDir, true);
        }
        catch (Exception ex)
        {
            logger.error("Faild to delete temp files", ex);
        }
    }

    /**
     * totalParts ends as the highest total any part reports. Parts {1,2,3} with total 3 are
     * restored. For {1,2,4} the loop stops at the missing 3. For {1,2} reporting total 3, the
     * highest total 3 differs from the count 2, so nothing is done.
     */
    private void restoreIfComplete(long accountId, String tempDir, Map<Integer, DicomMailMessage> parts)
    {
        boolean complete = true;
        int totalParts = -1;

        for (int i = 1; i <= parts.size(); i++)
        {
            DicomMailMessage part = parts.get(new Integer(i));
            if (null == part)
            {
                complete = false;
                break;
            }
            if (part.getTotalParts() > totalParts)
                totalParts = part.getTotalParts();
        }
        if (complete && totalParts == parts.size())
            assembleMessage(accountId, parts, tempDir, totalParts);
    }

    private void assembleMessage(long accountId, Map<Integer, DicomMailMessage> parts, String tempDir, int totalParts)
    {
        // Indexed by part number minus one, so joinFiles receives the bodies in part order.
        File[] parsts = new File[totalParts];
        boolean doWork = true;
        String directory = null;
        File targetFile = null;
        DicomMailAccount dicomMailAccount = null;
        DicomMailServer dicomMailServer = null;
        try
        {
            // prepare data
            for (int i = 1; i <= totalParts; i++)
            {
                DicomMailMessage part = parts.get(new Integer(i));
                // The first part alone supplies the target directory, account and server, which
                // are used for the whole set.
                if (null == dicomMailAccount)
                {
                    directory = part.getFile().getParent();
                    dicomMailAccount = configuration.getDicomMailAccount(part.getAccountId());
                    dicomMailServer = configuration.getDicomMailServer(part.getServerId());
                }

                if (part.getFile().exists())
                {
                    // Part 2 of 5, for example, is extracted to "2of5.prt" in the temp directory.
                    String fileName = i + "of" + totalParts + ".prt";
                    File tempPart = new File(tempDir, fileName);
                    parsts[i - 1] = PartialSplitter.extractBody(part.getFile(), tempPart);
                }
                else
                {
                    logger.error("Partial message file not found: " + part.getFile());
                    // A missing file deletes that part's stored record and blocks joining, but the
                    // loop still extracts the remaining parts.
                    messageStore.deleteMessage(accountId, part.getMessageId());
                    doWork = false;
                }
            }
            if (doWork && null != dicomMailAccount)
            {
                // now we can assemble the message
                targetFile = MailFileUtils.createNumberedFile(directory, "Partial", ".msg");

                try
                {
                    logger.debug("Write parts to file " + targetFile);
                    PartialSplitter.joinFiles(targetFile, parsts);
                    // An empty result is only logged; it is still parsed and saved.
                    if (targetFile.length() < 1)
                        logger.info("Restored partial file size is 0!");
                }
                catch (Exception ex)
                {
                    throw ex;
                }
                // The parts map is passed along so the restored message is built with its original
                // parts.
                DicomMailMessage restoredMessage = MailMessageParser.parseMessageWithParts(null, targetFile,
                        dicomMailAccount, dicomMailServer, parts);
                messageStore.saveMessage(restoredMessage);
            }
        }
        catch (Exception ex)
        {
            // Any failure in extracting, joining, parsing or saving keeps the parts and deletes
            // the partly written target file, if one was created.
            logger.error("Faild to restore mime message from file!", ex);
            doWork = false;
            if (null != targetFile)
            {
                try
                {
                    targetFile.delete();
                }
                catch (RuntimeException rex)
                {
                    logger.debug("", rex);
                }
            }
        }

        // A missing part file, an unknown account or a failed restore keeps the parts. Otherwise
        // they are deleted.
        if (doWork && null != dicomMailAccount)
        {
            try
            {
                // Reached only after the restored message was saved. A failing delete is logged,
                // and any parts after it stay stored.
                for (int i = 1; i <= parts.size(); i++)
                {
                    DicomMailMessage part = parts.get(new Integer(i));
                    messageStore.deleteMessage(accountId, part.getMessageId());
                }
            }
            catch (Exception ex)
            {
                logger.error("Failed to delete restored partial message files!", ex);
            }
        }
    }

    private void deleteExpiredSets(long accountId, Map<String, Map<Integer, DicomMailMessage>> partials)
            throws Exception
    {
        int messageGraceDays = configuration.getDicomMailGeneralSettings().getMaxMessageGracePeriodDays();

        // The grace period in days is negated and passed to DateUtils.addDays to get the cutoff;
        // with 14 days the argument is -14.
        Date limit = DateUtils.addDays(messageGraceDays * -1);

        Iterator<Map<Integer, DicomMailMessage>> it = partials.values().iterator();
        // iterate over partial message sets
        while (it.hasNext() && !stopped)
        {
            // check for expired parts
            Map<Integer, DicomMailMessage> parts = it.next();
            deleteIfExpired(accountId, parts, limit);
        }
    }

    /**
     * Two passes are used so that nothing is deleted until the check is done. An exception from
     * deleteMessage propagates and ends the remaining deletions and sets.
     */
    private void deleteIfExpired(long accountId, Map<Integer, DicomMailMessage> parts, Date limit) throws Exception
    {
        boolean expired = false;
        Iterator<DicomMailMessage> it = parts.values().iterator();

        // when one or more parts of a set are expired, remove the complete set
        while (it.hasNext())
        {
            DicomMailMessage part = it.next();
            if (part.getReceivedDate().before(limit))
            {
                expired = true;
                break;
            }
        }
        if (expired)
        {
            it = parts.values().iterator();
            while (it.hasNext())
            {
                DicomMailMessage part = it.next();
                messageStore.deleteMessage(accountId, part.getMessageId());
            }
        }
    }
}
