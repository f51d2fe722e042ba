/*
 * Wraps a PaintFunctionOverlay model, built from the given properties, in a TimeSeriesIndexOverlay
 * component. Each call creates both objects anew.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.TimeSeriesIndexOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.PaintFunctionOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public class NoteOverlayFactory
{
	public JComponent create(OverlayProperties aProperties)
    {
        return new TimeSeriesIndexOverlay(new PaintFunctionOverlay(aProperties));
    }
}
