/*
 * Adds configuration listening to an orientation letter component. The constructor registers it on
 * the overlay, and a CHANGED_OVERLAYCONFIGURATION event stores the new properties and then
 * refreshes the letter's visibility, font and text.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.rendering.overlays.annotation.OrientationLetterOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ConfigOrientationLetterComponent extends OrientationLetterComponent implements PropertyChangeListener
{
    public ConfigOrientationLetterComponent(OrientationLetterOverlay overlay, int initIndex)
    {
        super(overlay, initIndex);
        overlay.addModelListener((PropertyChangeListener)this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        if ("CHANGED_OVERLAYCONFIGURATION".equals(event.getPropertyName()))
        {
            this.overlayConfig.setOverlayModelSilently((OverlayProperties)event.getNewValue());
            // Runs after the overlay has received the properties. updateConfiguration also passes
            // the same properties to the text settings, which the line above does not.
            updateConfiguration((OverlayProperties)event.getNewValue());
        }
    }
}
