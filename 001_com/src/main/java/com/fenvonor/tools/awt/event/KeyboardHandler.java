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
 * Provides amendatory keyboard event handling to enable you to access the
 * current key state.
 */
public class KeyboardHandler implements AwtEventProcessor {

  /**
   * the logger.
   */
  private static Logger               logger               = LoggerFactory.getInstance("jx.gui.keyboardhandler");

  public static final int             NO_KEY               = -9999;

  private static int                  currentKey           = NO_KEY;
  private static int                  currentModifier      = 0;

  /**
   * Holds one one-character string per held key code. The TreeSet keeps them sorted by code, not
   * by press order.
   */
  private static TreeSet              multipleCurrentKeys  = new TreeSet();

  private static EventListenerList    listenerList         = null; // listener
                                                                   // list
  private static KeyboardHandler      theInstance          = new KeyboardHandler();

  static {
    // This runs after theInstance is created, because static initializers run in textual order.
    // Loading this class also loads AwtEventQueue, which installs the queue.
    AwtEventQueue.addEventProcessor(theInstance);
  }

  /**
   * Dispatches a key event. Internal use only.
   *
   * @param keyevt
   *            a key event
   */
  private void dispatchEventKeyEvent(final KeyEvent keyevt) {
    final KeyStroke ks = KeyStroke.getKeyStrokeForEvent(keyevt);

    final int id = keyevt.getID();

    if (id == KeyEvent.KEY_PRESSED) {
      // Only one key is tracked here, so a later press overwrites an earlier one.
      currentKey = ks.getKeyCode();
      currentModifier = ks.getModifiers();

      addKey(ks.getKeyCode());

      fireKeyPressed(keyevt);
    } else if (id == KeyEvent.KEY_RELEASED) {
      // Only the release of the tracked key clears the single-key state, so a key still held keeps
      // it.
      if (ks.getKeyCode() == currentKey) {
        currentKey = NO_KEY;
        currentModifier = 0;
      }

      removeKey(ks.getKeyCode());

      fireKeyReleased(keyevt);
    } else if (id == KeyEvent.KEY_TYPED) {
      fireKeyTyped(keyevt);
    }
  }

  /**
   * Returns the key that is currently down.
   *
   * @return the current key shortcut. If no key is currently pressed, {@link #NO_KEY}
   *         is returned.
   *
   */
  public static int getCurrentKeyDown() {
    return currentKey;
  }

  /**
   * Returns the key modifiers that are down.
   *
   * @return the modifier keys that are currently down. The integer represents a
   *         bitwise-or combination of modifier masks defined by Java's
   *         KeyEvent class, such as CTRL_MASK, SHIFT_MASK etc.
   */
  public static int getCurrentKeyModifierDown() {
    return currentModifier;
  }

  /**
   * Adds a key to the current key list.
   *
   * @param key
   *            the key to add
   */
  private static void addKey(final int key) {
    // The key code is cast to a char, e.g. VK_A (65) becomes "A". The set holds each key at most
    // once, so auto-repeat presses add nothing.
    final String skey = "" + (char) key;

    multipleCurrentKeys.add(skey);
  }

  /**
   * Removes a key from the current key list.
   *
   * @param key
   *            the key to remove
   */
  private static void removeKey(final int key) {
    final String skey = "" + (char) key;

    multipleCurrentKeys.remove(skey);
  }

  /**
   * returns a string containing all currently pressed keys.
   *
   * @return a string containing all currently pressed keys
   */
  public static String getMultipleCurrentKeys() {
    final StringBuffer buf = new StringBuffer(10);
    final Iterator it = multipleCurrentKeys.iterator();

    while (it.hasNext()) {
      buf.append((String) it.next());
    }

    return buf.toString();
  }

  /**
   * returns the first key in key buffer, if any.
   * Returns -1 if no key is currently pressed.
   *
   *
   * @return the first key pressed, -1 if no key is currently pressed
   */
  public static int getFirstKeyDown() {
    String s = getMultipleCurrentKeys();
    // This is the lowest held key code, because the set is sorted, not the key pressed first.
    return (s.length() == 0) ? -1 : s.charAt(0);
  }

  /**
   * Process the <code>KeyEvent</code>.
   *
   * @param keyevt
   *            the eventobject
   */
  public static void processKeyEvent(final KeyEvent keyevt) {
    // updating key states and fire key listener
    if (keyevt.paramString().toUpperCase().startsWith("KEY_PRESSED")) { //$NON-NLS-1$
      currentKey = keyevt.getKeyCode();
      currentModifier = keyevt.getModifiers();
      addKey(keyevt.getKeyCode());
      fireKeyPressed(keyevt);
    }

    if (keyevt.paramString().toUpperCase().startsWith("KEY_TYPED")) { //$NON-NLS-1$
      fireKeyTyped(keyevt);
    }

    if (keyevt.paramString().toUpperCase().startsWith("KEY_RELEASED")) { //$NON-NLS-1$
      removeKey(keyevt.getKeyCode());

      if (keyevt.getKeyCode() == currentKey) {
        currentKey = NO_KEY;
        currentModifier = 0;
      }

      fireKeyReleased(keyevt);
    }
  }

  /**
   * Add keyboard listener.
   *
   * @param l
   *            the keyboard listener
   */
  public static synchronized void addKeyListener(final KeyListener l) {
    if (listenerList == null) {
      listenerList = new EventListenerList();
    }

    listenerList.add(KeyListener.class, l);
  }

  /**
   * Removes a keyboard listener.
   *
   * @param l
   *            the keyboard listener
   */
  public static synchronized void removeKeyListener(final KeyListener l) {
    if (listenerList != null) {
      listenerList.remove(KeyListener.class, l);
    }
  }

  /**
   * Fires a keyboard event..
   *
   * @param keyevt
   *            the event object
   */
  private static void fireKeyPressed(final KeyEvent keyevt) {
    Object[] listeners;

    if (listenerList == null) {
      return;
    }

    listeners = listenerList.getListenerList();

    // EventListenerList stores class/listener pairs with the newest last. Walking from the end
    // notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == KeyListener.class) {
        ((KeyListener) listeners[i + 1]).keyPressed(keyevt);
      }
    }
  }

  /**
   * Fires a key event.
   *
   * @param keyevt
   *            the event object
   */
  private static void fireKeyReleased(final KeyEvent keyevt) {
    Object[] listeners;

    if (listenerList == null) {
      return;
    }

    listeners = listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == KeyListener.class) {
        ((KeyListener) listeners[i + 1]).keyReleased(keyevt);
      }
    }
  }

  /**
   * Fires a key event.
   *
   * @param keyevt
   *            the event object
   */
  private static void fireKeyTyped(final KeyEvent keyevt) {
    if (listenerList == null) {
      return;
    }

    final Object[] listeners = listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == KeyListener.class) {
        ((KeyListener) listeners[i + 1]).keyTyped(keyevt);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void processEvent(final AWTEvent e) {

    // A failure in a listener is logged here and never reaches AwtEventQueue, so the event's
    // normal dispatch goes on.
    try {
      if (e instanceof KeyEvent) {
        dispatchEventKeyEvent((KeyEvent) e);
      }
    } catch (final Throwable t) {
      // ThreadDeath is rethrown so that a stopped thread still terminates.
      if (t instanceof ThreadDeath) {
        throw (ThreadDeath) t;
      }
      logger.error("failed to process KeyEvent '" + e + "':" + t, t); //$NON-NLS-1$ //$NON-NLS-2$
    }

    return;
  }

}
