/*
 * Builds an OrientationCube model from the given property store and returns a new OverlayItem
 * component on it; the factory is stateless and creates both objects per call.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayItem;
import com.fenvonor.jiveX.viewer.model.overlay.OrientationCube;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

public class TextOverlayFactory
{

    public JComponent createListComponent(PropertyStore model)
    {
        OrientationCube orientationCubeModel = new OrientationCube(model);
        JComponent orientationCube = new OverlayItem(orientationCubeModel);
        return orientationCube;
    }
}
