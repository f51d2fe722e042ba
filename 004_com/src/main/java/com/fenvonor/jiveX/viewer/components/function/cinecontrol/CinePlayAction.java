/*
 * Starts cine playback on the model when triggered. It first closes any popup menu that contains
 * the triggering component, so the menu is gone before play begins.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

class CinePlayAction extends BaseAction {
  final CineControls cineControls;

  CinePlayAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    CineControls.hidePopupMenu(event);
    this.cineControls.cineModel.play();
  }
}
