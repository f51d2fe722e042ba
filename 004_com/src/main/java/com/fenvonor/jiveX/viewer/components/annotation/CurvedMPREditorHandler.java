/*
 * Drives interactive drawing and editing of a curved MPR path over the MPR viewports of a
 * workspace. Mouse and key callbacks place, move, insert and delete control points. Each control
 * point is held in three forms: as normalized image pairs in the active viewport's
 * CurvedMPRLineGraphicObject, as world-space Point3d values in points, and as projections into
 * every other usable viewport, so that all curves show the same path. The shared PointStore holds
 * the world points, the resampled pointSet and the navigation list that curved MPR views use.
 * EditorState tracks the session from CREATED through drawing and editing to RELEASED, and
 * finish(), release() and dispose() end it.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationSet;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordinateList;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateManager;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageBuffer;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprNavigation;
import com.fenvonor.jiveX.viewer.features.curvedmpr.commands.CurvedMprThumbnailTask;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.jiveX.viewer.mpr.MprEvent;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.ImageStatePainter;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class CurvedMPREditorHandler extends InteractiveTool {

    public static final int VIEWPORTS = 4;

    private static final Logger logger =
            LoggerFactory.getInstance("jx.vb.editor");
    /**
     * Upper bound of the search in getActiveViewport. Only the first four viewports can become the
     * active one, even when the boolean[] constructor sizes viewports differently.
     */
    private static final int VIEWPORT_COUNT = 4;

    /**
     * Colour given to every layer group and to every graphic created for a curve.
     */
    private static final Color CURVE_COLOR = Palette.ORANGE_LIGHT;
    /**
     * Name under which spacingListener registers. resetSpacingListeners removes every listener
     * that has this name, so a new handler's registration replaces the previous handler's.
     */
    private static final String LISTENER_NAME = "MPRImageSpacingChangedListener";
    /**
     * Starts at DEFAULT. Every constructor first moves it to CREATED, and all later changes go
     * through setState.
     */
    private EditorState state = EditorState.DEFAULT;
    /**
     * Set by updateHoverState and setNearCurve. shiftFrames does nothing while it is false.
     */
    private boolean nearCurve = false;
    /**
     * One line object per workspace cell, indexed like viewports. A null entry marks a cell that
     * is skipped. attachWorkspace sizes the array from the layout's cell count.
     */
    protected CurvedMPRLineGraphicObject[] curves = null;
    protected ImageViewport[] viewports = new ImageViewport[VIEWPORT_COUNT];
    /**
     * Layer group for each curve, created in the image's internal presentation state. It is handed
     * to the viewport's render settings as the cutline state.
     */
    protected AnnotationGroup[] curveObjects = null;
    protected KeyAdapter keyListener = null;
    protected MouseInteractionHandler mouseHelper = null;
    /**
     * World coordinates of the control points in curve order. Entry i matches the pair at offsets
     * 2*i and 2*i+1 of the active curve's point array. refreshCurves and the boolean[] constructor
     * replace it with PointStore's list.
     */
    protected ArrayList<Point3d> points = new ArrayList();
    /**
     * Points resampled by simplifyCurve. The LinkedHashSet keeps the spline order and drops
     * duplicate points.
     */
    protected Set<Point3d> pointSet = new LinkedHashSet<Point3d>();

    /**
     * Number of points placed while drawing, and also the slot the floating point writes to. After
     * the first click it is 1, so mouse moves overwrite the pair at offsets 2 and 3 until the next
     * click.
     */
    protected int pointIndex = 0;
    /**
     * Set by any drag. startDrawing reads it to select the last handle after a drag; mouse release
     * clears it.
     */
    protected boolean dragged = false;
    protected long lastClickTime = -1;
    /**
     * False while the first curve is being drawn. True once a curve is complete, which switches
     * mouse handling from drawing to editing. isCurvedEditingState returns it.
     */
    protected boolean hasCurve = false;
    /**
     * Screen point where the current drag began. Mouse release clears it so that the next drag
     * starts fresh.
     */
    protected java.awt.Point dragStart = null;
    /**
     * Handle index from getHandleAt, or -1 when there is none. Handles come two per control point,
     * so calls halve it to get the point number.
     */
    protected int selectedIndex = -1;
    /**
     * When true, the next updateActiveCurve recomputes the world coordinates and then clears the
     * flag.
     */
    protected boolean dirty = false;
    /**
     * World offset between two slices. shiftFrames computes it the first time it is needed and
     * reuses it while it stays set.
     */
    protected Vector3d shiftVector = null;
    private ModelAccessor workspaceViewer;

    /**
     * Recomputes the navigation points only for an MprEvent of type IMAGE_SPACING_CHANGED. Every
     * other event is ignored.
     */
    private NamedPropertyListener spacingListener = new NamedPropertyListener() {
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            if (pce instanceof MprEvent) {
                MprEvent ev = (MprEvent) pce;
                switch (ev.getType()) {
                    case IMAGE_SPACING_CHANGED:
                        distributePoints();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public String getName() {
            // attachWorkspace and release look this listener up by this name, not by identity.
            return CurvedMPREditorHandler.LISTENER_NAME;
        }
    };

    public static enum EditorState {

        DEFAULT, CREATED, INITIALIZED, INITIAL_EDITING, INITIAL_EDITING_AND_PREVIEWING, FINISHED, EDITING,
        MOVING, RELEASED;

        /**
         * Strict ordinal comparison, so a state is never after itself. Example: FINISHED (ordinal
         * 5) is after INITIAL_EDITING (ordinal 3), while INITIALIZED (ordinal 2) is not. The
         * declaration order of the constants is therefore significant.
         */
        public boolean isAfter(EditorState otherState) {
            return this.compareTo(otherState) > 0;
        }
    }

    /**
     * Starts a new drawing session. For each of the first four cells it skips unusable viewports
     * and those whose image is already a curved MPR. It then either reuses a curve already stored
     * in the presentation tree for that orientation, or creates an empty hidden curve and clears
     * PointStore. If any stored curve is found, refreshCurves(0, false) rebuilds the drawing state
     * from PointStore. The session ends in INITIALIZED with the key listener installed and the
     * editor actions switched on.
     */
    public CurvedMPREditorHandler(CursorChangeListener workspace) {
        super(workspace);
        boolean previousCurveFound = false;
        log("CurvedMPREditorHandler.CurvedMPREditorHandler()");
        this.setState(EditorState.CREATED);
        ImageViewerPanel viewer = attachWorkspace(workspace);

        CurvedMPREditorTools.printGraphicObjects(viewer);
        hideSeriesGenerator();

        for (int i = 0; i < 4; i++) {
            this.viewports[i] = viewer.getThumbnail(i).getPanels()[0];
            ImageViewportModel model = this.viewports[i].getModel();
            int frameIndex = CurvedMPREditorTools.getSeriesIndex(model);
            log("Viewport " + i + ": current frame index = " + frameIndex);
            // Skips null or empty viewports, curved MPR handler views, inactive views, and
            // viewports whose image is itself a curved MPR.
            if (this.viewports[i] == null || !model.hasImageState() || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i]) || CurvedMPREditorTools.isInactive(this.viewports[i]) || this.viewports[i].getImage().getImageStateModel().getDicomInformation().isCMPR()) {
                continue;
            }

            DicomImage image = model.getDicomInformation();
            // A fresh object is created first, and restoreExistingCurve may replace it with the
            // stored one.
            this.curves[i] = new CurvedMPRLineGraphicObject();
            final boolean foundIt = restoreExistingCurve(i, viewer, image);
            if (foundIt) {
                previousCurveFound = true;
            }
            // setupViewport runs on whichever object ended up in curves[i]. A restored curve
            // therefore also gets the current version, the crosshair cursor and the current frame
            // index.
            this.setupViewport(i, frameIndex);
            if (foundIt) {
                this.curves[i].setSelectable(false);
                this.curves[i].setVisible(true);
                this.viewports[i].repaint();
            } else {
                // When no stored curve exists, the viewport starts from an empty, hidden,
                // selectable object, and any points left in PointStore are wiped.
                this.initializeCurveObject(i, model, image);
                PointStore.clearAll();
            }

            this.setMoveCursor(i);
        }

        // Forces the first updateActiveCurve to recompute the world coordinates.
        this.dirty = true;
        if (previousCurveFound) {
            this.refreshCurves(0, false);
        }
        this.setCurvePoints(new ArrayList<Point3d>());
        this.installKeyListener();
        setState(EditorState.INITIALIZED);

        this.updateActiveCurve();

        this.updateEditorActions(true);
    }

    /**
     * Rebuilds an editor around the points already held in PointStore, only for the viewports
     * flagged in activeViewports, and goes straight to FINISHED. The viewports array is resized to
     * the number of flags. view becomes the first viewport whose image is an MPR. The navigation
     * points are then redistributed, the other curves reprojected and their item vectors rebuilt,
     * and finally resetCurves hides every curve.
     */
    public CurvedMPREditorHandler(CursorChangeListener workspace, boolean[] activeViewports, boolean seriesGenerator) {
        super(workspace);
        log("CurvedMPREditorHandler.CurvedMPREditorHandler()");
        this.setState(EditorState.CREATED);
        ImageViewerPanel viewer = attachWorkspace(workspace);

        CurvedMPREditorTools.printGraphicObjects(viewer);
        // The series generator dialog is hidden only when seriesGenerator is set.
        if (seriesGenerator) {
            hideSeriesGenerator();
        }
        // Takes the stored world points as this editor's control points before any curve is built.
        points = (ArrayList<Point3d>) PointStore.getPoints();
        if (this.viewports.length != activeViewports.length) {
            this.viewports = new ImageViewport[activeViewports.length];
        }
        for (int i = 0; i < activeViewports.length; i++) {
            this.viewports[i] = viewer.getThumbnail(i).getPanels()[0];
            ImageViewportModel model = this.viewports[i].getModel();

            int frameIndex = CurvedMPREditorTools.getSeriesIndex(model);
            log("Viewport " + i + ": current frame index = " + frameIndex);
            if (!activeViewports[i] || this.viewports[i] == null
                    || !model.hasImageState() || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i])
                    || CurvedMPREditorTools.isInactive(this.viewports[i])) {
                continue;
            }

            DicomImage image = model.getDicomInformation();
            this.curves[i] = new CurvedMPRLineGraphicObject();
            this.setupViewport(i, frameIndex);
            this.initializeCurveObject(i, model, image);
            this.setMoveCursor(i);
        }
        // Picks the first viewport with an MPR image as the active view.
        for (int i = 0; i < this.viewports.length; i++) {
            if (this.viewports[i].hasImage() && this.viewports[i].getImage().getImageStateModel().getDicomInformation().isMPR()) {
                this.view = this.viewports[i];
                break;
            }
        }
        // The curve counts as complete, so later mouse input edits it instead of drawing a new
        // one.
        this.hasCurve = true;
        this.dirty = true;

        PointStore.setActive(true);
        this.setCurvesFinished(true);
        this.setState(EditorState.FINISHED);
        distributePoints();
        updateOtherCurves();
        recomputeCurveVectors();
        this.resetCurves();
    }

    protected void hideSeriesGenerator() {
        SeriesGeneratorDialog.getInstance(workspaceViewer.getMainAccessor()).setVisible(false);
    }

    /**
     * Same as the three-argument form with selectIt false, so refreshCurves clears the model's
     * selection.
     */
    public CurvedMPREditorHandler(CursorChangeListener workspace, CurvedMPRLineGraphicObject curve) {
        this(workspace, curve, false);
    }

    /**
     * Opens an existing curve for editing. For each of the first four usable viewports, the curve
     * stored for the series orientation is looked up in that series. A viewport without such a
     * curve keeps a null entry. The viewport holding go becomes active, each found curve gets a
     * layer group, and the editor ends in EDITING. selectIt reaches refreshCurves as
     * requiresSaving; when it is true, the model's selection is kept.
     */
    public CurvedMPREditorHandler(CursorChangeListener workspace, CurvedMPRLineGraphicObject go, boolean selectIt) {
        super(workspace);
        log("CurvedMPREditorHandler.CurvedMPREditorHandler(curve)");
        this.setState(EditorState.CREATED);
        ImageViewerPanel workspacePanel = attachWorkspace(workspace);

        CurvedMPREditorTools.printGraphicObjects(workspacePanel);

        for (int i = 0; i < 4; i++) {
            this.viewports[i] = workspacePanel.getThumbnail(i).getPanels()[0];
            ImageViewportModel mainModel = this.viewports[i].getModel();
            if (this.viewports[i] == null || !this.viewports[i].hasImage() || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i]) || CurvedMPREditorTools.isInactive(this.viewports[i])) {
                continue;
            }

            Series s = mainModel.getDicomInformation().getSeries();
            CurvedMPRLineGraphicObject curveWant = CurvedMprUtils.findCurvedMprState(s, CurvedMPREditorTools.getOrientation(s.getImage(0)));
            if (curveWant == null) {
                log("No curved object found for " + i + "!");
                continue;
            } else {
                this.curves[i] = curveWant;
            }
            this.curves[i].setSelectable(false);
            this.curves[i].setVisible(true);
            this.curves[i].setCursor(CursorFactory.getCrosshairCursor());
            this.curves[i].setHighlighted(false);
            this.setMoveCursor(i);
            // Identity comparison: only the very object passed in decides which viewport becomes
            // active.
            if (this.curves[i] == go) {
                this.view = this.viewports[i];
            }

            // The layer group is created in the existing internal state, which is not replaced
            // here, unlike in initializeCurveObject.
            PresentationState lp = this.viewports[i].getModel().getImageState().getInternalState();
            this.curveObjects[i] = lp.createLayerGroup(this.curves[i], CURVE_COLOR);

            log("Set curved object " + i + " to " + this.curves[i]);
        }
        this.dirty = true;
        this.refreshCurves(this.getActiveViewport(), selectIt);
        this.setCurvePoints(new ArrayList<Point3d>());
        this.setState(EditorState.EDITING);
        updateEditorActions(true);
    }

    /**
     * Edits an existing curve in a full-screen or mosaic view, where the editor lives only as long
     * as that view: both flags must be set. The model's selection is kept, as with selectIt.
     */
    public CurvedMPREditorHandler(CursorChangeListener workspace, CurvedMPRLineGraphicObject go, boolean fullscreen, boolean temporary) {
        // requireFullscreen is evaluated as an argument before the delegated constructor runs, so
        // invalid flags throw before any listener is registered.
        this(workspace, go, requireFullscreen(fullscreen, temporary));
    }

    /**
     * Returns true whenever it returns at all, so this path always keeps the selection.
     */
    private static boolean requireFullscreen(boolean fullscreen, boolean temporary) {
        if (!(fullscreen && temporary)) {
            throw new IllegalArgumentException("CurvedMPREditorHandler() - fullscreen and temporary must be true for this constructor");
        }
        return true;
    }

    /**
     * Builds a fresh editor, then puts activeObject into the viewport whose series index equals
     * the curve's orientation and loads points into it. One viewport must match, since
     * view is dereferenced right after.
     */
    public CurvedMPREditorHandler(CursorChangeListener mam, CurvedMPRLineGraphicObject activeObject, List<Point3d> points) {
        // The plain drawing constructor has already built the curves, the layer groups and the
        // listeners.
        this(mam);
        int orientation = activeObject.getCmprOrientation();
        for (int i = 0; i < viewports.length; i++) {
            if (viewports[i] == null || !viewports[i].hasImage() || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i]) || CurvedMPREditorTools.isInactive(this.viewports[i]) || this.viewports[i].getImage().getImageStateModel().getDicomInformation().isCMPR()) {
                continue;
            }
            // Orientation is read from the first image of the viewport's series and compared with
            // the orientation stored in the curve. A later match overwrites an earlier one.
            int frameIndex = CurvedMPREditorTools.getOrientation(this.viewports[i].getImage().getSeries().getImage(0));
            if (frameIndex == orientation) {
                this.curves[i] = activeObject;
                this.view = this.viewports[i];
            }
        }
        // updateCurve writes the given points into the active curve, stores them in PointStore and
        // reprojects the other curves.
        updateCurve(getActiveViewport(), this.view.getImage().getSeries(), points);
        // With pointIndex 1, updateWorldCoordinates takes its second case, which passes points
        // through setCoordinate instead of clearing them.
        this.pointIndex = 1;
        this.dirty = true;
        this.updateWorldCoordinates();
    }

    /**
     * Requires curves[i] to be set already. The frame index is the viewport's series index at
     * construction time.
     */
    protected void setupViewport(int i, int frameIndex) {
        this.curves[i].setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));
        this.curves[i].setCursor(CursorFactory.getCrosshairCursor());
        this.curves[i].setHighlighted(false);
        this.curves[i].setIndex(frameIndex);

    }

    /**
     * Gives the curve four zero values, room for two points, and makes it selectable but hidden.
     * Author and date are recorded only when a viewer context exists. The image's internal
     * presentation state is replaced by a new empty one before the layer group is created, so
     * graphics held in the old state are no longer reachable through it.
     */
    protected void initializeCurveObject(int i, ImageViewportModel model, DicomImage pi) {
        this.curves[i].setPoints(new double[4]);
        this.curves[i].setSelectable(true);
        this.curves[i].setVisible(false);
        ModelAccessor mam = this.viewports[i].getViewer().getViewerContext();
        if (mam != null) {
            this.curves[i].setCreator(mam.getAuthor());
            this.curves[i].setCreationDate(DateUtils.format(new Date(), "yyyy-MM-dd"));
        }

        if (model.hasImageState()) {
            ImageState go = this.attachImageState(model);
            go.setInternalState(new PresentationState());
            PresentationState lp = go.getInternalState();
            this.curveObjects[i] = lp.createLayerGroup(this.curves[i], CURVE_COLOR);
        }
    }

    /**
     * Reloads points and pointSet from PointStore, then derives the drawing state from
     * curves[index]. A point array of 2n values gives pointIndex n-1 (for example, 10 values give
     * 4), marks the curve complete and finished, and creates annotations. Without points, drawing
     * restarts at point zero. A negative index skips the selection, the active-view change and the
     * frame update. The method ends by recomputing world points, reprojecting the other curves and
     * repainting every viewport's parent.
     */
    protected void refreshCurves(int index, boolean requiresSaving) {
        this.points = (ArrayList<Point3d>) PointStore.getPoints();
        this.pointSet = PointStore.getPointSet();
        CurvedMPREditorTools.printCurveCoordinates(this.points);

        if (index >= 0 && this.curves[index] != null && this.curves[index].getPoints() != null) {
            this.pointIndex = this.curves[index].getPoints().length / 2 - 1;
            this.hasCurve = true;
            this.setCurvesFinished(true);
            this.createAnnotations();
        } else {
            this.pointIndex = 0;
            this.hasCurve = false;
            this.setCurvesFinished(false);
        }
        if (index >= 0) {
            ImageViewportModel model = this.viewports[index].getModel();

            // requiresSaving keeps the current selection; otherwise the selection is cleared.
            if (!requiresSaving) {
                model.clearSelection();
            }
            this.view = this.viewports[index];
        }

        if (index >= 0) {
            this.updateFrameIndex(getActiveViewport());
        }
        this.updateWorldCoordinates();
        this.updateOtherCurves();
        this.context.onCursorChanged(CursorFactory.getDefaultCursor());
        for (int i = 0; i < this.viewports.length; i++) {
            this.viewports[i].getParent().repaint();
        }
    }

    /**
     * The move-handle icon is loaded from the cursor resource bundle on every call.
     */
    private void setMoveCursor(int i) {
        ImageIcon ii = (ImageIcon) ResourceRegistry.getBundle(ResourceKey.VB_CURSORS).getIcon("MOVE");
        this.curves[i].setMoveHandleIcon(ii);
    }

    /**
     * Looks in the root node of the presentation tree for a curve of the image's orientation.
     * Returns false for a null or non-MPR image, or for an excluded viewport. On success, the
     * found curve replaces curves[i] and gets a new layer group in the image's internal state. On
     * failure, the node's contents are logged.
     */
    protected boolean restoreExistingCurve(int i, ImageViewerPanel viewer, DicomImage pi) {
        PresentationStateManager provider = viewer.getViewContext().getImageList().getStateManager();
        if (pi == null || !pi.getImageStateModel().getDicomInformation().isMPR() || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i]) || CurvedMPREditorTools.isInactive(this.viewports[i])) {
            return false;
        }

        int index = CurvedMPREditorTools.getOrientation(pi);
        PresentationNode lpc = provider.getRoot();
        CurvedMPRLineGraphicObject curveWant = CurvedMprUtils.findCurveInNode(lpc, index);
        if (curveWant != null) {
            this.curves[i] = curveWant;
            PresentationState lp = pi.getImageState().getInternalState();
            this.curveObjects[i] = lp.createLayerGroup(this.curves[i], CURVE_COLOR);
            log("CurvedMPREditorHandler.CurvedMPREditorHandler(): set to existing annotation");
            return true;
        }
        CurvedMPREditorTools.printContainer(lpc);
        return false;
    }

    /**
     * Requires a WorkspaceView and throws IllegalStateException otherwise. Sizes the curve arrays
     * from the layout's viewport count. Removes every listener registered under LISTENER_NAME
     * before adding this one, so only the newest handler reacts to spacing changes.
     */
    protected ImageViewerPanel attachWorkspace(CursorChangeListener workspace) {
        if (!(workspace instanceof WorkspaceView)) {
            throw new IllegalStateException("CurvedMPREditorHandler is expecting a Workspace as CursorManager");
        }
        this.workspaceViewer = ((WorkspaceView) workspace).getWorkspaceModel().getViewerPanel();
        FunctionHandler mct = this.workspaceViewer.getMainAccessor().getViewerFunctions().getPanelModel().getFunctionHandler();
        this.mouseHelper = new MouseInteractionHandler(mct, workspace);

        ImageViewerPanel workspacePanel = this.workspaceViewer.getMainAccessor().getCurrentImageView();
        // The curve arrays follow the layout's cell count, which can differ from the four-element
        // viewports array.
        int len = workspacePanel.getCurrentLayout().getCellCount();
        this.curves = new CurvedMPRLineGraphicObject[len];
        this.curveObjects = new AnnotationGroup[len];
        workspace.onCursorChanged(CursorFactory.getCrosshairCursor());

        // Must run before register; otherwise this handler's own listener would be removed right
        // after it is added.
        this.resetSpacingListeners();
        EventRegistry.register(RVEventGroup.ViewerBean, this.spacingListener);
        return workspacePanel;
    }

    /**
     * Unregisters by name rather than by identity, so listeners of other handler instances are
     * removed too. Null entries in the array are skipped, and a null array ends the method at
     * once.
     */
    private void resetSpacingListeners() {
        NamedPropertyListener[] l = EventRegistry.getListeners(RVEventGroup.ViewerBean);
        if (l == null) {
            return;
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] == null) {
                continue;
            }
            if (LISTENER_NAME.equals(l[i].getName())) {
                EventRegistry.unregister(RVEventGroup.ViewerBean, l[i]);
            }
        }
    }

    /**
     * Registers a KeyForwarder for this handler with the global KeyboardHandler. update() removes
     * this same listener object.
     */
    protected void installKeyListener() {
        this.keyListener = new KeyForwarder(this);
        KeyboardHandler.addKeyListener(this.keyListener);
    }

    /**
     * Clicks are handled in mousePressed and mouseReleased, which read the click count themselves.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Checks run in a fixed order. An inactive viewport shows the forbidden cursor. Curved MPR
     * views and right presses are ignored, since the context menu opens on release. A double click
     * is dropped until the state is past INITIAL_EDITING. Without a complete curve, each press
     * places a drawing point. With one, a press on the move handle enters MOVING, a press on a
     * handle only records it for dragging, a left press on a segment inserts a control point, and
     * other left presses go to the mouse helper unless the curve is selected, which releases the
     * editor.
     */
    @Override
    public void mousePressed(MouseEvent event) {

        if (CurvedMPREditorTools.isInactive((ImageViewport) event.getSource())) {
            this.context.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        } else if (CurvedMPREditorTools.isCurvedMprHandler(this.view)) {
            return;
        } else if (SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        if ((event.getClickCount() > 1) && (!(this.state.isAfter(EditorState.INITIAL_EDITING)))) {
            log("Received double-click, but curve has no sufficient length.");
            return;
        }
        boolean leftButton = SwingUtilities.isLeftMouseButton(event);
        this.lastClickTime = System.currentTimeMillis();
        // The pressed viewport becomes the active one before its index is looked up.
        this.view = (ImageViewport) event.getSource();
        int index = this.getActiveViewport();
        this.updateFrameIndex(index);

        com.fenvonor.rendering.ImageRenderer infoNew = this.view.getModel().getRendering();
        if (infoNew != null && infoNew instanceof ImageStatePainter) {
            this.view.getModel().getImageState().resetView();
        }

        this.selectedIndex = -1;
        // Resamples the current points before anything changes, so PointStore's point set matches
        // the curve as it was before this press.
        this.simplifyCurve();
        if (!(this.hasCurve)) {
            this.setState(EditorState.INITIAL_EDITING);
            this.startDrawing(event);
            return;
        }

        if (this.curves[index] == null) {
            return;
        }
        // Must run before the handle test: a press on the move handle wins even when getHandleAt
        // also reports a handle.
        boolean insideHandle = this.curves[index].isOverMoveHandle(event.getPoint());

        this.selectedIndex = this.curves[index].getHandleAt(event.getX(), event.getY());

        if (insideHandle) {
            this.setState(EditorState.MOVING);
            this.updateActiveCurve();
            return;
        }

        if (!(leftButton) || (this.selectedIndex != -1)) {
            return;
        }

        this.setState(EditorState.EDITING);
        int prox = this.curves[index].findClosestSegment(event.getPoint());
        if (prox != Integer.MIN_VALUE) {
            this.insertControlPoint(event.getPoint(), prox);
            // Handles are numbered two per control point. Inserting at segment 3 therefore selects
            // handle 6, which a following drag moves.
            this.selectedIndex = prox * 2;
            this.updateActiveCurve();
            return;
        } else if (this.mouseHelper == null) {
            return;
        } else if (this.curves[index].isSelected()) {
            this.release(false);
            return;
        }
        this.mouseHelper.mousePressed(event);
        this.updateActiveCurve();
    }

    private void showContextMenu(MouseEvent mouseevent) {
        if (CurvedMPREditorTools.isEditable(this.viewports[this.getActiveViewport()])) {
            FunctionHandler mct = this.viewports[this.getActiveViewport()].getViewer().getViewerFunctions().getPanelModel().getFunctionHandler();
            CurveContextMenu target = new CurveContextMenu(mct, this.context);
            target.setView(this.viewports[this.getActiveViewport()]);
            target.setEvent(mouseevent);
            updateActiveCurve();
            target.show(mouseevent, false, this.curves[this.getActiveViewport()]);
        }
    }

    /**
     * A right release opens the context menu. A release in an inactive viewport releases the whole
     * editor. While drawing, only a double click acts, and it completes the curve. While editing,
     * leaving MOVING away from the handle returns to EDITING, and a middle-button release over a
     * handle deletes that control point. Any other release goes to the mouse helper. Every release
     * that gets past the checks clears the drag state and rebuilds the viewport's graphic
     * annotation.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            showContextMenu(event);
            return;
        }
        if (event.getClickCount() > 1 && !state.isAfter(EditorState.INITIAL_EDITING)) {
            log("Received double-click, but curve has no sufficient length.");
            return;
        }
        boolean wheel = SwingUtilities.isMiddleMouseButton(event);

        if (CurvedMPREditorTools.isInactive((ImageViewport) event.getSource())) {
            this.releaseCurve();
            return;
        } else if (CurvedMPREditorTools.isCurvedMprHandler(this.view)) {
            return;
        }
        int index = this.getActiveViewport();

        if (!isEventFromView(event)) {
            return;
        } else if (!CurvedMPREditorTools.isEditable(this.viewports[index])) {
            return;
        } else if (this.curves == null || this.curves[index] == null) {
            return;
        }

        if (!hasCurve) {
            if (event.getClickCount() == 2) {
                completeCurve();
            }
        } else {
            boolean insideHandle = this.curves[index].isOverMoveHandle(event.getPoint());

            if (this.state == EditorState.MOVING && !insideHandle) {
                this.setState(EditorState.EDITING);
            } else if (wheel && this.selectedIndex != -1) {
                this.setState(EditorState.EDITING);
                // The handle index is halved into a point index, so handle 6 removes control point
                // 3.
                this.removePoint(this.selectedIndex / 2);
            } else if (this.mouseHelper != null) {
                this.mouseHelper.mouseReleased(event);
            }
        }

        this.dragStart = null;
        this.dragged = false;
        updateActiveCurve();
        createGraphicAnnotation(index, this.viewports[index]);

    }

    /**
     * Entering a viewport that is inactive, a curved MPR view or not editable ends the session. A
     * complete curve goes through completeEdit, a drawn curve past INITIAL_EDITING is completed,
     * and anything shorter is cancelled. Entering any other viewport changes nothing.
     */
    @Override
    public void mouseEntered(MouseEvent event) {
        if (event.getSource() == null || !(event.getSource() instanceof ImageViewport)) {
            return;
        }
        ImageViewport viewport = (ImageViewport) event.getSource();

        if (!CurvedMPREditorTools.isInactive(viewport)
                && !CurvedMPREditorTools.isCurvedMprHandler(viewport)
                && !CurvedMPREditorTools.isEditable(viewport)) {
            return;
        }

        if (this.isCurvedEditingState()) {
            this.completeEdit();
        } else if (this.getState().isAfter(EditorState.INITIAL_EDITING)) {
            this.completeCurve();
        } else {
            this.cancelEditing();
        }
    }

    @Override
    public void mouseExited(MouseEvent mouseevent) {
    }

    /**
     * While drawing, after a first point has been placed, a drag moves the floating point just as
     * a mouse move does. Otherwise the drag moves the whole curve in MOVING, moves the selected
     * handle, or falls through to the mouse helper. After every drag past the drawing branch, the
     * matching graphic is removed from each presentation state until mouseReleased rebuilds it.
     */
    @Override
    public void mouseDragged(MouseEvent event) {

        if (CurvedMPREditorTools.isInactive((ImageViewport) event.getSource())) {
            this.context.onCursorChanged(CursorFactory.getForbiddenCursor());
            return;
        }

        this.dragged = true;
        int index = this.getActiveViewport();

        if (CurvedMPREditorTools.isCurvedMprHandler(view)) {
            return;
        }
        if (!isEventFromView(event)) {
            return;
        }

        if (!hasCurve && pointIndex > 0) {
            this.setState(EditorState.INITIAL_EDITING);
            this.addPoint(event.getPoint());
            this.updateActiveCurve();
            return;
        }

        // Fixed on the first drag event only. move and moveHandle always receive the original
        // start point, not the previous event's point.
        if (this.dragStart == null) {
            this.dragStart = event.getPoint();
        }

        ImageState coords = this.attachImageState(this.view.getModel());
        if (this.state == EditorState.MOVING) {
            this.curves[index].move(this.dragStart, event.getPoint(), coords.getDisplayArea(), coords.getPixelDataState());
            this.markActiveModified();
            this.dirty = true;
            this.updateActiveCurve();
        } else if (this.selectedIndex != -1) {
            this.curves[index].moveHandle(this.selectedIndex, this.dragStart, event.getPoint(), coords.getDisplayArea(), coords.getPixelDataState());
            this.setState(EditorState.EDITING);
            this.markActiveModified();
            this.dirty = true;
            this.updateActiveCurve();
            // Scrolls the other viewports to the slice nearest the moved control point.
            this.updateProjections(index, this.selectedIndex / 2);
        } else if (this.mouseHelper != null) {
            this.mouseHelper.mouseDragged(event);
            this.updateActiveCurve();
        }
        this.updateAnnotations();
    }

    /**
     * Makes the hovered viewport the active view before any check, so later calls use it even when
     * the event is then ignored. With a complete curve, the cursor shows what a press would do:
     * move the curve, edit a point, insert on a segment, or nothing. While drawing, once a first
     * point exists, the next point follows the pointer and overwrites the pair at offset
     * 2*pointIndex.
     */
    @Override
    public void mouseMoved(MouseEvent event) {

        if (event.getSource() instanceof ImageViewport) {
            ImageViewport selected = (ImageViewport) event.getSource();
            this.view = selected;
            int index = this.getActiveViewport();
            if (!isEventFromView(event)) {
                return;
            } else if (!CurvedMPREditorTools.isEditable(this.viewports[index])) {
                return;
            } else if (curves[index] == null) {
                return;
            } else if (CurvedMPREditorTools.isCurvedMprHandler(this.view)) {
                return;
            } else if (CurvedMPREditorTools.isInactive(this.view)) {
                return;
            }
            if (this.hasCurve) {
                boolean hovering = this.curves[index].isOverMoveHandle(event.getPoint());
                int marker = this.curves[index].getHandleAt(event.getX(), event.getY());
                this.highlightPoint(marker);
                if (hovering) {
                    this.context.onCursorChanged(CursorFactory.getMoveCursor());
                } else {
                    if (this.state == EditorState.MOVING) {
                        this.setState(EditorState.EDITING);
                    }
                    if (marker > -1) {
                        this.context.onCursorChanged(CursorFactory.getEditPointCursor());
                    } else {
                        int point = this.curves[index].findClosestSegment(event.getPoint());
                        if (point != Integer.MIN_VALUE) {
                            this.context.onCursorChanged(CursorFactory.getCrosshairCursor());
                        } else {
                            this.context.onCursorChanged(CursorFactory.getDefaultCursor());
                        }
                    }
                }
            } else if (selected.getViewer().getViewerContext().isPreviewMode()) {
                this.context.onCursorChanged(CursorFactory.getEmptyCursor());
            } else if (!this.isCurvedEditingState() && this.curves != null) {
                if (this.pointIndex == 0) {
                    this.context.onCursorChanged(CursorFactory.getCrosshairCursor());
                } else {
                    // Example: pointIndex 3 means points 0 to 2 are placed, so the cursor is
                    // requested for index 2.
                    int highestIndex = this.pointIndex - 1;
                    Cursor cursor = this.curves[index].getCursorFor(highestIndex);
                    if (cursor != null) {
                        this.context.onCursorChanged(cursor);
                    } else {
                        this.context.onCursorChanged(CursorFactory.getEmptyCursor());
                    }
                }
            }

            this.updateHoverState(event.getPoint());
            this.updateFrameIndex(index);

            if (!this.hasCurve && this.pointIndex > 0) {
                this.setState(EditorState.INITIAL_EDITING);
                this.addPoint(event.getPoint());
            }

            this.updateActiveCurve();
        }
    }

    /**
     * Converts a handle index to a point index (handle 5 gives point 2) and highlights that point
     * on every curve, so the same control point lights up in all viewports. A value of -1 clears
     * the highlight.
     */
    private void highlightPoint(int prox) {
        for (int i = 0; i < this.curves.length; i++) {
            if (this.curves[i] == null) {
                continue;
            }
            this.curves[i].setHighlightedIndex(prox > -1 ? prox / 2 : -1);
        }
    }

    /**
     * Writes the viewport's current series index into its curve only when the value differs.
     * Viewports without a curve are left alone.
     */
    public void updateFrameIndex(int activeViewport) {
        int frameIndex = getFrameIndex(activeViewport);
        if (this.curves[activeViewport] == null) {
            return;
        } else if (this.curves[activeViewport].getIndex() == frameIndex) {
            return;
        }

        this.curves[activeViewport].setIndex(frameIndex);
    }

    public void releaseCurve() {
        this.release(true);
    }

    /**
     * Ends the session. It resamples and redistributes the points, drops every spacing listener
     * registered under the handler's name, hides all curves, restores the default cursor, unblocks
     * keys, fires the default event and enters RELEASED. startRelease adds a final repaint of the
     * curved MPR views. The key listener stays installed until update() runs.
     */
    public void release(boolean startRelease) {
        log("CurvedMPREditorHandler.release()");
        this.simplifyCurve();
        this.distributePoints();
        this.resetSpacingListeners();
        this.resetCurves();
        this.context.onCursorChanged(CursorFactory.getDefaultCursor());
        setLastEventTime(System.currentTimeMillis());
        if (this.view != null) {
            this.view.repaint();
        }

        this.context.onCursorChanged(CursorFactory.getDefaultCursor());
        this.setKeyBlocked(false);
        this.fireDefaultEvent();
        setState(EditorState.RELEASED);
        if (startRelease) {
            repaintViewports();
        }
        updateEditorActions(false);
    }

    /**
     * Ends this editor for good: its curves are released without the final repaint and its key
     * listener is removed.
     */
    public void dispose() {
        this.release(false);
        this.update();
    }

    /**
     * Keeps two actions in step with the editor. The curve-editor toggle is set to startEditing,
     * and the cut-line action is set to the opposite value and then performed with a null event. A
     * missing action is skipped.
     */
    void updateEditorActions(boolean startEditing) {
        BaseAction toggleAction = ResourceManager.getActionProvider(ResourceKey.VB_MPR).getAction("CMD_START_CURVE_EDITOR");
        if (toggleAction != null) {
            toggleAction.setSelected(startEditing);
        }
        BaseAction a = ResourceManager.getActionProvider(ResourceKey.VB_VIEWING_SECTION_ACTIONS).getAction("CMD_SHOWCUTLINES_ACTION");
        if (a != null) {
            a.setSelected(!startEditing);
            a.actionPerformed(null);
        }
    }

    /**
     * A lighter release: it resets pointIndex, resamples, redistributes, drops the spacing
     * listeners, marks the curves finished and hides them, then hands the rest to a ReleaseTask
     * queued on the event thread. It does not change the state, the cursor or the editor actions
     * itself.
     */
    public void smallRelease() {
        log("CurvedMPREditorHandler.smallRelease()");
        this.pointIndex = 0;
        this.simplifyCurve();
        this.distributePoints();
        this.resetSpacingListeners();
        this.setCurvesFinished(true);
        this.resetCurves();
        setLastEventTime(System.currentTimeMillis());
        Runnable updateRunner = new ReleaseTask(this);
        SwingUtilities.invokeLater(updateRunner);
    }

    /**
     * ci is a point number. Callers pass PointStore.getCount(), or 0 after finishing. Only
     * viewports whose image is an MPR are considered.
     */
    void applyVolumeRendering(int ci) {

        for (int i = 0; i < this.viewports.length; i++) {
            if (this.viewports[i] == null) {
                continue;
            }
            DicomImage pi = this.viewports[i].getImage();
            if (pi != null && pi.getImageStateModel().getDicomInformation().isMPR()) {
                // The MPR volume's render state (MPRUtilities' type); only a MIP rendering follows
                // the curve.
                com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState renderState = MPRUtilities.getVolumeRenderState(pi);
                final boolean isVol = renderState != null && renderState.isMipKernel();
                if (isVol) {
                    CurvedMprNavigation.getInstance().selectPoint(ci, this.viewports[i]);
                }
            }
        }
    }

    /**
     * Prefixes each debug line with this instance's hash code and the current time, so output from
     * several handlers can be told apart.
     */
    private void log(String msg) {
        logger.debug(
                "CurvedEditorHandler " + this.hashCode() + " [" + System.currentTimeMillis() + "]: " + msg);
    }

    /**
     * Hides every curve and makes it unselectable. refreshCurve then rebuilds only the curves
     * already marked finished.
     */
    protected void resetCurves() {
        for (int i = 0; i < this.curves.length; i++) {
            if (this.curves[i] == null) {
                continue;
            }
            this.curves[i].setSelectable(false);
            this.curves[i].setVisible(false);
            this.refreshCurve(i);
        }
    }

    @Override
    public void update() {
        log("CurvedMPREditorHandler.stopAction()");
        KeyboardHandler.removeKeyListener(this.keyListener);
    }

    /**
     * Writes the pointer position, in normalized raw image coordinates, into slot pointIndex of
     * the active curve. The array grows by one pair when that slot is missing. Example: with
     * pointIndex 2 and a four-value array, len is 4, the array grows to six values, and the pair
     * goes to offsets 4 and 5. The curve's item at that index is then replaced, and the other
     * viewports scroll to the new point.
     */
    public void addPoint(java.awt.Point point) {

        ImageState go = this.attachImageState(this.view.getModel());
        Dimension size = this.view.getSize();
        int index = this.getActiveViewport();
        if (CurvedMPREditorTools.isCurvedMprHandler(this.view)) {
            return;
        } else if (CurvedMPREditorTools.isInactive(this.viewports[index])) {
            return;
        }
        java.awt.geom.Point2D.Double imagePoint = PointTransforms.toNormalizedRaw(
                new java.awt.geom.Point2D.Double(point.x, point.y),
                this.curves[index].isRelativeDisplay(), go, size);

        double[] current = this.getCurvePoints(index);
        int len = 2 * this.pointIndex;
        if (len + 1 > current.length) {
            double[] newCurrent = new double[current.length + 2];
            System.arraycopy(current, 0, newCurrent, 0, current.length);
            current = newCurrent;

            this.curves[index].setPoints(current);
        }

        // After growing, this always holds. Without growth it guards a slot that lies past the end
        // of the array.
        if (current.length > len) {
            current[len] = imagePoint.x;
            current[len + 1] = imagePoint.y;
            this.dirty = true;
            this.curves[index].setPoints(current);
            this.updateControlPoint(index, imagePoint, current, this.pointIndex);
            this.updateProjections(index, this.pointIndex);
        }
        this.refreshCurve(index);
        this.repaintViewports();

    }

    /**
     * Converts control point markerIndex of one viewport's curve to world coordinates, reading the
     * pair at offsets 2*markerIndex and 2*markerIndex+1 (point 2 reads offsets 4 and 5). Every
     * other usable viewport is then scrolled to the slice of its series nearest that point.
     */
    protected void updateProjections(int viewportIndex, int markerIndex) {
        ImagePlane plane = null;
        DicomImage image = this.viewports[viewportIndex].getModel().getDicomInformation();
        if (image != null) {
            plane = image.getImagePlane();
        } else {
            return;
        }
        double[] points = this.curves[viewportIndex].getPoints();
        double[] wc = plane.getWorldCoordinatesFromSubpixel(points[(2 * markerIndex)], points[(2 * markerIndex) + 1]);
        Point3d point = new Point3d(wc);

        for (int i = 0; i < this.curves.length; i++) {
            if ((i == viewportIndex) || (!this.viewports[i].hasImage()) || this.viewports[i] == null
                    || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i]) || CurvedMPREditorTools.isInactive(this.viewports[i])) {
                continue;
            }

            int imageIndex = CurvedMPREditorTools.findNearestImageIndex(point, this.viewports[i].getImage().getSeries());
            this.viewports[i].getModel().getViewingSection().getScrollModel().setValue(imageIndex);
        }
        this.view.getParent().repaint();
    }

    /**
     * Moves the active curve by delta slices. Each item's slice number, held at position 1, is
     * increased by delta. The world offset between the old and the new slice anchors is computed
     * from the first item and cached in shiftVector, then added to every world point. Nothing
     * happens without an active viewport or while nearCurve is false.
     */
    public void shiftFrames(int delta) {
        int index = this.getActiveViewport();
        if (index < 0) {
            return;
        }
        if (!this.nearCurve) {
            return;
        }
        ImageViewport viewport = this.viewports[index];

        if (viewport.hasImage()) {
            ImagePlane plane;
            CurvedMPRLineGraphicObject lineGO = this.curves[index];
            plane = viewport.getImage().getImagePlane();
            int frameIndex = CurvedMPREditorTools.getViewer3dIndex(viewport.getImage());

            Vector points = lineGO.getItems();
            for (int i = 0; i < points.size(); i++) {
                DoubleCoordinateList coords = (DoubleCoordinateList) points.get(i);
                Double frameNr = coords.get(1);
                Double shiftedFrameNr = frameNr + delta;
                coords.set(shiftedFrameNr, 1);
                if (this.getShiftVector() == null) {

                    // Example: slice 12 with delta 1 gives the offset anchor(13) minus anchor(12).
                    // A negative delta shifts backwards, and fractional slice numbers are
                    // truncated.
                    int prev = frameNr.intValue();
                    int current = shiftedFrameNr.intValue();
                    Series s = viewport.getImage().getImageStateModel().getDicomInformation().series;
                    double[] a1 = s.getImage(prev).getImagePlane().getAnchor();
                    double[] a2 = s.getImage(current).getImagePlane().getAnchor();
                    this.setShiftVector(new Vector3d(
                            new double[]{
                                a2[0] - a1[0],
                                a2[1] - a1[1],
                                a2[2] - a1[2]
                            }));
                }
                Point3d old = this.points.get(i);
                Point3d shift = new Point3d();
                shift.x = old.x + getShiftVector().x;
                shift.y = old.y + getShiftVector().y;
                shift.z = old.z + getShiftVector().z;

                // Position 0 is refreshed from the old point projected onto the active image
                // plane, before the shifted point replaces it in points.
                double[] temp = new double[]{old.x, old.y, old.z};
                double[] newPoint = plane.getProjectionInWorldCoordinates(temp);
                coords.set(CurvedMPREditorTools.setCoordinate(frameIndex, this.points.get(i), newPoint)[2], 0);
                points.setElementAt(coords, i);
                this.points.set(i, shift);
                this.dirty = true;
            }
            lineGO.setItems(points);
            lineGO.resetCurve();

            this.updateWorldCoordinates();
            repaintAllViewports();
        }
    }

    /**
     * Adds vector to a copy of every world point and rebuilds the active curve from that copy
     * through updateCurve, which is where the stored points are replaced. A null vector, a missing
     * active viewport or an incomplete curve leaves everything unchanged.
     */
    public void shiftCurve(Vector3d vector) {
        if (vector == null) {
            logger.debug("Shift vector is NULL, aborting curve shift!");
            return;
        }

        int index = this.getActiveViewport();
        if (index < 0) {
            return;
        }
        if (!this.hasCurve) {
            return;
        }
        ImageViewport viewport = this.viewports[index];

        if (viewport.hasImage()) {
            List<Point3d> copy = new ArrayList<Point3d>();
            for (int i = 0; i < this.points.size(); i++) {
                Point3d temp = new Point3d(this.points.get(i));
                temp.add(vector);
                copy.add(temp);
            }
            this.updateCurve(index, viewport.getImage().getSeries(), copy);
        }
        this.distributePoints();
        PointStore.setEnabled(true);
        this.applyVolumeRendering(PointStore.getCount());
    }

    /**
     * Works like shiftCurve with no offset: the list is copied point by point and the active curve
     * is rebuilt from the copy. An empty list leaves points and PointStore's list empty.
     */
    public void setCurvePoints(List<Point3d> pointList) {
        int index = this.getActiveViewport();
        if (index < 0) {
            return;
        }
        if (!this.hasCurve) {
            return;
        }
        ImageViewport viewport = this.viewports[index];

        if (viewport.hasImage()) {
            List<Point3d> copy = new ArrayList<Point3d>();
            for (int i = 0; i < pointList.size(); i++) {
                Point3d temp = new Point3d(pointList.get(i));
                copy.add(temp);
            }
            this.updateCurve(index, viewport.getImage().getSeries(), copy);
        }
        this.distributePoints();
        PointStore.setEnabled(true);
        this.applyVolumeRendering(PointStore.getCount());
    }

    /**
     * Rebuilds the given viewport's curve items from world points. Each item holds the point's z
     * value at position 0 and the index of the nearest slice of series s at position 1. The item
     * vector must already hold at least pointList.size() entries, because setElementAt only
     * replaces entries. The points are then stored in PointStore and projected into the other
     * viewports.
     */
    public void updateCurve(int view, Series s, List<Point3d> pointList) {
        CurvedMPRLineGraphicObject lineGO = this.curves[view];
        Vector points = lineGO.getItems();
        this.points.clear();
        for (int i = 0; i < pointList.size(); i++) {
            Point3d p = pointList.get(i);
            int currentIndex = CurvedMPREditorTools.findNearestImageIndex(p, s);
            DoubleCoordinateList coords = new DoubleCoordinateList(2);
            coords.set(p.z, 0);
            coords.set((double) currentIndex, 1);
            points.setElementAt(coords, i);
            this.points.add(p);
        }
        lineGO.setItems(points);
        lineGO.resetCurve();

        PointStore.setPoints((List<Point3d>) this.points);
        this.updateOtherCurves();
        this.updateProjectionsForCurve(view, this.points.size());
        this.repaintAllViewports();

    }

    /**
     * Pairs each world point with the index of the closest image in imageList and that image
     * plane's projection of the point. For example, a point nearest image 7 yields the projection
     * onto plane 7, together with 7. imageList must hold at least one image, because the closest
     * index is used directly.
     */
    static List<Pair<Point3d, Integer>> projectPoints(List<Point3d> pointList, ImageCollection imageList) {
        List<Pair<Point3d, Integer>> returnList = new ArrayList<Pair<Point3d, Integer>>();
        for (int i = 0; i < pointList.size(); i++) {
            Point3d p = pointList.get(i);
            double[] input = new double[3];
            p.get(input);
            int currentIndex = findClosestImageIndex(p, imageList);
            double[] result = imageList.getImage(currentIndex).getImagePlane().getProjectionInWorldCoordinates(input);
            Point3d corners = new Point3d(result);

            returnList.add(new Pair<Point3d, Integer>(corners, Integer.valueOf(currentIndex)));
        }
        return returnList;
    }

    /**
     * Linear search for the plane with the smallest distance to the point. On a tie the lower
     * index wins, and an empty collection gives -1.
     */
    private static int findClosestImageIndex(Point3d input, ImageCollection frames) {
        double[] inputCoords = new double[3];
        input.get(inputCoords);

        double distanceThere = Double.MAX_VALUE;
        int closestIndex = -1;

        for (int j = 0; j < frames.getNumberOfImages(); j++) {
            double d = frames.getImage(j).getImagePlane().getDistance(inputCoords);
            if (d < distanceThere) {
                distanceThere = d;
                closestIndex = j;
            }
        }
        return closestIndex;
    }

    /**
     * nearCurve ends up true only when a curve is complete and the pointer is neither inside the
     * curve nor near a segment; that is the only time shiftFrames acts. The method also clears the
     * highlight and the curve mode on every curve and repaints all viewport parents.
     */
    private void updateHoverState(java.awt.Point p) {

        int viewportIndex = this.getActiveViewport();
        if (viewportIndex >= 0) {
            CurvedMPRLineGraphicObject lineGO = this.curves[viewportIndex];

            boolean insideHandle = lineGO.contains(p.x, p.y);
            int result = lineGO.findClosestSegment(p);

            boolean status = result != Integer.MIN_VALUE || insideHandle;
            this.nearCurve = (this.hasCurve) && (!(status));

            for (int i = 0; i < this.curves.length; i++) {
                if (this.curves[i] == null) {
                    continue;
                }

                this.curves[i].setHighlighted(false);
                this.curves[i].setCurveMode(CurvedMPRLineGraphicObject.CurveMode.NONE);
            }

            for (int i = 0; i < this.viewports.length; i++) {
                this.viewports[i].getParent().repaint();
            }
        }
    }

    /**
     * Only the length of pointList is passed on; the stored values come from imagePoint.
     */
    private void updateControlPoint(int index, Point2D.Double imagePoint, double[] pointList, int pointListIndex) {
        this.insertControlPointInternal(this.curves[index], pointList.length, this.viewports[index].getModel(), imagePoint, pointListIndex);
    }

    /**
     * Builds the curve's item vector sized for the given number of values around index. The item
     * at index is then replaced with the point's world z value and the viewport's series index.
     */
    private void insertControlPointInternal(CurvedMPRLineGraphicObject go, int length, ImageViewportModel model,
            Point2D.Double imagePoint, int index) {
        Vector splinePoints = CurvedMPREditorTools.buildPointList(go, length, index);

        double[] newMarkerPoint = model.getDicomInformation().getImagePlane().getWorldCoordinatesFromSubpixel(imagePoint.x, imagePoint.y);
        DoubleCoordinateList newMarkerList = new DoubleCoordinateList(2);
        newMarkerList.set(newMarkerPoint[2], 0);

        int frameIndex = CurvedMPREditorTools.getSeriesIndex(model);
        newMarkerList.set(new Double(frameIndex), 1);

        splinePoints.setElementAt(newMarkerList, index);

        go.setItems(splinePoints);
    }

    private int getFrameIndex(int viewportIndex) {
        return CurvedMPREditorTools.getSeriesIndex(this.viewports[viewportIndex].getModel());
    }

    private Vector<DoubleCoordinateList> buildPointVector(int activeViewport, double[] data, int offset) {
        return CurvedMPREditorTools.buildPointList(this.curves[activeViewport], data.length, offset);
    }

    private double[] getCurvePoints(int activeViewport) {
        return this.curves[activeViewport].getPoints();
    }

    /**
     * Places one drawing point. The first press stores the point twice in a four-value array,
     * giving a zero-length segment whose second pair then follows the pointer. Later presses only
     * check that the pair at offset 2*pointIndex exists and differs from the previous pair, since
     * addPoint has already written it during mouse moves. A missing image or a locked model
     * releases the editor instead.
     */
    protected void startDrawing(MouseEvent event) {
        if (!isEventFromView(event)) {
            return;
        }
        if (!this.view.hasImage()
                || this.view.getModel().isLocked()) {
            this.releaseCurve();
            return;
        }
        int index = this.getActiveViewport();
        Dimension size = this.view.getSize();
        ImageState go = this.attachImageState(this.view.getModel());
        CurvedMPRLineGraphicObject lineGO = this.curves[index];
        java.awt.geom.Point2D.Double imagePoint = PointTransforms.toNormalizedRaw(new java.awt.geom.Point2D.Double(event.getPoint().x, event.getPoint().y), lineGO.isRelativeDisplay(), go, size);

        if (this.pointIndex == 0) {
            logger.debug("Initial drawing step.");
            double[] firstPoints = new double[4];
            for (int i = 0; i < firstPoints.length; i += 2) {
                firstPoints[i] = imagePoint.x;
                firstPoints[i + 1] = imagePoint.y;
            }
            this.dirty = true;
            lineGO.setPoints(firstPoints);
            this.context.onCursorChanged(CursorFactory.getEmptyCursor());
        } else {
            logger.debug("Drawing step " + this.pointIndex + " with point " + imagePoint);
            double[] pointList = this.getCurvePoints(index);
            int offset = 2 * this.pointIndex;

            if (pointList.length < offset + 2) {
                logger.debug("Not enough points found, nothing to add.");
                return;
            }

            // Example: with pointIndex 2, the pair at offsets 2–3 is compared with the pair at
            // 4–5. Equal pairs mean the pointer has not moved since the last click, so no point is
            // counted.
            if ((pointList[offset - 2] == pointList[offset]) && (pointList[offset - 1] == pointList[offset + 1])) {
                logger.debug("No new point found, nothing to add.");
                return;
            }
        }
        // After a drag, the last point's handle is selected; a six-value array selects handle 2.
        if (this.dragged) {
            double[] pointList = this.getCurvePoints(index);
            lineGO.setSelectedHandle(pointList.length / 2 - 1);
        }
        if (this.view.getViewer().getViewerContext().isPreviewMode()) {

            this.context.onCursorChanged(CursorFactory.getEmptyCursor());
        } else {
            Cursor crx = lineGO.getCursorFor(this.pointIndex);
            if (crx != null) {
                this.context.onCursorChanged(crx);
            } else {
                this.context.onCursorChanged(CursorFactory.getEmptyCursor());
            }
        }
        this.logPoints(index);

        // Counting happens last, so the next mouse move writes to the new slot.
        this.pointIndex++;
        this.checkMinimumLength();
        this.updateActiveCurve();

    }

    /**
     * Writes every x/y pair of the given viewport's curve to the debug log. An out-of-range index
     * or a missing curve is ignored.
     */
    private void logPoints(int targetViewPort) {
        if (targetViewPort < 0 || targetViewPort >= this.curves.length) {
            return;
        } else if (this.curves[targetViewPort] == null) {
            return;
        }
        String output = new String("Points: ");
        double[] pointList = this.curves[targetViewPort].getPoints();
        if (pointList != null) {
            for (int i = 0; i < pointList.length; i += 2) {
                double x = pointList[i];
                double y = pointList[i + 1];
                output += "" + x + "/" + y + "\t";
            }
        }
        logger.debug(output);
    }

    /**
     * Once three points are placed while still drawing, the stretched curved MPR command runs
     * once, PointStore's count is reset to 0, and the state moves to
     * INITIAL_EDITING_AND_PREVIEWING. Later points only repaint the preview. Example: the third
     * click raises pointIndex to 3 and starts the preview.
     */
    private void checkMinimumLength() {
        if (!this.hasCurve && this.pointIndex >= 3) {
            if (this.state != EditorState.INITIAL_EDITING_AND_PREVIEWING) {
                BaseAction tempAction = ResourceManager.getActionProvider(ResourceKey.VB_MPR).getAction("CMD_CURVED_MPR_STRETCHED");
                if (tempAction != null) {
                    tempAction.actionPerformed(null);
                    PointStore.setCount(0);
                }
                this.dirty = true;
                this.setState(EditorState.INITIAL_EDITING_AND_PREVIEWING);
            } else if (this.state == EditorState.INITIAL_EDITING_AND_PREVIEWING) {
                this.dirty = true;
                this.repaintViewports();
            }
            PointStore.setActive(true);
            this.updateFrameIndex(this.getActiveViewport());
            this.updateActiveCurve();
        }
    }

    /**
     * Inserts a new pair at markerIndex by copying the old pairs around it. Example: four points
     * with markerIndex 2 become five, and old points 2 and 3 move to 3 and 4. The matching world
     * point is inserted into points at the same index, which keeps the two lists aligned, and the
     * other viewports scroll to it.
     */
    private void insertControlPoint(java.awt.Point point, int markerIndex) {

        ImageState go = this.attachImageState(this.view.getModel());
        Dimension size = this.view.getSize();
        int index = this.getActiveViewport();
        java.awt.geom.Point2D.Double imagePoint = PointTransforms.toNormalizedRaw(
                new java.awt.geom.Point2D.Double(point.x, point.y),
                this.curves[index].isRelativeDisplay(), go, size);

        double[] current = this.getCurvePoints(index);
        double[] newCurrent = new double[current.length + 2];
        for (int i = 0, oldMarkerIndex = 0; i < newCurrent.length / 2; i++) {
            if (markerIndex == i) {
                newCurrent[2 * i] = imagePoint.x;
                newCurrent[(2 * i) + 1] = imagePoint.y;
            } else {
                newCurrent[2 * i] = current[2 * oldMarkerIndex];
                newCurrent[(2 * i) + 1] = current[(2 * oldMarkerIndex) + 1];
                oldMarkerIndex++;
            }
        }
        this.dirty = true;
        current = newCurrent;
        double[] tempCurrent = this.view.getImage().getImagePlane().getWorldCoordinatesFromSubpixel(current[2 * markerIndex], current[(2 * markerIndex) + 1]);
        Point3d p = new Point3d(tempCurrent[0], tempCurrent[1], tempCurrent[2]);
        this.points.add(markerIndex, p);
        this.updateControlPoint(index, imagePoint, current, markerIndex);
        this.curves[index].setPoints(current);
        this.refreshCurve(index);
        this.updateWorldCoordinates();
        this.updateProjections(index, markerIndex);
        this.markActiveModified();
    }

    /**
     * Removes control point markerIndex from the active curve and from points. A curve keeps at
     * least two points, so arrays with fewer than six values are left unchanged. pointIndex
     * becomes the new last point index: eight values leave six values and pointIndex 2.
     */
    public void removePoint(int markerIndex) {
        if (markerIndex < 0) {
            return;
        }
        int index = this.getActiveViewport();
        double[] current = this.getCurvePoints(index);

        if (current.length < 6) {
            return;
        } else {
            double[] newCurrent = new double[current.length - 2];
            for (int i = 0, j = 0; i < current.length / 2; i++) {
                if (markerIndex == i) {
                    continue;
                }
                newCurrent[2 * j] = current[2 * i];
                newCurrent[(2 * j) + 1] = current[(2 * i) + 1];
                j++;
            }
            this.dirty = true;
            current = newCurrent;
            this.curves[index].setPoints(current);
            this.points.remove(markerIndex);
            this.refreshCurve(index);
            this.pointIndex = current.length / 2 - 1;
            this.updateWorldCoordinates();
            this.markActiveModified();
        }

    }

    public void resetState() {
        this.reset();
    }

    /**
     * Returns to the empty drawing state. All curve data and PointStore contents are cleared, and
     * the state drops to INITIALIZED. The modified marking runs first, while hasCurve still holds
     * its old value.
     */
    private void reset() {
        this.markActiveModified();
        this.hasCurve = false;
        this.pointIndex = 0;
        this.clearCurveData();
        this.setState(EditorState.INITIALIZED);
        if (this.view != null) {
            // Relies on mouseHelper, which attachWorkspace sets in every constructor.
            this.mouseHelper.activateViewer(this.view);
        }
    }

    /**
     * Only finished curves are rebuilt; unfinished or missing curves are skipped.
     */
    private void refreshCurve(int index) {
        if (this.curves[index] == null) {
            return;
        } else if (!this.curves[index].isFinished()) {
            return;
        }
        this.curves[index].resetCurve();
    }

    /**
     * Converts each pair of the active curve into world coordinates on the active image plane and
     * replaces points with the result. The result is then published to PointStore and the other
     * curves are reprojected. isEditing is false only for the floating point at pointIndex while
     * drawing, so that point always takes the plane's fresh value.
     */
    protected void updateWorldCoordinates() {
        log("CurvedMPREditorHandler.updateWorldCoordinates()");
        ArrayList<Point3d> newPoints = new ArrayList<Point3d>();
        int index = this.getActiveViewport();
        if (index < 0) {
            return;
        } else if (!this.view.hasImage()) {
            return;
        } else if (CurvedMPREditorTools.isCurvedMprHandler(this.view)) {
            return;
        } else if (CurvedMPREditorTools.isInactive(this.view)) {
            return;
        }
        ImagePlane plane = this.view.getImage().getImagePlane();
        int selectedIndex = CurvedMPREditorTools.getViewer3dIndex(this.view.getImage());
        double[] pointList = this.getCurvePoints(index);
        if (pointList == null) {
            return;
        }
        for (int i = 0; i < pointList.length / 2; i++) {
            double[] wc = plane.getWorldCoordinatesFromSubpixel(pointList[2 * i], pointList[(2 * i) + 1]);

            boolean hasOld = this.points != null && i < this.points.size() && this.points.get(i) != null;
            boolean isEditing = this.hasCurve || i != this.pointIndex;

            // No point is kept while nothing has been drawn; the second step also projects fresh points
            switch (this.pointIndex) {
                case 0:
                    if (!this.isCurvedEditingState()) {
                        this.points.clear();
                    }
                    // continue skips the add, so with pointIndex 0 the new list, and then points
                    // and PointStore, end up empty.
                    continue;
                case 1:
                    if (hasOld && isEditing) {
                        wc = CurvedMPREditorTools.setCoordinate(selectedIndex, this.points.get(i), wc);
                    } else if (!hasOld) {
                        wc = CurvedMPREditorTools.setCoordinate(selectedIndex, new Point3d(wc), wc);
                    }
                    break;
                default:
                    if (hasOld && isEditing) {
                        wc = CurvedMPREditorTools.setCoordinate(selectedIndex, this.points.get(i), wc);
                    }
                    break;
            }

            newPoints.add(new Point3d(wc[0], wc[1], wc[2]));
        }
        this.points = newPoints;
        PointStore.setPoints((List<Point3d>) this.points);
        this.updateOtherCurves();
    }

    /**
     * Resamples the control points into pointSet. PointStore is enabled only when the old set's
     * hash differs from the new set's hash.
     */
    private void simplifyCurve() {
        if (CurvedMPREditorTools.isCurvedMprHandler(this.view) || CurvedMPREditorTools.isInactive(this.view)) {
            return;
        }
        if (this.points.isEmpty()) {
            return;
        }
        // This hash, taken before clearing, is the only record of the old set that the change test
        // uses.
        int initHash = this.pointSet.hashCode();
        this.pointSet.clear();
        // Spline resampling of the control points with a step of 1.0. Duplicate points collapse in
        // the set.
        ArrayList<Point3d> newList = GeometryUtils.splinePoints(this.points, 1.0);
        for (int i = 0; i < newList.size(); i++) {
            Point3d p = newList.get(i);
            this.pointSet.add(p);
        }

        boolean hasChange = initHash != this.pointSet.hashCode();
        PointStore.setEnabled(hasChange);

        PointStore.setPointSet(this.pointSet);
    }

    /**
     * Turns PointStore's list into navigation points for the active view, stores them back as
     * PointStore's point list, and projects them onto every curve.
     */
    protected void distributePoints() {
        ArrayList<Point3d> interpolatedPoints = CurvedMprUtils.computeNavigationPoints(this.view, PointStore.toList());
        PointStore.setPointList(interpolatedPoints);
        updateAllCurves(interpolatedPoints);
    }

    private void updateAllCurves(ArrayList<Point3d> points) {
        for (int i = 0; i < this.curves.length; i++) {
            if (this.curves[i] == null) {
                continue;
            }

            CurvedMprUtils.projectPoints(points, this.curves[i], this.viewports[i]);
        }
    }

    /**
     * Reprojects the world points into every usable viewport that has a curve, the active one
     * included. It then rebuilds the item vectors of the other curves and repaints the curved MPR
     * views.
     */
    protected void updateOtherCurves() {
        log("CurvedMPREditorHandler.updateOtherCurves()");

        for (int i = 0; i < this.curves.length; i++) {
            int numberOfPoints = this.points.size();
            if (this.curves[i] == null || !this.viewports[i].hasImage() || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i]) || CurvedMPREditorTools.isInactive(this.viewports[i])) {
                continue;
            }
            this.updateProjectionsForCurve(i, numberOfPoints);
        }
        this.recomputeCurveVectors();
        this.repaintViewports();
    }

    /**
     * Projects the first numberOfPoints world points onto the viewport's image plane, passing a
     * distance limit of 1E4, and installs the result as the curve's point array. Three points give
     * six values. The viewport's layer group is then set as its cutline state.
     */
    private void updateProjectionsForCurve(int viewportIndex, int numberOfPoints) {
        ImagePlane plane = this.viewports[viewportIndex].getImage().getImagePlane();
        if (plane == null) {
            return;
        }

        double[] projCoords = new double[numberOfPoints * 2];
        int windex = 0;
        for (int i = 0; i < numberOfPoints; i++) {
            Point3d p = this.points.get(i);
            java.awt.geom.Point2D.Double pResult = plane.getProjectionWithDistanceCheck(
                    new double[]{p.x, p.y, p.z}, 1E4);
            projCoords[windex++] = pResult.x;
            projCoords[windex++] = pResult.y;
        }
        this.curves[viewportIndex].setPoints(projCoords);

        this.refreshCurve(viewportIndex);

        this.viewports[viewportIndex].getRenderSettings().setCutlineState(this.curveObjects[viewportIndex]);
        this.viewports[viewportIndex].repaintIfImage();

    }

    /**
     * For each usable viewport other than the active one, rebuilds the curve's items from the
     * world points as updateCurve does: z at position 0 and the nearest slice of that viewport's
     * series at position 1. The stored frame index is refreshed afterwards.
     */
    protected void recomputeCurveVectors() {
        for (int i = 0; i < this.curves.length; i++) {
            if (this.view == this.viewports[i] || !this.viewports[i].hasImage()
                    || this.curves[i] == null
                    || CurvedMPREditorTools.isInactive(this.viewports[i])
                    || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[i])) {
                continue;
            }
            Vector splinePoints = this.buildPointVector(i, this.curves[i].getPoints(), -1);
            Series s = this.viewports[i].getImage().getSeries();
            for (int j = 0; j < this.points.size(); j++) {
                Point3d p = this.points.get(j);
                int index = CurvedMPREditorTools.findNearestImageIndex(p, s);
                DoubleCoordinateList c = new DoubleCoordinateList(2);
                c.set(p.z, 0);
                c.set((double) index, 1);
                splinePoints.setElementAt(c, j);
            }
            this.updateFrameIndex(i);

            this.curves[i].setItems(splinePoints);
        }
    }

    /**
     * Marks all curves finished. When an active view exists, it also redistributes the navigation
     * points, resets PointStore's count to 0 and moves MIP views to point 0. Annotations are
     * created before releaseCurve hides the curves and enters RELEASED.
     */
    private void finish() {
        log("CurvedMPREditorHandler.finished()");
        this.setCurvesFinished(true);

        if (this.view != null) {
            this.distributePoints();

            PointStore.setCount(0);
            this.applyVolumeRendering(0);

            this.view.repaintIfImage();
        }
        this.createAnnotations();
        this.releaseCurve();
    }

    protected void setCurvesFinished(boolean status) {
        for (int i = 0; i < this.curves.length; i++) {
            if (this.curves[i] == null) {
                continue;
            }

            this.curves[i].setFinished(status);
        }
    }

    public void finishEditing() {
        this.finish();
    }

    /**
     * A viewport with a curve loses its curve layer group and every graphic of its internal
     * presentation state when it has no image, is a curved MPR view, is inactive, or is editable
     * with an unfinished curve. All other viewports get their graphic annotation rebuilt.
     */
    protected void createAnnotations() {
        log("CurvedMPREditorHandler.createAnnotationsFromWorkingLayers()");

        for (int i = 0; i < this.curves.length; i++) {
            ImageViewport viewport = this.viewports[i];
            boolean isCurvedEditor = CurvedMPREditorTools.isCurvedMprHandler(viewport);
            boolean isEditing = CurvedMPREditorTools.isEditable(viewport) && curves[i] != null && !curves[i].isFinished();

            if (!viewport.hasImage() || isCurvedEditor || isEditing || CurvedMPREditorTools.isInactive(viewport)) {
                if (curves[i] != null) {
                    this.curveObjects[i] = null;
                    this.attachImageState(viewport.getModel()).getInternalState().removeGraphicsOfType(CurvedMPRLineGraphicObject.class);

                    this.attachImageState(viewport.getModel()).getInternalState().clearAllGraphics();
                }
                continue;
            }

            this.createGraphicAnnotation(i, viewport);

        }
    }

    /**
     * Acts only on MPR images. It stamps the curve with the image orientation, removes any
     * matching graphic already in the presentation state, and adds a new graphic when the curve
     * reports itself as new, using the layer name of the viewport's layer group. If an old graphic
     * was removed and no new one was added, an ANNOTATION_REMOVED event carrying the state and the
     * image UID is dispatched.
     */
    protected void createGraphicAnnotation(int index, ImageViewport viewport) {
        log("CurvedMPREditorHandler.createAndSendGraphicAnnotationFromGraphicObject(): " + index);
        ImageViewportModel model = viewport.getModel();

        DicomImage pi = model.getDicomInformation();

        ImageState go = this.attachImageState(viewport.getModel());
        if (pi.getImageStateModel().getDicomInformation().isMPR()) {
            int tempTitle = CurvedMPREditorTools.getOrientation(pi);
            PresentationState presentationState = go.getInternalState();
            com.fenvonor.dicomTk.imaging.geometry.PixelDataState h = go.getPixelDataState();
            CurvedMPRLineGraphicObject lineGO = this.curves[index];
            if (lineGO == null) {
                return;
            }
            AnnotationGroup layer = this.curveObjects[index];

            lineGO.setCmprOrientation(tempTitle);

            int maxValue = h.getCurrentFrame();
            // A single-frame image passes -1 instead of its frame index.
            if (h.getFrameCount() == 1) {
                maxValue = -1;
            }
            boolean foundExistingCurve = false;

            AnnotationSet curveGroup = CurvedMPREditorTools.findMatchingGraphic(presentationState, lineGO);
            if (curveGroup != null) {
                foundExistingCurve = true;
                log("CurvedMPREditorHandler.createAndSendGraphicAnnotationFromGraphicObject(): curved object found! --> removing it first");
                presentationState.removeAnnotation(curveGroup);
            }
            boolean update2 = false;
            if (lineGO.isNewObject()) {

                log("CurvedMPREditorHandler.createAndSendGraphicAnnotationFromGraphicObject(): creating new object!");

                // layer must not be null here; curveObjects[index] is set when the curve is
                // created or restored.
                AnnotationSet newGroup = presentationState.addGraphic(lineGO, CURVE_COLOR, maxValue, layer.getLayer().getName());
                newGroup.setHidden(false);
                newGroup.setIndex(-1);

                update2 = true;
            }
            viewport.repaintIfImage();
            // An unfinished curve flags the layout as a presentation, unless the image's origin
            // server equals the $FROMFILESYSTEM# marker or the image has a source reference.
            if (!(lineGO.isFinished())) {
                if (!(model.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer != null && model.getDicomInformation().getImageStateModel().getDicomInformation().originJiveXServer.equals("$FROMFILESYSTEM#")) && model.getDicomInformation().sourceReference == null) {
                    viewport.getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
                }
            }
            if (foundExistingCurve && !update2) {
                String uid = viewport.getImage().getUid();
                AnnotationToSend sender = new AnnotationToSend(presentationState, uid);
                ViewerBeanEvent e = new ViewerBeanEvent(ViewerBeanEvent.EventType.ANNOTATION_REMOVED);
                e.setObjectToSend(sender);
                EventRegistry.dispatch(e);

            }
        }
        log("CurvedMPREditorHandler.createAndSend(): go after = " + this.curves[index]);
    }

    /**
     * Identity search for view among the first VIEWPORT_COUNT viewports. Returns -1 when view is
     * none of them.
     */
    public int getActiveViewport() {
        for (int i = 0; i < VIEWPORT_COUNT; i++) {
            if (this.view == this.viewports[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Brings the active curve in line with its viewport: frame index, world coordinates when dirty
     * (clearing the flag), rebuild of a finished curve, and cutline state. Does nothing without an
     * active, usable viewport.
     */
    public void updateActiveCurve() {
        int index = this.getActiveViewport();
        if (index < 0
                || CurvedMPREditorTools.isCurvedMprHandler(this.viewports[index])
                || CurvedMPREditorTools.isInactive(this.viewports[index])) {
            return;
        }
        this.updateFrameIndex(index);
        if (this.isDirty()) {
            this.updateWorldCoordinates();
            this.dirty = false;
        }
        this.refreshCurve(index);

        this.view.getRenderSettings().setCutlineState(this.curveObjects[index]);
    }

    /**
     * Only a complete curve flags the layout, and markViewportModified does so only while that
     * curve is not finished.
     */
    private void markActiveModified() {
        if (this.hasCurve) {
            this.markViewportModified(this.getActiveViewport());
        }
    }

    private void markViewportModified(int index) {
        if (!(this.curves[index].isFinished())) {
            this.viewports[index].getViewer().getViewerContext().getWorkspaceLayout().setPresentation(true);
        }
    }

    /**
     * Discards the session. It clears the cutline states, marks the curves unfinished and removes
     * their annotations, empties all curve data, and then releases the editor.
     */
    public void cancelEditing() {
        this.setKeyBlocked(false);
        this.clearSelectionState();
        this.reset();
        this.releaseCurve();
    }

    /**
     * The curves are marked unfinished before createAnnotations, which puts editable viewports
     * into its removal branch, so their graphics are cleared rather than rebuilt.
     */
    private void clearSelectionState() {
        for (int i = 0; i < 4; i++) {
            if (this.curveObjects[i] == null) {
                continue;
            } else if (this.viewports[i] == null) {
                continue;
            }
            ImageBuffer overlays = this.viewports[i].getRenderSettings();
            if (overlays != null) {
                overlays.setCutlineState((AnnotationGroup) null);
            }
        }
        this.setCurvesFinished(false);
        this.createAnnotations();
    }

    /**
     * Empties the world points, the resampled set, every curve's points and items, and PointStore.
     * PointStore is then enabled and activated again for the next drawing.
     */
    private void clearCurveData() {
        this.points.clear();
        this.pointSet.clear();
        for (int i = 0; i < this.curves.length; i++) {
            if (this.curves[i] == null) {
                continue;
            }

            this.curves[i].setPoints((double[]) null);
            this.curves[i].clearItems();
        }
        this.dirty = true;
        PointStore.clearAll();
        PointStore.setEnabled(true);
        PointStore.setActive(true);
        this.repaintViewports();
    }

    /**
     * Keys count only while the viewer has focus and no text field does. The base handling sees
     * both presses and releases, but only presses act here. While drawing, Escape cancels; while
     * editing, Escape completes the edit and Delete removes the selected point.
     */
    @Override
    protected void handleKey(KeyEvent event, boolean isPressed) {
        if (!(this.isKeyInputAllowed())) {
            return;
        }
        this.handleKeyEventBase(event, isPressed);
        if (!isPressed) {
            return;
        }
        if (!this.isCurvedEditingState()) {
            log("CurvedMPREditorHandler.handleKey(): handler (creation) " + this.hashCode());
            if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                this.cancelEditing();
            }
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            log("CurvedMPREditorHandler.handleKey() " + event);
            this.completeEdit();
        } else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
            this.deletePoint();
        }
    }

    protected void handleKeyEventBase(KeyEvent key, boolean isPressed) {
        super.handleKey(key, isPressed);
    }

    protected boolean isKeyInputAllowed() {
        if (!(FocusUtil.isViewerFocused())) {
            return false;
        }
        if (FocusUtil.isTextFieldFocused()) {
            return false;
        }
        return true;
    }

    /**
     * hasCurve is set before finish, so the rest of the session treats the drawn points as a
     * complete curve.
     */
    protected void completeCurve() {
        this.hasCurve = true;
        this.finish();
        this.updateActiveCurve();
    }

    /**
     * Acts only on a selected curve in the active viewport. A selected handle removes that point;
     * with no handle selected, the whole curve is reset.
     */
    protected void deletePoint() {
        int activeViewport = this.getActiveViewport();
        if (activeViewport < 0) {
            return;
        }
        CurvedMPRLineGraphicObject lineGO = this.curves[activeViewport];
        if (lineGO == null) {
            return;
        } else if (!lineGO.isSelected()) {
            return;
        }

        int selectedIndex = lineGO.getSelectedHandle();
        if (selectedIndex >= 0) {
            this.removePoint(selectedIndex);
        } else {
            this.resetState();
        }
        this.updateActiveCurve();
    }

    /**
     * Removes each curve's matching graphic from its viewport's internal state. mouseReleased
     * rebuilds the graphic through createGraphicAnnotation.
     */
    protected void updateAnnotations() {
        for (int i = 0; i < this.curves.length; i++) {
            if (this.curves[i] == null) {
                continue;
            }
            ImageState go = this.attachImageState(this.viewports[i].getModel());

            AnnotationSet group = CurvedMPREditorTools.findMatchingGraphic(go.getInternalState(), this.curves[i]);
            if (group != null) {
                go.getInternalState().removeAnnotation(group);

            }
        }
    }

    /**
     * Resamples first, then updates only viewports that are curved MPR views. Their editing flag
     * is on in the two drawing states and in EDITING, and off otherwise. With more than three
     * resampled points a thumbnail render is queued; otherwise the viewer's views are refreshed
     * and the cine loop is reset.
     */
    protected void repaintViewports() {
        this.simplifyCurve();
        for (int i = 0; i < this.viewports.length; i++) {
            ImageViewport viewport = this.viewports[i];
            if (viewport == null || !viewport.hasImage() || CurvedMPREditorTools.isInactive(viewport)
                    || !CurvedMPREditorTools.isCurvedMprHandler(viewport)) {
                continue;
            }
            CurvedMprView mprView = (CurvedMprView) viewport.getRenderTarget();

            switch (this.state) {
                case INITIAL_EDITING:
                case INITIAL_EDITING_AND_PREVIEWING:
                case EDITING:
                    mprView.setEditing(true);
                    break;
                default:
                    mprView.setEditing(false);
                    break;
            }
            if (this.isThumbnailEnabled()) {
                this.renderThumbnail(viewport.getImage(), mprView, viewport.getModel().getViewportSize());
                mprView.requestRender();
                viewport.repaint();
            } else {
                MainAccessor vc = viewport.getViewer();
                vc.getCurrentImageView().refreshViews();
                viewport.getModel().resetCineLoop();
            }
        }
    }

    /**
     * Example: four resampled points enable thumbnails, three do not.
     */
    private boolean isThumbnailEnabled() {
        return PointStore.getPointSet().size() > 3;
    }

    /**
     * Queued on the event thread, and only once the state is past INITIAL_EDITING, such as in
     * INITIAL_EDITING_AND_PREVIEWING.
     */
    private void renderThumbnail(DicomImage image, CurvedMprView thumbnail, Dimension size) {
        if (state.isAfter(EditorState.INITIAL_EDITING)) {
            SwingUtilities.invokeLater(new CurvedMprThumbnailTask(this.view.getViewer().getViewerContext(), image, size, thumbnail));
        }
    }

    /**
     * Repaints the parent of every viewport with an image, then updates the curved MPR views.
     */
    protected void repaintAllViewports() {
        for (int i = 0; i < this.viewports.length; i++) {
            if (!this.viewports[i].hasImage()) {
                continue;
            }

            this.viewports[i].getParent().repaint();
        }
        this.repaintViewports();
    }

    /**
     * True once a curve is complete, not merely while one is being drawn.
     */
    public boolean isCurvedEditingState() {
        return this.hasCurve;
    }

    /**
     * A request for INITIAL_EDITING while the preview is already on keeps
     * INITIAL_EDITING_AND_PREVIEWING. Later drawing moves therefore do not make checkMinimumLength
     * run the stretched command again.
     */
    protected void setState(EditorState state) {
        if (state == EditorState.INITIAL_EDITING
                && this.state == EditorState.INITIAL_EDITING_AND_PREVIEWING) {
            state = EditorState.INITIAL_EDITING_AND_PREVIEWING;
        }

        if (this.state != state) {
            this.state = state;
        }
    }

    public void setNearCurve(boolean nearCurve) {
        this.nearCurve = nearCurve;
    }

    public Vector3d getShiftVector() {
        return this.shiftVector;
    }

    public void setShiftVector(Vector3d sv) {
        this.shiftVector = sv;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Returns null when no viewport is active.
     */
    public CurvedMPRLineGraphicObject getActiveCurve() {
        int index = this.getActiveViewport();
        return index >= 0 ? this.curves[index] : null;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public EditorState getState() {
        return state;
    }

    /**
     * Repaints the curved MPR views in the current editing state before finish releases the
     * editor.
     */
    public void completeEdit() {
        this.repaintViewports();
        this.finish();
        this.updateActiveCurve();
    }

    /**
     * Only reads the image state of the model's DICOM image; nothing is created or attached.
     */
    protected ImageState attachImageState(ImageViewportModel model) {
        return model.getDicomInformation().getImageState();
    }
}
