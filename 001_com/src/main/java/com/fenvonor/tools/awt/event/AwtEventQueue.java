package com.fenvonor.tools.awt.event;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.event.EventListenerList;

/**
 * Responsible for capturing all AWT-events.
 */
public class AwtEventQueue extends EventQueue {

  /**
   * the logger.
   */
  private static Logger        logger    = LoggerFactory.getInstance("jx.gui.awteventhandler");

  /**
   * the listener list.
   */
  private static EventListenerList listeners = null;

  /**
   * the one and only instance.
   */
  private static AwtEventQueue instance  = new AwtEventQueue();

  /**
   * static class. init.
   */
  static {
    // Register this queue
    final Toolkit tk = Toolkit.getDefaultToolkit();
    final EventQueue q = tk.getSystemEventQueue();
    // Pushing makes this instance replace the system queue, so every later event passes through
    // dispatchEvent.
    q.push(instance);
  }

  /**
   * Intercept the Event pump
   *
   * {@inheritDoc}
   */
  @Override
  protected void dispatchEvent(final AWTEvent e) {
    try {
      // Processors see each event before components do. If one throws, the remaining processors
      // and super.dispatchEvent are skipped for that event, and the error is only logged.
      notifyEventProcessors(e);

      super.dispatchEvent(e);
    } catch (final Throwable t) {
      if (t instanceof ThreadDeath) {
        throw (ThreadDeath) t;
      }
      logger.error("dispatchEvent(" + e + ") failed:" + t, t);
    }
  }

  /**
   * Adds an AwtEventProcessor.
   *
   * @param ep
   *            a new event processor
   */
  public static synchronized void addEventProcessor(final AwtEventProcessor ep) {
    if (listeners == null) {
      listeners = new EventListenerList();
    }

    listeners.add(AwtEventProcessor.class, ep);
  }

  /**
   * Removes an AwtEventProcessor.
   *
   * @param ep
   *            an event processor
   */
  public static synchronized void removeEventProcessor(final AwtEventProcessor ep) {
    if (listeners != null) {
      listeners.remove(AwtEventProcessor.class, ep);
    }
  }

  /**
   * Propagate the processor messages.
   *
   * @param evt the event to propagate to certain event processors
   */
  private static void notifyEventProcessors(final AWTEvent evt) {
    if (listeners == null) {
      return;
    }

    final Object[] listeners = AwtEventQueue.listeners.getListenerList();

    // Pairs of class and listener are stored with the newest last, so the most recently added
    // processor runs first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == AwtEventProcessor.class) {
        ((AwtEventProcessor) listeners[i + 1]).processEvent(evt);
      }
    }
  }

}
