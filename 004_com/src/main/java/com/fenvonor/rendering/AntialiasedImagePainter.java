/*
 * Paints the same overlays and annotations as OverlayImagePainter, but with antialiasing switched
 * on and with its own overlay creator taken from the factory.
 */
package com.fenvonor.rendering;

import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.RendererSettings;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * an OverlayImagePainter that paints with anti aliasing enabled.
 */
public class AntialiasedImagePainter extends OverlayImagePainter {

    public AntialiasedImagePainter(BufferType bufferType) {
        super(bufferType);
    }

    @Override
    protected OverlayCreator createOverlayFactory() {
        return OverlayCreatorFactory.createOverlayCreator(3);
    }

    @Override
    public void paint(Graphics g, boolean isRenderBuffer,
                      RendererSettings rendererSettings, RenderRequest request) {
        Graphics2D g2 = (Graphics2D) g;
        // The hint is set before the base paint, so every shape and text that paint draws is
        // smoothed; it stays set on g after the call returns.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paint(g, isRenderBuffer, rendererSettings, request);
    }
}
