/*
 * Calls the model's toggleEcg each time it is triggered. Unlike the other multi-frame actions, it
 * never reads its own selected state.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;

import java.awt.event.ActionEvent;

class MultiFrameShowEcgAction extends CheckAction {
  final CineControls cineControls;

  MultiFrameShowEcgAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.cineModel.toggleEcg();
  }
}
