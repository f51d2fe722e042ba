/*
 * Passes code 2 to navigateFrame on the lazily fetched function handler. This is the same code
 * ImageNavFirstAction passes to navigateImage.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class FrameNavFirstAction extends BaseAction {
  final CineControls cineControls;

  FrameNavFirstAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.getController().navigateFrame(2);
  }
}
