/*
 * Passes code 4 to the handler's navigateFrame. ImageNavNextAction makes this same call whenever
 * its event does not come from a button.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class FrameNavNextAction extends BaseAction {
  final CineControls cineControls;

  FrameNavNextAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.getController().navigateFrame(4);
  }
}
