/*
 * Toggles playback: it calls stop(true) when the model reports that it is playing, and play
 * otherwise.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CinePlayStopAction extends BaseAction {
  final CineControls cineControls;

  CinePlayStopAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Any exception from the model is logged together with the event and does not reach the
    // caller. Unlike the separate play and stop actions, this one closes no popup.
    try {
      if (this.cineControls.cineModel.isPlaying()) {
        this.cineControls.cineModel.stop(true);
      } else {
        this.cineControls.cineModel.play();
      }
    } catch (Exception exception) {
      this.cineControls.logger.error("Failed to process " + event + ":" + exception, exception);
    }
  }
}
