package com.fenvonor.jiveX.general.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message bus of a client: every {@link JiveMessage} fired here is handed to each registered
 * {@link MainListener}, in the order they registered. Requests and their responses travel the
 * same way, so a component that wants an answer registers itself, fires its request and picks
 * the answer out of the messages it receives.
 */
public class Controller {

	private final List<MainListener> mainListeners = new CopyOnWriteArrayList<MainListener>();

	/**
	 * Registers a listener for all fired messages. A listener already registered is not added
	 * twice.
	 */
	public void addMainListener(MainListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null");
		}
		if (!mainListeners.contains(listener)) {
			mainListeners.add(listener);
		}
	}

	public void removeMainListener(MainListener listener) {
		mainListeners.remove(listener);
	}

	/**
	 * Hands the message to every listener registered at the time of the call, in the calling
	 * thread. A listener added or removed while a message is delivered takes effect for the next
	 * message.
	 */
	public void fireEvent(JiveMessage message) {
		if (message == null) {
			throw new IllegalArgumentException("message must not be null");
		}
		for (MainListener listener : mainListeners) {
			listener.processEvent(message);
		}
	}
}
