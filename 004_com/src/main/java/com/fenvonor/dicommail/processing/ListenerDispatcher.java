package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.listener.MailEventListener;
import com.fenvonor.dicommail.ui.UnknownSendAddressException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

import java.util.ArrayList;

/**
 * Dispatches the mail events of an account to its listeners.
 */
public class ListenerDispatcher
{
	private final DicomMailAccount account;
	private final ArrayList<MailEventListener> listeners;


	/**
	 * Creates a new instance.
	 * @param account the events belong to.
	 */
	public ListenerDispatcher(final DicomMailAccount account)
	{
		super();
		this.account = account;
		this.listeners = new ArrayList<MailEventListener>(2);
	}

	/**
	 * Adds a listener.
	 * @param listener to add.
	 */
	public void addListener(final MailEventListener listener)
	{
		// Null and already registered listeners are ignored; duplicates are found through equals.
		if ((listener != null) && !this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}

	/**
	 * Removes a listener.
	 * @param listener to remove.
	 */
	public final void removeListener(final MailEventListener listener)
	{
		if (listener != null)
		{
			this.listeners.remove(listener);
		}
	}

	/**
	 * Notifies the mail events receiver
	 * listeners about a started account.
	 */
	public final void notifyAccount()
	{
		for (MailEventListener listener : this.listeners)
		{
			listener.onAccountStarted(this.account);
		}
	}

	/**
	 * Notifies the mail events receiver
	 * listeners about receiving messages.
	 * @param server to tell.
	 */
	public final void notifyReceiving(final DicomMailServer server)
	{
		// A disabled account is reported as "DISABLED" instead of "RECEIVE".
		this.notifyStatus(server, this.account.isEnabled() ? "RECEIVE" : "DISABLED"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Notifies the mail events receiver
	 * listeners about a status.
	 * @param server to tell.
	 * @param status of the operation.
	 */
	public final void notifyStatus(
			final DicomMailServer server,
			final String status)
	{
		// Plain status updates go through onAccountFailed with a null exception. Listeners tell a
		// status from an error only by that null.
		this.notifyError(server, status, null);
	}

	/**
	 * Notifies the mail events receiver
	 * listeners about an error.
	 * @param server to tell.
	 * @param status of the operation.
	 * @param e occurred or <code>null</code>.
	 */
	public final void notifyError(
			final DicomMailServer server,
			final String status,
			final Throwable e)
	{
		for (MailEventListener listener : this.listeners)
		{
			listener.onAccountFailed(this.account, server, status, e);
		}
	}

	/**
	 * Notifies the mail events receiver
	 * listeners about the progress.
	 * @param server to tell.
	 * @param status of the operation.
	 * @param count of the operation.
	 */
	public final void notifyProgress(
			final DicomMailServer server,
			final int status,
			final int count)
	{
		for (MailEventListener listener : this.listeners)
		{
			listener.onAccountProgress(this.account, server, status, count);
		}
	}

	/**
	 * Notifies the mail events receiver
	 * listeners about a new connection.
	 * @param server to tell.
	 */
	public final void notifyServer(final DicomMailServer server)
	{
		for (MailEventListener listener : this.listeners)
		{
			listener.onAccountConnected(this.account, server);
		}
	}

	/**
	 * Notifies the mail events receiver
	 * listeners that this service is done.
	 */
	public final void notifyDone()
	{
		for (MailEventListener listener : this.listeners)
		{
			listener.onComplete();
		}
	}

	/**
	 * Notifies the mail events receiver
	 * listeners that this a message with an
	 * unknown sender address has been received.
	 * @param exception thrown by the mail sender.
	 * @param status of the operation.
	 */
	public final void notifyUnknownAddress(
			final UnknownSendAddressException exception,
			final String status)
	{
		for (MailEventListener listener : this.listeners)
		{
			// Passes the address and subject held by the exception, so the exception must not be
			// null.
			listener.onMessageReceived(exception.getAddress(), exception.getSubject(), status);
		}
	}
}
