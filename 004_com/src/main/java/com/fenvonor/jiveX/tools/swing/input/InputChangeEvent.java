/*
 * Event whose source is the InputComponent whose input changed, passed to change listeners.
 */
package com.fenvonor.jiveX.tools.swing.input;

import java.util.EventObject;

public class InputChangeEvent extends EventObject {

  private static final long serialVersionUID = 7029580236036048476L;

  public InputChangeEvent(InputComponent source) {
    super(source);
  }
}
