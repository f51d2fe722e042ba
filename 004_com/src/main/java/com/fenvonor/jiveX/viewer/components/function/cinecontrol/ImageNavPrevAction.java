/*
 * Steps back with code 3 and picks the target from the event source. A JButton press calls
 * navigateImage, while any other source, or a null event, calls navigateFrame instead.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

class ImageNavPrevAction extends BaseAction {
  final CineControls cineControls;

  ImageNavPrevAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (event != null && event.getSource() instanceof JButton) this.cineControls.getController().navigateImage(3, false);
    else this.cineControls.getController().navigateFrame(3);

  }
}
