package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.annotations.TomosynthesisOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.CornerComponent;

import javax.swing.JComponent;

/**
 * Factory that creates the corner components for the tomosynthesis overlay using the parameters
 * from the overlays' model.
 *
 */
public class OverlayCornerComponentDFactory{
    /**
     * Create the tomosynthesis overlay component
     *
     * @param store to create the tomosynthesis overlay from
     * @return a JComponent as tomosynthesis overlay
     */
    public JComponent create(PropertyStore store) {
        // Returns a CornerComponent, the type CornerVisibilityPanel expects, wrapping a new
        // TomosynthesisOverlay built from the store.
        CornerComponent ocE = new CornerComponent(new TomosynthesisOverlay(store));
        return ocE;
    }

}
