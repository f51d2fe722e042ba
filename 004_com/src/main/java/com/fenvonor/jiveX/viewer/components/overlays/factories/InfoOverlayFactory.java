/*
 * Turns the given property store into an IconsOverlay model and returns a new CompressionIconPanel
 * built on it, creating both objects on every call.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.CompressionIconPanel;
import com.fenvonor.jiveX.viewer.model.overlay.IconsOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

public class InfoOverlayFactory
{
    public JComponent createBoxComponent(PropertyStore model)
    {
        IconsOverlay infoIconModel = new IconsOverlay(model);
        JComponent infoIcon = new CompressionIconPanel(infoIconModel);
        return infoIcon;
    }
}
