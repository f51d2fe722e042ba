/*
 * Runs a pool of worker threads that take queued account/message keys, load each message from the
 * file store and hand unhandled ones to a per-account MessageProcessor. The constructor starts the
 * workers itself, so keys may be enqueued right away through addPendingMessage, addPendingMessages
 * or enqueue. Each outcome (skipped, handled, failed, retries used up) goes to the
 * ProgressListeners and, except for skips, to the FinishMessageThread, which sends the closing
 * notification for the message. Failures other than DispositionMessageException raise the
 * message's stored retry count, and once it passes the configured maximum the message gets the
 * internal-error notification. shutdown clears the running flag, interrupts the workers, stops the
 * notifier and then blocks until every worker thread has ended.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.cache.AccountRegistry;
import com.fenvonor.dicommail.cache.MessageFileStore;
import com.fenvonor.dicommail.cache.MessageQueue;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationImpl;
import com.fenvonor.dicommail.data.DicomMailMessage;
import com.fenvonor.dicommail.listener.ProgressListener;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.FileMailSender;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.lang.thread.NumberedThreadFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.util.UniqueQueue;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles stored messages. 
 */
public class MessageProcessor2
implements Runnable, MessageQueue
{
	/**
	 * Queue key for one message of one account; a messageId of WILDCARD lets the key match any
	 * message of the same account.
	 */
	private static class MessageKey
	{
		static final String WILDCARD = "*";
		public final long accountId;
		public final String messageId;

		public MessageKey(final long accountId, final String messageId)
		{
			this.accountId = accountId;
			this.messageId = messageId;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + (int) (accountId ^ (accountId >>> 32));
			result = prime * result + ((messageId == null) ? 0 : messageId.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null)
			{
				return false;
			}
			if (getClass() != obj.getClass())
			{
				return false;
			}
			if (!(obj instanceof MessageKey))
			{
				return false;
			}
			MessageKey other = (MessageKey)obj;
			if (accountId != other.accountId)
			{
				return false;
			}
			// A key with a null messageId equals no other key object, not even one that also has a
			// null messageId.
			if (messageId == null)
			{
				return false;
			}
			if ((other).messageId == null)
			{
				return false;
			}
			// The wildcard is only honoured on this key's side: new MessageKey(7, "*").equals(new
			// MessageKey(7, "m1")) is true, but the reverse call compares "m1" with "*" and gives
			// false.
			if (!WILDCARD.equals(messageId))
			{
				if (!messageId.equals(other.messageId))
				{
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Shared disposition sent by stopHandling once a message has used up its retries.
	 */
	private static final DispositionMessageException INTERNAL_ERROR =
			DispositionMessageException.createFailure("3.2 application-intern-error"); //$NON-NLS-1$

	private final DicomMailConfigurationImpl configuration;
	private final Logger log;
	private final MessageFileStore messageStore;
	private final AccountRegistry accounts;
	private final CertificateManager cryptoProvider;
	private final int threadCount;
	private final FinishMessageThread notifier;
	private final NumberedThreadFactory workerGroup;
	/**
	 * Shared by all worker threads; every polled key is passed to complete in run after it has
	 * been handled.
	 */
	private final UniqueQueue<MessageKey> pendingMessages;
	/**
	 * Guarded by its own monitor; callbacks always run on a copy made by snapshotListeners.
	 */
	private final ArrayList<ProgressListener> listeners;
	// runnable
	private volatile boolean running;
	/**
	 * Read once in the constructor, so later configuration changes do not reach a running
	 * processor.
	 */
	private int maxRetryCount;

	/**
	 * Creates a new instance.
	 * @param configuration containing the configuration data.
	 * @param messageStore used to handle messages.
	 * @param accounts containing the mail server.
	 * @param cryptoProvider certificate service passed to the workers.
	 * @param threadCount number of threads to start.
	 * @throws DicomMailConfigurationException if the configuration data is not available.
	 */
	public MessageProcessor2(
			final DicomMailConfigurationImpl configuration,
			final MessageFileStore messageStore,
			final AccountRegistry accounts,
			final CertificateManager cryptoProvider,
			final int threadCount)
					throws DicomMailConfigurationException
	{
		super();
		this.configuration = configuration;
		this.log = LoggerFactory.getInstance("DicomMailService.MessageProcessor"); //$NON-NLS-1$
		this.messageStore = messageStore;
		this.accounts = accounts;
		this.cryptoProvider = cryptoProvider;
		this.threadCount = threadCount;
		this.workerGroup = new NumberedThreadFactory("MessageProccessorThread", true); //$NON-NLS-1$
		this.notifier = createNotifier(configuration, messageStore, cryptoProvider, this.log);
		this.pendingMessages = new UniqueQueue<MessageKey>();
		this.listeners = new ArrayList<ProgressListener>(2);
		// runnable
		this.running = true;
		this.maxRetryCount = getMaxRetryCount2();
		startThreads();
	}

	private static FinishMessageThread createNotifier(
			final DicomMailConfigurationImpl configuration,
			final MessageFileStore messageStore,
			final CertificateManager cryptoProvider,
			final Logger logger)
					throws DicomMailConfigurationException
	{
		final DicomMailGeneralSettings dicomMailGeneralSettings = configuration.getDicomMailGeneralSettings();
		// Example: a temporary directory "/data/tmp" gives "/data/tmp/finish" as the target
		// directory of the FileMailSender.
		final String finishDir = dicomMailGeneralSettings.getDirectoryTemporary() + "/finish"; //$NON-NLS-1$
		FileMailSender mailSender = new FileMailSender(cryptoProvider, finishDir);
		return new FinishMessageThread(configuration, messageStore, mailSender, cryptoProvider, logger);
	}

	private int getMaxRetryCount2()
			throws DicomMailConfigurationException
	{
		return configuration.getDicomMailGeneralSettings().getMaxRetryCount();
	}

	private void startThreads()
	{
		for (int i = 0; i < this.threadCount; i++)
		{
			// Every worker runs this same instance, so all of them share the queue, the notifier
			// and the listeners.
			this.workerGroup.newThread(this).start();
		}
	}

	/**
	 * Stops this handler and releases all resources.
	 */
	public final void shutdown()
	{
		// runnable
		this.running = false;
		// Wakes workers that are blocked in a send; processMessage swallows the resulting
		// InterruptedException, so the message keeps its retry count and stays unhandled.
		this.workerGroup.getThreadGroup().interrupt();
		// thread
		this.notifier.stop();
		// listeners
		this.notifyStarted();
		// Blocks the caller until the worker threads have ended.
		this.destroyThreadGroup();
	}

	private void destroyThreadGroup()
	{
		this.running = false;
		final ThreadGroup group = this.workerGroup.getThreadGroup();
		// Returns early when the group was already destroyed, for example by an earlier shutdown.
		if (group.isDestroyed())
		{
			return;
		}
		// Polls every 400 ms; interrupts of the waiting thread are ignored so the group is only
		// destroyed once it is empty.
		while (group.activeCount() > 0)
		{
			try
			{
				Thread.sleep(400L);
			}
			catch (final InterruptedException e)
			{
				// keep waiting until all workers have ended
			}
		}
		group.destroy();
	}

	/**
	 * Adds a new unidentified pending message.
	 * @param accountId the ID of the account containing the message.
	 * @param messageId is the ID of the message to enqueue.
	 */
	public final void addPendingMessage(final long accountId, final String messageId)
	{
		// Account ID 0 and a null message ID are ignored silently rather than queued.
		if ((accountId == 0L) ||
				(messageId == null))
		{
			return;
		}
		final MessageKey key = new MessageKey(accountId, messageId);
		this.pendingMessages.add(key);
	}

	/**
	 * Adds new unidentified pending messages.
	 * @param accountId the ID of the account containing the messages.
	 * @param messageIds are the IDs of the messages to enqueue.
	 */
	public final void addPendingMessages(final long accountId, final Collection<String> messageIds)
	{
		// Only the account ID and the collection itself are checked here; each ID is wrapped as it
		// is.
		if ((accountId == 0L) ||
				(messageIds == null) ||
				messageIds.isEmpty())
		{
			return;
		}
		final ArrayList<MessageKey> keys = new ArrayList<MessageKey>(messageIds.size());
		for (String id : messageIds)
		{
			keys.add(new MessageKey(accountId, id));
		}
		this.pendingMessages.addAll(keys);
	}

	/**
	 * Asks for the number of pending messages.
	 * @return number of messages enqueued.
	 */
	public final int getPendingCount()
	{
		return this.pendingMessages.size();
	}

	/**
	 * Answers if any messages from the specified account are pending.
	 * @param  accountId to check.
	 * @return <code>true</code> if at least one from the specified
	 *         account is contained in the queue.
	 */
	public final boolean isPending(final long accountId)
	{
		// Builds a wildcard probe for the account so that its equals matches any queued message ID
		// of that account.
		return this.pendingMessages.contains(new MessageKey(accountId, MessageKey.WILDCARD));
	}

	@Override
	public final void run()
	{
		MessageKey key;
		while (this.running)
		{
			key = this.pendingMessages.poll();
			if (key != null)
			{
				try
				{
					// Reports the number of keys queued or in progress, this one included.
					this.setProgress(this.pendingMessages.size());
					// Any Throwable from handling is logged below, so a single bad message does
					// not end the worker thread.
					this.handleKey(key);
				}
				catch (final Throwable e)
				{
					this.log.error(
							"Failed to handle message! " +
									"Account ID = " + key.accountId +
									" Message ID = " + key.messageId,
									e);
				}
				this.pendingMessages.complete(key);
			}
		}
	}

	private void handleKey(final MessageKey key)
	{
		final long start = System.currentTimeMillis();
		// A message missing from the store arrives as null and is reported as skipped in
		// handleMessageData.
		this.handleMessageData(this.messageStore.getMessage(key.accountId, key.messageId));
		if (log.debugIsEnabled())
		{
			final long finish = System.currentTimeMillis();
			this.log.debug("Handle message duration: " +(finish - start)); //$NON-NLS-1$
		}
	}

	private void handleMessageData(final DicomMailMessage message)
	{
		if (message == null)
		{
			this.log.debug("Message not found."); //$NON-NLS-1$
			this.notifySkipped();
		}
		else
			if (this.isWaitingForNotification(message))
			{ // just waiting for notification to be sended
				this.log.debug("Waiting for notification to be sended."); //$NON-NLS-1$
				this.notifySkipped();
			}
			else
				if (message.isPartial())
				{
					this.log.debug("Skip partial message."); //$NON-NLS-1$
					this.notifySkipped();
				}
				else
					if (message.isHandled())
					{
						this.log.debug("Message already handled."); //$NON-NLS-1$
						this.notifier.scheduleNotification(message, null);
						this.notifyHandled();
					}
					else
						if (!message.isHandled())
						{
							this.processMessage(message);
						}
	}

	/**
	 * Example with maxRetryCount 3: a message at retry count 3 is still sent; a generic failure
	 * raises the count to 4 and saves it, then 4 > 3 stops handling with the internal error, and a
	 * later pass stops it at once.
	 */
	private void processMessage(final DicomMailMessage message)
	{
		int retryCount = message.getRetryCount();
		if (retryCount > this.maxRetryCount)
		{
			this.stopHandling(message);
			this.notifyFailed();
		}
		else
		{
			try
			{
				this.sendMessage(message);
				this.notifyHandled();
				this.notifier.scheduleNotification(message, null);
			}
			catch (final InterruptedException e)
			{
				// interrupted by shutdown
			}
			catch (final DispositionMessageException e)
			{
				this.logFailure(message, e);
				this.notifyFailed();
				this.notifier.scheduleNotification(message, e);
			}
			catch (final Exception e)
			{
				this.logFailure(message, e);
				this.notifyFailed();
				try
				{
					// The raised count is written to the store; if that write fails only the
					// in-memory count changes.
					message.setRetryCount(++retryCount);
					this.messageStore.updateMessage(message);
				}
				catch (final Exception e1)
				{
					this.log.error("Failed update message XML file!", e1);
				}
				if (retryCount > this.maxRetryCount)
				{
					this.stopHandling(message);
				}
			}
		}
	}

	private void logFailure(
			final DicomMailMessage message,
			final Exception e)
	{
		final StringBuilder builder = new StringBuilder();
		final long accountId = message.getAccountId();
		builder.append("Failed to handle a message! "); //$NON-NLS-1$
		builder.append("Addresses From = "); //$NON-NLS-1$
		builder.append(message.getAddressesFrom());
		builder.append("; Addresses To = "); //$NON-NLS-1$
		builder.append(message.getAddressesTo());
		builder.append("; Message ID = "); //$NON-NLS-1$
		builder.append(message.getMessageId());
		builder.append("; Account = "); //$NON-NLS-1$
		try
		{
			// Any failure while looking up the display name falls back to logging the numeric
			// account ID.
			builder.append(this.configuration.getDicomMailAccount(accountId).getDisplayName());
		}
		catch (final Throwable e1)
		{
			builder.append(accountId);
		}
		try
		{
			final long serverId = message.getServerId();
			final DicomMailServer server = configuration.getDicomMailServer(serverId);
			// The server part is appended only when the configuration knows the server ID.
			if (server != null)
			{
				builder.append("; Server = "); //$NON-NLS-1$
				builder.append(server.getServerName());
			}
		}
		catch (final Throwable e1)
		{
			// the server name is optional in the log entry
		}
		this.log.error(builder.toString(), e);
	}

	private void stopHandling(final DicomMailMessage message)
	{
		this.log.warn("Handling of message '" + message.getMessageId() + "' failed " + //$NON-NLS-1$ //$NON-NLS-2$
				message.getRetryCount() +" times and will be stoped."); //$NON-NLS-1$
		// Schedules the notification with INTERNAL_ERROR instead of attempting the message again.
		this.notifier.scheduleNotification(message, MessageProcessor2.INTERNAL_ERROR);
	}

	private void sendMessage(final DicomMailMessage message)
			throws Exception
	{
		if (this.log.debugIsEnabled())
		{
			this.log.debug("Handle message '" + message.getMessageId() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// A new worker is created per message, so each run uses the account configuration as read
		// at that moment.
		final MessageProcessor worker = this.createAccountWorker(message.getAccountId());
		worker.handleDataMessage(message);
		// Marked handled only after the worker returns without throwing; if the store update below
		// fails, that is only logged and the exception does not reach processMessage.
		message.setHandled(true);
		try
		{
			this.messageStore.updateMessage(message);
		}
		catch (final Exception e)
		{
			this.log.error("Failed update message XML file!", e);
		}
	}

	private MessageProcessor createAccountWorker(final long accountId)
			throws IllegalStateException, DicomMailConfigurationException
	{
		final DicomMailAccount account = this.configuration.getDicomMailAccount(accountId);
		if (account == null)
		{
			// Thrown as an ordinary exception, so processMessage counts a missing account as a
			// retry.
			throw new IllegalStateException("Mail account configuration not available! " + Long.toString(accountId));
		}
		final DicomMailGeneralSettings dicomMailGeneralSettings = configuration.getDicomMailGeneralSettings();
		// Each worker thread gets its own process directory named after its sanitized thread name,
		// so concurrent workers do not share files.
		String processDir = dicomMailGeneralSettings.getDirectoryTemporary()
				+ "/process/" + FileUtils.sanitizeFileName(Thread.currentThread().getName()); //$NON-NLS-1$
		return new MessageProcessor(
				this.configuration,
				this.cryptoProvider,
				this.accounts,
				account,
				processDir);
	}

	private boolean isWaitingForNotification(final DicomMailMessage message)
	{
		if (this.notifier != null)
		{
			// A true result from the notifier makes handleMessageData skip the message.
			return this.notifier.offerNotification(message);
		}
		return false;
	}

	/**
	 * Adds a listener.
	 * @param listener to add.
	 */
	public final void addListener(final ProgressListener listener)
	{
		synchronized (this.listeners)
		{
			if ((listener != null) && !this.listeners.contains(listener))
			{
				this.listeners.add(listener);
			}
		}
	}

	/**
	 * Removes a listener.
	 * @param listener to remove.
	 */
	public final void removeListener(final ProgressListener listener)
	{
		if (listener != null)
		{
			synchronized (this.listeners)
			{
				this.listeners.remove(listener);
			}
		}
	}

	private ArrayList<ProgressListener> snapshotListeners()
	{
		synchronized (this.listeners)
		{
			// The copy is made under the lock, so callbacks run without holding it and listeners
			// may be added or removed meanwhile.
			return new ArrayList<ProgressListener>(this.listeners);
		}
	}

	/**
	 * Notifies the progress listeners.
	 * @param progress of the receiving operation.
	 */
	public final void setProgress(final int progress)
	{
		for (ProgressListener listener : this.snapshotListeners())
		{
			listener.onProgress(progress);
		}
	}

	private void notifySkipped()
	{
		for (ProgressListener listener : this.snapshotListeners())
		{
			// A skipped message (missing, partial or waiting for its notification) is reported
			// through onError.
			listener.onError();
		}
	}

	private void notifyFailed()
	{
		for (ProgressListener listener : this.snapshotListeners())
		{
			// Both a failed attempt and used-up retries are reported through onCancel.
			listener.onCancel();
		}
	}

	private void notifyHandled()
	{
		for (ProgressListener listener : this.snapshotListeners())
		{
			// Both a successful send and a message already handled are reported through onFinish.
			listener.onFinish();
		}
	}

	private void notifyStarted()
	{
		for (ProgressListener listener : this.snapshotListeners())
		{
			listener.onStart();
		}
	}

	@Override
	public final void enqueue(final long accountId,
			final String messageId)
					throws Exception
	{
		// Goes through addPendingMessage, so the same account-ID and null checks apply.
		this.addPendingMessage(accountId, messageId);
	}
}
