/*
 * Runs one background worker that finishes processed DicomMail messages. Callers queue a message
 * together with an optional fatal error. The worker then sends the disposition through the
 * inherited sendDisposition and deletes the message's stored files. The constructor starts the
 * worker at once, and stop clears the running flag, interrupts the worker and waits for it to end.
 * Messages received within the last 24 hours are always queued, while older ones are queued only
 * if their ID is not in a list that is cleared at most every 12 hours.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.cache.MessageFileStore;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailSender;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.util.UniqueQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FinishMessageThread extends DispositionSender implements Runnable
{
    /**
     * A message received less than this long ago is queued directly. One received 30 hours ago
     * falls outside it and goes through the ID list instead.
     */
    public static final long RECENT_WINDOW_MILLIS = TimeUnit.HOURS.toMillis(24);
    /**
     * The ID list is cleared only when it is older than this at the moment an old message is
     * scheduled.
     */
    public static final long RESET_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(12);

    /**
     * Pairs a message with the error to report. exception is not final because sendNotification
     * may fill it from the message's errors.
     */
    protected class PendingNotification
    {
        public final DicomMailMessage message;
        public DispositionMessageException exception;

        public PendingNotification(DicomMailMessage message, DispositionMessageException exception)
        {
            this.message = message;
            this.exception = exception;
        }

        /**
         * Hash and equality use only the message, so two entries for one message with different
         * exceptions are equal, which is what offerNotification relies on.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((message == null) ? 0 : message.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // An entry with a null message equals only itself.
            if (message == null)
                return false;
            if (!(obj instanceof PendingNotification))
                return false;
            PendingNotification other = (PendingNotification) obj;
            if (!message.equals(other.message))
                return false;
            return true;
        }
    }

    final MessageFileStore messageFiles;
    final UniqueQueue<PendingNotification> queue;

    private boolean running = true;

    private Thread worker;
    /**
     * IDs of old messages queued since the last reset. As an ArrayList, each lookup scans it
     * linearly.
     */
    private final List<String> recentMessageIds;
    private long lastResetTime;

    public FinishMessageThread(DicomMailConfigurationImpl settings, MessageFileStore messageFiles, MailSender mailSender,
            CertificateManager certificateService, Logger logger)
    {
        // The logger name gets a ".FinishMessageThread" suffix, keeping this worker's output apart
        // from the caller's logger.
        super(settings, mailSender, certificateService, LoggerFactory.getInstance(logger.getName()
                + ".FinishMessageThread"));
        this.messageFiles = messageFiles;
        queue = new UniqueQueue<PendingNotification>();
        running = true;
        recentMessageIds = new ArrayList<String>(0);
        lastResetTime = System.currentTimeMillis();
        // The worker starts inside the constructor, so no separate start call exists and run is
        // already taking from the queue when construction returns.
        worker = new Thread(this, "DicomMailMessageProccessorFinishThread");
        worker.start();
    }

    /**
     * Recent case: received at T and now T+2h gives T+24h > T+2h, so the message is queued without
     * touching the ID list. Old case: the list is cleared first if more than 12 hours have passed
     * since the last reset. The message is then queued only if its ID is not listed, and the ID is
     * added.
     */
    public final void scheduleNotification(DicomMailMessage message, DispositionMessageException fatalError)
    {
        long receivedMillis = message.getReceivedDate().getTime();
        long nowMillis = System.currentTimeMillis();
        if ((receivedMillis + RECENT_WINDOW_MILLIS) > nowMillis)
        {
            PendingNotification pending = new PendingNotification(message, fatalError);
            queue.add(pending);
        }
        else
        {
            if ((lastResetTime + RESET_INTERVAL_MILLIS) < nowMillis)
            {
                recentMessageIds.clear();
                lastResetTime = nowMillis;
            }
            String messageId = message.getMessageId();
            if (recentMessageIds.indexOf(messageId) == -1)
            {
                PendingNotification pending = new PendingNotification(message, fatalError);
                queue.add(pending);
                recentMessageIds.add(messageId);
            }
        }
    }

    /**
     * Adds nothing to the queue. It only reports whether an entry for this message is present; the
     * null exception does not affect the match because equality ignores it.
     */
    public final boolean offerNotification(DicomMailMessage message)
    {
        PendingNotification pending = new PendingNotification(message, null);
        return queue.contains(pending);
    }

    /**
     * Blocks the caller, polling every 400 ms until the worker thread has ended. Interrupts during
     * this wait are ignored.
     */
    public final void stop()
    {
        running = false;
        if (null != worker)
            worker.interrupt();
        if (null == worker)
            return;
        while (worker.isAlive())
        {
            try
            {
                Thread.sleep(400);
            }
            catch (InterruptedException ex)
            {
            }
        }
    }

    @Override
    public void run()
    {
        // The loop ends only after running is false and take returns. Each taken entry is passed
        // to complete after the send attempt, because every Throwable from sending is caught and
        // logged.
        while (running)
        {
            PendingNotification pending = queue.take();
            if (null != pending)
            {
                try
                {
                    sendNotification(pending);
                }
                catch (Throwable ex)
                {
                    logger.error("Failed to send disposition notification!", ex);
                }
                queue.complete(pending);
            }
        }
    }

    /**
     * A disposition is sent when the message needs no notification or when an error is known. A
     * message that requires a notification and has no error gets no disposition here. The stored
     * files are deleted afterwards, but an exception from sendDisposition skips the deletion.
     */
    private void sendNotification(PendingNotification pending) throws Exception
    {
        DicomMailMessage message = pending.message;

        if (logger.debugIsEnabled())
            logger.debug("Send notification message. Message ID = " + message.getMessageId());

        long start = System.currentTimeMillis();

        // if no exception is provided here, but an error was reported in the
        // message's error container, we convert this error into a fatal error
        // of this method
        if (message.isNotificationRequired() && null == pending.exception)
        {
            // Copying the fatal error into the entry is what lets the condition below send a
            // disposition for a message that requires a notification.
            MessageErrors errors = message.getErrors();
            if (null != errors.getFatalError())
                pending.exception = errors.getFatalError();
        }

        if (!message.isNotificationRequired() || null != pending.exception)
            sendDisposition(message, pending.exception);

        // The timestamps split the info log line into sending time and file deletion time.
        long mimeDone = System.currentTimeMillis();

        if (logger.debugIsEnabled())
            logger.debug("Delete processed message files. Message ID = " + message.getMessageId());
        messageFiles.deleteMessageFiles(message.getAccountId(), message.getMessageId());

        if (logger.infoIsEnabled())
        {
            long end = System.currentTimeMillis();

            StringBuffer buffer = new StringBuffer();
            buffer.append("Send notification: ");
            buffer.append(mimeDone - start);
            buffer.append("; Delete message files: ");
            buffer.append(end - mimeDone);
            buffer.append("; Finish message overall: ");
            buffer.append(end - start);
            logger.info(buffer.toString());
        }
    }

}
