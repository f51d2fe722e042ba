/*
 * Keeps a corner component's visibility in step with the overlay's corner-visible setting. The
 * constructor subscribes this panel to the component's overlay model. Each later
 * CHANGED_OVERLAYCONFIGURATION event, matched regardless of case, re-reads isCornerVisible from
 * the series paint properties.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents.panels;

import com.fenvonor.rendering.overlays.components.cornercomponents.CornerComponent;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class CornerVisibilityPanel extends JComponent implements PropertyChangeListener {
    private CornerComponent cornerComponent;

    public CornerVisibilityPanel(CornerComponent component) {
        cornerComponent =component;
        setLayout(new CezanneBorderLayout());
        cornerComponent.getOverlay().getOverlayModel().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("CHANGED_OVERLAYCONFIGURATION")) {
          boolean visible=  cornerComponent.getOverlay().getSeriesPaintProperties().isCornerVisible();
            // Only the corner component is shown or hidden; this panel's own visibility is left
            // alone.
            cornerComponent.setVisible(visible);
        }
    }
}
