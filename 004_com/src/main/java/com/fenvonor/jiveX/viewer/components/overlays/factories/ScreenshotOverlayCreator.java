/*
 * Overrides createOverlayComponent so the given overlay model is shown in a newly created
 * OverlayButtonPanel2; the creator holds no fields, so each call gives a new panel.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayButtonPanel2;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;

public class ScreenshotOverlayCreator extends OverlayCreator
{
    @Override
    public AbstractOverlayPanel createOverlayComponent(OverlayBase overlayModel)
    {
        return new OverlayButtonPanel2(overlayModel);
    }

}
