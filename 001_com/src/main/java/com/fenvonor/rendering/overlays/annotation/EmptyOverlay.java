/*
 * Overlay that adds nothing to its base class and only passes the overlay properties upward.
 */
package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;

public class EmptyOverlay extends OverlayBase {

    public EmptyOverlay(OverlayProperties overlayModel) {
        super(overlayModel);
    }
}
