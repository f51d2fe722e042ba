package com.fenvonor.jiveX.tools.swing.datechooser;

import java.util.EventListener;

/**
 * A Listener to be notified if the date selection has be modified.
 * 
 */
public interface DateSelectionListener extends EventListener {
  /**
   * Called after the date selection changed. The event itself carries no date.
   */
  void valueChanged(DateSelectionEvent evt);
}
