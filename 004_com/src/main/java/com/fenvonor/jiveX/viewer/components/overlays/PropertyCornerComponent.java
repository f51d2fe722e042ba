package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.rendering.overlays.annotations.TextOverlay;
import com.fenvonor.rendering.overlays.components.cornercomponents.BaseCornerComponent;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * Renders a simple corner component.
 */
public class PropertyCornerComponent extends BaseCornerComponent implements PropertyChangeListener {

    /**
     * Constructs the corner component for concrete overlay information at a specified position.
     *
     * @param overlay the overlay information
     * @param position the position of this corner component
     */
    public PropertyCornerComponent(TextOverlay overlay, int position) {
        super(overlay, position);
        // Laid out in the constructor so the subcomponents exist before the first paint.
        layoutComponents();
    }

    /**
     * Paints the corner-component subcomponents.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Fonts are applied after painting, so a font change shows on the following paint.
        applyFonts();
    }
}
