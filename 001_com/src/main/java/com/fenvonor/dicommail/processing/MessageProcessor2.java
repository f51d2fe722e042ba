/*
 * Receives message ids from the message store, queues them on a fixed worker pool and sends each
 * message through a MessageProcessor built for its account. A worker's MessageRunnable calls back
 * into processMessage, which loads the message, skips it while its finish notification is pending,
 * restores partial sets, and either sends it or passes an already submitted one straight to
 * FinishMessageProcessor. Successful sends, disposition failures and messages past the retry limit
 * end in finishedHandler.enqueue. Outcomes are reported to SendCallback listeners. The retry count
 * lives in the stored message and is compared with maxRetryCount, which is read from the general
 * settings at construction.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.processing.listener.SendCallback;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationException;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.messagestore.ContentStore;
import com.fenvonor.dicommail.messagestore.DefaultMessageStore;
import com.fenvonor.dicommail.messagestore.MessageListener;
import com.fenvonor.dicommail.messagestore.MessageStore;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailServiceImpl;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileUtils;
import com.fenvonor.tools.lang.thread.SimpleNamingThreadFactory;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The DICOM Mail message processor. Sends new messages via an external
 * transport interface and manages notifications.
 */
public class MessageProcessor2 implements MessageListener {

	/**
	 * Shared disposition handed to the finish handler for messages stopped after too many retries.
	 */
	private static final DispositionMessageException internalError = DispositionMessageException.createFailure("3.2 application-intern-error");
	
	private final ContentStore mailSender;

	/**
	 * Holder for the executing tasks and worker threads that send messages.
	 */
	private final ThreadPoolExecutor executor;

	private final Logger logger;
	private final DicomMailConfigurationManager configuration;
	private final CertificateManager certificateProvider;
	private final FinishMessageProcessor finishedHandler;
	private final MessageStore messageStore;
	/**
	 * Copy-on-write, so worker threads can notify while other threads add or remove listeners
	 * without ConcurrentModificationException.
	 */
	private final List<SendCallback> listeners;
	
	private final PartialMessageRestorer partialProcessor;
	
	/**
	 * Read once in the constructor; later changes to the settings are not picked up.
	 */
	private int maxRetryCount;
	
	public MessageProcessor2(DicomMailConfigurationManager configuration, MessageStore messageStore, ContentStore mailSender, CertificateManager certificateProvider, int threads) throws DicomMailConfigurationException {
		this.configuration = configuration;
		this.logger = LoggerFactory.getInstance("DicomMailService.MessageProcessor");
		this.messageStore = messageStore;
		this.mailSender = mailSender;
		this.certificateProvider = certificateProvider;
		this.finishedHandler = createFinishedHandler(configuration, messageStore, certificateProvider, logger);
		this.executor = createExecutor(threads);
		this.listeners = new CopyOnWriteArrayList<>();
		
		this.maxRetryCount = loadMaxRetryCount();
		
		partialProcessor = createPartialProcessor(configuration, messageStore);		
	}
	
	protected ThreadPoolExecutor createExecutor(int threads) {
		final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		final SimpleNamingThreadFactory factory = new SimpleNamingThreadFactory("MessageProccessorThread", true);
		// Core and maximum size are both threads and the queue is unbounded, so the pool never
		// grows beyond threads and tasks wait in the queue instead of being rejected. The
		// 30-second keep-alive does not shrink the core threads, since core timeout is not
		// enabled.
		return new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
			queue, factory);
	}
	
	protected PartialMessageRestorer createPartialProcessor(DicomMailConfigurationManager configuration, MessageStore messageStore) {
		// The store must be a DefaultMessageStore; any other MessageStore implementation fails
		// this cast with ClassCastException during construction.
		return new PartialMessageRestorer(configuration, (DefaultMessageStore) messageStore, com.fenvonor.tools.control.log.LoggerFactory.getInstance("DicomMailService.MessageProcessor.PartialMessageProcessor"));
	}
	
	protected FinishMessageProcessor createFinishedHandler(DicomMailConfigurationManager configuration, MessageStore messageStore, CertificateManager certificates, Logger logger) throws DicomMailConfigurationException {
		// Finished messages use their own "finish" subfolder of the temporary directory, shared by
		// the mail service and the finish processor.
		final Path dir = Paths.get(configuration.getDicomMailGeneralSettings().getDirectoryTemporary()).resolve("finish");
		final MailServiceImpl mailService = new MailServiceImpl(certificates, dir.toString());
		return new FinishMessageProcessor(configuration, messageStore, mailService, certificates, dir, logger);		
	}
	
	private int loadMaxRetryCount() throws DicomMailConfigurationException {		
		return configuration.getDicomMailGeneralSettings().getMaxRetryCount();
	}

	/**
	 * Called when the application is about to terminate.
	 */
	public final void shutdown() {
		// shutdownNow rejects new tasks, removes queued ones and interrupts running workers;
		// awaitTermination then blocks until those workers return.
		executor.shutdownNow();
		finishedHandler.stop();
		notifyShutdown();
		awaitTermination();
		
		if (partialProcessor != null) {
			try {
				// Stopped last, after the workers have ended; a failure is only logged, so
				// shutdown still completes.
				partialProcessor.stop();
			} catch(Exception e) {
				logger.error("Failed to cancel partial message proccessor!", e);
			}
		}		
	}

	private void awaitTermination() {
		executor.shutdownNow();
		// Polls every 400 ms with no time limit, so shutdown blocks until every running task
		// returns.
		while(!executor.isTerminated()) {
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				//	An interrupt does not end the wait.
			}
		}
	}
	
	/**
	 * Enqueues a message to be sent.
	 *
	 * @param messageId the id of the message in the message store
	 */
	public void enqueueMessage(long accountId, String messageId) {
		// Account id 0 and a null message id are dropped silently.
		if (accountId == 0 || messageId == null) {
			return;
		}
		final MessageKey key = new MessageKey(accountId, messageId);
		MessageRunnable task = new MessageRunnable(key, this, logger);
		// While the pool runs the unbounded queue accepts every task; after shutdown the default
		// rejection handler makes execute throw RejectedExecutionException.
		executor.execute(task);
	}

	/**
	 * Adds message ids to the queue.
	 *
	 * @param messageIds the ids of the messages to enqueue
	 */
	public final void enqueueMessages(long accountId, Collection<String> messageIds) {
		if (accountId == 0 || messageIds == null || messageIds.isEmpty()) {
			return;
		}

		// Each id becomes its own task, so a collection of 3 ids adds 3 queue entries; null ids
		// are skipped by enqueueMessage.
		for (String id : messageIds) {
			enqueueMessage(accountId, id);
		}
	}

	
	/**
	 * Returns the number of queued messages.
	 *
	 * @return the size of the queue.
	 */
	public final int getQueueSize() {
		// Counts only waiting tasks, not the ones workers are currently running.
		return executor.getQueue().size();
	}

	public final boolean isQueued(long accountId) {
		MessageKey catchAll = new MessageKey(accountId, "*");
		final MessageRunnable runnable = new MessageRunnable(catchAll, this, logger);
		final BlockingQueue<Runnable> queue = executor.getQueue();
		// contains compares with MessageRunnable.equals, so whether the "*" key matches queued
		// tasks of this account depends on how that class compares keys.
		return queue.contains(runnable);
	}
	
	void processMessage(MessageKey key) {
		
		// Published before handling, so listeners see the number of tasks still waiting behind
		// this one.
		publishQueueSize(getQueueSize());
		final long start = System.currentTimeMillis();
		handleMessage(messageStore.getMessage(key.accountId, key.messageId));
		
		if (logger.debugIsEnabled()) {
			final long end = System.currentTimeMillis();
			logger.debug("Handle message duration: "+(end - start));
		}
	}
	
	private void handleMessage(MailMessageData message) {
		if (message == null) {
			logger.debug("Message not found.");
			notifyWaiting();
			return;
		}
		
		// A message whose finish notification is still pending is not sent again; listeners get
		// the waiting signal instead.
		if (isNotificationPending(message)) {
			logger.debug("Waiting for notification to be sended.");
			notifyWaiting();
			return;
		}
		
		//	Partial-Nachrichten werden vor der Verarbeitung wiederhergestellt.
		if(message.hasSessionId()) {
			// The restored set replaces the message; a null from a failed restore stops handling
			// with the waiting signal.
			message = restorePartialMessage(message);
			if (message == null) {
				notifyWaiting();
				return;
			}
		}
		
		if (!message.isSubmitted()) {
			attemptMessage(message);
		} else {
			logger.debug("Message already handled.");
			// Already submitted messages skip sending but still go to the finish handler with no
			// error, so their notification is produced.
			finishedHandler.enqueue(message, null);			
			notifyHandled();
		}
	}
	
	
	private void attemptMessage(MailMessageData message) {
		//	Die Anzahl der Wiederholungen wird innerhalb der MailMessageData zwischengespeichert.
		
		int transferCount = message.getTransferCount();		
		// The stored count is checked before any send. Example with maxRetryCount 3: counts 0 to 3
		// are attempted, so a message gets four tries; a message stored with 4 is stopped without
		// a send.
		if (transferCount > maxRetryCount) {
			stopMessage(message);
			notifyStopped();
			return;
		}

		try {
			sendMessage(message);
			notifyHandled();
			
			finishedHandler.enqueue(message, null);
			
		} catch (InterruptedException e) {
			// Interruption ends handling with no listener call, no retry increment and no finish
			// entry.
			return;
		} catch (DispositionMessageException e) {
			// A disposition failure is final: it is not counted as a retry, and the exception
			// itself goes to the finish handler.
			logFailure(message, e);
			notifyStopped();
			finishedHandler.enqueue(message, e);
		} catch (Exception e) {
			logFailure(message, e);
			notifyStopped();
			
			try {
				// Other failures count as a retry and are saved with the message, so the next
				// attempt reads the new count. Example: count 3 with limit 3 becomes 4 and the
				// message is stopped right away.
				transferCount++;
				message.setTransferCount(transferCount);
				messageStore.saveMessage(message);
			} catch (Exception e1) {
				logger.error("Failed update message XML file!", e1);
			}
			
			if (transferCount > maxRetryCount) {
				stopMessage(message);
			}			
		}
	}

	private void logFailure(final MailMessageData message, Exception e) {
		final StringBuilder text = new StringBuilder();
		// The account id is read from getEndMillis, the same accessor sendMessage and
		// restorePartialMessage use.
		final long accountId = message.getEndMillis();
		
		text.append("Failed to handle a message! ");
		text.append("Addresses From = ").append(message.getToAddressText());
		text.append("; Addresses To = ").append(message.getCcAddressText());
		text.append("; Message ID = ").append(message.getMessageId());
		text.append("; Account = ");
		// Any error resolving the account name falls back to the numeric id, so a failed lookup
		// does not stop the log entry.
		try {
			text.append(configuration.getAccountByID(accountId).getDisplayName());
		} catch (Throwable t) {
			text.append(accountId);
		}
		try {
			final long serverId = message.getStartMillis();
			final DicomMailServer server = configuration.getServerByID(serverId);
			if (server != null) {
				text.append("; Server = ").append(server.getServerName());
			}
		} catch(Throwable t) {
			//	Die Server-Angabe ist optional.
		}
		
		logger.error(text.toString(), e);		
	}

	private void stopMessage(MailMessageData message) {
		// Reports the transfer count stored on the message.
		logger.warn("Handling of message '"+message.getMessageId()+"' failed "+message.getTransferCount()+ " times and will be stoped.");
		finishedHandler.enqueue(message, internalError);
	}
	
	private void sendMessage(MailMessageData message) throws Exception {
		if (logger.debugIsEnabled()) {
			logger.debug("Handle message '"+message.getMessageId()+"'");
		}

		// A new MessageProcessor is built per message; if it throws, the message stays
		// unsubmitted.
		createSender(message.getEndMillis()).processMessage(message);
		
		// Marked submitted only after the send returned. A save failure is only logged, so the
		// caller still reports success.
		message.setSubmitted(true);
		try {
			messageStore.saveMessage(message);
		} catch (Exception e) {
			logger.error("Failed update message XML file!", e);
		}
	}

	private MessageProcessor createSender(final long accountId) throws IllegalStateException, DicomMailConfigurationException {
		//	Let's retrieve the account to which this message belongs.
		final DicomMailAccount account = configuration.getAccountByID(accountId);
		if (account == null) {
			throw new IllegalStateException("Mail account configuration not available! "+Long.toString(accountId));
		}

		// The working folder is the temporary directory plus "/process/" plus the sanitized worker
		// thread name, keeping concurrent workers apart as long as thread names differ.
		final String rootFolder = configuration.getDicomMailGeneralSettings().getDirectoryTemporary()+"/process/"+FileUtils.sanitizeFileName(Thread.currentThread().getName());
		return new MessageProcessor(configuration, certificateProvider, mailSender, account, rootFolder);
	}
	
	private boolean isNotificationPending(MailMessageData message) {
		// Without a finish handler, nothing counts as pending.
		if (finishedHandler != null) {
			return finishedHandler.isPending(message);
		}
		return false;
	}

	//	
	//	NOTIFIERS.
	//

	public final void addListener(SendCallback listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeListener(SendCallback listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	public final void publishQueueSize(int size) {
		for(SendCallback listener: listeners) {
			listener.onProgress(size);
		}
	}
	
	/**
	 * The notifiers map states onto SendCallback methods: waiting goes to onFailure, stopped to
	 * onCancel, handled to onSuccess and shutdown to onStart.
	 */
	private void notifyWaiting() {
		for(SendCallback listener: listeners) {
			listener.onFailure();
		}
	}

	private void notifyStopped() {
		for(SendCallback listener: listeners) {
			listener.onCancel();
		}		
	}
	
	private void notifyHandled() {
		for(SendCallback listener: listeners) {
			listener.onSuccess();
		}
	}

	private void notifyShutdown() {
		for(SendCallback listener: listeners) {
			listener.onStart();
		}
	}

	@Override
	public final void onMessage(long accountId, String messageId) throws Exception {
		// Store events go through the same checks and queue as direct enqueue calls.
		enqueueMessage(accountId, messageId);
	}
	
	protected MailMessageData restorePartialMessage(MailMessageData message) {
		final String sessionId = message.getSessionId();
		final long accountId = message.getEndMillis();
		
		try {
			// The result replaces the passed message; any exception is logged and turned into
			// null, which handleMessage treats as waiting.
			message = partialProcessor.restorePartialSet(accountId, sessionId);
			return message;
		} catch (Exception e) {
			logger.error("Failed to restore partial messages!", e);
			return null;
		}
	}	
}
