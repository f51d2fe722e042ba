/*
 * Turns shared-speed playback on or off in the model according to this action's checked state.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.ActionEvent;

class SameSpeedAction extends CheckAction {
  final CineControls cineControls;

  SameSpeedAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    boolean selected = this.isSelected();
    this.cineControls.cineModel.setSameSpeed(selected);
    // When switched on, the speed slider's current value is applied at once to the focused
    // viewport's model, so that viewport runs at the panel's speed. Switching off only clears the
    // flag and changes no speed.
    if (selected) {
      int value = this.cineControls.cineModel.getCinePanel().getSpeedSlider().getValue();

      ImageViewportModel viewportModel = this.cineControls.getController().getDisplay().getFocusedViewport().getModel();
      this.cineControls.cineModel.applySpeed(viewportModel, value);
    }
  }
}
