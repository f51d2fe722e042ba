/*
 * Passes code 5 to navigateFrame on the lazily fetched function handler. ImageNavLastAction uses
 * the same code with navigateImage.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class FrameNavLastAction extends BaseAction {
  final CineControls cineControls;

  FrameNavLastAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.getController().navigateFrame(5);
  }
}
