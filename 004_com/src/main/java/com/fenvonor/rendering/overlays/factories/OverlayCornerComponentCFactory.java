package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.annotations.ScaleBarOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentC;

import javax.swing.JComponent;

/**
 * OverlayCornerComponentCFactory that creates the corner components for the scale bar overlay using the parameters
 * from the overlays' model.
 */
public class OverlayCornerComponentCFactory {

    /**
     * Create the scale bar overlay component
     *
     * @param store to create the scale bar overlay from
     * @return a JComponent as scale bar overlay
     */
    public JComponent create(PropertyStore store) {
        // A fresh ScaleBarOverlay is built per call from the store; this factory has no variants,
        // unlike the orientation factories.
        OverlayCornerComponentC ocE = new OverlayCornerComponentC(new ScaleBarOverlay(store));
        return ocE;
    }
}
