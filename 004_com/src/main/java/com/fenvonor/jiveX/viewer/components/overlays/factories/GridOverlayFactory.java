/*
 * Supplies OverlayComponentFactory with per-orientation components: each createComponent call
 * builds an ImageOverlayText from the store and orientation, wraps it in a
 * WindowLevelCornerComponent for the same orientation, and lays it out before returning it,
 * storing nothing between calls.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.WindowLevelCornerComponent;
import com.fenvonor.jiveX.viewer.model.overlay.ImageOverlayText;
import com.fenvonor.rendering.overlays.factories.OverlayComponentFactory;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

public class GridOverlayFactory extends OverlayComponentFactory
{

    @Override
    protected JComponent createComponent(PropertyStore model, int orientation)
    {
        ImageOverlayText overlayModel = new ImageOverlayText(model, orientation);
        WindowLevelCornerComponent overlayComponent = new WindowLevelCornerComponent(overlayModel, orientation);
        overlayComponent.layoutComponents();
        return overlayComponent;
    }
}
