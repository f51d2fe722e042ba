package com.fenvonor.jiveX.tools.swing.datechooser;

import java.util.EventListener;

/**
 * Interface used to get notified when the {@link DateModel} has been modified.
 * 
 */
public interface DateModelListener extends EventListener {
  /**
   * Called by a DateModel after a change. evt.getType() tells which kind of change.
   */
  void dateModelChanged(DateModelEvent evt);
}
