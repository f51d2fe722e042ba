/*
 * A checkable backwards-direction action that, when it is cleared, turns on the forwards action,
 * which it finds by command string in the shared resource registry.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.resources.core.CheckAction;

class CineBackwardsAction extends CheckAction {
  final CineControls cineControls;

  CineBackwardsAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  // Deselecting this direction selects the opposite one.
  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    // Only clearing goes further. Returning on true also ends the exchange, because the forwards
    // action's setSelected(true) returns early in the same way. Lookup failures are logged under
    // this action's command and not thrown.
    if (selected) {
      return;
    }
    try {
      this.cineControls.resources.getAction(CineConstants.CINE_FORWARDS_COMMAND).setSelected(true);
    } catch (Exception exception) {
      this.cineControls.logger.error(this.getCommand() + ":" + exception, exception);
    }
  }
}
