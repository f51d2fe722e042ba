/*
 * Passes code 3 to the handler's navigateFrame. ImageNavPrevAction makes this same call whenever
 * its event does not come from a button.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class FrameNavPrevAction extends BaseAction {
  final CineControls cineControls;

  FrameNavPrevAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.getController().navigateFrame(3);
  }
}
