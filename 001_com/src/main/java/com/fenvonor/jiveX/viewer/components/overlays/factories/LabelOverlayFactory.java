/*
 * Wraps an OrientationCube model, built from the given properties, in an OrientationCubePanel.
 * Each call creates both objects anew.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OrientationCubePanel;
import com.fenvonor.jiveX.viewer.model.overlay.OrientationCube;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import javax.swing.JComponent;

public class LabelOverlayFactory
{
    public JComponent create(OverlayProperties aProperties)
    {
        return new OrientationCubePanel(new OrientationCube(aProperties));
    }
}
