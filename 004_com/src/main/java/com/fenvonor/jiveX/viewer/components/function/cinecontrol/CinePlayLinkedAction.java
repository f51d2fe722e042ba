/*
 * Switches the model to play mode 1, the linked mode. Before the mode changes, cycling is turned
 * off in the model and its action is disabled, so this mode starts with cycling off and its
 * control greyed out.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CinePlayLinkedAction extends BaseAction {
  final CineControls cineControls;

  CinePlayLinkedAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.cineModel.setMultiFrameCycling(false);
    this.cineControls.resources.getAction(CineConstants.MULTI_FRAME_CYCLING_COMMAND).setEnabled(false);
    this.cineControls.cineModel.setPlayMode(1);
  }
}
