/*
 * Overlay that only hands its property store to OverlayBase and adds no behaviour of its own.
 */
package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class TomosynthesisFrameOverlay extends OverlayBase
{
    public TomosynthesisFrameOverlay(PropertyStore propertyStore)
    {
        super(propertyStore);
    }
}
