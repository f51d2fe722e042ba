/*
 * A concrete corner component that reacts only to CHANGED_OVERLAYCONFIGURATION events, passing the
 * new OverlayProperties to the shared text overlay model through its silent setter and ignoring
 * every other property.
 */
package com.fenvonor.rendering.overlays.components.cornercomponents;

import com.fenvonor.rendering.overlays.annotation.AbstractTextOverlay;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

import java.beans.PropertyChangeEvent;

public class ConfigListeningCornerComponent extends AbstractCornerComponent
{
    public ConfigListeningCornerComponent(AbstractTextOverlay initOverlayModel, int initCorner)
    {
        super(initOverlayModel, initCorner);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        if ("CHANGED_OVERLAYCONFIGURATION".equals(event.getPropertyName()))
        {
            // Only the model is updated here. The blocks are neither rebuilt nor refonted, so
            // their content stays as build() left it.
            this.overlayModel.setOverlayModelSilently((OverlayProperties)event.getNewValue());
        }
    }
}
