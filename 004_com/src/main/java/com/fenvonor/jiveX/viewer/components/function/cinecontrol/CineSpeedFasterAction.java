/*
 * Raises playback speed by passing a step of 2 to the model's changeSpeed. It mirrors the slower
 * action, which passes -2.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CineSpeedFasterAction extends BaseAction {
  final CineControls cineControls;

  CineSpeedFasterAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.cineModel.changeSpeed(2);
  }
}
