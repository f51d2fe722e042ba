/*
 * Tracks whether the left, middle and right mouse buttons are held for the whole application by
 * hooking into the AWT event pump, and passes mouse press, release and click events on to
 * registered MouseListeners. The static initializer builds one instance and registers its
 * anonymous AwtEventProcessor with AwtEventQueue, which calls processEvent for each event it
 * dispatches. Press and release events update the static button flags before listeners are told,
 * so a listener already sees the new state, while click events only pass through. The listener
 * list and the button flags are static and shared by every caller.
 */
package com.fenvonor.tools.awt.event;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.EventListenerList;

/**
 * Amendatory class for determining mouse button events overall AWT and full
 * screen apps.
 */

public class MouseButtonTracker {

  /**
   * the event listener list.
   */
  private static EventListenerList listeners         = null;


  // states for buttons
  private static boolean           leftButtonDown    = false;
  private static boolean           middleButtonDown  = false;
  private static boolean           rightButtonDown   = false;

  /**
   * These match MouseEvent.BUTTON1, BUTTON2 and BUTTON3 as returned by getButton; any other button
   * number leaves the flags untouched, but its event is still forwarded.
   */
  private static final int         BUTTON_LEFT       = 1;
  private static final int         BUTTON_MIDDLE     = 2;
  private static final int         BUTTON_RIGHT      = 3;

  /**
   * AWT mouse event ids.
   */
  private static final int         ID_MOUSE_CLICKED  = 500;
  private static final int         ID_MOUSE_PRESSED  = 501;
  private static final int         ID_MOUSE_RELEASED = 502;

  private AwtEventProcessor        eventProcessor    = new AwtEventProcessor() {

                                                       /**
                                                        * {@inheritDoc}
                                                        */
                                                       @Override
                                                       public void processEvent(final AWTEvent evt) {
                                                         // Non-mouse events such as key, focus or paint
                                                         // events pass through the same queue and are ignored
                                                         // here.
                                                         if (!(evt instanceof MouseEvent)) {
                                                           return;
                                                         }

                                                         final MouseEvent e = (MouseEvent) evt;

                                                         final int id = e.getID();

                                                         // The IDs equal MouseEvent.MOUSE_PRESSED,
                                                         // MOUSE_RELEASED and MOUSE_CLICKED; other mouse IDs
                                                         // such as MOUSE_MOVED or MOUSE_DRAGGED fall through
                                                         // all three branches and are neither tracked nor
                                                         // forwarded.
                                                         if (id == ID_MOUSE_PRESSED) {
                                                           final int button = e.getButton();

                                                           if (button == BUTTON_LEFT) {
                                                             leftButtonDown = true;
                                                           } else if (button == BUTTON_MIDDLE) {
                                                             middleButtonDown = true;
                                                           } else if (button == BUTTON_RIGHT) {
                                                             rightButtonDown = true;
                                                           }

                                                           // Fired after the flag is set, so a listener that
                                                           // calls isLeftButtonDown inside mousePressed for
                                                           // button 1 gets true.
                                                           fireMouseEvent(e);
                                                         } else if (id == ID_MOUSE_RELEASED) {
                                                           final int button = e.getButton();

                                                           if (button == BUTTON_LEFT) {
                                                             leftButtonDown = false;
                                                           } else if (button == BUTTON_MIDDLE) {
                                                             middleButtonDown = false;
                                                           } else if (button == BUTTON_RIGHT) {
                                                             rightButtonDown = false;
                                                           }

                                                           // Fired after the flag is cleared, so after a press
                                                           // and release of button 1 isLeftButtonDown is
                                                           // already false when mouseReleased runs.
                                                           fireMouseEvent(e);
                                                         } else if (id == ID_MOUSE_CLICKED) {
                                                           fireMouseEvent(e);
                                                         }
                                                       }
                                                     };
  /**
   * Must stay declared before the static block: static initializers run in text order, and the
   * block reads instance.eventProcessor, which this constructor call fills.
   */
  private static MouseButtonTracker instance           = new MouseButtonTracker();

  // init
  static {
    // register event processor

    AwtEventQueue.addEventProcessor(instance.eventProcessor);
  }

  /**
   * Add mouse button event listener.
   *
   * @param l
   *            the mouse button listener
   */
  public static synchronized void addMouseListener(final MouseListener l) {
    // The list is created lazily on the first add; until then fireMouseEvent returns at once.
    if (listeners == null) {
      listeners = new EventListenerList();
    }

    listeners.add(MouseListener.class, l);
  }

  /**
   * remove the mouse button listener.
   *
   * @param l
   *            the mouse button listener
   */
  public static synchronized void removeMouseListener(final MouseListener l) {
    if (listeners != null) {
      listeners.remove(MouseListener.class, l);
    }
  }

  /**
   * propagates a mouse button event to the registered listeners.
   *
   *
   * @param evt
   *            the mouse button event
   *
   */
  private static void fireMouseEvent(final MouseEvent evt) {
    Object[] listeners;

    if (MouseButtonTracker.listeners == null) {
      return;
    }

    listeners = MouseButtonTracker.listeners.getListenerList();

    // getListenerList returns class and listener pairs, so the loop steps back by two from the
    // last pair: with A then B added the array is [MouseListener, A, MouseListener, B], i starts
    // at 2 giving B and then 0 giving A, so the newest listener hears the event first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MouseListener.class) {
        if (evt.getID() == MouseEvent.MOUSE_CLICKED) {
          ((MouseListener) listeners[i + 1]).mouseClicked(evt);
        } else if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
          ((MouseListener) listeners[i + 1]).mousePressed(evt);
        } else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
          ((MouseListener) listeners[i + 1]).mouseReleased(evt);
        }
      }
    }
  }

  /**
   * @return <code>true</code>, if the left button is down.
   */
  public final static boolean isLeftButtonDown() {
    return leftButtonDown;
  }

  /**
   * @return <code>true</code>, if the middle button is down.
   */
  public final static boolean isMiddleButtonDown() {
    return middleButtonDown;
  }

  /**
   * @return <code>true</code>, if the right button is down.
   */
  public final static boolean isRightButtonDown() {
    return rightButtonDown;
  }

}
