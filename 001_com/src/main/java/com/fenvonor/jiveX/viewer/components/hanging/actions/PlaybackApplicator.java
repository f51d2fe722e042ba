package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

/**
 * Responsible for applying hanging protocol settings that the viewer keeps while a protocol is
 * applied, such as the ruler adjustment of the workspace.
 *
 */
public class PlaybackApplicator {

  private ModelAccessor components;


  /**
   * @param components live access for the HP related model classes
   */
  public PlaybackApplicator(ModelAccessor components) {
    this.components = components;
  }


  /**
   * HP: Ruler adjustment. The workspace's synchronizing state (turning it on adjusts the rulers
   * across the workspace) is switched off while the protocol is applied.
   *
   * @param hp hanging protocol
   * @param wasSynchronizing the synchronizing state saved before it was switched off
   */
  public void applyPlayback(HangingProtocol hp, boolean wasSynchronizing) {
    WorkspaceModel wm = components.getWorkspaceModel();
    // A protocol value wins. Without one, the state saved before applying comes back; with the
    // saved state off, synchronizing stays off as set when applying started.
    if (hp.getRulerAdjustment() != null)
      wm.setSynchronizing(hp.getRulerAdjustment().booleanValue());
    else if (wasSynchronizing)
      wm.setSynchronizing(true);
  }
}
