package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.frames.FrameInfo;
import com.fenvonor.dicomTk.model.ImageModel;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.SeriesGeometry;
import com.fenvonor.dicomTk.model.annotation.AnnotationModel;
import com.fenvonor.dicomTk.model.annotation.AnnotationRequester;
import com.fenvonor.dicomTk.model.annotation.AnnotationSource;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGroup;
import com.fenvonor.dicomTk.model.internalpstate.CurveNode;
import com.fenvonor.dicomTk.model.internalpstate.CurveResampler;
import com.fenvonor.dicomTk.model.internalpstate.CurvedGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.transform.CoordinateConverter;
import com.fenvonor.jiveX.general.data.conference.objects.AnnotationToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerFrame;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.MasterViewer;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPane;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.FullscreenPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.FullscreenViewerPanel;
import com.fenvonor.jiveX.viewer.components.layout.ViewportPanel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorPane;
import com.fenvonor.jiveX.viewer.components.util.CursorManager;
import com.fenvonor.jiveX.viewer.components.util.ModeState;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.viewport.ViewportOverlay;
import com.fenvonor.jiveX.viewer.components.viewport.model.ViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.Workspace;
import com.fenvonor.jiveX.viewer.event.mpr.MPREvent;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurveAnnotation;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurveUtilities;
import com.fenvonor.jiveX.viewer.features.curvedmpr.VolumeCurveSync;
import com.fenvonor.jiveX.viewer.features.curvedmpr.paint.CurvePaintDelegate;
import com.fenvonor.jiveX.viewer.features.curvedmpr.task.CurveRegionUpdater;
import com.fenvonor.rendering.filter.RenderFilter;
import com.fenvonor.rendering.filter.VolumeRenderFilter;
import com.fenvonor.rendering.ColorPalette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class CurvedMPREditorHandler extends InteractiveTool {
	public static final int VIEWPORT_COUNT = 4;
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.editor");

	/**
	 * Several constructors read this many viewport panels whatever the grid size, so the view
	 * needs at least four panels.
	 */
	private static final int MAX_VIEWPORTS = VIEWPORT_COUNT;
	private static final Color CURVE_COLOR = ColorPalette.ANNOTATION;

	public enum EditorState {
		/** Fresh, empty instance. */
		DEFAULT,
		CREATED,
		INITIALIZED,
		INITIAL_EDITING,
		INITIAL_EDITING_AND_PREVIEWING,
		FINISHED,
		EDITING,
		/** Moving the whole curve. */
		MOVING,
		/** Handler removed. */
		RELEASED;

		/**
		 * States are compared by declaration order, so isAfter(INITIAL_EDITING) holds for
		 * INITIAL_EDITING_AND_PREVIEWING and for every state declared after it. Reordering the
		 * constants changes every such check in this class.
		 */
		public boolean isAfter(EditorState state) {
			return (compareTo(state) > 0);
		}
	}

	/**
	 * removeSpacingListeners unregisters every listener with this name, including one registered
	 * by another handler instance, so at most one stays registered.
	 */
	private static final String SPACING_LISTENER_NAME = "MPRImageSpacingChangedListener";

	private EditorState state = EditorState.DEFAULT;
	private boolean hovering = false;

	/** curve information of every viewport */
	protected CurveAnnotation[] curves = null;
	/** viewports linked to this tool. */
	protected ImageViewport[] viewports = new ImageViewport[MAX_VIEWPORTS];
	/** curved graphic objects of every viewport */
	protected CurvedGraphicObject[] curvedObjects = null;
	protected MouseInteractionHandler mouseDelegate = null;
	/**
	 * World-space points, one per handle of the active curve and in the same order.
	 */
	protected ArrayList<Point3d> curvePoints = new ArrayList<Point3d>();
	/**
	 * Resampled copy of curvePoints. Insertion order is kept and duplicates are dropped.
	 */
	protected Set<Point3d> uniquePoints = new LinkedHashSet<Point3d>();

	/** Drawstep refers to last valid point in annotation points array. */
	protected int drawStep = 0;
	protected boolean dragged = false;
	protected long lastClickTime = -1;
	protected boolean finished = false;
	protected Point dragStartPoint = null;
	/**
	 * -1 means no handle is selected. Otherwise this is a coordinate offset, twice the point
	 * index.
	 */
	protected int selectedPointIndex = -1;

	protected boolean dirty = false;
	protected Vector3d shiftVector = null;

	private ModelAccessor viewerPanel;

	private NamedPropertyListener spacingListener = new NamedPropertyListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt instanceof MPREvent event) {
				switch (event.getType()) {
				case IMAGE_SPACING_CHANGED:
					// A spacing change rebuilds the curve points of all curves from the resampled
					// unique points.
					updateCurveObjects();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public String getName() {
			return SPACING_LISTENER_NAME;
		}

	};

	/** Workspace constructor. */
	public CurvedMPREditorHandler(CursorManager context) {
		super(context);

		logDebug("CurvedMPREditorHandler.CurvedMPREditorHandler()");
		setState(EditorState.CREATED);

		ImageViewerPane view = setupWorkspace(context);
		CurvedMPREditorTools.attachPanel(view);

		hideSeriesGenerator();

		boolean curveFound = false;

		for (int i = 0; i < MAX_VIEWPORTS; i++) {
			viewports[i] = view.getViewportPanel(i).getViewports()[0];
			ViewportModel viewport = viewports[i].getViewportModel();

			int frameIndex = CurvedMPREditorTools.getSeriesIndex(viewport);
			logDebug("Viewport " + i + ": current frame index = " + frameIndex);

			if (viewports[i] == null) {
				continue;
			}
			if (!viewport.supportsCurvedMpr()) {
				continue;
			}
			if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
				continue;
			}
			if (CurvedMPREditorTools.isInactive(viewports[i])) {
				continue;
			}
			if (viewports[i].getImageModel().isCurvedModel()) {
				continue;
			}

			// Get the current model
			ImageModel model = viewport.getImageModel();

			// wrap in curved object
			curves[i] = new CurveAnnotation();
			// take over an existing curve, if there is one
			boolean set = applyExistingCurve(i, view, model);
			if (set) {
				curveFound = true;
			}

			// setup all fundamental properties
			updateCurveIndex(i, frameIndex);

			// no existing curve: create new annotation object.
			if (!set) {
				setCurveAnnotation(i, viewport);
				// Clears the shared curve state for a viewport without a stored curve.
				// refreshCurve below reads its points from that state.
				CurveState.reset();
			} else {
				curves[i].setSelectable(false);
				curves[i].setDrawCurve(true);
				viewports[i].repaint();
			}

			setMoveCursor(i);
		}

		dirty = true;

		if (curveFound) {
			// Taking over a stored curve refreshes from viewport 0 with fullCurve false, so
			// viewport 0 also gets updateView.
			refreshCurve(0, false);
		}
		setSelectedPoints(new ArrayList<Point3d>());

		activate();
		setState(EditorState.INITIALIZED);
		repaintViewports();
		setCurveActionsEnabled(true);
	}

	/** Workspace constructor, original global data flow. */
	@SuppressWarnings("unchecked")
	public CurvedMPREditorHandler(CursorManager context, boolean[] occupied,
			boolean hideVB) {
		super(context);

		logDebug("CurvedMPREditorHandler.CurvedMPREditorHandler()");
		setState(EditorState.CREATED);

		ImageViewerPane view = setupWorkspace(context);

		CurvedMPREditorTools.attachPanel(view);
		if (hideVB) {
			hideSeriesGenerator();
		}

		// take over the points of the existing curve
		curvePoints = (ArrayList<Point3d>) CurveState.getCurvePoints();
		// The array follows the occupied flags, so occupied must not have more entries than the
		// view has viewport panels.
		if (viewports.length != occupied.length) {
			viewports = new ImageViewport[occupied.length];
		}

		for (int i = 0; i < occupied.length; i++) {
			viewports[i] = view.getViewportPanel(i).getViewports()[0];
			ViewportModel viewport = viewports[i].getViewportModel();

			int frameIndex = CurvedMPREditorTools.getSeriesIndex(viewport);
			logDebug("Viewport " + i + ": current frame index = " + frameIndex);

			// Viewport is not occupied
			if (!occupied[i]) {
				continue;
			}
			if (viewports[i] == null) {
				continue;
			}
			// viewport can't be curved MPR
			if (!viewport.supportsCurvedMpr()) {
				continue;
			}
			if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
				continue;
			}
			if (CurvedMPREditorTools.isInactive(viewports[i])) {
				continue;
			}
			// wrap in curved object
			curves[i] = new CurveAnnotation();

			updateCurveIndex(i, frameIndex);

			setCurveAnnotation(i, viewport);

			setMoveCursor(i);
		}

		// the first viewport showing a DICOM image becomes the active one
		for (int i = 0; i < viewports.length; i++) {
			if (viewports[i].hasImage()
					&& viewports[i].getImageModel().isDicom()) {
				this.view = viewports[i];
				break;
			}
		}

		// curve display setup
		finished = true;
		dirty = true;

		CurveState.setCursorFrame(true);
		setCurvesFinished(true);
		setState(EditorState.FINISHED);

		// make sure all objects are up to date
		updateCurveObjects();
		updateOtherCurves();

		syncCurveToPlanes();
		clearCurveFlags();
	}

	protected void hideSeriesGenerator() {
		SeriesGeneratorPane.getPane(viewerPanel.getViewerFrame()).setVisible(false);
	}

	/** Creates the handler for an existing curve. */
	public CurvedMPREditorHandler(
			CursorManager context,
			final CurveAnnotation affectedCurve) {
		this(context, affectedCurve, false);
	}

	/** Creates the handler for an existing curve. */
	public CurvedMPREditorHandler(CursorManager context,
			final CurveAnnotation affectedCurve,
			boolean createAnnotation) {
		super(context);

		logDebug("CurvedMPREditorHandler.CurvedMPREditorHandler(curve)");
		setState(EditorState.CREATED);

		// setup common workspace
		ImageViewerPane view = setupWorkspace(context);
		CurvedMPREditorTools.attachPanel(view);

		for (int i = 0; i < MAX_VIEWPORTS; i++) {
			viewports[i] = view.getViewportPanel(i).getViewports()[0];
			ViewportModel viewport = viewports[i].getViewportModel();

			if (viewports[i] == null) {
				continue;
			}
			if (!viewports[i].hasImage()) {
				continue;
			}
			if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
				continue;
			}
			if (CurvedMPREditorTools.isInactive(viewports[i])) {
				continue;
			}

			Series openSeries = viewport.getImageModel().getSeries();
			int activeOrientation = CurvedMPREditorTools.getOrientation(openSeries.getCurrentImage());

			// create the curve depending on plane orientation
			CurveAnnotation curve = CurveUtilities.createCurve(openSeries,
					activeOrientation);

			applyCurveAt(affectedCurve, i, curve);
		}

		// setup everything
		setCurveEnabled(createAnnotation);
	}

	/**
	 * Constructor for Fullscreen or MosaicViewer
	 *
	 * @param context
	 * @param affectedCurve
	 * @param fullscreen
	 * @param temporary
	 */
	public CurvedMPREditorHandler(CursorManager context,
			final CurveAnnotation affectedCurve, boolean fullscreen, boolean temporary) {
		super(context);
		// Only the combination of fullscreen and temporary is accepted. Any other combination
		// throws IllegalArgumentException.
		if (temporary && fullscreen) {
			logDebug("CurvedMPREditorHandler.CurvedMPREditorHandler(curve)");
			setState(EditorState.CREATED);

			// setup common workspace
			ImageViewerPane view = setupWorkspace(context);
			CurvedMPREditorTools.attachPanel(view);
			FullscreenPanel fullscreenPanel = view.getWorkspacePane().getLayoutManager()
					.getFullscreenPanel();
			if (fullscreenPanel == null) {
				throw new IllegalStateException(
						"CurvedMPREditorHandler() - not in fullscreen mode");
			}
			FullscreenViewerPanel fullscreenViewer = fullscreenPanel.getViewerPanel();

			// Sized by the fullscreen panel count instead of the grid, while the loop reads
			// MAX_VIEWPORTS panels from that list.
			curves = new CurveAnnotation[fullscreenViewer.getPanels().size()];
			curvedObjects = new CurvedGraphicObject[fullscreenViewer.getPanels().size()];
			for (int i = 0; i < MAX_VIEWPORTS; i++) {
				viewports[i] = ((ViewportPanel) fullscreenViewer.getPanels().get(
						i)).getViewports()[0];
				ViewportModel viewport = viewports[i].getViewportModel();

				if (viewports[i] == null) {
					continue;
				}
				if (!viewports[i].hasImage()) {
					continue;
				}
				if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
					continue;
				}
				if (CurvedMPREditorTools.isInactive(viewports[i])) {
					continue;
				}

				Series openSeries = viewport.getImageModel().getSeries();
				int activeOrientation = CurvedMPREditorTools.getOrientation(openSeries.getCurrentImage());

				// create the curve depending on plane orientation
				CurveAnnotation curve = CurveUtilities.createCurve(
						openSeries, activeOrientation);

				applyCurveAt(affectedCurve, i, curve);
			}

			// setup everything
			setCurveEnabled(fullscreen);
		} else {
			throw new IllegalArgumentException(
					"CurvedMPREditorHandler() - isFullscreen and isTemporary must be true for this constructor");
		}
	}

	private void setCurveEnabled(boolean createAnnotation) {
		dirty = true;

		refreshCurve(getActiveViewportIndex(), createAnnotation);
		setSelectedPoints(new ArrayList<Point3d>());
		setState(EditorState.EDITING);

		setCurveActionsEnabled(true);
	}

	private void applyCurveAt(CurveAnnotation curveToApply,
			int viewportIndex, CurveAnnotation curve) {

		if (curve == null) {
			logDebug("No curved object found for " + viewportIndex + "!");
			return;
		} else {
			curves[viewportIndex] = curve;
			curves[viewportIndex].setSelectable(false);
			curves[viewportIndex].setDrawCurve(true);
			curves[viewportIndex].setCursor(CursorFactory.getAnnotationCursor());
			curves[viewportIndex].setHighlighted(false);

			setMoveCursor(viewportIndex);
			// Identity comparison: the viewport whose created curve is the given object becomes
			// the active view.
			if (curves[viewportIndex] == curveToApply) {
				view = viewports[viewportIndex];
			}
		}

		AnnotationGroup annotationModel = viewports[viewportIndex].getViewportModel()
				.getOverlayModel().getAnnotationGroup();
		curvedObjects[viewportIndex] = annotationModel.addCurve(curves[viewportIndex], CURVE_COLOR);

		logDebug("Set curved object " + viewportIndex + " to "
				+ curves[viewportIndex]);
	}

	public CurvedMPREditorHandler(CursorManager context,
			final CurveAnnotation curve, final List<Point3d> points) {
		this(context);

		// get the viewport that matches the curve
		int activeOrientation = curve.getOrientation();

		for (int i = 0; i < viewports.length; i++) {
			if (viewports[i] == null) {
				continue;
			}
			if (!viewports[i].hasImage()) {
				continue;
			}
			if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
				continue;
			}
			if (CurvedMPREditorTools.isInactive(viewports[i])) {
				continue;
			}
			// skip curved model viewports
			if (viewports[i].getImageModel().isCurvedModel()) {
				continue;
			}

			int docOrientation = CurvedMPREditorTools.getOrientation(
					viewports[i].getImageModel().getSeries().getCurrentImage());
			// Every viewport with a matching orientation takes the same curve object, and the last
			// match becomes the active view.
			if (docOrientation == activeOrientation) {
				curves[i] = curve;
				view = viewports[i];
			}
		}

		// update everything
		setCurve(getActiveViewportIndex(), view.getImageModel().getSeries(), points);
		// Treats the replaced curve as drawn up to its second point when world coordinates are
		// recomputed.
		drawStep = 1;
		dirty = true;
		updateWorldCoordinates();
	}

	/**
	 * Sets the common properties of the curve of the given viewport.
	 *
	 * @param viewportIndex
	 * @param frameIndex
	 */
	protected void updateCurveIndex(int viewportIndex, int frameIndex) {
		curves[viewportIndex].setVersion(ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION"));
		curves[viewportIndex].setCursor(CursorFactory.getAnnotationCursor());
		curves[viewportIndex].setHighlighted(false);
		curves[viewportIndex].setFrameIndex(frameIndex);
	}

	/**
	 * Creates an empty curve for the viewport and registers it at the
	 * annotation model.
	 *
	 * @param viewportIndex
	 * @param viewport
	 */
	protected void setCurveAnnotation(
			int viewportIndex, ViewportModel viewport) {

		// Empty two-point handle array. The first click overwrites both points.
		double[] handles = new double[2 * 2];

		curves[viewportIndex].setHandles(handles);

		curves[viewportIndex].setSelectable(true);
		curves[viewportIndex].setDrawCurve(false);

		ModelAccessor clientSet = viewports[viewportIndex].getViewerFrame().getModelAccessor();
		if (clientSet != null) {
			curves[viewportIndex].setAuthor(clientSet.getUserName());
			String formattedDate = DateUtils.format(new Date(),
					"yyyy-MM-dd");
			curves[viewportIndex].setDateString(formattedDate);
		}

		if (viewport.supportsCurvedMpr()) {
			AnnotationModel annotationModel = getAnnotationModel(viewport);
			// initialize annotation without style
			annotationModel.setAnnotationGroup(new AnnotationGroup());
			AnnotationGroup annotationGroup = annotationModel.getAnnotationGroup();

			curvedObjects[viewportIndex] = annotationGroup.addCurve(curves[viewportIndex], CURVE_COLOR);
		}
	}

	/**
	 * Takes over the global curve points and refreshes the curves of all
	 * viewports.
	 *
	 * @param viewportIndex
	 *            viewport number of the viewport to set the selection to after
	 *            refresh.
	 * @param fullCurve
	 *            if false, the view of the viewport is updated
	 */
	@SuppressWarnings("unchecked")
	protected void refreshCurve(int viewportIndex,
			boolean fullCurve) {

		// The unchecked cast needs the shared state to hold an ArrayList.
		this.curvePoints = (ArrayList<Point3d>) CurveState.getCurvePoints();
		this.uniquePoints = CurveState.getUniquePoints();

		CurvedMPREditorTools.printCurveCoordinates(curvePoints);
		// Existing handles mean a complete curve. Without handles, drawing starts again at step 0.
		if (viewportIndex >= 0 && curves[viewportIndex] != null && curves[viewportIndex].getHandles() != null) {
			// set draw step so that the updated curve is displayed complete
			drawStep = curves[viewportIndex].getHandles().length / 2 - 1;
			finished = true;
			setCurvesFinished(true);

			createAnnotationsFromWorkingLayers();
		} else {
			drawStep = 0;
			finished = false;
			setCurvesFinished(false);
		}

		if (viewportIndex >= 0) {
			ViewportModel viewport = viewports[viewportIndex].getViewportModel();

			if (!fullCurve) {
				viewport.updateView();
			}
			view = viewports[viewportIndex];
		}

		if (viewportIndex >= 0) {
			updateCurveOrientation(getActiveViewportIndex());
		}
		updateWorldCoordinates();
		updateOtherCurves();

		// change back cursor
		context.setCursor(CursorFactory.getDefaultCursor());

		// Every entry of viewports must be non-null here.
		for (int i = 0; i < viewports.length; i++) {
			viewports[i].getParent().repaint();
		}
	}

	private void setMoveCursor(int i) {
		ImageIcon icon = ResourceCache.getBundle(ResourcePath.VB_CURSORS).getIcon("MOVE");
		curves[i].setMoveHandleIcon(icon);
	}

	/**
	 * Takes over a previously existing curve from the model.
	 *
	 * @param viewportIndex
	 * @param view
	 * @param model
	 * @return true if an existing curve was applied
	 */
	protected boolean applyExistingCurve(
			int viewportIndex, ImageViewerPane view, ImageModel model) {

		AnnotationRequester requester = view
				.getSession().getDocumentManager().getAnnotationRequester();

		// Only DICOM models can supply a stored curve.
		if (model == null || !model.isDicom()) {
			return false;
		}
		// check if curved mpr is allowed on the viewport in question
		if (CurvedMPREditorTools.isCurvedMprHandler(viewports[viewportIndex])) {
			return false;
		}
		if (CurvedMPREditorTools.isInactive(viewports[viewportIndex])) {
			return false;
		}

		int activeOrientation = CurvedMPREditorTools.getOrientation(model);
		AnnotationSource origModel = requester.getSource();
		CurveAnnotation curve = CurveUtilities.findCurve(origModel, activeOrientation);

		if (curve != null) {
			curves[viewportIndex] = curve;
			// apply previous annotation to handler
			AnnotationGroup annotationGroup = model.getAnnotationModel().getAnnotationGroup();
			curvedObjects[viewportIndex] = annotationGroup.addCurve(curves[viewportIndex], CURVE_COLOR);

			logDebug("CurvedMPREditorHandler.CurvedMPREditorHandler(): set to existing annotation");

			return true;
		}
		// No stored curve with this orientation: the source is prepared for a new one.
		CurvedMPREditorTools.initCurveSource(origModel);
		return false;
	}

	/**
	 * Determines the current workspace, creates the mouse delegate and the
	 * curve arrays and registers the spacing listener.
	 *
	 * @param context
	 *            The context
	 * @return the image viewer of the workspace
	 */
	protected ImageViewerPane setupWorkspace(CursorManager context) {
		// check if context is valid for wksp editing
		if (!(context instanceof Workspace)) {
			throw new IllegalStateException(
					"CurvedMPREditorHandler is expecting a Workspace as CursorManager");
		}

		viewerPanel = ((Workspace) context).getController().getViewerPanel();
		MasterViewer masterViewer = viewerPanel.getViewerFrame().getMainPanel().getViewerBean()
				.getMasterViewer();

		mouseDelegate = new MouseInteractionHandler(masterViewer, context);

		ImageViewerPane view = viewerPanel.getViewerFrame().getViewerArea().getImageViewerPane();
		int viewportCount = view.getGridLayout().getViewportCount();
		// Sized by the grid's viewport count, not by MAX_VIEWPORTS.
		curves = new CurveAnnotation[viewportCount];
		curvedObjects = new CurvedGraphicObject[viewportCount];

		context.setCursor(CursorFactory.getAnnotationCursor());

		// add listener for spacing changed
		removeSpacingListeners();
		EventRegistry.register(RVEventGroup.ViewerBean, spacingListener);
		return view;
	}

	/**
	 * Removes the listener for image spacing change events.
	 */
	private void removeSpacingListeners() {
		NamedPropertyListener[] listeners = EventRegistry.getListeners(RVEventGroup.ViewerBean);
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				NamedPropertyListener listener = listeners[i];
				if (listener != null
						&& SPACING_LISTENER_NAME.equals(listener.getName())) {
					EventRegistry.unregister(RVEventGroup.ViewerBean, listener);
				}
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// if mouse pressed over another viewport, not supported
		if (CurvedMPREditorTools
				.isInactive((ImageViewport) e.getSource())) {
			context.setCursor(CursorFactory.getForbiddenCursor());
			return;
		}

		// if mouse pressed over CurvedMPR, not supported
		if (CurvedMPREditorTools.isCurvedMprHandler(view)) {
			return;
		}

		// ignore right mouse button inputs
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}

		// handle double-clicks
		if (e.getClickCount() > 1) {
			// A double-click is ignored until the state is past INITIAL_EDITING, so a drawn curve
			// can be closed by double-click only once the preview has started.
			if (!state.isAfter(EditorState.INITIAL_EDITING)) {
				logDebug("Received double-click, but curve has no sufficient length.");
				return;
			}
		}

		boolean isLeftClick = SwingUtilities.isLeftMouseButton(e);

		// mark click time for processing
		lastClickTime = System.currentTimeMillis();

		view = (ImageViewport) e.getSource();

		int click = getActiveViewportIndex();

		// check and update orientation of the curve annotation object
		updateCurveOrientation(click);

		RenderFilter filter = view
				.getViewportModel().getRenderer().getFilter();

		// Volume-rendered viewports restart their rendering on every press.
		if (filter != null && filter instanceof VolumeRenderFilter) {
			view.getViewportModel().getRenderModel().resetRendering();
		}

		// reset selection state for curve points
		selectedPointIndex = -1;

		// Refreshes the shared unique points from the current curve before this press changes it.
		resamplePoints();

		// while the curve is not finished, every click adds a point
		if (!finished) {
			setState(EditorState.INITIAL_EDITING);
			addCurvePoint(e);
			return;
		}

		if (curves[click] == null) {
			return;
		}

		// drag a point or the entire curve
		boolean isContained = curves[click].containsPoint(e.getPoint());
		// find out if the mouse pressed on a point
		selectedPointIndex = curves[click].getHandleAt(
				e.getX(), e.getY());

		if (isContained) {
			setState(EditorState.MOVING);
			repaintViewports();
		} else if (isLeftClick && selectedPointIndex == -1) {
			setState(EditorState.EDITING);

			// left click outside curvature -> try to insert point
			int curvePoint = curves[click]
					.getInsertIndex(e.getPoint());

			// Integer.MIN_VALUE from getInsertIndex means there is no insert position under the
			// mouse.
			if (curvePoint != Integer.MIN_VALUE) {
				insertCurvePoint(e.getPoint(), curvePoint);
				// and update the selected point
				selectedPointIndex = curvePoint * 2;
				repaintViewports();
			} else {
				if (mouseDelegate == null) {
					return;
				}
				if (curves[click].isSelected()) {
					// A press outside a selected curve releases the handler without rebuilding the
					// curve styles.
					releaseCurveAndNotify(false);
				} else {
					mouseDelegate.mousePressed(e);
					repaintViewports();
				}
			}
		}
	}

	private void showContextMenu(MouseEvent evt) {
		if (CurvedMPREditorTools.isEditable(
				getActiveViewportIndex())) {
			MasterViewer masterViewer = viewports[getActiveViewportIndex()]
					.getViewerFrame().getMainPanel().getViewerBean().getMasterViewer();
			CurveContextMenu contextMenu = new CurveContextMenu(
					masterViewer, context);
			contextMenu
					.setViewport(viewports[getActiveViewportIndex()]);
			contextMenu.prepare(evt);
			repaintViewports();
			contextMenu.show(evt, false, curves[getActiveViewportIndex()]);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		int i;

		// The right button never edits. Its release only opens the context menu.
		if (SwingUtilities.isRightMouseButton(e)) {
			showContextMenu(e);
			return;
		}

		// handle double-clicks
		if (e.getClickCount() > 1) {
			if (!state.isAfter(EditorState.INITIAL_EDITING)) {
				logDebug("Received double-click, but curve has no sufficient length.");
				return;
			}
		}

		boolean isMiddleButton = SwingUtilities.isMiddleMouseButton(e);

		// if released over another viewport, release the curve
		if (CurvedMPREditorTools
				.isInactive((ImageViewport) e.getSource())) {
			// Releasing over an inactive viewport ends the editor.
			releaseCurve();
			return;
		}

		if (CurvedMPREditorTools.isCurvedMprHandler(view)) {
			return;
		}

		i = getActiveViewportIndex();
		if (!isMouseInView(e) || !CurvedMPREditorTools.isEditable(i)) {
			return;
		}

		if (curves == null || curves[i] == null) {
			return;
		}

		if (!finished) {
			if (e.getClickCount() == 2) {
				// double click to close curve
				completeCurve();
			}
		} else {
			boolean isMouseInCurve = curves[i].containsPoint(e.getPoint());

			// Releasing away from the curve after a move returns to plain editing.
			if (state == EditorState.MOVING && !isMouseInCurve) {
				// revert handler back to editing mode
				setState(EditorState.EDITING);

			} else if (isMiddleButton && selectedPointIndex != -1) {
				// delete curve point
				setState(EditorState.EDITING);
				// selectedPointIndex is a coordinate offset, so halving it gives the point index
				// to remove.
				removeCurvePointAt(selectedPointIndex / 2);

			} else if (mouseDelegate != null) {
				mouseDelegate.mouseReleased(e);
			}
		}

		dragStartPoint = null;
		dragged = false;

		repaintViewports();

		// Every release that reaches this point rebuilds the stored graphic of the active
		// viewport, including after drags that removed it.
		createAndSendGraphicAnnotation(i, viewports[i]);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (e.getSource() == null || !(e.getSource() instanceof ImageViewport)) {
			return;
		}

		ImageViewport hoveredViewport = (ImageViewport) e.getSource();

		// only entering an inactive, curved MPR or unsupported viewport ends
		// the editing
		if (!CurvedMPREditorTools.isInactive(hoveredViewport)
				&& !CurvedMPREditorTools.isCurvedMprHandler(hoveredViewport)
				&& !CurvedMPREditorTools.isUnsupported(hoveredViewport)) {
			return;
		}

		// Entering a viewport the editor cannot use finishes a complete curve and closes a
		// previewed one. A curve still short of preview is discarded.
		if (isCurveComplete()) {
			exitEditing();
			return;
		}
		if (getState().isAfter(EditorState.INITIAL_EDITING)) {
			completeCurve();
			return;
		}
		cancelCurve();
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// if dragged over another viewport, forbid it
		if (CurvedMPREditorTools
				.isInactive((ImageViewport) e.getSource())) {
			context.setCursor(CursorFactory.getForbiddenCursor());
			return;
		}

		dragged = true;
		int currentIndex = getActiveViewportIndex();

		if (CurvedMPREditorTools.isCurvedMprHandler(view)) {
			return;
		}

		if (!isMouseInView(e)) {
			return;
		}

		// while drawing the curve, dragging adds points
		if (!finished && drawStep > 0) {
			setState(EditorState.INITIAL_EDITING);
			addPoint(e.getPoint());
			repaintViewports();
			return;
		}

		// if no start point was set, save the current point on the canvas
		if (dragStartPoint == null) {
			// The start point stays at the first drag position until mouseReleased clears it, so
			// move and moveHandle receive the whole offset since the drag began.
			dragStartPoint = e.getPoint();
		}

		AnnotationModel annotationObject = getAnnotationModel(view.getViewportModel());

		if (state == EditorState.MOVING) {
			curves[currentIndex].move(
					(dragStartPoint), (e.getPoint()), annotationObject.getCoordinates(),
					annotationObject.getFrameInfo());

			markActiveModified();

			dirty = true;
			repaintViewports();
		} // check if point is selected -> move point
		else if (selectedPointIndex != -1) {
			curves[currentIndex].moveHandle(
					selectedPointIndex, (dragStartPoint), (e.getPoint()),
					annotationObject.getCoordinates(), annotationObject.getFrameInfo());

			setState(EditorState.EDITING);
			markActiveModified();

			dirty = true;
			repaintViewports();

			// update the planes of the other viewports to the moved node
			int nodeSelected = selectedPointIndex / 2;
			updateCurvePlane(currentIndex, nodeSelected);

		} else if (mouseDelegate != null) {
			mouseDelegate.mouseDragged(e);
			repaintViewports();
		}

		// Stored curve graphics are removed on every drag. mouseReleased rebuilds the graphic of
		// the active viewport through createAndSendGraphicAnnotation.
		removeCurveAnnotations();
	}

	@Override
	public void mouseMoved(MouseEvent e) {

		if (!(e.getSource() instanceof ImageViewport)) {
			return;
		}

		view = (ImageViewport) e.getSource();
		int currentIndex = getActiveViewportIndex();

		if (!isMouseInView(e) || !CurvedMPREditorTools.isEditable(currentIndex)) {
			return;
		}
		if (curves[currentIndex] == null
				|| CurvedMPREditorTools.isCurvedMprHandler(view)) {
			return;
		}
		// handle move over another viewport
		if (CurvedMPREditorTools.isInactive(view)) {
			return;
		}

		if (!finished) {
			if (view.getViewerFrame().getModelAccessor().isReadOnly()) {
				context.setCursor(CursorFactory.getEmptyCursor());
			} else if (!isInteracting() && curves != null) {
				if (drawStep != 0) {
					// mark last curve point with the appropriate cursor
					Cursor c = curves[currentIndex].getCursorFor((drawStep - 1));
					if (c != null) {
						context.setCursor(c);
					} else {
						context.setCursor(CursorFactory.getEmptyCursor());
					}
				} else {
					context.setCursor(CursorFactory.getAnnotationCursor());
				}
			}
		} else {
			boolean isMouseInCurve = curves[currentIndex].containsPoint(e.getPoint());
			// find out if the mouse hovers over a point
			int activePointIndex = curves[currentIndex].getHandleAt(
					e.getX(), e.getY());
			// remember active handle for all curves
			highlightPoint(activePointIndex);

			if (isMouseInCurve) {
				context.setCursor(CursorFactory.getMoveCursor());
			} else {
				if (state == EditorState.MOVING) {
					setState(EditorState.EDITING);
				}

				if (activePointIndex > -1) {
					// hovering over a handle
					context.setCursor(CursorFactory.getEditPointCursor());
				} else {
					int pointIndex = curves[currentIndex]
							.getInsertIndex(e.getPoint());
					if (pointIndex != Integer.MIN_VALUE) {
						// a point could be inserted here
						context.setCursor(CursorFactory
								.getAnnotationCursor());
					} else {
						context.setCursor(CursorFactory.getDefaultCursor());
					}
				}
			}
		}

		updateHoverState(e.getPoint());
		updateCurveOrientation(currentIndex);

		// while drawing the curve, moving updates the current point
		if (!finished && drawStep > 0) {
			setState(EditorState.INITIAL_EDITING);
			addPoint(e.getPoint());
		}

		repaintViewports();
	}

	/** Marks the handle of the given handle coordinate index on all curves. */
	private void highlightPoint(int i) {
		for (int j = 0; j < curves.length; j++) {
			CurveAnnotation curve = curves[j];
			if (curve == null) {
				continue;
			}
			// Handle indices from getHandleAt are coordinate offsets, so halving gives the point
			// index. A value of -1 clears the hover mark on all curves.
			int pointIndex = i > -1 ? i / 2 : -1;
			curve.setHoveredHandle(pointIndex);
		}
	}

	/**
	 * Update a curve's frame index based on the current frame of the viewport.
	 *
	 * @param viewportIndex
	 */
	public void updateCurveOrientation(int viewportIndex) {

		int frameIndex = this.getFrameIndex(viewportIndex);
		if (curves[viewportIndex] == null) {
			return;
		}

		// Despite its name, this only syncs the curve's frame index with the viewport's current
		// series index.
		if (curves[viewportIndex].getFrameIndex() != frameIndex) {
			curves[viewportIndex].setFrameIndex(frameIndex);
		} else {
			return;
		}
	}

	/**
	 * Releases the current curve and refreshes the curve styles.
	 */
	public void releaseCurve() {
		releaseCurveAndNotify(true);
	}

	/**
	 * Releases the current curve
	 *
	 * @param notifyListeners
	 *            true to refresh the curve styles
	 */
	public void releaseCurveAndNotify(boolean notifyListeners) {
		logDebug("CurvedMPREditorHandler.release()");

		// Resampling comes first so that updateCurveObjects builds the final points from the
		// current unique points.
		resamplePoints();
		updateCurveObjects();

		removeSpacingListeners();

		clearCurveFlags();
		context.setCursor(CursorFactory.getDefaultCursor());

		setLastEventTime(System.currentTimeMillis());

		if (view != null) {
			view.repaint();
		}

		context.setCursor(CursorFactory.getDefaultCursor());
		setToolActive(false);
		resetState();
		setState(EditorState.RELEASED);

		// With false, the curve styles keep their state. mousePressed uses this when releasing a
		// selected curve.
		if (notifyListeners) {
			updateCurveStyles();
		}
		setCurveActionsEnabled(false);
	}

	private void setCurveActionsEnabled(boolean isEnabled) {
		BaseAction curveAction = ResourceManager.getRegistry(ResourcePath.VB_MPR)
				.getAction("CMD_START_CURVE_EDITOR");
		if (curveAction != null) {
			curveAction.setSelectedState(isEnabled);
		}

		BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS)
				.getAction("CMD_SHOWCUTLINES_ACTION");
		if (action == null) {
			return;
		}

		// Cut lines are hidden while the editor runs and shown once it is off.
		// actionPerformed(null) applies the new selection state.
		action.setSelectedState(!isEnabled);
		action.actionPerformed(null);
	}

	/** Releases the handler, finishing the work on the event queue. */
	public void releaseLater() {
		logDebug("CurvedMPREditorHandler.smallRelease()");
		drawStep = 0;

		resamplePoints();
		updateCurveObjects();
		removeSpacingListeners();

		setCurvesFinished(true);
		clearCurveFlags();

		setLastEventTime(System.currentTimeMillis());

		// The remaining steps run later on the event dispatch thread. drawStep is already 0, and
		// the curves are already flagged finished by then.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				createAnnotationsFromWorkingLayers();

				CurveState.setCursorFrame(true);

				if (view != null) {
					view.repaint();
				}

				context.setCursor(CursorFactory.getDefaultCursor());

				InteractiveTool.setToolActive(false);

				resetState();
				setState(EditorState.RELEASED);

				// Moves the other viewports to the planes at the middle node. Example: seven
				// points give node 3. Viewport 0 must hold a handle for that node.
				updateCurvePlane(0, curvePoints.size() / 2);

				updateOtherCurves();

				updateCurveStyles();
				setCurveActionsEnabled(false);

				// update volume rendered viewports to the current slice
				int pointIndex = CurveState.getPointIndex();
				updateVolumeRendering(pointIndex);

			}
		});
	}

	/**
	 * Passes the given slice to the viewports whose volume rendering is in
	 * render mode 8.
	 */
	private void updateVolumeRendering(int currentSlice) {
		for (int i = 0; i < viewports.length; i++) {
			if (viewports[i] == null) {
				continue;
			}
			ImageModel referenceModel = viewports[i].getImageModel();
			if (referenceModel == null || !referenceModel.isDicom()) {
				continue;
			}

			VolumeRenderState vrState = MPRUtilities.getVolumeRenderState(referenceModel);
			// Only viewports whose volume rendering reports render mode 8 follow the curve slice.
			boolean mipSet = vrState != null && vrState.getRenderMode() == 8;
			if (mipSet) {
				VolumeCurveSync.getInstance().update(currentSlice, viewports[i]);
			}
		}
	}

	private void logDebug(String message) {
		// The hash code tells the log lines of different handler instances apart.
		LOG.debug("CurvedEditorHandler " + this.hashCode() + " ["
				+ System.currentTimeMillis() + "]: " + message);
	}

	/**
	 * Makes all curves unselectable, stops drawing them and updates their
	 * geometry.
	 */
	protected void clearCurveFlags() {
		for (int i = 0; i < curves.length; i++) {
			if (curves[i] == null) {
				continue;
			}

			curves[i].setSelectable(false);
			curves[i].setDrawCurve(false);

			// The shape is recomputed only for curves that report themselves valid.
			updateCurveGeometry(i);
		}
	}

	@Override
	public void update() {
		logDebug("CurvedMPREditorHandler.stopAction()");

		resetAllHandlers();
	}

	public void addPoint(Point point) {
		AnnotationModel annotationObject = getAnnotationModel(view.getViewportModel());

		Dimension paneDim = view.getSize();
		int viewportIndex = getActiveViewportIndex();

		if (CurvedMPREditorTools.isCurvedMprHandler(view) || CurvedMPREditorTools.isInactive(viewports[viewportIndex])) {
			return;
		}

		// adjust mouse coords
		Point2D.Double targetPos = CoordinateConverter.screenToImage(
				new Point2D.Double(point.x, point.y),
				curves[viewportIndex].getImageTransform(), annotationObject, paneDim);

		// get points of selected curve
		double[] curvePoints = getCurvePoints(viewportIndex);

		// Handles are stored flat as x0, y0, x1, y1, and so on, so point drawStep starts at
		// coordinate 2 * drawStep. Example: drawStep 2 gives index 4. With four doubles (two
		// points), the array grows to six before the point is written.
		int index = 2 * drawStep;
		if (index + 1 > curvePoints.length) {
			double[] oldCurvePoints = curvePoints;
			curvePoints = new double[oldCurvePoints.length + 2];
			System.arraycopy(oldCurvePoints, 0, curvePoints, 0,
					oldCurvePoints.length);

			curves[viewportIndex].setHandles(curvePoints);
		}
		try {
			if (curvePoints.length > index) {
				curvePoints[index] = targetPos.x;
				curvePoints[index + 1] = targetPos.y;
				dirty = true;

				curves[viewportIndex].setHandles(curvePoints);

				this.updateCurvePoint(viewportIndex, targetPos, curvePoints,
						drawStep);
				updateCurvePlane(viewportIndex, drawStep);
			}
		} finally {
		}

		updateCurveGeometry(viewportIndex);
		updateCurveStyles();
	}

	/**
	 * Moves the other viewports to the planes nearest to the given node of
	 * the curve.
	 */
	protected void updateCurvePlane(int viewportIndex, int nodeSelected) {
		// Converts the node to world space on this viewport's plane, then scrolls every other
		// eligible viewport to the image nearest to it. nodeSelected must be a valid point index
		// of this viewport's handles.
		ImageModel model = viewports[viewportIndex].getViewportModel().getImageModel();
		if (model != null) {
			ImagePlane plane = model.getImagePlane();
			double[] handles = curves[viewportIndex].getHandles();
			// calculate real position of the selected point
			double[] worldPos = plane.getWorldCoordinatesFromSubpixel(
					handles[nodeSelected * 2],
					handles[nodeSelected * 2 + 1]);
			Point3d realPos = new Point3d(worldPos);

			for (int i = 0; i < curves.length; i++) {
				if (viewportIndex == i || !viewports[i].hasImage()) {
					continue;
				}
				if (viewports[i] == null) {
					continue;
				}
				if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
					continue;
				} else if (CurvedMPREditorTools.isInactive(viewports[i])) {
					continue;
				}
				// get index of the nearest plane
				int newIndex = CurvedMPREditorTools.findNearestImageIndex(
						realPos, viewports[i].getImageModel().getSeries());
				ViewportModel affectedViewport = viewports[i]
						.getViewportModel();

				affectedViewport.getRenderModel().getSeries().setValue(newIndex);
			}

			view.getParent().repaint();
		}
	}

	/**
	 * Moves the curve of the active viewport by the given number of frames
	 * and triggers a complete update of the curve display.
	 *
	 * @param offset
	 *            the number of frames added to the frame index of each node
	 */
	@SuppressWarnings("unchecked")
	public void shiftCurveFrames(int offset) {
		int viewportIndex = getActiveViewportIndex();
		if (viewportIndex < 0) {
			return;
		}
		// Frame shifting acts only while hovering. updateHoverState sets that only for a finished
		// curve, with the mouse away from the curve and from any insert position.
		if (!hovering) {
			return;
		}

		ImageViewport viewport = viewports[viewportIndex];
		if (viewport.hasImage()) {
			CurveAnnotation curve = curves[viewportIndex];
			ImagePlane plane = viewport.getImageModel().getImagePlane();

			// read out plane index of the current point
			int plPointIndex = CurvedMPREditorTools.getImageIndex(viewport.getImageModel());

			List<CurveNode> annotPoints = curve.getNodes();
			for (int i = 0; i < annotPoints.size(); i++) {
				CurveNode coords = (CurveNode) annotPoints.get(i);
				// Node value 1 holds the frame index, and value 0 holds the coordinate set below.
				Double doublePlIndex = coords.getValue(1);
				Double newPlIndex = doublePlIndex + offset;
				coords.setValue(newPlIndex, 1);

				// The shift vector is computed once, from the anchors of the first node's old and
				// new frames. It is reused for every node and for later calls until setShiftVector
				// replaces it. Example: a node on frame 10 with offset 2 gives anchor(12) minus
				// anchor(10).
				if (getShiftVector() == null) {
					int valueBefore = doublePlIndex.intValue();
					int newValue = newPlIndex.intValue();

					Series openSeries = viewport.getImageModel().series;
					double[] pt1 = openSeries
							.getImage(valueBefore)
							.getImagePlane().getAnchor();
					double[] pt2 = openSeries
							.getImage(newValue)
							.getImagePlane().getAnchor();

					double[] shift = new double[3];
					shift[0] = pt2[0] - pt1[0];
					shift[1] = pt2[1] - pt1[1];
					shift[2] = pt2[2] - pt1[2];
					setShiftVector(new Vector3d(shift));
				}

				// curvePoints must hold at least as many entries as the curve has nodes.
				Point3d curvePoint = (Point3d) curvePoints.get(i);
				Point3d targetPos = new Point3d();
				targetPos.x = curvePoint.x + shiftVector.x;
				targetPos.y = curvePoint.y + shiftVector.y;
				targetPos.z = curvePoint.z + shiftVector.z;

				// snap nodes in to plane
				double[] projection = plane.getProjectionInWorldCoordinates(new double[] {
					curvePoint.x, curvePoint.y, curvePoint.z });
				coords.setValue(CurvedMPREditorTools.setCoordinate(plPointIndex, curvePoints.get(i), projection)[2], 0);
				annotPoints.set(i, coords);

				curvePoints.set(i, targetPos);
				dirty = true;
			}

			curve.setNodes(annotPoints);
			curve.nodesChanged();

			updateWorldCoordinates();

			repaintAll();
		}
	}

	/**
	 * Shifts the curve by the given vector and triggers a complete update of
	 * the curve display.
	 *
	 * @param vector
	 *            the shift vector to be applied to the current curve
	 */
	public void shiftCurveByIndex(Vector3d vector) {
		if (vector == null) {
			LOG.debug("Shift vector is NULL, aborting curve shift!");
			return;
		}
		int viewportIndex = getActiveViewportIndex();
		if (viewportIndex < 0) {
			return;
		}
		if (!finished) {
			return;
		}

		ImageViewport viewport = viewports[viewportIndex];
		if (viewport.hasImage()) {
			List<Point3d> newPoints = new ArrayList<Point3d>();
			for (int i = 0; i < curvePoints.size(); i++) {
				// Each point is copied before the shift, so the existing points keep their values.
				Point3d adjustedPos = new Point3d(curvePoints.get(i));
				adjustedPos.add(vector);
				newPoints.add(adjustedPos);
			}

			setCurve(viewportIndex, viewport.getImageModel().getSeries(), newPoints);
		}

		updateCurveObjects();

		CurveState.setChanged(true);
		updateVolumeRendering(CurveState.getPointIndex());
	}

	/**
	 * Replaces the curve by the given points and triggers a complete update
	 * of the curve display.
	 *
	 * @param points
	 *            the new points of the current curve
	 */
	public void shiftCurve(List<Point3d> points) {
		int viewportIndex = getActiveViewportIndex();
		if (viewportIndex < 0) {
			return;
		}
		if (!finished) {
			return;
		}

		ImageViewport viewport = viewports[viewportIndex];
		if (viewport.hasImage()) {
			List<Point3d> copies = new ArrayList<Point3d>();
			for (int i = 0; i < points.size(); i++) {
				// The copies keep the caller's points separate from curvePoints.
				copies.add(new Point3d(((Point3d) points.get(i))));
			}

			setCurve(viewportIndex, viewport.getImageModel().getSeries(), copies);
		}

		updateCurveObjects();

		CurveState.setChanged(true);
		updateVolumeRendering(CurveState.getPointIndex());
	}

	@SuppressWarnings("unchecked")
	public void setCurve(int viewportIndex,
			Series series, List<Point3d> newPoints) {
		CurveAnnotation curve = curves[viewportIndex];
		// Nodes are overwritten by index, so the list must already hold at least as many nodes as
		// there are new points. Each node stores the point's z value and the nearest image index
		// of the series.
		List<CurveNode> annotPoints = curve.getNodes();
		// curvePoints is cleared before newPoints is read, so newPoints must not be the same list.
		// Both shift methods pass fresh lists.
		curvePoints.clear();
		for (int i = 0; i < newPoints.size(); i++) {
			Point3d point = (Point3d) newPoints.get(i);
			int frameIndex = CurvedMPREditorTools.findNearestImageIndex(point, series);
			CurveNode coords = new CurveNode(2);
			coords.setValue(point.z, 0);
			coords.setValue((double) frameIndex, 1);
			annotPoints.set(i, coords);

			curvePoints.add(point);
		}

		curve.setNodes(annotPoints);
		curve.nodesChanged();
		CurveState.setCurvePoints(curvePoints);
		updateOtherCurves();
		updateCurveDisplay(viewportIndex, curvePoints.size());

		repaintAll();
	}

	/**
	 * Pairs each point's projection onto its nearest frame plane with that frame index. The result
	 * has one entry per input point, in the same order.
	 */
	static List<Pair<Point3d, Integer>> projectPointsToPlanes(
			List<Point3d> points, SeriesGeometry geometry) {
		List<Pair<Point3d, Integer>> newNodes = new ArrayList<Pair<Point3d, Integer>>();
		for (int i = 0; i < points.size(); i++) {
			Point3d pos = (Point3d) points.get(i);
			double[] pointArr = new double[3];
			pos.get(pointArr);

			int frameIndex = findNearestPlaneIndex(pos, geometry);

			double[] projection = geometry.getFrame(frameIndex).getImagePlane()
					.getProjectionInWorldCoordinates(pointArr);

			Point3d realPos = new Point3d(projection);
			newNodes.add(new Pair<Point3d, Integer>(realPos, Integer.valueOf(frameIndex)));
		}
		return newNodes;
	}

	/** Iterate through all frames and return the nearest given the position. */
	private static int findNearestPlaneIndex(Point3d pos, SeriesGeometry geometry) {
		double[] position = new double[3];
		pos.get(position);

		// The strict comparison keeps the first of equally distant frames. With no frames the
		// result is -1.
		double minDist = Double.MAX_VALUE;
		int minDistIndex = -1;

		for (int i = 0; i < geometry.getFrameCount(); i++) {
			double distance = geometry.getFrame(i).getImagePlane()
					.getDistance(position);
			if (distance < minDist) {
				minDist = distance;
				minDistIndex = i;
			}
		}
		return minDistIndex;
	}

	private void updateHoverState(Point currentPos) {
		int currentIndex = getActiveViewportIndex();
		if (currentIndex >= 0) {
			CurveAnnotation currentCurve = curves[currentIndex];

			boolean isMouseInCurve = currentCurve.contains((currentPos.x), (currentPos.y));
			int activePointIndex = currentCurve.getInsertIndex(currentPos);

			// hovering only counts on a finished curve away from the curve itself
			hovering = finished && activePointIndex == Integer.MIN_VALUE
					&& !isMouseInCurve;

			for (int i = 0; i < curves.length; i++) {
				if (curves[i] == null) {
					continue;
				}
				curves[i].setHighlighted(false);
				curves[i].setHighlightMode(CurveAnnotation.HighlightMode.NONE);
			}
			for (int i = 0; i < viewports.length; i++) {
				viewports[i].getParent().repaint();
			}
		}
	}

	/**
	 * Insert a new point into the curve of the active viewport.
	 *
	 * @param position
	 * @param index
	 */
	private void insertCurvePoint(Point position, int index) {
		int viewportIndex = getActiveViewportIndex();

		AnnotationModel annotationObject = getAnnotationModel(view
				.getViewportModel());

		// convert mouse position to image coords
		Dimension paneDim = view.getSize();
		Point2D.Double targetPos = CoordinateConverter.screenToImage(
				new Point2D.Double(position.x, position.y),
				curves[viewportIndex].getImageTransform(), annotationObject, paneDim);

		// create new points array
		double[] curvePoints = getCurvePoints(viewportIndex);
		double[] newPoints = new double[curvePoints.length + 2];
		int offset = 0;
		// Walks the new point count. The slot at index takes the new position, and every other
		// slot takes the next old point in order. Example: three points and index 1 give old 0,
		// new, old 1, old 2.
		for (int i = 0; i < newPoints.length / 2; i++) {
			if (index == i) {
				newPoints[2 * i] = targetPos.x;
				newPoints[2 * i + 1] = targetPos.y;
			} else {
				newPoints[2 * i] = curvePoints[2 * offset];
				newPoints[2 * i + 1] = curvePoints[2 * offset + 1];
				offset++;
			}
		}
		dirty = true;

		// movable curve: add x,y to list of points
		ImagePlane plane = view.getImageModel().getImagePlane();
		double[] coords = plane
				.getWorldCoordinatesFromSubpixel(newPoints[2 * index],
						newPoints[2 * index + 1]);
		Point3d targetPoint = new Point3d(coords[0], coords[1], coords[2]);
		// The world point goes in at the same index as the new handle, which keeps curvePoints
		// aligned with the handles of the active curve.
		this.curvePoints.add(index, targetPoint);

		// update current point
		updateCurvePoint(viewportIndex, targetPos, newPoints, index);
		curves[viewportIndex].setHandles(newPoints);

		updateCurveGeometry(viewportIndex);
		updateWorldCoordinates();

		updateCurvePlane(viewportIndex, index);

		markActiveModified();
	}

	public void removeCurvePointAt(int selectedPoint) {
		if (selectedPoint < 0) {
			return;
		}

		int viewportIndex = getActiveViewportIndex();

		double[] curvePoints = getCurvePoints(viewportIndex);
		// a curve keeps at least two points
		if (curvePoints.length < 6) {
			return;
		}

		// truncate curve point array
		double[] newPoints = new double[curvePoints.length - 2];
		int offset = 0;
		for (int i = 0; i < curvePoints.length / 2; i++) {
			if (selectedPoint != i) {
				newPoints[2 * offset] = curvePoints[2 * i];
				newPoints[2 * offset + 1] = curvePoints[2 * i + 1];
				offset++;
			}
		}

		dirty = true;
		curves[viewportIndex].setHandles(newPoints);

		// Removing the same index keeps the world points aligned with the shortened handle array.
		this.curvePoints.remove(selectedPoint);
		updateCurveGeometry(viewportIndex);

		// After a removal the last remaining point becomes the draw step. Example: four doubles
		// give drawStep 1.
		drawStep = (newPoints.length / 2) - 1;
		updateWorldCoordinates();

		markActiveModified();
	}

	/**
	 * Alternative refresh method, resetting the drawStep and all internal
	 * reference shapes and points.
	 */
	public void resetCurveAndRefresh() {
		resetCurveData();
	}

	private void resetCurveData() {
		markActiveModified();

		finished = false;
		drawStep = 0;

		resetCurveCore();

		setState(EditorState.INITIALIZED);
		if (view != null) {
			// mouseDelegate is created in setupWorkspace, which every constructor runs.
			mouseDelegate.reset(view);
		}
	}

	/**
	 * Recalculates the shape of the given curve if it is valid.
	 */
	private void updateCurveGeometry(int viewportIndex) {
		if (curves[viewportIndex] == null) {
			return;
		}
		if (!curves[viewportIndex].isValid()) {
			return;
		}

		curves[viewportIndex].recalculate();
	}

	/**
	 * Converts the handles of the active curve to world coordinates and
	 * stores them as the curve points.
	 */
	protected void updateWorldCoordinates() {
		logDebug("CurvedMPREditorHandler.updateWorldCoordinates()");
		ArrayList<Point3d> tmpPoints = new ArrayList<Point3d>();
		int element = getActiveViewportIndex();
		if (element < 0) {
			return;
		}

		if (!view.hasImage()) {
			return;
		}
		if (CurvedMPREditorTools.isCurvedMprHandler(view)) {
			return;
		}
		if (CurvedMPREditorTools.isInactive(view)) {
			return;
		}

		// get the relevant image plane
		ImagePlane plane = view.getImageModel().getImagePlane();
		int frameIndex = CurvedMPREditorTools.getImageIndex(view.getImageModel());

		double[] pointCoords = getCurvePoints(element);
		if (pointCoords == null) {
			return;
		}

		for (int i = 0; i < pointCoords.length / 2; i++) {
			double[] coords = plane.getWorldCoordinatesFromSubpixel(
					pointCoords[i * 2],
					pointCoords[i * 2 + 1]);
			// make sure the nodes stay in their planes
			boolean modifiedCoords = curvePoints != null
					&& i < curvePoints.size() && curvePoints.get(i) != null;

			// the node being drawn is not bound to its stored plane
			boolean fixedNode = finished || i != drawStep;

			// With drawStep 0 nothing is added to tmpPoints, so the stored curve points end up
			// empty. With drawStep 1, a stored fixed node keeps its plane and a node with no
			// stored point is pinned to the current frame. From step 2 on, only stored fixed nodes
			// are pinned, and the node being drawn follows the current plane.
			switch (drawStep) {
			case 0:
				if (!isCurveComplete()) {
					curvePoints.clear();
				}
				break;
			case 1:
				if (modifiedCoords && fixedNode) {
					coords = CurvedMPREditorTools.setCoordinate(frameIndex, curvePoints.get(i),
							coords);
				} else if (!modifiedCoords) {
					coords = CurvedMPREditorTools.setCoordinate(frameIndex, new Point3d(coords),
							coords);
				}
				tmpPoints.add(new Point3d(coords[0], coords[1], coords[2]));
				break;
			default:
				if (modifiedCoords && fixedNode) {
					coords = CurvedMPREditorTools.setCoordinate(frameIndex, curvePoints.get(i),
							coords);
				}
				tmpPoints.add(new Point3d(coords[0], coords[1], coords[2]));
				break;
			}
		}

		// The list is replaced rather than edited, and the shared curve state receives the same
		// list object.
		curvePoints = tmpPoints;
		CurveState.setCurvePoints(curvePoints);

		updateOtherCurves();
	}

	private void resamplePoints() {

		if (CurvedMPREditorTools.isCurvedMprHandler(view)
				|| CurvedMPREditorTools.isInactive(view)) {
			return;
		}
		if (curvePoints.isEmpty()) {
			return;
		}

		int previousHash = uniquePoints.hashCode();
		uniquePoints.clear();

		// Resampled at a spacing of 1.0 in the units of the curve points. The linked set keeps the
		// order and drops repeated points.
		List<Point3d> resampledPoints = CurveResampler.resample(curvePoints, 1.0);
		for (int i = 0; i < resampledPoints.size(); i++) {
			Point3d point = (Point3d) resampledPoints.get(i);
			uniquePoints.add(point);
		}

		boolean changed = previousHash != uniquePoints.hashCode();

		CurveState.setChanged(changed);
		CurveState.setUniquePoints(uniquePoints);
		return;
	}

	/**
	 * Recalculates the curve points from the unique points and applies them
	 * to all curves.
	 */
	protected void updateCurveObjects() {

		// The points are rebuilt from the resampled unique points, not from the handles, and then
		// applied to every curve.
		ArrayList<Point3d> newCurvePoints = CurveUtilities
				.computeCurvePoints(view, CurveState.getUniquePointList());

		CurveState.setCurvePoints(newCurvePoints);

		setSelectedPoints(newCurvePoints);
	}

	private void setSelectedPoints(ArrayList<Point3d> worldSpacePoints) {
		for (int i = 0; i < curves.length; i++) {
			if (curves[i] == null) {
				continue;
			}
			CurveUtilities.applyPoints(worldSpacePoints, curves[i], viewports[i]);
		}
	}

	/**
	 * Projects the curve points into all other valid viewports and refreshes
	 * their display.
	 */
	protected void updateOtherCurves() {
		logDebug("CurvedMPREditorHandler.updateOtherCurves()");

		// Each viewport gets one projected handle per world point.
		int size = curvePoints.size();
		for (int i = 0; i < curves.length; i++) {
			if (curves[i] == null
					|| !viewports[i].hasImage()) {
				continue;
			}
			if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
				continue;
			} else if (CurvedMPREditorTools.isInactive(viewports[i])) {
				continue;
			}

			updateCurveDisplay(i, size);
		}

		syncCurveToPlanes();

		updateCurveStyles();
	}

	/** put back points into curve and refresh the viewport. */
	private void updateCurveDisplay(int index, int size) {
		ImageViewport driven = viewports[index];
		ImagePlane plane = driven.getImageModel().getImagePlane();

		if (plane != null) {
			double[] handles;
			// Always two doubles per curve point, so every curve ends up with as many handles as
			// there are world points.
			handles = new double[size * 2];
			int offset = 0;
			for (int p = 0; p < size; p++) {
				Point3d curvePoint = curvePoints.get(p);
				double[] pointCoords = { curvePoint.x, curvePoint.y,
						curvePoint.z };

				Point2D.Double planePoint = plane.getProjectionWithDistanceCheck(pointCoords,
						10000D);

				handles[offset++] = planePoint.x;
				handles[offset++] = planePoint.y;
			}

			curves[index].setHandles((double[]) handles);
			updateCurveGeometry(index);

			// The overlay is pointed at this viewport's curved object on every update.
			driven.getOverlay().setCurvedObject(curvedObjects[index]);
			driven.refreshDisplay();
		}
	}

	/**
	 * Updates the nodes of the curves in all other viewports to the planes
	 * nearest to the curve points.
	 */
	protected void syncCurveToPlanes() {

		for (int i = 0; i < curves.length; i++) {
			// The active view is skipped, so its nodes stay as drawn.
			if (view == viewports[i]) {
				continue;
			}

			if (!viewports[i].hasImage()) {
				continue;
			}

			if (curves[i] == null) {
				continue;
			}
			if (CurvedMPREditorTools.isInactive(viewports[i])) {
				continue;
			}
			if (CurvedMPREditorTools.isCurvedMprHandler(viewports[i])) {
				continue;
			}

			double[] pts = curves[i].getHandles();
			// Nodes are sized from this viewport's handles and then overwritten for each curve
			// point, so the handles must cover every curve point.
			List<CurveNode> newPoints = getCurveNodes(i, pts, -1);

			Series openSeries = viewports[i].getImageModel().getSeries();

			for (int pi = 0; pi < curvePoints.size(); pi++) {
				Point3d point = curvePoints
						.get(pi);

				int corresponding = CurvedMPREditorTools
						.findNearestImageIndex(point, openSeries);

				CurveNode coords = new CurveNode(2);
				// Value 0 is the point's world z. Value 1 is the nearest plane's image index.
				coords.setValue(point.z, 0);
				coords.setValue((double) corresponding, 1);
				newPoints.set(pi, coords);
			}

			// set the new points array
			updateCurveOrientation(i);
			curves[i].setNodes(newPoints);
		}
	}

	/** Finish the current curve and release the handler. */
	private void finishCurve() {
		logDebug("CurvedMPREditorHandler.finished()");
		// Order: flag the curves finished, rebuild the points, restart the slice at point 0, store
		// the graphics, then release.
		setCurvesFinished(true);

		if (view != null) {
			updateCurveObjects();

			CurveState.setPointIndex(0);
			updateVolumeRendering(0);

			view.refreshDisplay();
		}

		createAnnotationsFromWorkingLayers();
		releaseCurve();
	}

	protected void setCurvesFinished(boolean isFinished) {
		for (int i = 0; i < curves.length; i++) {
			if (curves[i] == null) {
				continue;
			}
			curves[i].setFinished(isFinished);
		}
	}

	public void finishCurveEditing() {
		finishCurve();
	}

	/**
	 * Generates the annotation objects out of every valid curve; for the
	 * other viewports the curves are removed from the annotation model.
	 */
	protected void createAnnotationsFromWorkingLayers() {
		logDebug("CurvedMPREditorHandler.createAnnotationsFromWorkingLayers()");

		for (int i = 0; i < curves.length; i++) {
			ImageViewport imageViewport = viewports[i];
			boolean isCurvedMpr = CurvedMPREditorTools.isCurvedMprHandler(imageViewport);
			boolean isUnsupported = CurvedMPREditorTools
					.isUnsupported(imageViewport);
			// Eligible viewports get their graphic stored. All others lose every CurveAnnotation
			// graphic and the link to their curved object.
			if (imageViewport.hasImage() && !isCurvedMpr && !isUnsupported
					&& !CurvedMPREditorTools.isInactive(imageViewport)) {
				createAndSendGraphicAnnotation(i, imageViewport);
				continue;
			}

			if (curves[i] != null) {
				curvedObjects[i] = null;
				AnnotationModel annotationObject = getAnnotationModel(imageViewport
						.getViewportModel());

				annotationObject.getAnnotationGroup().removeAll(
						CurveAnnotation.class);
				annotationObject.getAnnotationGroup().setModified();
			}

		}
	}

	/**
	 * Creates an annotation for the curve of the given viewport.
	 *
	 * @param viewportIndex
	 */
	protected void createAndSendGraphicAnnotation(int viewportIndex, ImageViewport view) {
		logDebug("CurvedMPREditorHandler.createAndSendGraphicAnnotationFromGraphicObject(): "
				+ viewportIndex);

		ViewportModel viewport = view.getViewportModel();
		// get the current image
		ImageModel dicomImage = viewport.getRenderModel().getSourceView()
				.getSourceImage();
		AnnotationModel annotationObject = getAnnotationModel(view.getViewportModel());

		// Non-DICOM images never receive a stored curve graphic.
		if (dicomImage.isDicom()) // only DICOM objects can get annotations added
		{
			int orientation = CurvedMPREditorTools.getOrientation(dicomImage);

			AnnotationGroup annotation = annotationObject.getAnnotationGroup();

			FrameInfo lut = annotationObject
					.getFrameInfo();

			CurveAnnotation curve = curves[viewportIndex];
			if (curve == null) {
				return;
			}
			CurvedGraphicObject linkedObject = curvedObjects[viewportIndex];

			curve.setOrientation(orientation);

			int frameIdx = lut.getFrameIndex();
			// Single-frame images pass -1 instead of their frame index.
			if (lut.getFrameCount() == 1) {
				frameIdx = -1;
			}

			boolean updateAnnotation = false;

			// check if the existing curve will be replaced by this one
			GraphicObject update = CurvedMPREditorTools
					.findMatchingGraphic(annotation, curve);
			if (update != null) {
				updateAnnotation = true;
				logDebug("CurvedMPREditorHandler.createAndSendGraphicAnnotationFromGraphicObject(): curved object found! --> removing it first");
				annotation.remove(update);
			}

			boolean createdNewAnnotation = false;
			if (curve.isComplete()) {
				logDebug("CurvedMPREditorHandler.createAndSendGraphicAnnotationFromGraphicObject(): creating new object!");

				// generate a new annotation
				GraphicObject current = annotation.addCurveGraphic(curve, CURVE_COLOR, frameIdx,
						linkedObject.getGraphic().getLayer());
				current.getProperties().setPersistent(true);
				current.setPageIndex(-1);
				createdNewAnnotation = true;
			}

			view.refreshDisplay();

			// mark the document as modified, unless the image comes from the
			// file system or has a linked document
			if (curve.isValid()) {

			} else if (viewport.getImageModel().getSourceUid() != null
					&& viewport.getImageModel().getSourceUid().equals("$FROMFILESYSTEM#")) {

			} else if (viewport.getLinkedDocument() != null) {

			} else {
				view.getViewerFrame().getModelAccessor().getDocument()
						.setModified(true);
			}

			// only send the removal, if no new annotation was created
			if (updateAnnotation && !createdNewAnnotation) {
				String requestUid = view
						.getImageModel().getRequestUid();
				AnnotationToSend lineAnnotation = new AnnotationToSend(
						annotation, requestUid);
				ViewerEvent ev = new ViewerEvent(
						ViewerEvent.EventType.ANNOTATION_REMOVED);
				ev.setAnnotation(lineAnnotation);
				EventRegistry.dispatch(ev);
			}
		}

		logDebug("CurvedMPREditorHandler.createAndSend(): go after = " + curves[viewportIndex]);
	}

	/**
	 * Identity search that returns -1 when view is null or is not one of the viewports. Callers
	 * must check for -1 before indexing the arrays.
	 */
	public int getActiveViewportIndex() {
		int activeViewport = -1;

		for (int i = 0; i < viewports.length; i++) {
			if (view == viewports[i]) {
				activeViewport = i;
				break;
			}
		}
		return activeViewport;
	}

	/** Updates the curve of the active viewport and shows its curved object. */
	public void repaintViewports() {
		int activeViewport = getActiveViewportIndex();

		if (activeViewport < 0
				|| CurvedMPREditorTools
						.isCurvedMprHandler(viewports[activeViewport])) {
			return;
		}
		if (CurvedMPREditorTools
				.isInactive(viewports[activeViewport])) {
			return;
		}

		updateCurveOrientation(activeViewport);
		// World coordinates are recomputed only after a change has marked the handler dirty, and
		// the flag is cleared here.
		if (isDirty()) {
			updateWorldCoordinates();
			dirty = false;
		}

		updateCurveGeometry(activeViewport);

		view.getOverlay().setCurvedObject(curvedObjects[activeViewport]);
	}

	/** Marks the document of the active viewport as modified once the curve is finished. */
	private void markActiveModified() {
		// Changes made before the curve is finished never mark the document as modified.
		if (finished) {
			markModified(getActiveViewportIndex());
		}
	}

	private void markModified(int index) {
		if (!curves[index].isValid()) {
			viewports[index].getViewerFrame().getModelAccessor().getDocument().setModified(true);
		}
	}

	public void cancelCurve() {
		setToolActive(false);
		// Overlays are detached and the stored graphics rewritten before the curve data is
		// discarded and the handler released.
		clearCurveObjects();

		resetCurveData();
		releaseCurve();
	}

	private void clearCurveObjects() {
		// cleanup objects
		for (int i = 0; i < MAX_VIEWPORTS; i++) {
			if (curvedObjects[i] == null) {
				continue;
			}
			if (viewports[i] == null) {
				continue;
			}
			ViewportOverlay overlay = viewports[i]
					.getOverlay();
			if (overlay != null) {
				overlay.setCurvedObject((CurvedGraphicObject) null);
			}
		}
		setCurvesFinished(false);
		createAnnotationsFromWorkingLayers();
	}

	private void resetCurveCore() {
		curvePoints.clear();
		uniquePoints.clear();
		for (int i = 0; i < curves.length; i++) {
			if (curves[i] == null) {
				continue;
			}
			// clear the points
			curves[i].setHandles((double[]) null);
			// reset the graphic object
			curves[i].clear();
		}
		dirty = true;
		// clear state instance
		CurveState.reset();
		CurveState.setChanged(true);
		CurveState.setCursorFrame(true);

		updateCurveStyles();
	}

	/**
	 * Custom implementation of key event handling for this interaction handler.
	 *
	 * @param event
	 *            The key event.
	 * @param isDown
	 *            Flag if it is a key down event.
	 */
	@Override
	protected void handleKeyEvent(KeyEvent event, boolean isDown) {
		if (!isEditingAllowed()) {
			return;
		}
		handleKeyEventBase(event, isDown);

		// Base key handling sees key up and key down, but only key down edits the curve.
		if (!isDown) {
			return;
		}

		// On a complete curve, Escape finishes and releases, and Delete removes the selected point
		// or the whole curve. While drawing, Escape discards the curve.
		if (isCurveComplete()) {
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				logDebug("CurvedMPREditorHandler.handleKeyEvent() "
						+ event);
				exitEditing();
				return;
			}

			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				// clear a selected point or the entire curve
				deleteSelectedPoint();
			}
			return;
		}

		logDebug("CurvedMPREditorHandler.handleKeyEvent(): handler (creation) "
				+ this.hashCode());
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancelCurve();
		}
	}

	/**
	 * Base delegate for general key handling.
	 *
	 * @param event
	 * @param b
	 */
	protected void handleKeyEventBase(KeyEvent event, boolean b) {
		super.handleKeyEvent(event, b);
	}

	/**
	 * Curves may only be edited in edit mode and outside of the parallel
	 * state.
	 *
	 * @return true if editing is allowed
	 */
	protected boolean isEditingAllowed() {
		if (!ModeState.isEditModeActive()) {
			return false;
		}

		// do not enable 2D tools when in parallel state
		if (ModeState.isParallelState()) {
			return false;
		}

		return true;
	}

	protected void completeCurve() {
		finished = true;
		finishCurve();
		repaintViewports();
	}

	/**
	 * Delete the selected point of the curve or reset the entire curve if no
	 * point is selected.
	 */
	protected void deleteSelectedPoint() {
		int currentIndex = getActiveViewportIndex();

		if (currentIndex < 0) {
			return;
		}

		CurveAnnotation currentCurve = curves[currentIndex];
		if (currentCurve == null || !currentCurve.isSelected()) {
			return;
		}

		// The value goes directly to removeCurvePointAt as a point index. A negative value resets
		// the whole curve.
		int pointIndex = currentCurve.getSelectedHandle();
		if (pointIndex >= 0) {
			removeCurvePointAt(pointIndex);
		} else {
			resetCurveAndRefresh();
		}
		repaintViewports();
	}

	/** Remove all displayed curve annotations. */
	protected void removeCurveAnnotations() {
		for (int i = 0; i < curves.length; i++) {
			if (curves[i] == null) {
				continue;
			}
			AnnotationModel annotationObject = getAnnotationModel(viewports[i]
					.getViewportModel());
			GraphicObject graphic = CurvedMPREditorTools
					.findMatchingGraphic(
							annotationObject.getAnnotationGroup(),
							curves[i]);

			if (graphic != null) {
				annotationObject.getAnnotationGroup().remove(graphic);
			}
		}
	}

	/**
	 * Updates the paint delegates of the curved MPR viewports according to
	 * the editor state.
	 */
	protected void updateCurveStyles() {
		resamplePoints();

		for (int i = 0; i < viewports.length; i++) {
			ImageViewport viewport = viewports[i];
			if (viewport == null) {
				continue;
			}
			if (!viewport.hasImage()) {
				continue;
			}
			if (CurvedMPREditorTools.isInactive(viewport)) {
				continue;
			}
			// Unlike the other loops, this one acts only on the curved MPR viewports. Their paint
			// delegate must be a CurvePaintDelegate.
			if (!CurvedMPREditorTools.isCurvedMprHandler(viewport)) {
				continue;
			}

			CurvePaintDelegate curveStyle = (CurvePaintDelegate) viewport
					.getPaintDelegate();

			// toggle state is depending on the editor state
			switch (state) {
			case INITIAL_EDITING:
			case INITIAL_EDITING_AND_PREVIEWING:
			case EDITING:
				curveStyle.setEditing(true);
				break;
			default:
				curveStyle.setEditing(false);
				break;
			}

			// With more than three unique points the region is recomputed. Otherwise the viewport
			// reselects its image and refreshes its annotations.
			if (hasEnoughPoints()) {
				createRegionTool(viewport.getImageModel(),
						curveStyle, viewport.getViewportModel().getPaneSize());
				curveStyle.refresh();
				viewport.repaint();
			} else {
				String referenceID = viewport.getImageModel().getReferenceId();

				ViewerFrame viewerFrame = viewport.getViewerFrame();
				viewerFrame.getController().getSelection().select(referenceID);

				viewerFrame.getController().refresh();

				ViewportModel viewerSection = viewport.getViewportModel();
				viewerSection.refreshAnnotations();
			}
		}
	}

	private boolean hasEnoughPoints() {
		// Counts resampled unique points, not placed handles.
		return CurveState.getUniquePoints().size() > 3;
	}

	private void createRegionTool(ImageModel frame, CurvePaintDelegate overlayTool, Dimension paneSize) {
		// Runs only past INITIAL_EDITING. The updater is queued on the event dispatch thread.
		if (state.isAfter(EditorState.INITIAL_EDITING)) {
			Runnable regionUpdater = new CurveRegionUpdater(view.getViewerFrame().getModelAccessor(), frame,
					paneSize, overlayTool);
			SwingUtilities.invokeLater(regionUpdater);
		}
	}

	/**
	 * Repaints all viewports showing an image and updates the curve styles.
	 */
	protected void repaintAll() {

		for (int i = 0; i < viewports.length; i++) {
			if (!viewports[i].hasImage()) {
				continue;
			}
			viewports[i].getParent().repaint();
		}

		updateCurveStyles();
	}

	/** Returns true if the curve is done for this element. */
	public boolean isCurveComplete() {
		return finished;
	}

	/**
	 * A request for INITIAL_EDITING while previewing keeps INITIAL_EDITING_AND_PREVIEWING. Without
	 * this, the moves and clicks that add points during drawing would drop the preview state
	 * again.
	 */
	protected void setState(EditorState newState) {
		if (newState == EditorState.INITIAL_EDITING
				&& state == EditorState.INITIAL_EDITING_AND_PREVIEWING) {
			newState = EditorState.INITIAL_EDITING_AND_PREVIEWING;
		}

		if (state != newState) {
			state = newState;
		}
	}

	/**
	 * @param hovering
	 *            the hovering to set
	 */
	public void setHovering(boolean hovering) {
		this.hovering = hovering;
	}

	/**
	 * @return the shiftVector
	 */
	public Vector3d getShiftVector() {
		return shiftVector;
	}

	/**
	 * @param shiftVector
	 *            the shiftVector to set
	 */
	public void setShiftVector(Vector3d shiftVector) {
		this.shiftVector = shiftVector;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	public CurveAnnotation getActiveCurve() {
		int currentViewport = getActiveViewportIndex();
		if (currentViewport >= 0) {
			return curves[currentViewport];
		}
		return null;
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

	public void exitEditing() {
		updateCurveStyles();

		finishCurve();

		repaintViewports();
	}

	protected AnnotationModel getAnnotationModel(ViewportModel viewport) {
		return viewport.getRenderModel().getSourceView().getSourceImage().getAnnotationModel();
	}

	/**
	 * Adds a point to the curve while it is drawn. Releases the handler if
	 * the viewport has no image or is locked.
	 */
	protected void addCurvePoint(MouseEvent e) {
		// A press outside the image adds nothing. An empty or locked viewport ends the editor.
		if (!isMouseInView(e)) {
			return;
		}

		if (!view.hasImage() || view.getViewportModel().isLocked()) {
			releaseCurve();
			return;
		}

		int viewportIndex = getActiveViewportIndex();
		Dimension paneDim = view.getSize();
		AnnotationModel annotationObject = getAnnotationModel(view.getViewportModel());
		Point2D.Double targetPos = CoordinateConverter.screenToImage(
				new Point2D.Double(e.getPoint().x, e.getPoint().y),
				curves[viewportIndex].getImageTransform(), annotationObject, paneDim);

		if (drawStep != 0) {
			LOG.debug("Drawing step " + drawStep + " with point " + targetPos);
			double[] handles = getCurvePoints(viewportIndex);
			int index = 2 * drawStep;
			int requiredLength = index + 2;
			// The point being placed must already exist in the handle array, which addPoint grows
			// as the mouse moves. Example: drawStep 3 needs at least eight doubles.
			if (handles.length < requiredLength) {
				LOG.debug("Not enough points found, nothing to add.");
				return;
			}
			// A click at the same image position as the previous point adds nothing. A
			// double-click, or a click without movement, therefore never creates a duplicate node.
			if (handles[index - 2] == handles[index] && handles[index - 1] == handles[index + 1]) {
				LOG.debug("No new point found, nothing to add.");
				return;
			}
		} else {
			LOG.debug("Initial drawing step.");
			// start and end point are both set to the clicked position
			double[] handles = new double[4];
			for (int i = 0; i < handles.length; i += 2) {
				handles[i] = targetPos.x;
				handles[i + 1] = targetPos.y;
			}
			dirty = true;
			curves[viewportIndex].setHandles(handles);
			context.setCursor(CursorFactory.getEmptyCursor());
		}

		if (dragged) {
			double[] handles = getCurvePoints(viewportIndex);
			// After a drag the last handle becomes the final index of the array.
			curves[viewportIndex].setLastHandle(handles.length / 2 - 1);
		}

		if (view.getViewerFrame().getModelAccessor().isReadOnly()) {
			context.setCursor(CursorFactory.getEmptyCursor());
		} else {
			Cursor cursor = curves[viewportIndex].getCursorFor(drawStep);
			if (cursor != null) {
				context.setCursor(cursor);
			} else {
				context.setCursor(CursorFactory.getEmptyCursor());
			}
		}

		logCurvePoints(viewportIndex);
		// The cursor above was chosen for the point just placed. The step advances only
		// afterwards.
		drawStep++;
		updatePreview();
		repaintViewports();
	}

	private void logCurvePoints(int viewportIndex) {
		if (viewportIndex < 0 || viewportIndex >= curves.length) {
			return;
		}
		if (curves[viewportIndex] == null) {
			return;
		}

		String s = new String("Points: ");
		double[] handles = curves[viewportIndex].getHandles();
		if (handles != null) {
			for (int i = 0; i < handles.length; i += 2) {
				s = s + handles[i] + "/" + handles[i + 1] + "\t";
			}
		}
		LOG.debug(s);
	}

	/**
	 * Starts the stretched preview once the unfinished curve has at least
	 * three points.
	 */
	private void updatePreview() {
		if (finished) {
			return;
		}
		// drawStep has already been incremented for the point just placed, so the preview starts
		// with the third placed point.
		if (drawStep < 3) {
			return;
		}

		// The stretched action fires only on entering the preview state. Later calls only rebuild
		// the styles.
		if (state != EditorState.INITIAL_EDITING_AND_PREVIEWING) {
			BaseAction stretchedAction = ResourceManager.getRegistry(ResourcePath.VB_MPR)
					.getAction("CMD_CURVED_MPR_STRETCHED");
			if (stretchedAction != null) {
				stretchedAction.actionPerformed(null);
				CurveState.setPointIndex(0);
			}
			dirty = true;
			setState(EditorState.INITIAL_EDITING_AND_PREVIEWING);
			CurveState.setCursorFrame(true);
			updateCurveOrientation(getActiveViewportIndex());
			repaintViewports();
			return;
		}

		if (state == EditorState.INITIAL_EDITING_AND_PREVIEWING) {
			dirty = true;
			updateCurveStyles();
		}
		CurveState.setCursorFrame(true);
		updateCurveOrientation(getActiveViewportIndex());
		repaintViewports();
	}

	private void updateCurvePoint(int viewportIndex, Point2D.Double position, double[] handles, int pointIndex) {
		setAnnotationPoint(curves[viewportIndex], handles.length, viewports[viewportIndex].getViewportModel(),
				position, pointIndex);
	}

	@SuppressWarnings("unchecked")
	private void setAnnotationPoint(CurveAnnotation curve, int handleCount,
			ViewportModel viewport, Point2D.Double position, int pointIndex) {
		// The node list is rebuilt for handleCount. Only pointIndex gets the world z value and the
		// viewport's series index.
		List<CurveNode> nodes = CurvedMPREditorTools.createCurveNodes(curve, handleCount, pointIndex);
		double[] worldCoordinates = viewport.getImageModel().getImagePlane()
				.getWorldCoordinatesFromSubpixel(position.x, position.y);
		CurveNode node = new CurveNode(2);
		node.setValue(worldCoordinates[2], 0);
		node.setValue((double) CurvedMPREditorTools.getSeriesIndex(viewport), 1);
		nodes.set(pointIndex, node);
		curve.setNodes(nodes);
	}

	private int getFrameIndex(int viewportIndex) {
		return CurvedMPREditorTools.getSeriesIndex(viewports[viewportIndex].getViewportModel());
	}

	private List<CurveNode> getCurveNodes(int viewportIndex, double[] handles, int pointIndex) {
		return CurvedMPREditorTools.createCurveNodes(curves[viewportIndex], handles.length, pointIndex);
	}

	private double[] getCurvePoints(int viewportIndex) {
		return curves[viewportIndex].getHandles();
	}
}
