/*
 * Renders an image state into a bitmap and paints its annotation layers and shutter outline onto a
 * graphics target. renderThumbnail drives the flow: it fixes the size, applies the LUT when
 * needed, and has the image's renderer draw the frame. It then checks for a pending paint and lets
 * paintBuffer pick a drawing target by bufferType, copying the rendered image onto it with
 * overlays. The fields outputImage and outputGraphics record the target of the last render and are
 * shared with subclasses, which read them after renderThumbnail returns and call drawAnnotations
 * from their paint.
 */
package com.fenvonor.rendering;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.clahe.Transform;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationStateLayers;
import com.fenvonor.dicomTk.model.internalpstate.PolygonShutter;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.rendering.settings.RendererSettings;
import com.fenvonor.rendering.settings.ViewSettings;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * abstract superclass for image state painters. The responsibility for an image state painter is to paint all annotations
 * and the image itself on a given graphics device.
 */
public abstract class ImageStatePainter implements ImageRenderer {

    protected final static Logger logger = LoggerFactory.getInstance("jx.vb.gui.imagestatepainter");
    /**
     * Names for memory state codes, looked up by the code in logRenderFailure; any code at or
     * above the array length prints as INVALID.
     */
    protected static final String[] memoryStateNames = {"SINGLE_IMAGE", "MULTIFRAME", "MULTIFRAME_EMBEDDED", "DICOMPRE_MULTIFRAME"};

    /**
     * Reusable off-screen image that only updateBuffer sizes; it and bufferGraphics belong to this
     * painter and are released in dispose2 or when the size changes.
     */
    protected BufferedImage bufferImage = null;
    /**
     * Target of the most recent render: bufferImage, a fresh renderer buffer, or the renderer's
     * own output image, so this painter does not always own it.
     */
    protected BufferedImage outputImage = null;
    protected Graphics2D bufferGraphics = null;
    protected Graphics2D outputGraphics = null;
    protected final BufferType bufferType;
    /**
     * Set by recreateVolatileImage; while it is null, VOLATILE_BUFFER mode yields no buffered
     * copy.
     */
    protected VolatileImage volatileImage;

    /**
     * Selects where paintBuffer draws: nothing of its own, the reused buffer only when a refresh
     * is needed, the reused buffer always, or a volatile image. The numbers follow declaration
     * order, 0 to 3.
     */
    public static enum BufferType {
        NO_BUFFER(0), ANNOTATION_BUFFER(1), BUFFER(2), VOLATILE_BUFFER(3);

        private int value;

        private BufferType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * A single renderer reused for every annotation layer this painter draws.
     */
    private OverlayRenderer annotationPainter = new OverlayRenderer();

    public ImageStatePainter(BufferType bufferType) {
        this.bufferType = bufferType;
    }

    /**
     * paints the given image state on the given graphics device.
     *
     * @param g              the graphics device to paint on
     */
    public abstract void paint(Graphics g, boolean isRenderBuffer, RendererSettings rendererSettings, RenderRequest request);

    /**
     * Returns the buffered copy chosen by paintBuffer or, when that yields null, the renderer's
     * own output image, which then also becomes outputImage together with the renderer's graphics.
     */
    @Override
    public BufferedImage renderThumbnail(RenderRequest request) throws Exception {
        DicomImage di = request.source.getImage();
        VisibleImageState ihelper = request.source.getImageHelper();
        com.fenvonor.dicomTk.imaging.lut.DicomImage dicomImage = request.source.getDicomImage();

        // The size is fixed before anything reads it, because both the renderer and the buffer are
        // sized from request.size.
        validateDimension(request);
        prepareImage(request, di, dicomImage);

        request.annotations.setTracked(request.grayscale);
        int frameIndex = request.source.getImageFilter().getFrameIndex();
        Transform chainTransform = request.source.getImageFilter().getTransform();

        // The renderer draws the chosen frame through the filter's transform; its paint-pending
        // state, checked next, decides whether recovery runs.
        ihelper.renderImage(request.size, frameIndex, chainTransform, request.background);
        paintOrRecover(request, di, ihelper, dicomImage);

        // The shutter is enabled before paintBuffer runs, because isRedrawRequired counts an
        // enabled shutter as needing a redraw, and that turns on overlay drawing.
        MammoShutterModule polyShutter = di.getMammoShutter();
        if (polyShutter != null && polyShutter.hasShutter() && request.annotations.isOverlayed()) {
            polyShutter.setShutterPolygonalEnabled(true);
        }
        BufferedImage bufferedCopy = paintBuffer(request, di, ihelper, polyShutter);
        if (bufferedCopy != null) {
            return bufferedCopy;
        } else {
            setBuffers(ihelper.getRenderer().getOutputImage(), ihelper.getRenderer().getOutputGraphics());
            return outputImage;
        }
    }

    private void setBuffers(BufferedImage outputImage, Graphics2D outputGraphics) {
        this.outputImage = outputImage;
        this.outputGraphics = outputGraphics;
    }

    /**
     * A zero or negative width or height turns the size into 1x1.
     */
    private void validateDimension(RenderRequest request) {
        if (request.size.width <= 0 || request.size.height <= 0) {
            request.size = new Dimension(1, 1);
        }
    }

    /**
     * The LUT is applied only when the image asks for it, using the pixel data's current window.
     */
    private void prepareImage(RenderRequest request, DicomImage di, com.fenvonor.dicomTk.imaging.lut.DicomImage dicomImage) throws Exception {
        if (di.needsLut) {
            di.applyLut(request.source.getPixelData().getWindow(), dicomImage, request.source.getPixelData());
        }
    }

    /**
     * Chooses the drawing target by bufferType. VOLATILE_BUFFER draws into the volatile image's
     * graphics, or returns null while none exists. BUFFER, and ANNOTATION_BUFFER when
     * needsBufferRefresh says so, resize and draw into bufferImage. NO_BUFFER draws into a fresh
     * renderer buffer only when a redraw is needed and overlays are on. Every other case returns
     * null, so the caller falls back to the renderer's output image.
     */
    private BufferedImage paintBuffer(RenderRequest request, DicomImage di, VisibleImageState ihelper, MammoShutterModule polyShutter) {
        ImageState imageState = request.source;
        ViewSettings as = request.annotations;

        boolean isRenderBuffer = isRedrawRequired(polyShutter, imageState);

        if (bufferType == BufferType.VOLATILE_BUFFER) {
            if (volatileImage == null)
                return null;
            // The previous graphics is released before it is replaced, because a new graphics is
            // created from the volatile image on every call.
            disposeOwnGraphics(ihelper);
            outputGraphics = volatileImage.createGraphics();
            return drawImageToBuffer(request, ihelper, isRenderBuffer);
        }

        boolean paintBufferImage = needsBufferRefresh(di, polyShutter, imageState, as, isRenderBuffer);
        if (bufferType == BufferType.BUFFER || (bufferType == BufferType.ANNOTATION_BUFFER && paintBufferImage)) {
            updateBuffer(request.size, request.component);
            setBuffers(bufferImage, bufferGraphics);
            drawImageToBuffer(request, ihelper, isRenderBuffer);
            return outputImage;
        }

        if (isRenderBuffer && as.isOverlayed() && (bufferType == BufferType.NO_BUFFER)) {
            BufferedImage si = ihelper.getRenderer().createBufferImage();
            disposeOwnGraphics(ihelper);
            setBuffers(si, si.createGraphics());
            drawImageToBuffer(request, ihelper, isRenderBuffer);
            // The renderer keeps the composed image as its own output, so later reads of
            // getOutputImage see the overlays.
            ihelper.getRenderer().setOutputImage(this.outputImage);
            return outputImage;
        }

        return null;
    }

    /**
     * Disposes outputGraphics only when it is neither the buffer graphics nor the renderer's
     * graphics, since their owners still use those.
     */
    private void disposeOwnGraphics(VisibleImageState ihelper) {
        if (outputGraphics != null && outputGraphics != bufferGraphics && outputGraphics != ihelper.getRenderer().getOutputGraphics()) {
            outputGraphics.dispose();
        }
    }

    /**
     * True when the internal state asks for a redraw, or a polygon shutter is present and enabled.
     */
    private boolean isRedrawRequired(MammoShutterModule polyShutter, ImageState imageState) {
        boolean isRenderBuffer = hasRenderState(imageState);
        boolean isGeneratedRedraw = polyShutter != null && polyShutter.hasShutter() && polyShutter.isShutterPolygonalEnabled();
        return isRenderBuffer || isGeneratedRedraw;
    }

    /**
     * A refresh is needed when a preview is ready, annotations or a shutter outline are to be
     * drawn, or a redraw is required; without one, ANNOTATION_BUFFER mode skips drawing into its
     * buffer.
     */
    private boolean needsBufferRefresh(DicomImage di, MammoShutterModule polyShutter, ImageState imageState, ViewSettings as, boolean isRenderBuffer) {
        boolean drawAnno = shouldDrawAnnotations(imageState, as);
        boolean drawShutter = polyShutter != null && polyShutter.isShowPolyShutterOutline();
        boolean drawed = drawAnno || drawShutter;
        boolean prev = di.preview != null && di.preview.isReady();
        return prev || drawed || isRenderBuffer;
    }

    /**
     * True only when the view settings are synced and there is something to draw: state-info
     * layers visible for the current window, or presentation-state layers.
     */
    protected boolean shouldDrawAnnotations(ImageState imageState, ViewSettings as) {
        boolean haveLayers = imageState.getStateInfo().isVisibleFor(imageState.getPixelData().getWindow());
        boolean havePState = !PresentationStateLayers.collectLayers(imageState).isEmpty();
        boolean selected = as.isSynced();
        return (haveLayers || havePState) && selected;
    }

    /**
     * While the renderer still has a paint pending, marks the request high quality and logs
     * details. If the paint is not yet complete and a component is known, it repairs an unset
     * pixel range and asks the component to repaint. Otherwise the request is marked not high
     * quality.
     */
    private void paintOrRecover(RenderRequest request, DicomImage di, VisibleImageState ihelper, com.fenvonor.dicomTk.imaging.lut.DicomImage dicomImage) throws OutOfMemoryError {
        if (ihelper.getRenderer().isPaintPending()) {
            request.highQuality = true;
            logRenderFailure(request, di);

            if (ihelper.getRenderer().isPaintComplete()) {
                return;
            }
            if (request.component == null) {
                return;
            }
            fixPixelRange(request, di, dicomImage);
            // ask the component to render again
            request.component.repaint();
        } else {
            request.highQuality = false;
        }
    }

    /**
     * Acts only when both range ends are -1 and the image has pixel data; a range with just one
     * end at -1 is left alone. The new range comes from the bits stored and the pixel signedness,
     * and the window is then recomputed from it.
     */
    private void fixPixelRange(RenderRequest request, DicomImage di, com.fenvonor.dicomTk.imaging.lut.DicomImage dicomImage) throws OutOfMemoryError {
        PixelRange pr = dicomImage.getPixelRange();
        if (pr.getSmallest() != -1 || pr.getLargest() != -1) return;
        if (di.isNoPixelData()) return;

        logger.error("Trying to fix invalid pixel range (-1/-1)");
        PixelRange newRange = DicomUtils.forBitDepth(request.source.getPixelData().getBitDepth().getBitsStored(), di.dicomObject.getImageModule().isPixelRepresentationSigned());
        dicomImage.setPixelRange(newRange);
        dicomImage.updateWindow();
        logger.error("-> new pixel range is " + newRange);
    }

    private void logRenderFailure(RenderRequest request, DicomImage di) {
        logger.error("There was a problem with rendering images for " + di);
        logger.error("-> seriesUID: " + di.seriesUID);
        logger.error("-> studyUID: " + di.studyUID);
        logger.error("-> isVisusNoPixelData()? " + di.isNoPixelData());
        logger.error("-> hasVisusPreviewData()? " + di.hasPreviewData());
        int memoryState = request.source.getPixelData().getMemoryState();
        logger.error("-> memoryState: " + (memoryState < memoryStateNames.length ? memoryStateNames[memoryState] : "INVALID"));
    }

    /**
     * Copies the renderer's output image onto outputGraphics, adds overlays when a redraw is
     * required, and clears the clip. outputGraphics must be set before the call; when the renderer
     * has no image, nothing is drawn and null is returned.
     */
    private BufferedImage drawImageToBuffer(RenderRequest request, VisibleImageState ihelper, boolean isRenderBuffer) {
        BufferedImage imageBuffer = ihelper.getRenderer().getOutputImage();
        if (imageBuffer != null) {
            outputGraphics.drawImage(imageBuffer, 0, 0, null);
            if (isRenderBuffer)
                OverlayRenderer.paintOverlays(outputGraphics, request.source, request.size);
            outputGraphics.setClip(null);
            if (ihelper.getRenderer().isPaintPending()) { // cover the image while painting is still pending
                outputGraphics.setColor(Color.BLACK);
                outputGraphics.fillRect(0, 0, imageBuffer.getWidth(), imageBuffer.getHeight());
            }
        }
        return imageBuffer;
    }

    /**
     * The old image is flushed first so its memory is released before a new one is made.
     * Component.createVolatileImage returns null when the component is not displayable, which
     * leaves VOLATILE_BUFFER mode without a buffered copy.
     */
    protected void recreateVolatileImage(Component c, int width, int height) {
        if (this.volatileImage != null) {
            volatileImage.flush();
            volatileImage = null;
        }
        this.volatileImage = c.createVolatileImage(width, height);
    }

    protected boolean hasRenderState(ImageState state) {
        return state.getInternalState() != null && state.getInternalState().isRedrawNeeded();
    }

    /**
     * Draws the shutter outline first, then draws layers only when the settings are synced: every
     * layer when the source is visible, or else the key-image subset.
     */
    protected void drawAnnotations(Graphics g, ImageState source, DicomImage dicomImage, ViewSettings as, Dimension componentSize, boolean isRenderBuffer) {
        drawStateOverlay(g, source);
        // This must come before the layer drawing, because drawAllAnnotations reads the study UID
        // from source.getImage().
        source.setImage(dicomImage);

        if (logger.debugIsEnabled()) {
            logger.debug("DrawAnnotations: " + "isRenderAllAnnotations=" + source.isVisible() +
                    " AnnotationLayersToRender=" + source.getKeyImageList());
        }

        if (as.isSynced()) {
            if (source.isVisible()) {
                drawAllAnnotations(g, source, dicomImage, as, componentSize, isRenderBuffer);
            } else {
                drawSelectedLayers(source, isRenderBuffer, as, g, componentSize);
            }
        }
    }

    private void drawAllAnnotations(Graphics g, ImageState source, DicomImage dicomImage, ViewSettings as, Dimension componentSize, boolean isRenderBuffer) {
        // The reference mark comes from the study UID, but ECG images always use "*" instead.
        String refMark = as.markOf(source.getImage().studyUID);
        if ("ECG".equals(dicomImage.modality))
            refMark = "*";
        // State-info layers for the current window are drawn first and presentation-state layers
        // after them, so the latter paint on top.
        Vector stateInfoLayers = source.getStateInfo().getLayersFor(source.getPixelData().getWindow());
        drawAnnotationLayers(g, source, as, componentSize, isRenderBuffer, refMark, stateInfoLayers);
        Vector layers = PresentationStateLayers.collectLayers(source);
        drawAnnotationLayers(g, source, as, componentSize, isRenderBuffer, refMark, layers);
    }

    /**
     * A null list draws nothing; every layer in it gets the same reference mark.
     */
    private void drawAnnotationLayers(Graphics g, ImageState source, ViewSettings as, Dimension componentSize, boolean isRenderBuffer, String refMark, Vector stateInfoLayers) {
        if (stateInfoLayers != null) {
            for (Iterator it = stateInfoLayers.iterator(); it.hasNext(); ) {
                AnnotationLayer layer = (AnnotationLayer) it.next();
                annotationPainter.render(g, layer, componentSize, source.getImageHelper(), isRenderBuffer, as.isOverlayed(), refMark);
            }
        }
    }

    /**
     * Draws only the layers named in the key image list, plus MamillaPosition and ProjectionLine,
     * which are always drawn; these use the render call without a reference mark.
     */
    private void drawSelectedLayers(ImageState source, boolean isRenderBuffer, ViewSettings as, Graphics g, Dimension componentSize) {
        Vector layers = source.getStateInfo().getLayersFor(source.getPixelData().getWindow());
        if (layers == null)
            return;
        List keyImageList = source.getKeyImageList();
        for (Iterator it = layers.iterator(); it.hasNext(); ) {
            AnnotationLayer layer = (AnnotationLayer) it.next();
            if (logger.debugIsEnabled())
                logger.debug("Check Annotation Layer:" + layer.layer.getName());
            if (keyImageList.contains(layer.layer.getName())
                    || "MamillaPosition".equals(layer.layer.getName())
                    || "ProjectionLine".equals(layer.layer.getName()))
                annotationPainter.render(g, layer, componentSize, source.getImageHelper(),
                        isRenderBuffer, as.isOverlayed());
        }
    }

    private void drawStateOverlay(Graphics g, ImageState source) {
        // An image without a mammo shutter module draws no outline. The outline is
        // drawn only when it is enabled and has points.
        if (source.getImage() != null) {
            MammoShutterModule polyShutter = source.getImage().getMammoShutter();
            if (polyShutter != null && polyShutter.isShowPolyShutterOutline() && polyShutter.getShutterPoints() != null) {
                // A new PolygonShutter is filled with the points on each call, so nothing is kept
                // between paints.
                PolygonShutter mS = new PolygonShutter();
                mS.setPoints(polyShutter.getShutterPoints());
                mS.draw3(g, source.getImageHelper());
            }
        }
    }


    /* (re)creates the buffer image when the requested size changes */
    protected final void updateBuffer(Dimension size, Component rendererComponent) {
        // The buffer is kept while its size matches the request; for example, a 512x512 buffer is
        // reused for a 512x512 request but rebuilt for 512x400.
        if (this.bufferImage == null || size.getWidth() != this.bufferImage.getWidth() || size.getHeight() != this.bufferImage.getHeight()) {
            if (this.bufferImage != null) {
                this.bufferImage.flush();
            }
            this.bufferImage = null;
            // With a component, an image matched to the monitor at the component's screen origin
            // is tried first, then a generic ImageFactory image.
            if (rendererComponent != null) {
                Rectangle bounds = rendererComponent.getBounds();
                if (bounds != null) {
                    Point bwOrg = new Point(bounds.x, bounds.y);
                    SwingUtilities.convertPointToScreen(bwOrg, rendererComponent);
                    this.bufferImage = ImageFactory.createImageOnMonitor(bwOrg, size.width, size.height);
                }
                if (this.bufferImage == null) {
                    this.bufferImage = ImageFactory.createImage(size.width, size.height);
                }
            }
            // Without a component, or when both factories return null, a plain image is made:
            // premultiplied ARGB on Apple systems and RGB elsewhere.
            if (this.bufferImage == null) {
                boolean onMac = OSVersion.isApple();
                if (onMac) {
                    this.bufferImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB_PRE);
                } else {
                    this.bufferImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                }

            }
            // The old graphics belongs to the replaced image, so it is disposed and a new one is
            // created from the new buffer.
            if (this.bufferGraphics != null)
                this.bufferGraphics.dispose();
            this.bufferGraphics = (Graphics2D) this.bufferImage.createGraphics();
        }
    }


    public BufferedImage getBufferImage() {
        return this.bufferImage;
    }

    /**
     * Graphics of the last render target; it is null until a render sets it, and again after
     * dispose2.
     */
    public Graphics2D getGraphics2() {
        return outputGraphics;
    }


    /**
     * Releases both images and both graphics and clears the fields, so the next updateBuffer
     * builds a fresh buffer.
     */
    public void dispose2() {
        if (this.bufferImage != null) {
            this.bufferImage.flush();
            this.bufferImage = null;
        }
        if (this.bufferGraphics != null) {
            this.bufferGraphics.dispose();
            this.bufferGraphics = null;
        }
        if (this.outputGraphics != null) {
            this.outputGraphics.dispose();
            this.outputGraphics = null;
        }
        if (this.outputImage != null) {
            this.outputImage.flush();
            this.outputImage = null;
        }
    }
}
