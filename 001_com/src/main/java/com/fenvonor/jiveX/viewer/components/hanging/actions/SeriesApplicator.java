package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;

/**
 * Applies the series display of a hanging protocol: whether the viewer shows the ECG waveforms.
 */
public class SeriesApplicator {

  private ModelAccessor components;

  /**
   * @param components live access for the HP related model classes
   */
  public SeriesApplicator(ModelAccessor components) {
    this.components = components;
  }

  /**
   * HP: ECG display of the first image viewer, when the protocol sets it.
   *
   * @return whether the protocol shows the ECG
   */
  public boolean applyEcg(HangingProtocol hp) {
    if (hp.getShowECG() == null)
      return false;
    components.getWorkspaceModel().getFirstImageViewer().setVisibleOverlay(hp.getShowECG().booleanValue());
    return hp.getShowECG().booleanValue();
  }
}
