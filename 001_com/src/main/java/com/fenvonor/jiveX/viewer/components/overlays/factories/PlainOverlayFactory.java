/*
 * Wraps an IconsOverlay model in a CompressionIconPanel. This is the panel that createPlainOverlay
 * returns and that SimpleCornerOverlayFactory.hasItems checks for visible icons.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.CompressionIconPanel;
import com.fenvonor.jiveX.viewer.model.overlay.IconsOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public class PlainOverlayFactory
{
	public JComponent create(OverlayProperties aProperties)
    {
        return new CompressionIconPanel(new IconsOverlay(aProperties));
    }
}
