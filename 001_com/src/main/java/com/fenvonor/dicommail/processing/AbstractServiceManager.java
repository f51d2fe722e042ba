package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.configuration.ConfigurationListener;
import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration.SslCertificateStore;
import com.fenvonor.dicommail.messagestore.ContentStore;
import com.fenvonor.dicommail.messagestore.DefaultMessageStore;
import com.fenvonor.dicommail.processing.listener.SendCallback;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.CertificateManager;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mail polling side of the DICOM mail service: keeps one worker per enabled mail account (the
 * workers fetch the account's mails into the message store) and the message processing service
 * (a {@link MessageProcessor2} listening on the message store, which reads, decrypts and checks
 * each stored mail and hands its content to the content store). Account changes of the
 * configuration start, update or stop workers; service changes (the general settings) restart the
 * processing.
 *
 * @param <W> the worker type
 * @param <C> the content store the processed mails go to
 */
public abstract class AbstractServiceManager<W extends AbstractServiceManager.ServiceWorker, C extends ContentStore>
		implements ConfigurationListener {

	/**
	 * What the manager needs of a worker: its account, whether it runs, and a way to end it.
	 */
	public interface ServiceWorker {

		DicomMailAccount getAccount();

		boolean isAlive();

		/**
		 * Asks the worker to end; it ends after the mail it handles.
		 */
		void shutdown();

		void join(long millis) throws InterruptedException;
	}

	/** How long stop() waits for the workers to end. */
	private static final long WORKER_JOIN_MILLIS = 30000L;

	protected final DicomMailConfigurationManager settings;
	protected final SslCertificateStore keyStore;
	protected final Logger logger;

	/** The running workers, one per enabled account. */
	protected final List<W> workers;

	/** Told about the processing of the stored messages. */
	protected SendCallback taskNotifier;

	private MessageProcessor2 processor;
	private DefaultMessageStore processedStore;

	private boolean running;
	private volatile boolean accountChanges;
	private volatile boolean serviceChanges;

	public AbstractServiceManager(DicomMailConfigurationManager settings, SslCertificateStore keyStore, Logger logger) {
		this.settings = settings;
		this.keyStore = keyStore;
		this.logger = logger;
		this.workers = new CopyOnWriteArrayList<W>();
	}

	/**
	 * @return the store the content of the processed mails goes to
	 */
	protected abstract C getContentStore() throws IllegalStateException, Exception;

	/**
	 * @return the store the workers put the fetched mails in
	 */
	protected abstract DefaultMessageStore getMessageStore() throws IllegalStateException, Exception;

	/**
	 * @return the keys the mails are decrypted and checked with
	 */
	protected abstract CertificateManager getCertificateManager() throws IllegalStateException, Exception;

	/**
	 * Drops the workers that have ended from the list, and from {@link #workers} too if asked.
	 */
	protected abstract void removeDeadWorkers(List<W> list, boolean removeFromServicesList);

	/**
	 * Brings a worker of the account up to the account's settings.
	 */
	protected abstract void updateWorker(W worker, DicomMailAccount account) throws Exception;

	/**
	 * Starts a worker for the account and adds it to {@link #workers}.
	 */
	protected abstract void startWorker(DicomMailAccount account) throws Exception;

	public final DicomMailConfigurationManager getSettings() {
		return settings;
	}

	/**
	 * Starts the message processing, hands it the messages already stored, starts a worker for
	 * each enabled account and from then on follows the configuration's changes.
	 */
	public void start() throws Exception {
		synchronized (this) {
			startServices();
			running = true;
		}
		settings.addListener(this);
		reloadAccounts();
	}

	/**
	 * Stops the workers and the message processing. The configuration's listener lock is not
	 * taken while this manager's is held (its events call in under that lock).
	 */
	public void stop() {
		settings.removeListener(this);
		synchronized (this) {
			running = false;
			stopWorkers();
			stopServices();
		}
	}

	@Override
	public void onEvent(EventObject event) {
		handleEvent(event);
	}

	/**
	 * Notes what a configuration event changed: the accounts (or the servers they use) or the
	 * service settings.
	 */
	public void handleEvent(EventObject evt) {
		if (evt == ConfigurationListener.accountsChangedEvent || evt == ConfigurationListener.serverChangedEvent) {
			accountChanges = true;
		} else if (evt == ConfigurationListener.serviceChangedEvent) {
			serviceChanges = true;
		}
	}

	protected final boolean hasAccountChanges() {
		return accountChanges;
	}

	protected final boolean hasServiceChanges() {
		return serviceChanges;
	}

	/**
	 * Matches the workers to the configured accounts: a worker of an enabled account is updated
	 * (or replaced when it has ended), an enabled account without a worker gets one, and the
	 * workers of removed or disabled accounts are stopped.
	 */
	protected synchronized void reloadAccounts() throws Exception {
		accountChanges = false;

		final List<DicomMailAccount> accounts = settings.getAllDicomMailAccounts();
		final List<W> current = new ArrayList<W>(workers);
		removeDeadWorkers(current, true);

		for (DicomMailAccount account : accounts) {
			final W worker = findWorker(current, account.getJiveAccountID());
			if (worker != null) {
				current.remove(worker);
			}
			if (account.isEnabled()) {
				if (worker != null) {
					updateWorker(worker, account);
				} else {
					startWorker(account);
				}
			} else if (worker != null) {
				endWorker(worker);
			}
		}
		// what is left belongs to accounts that no longer exist
		for (W worker : current) {
			endWorker(worker);
		}
	}

	/**
	 * Restarts the message processing with the current general settings. The restart runs on its
	 * own thread: the event that asks for it is dispatched under the configuration's listener lock,
	 * and the stopping processing waits for its running messages, which may update the
	 * configuration themselves.
	 */
	protected void reloadServices() throws Exception {
		serviceChanges = false;
		final Thread restart = new Thread("DicomMailServiceRestart") {
			@Override
			public void run() {
				synchronized (AbstractServiceManager.this) {
					stopServices();
					try {
						if (running) {
							startServices();
						}
					} catch (Exception ex) {
						logger.error("Failed to restart the message processing!", ex);
					}
				}
			}
		};
		restart.setDaemon(true);
		restart.start();
	}

	private W findWorker(List<W> list, long accountId) {
		for (W worker : list) {
			final DicomMailAccount account = worker.getAccount();
			if (account != null && account.getJiveAccountID() == accountId) {
				return worker;
			}
		}
		return null;
	}

	private void endWorker(W worker) {
		worker.shutdown();
		workers.remove(worker);
	}

	private void stopWorkers() {
		final List<W> ending = new ArrayList<W>(workers);
		workers.clear();
		for (W worker : ending) {
			worker.shutdown();
		}
		final long deadline = System.currentTimeMillis() + WORKER_JOIN_MILLIS;
		for (W worker : ending) {
			try {
				final long left = deadline - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				worker.join(left);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private void startServices() throws Exception {
		final DefaultMessageStore messageStore = getMessageStore();
		final DicomMailGeneralSettings general = settings.getDicomMailGeneralSettings();
		final int threads = Math.max(1, general.getMaxMessageProcessingThreads());

		processor = new MessageProcessor2(settings, messageStore, getContentStore(), getCertificateManager(), threads);
		processor.addListener(taskNotifier);
		processedStore = messageStore;
		messageStore.addListener(processor);
		// the messages fetched before the last stop are processed first
		messageStore.loadOldMessages();
	}

	private void stopServices() {
		if (processor != null) {
			if (processedStore != null) {
				processedStore.removeListener(processor);
			}
			processor.shutdown();
			processor.removeListener(taskNotifier);
			processor = null;
			processedStore = null;
		}
	}
}
