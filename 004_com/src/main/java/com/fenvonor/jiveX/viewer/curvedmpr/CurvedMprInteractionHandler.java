package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import vtk.vtkCurvedPath;

/**
 * <p>
 * The interaction handler controls the interaction of the user with the cMPR environment. Its key API function is the
 * {@link CurvedMprInteractionHandler#handleMouseEvent(MouseEvent, int)} method. Also supports curve navigation using
 * keyboard keys.
 * </p>
 * <p>
 * If the cMPR editor is active and no cMPR image is shown, the events are used for editing. If a cMPR image is shown,
 * the curve is shifted; in all other cases the events are interpreted as navigation along the curve.
 * </p>
 */
public class CurvedMprInteractionHandler {
    /**
     * Singleton instance.
     */
    private static CurvedMprInteractionHandler instance = null;

    /**
     * Logger for this class.
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.curvedMPR");

    /**
     * Receives arrow key events for curved MPR.
     */
    private NamedPropertyListener eventListener = new CurvedMprCurveNavigationListener();

    /**
     * Private constructor of the singleton to prevent any instantiation outside.
     */
    private CurvedMprInteractionHandler() {
        // Registered once, because the constructor runs only when the singleton is first created.
        EventRegistry.register(RVEventGroup.ViewerBean, eventListener);
    }

    /**
     * Creates the singleton if necessary and returns it.
     * 
     * @return the singleton instance.
     */
    public static CurvedMprInteractionHandler getInstance() {
        if (instance == null) {
            instance = new CurvedMprInteractionHandler();
        }
        return instance;
    }

    /**
     * Key function distinguishing the interaction modes: curve editing, curve shifting on cMPR images and curve
     * navigation.
     * 
     * @param event
     *            the event to forward to interactors etc.
     * @param scrollUnits
     *            the amount and direction of unit scroll steps
     */
    public void handleMouseEvent(final MouseEvent event, final int scrollUnits) {
        final Object source = event.getSource();
        // Only events from viewing section panels are handled; instanceof already excludes null.
        if (source != null && source instanceof ScrollableViewingSection) {
            final ScrollableViewingSection panel = (ScrollableViewingSection) source;
            final ViewerMouseTool currentHandler = panel.getModel().getViewportIndex().getMainAccessor()
                    .getCurrentHandler();
            final DicomImage image = panel.getModel().getFocusedViewportModel().getDicomInformation();

            // The editor being active and a cMPR image being shown together select the mode.
            final boolean modelIsCMPR = currentHandler instanceof CurvedMPREditorHandler;
            final boolean isCMPRSeries = image instanceof CurvedMprImage;

            // When the editor is active and a cMPR image is shown as well, no branch matches and
            // the event is ignored.
            if (modelIsCMPR && !isCMPRSeries) {
                final CurvedMPREditorHandler handler3d = (CurvedMPREditorHandler) currentHandler;
                // no series that is a curved main series. re-route curve drawing..
                handleCurveClick(handler3d, event);
            } else if (!modelIsCMPR && isCMPRSeries) {
                shiftCurve(panel, scrollUnits);
            } else if (!modelIsCMPR && !isCMPRSeries) {

                // Navigation uses the panel's selected viewport.
                navigateCurve(panel.getSelectedViewport(), scrollUnits);
            }
        }
    }

    /**
     * Calls {@link CurvedMprNavigator} to navigate from the current index in the point list by the given direction
     * and schedules hiding of the navigation points. Called on mouse wheel movement or cursor key event.
     * 
     * @param viewport
     *            the image viewport
     * @param direction
     *            direction and value to scroll
     */
    protected void navigateCurve(final ImageViewport viewport, final int direction) {
        // Nothing happens without a viewport holding a valid image; the hide timer is not
        // restarted either.
        if (viewport == null || !viewport.hasImage() || !viewport.getImage().isValid()) {
            return;
        }
        final int size = PointStore.getCount();
        // isWheel is false, so the direction is applied as a whole number of points, without
        // height scaling.
        getNavigator().navigateToPoint(viewport, size, direction, false);

        // Each key step restarts the hide timer, so the points stay visible while steps follow
        // within a second.
        getNavigator().scheduleHideNavigationPoints(viewport);
    }

    /**
     * Adds given points to curve of curved mpr in given viewer.
     * 
     * @param panel
     *            the viewer to insert the points into curve of
     * @param points3d
     *            the point list
     */
    public void setCurve(final ScrollableViewingSection panel, final List<Point3d> points3d) {
        final int index = panel.getModel().getSelectedIndex();
        final ImageViewport viewport = panel.getViewports()[index];
        final MainAccessor mainAccessor = viewport.getViewerContext();
        // The curve's viewport is searched in the current image view of the selected viewport's
        // accessor.
        final ImageViewport handler = getViewportFor(mainAccessor);
        if (handler == null || !handler.hasImage()) {
            return;
        }
        final CurvedMPRLineGraphicObject state = getCurveStateForSeries(handler.getImage().getImageStateModel().getDicomInformation().getSeries());
        if (state == null) {
            return;
        }

        // A new editor is created on every call and marked dirty before the curve is changed.
        final CurvedMPREditorHandler handler3d = createCurveViewer(mainAccessor, state);
        handler3d.setDirty(true);

        final CurvedMprView editVolRend = viewport.getViewportModel().getPlaneRenderer();
        // Returns with the editor already marked dirty; only setting the points and refreshing are
        // skipped.
        if (editVolRend == null) {
            LOG.warn("No cMPR renderer found, cannot set curve");
            return;
        }

        handler3d.setCurvePoints(points3d);

        handler3d.refreshCurve();
    }

    /**
     * Forwards to {@link #shiftCurveAlongAxis(ScrollableViewingSection, int, boolean)} without forcing the shift.
     * 
     * @param panel
     *            the image viewer panel containing view of active series to shift
     * @param value
     *            value to set shift curve with
     */
    protected void shiftCurve(final ScrollableViewingSection panel, final int value) {
        shiftCurve(panel, value, false);
    }

    /**
     * Calculates the shift vector for the curve from the given scrolling {@code value}: the normalized curve axis
     * scaled by the slice spacing of the series times the absolute value, in the direction of the value's sign.
     * 
     * @param panel
     *            the image viewer panel containing view of active series to shift
     * @param value
     *            value to set shift curve with (no scaling included!)
     * @param forceRecreate
     *            {@code true} sets the shift vector even if the value is 0
     */
    protected void shiftCurve(final ScrollableViewingSection panel, final int value, final boolean forceRecreate) {
        final int index = panel.getModel().getSelectedIndex();
        final ImageViewport viewport = panel.getViewports()[index];
        final MainAccessor mainAccessor = viewport.getViewerContext();
        final ImageViewport handler = getViewportFor(mainAccessor);
        if (handler == null || !handler.hasImage()) {
            return;
        }
        final CurvedMPRLineGraphicObject state = getCurveStateForSeries(handler.getImage().getImageStateModel().getDicomInformation().getSeries());
        if (state == null) {
            return;
        }

        final CurvedMPREditorHandler handler3d = createCurveViewer(mainAccessor, state);
        handler3d.setDirty(true);
        // The renderer comes from the selected viewport, while spacing and curve state come from
        // the viewport holding the curve.
        final CurvedMprView editVolRend = viewport.getViewportModel().getPlaneRenderer();

        if (editVolRend == null) {
            LOG.warn("No cMPR renderer found, cannot shift curve during cMPR navigation!");
            return;
        }

        // scaling axis here
        final Vector3d scaledAxis = getCurveAxis(editVolRend);
        // Zero counts as negative, but it then gives a zero scale factor.
        final double direction = value > 0 ? 1.0 : -1.0;
        final double shiftValue = Math.abs( value );
        // Example: value -3 with spacing 0.5 gives a scale factor of 1.5, so the axis is scaled by
        // -1.5.
        final double scaleFactor = handler.getImage().getImageStateModel().getDicomInformation().getSeries().getSpacing() * shiftValue;

        scaledAxis.scale(scaleFactor * direction);
        LOG.debug("Scaled axis for shifting = " + scaledAxis + " for scale factor " + scaleFactor);
        // A zero value leaves the previous shift vector unless forceRecreate is set; the curve is
        // refreshed in both cases.
        if (value != 0 || forceRecreate) {
            handler3d.setShiftVector(scaledAxis);
        }

        handler3d.refreshCurve();
    }

    /**
     * Returns the normalized axis of the curved path of given view.
     * 
     * @param editVolRend
     *            the curved mpr view whose axis is desired
     * @return the normalized curve axis
     */
    public Vector3d getCurveAxis(final CurvedMprView editVolRend) {
        // Normalized so that the shift length depends only on spacing and value; a zero normal
        // gives NaN components.
        final Vector3d scaledAxis = getPathNormal(editVolRend.getCurvedPath());
        scaledAxis.normalize();
        return scaledAxis;
    }

    /**
     * Handles the provided mouse event with the curve editor if it is initialized: adds the clicked point if not
     * drawing, otherwise updates the frame index, then updates the annotations.
     * 
     * @param editController
     *            the curve editor
     * @param point
     *            the click event
     */
    protected void handleCurveClick(final CurvedMPREditorHandler editController, final MouseEvent point) {
        // Clicks are ignored until the editor is initialized.
        if (editController.getState().isIn(CurvedMPREditorHandler.State.INITIALIZED)) {
            // record point clicked
            if (!editController.isDrawing()) {
                // Outside drawing, a click adds a point; while drawing it only re-applies the
                // current frame index.
                editController.addPoint(point.getPoint());
            }
            else {
                editController.updateFrameIndex(editController.getFrameIndex());
            }
            editController.updateAnnotations();
        }
    }

    /**
     * Invokes {@link CurvedMprNavigator#getInstance()}. Indirection for testing purposes.
     * 
     * @return current navigator implementation
     */
    protected CurvedMprNavigator getNavigator() {
        return CurvedMprNavigator.getInstance();
    }

    /**
     * Invokes {@link vtkCurvedPath#GetNormal()} and converts to {@link Vector3d}.
     * 
     * @param path
     *            path to access normal of (axis)
     * @return normal of the given path as vector
     */
    protected Vector3d getPathNormal(final vtkCurvedPath path) {
        // The normal array must have at least three elements for the Vector3d constructor.
        return new Vector3d(path.GetNormal());
    }

    /**
     * Invokes {@link CurvedMPREditorHandler} constructor using main accessor and {@link CurvedMPRLineGraphicObject}
     * for curved MPR.
     * 
     * @param mainAccessor
     *            accessor to viewer
     * @param state
     *            state to create editor with
     * @return newly created editor for given viewer
     */
    protected CurvedMPREditorHandler createCurveViewer(final MainAccessor mainAccessor, final CurvedMPRLineGraphicObject state) {
        return new CurvedMPREditorHandler(mainAccessor.getComponentContext(), state, true);
    }

    /**
     * Asks {@link CurvedMprHandler} for the curve state associated with given series.
     * 
     * @param series
     *            the series to search in
     * @return corresponding curve state
     */
    protected CurvedMPRLineGraphicObject getCurveStateForSeries(final Series series) {
        return CurvedMprHandler.findPointInSeries(series, 24);
    }

    /**
     * Asks {@link CurvedMprHandler} for the viewport in the current image view containing the curve, if any.
     * 
     * @param vs
     *            the viewer accessor to search in
     * @return viewport containing the curve, null if none
     */
    public ImageViewport getViewportFor(final MainAccessor vs) {
        return CurvedMprHandler.findViewportWithPoint(vs.getCurrentImageView(), 24);
    }
}
