/*
 * OverlayCreator whose only override returns a new SimpleOverlayCornerPanel for the given overlay
 * model, with no state held between calls, so each call gives a new panel.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.SimpleOverlayCornerPanel;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;

public class PaperPrintOverlayCreator extends OverlayCreator
{
    @Override
    public AbstractOverlayPanel createOverlayComponent(OverlayBase overlayModel)
    {
        return new SimpleOverlayCornerPanel(overlayModel);
    }
}
