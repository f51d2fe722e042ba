package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.annotations.TomosynthesisFrameOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentE;

import javax.swing.JComponent;

/**
 * OverlayCornerComponentFactory that creates the corner components for the tomosynthesis frame overlay using the parameters
 * from the overlays' model.
 */
public class OverlayCornerComponentEFactory {
    /**
     * Create the tomosynthesis frame overlay component
     *
     * @param store to create the tomosynthesis frame overlay from
     * @return a JComponent as tomosynthesis frame overlay
     */
    public JComponent create(PropertyStore store) {
        // The result is an OverlayCornerComponentE, so it can be passed to
        // CornerVisibilityPanelAlt, whose constructor casts to that type.
        OverlayCornerComponentE ocE = new OverlayCornerComponentE(new TomosynthesisFrameOverlay(store));
        return ocE;
    }
}
