package com.fenvonor.jiveX.viewer.components.viewingsection;

import java.util.EventListener;

/**
 * Listener of a viewing section's layout changes (see ViewingSectionModel.addLayoutListener).
 */
public interface LayoutListener extends EventListener {

  void layoutChanged( LayoutEvent event );
}
