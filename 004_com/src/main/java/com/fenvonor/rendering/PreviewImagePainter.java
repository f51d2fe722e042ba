/*
 * Paints preview overlays. It picks its own overlay creator and always stores the view settings as
 * global paint properties, whatever flag the caller passes.
 */
package com.fenvonor.rendering;

import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;

/**
 * an ImageStatePainter that paints preview image overlays.
 */
public class PreviewImagePainter extends OverlayImagePainter {

    public PreviewImagePainter(BufferType bufferType) {
        super(bufferType);
    }

    @Override
    protected OverlayBase buildOverlayInfo(RenderRequest request, boolean baseonlyGlobalProperties) {
        return super.buildOverlayInfo(request, true);
    }

    @Override
    protected OverlayCreator createOverlayFactory() {
        return OverlayCreatorFactory.createOverlayCreator(2);
    }
}
