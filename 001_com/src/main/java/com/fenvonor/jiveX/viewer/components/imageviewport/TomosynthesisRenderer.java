/*
 * An abstract renderer whose content step draws a reformatted image from the viewport model's MPR
 * renderer into the shared buffer, but only when the model's DICOM information is a curved-MPR
 * model; otherwise the buffer is left as it is. Subclasses supply rendering at a given size, or
 * around a given point and scale.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.information.ViewportInformationPainter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

public abstract class TomosynthesisRenderer extends ImageRenderer {

    public TomosynthesisRenderer(ImageStatePainter.BufferType bufferType) {
        super(bufferType);
    }

    @Override
    public boolean renderContent(RenderContext context, ImageViewport viewport, DicomImage dicomImage, boolean redraw) throws Exception {
        Object info = viewport.getModel().getDicomInformation();
        if (info instanceof CurvedMprModel) {
            CurvedMprView mpr = viewport.getModel().getMprRenderer();
            // Sizes the buffer to the context first so the drawn image fills a buffer of matching
            // size from the origin.
            ensureBufferSize(context.size, viewport);
            bufferGraphics.drawImage(mpr.renderImage(context.size), 0, 0, null);
            // Points the output image and paint graphics at the buffer so annotation and overlay
            // steps that follow in renderInto draw on top of the MPR image.
            drawImage = bufferImage;
            paintGraphics = bufferGraphics;
        }
        // The incoming redraw flag is returned unchanged whether or not anything was drawn.
        return redraw;
    }

    @Override
    public ViewportInformationPainter ensureValidSize(ImageViewport viewport) {
        return viewport.getRenderer();
    }

    /**
     * Renders the reformatted image at the given size.
     */
    public abstract BufferedImage renderImage(Dimension clipSize);

    /**
     * Renders the reformatted image at the given size with the given point at its centre and the
     * given scale.
     */
    public abstract BufferedImage renderImageAt(Dimension clipSize, Point position, double scale);
}
