/*
 * Shows or hides an OverlayCornerComponentE when the overlay configuration changes. The
 * constructor subscribes to the model of that component's overlay. On a
 * CHANGED_OVERLAYCONFIGURATION event, the new store is installed on the overlay first. The
 * micrometer-scale flag is then read to decide visibility.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponentE;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class CornerVisibilityPanelAlt extends JComponent implements PropertyChangeListener {
    private OverlayCornerComponentE cornerComponent;


    public CornerVisibilityPanelAlt(JComponent component) {
        setLayout(new CezanneBorderLayout());
        // Passing any other component type throws ClassCastException here.
        cornerComponent=(OverlayCornerComponentE) component;
        cornerComponent.getOverlay().getOverlayModel().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("CHANGED_OVERLAYCONFIGURATION")) {
            // The event's new value must be a PropertyStore, or the cast fails.
            PropertyStore store = (PropertyStore)evt.getNewValue();
            cornerComponent.getOverlay().setOverlayModel(store);
            boolean visible=cornerComponent.getOverlay().getSeriesPaintProperties().isMicrometerScale();
            cornerComponent.setVisible(visible);
        }
    }
}
