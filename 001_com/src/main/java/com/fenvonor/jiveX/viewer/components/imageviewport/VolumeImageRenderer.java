/*
 * Draws volume-rendered images into the viewport buffer. The content step runs only when the
 * series' DICOM information is flagged as VRT. It draws the output of the viewport model's volume
 * renderer, or an empty image when there is none, and then dispatches a VRT-complete event for the
 * viewing section. The redraw flag is returned unchanged.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.rendering.information.ViewportInformationPainter;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.image.BufferedImage;

public class VolumeImageRenderer extends ImageRenderer {

    public VolumeImageRenderer(BufferType bufferType) {
        super(bufferType);
    }

    /**
     * On return, drawImage and paintGraphics refer to the image that later steps draw on. That is
     * the painter's buffer when a volume renderer exists or redraw is set, and a freshly created
     * image otherwise.
     */
    protected void renderVolume(RenderContext context, ImageViewport viewport, boolean redraw) throws VolumeRenderingException {
        VolumeRenderer volumeRenderer = viewport.getModel().getVolumeRenderer();
        if (volumeRenderer != null) {
            ensureBufferSize(context.size, viewport);
            bufferGraphics.drawImage(volumeRenderer.createBufferedVTKImage(context.size), 0, 0, null);
            drawImage = bufferImage;
            paintGraphics = bufferGraphics;
        } else {
            // create an empty buffered image
            drawImage = createVolumeBuffer(context);
            paintGraphics = drawImage.createGraphics();
        }

        // Copies the current image into the sized buffer so annotations drawn in renderInto land
        // in the painter's buffer.
        if (redraw) { // copy into the painter's buffer
            ensureBufferSize(context.size, viewport);
            bufferGraphics.drawImage(drawImage, 0, 0, null);
            drawImage = bufferImage;
            paintGraphics = bufferGraphics;
        }
    }

    @Override
    public boolean renderContent(RenderContext context, ImageViewport viewport, DicomImage dicomImage, boolean redraw) throws Exception {
        ImageState imageState = context.imageState;
        // If the series is not flagged as VRT, nothing is drawn and no completion event is sent.
        if (imageState.getSeries().getImageStateModel().getDicomInformation().isVRT()) {
            renderVolume(context, viewport, redraw);
            // The event is sent after drawing, even when no volume renderer was present and only
            // an empty image was made.
            fireVolumeComplete(viewport.getModel().getViewingSection());
        }
        return redraw;
    }

    private void fireVolumeComplete(ViewingSectionModel model) {
        // The event carries the section's image viewer model along with the VRT_COMPLETE type.
        ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.VRT_COMPLETE, model.getImageViewer());
        EventRegistry.dispatch(event);
    }

    @Override
    public ViewportInformationPainter ensureValidSize(ImageViewport viewport) {
        return viewport.getRenderer();
    }

    protected BufferedImage createVolumeBuffer(RenderContext context) {
        return ImageCreator.createImage(context.size.width, context.size.height);
    }
}
