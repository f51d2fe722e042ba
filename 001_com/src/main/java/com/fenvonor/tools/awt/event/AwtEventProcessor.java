package com.fenvonor.tools.awt.event;

import java.awt.AWTEvent;
import java.util.EventListener;

/**
 * <p>
 * Provides the infrastructure to access AWT events.<br>
 * Usage:<br>
 *
 * <pre>
 * class foo implements AwtEventProcessor {
 *
 *   public foo () {
 *     super();
 *     AwtEventQueue.addEventProcessor((AwtEventProcessor) this );
 *   }
 *
 *   public void processEvent(AWTEvent e) {
 *     //own event implementation...
 *   }
 * }
 * </pre>
 *
 * you can use those CTO invocations with every
 * class implementing this interface.
 * </p>
 */
public interface AwtEventProcessor extends EventListener {

  /**
   * inherited event processing.
   *
   * @param e the awt event
   */
  void processEvent(final AWTEvent e);

}
