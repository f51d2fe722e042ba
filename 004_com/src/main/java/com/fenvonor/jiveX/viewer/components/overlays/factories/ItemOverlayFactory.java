/*
 * Builds the item overlay's slots from createCornerComponent or createSideComponent, showing or
 * hiding each one from a series paint setting, and wraps it in a corner panel. createVariant2 and
 * createVariant3 each handle DEFAULT plus one other alignment. An alignment without a branch gets
 * back a panel to which this code adds nothing.
 */
package com.fenvonor.jiveX.viewer.components.overlays.factories;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.components.OverlayPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.BorderLayoutPanel;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.CornerVisibilityPanelAlt;
import com.fenvonor.rendering.overlays.components.cornercomponents.panels.OverlayCornerPanel;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.settings.RendererSettings;

public class ItemOverlayFactory extends SeriesOverlayFactory {

    /**
     * Returns null for this slot, so callers and subclasses must handle a missing component
     * instead of the SeriesOverlayFactory layout.
     */
    @Override
	public JComponent createDefault(PropertyStore store) {
        return null;
    }

    @Override
	public JComponent createVariant1(PropertyStore store) {
        return null;
    }

    @Override
	public JComponent createVariant2(PropertyStore store) {
        JComponent comp = createCornerComponent(store);
        RendererSettings sPS = store.getSeriesPaint("SERIESPAINTPROPERTIES");
        // The corner component is shown only while isPinned holds. It is built and wrapped for
        // every alignment, so RIGHT_ALIGNED gets the wrapper with nothing added by this method.
        comp.setVisible(sPS.isPinned());
        OverlayCornerPanel panel = new OverlayCornerPanel(comp);
        Alignment alignement = (Alignment) store.getProperty("OVERLAY ALIGNMENT");
        if (alignement.equals(Alignment.LEFT_ALIGNED)) {
            JComponent lowerRight = super.createVariant3(store);
            BorderLayoutPanel pane = new BorderLayoutPanel();
            pane.add(lowerRight, BorderLayout.SOUTH);
            panel.add(comp, BorderLayout.CENTER);
        } else if (alignement.equals(Alignment.DEFAULT)) {
            panel.add(comp, BorderLayout.WEST);
        }
        return panel;
    }

    @Override
	public JComponent createVariant3(PropertyStore store) {
        // Stays the result for LEFT_ALIGNED, which neither branch handles.
        JComponent panel = new OverlayPanel();

        Alignment alignement = (Alignment) store.getProperty("OVERLAY ALIGNMENT");
        if (alignement.equals(Alignment.RIGHT_ALIGNED)) {
            JComponent component = createCornerComponent(store);
            RendererSettings sPS = store.getSeriesPaint("SERIESPAINTPROPERTIES");
            component.setVisible(sPS.isPinned());
            panel = new OverlayCornerPanel(component);
            BorderLayoutPanel pane = new BorderLayoutPanel();
            JComponent upperLeft = super.createVariant2(store);
            pane.add(upperLeft, BorderLayout.NORTH);
            panel.add(component, BorderLayout.EAST);
        } else if (alignement.equals(Alignment.DEFAULT)) {
            JComponent component = createSideComponent(store);
            RendererSettings sPS = store.getSeriesPaint("SERIESPAINTPROPERTIES");
            // The DEFAULT side component uses its own flag, isFitted, and its own wrapper,
            // CornerVisibilityPanelAlt, unlike the RIGHT_ALIGNED corner component.
            component.setVisible(sPS.isFitted());
            panel = new CornerVisibilityPanelAlt(component);
            panel.add(component, BorderLayout.EAST);
        }

        return panel;
    }

}
