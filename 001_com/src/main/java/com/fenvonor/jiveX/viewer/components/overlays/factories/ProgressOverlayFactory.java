/*
 * A corner-component factory that builds an OverlayText model for each number and wraps it in a
 * WindowLevelOverlay.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.WindowLevelOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.OverlayText;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;

import javax.swing.JComponent;

public class ProgressOverlayFactory extends OverlayComponentFactory
{
    @Override
    protected JComponent createComponent(OverlayProperties aProperties, int aNumber)
    {
        OverlayText model = new OverlayText(aProperties, aNumber);
        WindowLevelOverlay overlay = new WindowLevelOverlay(model, aNumber);
        // build runs before the overlay is returned, the same order as
        // CornerOverlayFactory.createComponent, so callers get an overlay that has already been
        // built.
        overlay.build();
        return overlay;
    }
}
