package com.fenvonor.jiveX.tools.swing.input;

import java.awt.event.MouseEvent;

/**
 * Receives clicks forwarded by ClickListener, which ignores the returned flag.
 */
public interface ClickHandler {

  /**
   * User clicked on the component.
   *
   * @param e MouseEvent
   * @return true if click was successfully handled
   */
  public boolean handleClick(MouseEvent e);
}
