package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayCornerPanel;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;

/**
 * Creates an overlay component for the viewer application (i.e. some overlays with a corner component).
 */

public class ViewerOverlayCreator extends OverlayCreator
{
    @Override
    public AbstractOverlayPanel createOverlayComponent(OverlayBase overlayModel)
    {
        // A fresh panel is built per call, so one panel is never shared between two overlay
        // models.
        return new OverlayCornerPanel(overlayModel);
    }

}
