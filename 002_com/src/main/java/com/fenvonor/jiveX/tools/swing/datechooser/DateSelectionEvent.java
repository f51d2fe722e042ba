package com.fenvonor.jiveX.tools.swing.datechooser;

import java.util.EventObject;

/**
 * Date selection event for notifying {@link DateSelectionListener}s that the date selection changed.
 * 
 */
public class DateSelectionEvent extends EventObject {

  /**
   * Carries only its source. The new selection has to be read from the panel.
   */
  public DateSelectionEvent(Object source) {
    super(source);
  }
}
