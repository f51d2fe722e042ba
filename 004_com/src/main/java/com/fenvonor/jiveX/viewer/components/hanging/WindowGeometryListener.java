/*
 * Records the dialog's geometry in its DialogSettings. Each resize stores the scaled size through
 * saveBounds. Each move stores the on-screen location, but only while the dialog is showing,
 * because getLocationOnScreen throws for a component that is not on screen.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WindowGeometryListener extends ComponentAdapter {

  final HangingProtocolDialog dialog;

  WindowGeometryListener(final HangingProtocolDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    if(HangingProtocolDialog.logger.debugIsEnabled()){
      HangingProtocolDialog.logger.debug("componentResized:" + dialog.getSize());
    }

    if(dialog.getSize() != null){
      dialog.saveBounds();
    }
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    if(HangingProtocolDialog.logger.debugIsEnabled() && dialog.isShowing()){
      HangingProtocolDialog.logger.debug("componentMoved:" + dialog.getLocationOnScreen());
    }
    if(dialog.isShowing()){
      dialog.settings.setLocation(dialog.getLocationOnScreen());
    }
  }
}
