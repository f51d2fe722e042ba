/*
 * Switches the model to play mode 0, the focused mode, and re-enables the multi-frame cycling
 * action that the linked and visible modes disable.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CinePlayFocusedAction extends BaseAction {
  final CineControls cineControls;

  CinePlayFocusedAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.resources.getAction(CineConstants.MULTI_FRAME_CYCLING_COMMAND).setEnabled(true);
    this.cineControls.cineModel.setPlayMode(0);
  }
}
