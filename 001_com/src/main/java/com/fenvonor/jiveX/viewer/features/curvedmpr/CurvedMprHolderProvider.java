/*
 * Looks up the curve graphic object attached to an image viewport through
 * CurvedMprUtils.findCurvedState.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

public class CurvedMprHolderProvider
{

    public CurvedMPRLineGraphicObject getCurveHolder(ImageViewport descriptor)
    {
        return CurvedMprUtils.findCurvedState(descriptor);
    }

}
