/*
 * Paints text overlays and annotation layers on top of a rendered image. render first calls
 * renderThumbnail to fill outputImage, then decides whether annotation layers need drawing and
 * paints onto a graphics taken from that image. paint builds an overlay component through the
 * creator from createOverlayFactory, fed with the properties from buildOverlayInfo, then lays it
 * out, paints it and draws the annotations. Subclasses change the creator or the properties by
 * overriding those two hooks.
 */
package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.rendering.overlays.Alignment;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.annotations.OverlayBase;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreator;
import com.fenvonor.rendering.overlays.factories.overlaycreatorfactories.OverlayCreatorFactory;
import com.fenvonor.rendering.settings.DefaultRendererSettings;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * an ImageStatePainter that paints the overlays on top of the image and all annotations based on
 * the values of the given ViewSettings.
 */
public class OverlayImagePainter extends ImageStatePainter {

    public OverlayImagePainter(BufferType bufferType) {
        super(bufferType);
    }

    /**
     * Returns this.outputImage as left by renderThumbnail rather than that method's return value;
     * the series-level shutter is enabled when it exists and overlays are on.
     */
    @Override
    public BufferedImage render(RenderRequest request) throws Exception {
        renderThumbnail(request);
        MammoShutterModule mammolock = request.source.getSeries().getMammoShutter();

        if (mammolock != null && mammolock.existsShutter() && request.annotations.isOverlayed())
            mammolock.setShutterPolygonalEnabled(true);

        boolean isRenderBuffer = shouldDrawAnnotations(request.source, request.annotations) || (mammolock != null && mammolock.isShowPolyShutterOutline());

        // A separate graphics is taken from the image and disposed in finally, so the painter's
        // outputGraphics is left untouched.
        Graphics g = outputImage.getGraphics();
        try {
            paint(g, isRenderBuffer, new DefaultRendererSettings(), request);
        } finally {
            g.dispose();
        }

        return outputImage;
    }

    @Override
    public void paint(Graphics g, boolean isRenderBuffer,
                      RendererSettings rendererSettings, RenderRequest request) {
        Dimension componentSize = request.size;
        ImageState source = request.source;
        DicomImage dicomImage = source.getSeries();
        ViewSettings as = request.annotations;
        boolean isFlipVert = request.grayscale;

        // The overlay font is sized from the component's width and height and from the view
        // settings.
        Font creatorFont = OverlayLayout2.createFont(componentSize.width, componentSize.height, as);

        OverlayCreator overlayCreator = createOverlayFactory();
        if (overlayCreator != null) {
            // false is passed here, so the base class leaves the global paint properties out;
            // PreviewImagePainter forces them in.
            JComponent overlayComponent = overlayCreator.createOverlayComponent(buildOverlayInfo(request, false));
            renderToGraphics(g, componentSize, creatorFont, overlayComponent);
        }
        drawAnnotations(g, source, dicomImage, request.annotations, componentSize, isFlipVert);
    }

    public static void renderToGraphics(Graphics g, Dimension componentSize, Font creatorFont, JComponent overlayComponent) {
        // lay the component out inside a throwaway frame before painting it
        Frame bufferFrame = new Frame();
        bufferFrame.setSize(componentSize);
        bufferFrame.setFont(creatorFont);
        g.setFont(creatorFont);
        overlayComponent.setSize(componentSize);
        overlayComponent.setMinimumSize(componentSize);
        overlayComponent.setMaximumSize(componentSize);
        overlayComponent.setPreferredSize(componentSize);
        JScrollPane wrapper = new JScrollPane();
        wrapper.setFont(creatorFont);
        wrapper.add(overlayComponent);
        bufferFrame.add(wrapper);
        // pack makes the frame displayable and lays out the wrapper and the component at the given
        // size without ever showing the frame.
        bufferFrame.pack();
        overlayComponent.paint(g);
        // Detaching and disposing the frame releases its native resources and leaves the component
        // free of any parent.
        bufferFrame.remove(wrapper);
        wrapper.remove(overlayComponent);
        bufferFrame.dispose();
    }

    /**
     * Hook that subclasses override to pass another code to the factory; a null creator makes
     * paint skip the overlay step.
     */
    protected OverlayCreator createOverlayFactory() {
        return OverlayCreatorFactory.createOverlayCreator(1);
    }

    /**
     * Collects what the overlay needs into a PropertyStore under fixed string keys: the series,
     * the visible image, and an alignment derived from the image's rotation and flip. The view
     * settings go under GLOBAL_PAINT_PROPERTIES only when the flag is true.
     */
    protected OverlayBase buildOverlayInfo(RenderRequest request, boolean baseonlyGlobalProperties) {
        DicomImage dicomImage = request.source.getSeries();
        VisibleImageState visImage = request.source.getImageHelper();
        Dimension componentSize = request.size;
        Alignment alignment = OverlayLayout2.getAlignment(dicomImage, Orientation.of(visImage.getImageInfo().getRotation(), visImage.getImageInfo().getFlip()));

        PropertyStore creatorPS = new PropertyStore(componentSize, request.annotations);
        if (baseonlyGlobalProperties) {
            creatorPS.setProperty("GLOBAL_PAINT_PROPERTIES", request.annotations);
        }
        creatorPS.setProperty("DICOMINFORMATION", dicomImage);
        creatorPS.setProperty("DICOMIMAGE", visImage);
        creatorPS.setProperty("OVERLAY ALIGNMENT", alignment);

        return new OverlayBase(creatorPS);
    }
}
