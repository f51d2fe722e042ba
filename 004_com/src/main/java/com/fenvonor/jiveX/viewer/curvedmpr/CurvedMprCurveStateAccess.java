/*
 * Returns the curve state for a viewport by delegating the lookup to
 * CurvedMprHandler.findPointForViewport.
 */
package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

public class CurvedMprCurveStateAccess {

    public CurvedMPRLineGraphicObject getCurveState(final ImageViewport viewport) {
        return CurvedMprHandler.findPointForViewport(viewport);
    }
}
