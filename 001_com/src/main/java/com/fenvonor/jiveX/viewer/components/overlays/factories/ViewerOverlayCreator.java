/*
 * Plugs into the OverlayCreator hierarchy by wrapping each given OverlayBase in a new
 * OverlayPanel.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayPanel;
import com.fenvonor.rendering.overlays.annotation.OverlayBase;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;

public class ViewerOverlayCreator extends OverlayCreator
{
    @Override
    public OverlayComponent createOverlayComponent(OverlayBase anOverlay)
    {
       // This OverlayPanel is the viewer package's class, not the rendering components
       // OverlayPanel that the corner factories use.
       return new OverlayPanel(anOverlay);
    }
}
