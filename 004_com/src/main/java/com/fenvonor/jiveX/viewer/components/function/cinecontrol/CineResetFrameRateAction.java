/*
 * Asks the cine model to restore its default frame rate. The rate itself, and any limits on it,
 * are handled entirely inside the model.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CineResetFrameRateAction extends BaseAction {
  final CineControls cineControls;

  CineResetFrameRateAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.cineModel.resetDefaultFrameRate();
  }
}
