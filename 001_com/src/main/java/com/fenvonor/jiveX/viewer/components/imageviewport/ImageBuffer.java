/*
 * Paints the overlay layers of one image viewport on top of its image and keeps the scout and
 * selection state those layers need between repaints. paintOverlays is the entry point: it calls
 * paintLayers for the badge, cutlines or scout line and crosshair, fusion and polyline overlays
 * and frames, then draws the freehand clipping mask, then the viewport's info overlay last so that
 * it sits on top. The cutline annotation group and the press/drag rectangle are one-shot: their
 * setters request a repaint, and paintLayers clears them once painted. One ScoutView instance is
 * reused across paints, and its state, clip rectangle, scale and label background are reconfigured
 * on every scout line drawn. The frame stroke width is static, so it is shared by all instances
 * and is set again each time one is constructed.
 */
package com.fenvonor.jiveX.viewer.components.imageviewport;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.geometry.Segment;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineComponent;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.cutline.ReferenceLine;
import com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition.PolylineOverlay;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.DynamicImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.PrintSectionModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.imagefusion.panel.FusionOverlay;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.rendering.GraphicObjectPainter;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.overlays.components.OverlayComponent;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;

public class ImageBuffer {

    /**
     * Half-transparent grey, so the image stays visible under the area filled by the freehand
     * clipping mask.
     */
    private static final Color maskColor = new Color(128, 128, 128, 128);
    private static final Color polylineColor = new Color(0.302f, 0.416f, 0.522f);


    private static final Logger logger = LoggerFactory.getInstance("jx.vb.imageviewportoverlays");


    /**
     * Loaded in initialize only while still null, so a value already present at that point is
     * kept; paintCenteredBadge reads its width and height and expects it to be set.
     */
    protected Image overlayImage = null;

    /**
     * Static: adjustStrokeWidth on any new instance changes the width used by every instance.
     * Starts at 2 and keeps its last value when the screen is too small for either branch.
     */
    private static int strokeWidth = 2;

    /**
     * One renderer reused for every scout line and crosshair, so its state, clip, scale, offset
     * and label background carry over between calls and are set again before each drawing.
     */
    private ScoutView scoutRenderer = new ScoutView();

    private MainAccessor viewer;

    private ImageViewportModel currentViewport;

    private ImageViewport viewportPanel;

    /**
     * Press and drag corners of the selection rectangle; both must be non-null for it to be drawn,
     * and both are cleared after one paint.
     */
    private Point pressPoint;
    private Point dragPoint;

    /**
     * One-shot annotation group painted by the next paintLayers and then set back to null.
     */
    private AnnotationGroup cutlineState;

    /**
     * One slot per section of the image viewer, rebuilt on each scout paint; null whenever no
     * scout line was computed for this paint.
     */
    private Segment[] scoutLines = null;
    private FusionOverlay fusionOverlay;
    private PolylineOverlay imageOverlay;
    private GraphicObjectPainter overlayRenderer = new GraphicObjectPainter();





    public ImageBuffer(ImageViewport viewport, MainAccessor modelAccessor) {
        initialize(viewport, modelAccessor);

    }

    /**
     * Order matters: the model and panel are stored before the stroke width and badge are set up,
     * and the fusion and polyline overlays are built from the same viewport passed in.
     */
    protected void initialize(ImageViewport viewport, MainAccessor modelAccessor) {
        this.currentViewport = viewport.getModel();
        this.setViewportPanel(viewport);
        this.setViewer(modelAccessor);
        adjustStrokeWidth();
        if (getOverlayImage() == null) {
            overlayImage = loadRegistrationIcon(getViewerResources()).getImage();
        }
        fusionOverlay = new FusionOverlay(viewport);
        imageOverlay= new PolylineOverlay(viewport);
    }

    protected ImageIcon loadRegistrationIcon(IconResourceManager resources) {
        return (ImageIcon) resources.getIcon("image_registration");
    }

    protected IconResourceManager getViewerResources() {
        return ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
    }

    /**
     * Picks the frame width from the side of a square with the screen's area. Example: 3840x2160
     * gives 8,294,400, whose root 2880 exceeds 2048, so 3; on a multi-monitor setup the area is
     * halved to 4,147,200, root 2036, so 2. 1920x1080 gives 1440, so 2; 1024x768 gives 886, which
     * matches neither branch and keeps the previous value.
     */
    protected void adjustStrokeWidth() {
        int screenArea = getScreenArea();

        if (isMultiMonitorScreen()) {
            // Halving the total assumes the multi-monitor area covers two screens, so the root
            // reflects roughly one.
            screenArea = halve(screenArea);
        }
        int squareLength = squareRoot(screenArea);

        if (squareLength > 2048) {
            // we have a 4k screen
            setStrokeWidth(3);
        } else if (squareLength > 1024) {
            setStrokeWidth(2);
        }
    }

    protected int getScreenArea() {
        int width = ScreenProperties.getCurrentScreenWidth();
        int height = ScreenProperties.getCurrentScreenHeight();
        return width * height;
    }

    protected int halve(int screenArea) {
        return screenArea / 2;
    }

    /**
     * Truncates toward zero, so 1440.9 becomes 1440.
     */
    protected int squareRoot(int screenArea) {
        int squareLength=(int)Math.sqrt(screenArea);
        return squareLength;
    }

    protected boolean isMultiMonitorScreen() {
        return ScreenProperties.isMultiMonitor();
    }

    /**
     * Drops the overlay state of the image shown last (when the viewport is cleaned up): the scout
     * target and lines, the cutline state and the press and drag points.
     */
    public void reset() {
        resetScoutTarget();
        scoutLines = null;
        cutlineState = null;
        pressPoint = null;
        dragPoint = null;
    }

    public void resetScoutTarget() {
        getScoutRenderer().scout = null;
    }

    /**
     * Paints the overlays of the image viewport.
     *
     * @param g the graphics to paint on
     * @see #paintDashedFrame
     * @see #paintCenteredBadge
     * @see #paintSelectionRect
     */
    public void paintOverlays(Graphics g) {
        // A collapsed panel has nothing to paint into, and without image information none of the
        // layers has a source.
        Dimension size = getViewportPanel().getSize();
        if (size.height < 1 || size.width < 1) {
            return;
        }
        if (getCurrentViewport().getDicomInformation() == null) {
            return;
        }
        // In the focused viewport the scout lines are dropped before the layers paint, so a stale
        // array from the previous paint is not kept if paintLayers does not rebuild it.
        if (this.isScoutMode()) {
            setScoutLines((Segment[]) null);
        }

        final Graphics2D g2 = paintLayers(g, size);
        // Painted after the layers so that the mask covers them.
        paintPolygonMask(size, g2);
        OverlayComponent infoOverlay = getViewportPanel().getOverlay();

        if (infoOverlay != null) {
            infoOverlay.paintAll(g2);
        }
    }

    protected boolean isScoutMode() {
        return getCurrentViewport().isFocused();
    }

    protected Graphics2D paintLayers(Graphics g, Dimension size) {
        final ViewingSectionModel sectionRenderer = getCurrentViewport().getViewingSection();
        final boolean updatePending = sectionRenderer.isUpdatePending();
        final ImageState state = getCurrentViewport().getImageState();

        Graphics2D g2 = (Graphics2D) g;
        // Cutlines are shown when the global cutline setting is on; a print section overrides this
        // with its own busy flag.
        boolean scoutOverlay =
                getViewer().getViewerFunctions().getCutlineSettings().isShowCutlines();
        if (sectionRenderer instanceof PrintSectionModel) {
            scoutOverlay = sectionRenderer.isBusy();
        }
        // While the viewport suppresses events none of the layers below are painted and the scout
        // lines are cleared, so neighbours see no scout line from it.
        if (!getCurrentViewport().isSuppressingEvents()) {
            if (sectionRenderer.isRegistrationIconVisible()) {
                paintCenteredBadge(g2, getViewportPanel());
            }

            // Cutlines are painted only when they are enabled, ready for this viewport and no
            // curved MPR curve is cached; otherwise the scout line and crosshair path runs
            // instead.
            if (scoutOverlay && getCurrentViewport().isCutlinesReady() && !this.isCurvedMprCached()) {
                this.paintScoutOverlay(g);
            } else {
                this.paintScoutCrosshairs(size, updatePending, g);
            }

            this.paintFusionOverlay(g2);
            this.paintImageOverlay(g2);
            this.paintMeasureFrame(g2, size);
            this.paintDashedFrame(g, size);
            this.paintBorder(g2, size);
            this.paintViewportBorder(g2,size);
        } else {
            setScoutLines((Segment[]) null);
        }

        // The one-shot cutline state is painted with the pixel view of the current image state and
        // dropped, so a later repaint does not show it again unless setCutlineState is called.
        if (getCutlineState() != null) {
            this.paintScoutView(g, size, updatePending, state.getPixelView());
            cutlineState = null;
        }
        // The selection rectangle is likewise drawn once and cleared; setPoints must be called
        // again for the next drag step.
        if (getPressPoint() != null && getDragPoint() != null) {
            this.paintSelectionRect(g, getPressPoint(), getDragPoint());
            setPressPoint((Point) null);
            setDragPoint((Point) null);
        }
        return g2;
    }

    private void paintViewportBorder(final Graphics2D g2,final Dimension size) {
        if (getCurrentViewport().isShutterAvailable()) {
            getViewportPanel().drawBorder(g2,size);
        }
    }

    protected boolean isCurvedMprCached() {
        return CurvedMprState.getInstance().hasCachedCurve();
    }

    protected void paintScoutView(Graphics g, Dimension size, boolean updatePending, VisibleImageState visibleImageState) {
        overlayRenderer.paintGraphicObject(g, cutlineState, size, visibleImageState, updatePending, false);
    }

    /**
     * Only a ready volume renderer with freehand clipping and a polygon of at least three points
     * is masked. In mouse-handler mode 10 the outline is drawn as an open polyline; otherwise,
     * with the pointer over the panel, the side of the polygon under the pointer is filled and the
     * model's sync flag records which side that was.
     */
    protected void paintPolygonMask(Dimension size, Graphics2D g2) {
        VolumeRenderer render = getCurrentViewport().getVolumeRenderer();
        if (render != null) {
            VolumeRenderState model = render.getModel();
            if (model != null && model.isReady() && model.isFreehandClippingEnabled()) {
                final Polygon maskPolygon = model.getFreehandClipPolygon();
                if (maskPolygon != null && getPointCount(maskPolygon) > 2) {
                    if (render.getVolumeRenderingMouseHandler().getMode() == 10) {
                        g2.setColor(polylineColor);
                        g2.setStroke(new BasicStroke(2.0f));
                        g2.drawPolyline(getXPoints(maskPolygon), getYPoints(maskPolygon), getPointCount(maskPolygon));
                    } else {
                        // Swing returns null when the pointer is not over the component, in which
                        // case no mask is filled and the sync flag is left unchanged.
                        final Point mousePos = getViewportPanel().getMousePosition();
                        if (mousePos != null) {
                            g2.setColor(maskColor);
                            if (maskPolygon.contains(mousePos)) {
                                g2.fill(maskPolygon);
                                model.setSync(true);
                            } else {
                                g2.fill(this.buildMaskArea(size, maskPolygon));
                                model.setSync(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the viewport rectangle minus the polygon. Example: a 400x300 viewport and a square
     * polygon from (100,100) to (200,200) give the full rectangle with a 100x100 hole, so filling
     * it greys everything except the square.
     */
    protected Area buildMaskArea(Dimension size, Polygon maskPolygon) {
        java.awt.geom.Rectangle2D.Double screen = new java.awt.geom.Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
        Area maskArea = new Area(screen);
        Area polygonArea = new Area(maskPolygon);
        maskArea.subtract(polygonArea);
        return maskArea;
    }

    protected int[] getYPoints(Polygon maskPolygon) {
        return maskPolygon.ypoints;
    }

    protected int[] getXPoints(Polygon maskPolygon) {
        return maskPolygon.xpoints;
    }

    protected int getPointCount(Polygon maskPolygon) {
        return maskPolygon.npoints;
    }

    /**
     * Draws a rounded box one and a half times the icon size centred in the viewport, then the
     * icon centred on it. Example: a 32x32 icon on a 600x400 viewport gives a 48x48 box at
     * (276,176) with corner arcs of 8, and the icon at (284,184).
     */
    protected void paintCenteredBadge(Graphics2D g2, ImageViewport imageViewport) {
        int targetW = (int)(getOverlayImage().getWidth(null) * 1.5);
        int targetH = (int)(getOverlayImage().getHeight(null) * 1.5);
        int cx = imageViewport.getWidth() / 2;
        int cy = imageViewport.getHeight() / 2;

        Color last = g2.getColor();
        g2.setColor(new Color(120, 120, 80, 200));
        g2.fillRoundRect(cx - halve(targetW),
                cy - halve(targetH),
                targetW,
                targetH,
                getOverlayImage().getWidth(null) /4,
                getOverlayImage().getHeight(null) /4);

        // The previous colour is restored before drawing the image, so later layers do not inherit
        // the badge colour.
        g2.setColor(last);

        g2.drawImage( getOverlayImage(),
                cx - getOverlayImage().getWidth(null) / 2,
                cy - getOverlayImage().getHeight(null) / 2,
                null);
    }

    protected void paintScoutOverlay(Graphics g) {
        paintScoutOverlays(g, false);
    }

    /**
     * Paints every cutline of this viewport, then, when another viewport is active, the crosshair
     * for that viewport's position on this image.
     */
    public void paintScoutOverlays(Graphics g, boolean updatePending) {
        int count = getCutlineManager().getCutlineCount(getCurrentViewport());
        paintViewports(g, updatePending, count);
        ImageViewportModel wcv =
                getViewer().getViewerContext().getWorkspaceModel().getActiveElement();
        DicomImage mpr = getCurrentViewport().getDicomInformation();
        ImagePlane plane = mpr.getImagePlane();
        PixelDataState pixelState = mpr.getImageState().getPixelDataState();
        DisplayAreaState displayArea = getCurrentViewport().getImageState().getDisplayArea();

        if (wcv != null && !wcv.equals(getCurrentViewport())) {
            paintCrosshair(g, getCurrentViewport().getViewportSize(), wcv, mpr, plane, pixelState, displayArea);
        }
    }

    protected CutlineViewportManager getCutlineManager() {
        return CutlineViewportManager.getInstance();
    }

    /**
     * With an update pending only cutlines whose render state is visible are painted; otherwise
     * all of them are.
     */
    protected void paintViewports(Graphics g, boolean updatePending, int count) {
        CutlineComponent cutlineComponent;
        for (int i = 0; i < count; i++) {
            cutlineComponent = getCutlineManager().getCutline(currentViewport, i);
            if (updatePending) {
                if (cutlineComponent.getGeometry().getRenderState().isVisible()) {
                    cutlineComponent.paintComponent(g);
                }
            } else {
                cutlineComponent.paintComponent(g);
            }
        }
    }

    /**
     * Scout lines are cleared first so a return path leaves none behind. Volume-rendered and
     * curved MPR viewports get no scout line or crosshair.
     */
    protected void paintScoutCrosshairs(Dimension size, boolean updatePending, Graphics g) {
        setScoutLines((Segment[]) null);
        if (getCurrentViewport().getVolumeRenderer() != null || RendererType.CMPR_RENDERER.equals(getCurrentViewport().getRendererType())) {
            return;
        }

        ViewingSectionModel sectionRenderer = getCurrentViewport().getViewingSection();

        // Painted when the section is inactive or its settings show scout lines.
        if (!sectionRenderer.isActive() || this.hasVisibleScout(sectionRenderer)) {
            this.paintScoutLinesAndCrosshair(size, updatePending, g, sectionRenderer);
        }

    }
    protected boolean hasVisibleScout(ViewingSectionModel sectionRenderer) {
        return sectionRenderer.getRenderingSettings().isScoutLineVisible();
    }

    protected void paintScoutLinesAndCrosshair(Dimension size, boolean updatePending, Graphics g, ViewingSectionModel sectionRenderer) {
        if (getViewer() == null) {
            logger.error("ImageViewportOverlays.paintScoutLinesAndCrosshair() : mainAccessor=null!");
            return;
        }
        if (getViewer().getViewerContext() == null) {
            logger.error("ImageViewportOverlays.paintScoutLinesAndCrosshair() : modelAccessor=null!");
            return;
        }
        if (getViewer().getViewerContext().getWorkspaceModel() == null) {
            logger.error("ImageViewportOverlays.paintScoutLinesAndCrosshair() : workspaceModel=null!");
            return;
        }
        // There is one slot per section of the image viewer. Only the selected viewport's section
        // index is filled, and an index past the end is dropped, leaving every slot null.
        setScoutLines(new Segment[sectionRenderer.getImageViewer().getSectionCount()]);
        // The active viewport of the workspace is the one whose plane is cut against this image.
        final ImageViewportModel selectedViewport = getViewer().getViewerContext().getWorkspaceModel().getActiveElement();
        Segment scoutLine = null;
        if (selectedViewport != null) {
            scoutLine = this.drawScoutLine(g, size, selectedViewport, updatePending);
            int index = selectedViewport.getViewingSection().getViewingSectionIndex();
            if (index < getScoutLines().length) {
                getScoutLines()[index] = scoutLine;
            }
        }
    }

    public Segment[] getScoutLines() {
        return scoutLines;
    }

    /**
     * Returns the segment drawn for the selected viewport's plane on this image, or null when any
     * precondition fails. The crosshair is painted first whenever this image has a plane; the
     * scout line itself is only computed while the selected section is busy.
     */
    protected Segment drawScoutLine(Graphics g, Dimension size, ImageViewportModel selectedRenderer, boolean isUpdatePending ) {
        DicomImage mySourceImage = getCurrentViewport().getDicomInformation();
        ImagePlane myPlane = mySourceImage.getImagePlane();
        if (selectedRenderer == null || !selectedRenderer.hasImageState() || selectedRenderer.isSuppressingEvents() || !mySourceImage.getImageStateModel().getDicomInformation().hasImagePlane()) {
            return null;
        }
        Segment scoutLine = null;
        final PixelDataState pds = mySourceImage.getImageState().getPixelDataState();
        final DisplayAreaState centerZoomArea = getCurrentViewport().getImageState().getDisplayArea();
        final double dispZoom = centerZoomArea.getZoom();
        ScoutView.ScoutState state;
        state = ScoutView.compareScouts(mySourceImage, selectedRenderer.getDicomInformation());
        // The comparison result is stored on the shared renderer so both the crosshair and the
        // scout line use the same state.
        this.getScoutRenderer().setState(state);
        if (myPlane != null) {
            this.paintCrosshair(g, size, selectedRenderer, mySourceImage, myPlane, pds, centerZoomArea);
        }
        if (selectedRenderer.getViewingSection().isBusy()) {
            // These two scout states yield no scout line, though the crosshair above may already
            // be drawn.
            if (state == ScoutView.ScoutState.NO_VALID_SCOUT || state == ScoutView.ScoutState.VALID_SCOUT_REG_VTK) {
                return null;
            }
            // Defaults used when the selected image's pixel data is not loaded: an empty slab and
            // render depth 0, which skips the slab measurement below.
            double minPos = -1, maxPos = -1;
            int overlayPos = 0;
            PixelDataState pixelbuffer = selectedRenderer.getDicomInformation().getImageState().getPixelDataState();
            if (pixelbuffer.isPixelDataLoaded()) {
                MprRenderState mprRenderState = (MprRenderState) pixelbuffer.getPixelData();
                mprRenderState.getData3();
                DynamicImageState settings = mprRenderState.getSettings();
                Volume3dRendererState renderState = settings.getRenderState();
                minPos = settings.getSlabStart();
                maxPos = settings.getSlabEnd();
                overlayPos = renderState.getRenderDepth();
            }

            ImagePlane scoutImagePlane = selectedRenderer.getDicomInformation().getImagePlane();
            final Line2D.Double cutline = computeCutline(selectedRenderer);
            // A NaN endpoint means the planes do not give a usable intersection, so nothing is
            // drawn.
            if (Double.isNaN(cutline.x1) || Double.isNaN(cutline.x2) || Double.isNaN(cutline.y1) || Double.isNaN(cutline.y2)) {
                return null;
            }
            logger.debug("Scoutline @ (" + cutline.x1 + "/" + +cutline.y1 + ") to (" + cutline.x2 + "/" + cutline.y2 + ")");

            // Recording this image as the scout target lets resetScoutTarget and reset clear it
            // later.
            this.getScoutRenderer().scout = mySourceImage;
            final int rotation = getCurrentViewport().getImageState().getOrientation().getRotation();
            final boolean isFlipped = getCurrentViewport().getImageState().getOrientation().isFlipped();

            java.awt.geom.Point2D.Double imgStart = new java.awt.geom.Point2D.Double(0, 0);
            final java.awt.geom.Point2D.Double scrStart = centerZoomArea.imageToScreen(pds, imgStart);
            final java.awt.geom.Point2D.Double imgEnd = new java.awt.geom.Point2D.Double(pds.getViewWidth(), pds.getViewHeight());
            final java.awt.geom.Point2D.Double scrEnd = centerZoomArea.imageToScreen(pds, imgEnd);
            // Clips to the image's on-screen bounds limited to the viewport. Example: image
            // corners on screen at (-50,20) and (600,500) in a 512x512 viewport give x=0, y=20,
            // width 512, height 480.
            final Rectangle clipRect = new Rectangle();
            clipRect.x = (int) Math.max(scrStart.x, 0);
            clipRect.y = (int) Math.max(scrStart.y, 0);
            clipRect.width = (int) Math.min(scrEnd.x, size.width) - clipRect.x;
            clipRect.height = (int) Math.min(scrEnd.y, size.height) - clipRect.y;
            //Dimension of the clip is limited by the pixelDataSize!
            getScoutRenderer().setClipRect(clipRect);
            // Line length is the larger zoomed pixel dimension, capped by the larger viewport
            // side. Example: 512x512 pixels at zoom 2 give 1024; a 800x600 viewport caps it at
            // 800.
            final int length = Math.min((int) Math.max(pds.getHeight() * dispZoom, pds.getWidth() * dispZoom),
                    Math.max(size.width, size.height));
            double zoomX = pds.getZoomX();
            double zoomY = pds.getZoomY();
            // A negative pixel zoom is replaced by 1 so the division below neither flips nor
            // breaks the cutline.
            if (zoomX < 0) {
                zoomX = 1;
            }
            if (zoomY < 0) {
                zoomY = 1;
            }

            // The renderer's scale and offset are reset to identity because the endpoints below
            // are already in screen coordinates.
            getScoutRenderer().scaleX = 1.0d;
            getScoutRenderer().scaleY = 1.0d;
            getScoutRenderer().offsetX = 0.0d;
            getScoutRenderer().offsetY = 0.0d;

            // The cutline endpoints are divided by the pixel zoom, mapped from screen to image
            // space by the pixel state and back to screen space through the display area, so the
            // line follows the current pan and zoom.
            Point2D.Double imgStart2 = new Point2D.Double((cutline.x1 / zoomX), (cutline.y1 / zoomY));
            Point2D.Double imgEnd2 = new Point2D.Double((cutline.x2/zoomX), (cutline.y2/zoomY));

            imgStart2=pds.screenToImage(imgStart2.x,imgStart2.y);
            imgEnd2 =pds.screenToImage(imgEnd2.x,imgEnd2.y);

            Point2D.Double scrStart2 = centerZoomArea.imageToScreen(pds,imgStart2);
            Point2D.Double scrEnd2 = centerZoomArea.imageToScreen(pds,imgEnd2);
            final Line2D.Double v2 = new Line2D.Double(scrStart2.x,scrStart2.y, scrEnd2.x,scrEnd2.y);
            int cutStart = 0;
            int cutEnd = 0;

              // flipped images at 0 or 90 degrees swap the slab range
              if (isFlipped && (rotation == 0 || rotation == 90)) {
                  final double temp = minPos;
                  minPos = maxPos;
                  maxPos = temp;
              }

            // Label background follows the pending-update flag only for this drawing and is
            // switched off again before returning.
            this.getScoutRenderer().setLabelBackground(isUpdatePending);
            double distance =0;
            // The slab is measured only when the render depth is above 1; otherwise distance stays
            // 0 and is stored as the segment's offset.
            if (overlayPos > 1) {
                distance = this.getScoutRenderer().measureSlab(g, selectedRenderer.getDicomInformation(), this.currentViewport.getDicomInformation(), getCurrentViewport().getImageState().getDisplayArea().getZoom(),
                        size, scoutImagePlane, v2, cutStart, cutEnd, length, minPos, maxPos);
            }
            if (getCurrentViewport().getViewingSection().getRenderingSettings().isScoutLineVisible()) {
                scoutLine = this.getScoutRenderer().drawScoutLine(g, selectedRenderer.getDicomInformation(), size, scoutImagePlane, v2, cutStart, cutEnd, length,true,false);
            }
            if (scoutLine != null) {
                scoutLine.offset = distance;
            }
            this.getScoutRenderer().setLabelBackground(false);
        }
        return scoutLine;
    }

    /**
     * With an identity transform the stored plane of this image is cut against the selected one;
     * otherwise the plane is first moved by the image-state transform so the cutline matches the
     * resampled image.
     */
    private Line2D.Double computeCutline(ImageViewportModel selectedRenderer) {
        final ImageViewportModel model = getCurrentViewport();
        final DicomImage activeSource = model.getDicomInformation();
        final ImageState iState = model.getImageState();
        final Matrix4d m = iState.getTransform();

        if (!InterpolationUtils.isIdentity(m)) {
            //Oblique converted image
            final ImagePlane transformedPlane = ImagePlaneGeometry.getTransformedPlane(iState, m);
            return transformedPlane.getCutline(selectedRenderer.getDicomInformation().getImagePlane(), true);
        } else {
            return activeSource.getImageStateModel().getDicomInformation().getCutline(selectedRenderer.getDicomInformation().getImageStateModel().getDicomInformation(), true);
        }
    }

    protected void paintCrosshair(Graphics g, Dimension size, ImageViewportModel otherView, DicomImage mpr, ImagePlane otherPlane, PixelDataState pds, DisplayAreaState centerZoomArea) {
        double[] wcvEscoutPt = getViewer().
                getViewerContext().
                getWorkspaceModel().
                getPresetValues();
        // The crosshair is drawn only when a workspace crosshair position exists and both
        // images share the frame of reference. The position is projected as a homogeneous point with
        // w=1. A null projection, or one outside the pixel data, clears the renderer's excluded
        // area instead.
        if (wcvEscoutPt != null && mpr.getImageStateModel().getDicomInformation().isSameCoordinateSystem(otherView.getDicomInformation().getImageStateModel().getDicomInformation())) {
            Point2D.Double coords = projectPoint(this.getCurrentViewport().getImageState(),new Point4d(wcvEscoutPt[0], wcvEscoutPt[1], wcvEscoutPt[2], 1));
            if( coords!=null && pds.isInsideImage((int) coords.x, (int) coords.y)) {
                ScoutView.ScoutState scoutState;
                scoutState = ScoutView.compareScouts(mpr, otherView.getDicomInformation());
                this.getScoutRenderer().setState(scoutState);
                this.getScoutRenderer().drawCrosshair(g, size, pds, centerZoomArea, coords);
            }else{
                getScoutRenderer().clearExcludedArea();
            }
        }else{
            getScoutRenderer().clearExcludedArea();
        }
    }

    /**
     * Package-private so the projection can be replaced without touching paintCrosshair.
     */
    Point2D.Double projectPoint(ImageState imageState, Point4d otherView) {
        return ImagePlaneGeometry.projectToImage(imageState, otherView);
    }

    protected void paintFusionOverlay(Graphics g){
        this.getFusionOverlay().paint(g);
    }

    protected void paintImageOverlay(Graphics g){
        this.getImageOverlay().paint(g);
    }

    /**
     * Draws the highlight frame only for interactive panels. The rectangle is inset by half the
     * stroke so the centred stroke stays inside; with width 3 on 500x400 it is drawn at (1,1) with
     * size 497x397.
     */
    protected void paintBorder(Graphics g, Dimension size) {
        if (getViewportPanel().isInteractive()) {
            Graphics2D g2 = (Graphics2D) g;
            g.setColor(Palette.applyBrightness(getViewportPanel().getHighlightColor()));
            g2.setStroke(new BasicStroke(getStrokeWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
            g2.drawRect(0 + getStrokeWidth() / 2,
                    0 + getStrokeWidth() / 2,
                    size.width - getStrokeWidth(),
                    size.height - getStrokeWidth());
        }
    }

    /**
     * Same inset frame in the selection colour, drawn only for the focused viewport when overlays
     * are visible and the image viewer is enabled. The caller's rendering hints are saved and
     * restored around it.
     */
    protected void paintMeasureFrame(Graphics g, Dimension size) {
        if (this.isScoutMode() && getViewer().getViewerContext().isOverlayVisible() && getCurrentViewport().getViewingSection().getImageViewer().isEnabled()) {
            Graphics2D g2 = (Graphics2D) g;

            RenderingHints qualityRenderingHints = g2.getRenderingHints();
            g2.setRenderingHints(TextRenderer.qualityHints);

            g.setColor(Palette.applyBrightness(Palette.SELECTION_BACKGROUND));
            g2.setStroke(new BasicStroke(getStrokeWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
            g2.drawRect(0 + getStrokeWidth() / 2,
                    0 + getStrokeWidth() / 2,
                    size.width - getStrokeWidth(),
                    size.height - getStrokeWidth());
            g2.setRenderingHints(qualityRenderingHints);
        }
    }

    /**
     * Draws dashed corner marks in this image's cutline colour when the image is visible and not
     * hidden. The local stroke width is twice the cutline density and is independent of the static
     * frame width; the array from getCutlineColorComponents is passed as the dash pattern.
     */
    protected void paintDashedFrame(Graphics g, Dimension size) {
        if (getCurrentViewport().getDicomInformation().visible
                && !getCurrentViewport().getDicomInformation().hidden) {
            CutlineViewportManager cutlineManager = getCutlineManager();
            Color otherColor = cutlineManager.getCutlineColor(getCurrentViewport().getDicomInformation().cutlineIndex);
            float[] otherStrokeColor = cutlineManager.getCutlineColorComponents(getCurrentViewport().getDicomInformation().cutlineIndex);
            int strokeWidth = getCutlineManager().getCutlineDensity() * 2;
            Color c = chooseOverlayColor(cutlineManager, otherColor);
            Color lastColor = g.getColor();
            g.setColor(c);
            Graphics2D g2 = (Graphics2D) g;
            Stroke st = g2.getStroke();
            g2.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1.0f, otherStrokeColor, 0.0f));
            paintCornerMarks(g, size, lastColor, g2, st);
        }
    }

    /**
     * The colour gets alpha 150 when the first cutline section of this viewport is highlighted, or
     * when none exists and the viewport is not focused; the && binds before the ||, so a
     * non-highlighted existing section keeps the opaque colour.
     */
    protected Color chooseOverlayColor(CutlineViewportManager cutlineManager, Color otherColor) {
        Color c = otherColor;
        ReferenceLine cutline = cutlineManager.getCutlineSection(getCurrentViewport(), 0);
        if (cutline != null && cutline.isHighlighted() || (cutline == null && !this.isScoutMode())) {
            c = withAlpha(otherColor);
        }
        return c;
    }

    protected Color withAlpha(Color otherColor) {
        return new Color(otherColor.getRed(),
                otherColor.getGreen(),
                otherColor.getBlue(),
                150);
    }

    /**
     * Each corner gets two strokes one fifth of the side long. Example: on 500x400 the horizontal
     * marks are 100 and the vertical ones 80 pixels. The caller's colour and stroke are restored
     * at the end, so this method must close paintDashedFrame.
     */
    protected void paintCornerMarks(Graphics g, Dimension size, Color lastColor, Graphics2D g2, Stroke st) {
        final int sw = size.width;
        final int sh = size.height;
        final int pen = 2;
        g.drawLine(1, 1, 1 + sw / 5, 1);
        g.drawLine(1, 1, 1, 1 + sh / 5);
        g.drawLine(pen, sh - pen, pen + sw / 5, sh - pen); //bottom left
        g.drawLine(1, sh - 1, 1, sh - sh / 5 - 1);

        g.drawLine(sw - pen, sh - pen, sw - pen, sh - sh / 5 - pen); //bottom right
        g.drawLine(sw - pen, sh - pen, sw - sw / 5 - pen, sh - pen);

        g.drawLine(sw - 1, 1, sw - sw / 5 - 1, 1); //top right
        g.drawLine(sw - pen, pen, sw - pen, pen + sh / 5);

        g.setColor(lastColor);
        g2.setStroke(st);
    }

    /**
     * Stores both corners and repaints; paintLayers draws the rectangle once and clears them.
     */
    public void setPoints(Point new_pressPoint, Point new_dragPoint) {
        this.setPressPoint(new_pressPoint);
        this.setDragPoint(new_dragPoint);
        getViewportPanel().repaint();
    }

    /**
     * Repaints so the one-shot group is drawn on the next paint.
     */
    public void setCutlineState(AnnotationGroup scoutState) {
        this.cutlineState = scoutState;
        getViewportPanel().repaint();
    }


    /**
     * Works on copies so the caller's points are not changed, and orders the corners so width and
     * height are never negative. Example: p1 (50,80) and p2 (10,20) give a rectangle at (10,20) of
     * size 40x60.
     */
    protected void paintSelectionRect(Graphics g, Point p1, Point p2) {
        g.setColor(Color.orange);
        Point pt1 = new Point();
        Point pt2 = new Point();

        pt1.x = p1.x;
        pt1.y = p1.y;
        pt2.x = p2.x;
        pt2.y = p2.y;

        if (pt1.x > pt2.x) {
            swapXCoordinates(pt1, pt2);
        }

        if (p1.y > p2.y) {
            swapYCoordinates(pt1, pt2);
        }

        g.drawRect(pt1.x, pt1.y, pt2.x - pt1.x, pt2.y - pt1.y);
    }

    protected void swapXCoordinates(Point pt1, Point pt2) {
        int temp = pt1.x;
        pt1.x = pt2.x;
        pt2.x = temp;
    }

    protected void swapYCoordinates(Point pt1, Point pt2) {

        int temp = pt1.y;
        pt1.y = pt2.y;
        pt2.y = temp;
    }

    /**
     * Chooses the orientation labels: a given matrix supplies row and column directions from its
     * first two rows; without one, an oblique render state uses the image plane's row and column
     * directions; otherwise the image's stored orientation codes are returned.
     */
    public static String[] computeOrientationLabels(DicomImage img, Matrix3d m) {
        String[] orientation;
        if (m != null) {
            orientation =
                    PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation
                            (
                                    new Vector3d(m.getM00(), m.getM01(), m.getM02()),
                                    new Vector3d(m.getM10(), m.getM11(), m.getM12())
                            );
        } else if (MPRUtilities.isObliqueRenderState(img)) {
            orientation = PatientOrientationUtilities.getPatientOrientationStringFromImageOrientation
                    (
                            new Vector3d(img.getImagePlane().getRowOrient()),
                            new Vector3d(img.getImagePlane().getColOrient())
                    );
        } else {
            orientation = img.getPatientOrientationCodes();

        }
        return orientation;
    }

    public static int getStrokeWidth() {
        return strokeWidth;
    }

    protected static void setStrokeWidth(int strokeWidth) {
        ImageBuffer.strokeWidth = strokeWidth;
    }

    protected Image getOverlayImage() {
        return overlayImage;
    }

    protected void setOverlayImage(Image overlayImage) {
        this.overlayImage = overlayImage;
    }

    public ImageViewport getViewportPanel() {
        return this.viewportPanel;
    }

    protected void setViewportPanel(ImageViewport viewportPanel) {
        this.viewportPanel = viewportPanel;
    }

    protected void setScoutLines(Segment[] scoutLines) {
        this.scoutLines = scoutLines;
    }

    protected MainAccessor getViewer() {
        return viewer;
    }

    protected void setViewer(MainAccessor viewer) {
        this.viewer = viewer;
    }

    public Point getPressPoint() {
        return pressPoint;
    }

    public void setPressPoint(Point pressPoint) {
        this.pressPoint = pressPoint;
    }

    public Point getDragPoint() {
        return dragPoint;
    }

    public void setDragPoint(Point dragPoint) {
        this.dragPoint = dragPoint;
    }

    public ScoutView getScoutRenderer() {
        return scoutRenderer;
    }

    public AnnotationGroup getCutlineState() {
        return cutlineState;
    }


    public FusionOverlay getFusionOverlay() {
        return fusionOverlay;
    }

    void setFusionOverlay(FusionOverlay fusionOverlay) {
        this.fusionOverlay = fusionOverlay;
    }

    public PolylineOverlay getImageOverlay() {
        return imageOverlay;
    }

    public void setImageOverlay(PolylineOverlay imageOverlay) {
        this.imageOverlay = imageOverlay;
    }

    public ImageViewportModel getCurrentViewport() {
        return currentViewport;
    }

}
