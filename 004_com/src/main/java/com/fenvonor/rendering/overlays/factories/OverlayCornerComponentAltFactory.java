package com.fenvonor.rendering.overlays.factories;

import com.fenvonor.rendering.overlays.annotations.OrientationOverlay;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentAlt;

import javax.swing.JComponent;

/**
 * OverlayCornerComponentFactory that creates the corner components for the orientation overlay using the parameters
 * from the overlays' model.
 */
public class OverlayCornerComponentAltFactory {

    /**
     * Create a DefaultOverlay
     *
     * @param store to create the orientation overlay from
     * @return a JComponent as orientation overlay
     */
    public JComponent createDefault(PropertyStore store) {
        // Uses the same variant numbering as OverlayComponentFactory, 0 to 3, but does not extend
        // it.
        return createComponent(store, 0);
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     *
     * @param store to create the orientation overlay from
     * @return a JComponent as orientation overlay
     */
    public JComponent createVariant3(PropertyStore store) {
        return createComponent(store, 3);
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     *
     * @param store to create the orientation overlay from
     * @return a JComponent as orientation overlay
     */
    public JComponent createVariant2(PropertyStore store) {
        return createComponent(store, 2);
    }

    /**
     * Create a DefaultOverlay with variant distribution of overlay elements
     *
     * @param store to create the orientation overlay from
     * @return a JComponent as orientation overlay
     */
    public JComponent createVariant1(PropertyStore store) {
        return createComponent(store, 1);
    }

    /**
     * Subclasses override this to choose the component type; every call wraps a new
     * OrientationOverlay built from the store.
     */
    protected JComponent createComponent(PropertyStore store, int variant) {
        OverlayCornerComponentAlt ocE = new OverlayCornerComponentAlt(new OrientationOverlay(store), variant);
        return ocE;
    }
}
