/*
 * Widens the playback range back out to the whole sequence.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CineResetRangeAction extends BaseAction {
  final CineControls cineControls;

  CineResetRangeAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Edits the panel's range slider directly, unlike set start and set end, which go through
    // getRangeModel. For example, a frame slider whose maximum is 40 gives a range of 1 to 40, and
    // updateRange is called afterwards.
    this.cineControls.cineModel.getCinePanel().rangeSlider.setMinimum(1);
    this.cineControls.cineModel.getCinePanel().rangeSlider.setMaximum(this.cineControls.cineModel.getCinePanel().frameSlider.getMaximum());
    this.cineControls.cineModel.updateRange();
  }
}
