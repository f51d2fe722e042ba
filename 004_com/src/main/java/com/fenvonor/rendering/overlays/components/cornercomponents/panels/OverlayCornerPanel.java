/*
 * Ties an OverlayCornerComponent's visibility to the orientation setting. The constructor casts
 * the given component and listens on its overlay model. For each CHANGED_OVERLAYCONFIGURATION
 * event, the event's store becomes the overlay's model. isShowOrientation then shows or hides the
 * component.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.components.cornercomponents.OverlayCornerComponent;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class OverlayCornerPanel extends JComponent implements PropertyChangeListener {
    private OverlayCornerComponent overlayComponent;


    public OverlayCornerPanel(JComponent component) {
        setLayout(new CezanneBorderLayout());
        // Any component that is not an OverlayCornerComponent fails this cast with
        // ClassCastException.
        overlayComponent=(OverlayCornerComponent) component;
        overlayComponent.getOverlay().getOverlayModel().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("CHANGED_OVERLAYCONFIGURATION")) {
            PropertyStore store = (PropertyStore)evt.getNewValue();
            // The store is swapped in before the orientation flag is read, so the flag comes from
            // the new configuration.
            overlayComponent.getOverlay().setOverlayModel(store);
            boolean visible=overlayComponent.getOverlay().getSeriesPaintProperties().isShowOrientation();
            overlayComponent.setVisible(visible);
        }
    }
}
