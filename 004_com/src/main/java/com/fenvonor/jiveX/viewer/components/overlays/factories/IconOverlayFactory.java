/*
 * Builds a TomosynthesisPageOverlay model from the given property store and returns a new
 * ProportionalBar built on it; the factory holds no state, so every call creates fresh objects.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.ProportionalBar;
import com.fenvonor.rendering.overlays.annotations.TomosynthesisPageOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

public class IconOverlayFactory
{

    public JComponent createIconComponent(PropertyStore model)
    {

        TomosynthesisPageOverlay tomoOverlayModel = new TomosynthesisPageOverlay(model);
        JComponent indexOverlay = new ProportionalBar(tomoOverlayModel);
        return indexOverlay;
    }
}
