/*
 * Overlay that reports whether rendering hints are on, reading the USERENDERINGHINTS flag through
 * getOverlayModel.
 */
package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class RenderingHintsOverlay extends OverlayBase {

  public RenderingHintsOverlay(PropertyStore overlayModel) {
    super(overlayModel);
  }

  /**
   * @return the useRenderingHints
   */
  @Override
  public boolean isUseRenderingHints() {
    return getOverlayModel().getBoolean("USERENDERINGHINTS");
  }
}
