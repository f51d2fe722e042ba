/*
 * Stops playback with the model's stop(true), after hiding any popup menu that contains the
 * source. Both steps sit inside one try, so a failure in either is logged with the event and not
 * rethrown.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CineStopAction extends BaseAction {
  final CineControls cineControls;

  CineStopAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      CineControls.hidePopupMenu(event);
      this.cineControls.cineModel.stop(true);
    } catch (Exception exception) {
      this.cineControls.logger.error("failed to precess " + event + ":" + exception, exception);
    }
  }
}
