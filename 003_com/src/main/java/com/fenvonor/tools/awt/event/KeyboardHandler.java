/*
 * Tracks which keys are held down and passes key events on to registered KeyListeners. One
 * instance registers itself with AWTEventHandler when the class is initialized, so each AWT event
 * handed to AWTEventHandler's listeners reaches processEvent. processEvent picks out KeyEvents and
 * routes them by ID, updating the current key, its modifiers and the set of held keys before
 * notifying listeners. processKeyEvent makes the same updates for events fed in directly. All
 * state is static and shared by both paths.
 */
package com.fenvonor.tools.awt.event;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

public class KeyboardHandler implements EventHandlerListener {

	private static Logger logger = LoggerFactory.getInstance("jx.gui.keyboardhandler");
	
	/**
	 * Marks that no key is held; getCurrentKeyDown returns it until a press arrives and again
	 * after the matching release.
	 */
	public static final int NO_KEY = -9999;

	private static int currentKey = NO_KEY;

	private static int currentModifier = 0;

	/**
	 * Holds each held key code as a one-character string; the TreeSet keeps them sorted by code
	 * and drops duplicates, so auto-repeat presses of a held key add nothing.
	 */
	private static TreeSet multipleCurrentKeys = new TreeSet();
	
	/**
	 * Listener for KeyEvents.
	 */
	private static EventListenerList listenerList = null;

	/**
	 * Singleton instance registered with the AWTEventHandler.
	 */
	private static KeyboardHandler theInstance = new KeyboardHandler();

	static {
		// Registration runs only when the class is first loaded, so something must touch
		// KeyboardHandler (e.g. addKeyListener) before it receives any events.
		AWTEventHandler.addEventListener(theInstance);
	}
	
	private void dispatchEventKeyEvent(KeyEvent keyEvent) {
		
		KeyStroke ks = KeyStroke.getKeyStrokeForEvent(keyEvent);
		int keyEventType = keyEvent.getID();
		
		if (keyEventType == KeyEvent.KEY_PRESSED) {
			currentKey = ks.getKeyCode();
			currentModifier = ks.getModifiers();
			// currentKey always follows the latest press, while the set keeps every key still
			// held.
			addKey(ks.getKeyCode());
			fireKeyPressed(keyEvent);
		} else if (keyEventType == KeyEvent.KEY_RELEASED) {
			// Only the release of the current key clears the current key and modifier, so a key
			// still held keeps them.
			if (ks.getKeyCode() == currentKey) {
				currentKey = NO_KEY;
				currentModifier = 0;
			}
			removeKey(ks.getKeyCode());
			fireKeyReleased(keyEvent);
		} else if (keyEventType == KeyEvent.KEY_TYPED) {
			fireKeyTyped(keyEvent);
		}
	}
	
	public static int getCurrentKeyDown() {
		return currentKey;
	}

	public static int getCurrentKeyModifierDown() {
		return currentModifier;
	}

	private static void addKey(int keycode) {
		String key = (char)keycode+"";
		multipleCurrentKeys.add(key);
	}
	
	private static void removeKey(int keycode) {
		String key = (char)keycode+"";
		multipleCurrentKeys.remove(key);
	}
	
	public static String getMultipleCurrentKeys() {
		StringBuffer sb = new StringBuffer(10);
		Iterator it = multipleCurrentKeys.iterator();
		while(it.hasNext()) {
			String oneKey = (String)it.next();
			sb.append(oneKey);
		}
		return sb.toString();
	}

	/**
	 * Returns the smallest held code, because the sorted set puts it first: holding 65 and 17
	 * gives 17; with no key held the result is -1.
	 */
	public static int getFirstKeyDown() {
		String multiKey = getMultipleCurrentKeys();
		return multiKey.length() == 0 ? -1 : (int)multiKey.charAt(0);
	}

	public static void processKeyEvent(KeyEvent e) {
		// paramString begins with the event type name, so the prefix separates press, typed and
		// release the way getID does in dispatchEventKeyEvent.
		if (e.paramString().toUpperCase().startsWith("KEY_PRESSED")) {
			currentKey = e.getKeyCode();
			currentModifier = e.getModifiers();
			addKey(e.getKeyCode());
			fireKeyPressed(e);
		}

		if (e.paramString().toUpperCase().startsWith("KEY_TYPED")) {
			fireKeyTyped(e);
		}

		if (e.paramString().toUpperCase().startsWith("KEY_RELEASED")) {
			removeKey(e.getKeyCode());
			// The current key is cleared when the key code matches the stored one.
			if (e.getKeyCode() == currentKey) {
				currentKey = NO_KEY;
				currentModifier = 0;
			}
			fireKeyReleased(e);
		}
	}

	public static synchronized void addKeyListener(KeyListener listener) {
		if (listenerList == null)
			listenerList = new EventListenerList();
		listenerList.add(KeyListener.class, listener);
	}

	public static synchronized void removeKeyListener(KeyListener listener) {
		if (listenerList != null)
			listenerList.remove(KeyListener.class, listener);
	}

	private static void fireKeyPressed(KeyEvent event) {
		if (listenerList == null)
			return;
		Object[] listeners = listenerList.getListenerList();
		// The listener array holds class/listener pairs; walking it from the end notifies the most
		// recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == KeyListener.class)
				((KeyListener) listeners[i + 1]).keyPressed(event);
		}
	}

	private static void fireKeyReleased(KeyEvent event) {
		if (listenerList == null)
			return;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == KeyListener.class)
				((KeyListener) listeners[i + 1]).keyReleased(event);
		}
	}

	private static void fireKeyTyped(KeyEvent event) {
		if (listenerList == null)
			return;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == KeyListener.class)
				((KeyListener) listeners[i + 1]).keyTyped(event);
		}
	}

	public void processEvent(AWTEvent event) {
		try {
			if (event instanceof java.awt.event.KeyEvent) {
				dispatchEventKeyEvent((KeyEvent) event);
			}
		} catch (Throwable t) {
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath) t;
			}
			logger.error("failed to process KeyEvent '" + event + "':" + t, t);
		}
	}

} // KeyboardHandler
