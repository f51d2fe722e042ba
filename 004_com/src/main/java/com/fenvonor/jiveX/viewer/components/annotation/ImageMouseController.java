/*
 * Turns a press, drag and release on an image viewport into one gesture: windowing, slice
 * navigation, zoom, pan, 3D or curved-MPR rotation, or tomosynthesis slab scrolling. mousePressed
 * stores the viewport in the inherited view field and records the press point, the scroll value,
 * the anchor in image coordinates and the current window, then picks the action from the mouse
 * button, the held shortcut key and the default left-button action. mouseDragged applies that
 * action live, using offsets from the press point or from the previous drag event. mouseReleased
 * commits the result, restores the cursor and clears view, so a drag or release only acts after a
 * press. Volume renderers in the viewport, and in linked sections, also receive the press, drag
 * and release.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.imaging.lut.ImageLut;
import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions.MouseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.info.ImageInfo;
import com.fenvonor.jiveX.viewer.components.imageviewer.SliceSyncController;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisManager;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisRegistry;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisState;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailHoverEvent;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.RenderConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.Volume3dRotationUtils;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.data.focus.FocusEventDispatcher;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprNavigator;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprStateChecker;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.curvedmpr.state.CurvedMprViewState;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.PlainCenterLabel;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;

/**
 * Interprets mouse input on a viewport and dispatches pan, zoom, rotate, window,
 * scroll, and tomosynthesis-slab gestures.
 */
public class ImageMouseController extends InteractiveTool {

	/**
	 * Read once at class load from the system property, defaulting to true. It only controls
	 * whether rotate drags are passed on to linked volume renderers in forwardDragToRenderer;
	 * translation is passed on either way.
	 */
	private static final boolean rotationSyncEnabled = Boolean.parseBoolean(System.getProperty("jx.vb.viewer3d.rotationSyncEnabled", "true"));
	
	/*
	 * Initialization start
	 */
	private static final Logger log = LoggerFactory.getInstance("jx.client.action");

	/**
	 * Collaborators are resolved once in the constructor and then shared by all gesture handlers:
	 * the function model for cine and rotation access, the panel manager, the windowing panel that
	 * receives committed windows, and the handler that commits zoom and pan.
	 */
	private FunctionHost2 model;
	private FunctionPanelManager functionContainer;
	private WindowingPanel generalPanelTab;
	private FunctionHandler functionContainerActionHandler;

	/**
	 * Chosen in mousePressed and read by mouseDragged and mouseReleased. If no rule in
	 * mousePressed matches, it keeps the previous gesture's value.
	 */
	private MouseAction action = MouseAction.WINDOW;

	/**
	 * Screen position of the press. WINDOW and NAVIGATE drags, and the PAN commit on release,
	 * measure their offset from this point; applyPendingDrag moves it forward.
	 */
	private Point pressPoint = new Point();

	/**
	 * The press position converted to image coordinates. It stays the fixed point for every
	 * zoomByDelta call during the gesture.
	 */
	private Point2D.Double rAnchor;

	/**
	 * Number of points in the PointStore at press time. CurvedMprNavigator.navigateToPoint uses it
	 * while dragging.
	 */
	private int pressedIndex;

	/**
	 * Previous drag position, used for per-event offsets. It equals pressPoint until the first
	 * drag, so on release an unchanged value means the pointer never moved.
	 */
	private Point lastPoint;
	/**
	 * Scroll-model value at press. scrollSlices adds the total drag offset to it, so the slice
	 * position depends on the total distance from the press, not on a running sum of small steps.
	 */
	private int startValue;
	/**
	 * Image state captured at press while the viewport suppresses events (cine). Drag and release
	 * then act on this state instead of the viewport's current one; otherwise it is null.
	 */
	private ImageState savedImageState = null;
	/**
	 * Press timestamp. Zoom drags and the zoom commit only take effect once more than 200 ms have
	 * passed since the press.
	 */
	private long pressTime = 0L;
	/**
	 * Reset at each press and set by NAVIGATE drags to whether the right button is held.
	 */
	private boolean rightDragged = false;

	/**
	 * Set by a mostly horizontal NAVIGATE drag on a tomosynthesis image. While it is set,
	 * isRotationGesture skips its size test and slice scrolling is suppressed. Release renders the
	 * slabs and clears it.
	 */
	private boolean tomoSlabFlag = false;

	/**
	 * Press position. handleRotateDrag moves this Point in place to each drag position, so
	 * rotation offsets and the time-series direction test read the latest rotate position, not the
	 * press.
	 */
	private Point startPoint;
	/**
	 * Press position kept until the first rotate drag decides whether this is a Z rotation; it is
	 * then set to null so the decision is made once per gesture.
	 */
	private Point rotationCenter;
	private boolean zRotating;

	/**
	 * Three states: false before the first drag, true once a right drag on a time-series image
	 * moves mostly horizontally, and null once the first drag does not qualify. Null stops
	 * updateWindowDragState from checking again.
	 */
	private Boolean windowChanged = false;

	/**
	 * Photometric type of the pressed image; for non-nuclear modalities, type 3 is stored as 0.
	 * Type 1 makes the window commit send an offset window.
	 */
	private int imageType;
	/**
	 * Window of the image at the press of a WINDOW gesture. adjustWindow always adds the total
	 * drag offset to this fixed base. It is also the base for offset-window conversion.
	 */
	private DicomWindow currentWindow;
	/*
	 * Initialization end
	 */

	public ImageMouseController(FunctionHandler functionContainerActionHandler,CursorChangeListener workspaceListener) {
		// Order matters: setAction finds the panel manager through the handler, getFunctionModel
		// and getGeneralPanelTab read from that manager, and the stored handler is taken back from
		// the model rather than from the parameter.
		super(workspaceListener);

		functionContainer = setAction(functionContainerActionHandler);
		model = getFunctionModel();
		generalPanelTab = getGeneralPanelTab(functionContainer);
		this.functionContainerActionHandler = getFunctionContainer();
	}

	/**
	 * Click, enter, exit and move events need no handling; gestures run only from press through
	 * drag to release.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// view is set only by mousePressed, so a release with no press before it returns here.
		if (view == null) return;
		ImageViewportModel vpModel = view.getModel();

		// Sent to the volume renderers before the image checks, so they get the release even when
		// the viewport shows no image.
		forwardReleaseToRenderer(e, vpModel);

		// Without an image, only a NAVIGATE gesture goes on; on drag it steered the section's
		// selected viewport.
		if (!view.hasImage() && (action != MouseAction.NAVIGATE)) return;
		// Ends here when there was no time-series drag and the pointer never moved. Returning here
		// also skips the cursor reset and leaves view set.
		if (!((windowChanged != null) && windowChanged) && ((lastPoint == null) || lastPoint.equals(pressPoint))) return;
		windowChanged = false;

		ImageState imageState = vpModel.getImageState();

		long dragTime = System.currentTimeMillis() - pressTime;
		boolean isCine = vpModel.isSuppressingEvents();

		RotationHandler rotationTool = getRotationTool();

		// During cine the commit works on the state captured at press, matching what the drags
		// changed.
		if (isCine) imageState = savedImageState;

		switch (action){

		case NAVIGATE:
			if (rotationTool != null) rotationTool.updateRenderingQuality(false);

			// Slabs are rendered only with a tomosynthesis license, on a diagnostic image, after a
			// slab drag, and when the stack has more than one slice. A synchronous render comes
			// first, then an asynchronous one.
			if (LicenseManager.getInstance().isTomo() && vpModel.isDiagnosticImage() && tomoSlabFlag) {

				int maxSlices = imageState.getDimension();
				if (maxSlices > 1) {
					TomosynthesisManager.renderSlabs(vpModel);
					TomosynthesisManager.renderSlabsAsync(vpModel);
				}
			}
			// Cleared whatever happened, so the next gesture starts out of slab mode.
			tomoSlabFlag = false;
			break;

		case ROTATE:
			if (rotationTool != null) rotationTool.updateRenderingQuality(false);
			break;

		case ZOOM:
			// Uses the same 200 ms threshold as the drag. The handler gets the zoom the drags
			// reached and the press point.
			if (dragTime > 200) {
				functionContainerActionHandler.zoom(imageState.getDisplayArea().getZoom(), imageState, pressPoint);
			}
			break;
		case WINDOW:
			// Blanks the window text that notifyWindowChanged showed during the drag.
			ImageInfo infoPanel = vpModel.getViewingSection().getImageViewer().getImageInfo();
			if (infoPanel != null) infoPanel.setText(" ");

			DicomImage dicomInformation = vpModel.getDicomInformation();

			// Not committed during cine, because applyWindowToSeries already applied the window to
			// the image state on every drag.
			if (!isCine && dicomInformation != null && dicomInformation.getImageStateModel().getDicomInformation().isWindowable) {

				ImageLut myDicomImage = imageState.getDicomImage();

				DicomWindow win = myDicomImage.getWindow();

				// For photometric type 1 the panel gets an offset window: the change from the
				// press window divided by modality slope times scale factor. Example: slope 2,
				// scale 1, press center 100 width 400, dragged to center 140 width 500, gives
				// center 20 and width 50.
				if (imageType == 1) {
					DicomWindow win2;
					double factor = 1;
					if (myDicomImage.getModalityLut() != null) factor = myDicomImage.getModalityLut().getSlope();

					win2 = new DicomWindow(win);
					win2.setOffsetWindow(true);

					factor *= myDicomImage.getScaleFactor();
					win2.setCenter((win2.getCenter() - currentWindow.getCenter()) / factor);
					win2.setWidth((win2.getWidth() - currentWindow.getWidth()) / factor);
					win = win2;
				}
				log.debug("using window: " + win);
				generalPanelTab.applyDicomWindow(win, false, true);
			}

			break;

		case PAN:
			// Commits the total pan from the press to the last drag position through the handler.
			int dX = lastPoint.x - pressPoint.x;
			int dY = lastPoint.y - pressPoint.y;
			functionContainerActionHandler.pan(dX, dY, imageState);
			break;

		case TOMOSYNTHESE_SLAB:
			break;
		}

		// With this license the curved-MPR navigation points are hidden at the end of every
		// gesture that reaches here.
		if (LicenseManager.getInstance().isAdvancedOrMammoTomo()) {
			resetCursor();
		}

		// The cursor after release shows the remaining mode: grab, active volume interaction, or
		// default.
		if (view.getGrabState().isGrabActive()) {
			context.onCursorChanged(CursorFactory.grabCursor());
		} else if ( (vpModel.getVolumeRenderer() != null) &&  vpModel.getVolumeRenderer().getModel().isInteractionActive() ) {
			context.onCursorChanged(CursorFactory.volumeCursor());
		} else {
			context.onCursorChanged(CursorFactory.getDefaultCursor());
		}

		// Clearing view ends the gesture, so drag events that arrive without a new press return at
		// the locked check.
		view = null;
	}

	/**
	 * Hides the curved-MPR navigation points for the current viewport; it changes no cursor.
	 */
	void resetCursor() {
		CurvedMprNavigator.getInstance().setNavigationPointsVisible(false, view);
	}

	/**
	 * Empties the curve points of the current viewport, then hides the navigation points.
	 * mouseDragged calls this on every drag under the advanced or mammo-tomo license.
	 */
	private void clearPoints() {
		CurvedMprNavigator.getInstance().updateCurvePoints(new ArrayList<Point3d>(), view);
		resetCursor();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The event source becomes the gesture's viewport; every other handler reads it from view.
		view = (ImageViewport) e.getSource();
		startPoint = e.getPoint();
		// The time-series panel and the volume renderers only get the press for unlocked viewports
		// that have DICOM information.
		if (view != null && view.getModel() != null && !view.getModel().isLocked()
				&& view.getModel().getDicomInformation() != null) {
			forwardPressToTool(e);
			forwardPressToRenderer(e, view.getModel());
		}

		// Both points start at the press position. rotationCenter is used up by the first rotate
		// drag; startPoint is then moved along by rotate drags.
		setRotationCenter(e.getPoint());
		setStartPoint(e.getPoint());

		pressTime = System.currentTimeMillis();
		rightDragged = false;

		boolean middlePressed = false;
		boolean rightPressed = false;
		if (SwingUtilities.isMiddleMouseButton(e)) middlePressed = true;
		if (SwingUtilities.isRightMouseButton(e)) rightPressed = true;

		// Main path for an unlocked viewport with an image; it always returns. Other viewports
		// fall through to the navigation-only path below.
		if (view != null && view.hasImage() && !view.getModel().isLocked()) {
			ImageViewportModel vpModel = view.getModel();

			BoundedRangeModel bRModel;
			// Multi-frame images scroll the cine range model and all others scroll the section's
			// scroll model. scrollSlices makes the same choice, so startValue and the later value
			// refer to the same model.
			if (vpModel.getImageState() != null && vpModel.getImageState().getPixelDataState().isMultiFrame()) {
				bRModel = model.getCineContext().getRangeModel();
			} else {
				bRModel = vpModel.getViewingSection().getScrollModel();
			}
			startValue = bRModel.getValue();
			ImageState imageState = vpModel.getImageState();

			boolean isCine = vpModel.isSuppressingEvents();
			if (isCine) {
				savedImageState = imageState;
			} else {
				savedImageState = null;
			}

			pressPoint = (Point) (e.getPoint().clone());
			this.pressedIndex = PointStore.getCount();

			PixelDataState pixelState = imageState.getPixelDataState();

			// Converted once at press so every zoom step of the gesture is anchored at the same
			// image point.
			rAnchor = imageState.getDisplayArea().screenToImagePoint(pixelState, pressPoint);

			lastPoint = pressPoint;

			// If the navigate shortcut is among several held keys, it wins over whichever key is
			// reported as current.
			int buttonPressed = KeyboardHandler.getCurrentKeyDown();
			MouseAction defaultAction = LeftMouseButtonActions.getActiveAction();

			if (KeyboardHandler.getMultipleCurrentKeys().indexOf(ViewerKeys.getShortcutKey("kbgrabber.NAVIGATE")) != -1) {
				buttonPressed = ViewerKeys.getShortcutKey("kbgrabber.NAVIGATE");
			}

			// The pressed viewport takes focus before the action is chosen.
			if (!vpModel.isFocused()) vpModel.gainFocus();

			DicomImage dicomInformation = vpModel.getDicomInformation();
			String modality = dicomInformation.modality;
			boolean isMammo = dicomInformation.mammography;
			boolean isObliqueState = MPRUtilities.isObliqueRenderState(dicomInformation);
			boolean isCurvedImage = dicomInformation instanceof CurvedMprImage;

			imageType = imageState.getDicomImage().getPhotometricType();
			if (!ModalityType.isNucModality(modality) && imageType == 3) {
				imageType = 0;
			}

			// On images that are not curved, oblique, VRT or mammography, a rotate request is
			// remapped to the window key, so rotating falls back to windowing there.
			if ( !(isCurvedImage || isObliqueState || dicomInformation.getImageStateModel().getDicomInformation().isVRT() || isMammo) && isRotateModifierActive(defaultAction, buttonPressed)) {
				buttonPressed = ViewerKeys.getShortcutKey("kbgrabber.WINDOW");
			}

			// handle middle mouse button
			if (middlePressed) {
				// The middle button always pans, whatever keys are held.
				action = MouseAction.PAN;
			}
			// handle right mouse button action
			else if (rightPressed) {
				// Right button: VRT images and Shift-held presses get no action; otherwise it
				// navigates.
				if (dicomInformation.getImageStateModel().getDicomInformation().isVRT()) {
					action = MouseAction.NO_ACTION;
				} else if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
					action = MouseAction.NAVIGATE;
				} else {
					action = MouseAction.NO_ACTION;
				}
				// Leftclick
			} else {
				//Window
				if (isWindowModifierActive(defaultAction, buttonPressed) && dicomInformation.getImageStateModel().getDicomInformation().isWindowable && !dicomInformation.getImageStateModel().getDicomInformation().isVRT()) {
					action = MouseAction.WINDOW;
					// Fixes the base window that adjustWindow offsets for the rest of the gesture.
					currentWindow = imageState.getDicomImage().getWindow();

					// For photometric type 1 during cine, every image state known to the handler
					// stores its window first.
					if ((imageType == 1) && isCine) {
						Vector accessors = functionContainerActionHandler.getImageStates();
						for (int i = 0; i < accessors.size(); i++) {
							((ImageState) accessors.elementAt(i)).getDicomImage().storeWindow();
						}
					}
				//Navigate
				} else if (isNavigateModifierActive(defaultAction, buttonPressed)) {
					action = MouseAction.NAVIGATE;

				//Zoom
				} else if (isZoomModifierActive(defaultAction, buttonPressed)) {

					action = MouseAction.ZOOM;

				} else if (((isObliqueState) || (dicomInformation.getImageStateModel().getDicomInformation().isVRT()) || (isCurvedImage)) && isRotateModifierActive(defaultAction, buttonPressed)) {
					if (dicomInformation.getImageStateModel().getDicomInformation().isVRT()) {
						action = MouseAction.NO_ACTION;
					} else if (isCurvedImage) {
						// Curved images update the renderer's view-state origin and repaint before
						// rotation starts.
						notifyRotation();
						action = MouseAction.ROTATE;
					} else {
						action = MouseAction.ROTATE;
					}
				//Pan  
				} else if (isPanModifierActive(defaultAction, buttonPressed)) {
					action = MouseAction.PAN;

				} else if ((defaultAction == MouseAction.TOMOSYNTHESE_SLAB) ) {
					action = MouseAction.TOMOSYNTHESE_SLAB;
				} else if ((defaultAction == MouseAction.NO_ACTION) ) {
					action = MouseAction.NO_ACTION;
				} 
			}
			// Returning skips the fallback path below.
			return;
		}

		// Fallback for viewports without an image: a navigate press only starts a NAVIGATE gesture
		// when the section's slice state has slices, and it records startValue from the same model
		// scrollSlices will use.
		pressPoint = (Point) (e.getPoint().clone());
		lastPoint = pressPoint;

		if (view != null && view.getModel().getViewingSection().getSliceState() != null && !view.getModel().isLocked() && view.getModel().getViewingSection().getSliceState().getSliceCount() != 0) {

			int buttonPressed = KeyboardHandler.getCurrentKeyDown();
			MouseAction defaultAction = LeftMouseButtonActions.getActiveAction();

			if (isNavigateModifierActive(defaultAction, buttonPressed)) {
				action = MouseAction.NAVIGATE;

				BoundedRangeModel bRModel;
				if (view.getModel().getImageState() != null && view.getModel().getImageState().getPixelDataState().isMultiFrame()) {
					bRModel = model.getCineContext().getRangeModel();
				} else {
					bRModel = view.getModel().getViewingSection().getScrollModel();
				}
				startValue = bRModel.getValue();
			}
		}
	}

	/**
	 * Resets the origin of the curved-MPR view state so later rotate drags turn around it, then
	 * repaints.
	 */
	private void notifyRotation() {
		view.getModel().getRendererModel().getViewState().updateOrigin();
		view.repaint();
	}

	/**
	 * Sends the release to this viewport's volume renderer, sets the cursor from its interaction
	 * state and registers the model in the ObjectRegistry. In a linked section it also releases
	 * each other section's first-panel renderer that is unlocked and different from this one.
	 */
	private void forwardReleaseToRenderer(MouseEvent e, ImageViewportModel vpModel) {
		VolumeRenderer renderer = vpModel.getVolumeRenderer();
		if (!view.getModel().isLocked() && renderer != null) {
			renderer.getVolumeRenderingMouseHandler().onMouseReleased(e);
			view.repaint();
			if ( renderer.getModel().isInteractionActive() ) {
				context.onCursorChanged(CursorFactory.volumeCursor());
			} else {
				context.onCursorChanged(CursorFactory.getDefaultCursor());
			}
			MainAccessor accessor = view.getViewer();

			ObjectRegistry.getInstance().registerFromPanel(view.getModel());

			if (view.getModel().getViewingSection().isLinked()) {
				for (ScrollableViewingSection viewingSectionPanel : accessor.getCurrentImageView().getThumbnails()) {
					ImageViewport currentRenderer = viewingSectionPanel.getPanels()[0];
					ImageViewportModel currentRendererModel = currentRenderer.getModel();

					VolumeRenderer currentVolumeRenderer = currentRendererModel.getVolumeRenderer();

					if ((!currentRendererModel.isLocked()) && (currentVolumeRenderer != null) && (currentVolumeRenderer != view.getModel().getVolumeRenderer())) {
						currentVolumeRenderer.getVolumeRenderingMouseHandler().onMouseReleased(e);
						currentRenderer.repaint();
						ObjectRegistry.getInstance().registerFromPanel(currentRendererModel);
					}
				}
			}
		}
	}

	/**
	 * When the time-series manager has this image loaded, its panel gets the press too, so it can
	 * follow a time-series drag.
	 */
	private void forwardPressToTool(MouseEvent e) {
		TimeSeriesManager tsm = TimeSeriesManager.getInstance();
		if (tsm.isLoaded(view.getModel().getDicomInformation())) {
			tsm.getPanel().mousePressed(e);
		}
	}

	/**
	 * This viewport's renderer gets a point reset and the press. In a linked section, the
	 * first-panel renderer of every section only gets the point reset, with no lock check.
	 */
	private void forwardPressToRenderer(MouseEvent e, ImageViewportModel vpModel) {
		VolumeRenderer renderer = vpModel.getVolumeRenderer();
		if (!vpModel.isLocked() && (renderer != null)) {
			renderer.getVolumeRenderingMouseHandler().resetPoints(e.getPoint());
			renderer.getVolumeRenderingMouseHandler().onMousePressed(e);
		}

		if (vpModel.getViewingSection().isLinked()) {
			for (ScrollableViewingSection viewingSectionPanel : view.getViewer().getCurrentImageView().getThumbnails()) {
				ImageViewport currentRenderer = viewingSectionPanel.getPanels()[0];
				if (currentRenderer.getModel().getVolumeRenderer() != null) {
					currentRenderer.getModel().getVolumeRenderer().getVolumeRenderingMouseHandler().resetPoints(e.getPoint());
				}
			}
		}
	}

	/**
	 * Sets windowChanged to true when the drag from startPoint is mostly horizontal (a right drag
	 * skips the 10 px minimum) and the time-series manager has the image loaded.
	 */
	private void updateWindowDragState(MouseEvent e, DicomImage dicom) {
		if (windowChanged == null) return;
		if (dicom == null) return;
		boolean dragConditionMet = isRotationGesture(startPoint.x - e.getX(), startPoint.y - e.getY(), SwingUtilities.isRightMouseButton(e));
		boolean timeSeriesTracked = dragConditionMet && TimeSeriesManager.getInstance().isLoaded(dicom);
		if (dragConditionMet && timeSeriesTracked) {
			windowChanged = true;
		}
	}

	/**
	 * False for a null image and for an image that is both a slice stack and digital radiography;
	 * true otherwise.
	 */
	private boolean canInteract(DicomImage dicom) {
		return dicom != null && (!dicom.isSliceStack() || !dicom.isDigitalRadiography());
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		boolean isMammography = false;
		boolean isTomosynthesis = false;

		// Checked first because view is null before any press and after a completed release.
		boolean locked = view == null || view.getModel() == null || view.getModel().isLocked();
		if (locked) return;

		DicomImage dicom = view.getImage();
		if (dicom != null) {
			// Counts as tomosynthesis only with the license, on a digital radiography image whose
			// information marks it as tomosynthesis.
			isTomosynthesis = LicenseManager.getInstance().isTomo() && dicom.isDigitalRadiography() && dicom.getImageStateModel().getDicomInformation().isTomosynthesis();
		}

		// Only the first drag of a gesture can switch to time-series mode. After that, right drags
		// go to the time-series panel and do nothing else. If it does not qualify, windowChanged
		// becomes null and the check stops.
		if (!isTomosynthesis) {
			updateWindowDragState(e, dicom);
			if (windowChanged != null && windowChanged && SwingUtilities.isRightMouseButton(e)) {
				TimeSeriesManager.getInstance().getPanel().mouseDragged(e);
				context.onCursorChanged(CursorFactory.getTimeNavigationCursor());
				return;
			}
			windowChanged = null;
		}

		// Renderers get every drag before the image check, so volume interaction works on
		// viewports without an image.
		forwardDragToRenderer(e, locked);

		// Set when the viewport has no image but the gesture navigates; the drag then acts on the
		// section's selected viewport.
		boolean image = false;
		if (view != null) {
			if (!view.hasImage()) {
				if (action == MouseAction.NAVIGATE) {
					image = true;
				} else {
					return;
				}
			}
		}

		boolean rightButton = false;

		if (SwingUtilities.isRightMouseButton(e)) rightButton = true;

		// dX and dY are totals from the press (window, navigation); dCX and dCY are per-event
		// steps (pan, zoom, slab, rotate). Example: press (100,100), previous (110,120), now
		// (115,130) gives dX 15, dY 30, dCX 5, dCY 10.
		int dX = e.getX() - pressPoint.x;
		int dY = e.getY() - pressPoint.y;

		int dCX = e.getX() - lastPoint.x;
		int dCY = e.getY() - lastPoint.y;

		// Updated before the switch so every branch, and the release, see the new position.
		lastPoint = (Point) (e.getPoint().clone());

		ImageViewportModel vpModel = view.getModel();
		ImageState imageState = vpModel.getImageState();
		long dragTime = System.currentTimeMillis() - pressTime;

		if (savedImageState != null) imageState = savedImageState;

		if (image) {
			vpModel = view.getModel().getViewingSection().getSelectedViewport();

			if (vpModel == null) return;

			imageState = vpModel.getImageState();
		}

		// A plain center label is hidden as soon as a drag begins.
		BaseLabel baseLabel = vpModel.getViewportRendering().getCenterLabel();
		if (baseLabel != null && baseLabel instanceof PlainCenterLabel) {
			vpModel.getViewingSection().hideCenterLabel();
		}

		if (dicom != null) {
			// isMammography takes the image's volumeRendered flag; when true it turns off
			// windowing, panning, slice scrolling and the zoom cursor below.
			isMammography = dicom.volumeRendered;
		}

		if (LicenseManager.getInstance().isAdvancedOrMammoTomo()) {
			clearPoints();
		}

		switch (this.action){

		case TOMOSYNTHESE_SLAB:
			// The slab offset averages the two per-event steps with integer division: dCX 6, dCY 2
			// gives 4, while dCX 1, dCY 0 gives 0.
			if (!canInteract(dicom)) return;
			if (isTomosynthesis) {
				context.onCursorChanged(CursorFactory.getTomosynthesisSlabCursor());

				int offset = (dCX + dCY) / 2;
				TomosynthesisManager.scrollSlabs(vpModel, offset);
				vpModel.updateSlab();
			}
			break;
		
		
		case NAVIGATE:
			
			// When the drag was redirected, the selected viewport's image decides whether
			// navigation is allowed.
			if (!canInteract(image ? vpModel.getDicomInformation() : dicom)) return;
			
			rightDragged = rightButton;

			// A right-button navigate drag resets the scout of an active curve context menu tool.
			if (rightDragged) {
				ViewerMouseTool viewerTool = functionContainer.getFunctionPanel().getContainer().getActiveView().getActiveTool();
				if (viewerTool instanceof CurveContextMenu) {
					((CurveContextMenu) viewerTool).resetScout();
				}
			}
			// Holding the equal-planes key aligns the planes at the pointer on every drag event.
			if (isEquiPlanesKey(KeyboardHandler.getCurrentKeyDown())) {
				functionContainerActionHandler.alignPlanes(e.getPoint(), true);
			}

			// A mostly horizontal step over 10 px on a tomosynthesis image starts slab mode. From
			// then on tomoSlabFlag skips the size test, each horizontal step scrolls slabs, and
			// slice scrolling below stays blocked for the gesture.
			if (isTomosynthesis && isRotationGesture(dCX, dCY, tomoSlabFlag)) {
				context.onCursorChanged(CursorFactory.getTomosynthesisSlabCursor());
				tomoSlabFlag = true;
				TomosynthesisManager.scrollSlabs(vpModel, dCX);
				vpModel.updateSlab();
			}

			boolean isMPRImage2 = dicom != null && ((dicom instanceof CurvedMprImage) || (dicom.isMprImage()));

			// Slice scrolling needs an image that is not volume-rendered, not in slab mode and not
			// MPR. It stops if the image's registered tomosynthesis state is in slab mode, and is
			// skipped when an index other than 2 is set.
			if (!isMammography && !tomoSlabFlag && !isMPRImage2) {
				context.onCursorChanged(CursorFactory.getNavigationCursor());
				String imageID = vpModel.getDicomInformation().getImageId();
				TomosynthesisState tomosynthesisState = TomosynthesisRegistry.getInstance().getState(imageID);
				if (tomosynthesisState != null && isTomosynthesis && tomosynthesisState.isSlabMode()) {
					return;
				}
				if (hasIndex() && getIndex() != 2) {
					break;
				}
				scrollSlices(dY, imageState, vpModel);
				refreshViewer();
			}

			// Curved-MPR navigation moves along the curve by the total vertical offset, starting
			// from the point count saved at press.
			if (dicom != null && dicom.hasCurvedMprNavigation()) {
				context.onCursorChanged(CursorFactory.getNavigationCursor());
				CurvedMprNavigator.getInstance().navigateToPoint(view, pressedIndex, dY, true);
			}
			break;

	case WINDOW:
		// Windowing uses the total offset from the press and is skipped while Ctrl is held or on
		// volume-rendered images.
		if (dicom != null && dicom.getImageStateModel().getDicomInformation().isWindowable && !isMammography && ((e.getModifiers() & InputEvent.CTRL_MASK) == 0)) {
			context.onCursorChanged(CursorFactory.getWindowCursor());
			
			adjustWindow(dX, dY, imageState);
		}

		break;
		
	case PAN:
		// Pans the display area by the per-event step. Curved images also pan the renderer view,
		// and in a linked section each other unlocked renderer translates to the pointer.
		if (!isMammography) {
			context.onCursorChanged(CursorFactory.getPanCursor());
			panSeries(dCX, dCY, imageState);
		}

		if (dicom != null && (dicom instanceof CurvedMprImage)) {
			context.onCursorChanged(CursorFactory.getPanCursor());
			panRendererBy(dCX, dCY);
		}

		if (view.getModel().getViewingSection().isLinked()) {
			MainAccessor accessor = view.getViewer();
			for (ScrollableViewingSection viewingSectionPanel : accessor.getCurrentImageView().getThumbnails()) {
				ImageViewport currentRenderer = viewingSectionPanel.getPanels()[0];
				if (!currentRenderer.getModel().isLocked()) {
					VolumeRenderer currentVolumeRenderer = currentRenderer.getModel().getVolumeRenderer();
					if (currentVolumeRenderer != null && currentVolumeRenderer != view.getModel().getVolumeRenderer()) {
						currentVolumeRenderer.setAutoAdjustSamplingDistanceToOn();
						currentVolumeRenderer.getVolumeRenderingMouseHandler().translate(e.getX(), e.getY());
						ToolBox2.refreshViewports(view.getViewer().getViewerContext());
					}

				}
			}
		}
		refreshViewer();
		break;

	case ZOOM:
		// On volume-rendered images zoom only runs when the renderer's active button equals 9.
		// Zoom uses the per-event vertical step around the press anchor, after the 200 ms
		// threshold.
		boolean zoom = true;
		if (!isMammography) {
			context.onCursorChanged(CursorFactory.getZoomCursor());
		} else {
			if (vpModel.getVolumeRenderer()
					.getVolumeRenderingMouseHandler().getActiveButton() != 9) {
				zoom = false;
			}
		}
		if (dragTime > 200 && zoom) {
			zoomRenderer(dCY, imageState, rAnchor);
		}
		refreshViewer();
		break;

	case ROTATE:
		handleRotateDrag(e, dCX, dCY, vpModel);
		break;
	}

	}

	/**
	 * Pans the curved-MPR view state by the given step and repaints.
	 */
	private void panRendererBy(int dX, int dY) {
		view.getModel().getRendererModel().getViewState().pan(dX, dY);
		view.repaint();
	}

	/**
	 * @param imageViewport viewport with curved MPR content
	 */
	public void attachRenderer(ImageViewport imageViewport) {
		// Resets the oblique renderer state of the viewport's curve series to the default spacing,
		// then refreshes the cutlines and the viewports of that viewport's viewer.
		getSliceRendererState(CurvedMprNavigator.getInstance().getCurveSeries(imageViewport)).setSpacing(RenderConstants.DEFAULT_SPACING);
		refreshViewer();
		refreshViewerFor(imageViewport);
	}

	protected ObliqueRendererState getRendererState(DicomImage image) {
		return MPRUtilities.getObliqueRendererState(image);
	}

	/** Points currently held by the point store. */
	protected ArrayList<Point3d> getCurrentPoints() {
		return PointStore.getPointList();
	}

	/** Normal vector of the image's originating series. */
	protected double[] getNormalVector2(DicomImage image) {
		return MPRUtilities.getOriginalSeries(image).getFirstImage().getGeometry().getNormalVector();
	}

	/** Index of the image nearest to the indexed point. */
	protected int findSliceIndex(int i, java.util.ArrayList<Point3d> points, com.fenvonor.dicomTk.model.ImageCollection aData) {
		// Returns the index, in aData, of the image nearest to the point at position i; i must be
		// a valid index into points.
		return CurvedMprTools.findNearestImageIndex(points.get(i), aData);
	}

	/**
	 * This viewport's renderer handles the drag first. Its active button then decides what each
	 * unlocked linked renderer does: 8 rotates on all axes and 1 rotates about Z (both only if
	 * rotation sync is on), 2 translates. Viewports refresh once per unlocked linked section.
	 */
	private void forwardDragToRenderer(MouseEvent e, boolean locked) {
		if (!locked && view.getModel().getVolumeRenderer() != null) {
			view.getModel().getVolumeRenderer().getVolumeRenderingMouseHandler().mouseDragged(e);
			view.repaint();
			int buttonIndex =
					view.getModel().getVolumeRenderer().getVolumeRenderingMouseHandler().getActiveButton();
			if (view.getModel().getViewingSection().isLinked()) {
				MainAccessor accessor = view.getViewer();
					for (ScrollableViewingSection viewingSectionPanel : accessor.getCurrentImageView().getThumbnails()) {
						ImageViewport currentRenderer = viewingSectionPanel.getPanels()[0];
						if (!currentRenderer.getModel().isLocked()) {
							VolumeRenderer currentVolumeRenderer = currentRenderer.getModel().getVolumeRenderer();
							if (currentVolumeRenderer != null && currentVolumeRenderer != view.getModel().getVolumeRenderer()) {
								currentVolumeRenderer.setAutoAdjustSamplingDistanceToOn();
								if (buttonIndex == 8 && rotationSyncEnabled) {
									currentVolumeRenderer.getVolumeRenderingMouseHandler().rotateXYZ(e.getX(), e.getY());
								} else if (buttonIndex == 1 && rotationSyncEnabled) {
									currentVolumeRenderer.getVolumeRenderingMouseHandler().rotateZ(e.getX(), e.getY());
								} else if (buttonIndex == 2){
									currentVolumeRenderer.getVolumeRenderingMouseHandler().translate(e.getX(), e.getY());
								} 
							}
							ToolBox2.refreshViewports(view.getViewer().getViewerContext());
						}
				}
			}
		}
	}

	/**
	 * True when the movement is longer than 10 px, or the flag skips that test, and it lies within
	 * 30 degrees of horizontal in either direction. Example: (20,5) is about 14 degrees, so true;
	 * (5,20) is about 76 degrees, so false.
	 */
	protected boolean isRotationGesture(int dx, int dy,boolean tomosynthesis) {
			
			final Vector2d delta = new Vector2d(dx, dy);
			
			final double magnitude = delta.length();
			
			  if(magnitude > 10 || tomosynthesis) {
			        final Vector2d direction = new Vector2d(1, 0);
			        delta.normalize();
			        final double angle = direction.angle(delta) * 180 / Math.PI;
			        
			        // check whether the movement is mostly horizontal
			        if(angle < 30 || angle > 180 - 30)
			            return true;
			    }
			    return false;
			
    }	   
	
	/**
	 * The angle from the rotation utility is negated. Outside Z mode it is scaled by the second
	 * point's distance from the origin over the view diagonal, then converted to radians. Example:
	 * a 300x400 view has diagonal 500, so a point 250 px out gets half the angle.
	 */
	protected double computeRotationAngle(Point2d first, Point2d second) {
		double angle = Volume3dRotationUtils.calculateRotationAngle(first, second);
		double radius = (double)Math.sqrt(second.x * second.x + second.y * second.y);
		double factor = Math.sqrt(getViewWidth() * getViewWidth() + getViewHeight() * getViewHeight());
		angle *= -1.0;
		angle = isZRotating() ? angle : angle * (radius / factor);
		return Math.toRadians(angle);
	}

	/**
	 * Only while the series generator dialog is showing: fires a focus-gained event for the
	 * section and repaints the dialog.
	 */
	protected void refreshRenderer(ImageViewportModel vpModel) {
		if (isSeriesGeneratorActive()) {
			notifyFocusGained(vpModel);
			getSeriesGenerator().repaint();
		}
	}

	protected void notifyFocusGained(ImageViewportModel vpModel) {
		FocusEventDispatcher.fire(FocusChangeEvent.Type.FOCUS_GAINED, vpModel.getViewingSection());
	}

	protected void updateRotationCursor(Point2d center) {
		if (isZRotating()) setZRotationCursor(center);
		else setDefaultCursor();
	}

	protected void setDefaultCursor() {
		context.onCursorChanged(CursorFactory.getMprRotateCursor());
	}

	protected void setZRotationCursor(Point2d point) {
		Volume3dRotationUtils.setZRotationCursor(point, context);
	}

	/**
	 * Pixel steps become radians scaled by max(2/width, 2/height); the vertical step is inverted
	 * for the X axis. Example: width 400, height 200 gives 0.01, so dx 50 turns 0.5 rad about Y.
	 * In Z mode only the Z rotation applies; otherwise rotX times rotY is premultiplied by it.
	 */
	protected Matrix3d buildTransform(float dx, float dy, Point2d center, Point2d first) {
		float viewMax = Math.max(2.0f / (float)getViewWidth(), 2.0f / (float)getViewHeight());
		float rx = dx * viewMax;
		float ry = dy * -viewMax;
		
		Matrix3d rotY = rotYMatrix(rx);
		Matrix3d rotX = rotXMatrix(ry);
		Matrix3d rotZ = zRotationMatrix(center, first);

		Matrix3d result = new Matrix3d();
		if (isZRotating()) {
			result.setIdentity();
		}
		else {
			result.mul(rotX, rotY);
		}
		result.mul(rotZ, result);
		return result;
	}

	protected Matrix3d zRotationMatrix(Point2d center, Point2d first) {
		Matrix3d matrix = new Matrix3d();
		matrix.rotZ(computeRotationAngle(center, first));
		return matrix;
	}

	protected Matrix3d rotXMatrix(float x) {
		Matrix3d matrix = new Matrix3d();
		matrix.rotX(x);
		return matrix;
	}

	protected Matrix3d rotYMatrix(float y) {
		Matrix3d matrix = new Matrix3d();
		matrix.rotY(y);
		return matrix;
	}

	/**
	 * Skipped while the viewport holds a curve state. Points are taken relative to the view
	 * center. The first drag decides Z mode from where the press was and how the pointer moved.
	 * Curved images rotate the volume; others get a matrix from the per-event steps.
	 */
	protected void handleRotateDrag(MouseEvent e, int deltaX, int deltaY, ImageViewportModel vpModel) {
		if (CurvedMprStateChecker.getInstance().containsCurveState(vpModel)) {
			return;
		}
		double w = getViewWidth();
		double h = getViewHeight();
		Point2d center = new Point2d(w / 2.0, h / 2.0);
		Point2d moved = new Point2d(e.getX() - center.x, e.getY() - center.y);
		Point2d first = new Point2d(getStartPoint().x - center.x, getStartPoint().y - center.y);
		if (getRotationCenter() != null) {
			boolean movedForZRotation = isMovedForZRotation(e, moved);
			boolean placedForZRotation = isPlacedForZRotation(w, h, center);
			setZRotating(movedForZRotation && placedForZRotation);
			setRotationCenter(null);
		}

		if (CurvedMprHandler.isCurvedMprImage(vpModel.getDicomInformation())) {
			rotateVolumeByMouse(e);
		}
		else {
			applyRotation(deltaX, deltaY, moved, first);
		}
		// Moves startPoint in place to this event, so the next drag measures from here and
		// rotation stays step by step.
		Point expressionPoint = getStartPoint();
		expressionPoint.x = e.getX();
		expressionPoint.y = e.getY();
		refreshRenderer(vpModel);
	}

	private void rotateVolumeByMouse(MouseEvent e) {
		ImageViewportModel vpModel = view.getModel();

		// Rotates only when the curved MPR is editable for this viewport.
		if (!CurvedMprHandler.isCurvedEditable(vpModel)) {
			return;
		}

		// The horizontal step is mapped to degrees at 360 per view width: a 10 px move left in a
		// 720 px wide view gives 5.
		double crDX = 2f * (getStartPoint().x - e.getPoint().x) / getViewWidth() * 180.0;

		vpModel.getRendererModel().getViewState().rotate(crDX, vpModel);
		view.repaint();
		getCursorTarget().setCursor(CursorFactory.getMprRotateCursor());
	}

	protected boolean isPlacedForZRotation(double w, double h, Point2d center) {
		return Volume3dRotationUtils.isMousePlacedForZRotation(w, h, center, getRotationCenter());
	}

	protected boolean isMovedForZRotation(MouseEvent e, Point2d moved) {
		return Volume3dRotationUtils.isMouseMovedForZRotation(e.getPoint(), getRotationCenter(), moved);
	}

	/**
	 * Turns on the rotation tool's rendering-quality flag during the drag; release turns it off
	 * again. The cursor then shows whether this is a Z rotation.
	 */
	protected void applyRotation(float dx, float dy, Point2d end, Point2d start) {
		Matrix3d transform = buildTransform(dx, dy, end, start);
		RotationHandler rotationTool = getRotationTool();
		if (rotationTool != null) {
			rotationTool.updateRenderingQuality(true);
			rotationTool.applyRotation(transform);
		}
		updateRotationCursor(end);
	}

	/**
	 * Only runs when no index is set or the index is 2. Oblique-rendered images turn on the
	 * rotation tool's rendering-quality flag first.
	 */
	private void scrollSlices(int dY, ImageState imageState, ImageViewportModel vpModel) {
		if (!hasIndex() || getIndex() == 2) {
			ViewingSectionModel viewingSectionModel = vpModel.getViewingSection();
			CineContext cineModel = model.getCineContext();

			DicomImage dicomImage = vpModel.getDicomInformation();
			if (MPRUtilities.isObliqueRenderState(dicomImage)) {
				getRotationTool().updateRenderingQuality(true);
			}

			BoundedRangeModel bMRangeModel;
			if (imageState.getPixelDataState().isMultiFrame()) {
				bMRangeModel = cineModel.getRangeModel();
			} else {
				bMRangeModel = view.getModel().getViewingSection().getScrollModel();
			}
			// A drag over 75% of the view height moves maxSlices slices. If that would give more
			// than 35 pixels per slice, maxSlices is raised to mouseHeight / 35. Example: view
			// height 800 gives mouseHeight 600. A range maximum of 10 gives 350 < 600, so
			// maxSlices becomes 17, and a 120 pixel drag moves (int)(0.2 * 17) = 3 slices. The
			// upper clamp below compares with the range maximum.
			int maxSlices = bMRangeModel.getMaximum();

			// enforce minimum slider resolution!
			int sliderHeight = 35 * maxSlices;
			double mousePropor = 0.75;
			int mouseHeight = (int) (getViewHeight() * mousePropor);
			if (sliderHeight < mouseHeight) {
				maxSlices = mouseHeight / 35;
			}

			double ratio = (double) dY / (double) mouseHeight;
			int absSlice = (int) (ratio * maxSlices);
			absSlice = invertIfFlipped(absSlice, imageState.getSeries());
			// The step is the range extent, or the layout column count when modifier bit 0x80 is
			// held; a zero step becomes 1. The offset is rounded toward zero to a multiple of the
			// step, added to startValue and clamped. Example: offset 7, step 3, start 10 gives 16.
			int step = bMRangeModel.getExtent();
			int minSlices = bMRangeModel.getMinimum();

			int modifiKey = KeyboardHandler.getCurrentKeyModifierDown();
			if ((modifiKey & 0x80) != 0) {
				step = viewingSectionModel.getLayout().getCols();
			}

			if (step == 0 )
				step = 1;

			absSlice = (absSlice / step) * step;
			absSlice = startValue + absSlice;

			if (absSlice < minSlices)
				absSlice = minSlices;
			if (absSlice > bMRangeModel.getMaximum())
				absSlice = bMRangeModel.getMaximum();

			// Single-frame sections are synced first. The both-sections key, or a linked section
			// without position sync or sync-all key, scrolls both sections; otherwise a linked
			// section or the sync-all key scrolls this section. Slice sync is then passed on if
			// enabled.
			if (!imageState.getPixelDataState().isMultiFrame()) {
				int firstKey = KeyboardHandler.getFirstKeyDown();

				boolean isSynPos = viewingSectionModel.getImageViewer().getSyncSettings().isPositionSynced();
				boolean onlySection = ((char) firstKey == ViewerKeys.getShortcutKey("kbgrabber.SCROLLBOTHVSECTS"));
				boolean syncAll = ((char) firstKey == ViewerKeys.getShortcutKey("kbgrabber.SCROLLBOTHVSECTSMM"));
				if (!onlySection && (!viewingSectionModel.isLinked() || isSynPos
						|| syncAll)) {
					if (syncAll
							|| viewingSectionModel.isLinked()) {
						viewingSectionModel.getImageViewer().getScrollSync().scrollSection(
								viewingSectionModel, absSlice);
					}
				} else {
					viewingSectionModel.getImageViewer().getScrollSync().scrollBothSections(
							viewingSectionModel, absSlice);
				}
				if (viewingSectionModel.getSliceState().getSyncOptions()
						.isSliceSyncEnabled()) {
					SliceSyncController.propagateValue(viewingSectionModel, absSlice);
				}
			}
			// The slice state and the range model both get the same clamped value.
			viewingSectionModel.getSliceState().setSlice(absSlice);
			bMRangeModel.setValue(absSlice);

			ModelAccessor modelAccessor = view.getViewer().getViewerContext();
			boolean showPatientCutLineOnCurrentViewport = model.getCutlineSettings().isShownOnViewport();
			if (showPatientCutLineOnCurrentViewport) {
				boolean isDR = imageState.getSeries().isDigitalRadiography();
				modelAccessor.getCutlineModel().getPatientCutline().update(true, !isDR);
			}

			// A hover event for the current image goes out after every scroll step.
			EventRegistry.dispatch(createImageHoveredEvent());

			refreshViewer();

			// The canvas is repainted here only while cine is not running.
			if (!model.getCineContext().isRunning()) {
				viewingSectionModel.getDisplayPanel().getViewport().getCanvas().repaint();
			}
		}
	}

	RVEvent createImageHoveredEvent() {
		RVEvent result = new ThumbnailHoverEvent(ThumbnailHoverEvent.HoverType.IMAGE_HOVERED, null,	view.getImage());
		return result;
	}

	/**
	 * Negates the value only when flipping is enabled globally and the image's flipped flag is
	 * true; a null image or null flag leaves it unchanged.
	 */
	public static int invertIfFlipped(int mousey, DicomImage image) {
		int modY = mousey;
		if (DicomImage.isFlipEnabled() && image != null
				&& image.flipped != null && image.flipped) {
			modY = -mousey;
		}
		return modY;
	}

	/**
	 * Scales the drag to window units using the window saved at press, caps the width at no less
	 * than 1, then updates the renderer, the LUT, the image state during cine, and the info text.
	 */
	private void adjustWindow(int mousex, int mousey, ImageState imageState) {
		ImageLut myDicomImage = imageState.getDicomImage();

		// Sensitivity is divisor = slope times value range over min(view width, view height, 550).
		// Example: range 0 to 4095 (4096), slope 1, an 800x600 view gives 4096/550, about 7.45, so
		// a 10 px drag changes the value by 74.
		double minVal = Math.min(view.getSize().width, view.getSize().height);
		minVal = Math.min(minVal, 550);

		double factor = 1;
		if (myDicomImage.getModalityLut() != null) factor = myDicomImage.getModalityLut().getSlope();

		int bitsUsed = myDicomImage.getBitsStored();
		if (myDicomImage.getValueRange() != null) {
			bitsUsed = myDicomImage.getValueRange().getUpper()
					- myDicomImage.getValueRange().getLower() + 1;
		} else if (myDicomImage.getPixelRange() != null) {
			bitsUsed = myDicomImage.getPixelRange().getUpper() - myDicomImage.getPixelRange().getLower() + 1;
		}

		double range = factor * bitsUsed;
		double divisor = range / minVal;
		if (divisor == 0.0) divisor = 1;

		String colModality = view.getModel().getDicomInformation().modality;
		double modScale = getModalityScale(colModality);

		double width;
		double center;

		// Nuclear images move the window bounds: horizontal drag shifts the lower bound, upward
		// drag raises the upper bound, and the lower bound is kept at least 1 below the upper.
		if (ModalityType.isNucModality(view.getModel().getDicomInformation().modality)) {
			double low = WindowLut.windowLowerBound(currentWindow)
					+ divisor * mousex * modScale;
			double hi = WindowLut.windowUpperBound(currentWindow)
					+ divisor * -mousey * modScale;
			if (low >= hi) {
				low = hi - 1;
			}

			center = WindowLut.rangeMidpoint(low, hi);
			width = WindowLut.rangeWidth(low, hi);
		} else {
			// Other modalities: dragging right widens the window and dragging down lowers the
			// center, each scaled by the modality factor and truncated to an integer.
			if (currentWindow == null) {
				currentWindow = imageState.getDicomImage().getWindow();
			}

			width = currentWindow.getWidth()
					+ (int) (divisor * mousex * modScale);
			center = currentWindow.getCenter()
					- (int) (divisor * mousey * modScale);
		}

		if (width < 1.0) width = 1.0;
		setRendererWindow(width, center);
		applyWindowLevel(imageState, myDicomImage, factor, width, center);


		notifyWindowChanged(myDicomImage);
	}

	/**
	 * Only curved-MPR images also push the window into the renderer view state.
	 */
	private void setRendererWindow(double width, double center) {
		if (view.getModel().getDicomInformation() instanceof CurvedMprImage) {
			view.getModel().getRendererModel().getViewState().setWindow(width, center);
			view.repaint();
		}

	}

	/**
	 * The new window replaces the LUT's window; the slope factor goes on for the offset
	 * conversion.
	 */
	private void applyWindowLevel(ImageState imageState, ImageLut myDicomImage, double factor, double width, double center) 
	{
		
		DicomWindow dicomWindow = new DicomWindow(center, width);
		myDicomImage.setWindow(dicomWindow);
		
		applyWindowToSeries(imageState, myDicomImage, factor, dicomWindow);
	}
	
	/**
	 * Only during cine (events suppressed). Photometric type 1 gets the offset window used at
	 * release; other types get the window as is.
	 */
	private void applyWindowToSeries(ImageState imageState, ImageLut imgLUT, double factor, DicomWindow w) {
		if (view.getModel().isSuppressingEvents()) {
			if (imgLUT.getPhotometricType() != 1) {
				generalPanelTab.applyDicomWindowTo(w, false, false, imageState);
			} else {
				DicomWindow w2 = new DicomWindow(w);
				w2.setOffsetWindow(true);
				factor *= imgLUT.getScaleFactor();
				w2.setCenter((w.getCenter() - currentWindow.getCenter()) / factor);
				w2.setWidth((w.getWidth() - currentWindow.getWidth()) / factor);
				generalPanelTab.applyDicomWindowTo(w2, false, true, imageState);
			}
		}
	}

	private void notifyWindowChanged(ImageLut imgLUT) {
		ImageInfo infoPane = view.getModel().getViewingSection().getImageViewer().getImageInfo();
		if (infoPane != null) {
			infoPane.showWindow(imgLUT);
		}
	}

	/**
	 * A zero step does nothing. Otherwise the display area zooms around the anchor. VRT renderers
	 * and curved-MPR view states then get a zoom worked out from the new display zoom and the view
	 * size.
	 */
	private void zoomRenderer(int dY, ImageState imageState, Point2D.Double anchor) {
		if (dY != 0) {
			imageState.getDisplayArea().zoomByDelta(dY, dY, anchor);
			if (view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().isVRT()) {
				VolumeRenderingModel renderingModel = view.getModel().getVolumeRenderer().getModel();
				renderingModel.setZoom(VolumeRenderingUtils.computeZoom(imageState.getDisplayArea().getZoom(), view.getSize(), renderingModel));
			} else if (view.getModel().getDicomInformation() instanceof CurvedMprImage) {
				CurvedMprViewState viewState = view.getModel().getRendererModel().getViewState();
				viewState.setZoom(CurvedMprHandler.computeZoom(imageState.getDisplayArea().getZoom(), view.getSize(), viewState));
				view.repaint();
			}
		}
	}

	private void panSeries(int x, int y, ImageState imageState) {
		imageState.getDisplayArea().panBy(x, y);
	}

	/**
	 * True only for the equal-planes shortcut, and only when that key is not also one of the five
	 * action shortcuts.
	 */
	public static boolean isEquiPlanesKey(int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.EQUIMGPLNS3D") && !isAnyActionKey(keyPressed)) {
			return true;
		}else
			return false;
	}

	/**
	 * Each modifier check below is true when its own shortcut is held, or when it is the default
	 * action and no action shortcut is held, so a held shortcut overrides the default.
	 */
	public static boolean isWindowModifierActive(MouseAction action,int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.WINDOW")
			    || (action.equals(MouseAction.WINDOW) && !isAnyActionKey(keyPressed))) {
			    return true;
			}else
				return false;
	}
	public static boolean isPanModifierActive(MouseAction action,int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.PAN")
				|| (action.equals(MouseAction.PAN) && !isAnyActionKey(keyPressed))) {
		    return true;
		}else
			return false;
	}
	public static boolean isNavigateModifierActive(MouseAction action, int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.NAVIGATE")
				|| (action.equals(MouseAction.NAVIGATE) && !isAnyActionKey(keyPressed))) {
		    return true;
		}else
			return false;
	}
	public static boolean isRotateModifierActive(MouseAction action,int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.ROTATE")
			    || (action.equals(MouseAction.ROTATE) && !isAnyActionKey(keyPressed))) {
			    return true;
			}else
				return false;
	}
	public static boolean isZoomModifierActive(MouseAction action,int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.ZOOM")
				|| (action.equals(MouseAction.ZOOM) && !isAnyActionKey(keyPressed))) {
		    return true;
		}else
			return false;
	}	
	/**
	 * True when the key matches any of the window, pan, navigate, rotate or zoom shortcuts.
	 */
	public static boolean isAnyActionKey(int keyPressed) {
		if (keyPressed == ViewerKeys.getShortcutKey("kbgrabber.WINDOW")	|| keyPressed == ViewerKeys.getShortcutKey("kbgrabber.PAN")
				|| keyPressed == ViewerKeys.getShortcutKey("kbgrabber.NAVIGATE") || keyPressed == ViewerKeys.getShortcutKey("kbgrabber.ROTATE")
				|| keyPressed == ViewerKeys.getShortcutKey("kbgrabber.ZOOM")) {
			return true;
		}
		return false;
	}
	
	public Point getLastPoint() {
		return lastPoint;
	}

	public void setLastPoint(Point lastPoint) {
		this.lastPoint = lastPoint;
	}
	
	/**
	 * Multiplies window sensitivity: CR and DX 1.6, RG 1.4, MR 2.0, and 1.0 for any other or null
	 * modality.
	 */
	public static double getModalityScale(String modality) {
		double scales = 1.0;

		if (modality == null) {
			return 1.0;
		} else if (modality.equalsIgnoreCase("CR")) {
			scales = 1.6;
		} else if (modality.equalsIgnoreCase("DX")) {
			scales = 1.6;
		} else if (modality.equalsIgnoreCase("RG")) {
			scales = 1.4;
		} else if (modality.equalsIgnoreCase("MR")) {
			scales = 2.0;
		}

		return scales;
	}
	public MouseAction getAction2() {
		return action;
	}

	public void setAction2(MouseAction action) {
		this.action = action;
	}

	public Point getPressPoint() {
		return pressPoint;
	}

	public void setPressPoint(Point pressPoint) {
		this.pressPoint = pressPoint;
	}
	
	/**
	 * True only when no modifier is held and the current key is one of the action shortcuts.
	 */
	public static boolean isAnyKeyOnly() {
		boolean flag = false;

		int key = KeyboardHandler.getCurrentKeyDown();
		int modifier = KeyboardHandler.getCurrentKeyModifierDown();
		if (modifier != 0) return flag;

		if (isAnyActionKey(key)) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Commits the pan from pressPoint to lastPoint through the handler, then moves pressPoint up,
	 * so the next call only applies newer movement. Does nothing when the pointer has not moved.
	 */
	public void applyPendingDrag() {
	
		if (lastPoint == null || lastPoint.equals(pressPoint)) return;

		int dX = lastPoint.x - pressPoint.x;
		int dY = lastPoint.y - pressPoint.y;
		pressPoint = lastPoint;

		if (view != null && view.getModel() != null) {
			ImageState imageState = view.getModel().getImageState();
			functionContainerActionHandler.pan(dX, dY, imageState);
		}
	}
	@Override
	public void update() {
	}

	protected FunctionHost2 getFunctionModel() {
		return functionContainer.getPanelModel();
	}

	/**
	 * Returns the panel manager reached through the handler's view handler container; it does not
	 * touch the action field.
	 */
	protected FunctionPanelManager setAction(FunctionHandler functionContainerActionHandler) {
		return functionContainerActionHandler.getViewHandler().getContainer().getPanelManager();
	}

	protected FunctionHandler getFunctionContainer() {
		return model.getFunctionHandler();
	}

	protected WindowingPanel getGeneralPanelTab(FunctionPanelManager functionContainer) {
		return functionContainer.getGeneralPanel().getWindowingPanel();
	}

	protected SeriesGeneratorDialog getSeriesGenerator() {
		return SeriesGeneratorDialog.getInstance(functionContainer.getFunctionPanel().getContainer());
	}

	protected boolean isSeriesGeneratorActive() {
		return SeriesGeneratorDialog.isDialogShowing();
	}

	protected RotationHandler getRotationTool() {
		return model.getRotationHandler();
	}

	/**
	 * View size is read live; callers need view set, which only holds between a press and its
	 * completed release.
	 */
	protected int getViewHeight() {
		return view.getHeight();
	}

	protected int getViewWidth() {
		return view.getWidth();
	}

	protected boolean isZRotating() {
		return zRotating;
	}

	protected void setZRotating(boolean zRotating) {
		this.zRotating = zRotating;
	}

	protected Point getStartPoint() {
		return startPoint;
	}

	protected void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	}

	protected Point getRotationCenter() {
		return rotationCenter;
	}

	protected void setRotationCenter(Point rotationCenter) {
		this.rotationCenter = rotationCenter;
	}

	/**
	 * Cutlines are refreshed unless a curve is being edited.
	 */
	protected void refreshViewer() {
	    if (!CurvedMprStateChecker.getInstance().isCurveEditing()) {
			CutlineViewportManager.getInstance().refreshCutlines();
	    }
	}

	/**
	 * Refreshes all viewports of the viewer that owns the given viewport.
	 */
	protected void refreshViewerFor(ImageViewport comp) {
		ToolBox2.refreshViewports(comp.getViewer().getViewerContext());
	}

	/** Rendering state of an image collection. */
	protected ObliqueRendererState getSliceRendererState(ImageCollection aData) {
		return MPRUtilities.getObliqueRendererState(aData);
	}

	/**
	 * The PointStore count taken at the last image press.
	 */
	public int getPressedIndex() {
		return pressedIndex;
	}

}
