/*
 * Pushes the checkbox state into the model's cycling flag when fired. The linked and visible
 * play-mode actions disable this action and clear that flag directly.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;

import java.awt.event.ActionEvent;

class MultiFrameCyclingAction extends CheckAction {
  final CineControls cineControls;

  MultiFrameCyclingAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    boolean selected = this.isSelected();
    this.cineControls.cineModel.setMultiFrameCycling(selected);
  }
}
