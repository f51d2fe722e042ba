package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.input.ClickHandler;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks of an input field to a ClickHandler.
 *
 */
class ClickListener extends MouseAdapter {
  final ClickHandler handler;
  final AbstractInputField owner;

  /**
   * owner and handler are both kept, but only handler is used when forwarding clicks.
   */
  ClickListener(AbstractInputField owner, ClickHandler handler) {
    super();
    this.owner = owner;
    this.handler = handler;
  }

  // MouseListener

  /**
   * Mouse click event
   *
   * @param e the mouse click event
   */

  @Override
  public void mouseClicked(MouseEvent e) {
    // Every click is forwarded whatever its button or click count, and the handler's return value
    // is discarded.
    handler.handleClick(e);
  }

}
