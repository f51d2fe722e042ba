package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.security.crt.data.CertificateData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered listeners and passes each certificate event to every one of them.
 */
public abstract class CertificateEventDispatcher {

	/**
	 * The logger.
	 */
	protected final Logger logger;

	/** The installed listeners. */
	private final List<CertificateListener> listeners;

	/**
	 * The constructor.
	 *
	 * @param logger the logger
	 */
	public CertificateEventDispatcher(final Logger logger) {
		this.logger = logger;
		// Copy-on-write lets listeners be added or removed during a dispatch; each loop walks a
		// snapshot without ConcurrentModificationException.
		this.listeners = new CopyOnWriteArrayList<CertificateListener>();
	}

	/**
	 * Add a listener.
	 *
	 * @param l the listener
	 */
	public final void addListener(final CertificateListener l) {
		// Repeat registrations are ignored, so a listener receives each event once.
		if (!this.listeners.contains(l)) {
			this.listeners.add(l);
		}
	}

	/**
	 * Remove a listener.
	 *
	 * @param l the listener
	 */
	public final void removeListener(final CertificateListener l) {
		this.listeners.remove(l);
	}

	/**
	 * Fires on start.
	 *
	 * @throws Exception on error
	 */
	protected void fireStart() throws Exception {
		// Unlike the certificate events, the first throwing listener ends the loop. Its exception
		// reaches the caller, and later listeners are not called.
		for(final CertificateListener l: this.listeners) {
			l.onStart();
		}
	}

	/**
	 * Fires on stop.
	 *
	 * @throws Exception on error
	 */
	protected void fireStop() throws Exception {
		for(final CertificateListener l: this.listeners) {
			l.onStop();
		}
	}

	/**
	 * Fires on remove.
	 *
	 * @param data the certificate
	 */
	protected void fireRemoved(final CertificateData data) {
		// A failing listener is logged and skipped, so the rest still get the event.
		for(final CertificateListener l: this.listeners) {
			try {
				l.onRemoved(data);
			} catch (final Exception e) {
				this.logger.error("Failed to notify listener!", e);
			}
		}
	}

	/**
	 * Fires on add.
	 *
	 * @param data the certificate
	 */
	protected void fireAdded(final CertificateData data) {
		for(final CertificateListener l: this.listeners) {
			try {
				l.onAdded(data);
			} catch (final Exception e) {
				this.logger.error("Failed to notify listener!", e);
			}
		}
	}

	/**
	 * Fires on import.
	 *
	 * @param data the certificate
	 */
	protected void fireImported(final CertificateData data) {
		for(final CertificateListener l: this.listeners) {
			try {
				l.onImported(data);
			} catch (final Exception e) {
				this.logger.error("Failed to notify listener!", e);
			}
		}
	}

	/**
	 * Fires on export.
	 *
	 * @param data the certificate
	 */
	protected void fireExported(final CertificateData data) {
		for(final CertificateListener l: this.listeners) {
			try {
				l.onExported(data);
			} catch (final Exception e) {
				this.logger.error("Failed to notify listener!", e);
			}
		}
	}

	/**
	 * Fires on update.
	 *
	 * @param data the certificate
	 */
	protected void fireUpdated(final CertificateData data) {
		for(final CertificateListener l: this.listeners) {
			try {
				l.onUpdated(data);
			} catch (final Exception e) {
				this.logger.error("Failed to notify listener!", e);
			}
		}
	}

	/**
	 * Fires on delete.
	 *
	 * @param data the certificate
	 */
	protected void fireDeleted(final CertificateData data) {
		for(final CertificateListener l: this.listeners) {
			try {
				l.onDeleted(data);
			} catch (final Exception e) {
				this.logger.error("Failed to notify listener!", e);
			}
		}
	}

}
