package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.messagestore.MessageStore;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.MailService;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.util.UniqueQueue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This class implements the finishing of DICOM mail messages.
 * This includes sending the disposition message and the deletion of 
 * all temporary files.
 *
 */
public class FinishMessageProcessor extends DispositionNotifier implements Runnable {

	/**
	 * Structure for holding the message and a potential error 
	 * that must be send to the sender
	 */
	protected class PendingNotification {
		/** The mail message */
		public final MailMessageData message;
		/** A potentially error that want to send to the sender */
		public DispositionMessageException error;
		
		/** Constructor */
		public PendingNotification(MailMessageData message, DispositionMessageException error) {
			this.message = message;
			this.error = error;
		}

		/** @see Object#hashCode() */
		@Override
		public int hashCode() {
			// Only the message is hashed, matching equals, so two notifications for the same
			// message with different errors count as one queue entry.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((message == null) ? 0 : message.hashCode());
			return result;
		}

		/** @see Object#equals(Object) */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (message == null)
				return false;
			if (!(obj instanceof PendingNotification))
				return false;
			PendingNotification other = (PendingNotification) obj;
			// Equality depends on the message alone and ignores the error, which lets isPending
			// probe the queue with a null error.
			if (!message.equals(other.message))
				return false;
			return true;
		}
	}

	/** Messages received within this time are always queued, without checking the recently queued IDs. */
	public static final long RECENT_WINDOW_MILLIS = TimeUnit.HOURS.toMillis(24);
	/** The interval when the list of the IDs of the recently queued messages will be cleared */
	public static final long CLEAR_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(12);
	
	/** The store of the mail messages */
	final MessageStore messageStore;
	/** Queue for the notifications that must be send. */
	final UniqueQueue<PendingNotification> pendingQueue;
	/** Indicates, that this thread must run, until stopped */
	private boolean running = true;
	/** The thread that finishes the queued messages. */
	private Thread worker;
	/** List of IDs of the recently queued older messages. Messages with one of these IDs are not queued again */
	private final List<String> queuedIds;
	/** The time (System.currentTimeMillis), when the {@link #queuedIds} was cleared lastly */ 
	private long lastClearTime;
	
	/** Constructor */
	public FinishMessageProcessor(DicomMailConfigurationManager configuration, MessageStore messageStore, MailService mailService, CertificateManager certificateManager, Path tempPath, Logger logger) {
		// The logger name is the given logger's name with ".FinishMessageThread" appended.
		super(configuration, mailService, certificateManager, tempPath, LoggerFactory.getInstance(logger.getName()+".FinishMessageThread"));
		
		this.messageStore = messageStore;
		this.pendingQueue = new UniqueQueue<PendingNotification>();
		this.running = true;
		this.queuedIds = new ArrayList<String>(0);
		this.lastClearTime = System.currentTimeMillis();
		
		// The worker starts here, so the queue is drained from construction until stop().
		this.worker = new Thread(this, "DicomMailMessageProccessorFinishThread");
		worker.start();
	}
	
	/**
	 * Adds a message to the queue of messages, where the disposition notification 
	 * must be send an temporary files deleted.
	 * Messages received within {@link #RECENT_WINDOW_MILLIS} are always added.
	 * Older messages are only added, if their ID was not queued since the
	 * list of recently queued IDs was cleared lastly.
	 * 
	 * @param message The message
	 * @param error An error that must be send to the sender. 
	 * 		If <code>null</code>, no error will be send.
	 */
	public final void enqueue(MailMessageData message, DispositionMessageException error) {
		long receiveTime = message.getReceiveDate().getTime();
		long now = System.currentTimeMillis();
		
		// Example: a message received 23 hours ago is queued directly with no ID check, while one
		// received 25 hours ago goes through the ID list.
		if( receiveTime + RECENT_WINDOW_MILLIS > now ) {
			PendingNotification notify = new PendingNotification(message, error);
			this.pendingQueue.add(notify);
		} else {
			// The ID list is reset only when an older message arrives and at least 12 hours have
			// passed, so after a reset an old ID can be queued once more.
			if( lastClearTime + CLEAR_INTERVAL_MILLIS < now ) {
				queuedIds.clear();
				lastClearTime = now;
			}
			
			final String id = message.getMessageId();
			// This is a linear search over every older ID queued since the last reset.
			if( queuedIds.indexOf(id) == -1 ) {
				PendingNotification notify = new PendingNotification(message, error);
				this.pendingQueue.add(notify);
				queuedIds.add( id );
			}
		}
	}

	/**
	 * Returns if the message is currently pending for finishing.
	 * This does not say anything, if the message is currently processed !!!!
	 * @param message The mail message
	 * @return If the message is queued/pending
	 */
	public boolean isPending(MailMessageData message) {
		// The null error has no effect on the lookup, since only the message is compared.
		PendingNotification notify = new PendingNotification(message, null);
		return pendingQueue.contains(notify);
	}

	/** 
	 * Stops the processing and waits until the worker thread has ended. 
	 */
	public final void stop() {
		running = false;
		
		if( worker != null ) {
			worker.interrupt();
		}
			
		if( worker == null ) return;
		// This polls every 400 ms until the worker has ended, and interrupts of the calling thread
		// are ignored, so stop() always waits it out.
		while( worker.isAlive() ) {
			try { Thread.sleep(400); } catch( InterruptedException ignore ) { };
		}
	}

	/** @see Runnable#run() */
	@Override
	public void run() {
		while( running ) {
			PendingNotification notify = pendingQueue.take();
			// A null from take() restarts the loop, so the running flag is checked again.
			if( notify == null ) continue;
			
			try {
				sendNotification(notify);
			} catch( Throwable error ) {
				logger.error( "Failed to send disposition notification!", error );
			}
			
			// complete() runs after both success and failure.
			pendingQueue.complete( notify );
		}
	}

	/**
	 * Sends the disposition notification an deletes the temp files
	 * @param notification The queued message and its potential error
	 * @throws Exception
	 */
	private void sendNotification(FinishMessageProcessor.PendingNotification notification) throws Exception {
		MailMessageData message = notification.message;
		if( logger.debugIsEnabled() ) {
			logger.debug( "Send notification message. Message ID = " + message.getMessageId() );
		}

		long timeBegin = System.currentTimeMillis();
		
		// A test transfer without a given error takes the disposition from its transfer config, if
		// one is set.
		if( message.isTestTransfer() && notification.error == null ) {
			RecipientStatus status = message.getTransferConfig();
			if( status != null && status.getDisposition() != null ) {
				notification.error = status.getDisposition();
			}
		}
		
		// Normal transfers always get a disposition, while test transfers get one only when there
		// is an error.
		if (!message.isTestTransfer() || notification.error != null) {
			sendDisposition(message, notification.error);
		}
		
		long timeSend = System.currentTimeMillis();

		if( logger.debugIsEnabled() ) {
			logger.debug( "Delete processed message files. Message ID = " + message.getMessageId() );
		}
		// If sendDisposition throws, this step is skipped and the message files stay in the store.
		messageStore.deleteMessage(message.getEndMillis(), message.getMessageId());

		if( logger.infoIsEnabled() ) {
			long timeEnd = System.currentTimeMillis();

			StringBuffer info = new StringBuffer();
			info.append("Send notification: ");
			// All three durations are in milliseconds.
			info.append(timeSend - timeBegin);
			info.append("; ");
			info.append("Delete message files: ");
			info.append(timeEnd - timeSend);
			info.append("; ");
			info.append("Finish message overall: ");
			info.append(timeEnd - timeBegin);
			
			logger.info(info.toString());
		}
	}
	
}
