/*
 * A concrete viewport renderer whose content step is the inherited hash-based cached render and
 * whose information painter is the viewport's own.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.information.ViewportInformationPainter;

public class DefaultRenderer extends ImageRenderer {

    public DefaultRenderer(BufferType bufferType) {
        super(bufferType);
    }

    @Override
    public boolean renderContent(RenderContext context, ImageViewport viewport, DicomImage dicomImage, boolean renderCached) throws Exception {
        // Returns false without drawing when the image state's hash equals the last stored render
        // hash.
        return tryCachedRender(context, viewport, dicomImage, renderCached);
    }

    @Override
    public ViewportInformationPainter ensureValidSize(ImageViewport viewport) {
        return viewport.getRenderer();
    }
}
