package com.fenvonor.rendering;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.rendering.settings.RendererSettings;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * an ImageStatePainter that paints annotations on top of the image. The overlays are never rendered.
 */
public class PlainImagePainter extends OverlayImagePainter {

    public PlainImagePainter(BufferType bufferType) {
        super(bufferType);
    }

    /**
     * No overlay creator is used; only annotations are drawn, with request.grayscale passed as the
     * render-buffer flag.
     */
    @Override
    public void paint(Graphics g, boolean isRenderBuffer, RendererSettings rendererSettings, RenderRequest request) {
        Dimension componentSize = request.size;
        ImageState source = request.source;

        drawAnnotations(g, source, source.getSeries(), request.annotations, componentSize, request.grayscale);
    }
}
