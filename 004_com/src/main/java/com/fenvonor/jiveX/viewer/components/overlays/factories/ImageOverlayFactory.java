/*
 * Wraps the given property store in a new PaintOverlay model and returns a new
 * TimeSeriesIndexOverlay component on that model; no state is kept between calls.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.TimeSeriesIndexOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.PaintOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

public class ImageOverlayFactory
{

    public JComponent createInfoComponent(PropertyStore model)
    {
        PaintOverlay indexOverlayModel = new PaintOverlay(model);
        JComponent indexOverlay = new TimeSeriesIndexOverlay(indexOverlayModel);
        return indexOverlay;
    }
}
