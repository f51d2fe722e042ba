package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.rendering.overlays.properties.OverlayProperties;

/**
 * Represents the information needed to draw the slice number.
 *
 */
public class SliceNumberOverlay extends OverlayBase {

    /**
     * creates overlay instance
     *
     * @param overlayModel the overlay model
     */
    public SliceNumberOverlay(OverlayProperties overlayModel) {

        super(overlayModel);
    }

    /**
     * Calculates the one-based slice number to paint from the current frame
     */
    public int getSliceNumber() {
        PixelDataState pixelDataState = getDicomImage().getViewport();
        // The current frame is zero-based, so frame 0 shows as slice 1. The value is read from the
        // pixel state on every call.
        return pixelDataState.getCurrentFrame() + 1;
    }
}
