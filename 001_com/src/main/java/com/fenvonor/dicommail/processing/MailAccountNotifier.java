/*
 * Relays status events for one mail account to every registered StatusListener, passing the
 * account fixed at construction with each event. Server status calls funnel downward:
 * notifyServerUpdated picks a status from the account's enabled flag, notifyServerStatus adds a
 * null error, and notifyServerError delivers onError, so all three reach listeners the same way.
 * Listeners are called in registration order on the caller's thread. The list is a plain ArrayList
 * iterated directly, so listeners must not be added or removed during a notification.
 */
package com.fenvonor.dicommail.processing;

import com.fenvonor.dicommail.processing.listener.StatusListener;
import com.fenvonor.dicommail.ui.UnknownSendAddressException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;

import java.util.ArrayList;

public class MailAccountNotifier {
	
	private final DicomMailAccount account;
	private final ArrayList<StatusListener> listeners;
	
	public MailAccountNotifier(final DicomMailAccount account) {
		this.account = account;
		// Initial capacity of 2; the list still grows past that.
		listeners = new ArrayList<StatusListener>(2);
	}
	

	public void addListener(StatusListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets one call per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeListener(StatusListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}  

	public final void notifyAccountUpdated() {
		for(StatusListener listener: listeners) {
			listener.onAccountUpdate(account);
		}
	}

	
	//	MAIL SERVER
	public final void notifyServerUpdated(final DicomMailServer server) {
		// Example: an enabled account reports "RECEIVE", a disabled one "DISABLED".
		notifyServerStatus(server, account.isEnabled() ? "RECEIVE" : "DISABLED");
	}

	public final void notifyServerStatus(final DicomMailServer server, String status) {
		notifyServerError(server, status, null);
	}	
	
	public final void notifyServerError(final DicomMailServer server, String status, Throwable error) {
		for(StatusListener listener: listeners) {
			listener.onError(account, server, status, error); 
		}	
	}		
	
	public final void notifyServerCounts(final DicomMailServer server, int pending, int received) {
		for(StatusListener listener: listeners) {
			listener.onCounts(account, server, pending, received); 
		}		
	}
	
	public final void notifyServerChanged(final DicomMailServer server) {
		for(StatusListener listener: listeners) {
			listener.onServerUpdate(account, server);
		}
	}

	
	//	RESET
	public final void notifyAccountReset() {
		for(StatusListener listener: listeners) {
			listener.onComplete();
		}
	}

	public final void notifyUnknownSendAddress(UnknownSendAddressException e, String address) {
		for(StatusListener listener: listeners) {		
			// The sender address and subject come from the exception; the third argument is the
			// address passed in.
			listener.onMessage(e.getAddress(), e.getSubject(), address);
		}
	}
}
