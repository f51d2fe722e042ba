package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.annotations.OrientationOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentB;

import javax.swing.JComponent;

/**
 * OverlayCornerComponentFactory that creates the corner components for the orientation overlay using the parameters
 * from the overlays' model.
 */
public class OverlayCornerComponentBFactory extends OverlayCornerComponentAltFactory {

    /**
     * Keeps the inherited create methods and variant numbering, building OverlayCornerComponentB
     * around each new OrientationOverlay.
     */
    @Override
    protected JComponent createComponent(PropertyStore store, int variant) {
        OverlayCornerComponentB ocE = new OverlayCornerComponentB(new OrientationOverlay(store), variant);
        return ocE;
    }
}
