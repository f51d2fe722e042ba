package com.fenvonor.dicommail.mail;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.data.MailServerSettings;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.dv.task.AccountTaskNotifier;
import com.fenvonor.dicommail.messagestore.DefaultMessageStore;
import com.fenvonor.dicommail.processing.AbstractServiceManager;
import com.fenvonor.dicommail.processing.MailAccountNotifier;
import com.fenvonor.dicommail.processing.listener.StatusListener;
import com.fenvonor.dicommail.ui.UnknownSendAddressException;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.dicommail.utils.DiskSpaceChecker;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.mail.io.MailStoreHelper;
import com.fenvonor.tools.bytesize.TimeSpan;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Fetches the mails of one DICOM mail account: every running interval, and whenever asked to
 * (refresh), it reads the mail folder of each enabled server assigned to the account's network
 * over IMAP or POP3 and puts the mails not yet received into the message store, whose processing
 * (decrypting, checking, storing the content) starts from there. A mail is deleted on the server
 * right after it was stored when the account keeps no mails (message delete delay 0 days), else
 * once it is older than the delay. The account's progress and errors go to the taskbar of the
 * mail panel.
 */
public class MailAccountWorker extends Thread implements AbstractServiceManager.ServiceWorker {

	private final DVMailFeatureImpl feature;
	private final MailAccountServiceManager manager;
	private final MailAccountNotifier notifier;
	private final AccountTaskNotifier taskNotifier;
	private final DiskSpaceChecker diskSpace;
	private final Logger logger;
	private final long accountId;
	private final Object lock = new Object();

	private volatile DicomMailAccount account;
	/** The polling interval in milliseconds; -1 polls only when asked to. */
	private volatile long interval;
	private boolean refreshRequested;
	private volatile boolean stopped;

	public MailAccountWorker(DVMailFeatureImpl feature, MailAccountServiceManager manager, DicomMailAccount account) {
		super("MailAccountWorker-" + account.getDisplayName());
		setDaemon(true);
		this.feature = feature;
		this.manager = manager;
		this.account = account;
		this.accountId = account.getJiveAccountID();
		this.logger = LoggerFactory.getInstance("DicomMailService.MailAccountWorker." + account.getDisplayName());
		this.diskSpace = new DiskSpaceChecker();
		this.notifier = new MailAccountNotifier(account);
		this.taskNotifier = new AccountTaskNotifier(feature, feature.getModelViewAccess());
		this.notifier.addListener(taskNotifier);
		final long parsed = TimeSpan.parse(account.getRunningInterval());
		this.interval = parsed < 0 ? -1L : parsed;
		// the first run fetches at once
		this.refreshRequested = true;
	}

	@Override
	public final DicomMailAccount getAccount() {
		return account;
	}

	public final long getInterval() {
		return interval;
	}

	/**
	 * Sets the polling interval; the next poll is timed from now on.
	 */
	public final void setInterval(long interval) {
		synchronized (lock) {
			this.interval = interval;
			lock.notifyAll();
		}
	}

	/**
	 * Fetches the account's mails now.
	 */
	public final void refresh() {
		synchronized (lock) {
			refreshRequested = true;
			lock.notifyAll();
		}
	}

	@Override
	public final void shutdown() {
		stopped = true;
		synchronized (lock) {
			lock.notifyAll();
		}
		interrupt();
	}

	@Override
	public void run() {
		while (!stopped) {
			if (!awaitNextRun()) {
				break;
			}
			try {
				fetchAccount();
			} catch (InterruptedException ex) {
				break;
			} catch (Exception ex) {
				logger.error("Failed to fetch the mails of the account " + accountId, ex);
			}
		}
	}

	/**
	 * Waits for the next poll: the end of the interval or a refresh.
	 *
	 * @return false when the worker was stopped
	 */
	private boolean awaitNextRun() {
		synchronized (lock) {
			final long start = System.currentTimeMillis();
			while (!stopped && !refreshRequested) {
				final long wait;
				if (interval > 0) {
					wait = start + interval - System.currentTimeMillis();
					if (wait <= 0) {
						break;
					}
				} else {
					wait = 0;
				}
				try {
					lock.wait(wait);
				} catch (InterruptedException ex) {
					return false;
				}
			}
			refreshRequested = false;
		}
		return !stopped;
	}

	private void fetchAccount() throws Exception {
		final DicomMailConfigurationManager settings = manager.getSettings();
		final DicomMailAccount current = settings.getAccountByID(accountId);
		if (current != null) {
			account = current;
		}
		// the items of the last run leave the taskbar
		taskNotifier.reset();
		notifier.notifyAccountUpdated();
		// an expired mail licence fetches nothing
		if (!account.isEnabled() || feature.isMailLicenceExpired()) {
			return;
		}

		final DefaultMessageStore messageStore = feature.getMessageStore();
		if (messageStore == null) {
			return;
		}
		final List<DicomMailServer> servers = findServers(settings);
		if (isStoreBlocked(settings, messageStore)) {
			for (DicomMailServer server : servers) {
				notifier.notifyServerStatus(server, StatusListener.STATUS_BLOCKED);
			}
			return;
		}

		final Long busy = feature.getMailDataPanel().beginBusy();
		try {
			for (DicomMailServer server : servers) {
				if (stopped) {
					break;
				}
				fetchServer(messageStore, server);
			}
		} finally {
			feature.getMailDataPanel().endBusy(busy);
		}
	}

	/**
	 * @return the enabled servers assigned to the account's network, in the assignments' order
	 */
	private List<DicomMailServer> findServers(DicomMailConfigurationManager settings) throws Exception {
		final List<DicomMailServerAssignment> assignments =
				new ArrayList<DicomMailServerAssignment>(settings.getDicomMailServerAssignmentByJiveNetworkID(account.getJiveNetworkID()));
		Collections.sort(assignments, new Comparator<DicomMailServerAssignment>() {
			@Override
			public int compare(DicomMailServerAssignment a, DicomMailServerAssignment b) {
				return Integer.compare(a.getOrderNumber(), b.getOrderNumber());
			}
		});
		final List<DicomMailServer> servers = new ArrayList<DicomMailServer>(assignments.size());
		for (DicomMailServerAssignment assignment : assignments) {
			if (assignment.isEnabled()) {
				final DicomMailServer server = settings.getServerByID(assignment.getJiveMailServerID());
				if (server != null && StringTool.isDefined(server.getReceiveHost())) {
					servers.add(server);
				}
			}
		}
		return servers;
	}

	/**
	 * @return true when the disk of the message store has less room left than the largest mail
	 */
	private boolean isStoreBlocked(DicomMailConfigurationManager settings, DefaultMessageStore messageStore) throws Exception {
		final DicomMailGeneralSettings general = settings.getDicomMailGeneralSettings();
		diskSpace.setDirectory(messageStore.getDirectory());
		diskSpace.setMinimumFree(general != null ? general.getMaxMessageSize() : 0L);
		return diskSpace.checkDiskSpace();
	}

	private void fetchServer(DefaultMessageStore messageStore, DicomMailServer server) throws InterruptedException {
		Store store = null;
		Folder folder = null;
		try {
			store = MailStoreHelper.connectStore(new MailServerSettings(server, account));
			folder = MailStoreHelper.openFolder(store, getFolderName(server), true);
			fetchFolder(messageStore, server, folder);
			notifier.notifyServerUpdated(server);
		} catch (InterruptedException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("Failed to fetch the mails from " + DicomMailServerProtocols.getReceiveEndpoint(server), ex);
			notifier.notifyServerError(server, StatusListener.STATUS_RECEIVE, ex);
		} finally {
			close(folder, store);
			notifier.notifyServerChanged(server);
		}
	}

	private void fetchFolder(DefaultMessageStore messageStore, DicomMailServer server, Folder folder)
			throws MessagingException, InterruptedException {
		final Message[] messages = folder.getMessages();
		final int limit = server.getReceiveConnectionMessageCount();
		final List<MimeMessage> pending = new ArrayList<MimeMessage>();

		for (Message message : messages) {
			if (message.isSet(Flags.Flag.DELETED) || !(message instanceof MimeMessage)) {
				continue;
			}
			final MimeMessage mime = (MimeMessage) message;
			final String messageId = mime.getMessageID();
			try {
				if (messageId != null && messageStore.containsMessage(accountId, messageId)) {
					deleteIfDue(mime);
				} else if (limit <= 0 || pending.size() < limit) {
					pending.add(mime);
				}
			} catch (Exception ex) {
				logger.error("Failed to check the message " + messageId, ex);
			}
		}
		notifier.notifyServerCounts(server, messages.length, pending.size());

		for (MimeMessage mime : pending) {
			if (stopped) {
				throw new InterruptedException("Mail account worker stopped");
			}
			receive(messageStore, server, mime);
			notifier.notifyAccountReset();
		}
	}

	private void receive(DefaultMessageStore messageStore, DicomMailServer server, MimeMessage mime) {
		try {
			// a copy reads the whole message from the server
			final MimeMessage copy = new MimeMessage(mime);
			if (copy.getMessageID() == null) {
				logger.warn("Skip a message without message ID: " + mime.getSubject());
				return;
			}
			messageStore.storeMessage(account, server, copy);
			if (account.getMessageDeleteDelayDays() == 0) {
				mime.setFlag(Flags.Flag.DELETED, true);
			}
		} catch (UnknownSendAddressException ex) {
			logger.warn("Message from unknown address " + ex.getAddress() + ": " + ex.getSubject());
			notifier.notifyUnknownSendAddress(ex, null);
		} catch (Exception ex) {
			logger.error("Failed to receive a message from " + DicomMailServerProtocols.getReceiveEndpoint(server), ex);
		}
	}

	/**
	 * Deletes a mail received earlier on the server once the account's delete delay has passed.
	 */
	private void deleteIfDue(MimeMessage mime) throws MessagingException {
		final int delayDays = account.getMessageDeleteDelayDays();
		if (delayDays < 0) {
			return;
		}
		Date date = mime.getReceivedDate();
		if (date == null) {
			date = mime.getSentDate();
		}
		if (delayDays == 0 || date == null
				|| date.getTime() + TimeUnit.DAYS.toMillis(delayDays) < System.currentTimeMillis()) {
			mime.setFlag(Flags.Flag.DELETED, true);
		}
	}

	/**
	 * @return the server's mail folder; POP3 knows only the inbox
	 */
	private static String getFolderName(DicomMailServer server) {
		if (DicomMailServerProtocols.isImapReceive(server) || DicomMailServerProtocols.isImapsReceive(server)) {
			final String folder = server.getMessageFolder();
			return StringTool.isDefined(folder) ? folder : null;
		}
		return null;
	}

	private void close(Folder folder, Store store) {
		try {
			if (folder != null && folder.isOpen()) {
				// removes the mails marked deleted
				folder.close(true);
			}
		} catch (MessagingException ex) {
			logger.warn("Failed to close the mail folder", ex);
		}
		try {
			if (store != null) {
				store.close();
			}
		} catch (MessagingException ex) {
			logger.warn("Failed to close the mail store", ex);
		}
	}
}
