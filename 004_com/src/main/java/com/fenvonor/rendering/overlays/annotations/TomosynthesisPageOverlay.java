/*
 * Reports the viewport's zero-based current frame as a one-based slice number; for example, frame
 * 0 is slice 1.
 */
package com.fenvonor.rendering.overlays.annotations;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class TomosynthesisPageOverlay extends OverlayBase
{
    public TomosynthesisPageOverlay(PropertyStore propertyStore)
    {
        super(propertyStore);
    }
    
    public int getSliceNumber()
    {
        int currentFrame = getDicomImage().getViewport().getCurrentFrame();
        return currentFrame + 1;
    }
}
