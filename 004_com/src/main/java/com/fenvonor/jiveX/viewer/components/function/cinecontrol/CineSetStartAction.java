/*
 * Sets the lower bound of the playback range to the frame currently on the frame slider, then
 * calls updateRange. For example, with the slider at frame 8 the range starts at 8.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CineSetStartAction extends BaseAction {
  final CineControls cineControls;

  CineSetStartAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    this.cineControls.cineModel.getRangeModel().setMinimum(this.cineControls.cineModel.getCinePanel().frameSlider.getValue());
    this.cineControls.cineModel.updateRange();
  }
}
