/*
 * Wraps a SliceNumberOverlay model, built from the given properties, in an XAECGCurveOverlay
 * component. Each call creates both objects anew.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.XAECGCurveOverlay;
import com.fenvonor.rendering.overlays.annotation.SliceNumberOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public class ImageOverlayFactory
{
    public JComponent create(OverlayProperties aProperties)
    {
        return new XAECGCurveOverlay(new SliceNumberOverlay(aProperties));
    }
}
