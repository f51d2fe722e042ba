package com.fenvonor.jiveX.tools.swing.overlay;

import com.fenvonor.jiveX.tools.swing.actions.ActionCollection;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Util class for handling {@link Overlay overlays}.
 */
public class OverlayUtil {

    private OverlayUtil() {
    }

    /**
     * Paints all {@link Overlay}s of the passed {@code actionCollection} onto the {@link Graphics} object, but in order
     * to compute the overlay bounds, it uses the passed {@code JComponent} as reference.
     * 
     * 
     * @param g {@link Graphics} object to paint the overlays.
     * @param component {@link JComponent} the component, which receives the overlays.
     * @param actionCollection {@link ActionCollection} that contains the overlays.
     */
    public static void paintAll(Graphics g, JComponent component, ActionCollection actionCollection) {
        // Overlays paint in the order getComponents returns them, so later ones draw over earlier
        // ones; all compute bounds against the same component.
        for (Overlay overlay : actionCollection.getComponents()) {
            overlay.paint(g, component);
        }
    }

    /**
     * Simple paint method with a single overlay.
     * 
     * @see #paintAll(Graphics, JComponent, ActionCollection)
     * 
     * @param g {@link Graphics} object to paint the overlay.
     * @param component {@link JComponent} the component, which receives the overlay.
     * @param overlay {@link Overlay} the overlay to paint.
     */
    public static void paint(Graphics g, JComponent component, Overlay overlay) {
        overlay.paint(g, component);
    }

}
