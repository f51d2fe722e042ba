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

/**
 * Registered with AWTEventHandler when the class loads. All key state is static and shared by
 * every caller.
 */
public class KeyboardHandler implements EventHandlerListener
{
	private static Logger logger = LoggerFactory
			.getInstance("jx.gui.keyboardhandler");

	/**
	 * use it if no key is being pressed
	 */
	public static final int NO_KEY = -9999;

	private static int currentKey = NO_KEY;
	private static int currentModifier = 0;
	private static TreeSet multipleCurrentKeys = new TreeSet();

	private static EventListenerList listenerList = null;
	private static KeyboardHandler theInstance = new KeyboardHandler();
	/**
	 * Runs after theInstance is assigned, because static initialisers run in textual order.
	 */
	static
	{
		AWTEventHandler.addEventListener(theInstance);
	}

	private void dispatchEventKeyEvent(KeyEvent keyEvent)
	{
		final KeyStroke ks = KeyStroke.getKeyStrokeForEvent(keyEvent);
		final int keyEventType = keyEvent.getID();

		// A release clears the current key only when the released code matches the stored one, as
		// in processKeyEvent.
		if (keyEventType == KeyEvent.KEY_PRESSED)
		{
			currentKey = ks.getKeyCode();
			currentModifier = ks.getModifiers();
			addKey(ks.getKeyCode());

			fireKeyPressed(keyEvent);
		}
		else if (keyEventType == KeyEvent.KEY_RELEASED)
		{
			if (ks.getKeyCode() == currentKey)
			{
				currentKey = NO_KEY;
				currentModifier = 0;
			}
			removeKey(ks.getKeyCode());

			fireKeyReleased(keyEvent);
		}
		else if (keyEventType == KeyEvent.KEY_TYPED)
		{
			fireKeyTyped(keyEvent);
		}
	}

	/**
	 * Obtains the current key which has been stroke, connected to
	 * getCurrentKeyModifierDown().
	 * 
	 * @return the current key stroke, NO_KEY is the key has been released
	 */
	public static int getCurrentKeyDown()
	{
		return currentKey;
	}

	/**
	 * Accesses the current modifier for the key stroke, connected to
	 * getCurrentKeyDown.
	 * 
	 * @return the current modifieres, is invalid if no key is pressed, modifiers
	 *         are constants from KeyEvent
	 * 
	 * @see java.awt.event.KeyEvent#getModifiers
	 */
	public static int getCurrentKeyModifierDown()
	{
		return currentModifier;
	}

	private static void addKey(int keycode)
	{
		// The key code is stored as one char. The TreeSet sorts the codes and drops duplicates, so
		// order follows code value, not press order. Example: A (65) pressed, then Shift (16),
		// gives chars 16,65, and getFirstKeyDown returns 16.
		final String key = "" + (char)keycode;
		multipleCurrentKeys.add(key);
	}

	private static void removeKey(int keycode)
	{
		final String key = "" + (char)keycode;
		multipleCurrentKeys.remove(key);
	}

	/**
	 * Merges all Keys down in a String and returns them.
	 * 
	 * @return a String which contains all keys which are pressed down
	 */
	public static String getMultipleCurrentKeys()
	{
		StringBuffer sb = new StringBuffer(10);

		Iterator it = multipleCurrentKeys.iterator();
		while (it.hasNext())
		{
			String oneKey = (String)it.next();
			sb.append(oneKey);
		}
		return sb.toString();
	}

	/**
	 * Obtains the first key out of the String of all pressed down keys by
	 * getMultipleCurrentKeys. In most cases of use, you will process the
	 * first single pressed down key.<br>
	 * Note: this is a static lookup method so it might not be very fast! And you
	 * should also (well, it is up to yourself) note the implications caused by
	 * sun keycodes when moving back and forth on another platform.
	 * 
	 * @return the looked up first pressed key, needs to be converted into a char
	 *         in case, -1 if no key is pressed
	 */
	public static int getFirstKeyDown()
	{
		String multiKey = getMultipleCurrentKeys();
		// Returns -1 when no key is held.
		return ((multiKey.length() == 0) ? -1 : multiKey.charAt(0));
	}

	public static void processKeyEvent(KeyEvent e)
	{
		// A KeyEvent's paramString starts with its type name, so the prefix picks the type. Each
		// test is separate, so only one of them matches.
		if (e.paramString().toUpperCase().startsWith("KEY_PRESSED"))
		{
			currentKey = e.getKeyCode();
			currentModifier = e.getModifiers();
			addKey(e.getKeyCode());
			fireKeyPressed(e);
		}
		if (e.paramString().toUpperCase().startsWith("KEY_TYPED"))
		{
			fireKeyTyped(e);
		}
		if (e.paramString().toUpperCase().startsWith("KEY_RELEASED"))
		{
			removeKey(e.getKeyCode());
			// Clears the current key if the released code matches the stored one.
			if (e.getKeyCode() == currentKey)
			{
				currentKey = NO_KEY;
				currentModifier = 0;
			}
			fireKeyReleased(e);
		}
	}

	public static synchronized void addKeyListener(KeyListener listener)
	{
		if (listenerList == null)
		{
			listenerList = new EventListenerList();
		}
		listenerList.add(KeyListener.class, listener);
	}

	public static synchronized void removeKeyListener(KeyListener listener)
	{
		if (listenerList != null)
		{
			listenerList.remove(KeyListener.class, listener);
		}
	}

	private static void fireKeyPressed(KeyEvent event)
	{
		if (listenerList == null)
		{
			return;
		}
		// The array holds class/listener pairs, so the loop starts at length-2 and steps by 2.
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == KeyListener.class)
			{
				((KeyListener)listeners[i + 1]).keyPressed(event);
			}
		}
	}

	private static void fireKeyReleased(KeyEvent event)
	{
		if (listenerList == null)
		{
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == KeyListener.class)
			{
				((KeyListener)listeners[i + 1]).keyReleased(event);
			}
		}
	}

	private static void fireKeyTyped(KeyEvent event)
	{
		if (listenerList == null)
		{
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == KeyListener.class)
			{
				((KeyListener)listeners[i + 1]).keyTyped(event);
			}
		}
	}

	@Override
	public void processEvent(AWTEvent event)
	{
		try
		{
			if (event instanceof KeyEvent)
			{
				dispatchEventKeyEvent((KeyEvent)event);
			}
		}
		catch (Throwable t)
		{
			// Rethrown so that stopping the thread is not swallowed. Other failures are logged so
			// that event dispatch goes on.
			if (t instanceof ThreadDeath)
			{
				throw (ThreadDeath)t;
			}
			logger.error("failed to process KeyEvent '" + event + "':" + t, t);
		}
	}
}
