/*
 * Concrete overlay text that adds nothing of its own and passes the property store and pane type
 * straight to ImageOverlayText.
 */
package com.fenvonor.jiveX.viewer.model.overlay;

import com.fenvonor.rendering.overlays.properties.PropertyStore;

public class DefaultImageOverlayText extends ImageOverlayText {

    public DefaultImageOverlayText(PropertyStore modelRegistry, int paneType) {
        super(modelRegistry, paneType);
    }

}
