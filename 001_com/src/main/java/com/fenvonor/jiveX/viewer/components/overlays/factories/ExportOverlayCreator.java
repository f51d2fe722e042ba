/*
 * Plugs into the OverlayCreator hierarchy by wrapping each given OverlayBase in a new
 * LegacyOverlayPanel.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.LegacyOverlayPanel;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;

public class ExportOverlayCreator extends OverlayCreator
{
    @Override
    public OverlayComponent createOverlayComponent(OverlayBase anOverlay)
    {
       // Each call makes a new panel, and the overlay is handed on unchanged.
       return new LegacyOverlayPanel(anOverlay);
    }
}
