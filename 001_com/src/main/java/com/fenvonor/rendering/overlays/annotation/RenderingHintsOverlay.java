package com.fenvonor.rendering.overlays.annotation;

import com.fenvonor.rendering.overlays.properties.OverlayProperties;

/**
 * contains information about the use of rendering hints
 *
 */
public class RenderingHintsOverlay extends OverlayBase {

    /**
     * constructor
     *
     * @param overlayModel the overlay model
     */
    public RenderingHintsOverlay(OverlayProperties overlayModel) {

        super(overlayModel);
    }

    /**
     * @return if rendering hints are used
     */
    @Override
    public boolean usesRenderingHints() {
        // Read from the overlay model on every call, so changes to the flag apply at once.
        return getOverlayModel().getBoolean("USERENDERINGHINTS");
    }
}
