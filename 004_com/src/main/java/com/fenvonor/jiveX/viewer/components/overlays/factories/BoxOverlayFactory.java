/*
 * Stateless factory whose four methods each wrap the given property store in a BoxOverlay of a
 * different BoxType and return a new OverlayButton built on that model.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayButton;
import com.fenvonor.jiveX.viewer.model.overlay.BoxOverlay;
import com.fenvonor.jiveX.viewer.model.overlay.BoxType;
import com.fenvonor.rendering.overlays.properties.PropertyStore;

import javax.swing.JComponent;

public class BoxOverlayFactory
{

    public JComponent createKeyImageBox(PropertyStore model)
    {
        // Only the BoxType differs between the methods; every call makes a new model and button,
        // so no two returned boxes share a model.
        BoxOverlay boxModel = new BoxOverlay(model, BoxType.KEYIMAGEBOX);
        JComponent box = new OverlayButton(boxModel);
        return box;
    }

    public JComponent createLinkedBox(PropertyStore model)
    {
        BoxOverlay boxModel = new BoxOverlay(model, BoxType.LINKEDBOX);
        JComponent box = new OverlayButton(boxModel);
        return box;
    }

    public JComponent createLockedBox(PropertyStore model)
    {
        BoxOverlay boxModel = new BoxOverlay(model, BoxType.LOCKEDBOX);
        JComponent box = new OverlayButton(boxModel);
        return box;
    }

    public JComponent createSelectedBox(PropertyStore model)
    {
        BoxOverlay boxModel = new BoxOverlay(model, BoxType.SELECTEDBOX);
        JComponent box = new OverlayButton(boxModel);
        return box;
    }

}
