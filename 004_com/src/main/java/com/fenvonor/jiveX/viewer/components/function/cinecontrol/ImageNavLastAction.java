/*
 * Passes code 5 with false to the function handler's navigateImage, the same code that
 * FrameNavLastAction uses for frames. The event itself is ignored.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class ImageNavLastAction extends BaseAction {
  final CineControls cineControls;

  ImageNavLastAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.getController().navigateImage(5, false);
  }
}
