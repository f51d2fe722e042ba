package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imageanalysis.PointTransforms;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLut;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.processing.interpolation.bilinear.ImagePlaneGeometry;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MatrixCache;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewportRotationUtilities;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.rotation.FreeRotationEvent;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel2;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.SectionSynchronizer;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabCache;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabVolume;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomoSlabs;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ImageHoverEvent;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.Volume3dRotationUtils;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprNavigation;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprState;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.features.curvedmpr.series.CurvedMprModel;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;
import com.fenvonor.rendering.annotation.OverlayLabel;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.DefaultCenterAnnotation;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BoundedRangeModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * Mouse handler for interactive image manipulation.
 *
 * <p>
 * Connects mouse and keyboard input with windowing, zoom, pan, navigation,
 * rotation and volume rendering interaction. It does not contain rendering
 * logic itself but delegates actions to the corresponding domain or feature classes.
 * </p>
 */
public class MouseInteractionHandler extends InteractiveTool {

    /** Minimum time in milliseconds after the press before a drag zooms. */
    private static final int zoomDelayMillis = 200;
    private static final double sliceScaleBase = 30000;

    /**
     * A non-numeric property value makes parseInt throw during class initialization.
     */
    protected static final int mouseDetectionThreshold = Integer.parseInt(System.getProperty("jx.vb.mouseDetectionThreshold", "10"));
    
	private static final Logger log = LoggerFactory.getInstance("jx.client.action");
    
    /**
     * Any value other than "true", in any case, disables rotate and roll sync across synchronized
     * renderers.
     */
    private static final boolean rotationSyncEnabled = "true".equalsIgnoreCase(System.getProperty("jx.vb.viewer3d.rotationSyncEnabled", "true"));

    /**
     * These three initializers run before the static block below because static initialization
     * follows textual order. Moving loadSettings above these declarations would let the
     * initializers overwrite the loaded values.
     */
    private static double sensitiveWindowFactor = 1.0;
    private static ArrayList<String> sensitiveWindowKeywords = new ArrayList<>();
    private static KeyStroke sensitiveWindowKeyStroke = null;

    static {
        // static settings in this class
        // needed only once on startup
        loadSettings();
    }

    /** Stores the last known mouse position. */
    private Point lastMousePoint;

    private FunctionPanelManager functionAction;
    private FunctionHost2 functionManager;
    private WindowingPanel2 generalPanelTab;
    private FunctionHandler volumeOperations;

    /** current mouse mode */
    private MouseAction mouseMode = MouseAction.WINDOW;

    /** mouse press coordinates */
    private Point pressPoint = new Point ( );

    private Point2D.Double pressPosition;

    /**
     * The scroll position at press. Navigation adds the drag offset to this value.
     */
    private int initialScrollValue;
    private ImageState windowSourceSeries = null;
    private long pressTime = 0;
    private boolean rightDragged = false;
    private boolean tomoSlabActive = false;
    /**
     * Holds three states during a gesture: false until the first drag check, true when a right
     * drag goes to the time series manager, and null when the check is settled against it.
     */
    private Boolean dragAllowed = false;
    private int windowMode;
    /**
     * The window at press time. Window drags are computed from it.
     */
    private DicomWindow initialWindow;
    /** Where the drag gesture originated from */
    private Point dragOrigin;
    /** Location for rotations */
    private Point rotationOrigin;
    /** Flag indicating the direction of rotation of the Oz axis */
    private boolean reversed;
    private int pressModifiers;
    private boolean angleShown;
    /** rotation matrix calculator to update the Matrix4d of oblique images */
	private MatrixCache rotationCalculator;
    
    /** Zoom rendering controller. */
    private ZoomController viewerHelper;

    public MouseInteractionHandler(FunctionHandler functionHandler, CursorChangeListener cursorListener) {
		super(cursorListener);
    	functionAction = resolveFunctionPanel(functionHandler);
		// Order matters here: getFunctionAction and resolveGeneralPanel read functionAction, and
		// getVolumeFunction reads functionManager.
		functionManager = getFunctionAction();
		generalPanelTab = resolveGeneralPanel(functionAction);
		volumeOperations = getVolumeFunction();
		viewerHelper = new ZoomController(this);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    	//do nothing
    }
    
    @Override
    public void mouseEntered(MouseEvent event) {
    	//do nothing
    }

    @Override
    public void mouseExited(MouseEvent event) {
     	//do nothing
    }

    @Override
    public void mouseMoved(MouseEvent event) {
     	//do nothing
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (view == null) {
            return;
        }

        // The angle label shown during rotation is hidden on release, and the series points are
        // refreshed.
        if (angleShown) {
            view.getRenderer().getAngleLabel().setVisible(false);
            view.getRenderer().repaintOverlay();
            PointTransforms.refreshAll(view.getModel().getImageState());
            angleShown = false;
		}

    	ImageViewportModel model = view.getModel();
        // This runs before the image-view check, so volume renderers receive the release even for
        // overview or non-image views.
        forwardToVolumeRenderer(event, model); // Will invokes event for Volume Rendering

    	// Outside the image view, only a navigation gesture, started on the overview thumbnail, is
    	// completed.
    	if (!view.hasImage() && mouseMode != MouseAction.NAVIGATE) {
    		return;
    	}
    	
		// A press with no movement ends here, so a plain click triggers no mode-specific release
		// action. The exception is a drag already accepted for the time series manager.
		if (!(dragAllowed != null && dragAllowed.booleanValue()) && (lastMousePoint == null || lastMousePoint.equals(pressPoint))) {
			return;
		}
		// This resets for the next gesture. null means the time-series check was settled for this
		// gesture; true means right drags go to the time series manager.
		dragAllowed = false;

    	ImageState series = model.getImageState();
    	long thisTime = System.currentTimeMillis() - pressTime;
    	boolean tomoPressed = model.isSuppressingEvents();
    	RotationHandler rotation = getRotationFunction();
    	
    	if (tomoPressed) {
    		// A linked viewport keeps windowing the series captured at press time, even if the
    		// viewport shows another series by now.
    		series = windowSourceSeries;
    	}
    	
    	switch ( mouseMode ) {
    	
	    	case WINDOW:
				StatusLineModel statusLineModel = model.getViewingSection ( ).getImageViewer ( ).getStatusLineModel ( );

				if ( statusLineModel != null ) {
					statusLineModel.setText ( " " );
				}

				DicomImage image = model.getDicomInformation ( );

				if ( !tomoPressed && image != null && image.getImageStateModel().getDicomInformation().isWindowable ) {
					// Apply the window to the image
					ImageFrame renderer = series.getDicomImage ( );
		    		DicomWindow window = renderer.getWindow ( );

		    		if ( windowMode == 1 ) {
		    			double zoomFactor = 1.0;
		    			if ( renderer.getModalityLut ( ) != null ) {
		    				zoomFactor = renderer.getModalityLut ( ).getSlope ( );
		    			}

						window = new DicomWindow ( window );
						window.setOffsetWindow ( true );

						double baseSlope = zoomFactor * renderer.getScaleFactor ( );
						// In window mode 1, the panel receives an offset window instead of an
						// absolute one. That offset is the change since the press, divided by
						// slope times scale. For example, a center moving from 40 to 100 with
						// slope 1 and scale 2 becomes an offset center of 30.
						window.setCenter ( ( window.getCenter ( ) - initialWindow.getCenter ( ) ) / baseSlope );
						window.setWidth ( ( window.getWidth ( ) - initialWindow.getWidth ( ) ) / baseSlope );
					}

					log.debug ( "using window: " + window );
					generalPanelTab.applyWindow ( window, false, true );
				}

	    		break;

    		case PAN:

				if ( ZoomController.useLegacyZoom ) {
					int dx = lastMousePoint.x - pressPoint.x;
					int dy = lastMousePoint.y - pressPoint.y;
					volumeOperations.pan ( dx, dy, series );
				}

	    		break;
    		
    		case NAVIGATE:
    			if (rotation != null) {
    				rotation.setInteracting(false);
    			}
    			break;

    		case ROTATE:

				if ( rotation != null ) {
					rotation.setInteracting ( false );
				}

				break;

	    	case ZOOM:

				// Legacy zoom at release follows the same 200 ms rule as during the drag, so a
				// quick click-release does not zoom.
				if ( ZoomController.useLegacyZoom && thisTime > zoomDelayMillis ) {
					volumeOperations.applyZoom ( series.getDisplayArea ( ).getZoom ( ), series, pressPoint );
				}

	    		break;
	    		
    		case TOMOSYNTHESE_SLAB:
    			// The slab is applied and stored only when a slab drag actually happened and the
    			// series has more than one frame. The active flag is cleared in every case.
    			if (LicenseManager.getInstance().isTomo() && model.hasTomoSlab()
    					&& tomoSlabActive && series.getPixelDataState().getFrameCount() > 1) {
					TomoSlabs.showProcessingNotice(model);
    				TomoSlabs.refreshSlabsAsync(model);
    			}
    			tomoSlabActive = false;
    			break;

    		default:
    			break;
    	}

    	if (LicenseManager.getInstance().isAdvancedOrMammoTomo()) {
			refreshFeatures();
		}

    	if (!view.hasImage()) {
    		// Overview mode: without an image the overview thumbnail is shown
    		context.onCursorChanged(CursorFactory.getCrosshairCursor());
    	} else {
    		if (model.getVolumeRenderer() != null && model.getVolumeRenderer().getModel().isFreehandClippingEnabled()) {
				context.onCursorChanged(CursorFactory.getKnifeCursor());
    		} else {
    			context.onCursorChanged(CursorFactory.getDefaultCursor());
    		}
    	}

		// Clearing the view marks the gesture as finished. mouseDragged ignores events until the
		// next press sets it again.
		view = null;
    }

	/**
	 * Hides the curved MPR navigation points.
	 */
	void refreshFeatures() {
		CurvedMprNavigation.getInstance().setNavigationPointsVisible(false, view);
	}

	/**
	 * Clears the curved MPR navigation points and hides them.
	 */
	private void clearFeatures() {
		CurvedMprNavigation.getInstance().applyCurve(new ArrayList<Point3d>(), view);
		refreshFeatures();
	}

    /**
	 * Triggered when a mouse press occurs inside the registered image area.
	 *
	 * <p>
	 * Determines the current interaction mode (window/level, zoom, pan, navigate, etc.)
	 * and prepares rendering contexts (e.g., volume renderer) accordingly.
	 * </p>
	 *
	 * @param event the mouse event containing coordinates and button information
	 */
	@Override
    public void mousePressed(MouseEvent event) {
		// The listener must only be registered on an ImageViewport, or this cast throws.
		view = (ImageViewport) event.getSource();
		dragOrigin = event.getPoint();

		boolean hasContent = ( view != null
				&& view.getModel ( ) != null
				&& view.getModel ( ).hasImageState ( ) );

		if ( hasContent && view.getModel ( ).getDicomInformation ( ) != null ) {
			forwardPressToFunction ( event );
			forwardPressToVolumes ( event, view.getModel ( ) );
		}

		setRotationOrigin ( event.getPoint ( ) );
		setDragOrigin ( event.getPoint ( ) );

	    pressTime = System.currentTimeMillis ( );
	    rightDragged = false;
	    boolean middleMouseButton = false;
	    if (SwingUtilities.isMiddleMouseButton(event)) {
	    	middleMouseButton = true;
	    }
	    boolean rightMouseButton = false;
	    if (SwingUtilities.isRightMouseButton(event)) {
	    	rightMouseButton = true;
	    }

    	// For an empty viewport or a non-image view, only the press point is recorded. NAVIGATE is
    	// armed only when the section has slices. Otherwise mouseMode keeps the value of the
    	// previous gesture.
    	if (view == null || !view.hasImage() || !view.getModel().hasImageState()) {
    		pressPoint = (Point)event.getPoint().clone();
    		lastMousePoint = pressPoint;
    		
    	    if (view != null) {
				if ( view.getModel().getViewingSection().getSliceState() != null
   		   			&& view.getModel().hasImageState()
   		   			&& view.getModel().getViewingSection().getSliceState().getSliceCount() != 0 ) {
					int keyDown = KeyboardHandler.getCurrentKeyDown ( );
					if ( isNavigateKey ( MouseActions.getLeftMouseAction ( ), keyDown ) ) {
						mouseMode = MouseAction.NAVIGATE;
						BoundedRangeModel rangeModel;
						// Multi-frame images scroll through the cine range model, and other images
						// through the section scroll model. The same choice is repeated in
						// scrollSeries, and the two must stay in line.
						if ( view.getModel ( ).getImageState ( ) != null && view.getModel ( ).getImageState ( ).getPixelDataState ( ).isMultiFrame ( ) ) {
							rangeModel = functionManager.getCineContext ( ).getRangeModel ( );
						} else {
							rangeModel = view.getModel ( ).getViewingSection ( ).getScrollModel ( );
						}
						initialScrollValue = rangeModel.getValue ( );
					}
    	    	}
    		}
    	    
			return;
		}
	    	    
	    BoundedRangeModel rangeModel;

		if ( view.getModel ( ).getImageState ( ) != null && view.getModel ( ).getImageState ( ).getPixelDataState ( ).isMultiFrame ( ) ) {
			rangeModel = functionManager.getCineContext ( ).getRangeModel ( );
		} else {
			rangeModel = view.getModel ( ).getViewingSection ( ).getScrollModel ( );
		}

		// initialScrollValue is the baseline that scrollSeries adds the drag offset to.
		initialScrollValue = rangeModel.getValue ( );

		ImageViewportModel model = view.getModel ( );
		ImageState series = model.getImageState ( );
		boolean tomoPressed = model.isSuppressingEvents();

		if ( tomoPressed ) {
			windowSourceSeries = series;
		} else {
			windowSourceSeries = null;
		}

		pressPoint = ( Point ) event.getPoint ( ).clone ( );
		// This stores the current curve index from CurveState. It is passed on to curved MPR
		// navigation during the drag.
		pressModifiers = CurveState.getPointIndex ( );
		PixelDataState imageGeometry = series.getPixelDataState ( );
		// This is the press location in image coordinates. It is the fixed anchor for every zoom
		// step of the gesture.
		pressPosition = series.getDisplayArea ( ).screenToImagePoint ( imageGeometry, pressPoint );
		lastMousePoint = pressPoint;
		int currentKeyDown = KeyboardHandler.getCurrentKeyDown ( );
		MouseAction mouseReference = MouseActions.getLeftMouseAction ( );

		// When several keys are held, the navigate shortcut wins over whichever key counts as
		// current.
		if ( KeyboardHandler.getMultipleCurrentKeys ( ).indexOf ( KeyboardShortcuts.getShortcut( "kbgrabber.NAVIGATE" ) ) != -1 ) {
			currentKeyDown = KeyboardShortcuts.getShortcut( "kbgrabber.NAVIGATE" );
		}

		if ( !model.isInitialized ( ) ) {
			model.initialize ( );
		}

		DicomImage dicomImage = model.getDicomInformation ( );
		String modality = dicomImage.modality;
		boolean curvedMpr = dicomImage instanceof CurvedMprModel;

		windowMode = series.getDicomImage ( ).getWindowMode ( );

		// Window mode 3 is kept only for nuclear modalities. Other modalities treat it as mode 0.
		if ( !ModalityType.isNucModality ( modality ) ) {
			if ( windowMode == 3 ) {
				windowMode = 0;
			}
		}
    	    	
        // Mouse buttons are checked before keyboard shortcuts, so shortcuts only choose the mode
        // for the left button.
        if ( middleMouseButton ) {
			// Override any other mouse mode
			mouseMode = MouseAction.PAN;
        } else if (rightMouseButton) {
            if (dicomImage.getImageStateModel().getDicomInformation().isVRT()) {
                mouseMode = MouseAction.NO_ACTION;
            } else if (( event.getModifiers() & InputEvent.SHIFT_MASK ) == 0) {
                // For a right press, the final mode is decided on the first drag events by
                // beginNavigation.
                enterRightClickMode();
            } else {
                mouseMode = MouseAction.NO_ACTION;
            }
    	} else if ( isWindowKey ( mouseReference, currentKeyDown ) && dicomImage.getImageStateModel().getDicomInformation().isWindowable && !dicomImage.getImageStateModel().getDicomInformation().isVRT() ) {
			mouseMode = MouseAction.WINDOW;
			// This is the press-time window that every drag event of the gesture is measured from.
			initialWindow = series.getDicomImage ( ).getWindow ( );

    		// In window mode 1, all linked series start from their reset windows, so the offset
    		// applied at release is measured from a common start.
    		if (windowMode == 1 && tomoPressed) {
    			Vector tomoSeries = volumeOperations.getImageStates ( );
    			
				for ( int i = 0; i < tomoSeries.size ( ); i++ ) {
					ImageState currentSeries = ( ImageState ) tomoSeries.elementAt ( i );
					ImageFrame renderer = currentSeries.getDicomImage ( );
					renderer.resetWindow ( );
				}
    		}
		} else if ( isNavigateKey ( mouseReference, currentKeyDown ) ) {
			mouseMode = MouseAction.NAVIGATE;
		} else if ( isZoomKey ( mouseReference, currentKeyDown ) ) {
			mouseMode = MouseAction.ZOOM;
		} else if ( isRotateKey ( mouseReference, currentKeyDown ) ) {
			// If none of the rotation checks match, and likewise if no key branch matches below,
			// mouseMode keeps the previous gesture's value.
			if ( dicomImage.getImageStateModel().getDicomInformation().isVRT() ) {
				mouseMode = MouseAction.NO_ACTION;
			} else if ( curvedMpr ) {
				resetViewTransform ( );
				mouseMode = MouseAction.ROTATE;
			} else if ( dicomImage.isRotatable ( ) ) {
				mouseMode = MouseAction.ROTATE;
			} else if ( ViewportRotationUtilities.isRotated ( dicomImage ) ) {
				mouseMode = MouseAction.ROTATE;
			}
		} else if ( isPanKey ( mouseReference, currentKeyDown ) ) {
			mouseMode = MouseAction.PAN;
		} else if ( mouseReference == MouseAction.NO_ACTION ) {
			mouseMode = MouseAction.NO_ACTION;
		}
    }

    /** Mode entered when the right button is pressed. */
	protected void enterRightClickMode() {
		setMouseMode(MouseAction.RIGHT_CLICK_META_STATE);
	}
	
	private void resetViewTransform() {
		view.getModel ( ).getMprRenderer ( ).getContext ( ).initializeRotation ( );
		view.repaint ( );
	}
	
	private void forwardToVolumeRenderer(MouseEvent event, ImageViewportModel model) {
		VolumeRenderer renderer = model.getVolumeRenderer ( );
		boolean canRender = view.getModel ( ).hasImageState ( ) && renderer != null;

		if ( canRender ) {
			renderer.getVolumeRenderingMouseHandler ( ).onMouseReleased ( event );
			view.repaint ( );

			if ( renderer.getModel ( ).isFreehandClippingEnabled ( ) ) {
				context.onCursorChanged ( CursorFactory.getKnifeCursor ( ) );
			} else {
				context.onCursorChanged ( CursorFactory.getDefaultCursor ( ) );
			}
			
			MainAccessor iv = view.getViewer();
			ViewerRegistry.getInstance().registerDescriptors(view.getModel());
			if ( view.getModel ( ).getViewingSection ( ).isLoading()) {
				for ( ScrollableViewingSection panel : iv.getCurrentImageView ( ).getThumbnails ( ) ) {
					ImageViewport currentView = panel.getPanels()[0];
					ImageViewportModel currentModel = currentView.getModel ( );

					renderer = currentModel.getVolumeRenderer ( );
					canRender = currentModel.hasImageState ( ) && renderer != null;
					
					// The viewport's own renderer already got the release above, so it is skipped
					// here to avoid handling it twice.
					if ( canRender && ( renderer != view.getModel ( ).getVolumeRenderer ( ) ) ) {
						renderer.getVolumeRenderingMouseHandler ( ).onMouseReleased ( event );
						currentView.repaint ( );
					    ViewerRegistry.getInstance().registerDescriptors(currentModel);
					}
				} // for
			}
		}	
	}
	
	private void forwardPressToFunction ( MouseEvent event ) {
		TimeSeriesManager manager = TimeSeriesManager.getInstance ( );

		if ( manager.isLoaded ( view.getModel ( ).getDicomInformation ( ) ) ) {
			manager.getPanel ( ).mousePressed ( event );
		}
	}
	
	private void forwardPressToVolumes ( MouseEvent event, ImageViewportModel model ) {
		VolumeRenderer renderer = model.getVolumeRenderer ( );

		if ( ( model.hasImageState ( ) ) && ( renderer != null ) ) {
			// Only this viewport's renderer handles the press. Synchronized renderers just receive
			// the press point, so the following pan or rotate steps start from the same origin.
			renderer.getVolumeRenderingMouseHandler ( ).resetPoints ( event.getPoint ( ) );
			renderer.getVolumeRenderingMouseHandler ( ).onMousePressed ( event );
		}

		if ( model.getViewingSection ( ).isLoading ( ) ) {
			for ( ScrollableViewingSection section : view.getViewer ( ).getCurrentImageView ( ).getThumbnails ( ) ) {
				ImageViewport currentView = section.getPanels ( )[0];

				if ( currentView.getModel ( ).getVolumeRenderer ( ) != null ) {
					currentView.getModel ( ).getVolumeRenderer ( ).getVolumeRenderingMouseHandler ( ).resetPoints ( event.getPoint ( ) );
				}
			}
		}	
	}
    
	private void checkDragThreshold ( MouseEvent event, DicomImage image ) {

		if ( dragAllowed == null ) {
			return;
		}

		if ( image != null ) {
            boolean drag = isHorizontalDrag ( dragOrigin.x - event.getX ( ), dragOrigin.y - event.getY ( ), SwingUtilities.isRightMouseButton ( event ) );
            boolean isNotSecondary = drag && TimeSeriesManager.getInstance ( ).isLoaded ( image );
            // A drag is accepted only when it is mostly horizontal and the image is handled by the
            // time series manager.
            if ( drag && isNotSecondary ) {
                dragAllowed = true;
            }
		}
	}

    /**
	 * Checks the image before drag navigation; true when the image is missing,
	 * not viewable, not loaded or a secondary image.
	 *
	 * @param image the image under the mouse, may be null
	 * @return true if navigation must stop
	 */
	protected boolean isInteractionBlocked(DicomImage image) {
		return image == null
				|| !image.isViewable()
				|| !image.isPixelDataLoaded()
                || image.isSecondary();
	}

	/**
	 * Handles a drag according to the current mouse mode (window, pan, navigate,
	 * rotate, zoom, tomosynthesis slab) and forwards it to volume renderers.
	 */
	@Override
    public void mouseDragged(MouseEvent event) {
		boolean noviewerOrEmpty = ( view == null || view.getModel ( ) == null || !view.getModel ( ).hasImageState ( ) );

		if ( ! noviewerOrEmpty && ! view.getModel ( ).isLocked ( ) ) {

			DicomImage image = view.getImage();

        	boolean tomo = false;
        	if (image != null) {
        		tomo = LicenseManager.getInstance().isTomo() && image.isViewable() && image.getImageStateModel().getDicomInformation().isTomosynthesis();
        	}
        	
        	// The time series check runs on the first drag event only. If that event does not
        	// accept the drag, dragAllowed becomes null and checkDragThreshold returns immediately
        	// for the rest of the gesture.
        	if (!tomo) {
				checkDragThreshold(event, image);
	        
	        	if (dragAllowed != null && dragAllowed && SwingUtilities.isRightMouseButton(event)) {
	    			TimeSeriesManager.getInstance().getPanel().mouseDragged(event);
	    			context.onCursorChanged(CursorFactory.getWaitCursor());
	    			return;
	        	} else {
	        		dragAllowed = null;
	        	}
        	}
        	
            dragVolume ( event, noviewerOrEmpty );

			boolean doNavigation = false;

			// if the full overview thumbnail is shown, events are delegated to the viewer in Navigate mode
			if ( view != null && !view.hasImage ( ) && mouseMode == MouseAction.NAVIGATE ) {
				doNavigation = true;
			} else if ( !view.hasImage ( ) ) {
				return;
			}

 			boolean rightMouseButton = false;

			if ( SwingUtilities.isRightMouseButton ( event ) ) {
				rightMouseButton = true;
			}

            // offset to the press point
            int diffPressX = event.getX ( ) - pressPoint.x;
            int diffPressY = event.getY ( ) - pressPoint.y;
            // offset to the previous drag point
            int deltaX = event.getX ( ) - lastMousePoint.x;
            int deltaY = event.getY ( ) - lastMousePoint.y;

            // This is updated only after both deltas are computed. Moving it earlier would make
            // every delta zero.
            lastMousePoint = (Point)event.getPoint().clone();

			ImageViewportModel viewModel = view.getModel ( );
			ImageState series = viewModel.getImageState ( );
			long thisTime = System.currentTimeMillis() - pressTime;
            // Set only when the viewport was linked at press.
            if (windowSourceSeries != null) {
            	series = windowSourceSeries;
            }
            if (doNavigation) {
            	viewModel = view.getModel ( ).getViewingSection ( ).getFirstViewportModelWithImage ( );
            	if (viewModel == null) {
            		return;
            	}
            	series = viewModel.getImageState ( );
            }
            Annotation annotation = viewModel.getViewportRendering ( ).getStyle ( );
            if ( annotation != null && annotation instanceof DefaultCenterAnnotation ) {
            	viewModel.getViewingSection ( ).resetOverlays ( );
            }
			boolean readOnly = false;

			if ( image != null ) {
				readOnly = image.getImageStateModel().getDicomInformation().isVRT();
			}

			if ( LicenseManager.getInstance ( ).isAdvancedOrMammoTomo() ) {
				// With the curved MPR license, the navigation points are cleared and hidden on
				// every drag event.
				clearFeatures ( );
			}

			switch ( mouseMode ) {

				case WINDOW:
					if ( image != null && image.getImageStateModel().getDicomInformation().isWindowable && !readOnly
							&& ( event.getModifiers ( ) & InputEvent.CTRL_MASK ) == 0 ) {
						context.onCursorChanged ( CursorFactory.getWindowCursor ( ) );
						// This passes the offset from the press point rather than the incremental
						// delta, because windowByDelta recomputes the window from initialWindow on
						// every event.
						windowByDelta ( diffPressX, diffPressY, series );
					}

					break;

				case PAN:
					if ( !readOnly ) {
						context.onCursorChanged ( CursorFactory.getPanCursor ( ) );
						// Pan uses the incremental delta, because the transform pan adds to its
						// current offset.
						panImage ( deltaX, deltaY, series );
					}

					if ( image != null && image instanceof CurvedMprModel ) {
						context.onCursorChanged ( CursorFactory.getPanCursor ( ) );
						panVolume ( deltaX, deltaY );
					}

					if ( view.getModel ( ).getViewingSection ( ).isLoading ( ) ) {
						// Pan the other volume renderings as well
						for ( ScrollableViewingSection section : view.getViewer ( ).getCurrentImageView ( ).getThumbnails ( ) ) {
							ImageViewport currentView = section.getPanels ( )[0];
							final ImageViewportModel currentModel = currentView.getModel ( );
							final boolean invokeVr = currentModel.hasImageState ( )
								&& currentModel.getVolumeRenderer ( ) != null
								&& ( currentModel.getVolumeRenderer ( ) != view.getModel ( ).getVolumeRenderer ( ) );

							if ( invokeVr ) {
								VolumeRenderer renderer = currentModel.getVolumeRenderer ( );
								renderer.setAutoAdjustSamplingDistanceToOn ( );
								renderer.getVolumeRenderingMouseHandler ( ).translate ( event.getX ( ), event.getY ( ) );
								ToolBox2.refreshViewports ( view.getViewer ( ).getViewerContext ( ) );
							}
						}
					}

					refreshOverlay();
					volumeOperations.pan ( deltaX, deltaY, series );
					break;

				case NAVIGATE: {
					if (!doNavigation && isInteractionBlocked(image)) {
						return;
					}
					rightDragged = rightMouseButton;
					// A right drag in navigation also switches an active NavigationTool into its
					// right-click mode.
					if (rightDragged && functionAction.getViewer().getMainAccessor().getViewport().getActiveHandler() instanceof NavigationTool navigationTool) {
						navigationTool.enterRightClickMode();
					}

					if (isVolume3dKey(KeyboardHandler.getCurrentKeyDown())) {
						volumeOperations.showEqualPlanes(event.getPoint(), true);
					}

					boolean curvedImage = image != null
							&& ( image instanceof CurvedMprModel || image.getImageStateModel().getDicomInformation().isMPR() );

		    		if ( !readOnly && !tomoSlabActive && !curvedImage ) {
						context.onCursorChanged(CursorFactory.getNavigationCursor());
			    		String fuid = viewModel.getDicomInformation().getUid();
			    		TomoSlabVolume vol = TomoSlabCache.getInstance().getSlab(fuid);

						// A tomosynthesis volume whose slices are loaded (imported into the slab
						// volume) stops navigation here, and the overlay refresh is skipped.
						if ( vol != null && tomo && vol.isLoaded ( ) ) {
			    			return;
						}

						// The same condition is checked again inside scrollSeries.
						if ( hasIndex ( ) && getIndex ( ) != 2 ) {
							break;
						}

						scrollSeries(diffPressY, series, viewModel);
						refreshOverlay ( );
					}

					if ( image != null && image.isCurvedMprNavigable ( ) ) {
		    			context.onCursorChanged(CursorFactory.getNavigationCursor());
		    			CurvedMprNavigation.getInstance().scrollCurve(view, pressModifiers, diffPressY, true);
			    	}

					break;
				}

				case ROTATE:
					rotateVolume(event, deltaX, deltaY, viewModel);
					break;

				case ZOOM:
					handleZoomDrag(readOnly, deltaY, viewModel, series, thisTime);
					break;

				case TOMOSYNTHESE_SLAB:
					if ( isInteractionBlocked ( image ) ) {
	        			return;
	        		}

					if ( tomo ) {
						context.onCursorChanged ( CursorFactory.getTimeNavigationCursor ( ) );
						tomoSlabActive = true;
						scrollTomosynthesisSlab ( deltaX, deltaY, viewModel );
						viewModel.resetCineLoop ( );
					}

					break;

				// The first drag events only decide the mode. Once the movement passes the click
				// threshold, later events run in NAVIGATE or TOMOSYNTHESE_SLAB.
				case RIGHT_CLICK_META_STATE:
					beginNavigation(event, tomo, dragOrigin);
					break;

				default:
					break;
			} // Switch.
		} // If
    } // mouseDragged.

	void handleZoomDrag(boolean readOnly, int deltaY, ImageViewportModel viewModel, ImageState series, long thisTime) {

    	boolean zoomTriggered = true;
        if (!readOnly) {
			context.onCursorChanged(CursorFactory.getZoomCursor());
        } else if (viewModel.getVolumeRenderer ( ).getVolumeRenderingMouseHandler().getMode() != 9) {
        	zoomTriggered = false;
        }

		// Zoom starts only 200 ms after the press and only for vertical movement.
		if (thisTime > zoomDelayMillis && zoomTriggered && deltaY != 0 ) {

			if (ZoomController.useLegacyZoom) {
				applyZoom(deltaY, series, pressPosition);
			} else {
				// The direction flag is true for an upward drag, where deltaY is negative.
				viewerHelper.applyZoom(deltaY < 0, viewModel.getImageState ( ), pressPosition, computeScrollStep(deltaY));
				viewerHelper.selectAt(view, pressPoint);
			}
		}

		refreshOverlay ( );
	}

	/**
	 * Retrieves the scale factor applied to zoom steps.
	 *
	 * @return the configured sensitivity divided by the base scale
	 */
	private double getScrollScale() {
		return getFunctionAction().getZoomSettings().getSize() / sliceScaleBase;
	}
	/**
	 * Converts a drag distance into a zoom step: one scale unit per started three pixels.
	 *
	 * @param dx the drag delta in pixels
	 * @return the zoom step
	 */
	private double computeScrollStep(int dx) {
		// The step size grows by one scale unit for each started 3 px. For example, a 7 px drag
		// gives ceil(2.33) = 3, and with sensitivity 300 that is 3 × 300 / 30000 = 0.03.
		return Math.ceil(Math.abs(dx) / 3.0) * getScrollScale();
    }

	/**
	 * Scrolls through tomosynthesis slices.
	 *
	 * @param dx horizontal mouse delta
	 * @param dy vertical mouse delta
	 */
	protected void scrollTomosynthesisSlab(int dx, int dy, ImageViewportModel model) {
		// The two deltas are averaged with integer division that truncates toward zero. So (3, 0)
		// gives 1, (1, 0) gives 0, and (-3, 0) gives -1, which means single-pixel moves do not
		// change the slab.
		TomoSlabs.stepSlabsForViewport(model, ( dx + dy ) / 2 );
	}

	protected void beginNavigation(MouseEvent event, boolean tomo, Point origin) {
		int diffPressX = origin.x - event.getX ( );
		int diffPressY = origin.y - event.getY ( );

		if ( isWithinClickThreshold ( diffPressX, diffPressY ) ) {
			return;
		}

		if ( tomo && isHorizontalMove ( diffPressX, diffPressY ) ) {
			setMouseMode(MouseAction.TOMOSYNTHESE_SLAB);
		} else {
			setMouseMode(MouseAction.NAVIGATE);
		}
	}

	protected boolean isWithinClickThreshold ( int diffPressX, int diffPressY ) {
		// The distance is measured as |dx| + |dy| against the property threshold, which defaults
		// to 10. For example, (4, 5) sums to 9 and still counts as a click, while (6, 5) sums to
		// 11 and starts the drag.
		return Math.abs(diffPressX) + Math.abs(diffPressY) < mouseDetectionThreshold;
	}

	protected boolean isHorizontalMove ( int diffPressX, int diffPressY ) {
		// Equal components count as horizontal.
		return Math.abs(diffPressX) >= Math.abs(diffPressY);
	}

	/**
	 * Pans the curved MPR view by the specified delta values and repaints the view.
	 *
	 * @param dx the horizontal pan delta
	 * @param dy the vertical pan delta
	 */
	private void panVolume(int dx, int dy) {
		view.getModel().getMprRenderer().getContext().pan(dx, dy);
		view.repaint();
	}

	/**
	 * Activates the specified viewer for oblique rendering and refreshes the overlay and viewers.
	 *
	 * @param viewer the viewport to activate
	 */
	public void activateViewer(ImageViewport viewer) {
		getObliqueRenderer ( CurvedMprNavigation.getInstance ( ).getImages ( viewer ) ).setState ( ViewerConstants.VIEWER_ACTIVATED );
		refreshOverlay();
		refreshView(viewer);
	}
	
	protected ObliqueRendererState getObliqueRendererState(DicomImage dicomImage) {
		return MPRUtilities.getObliqueRendererState(dicomImage);
	}
	
	protected ArrayList<Point3d> getScrollPoints() {
        return CurveState.getSelectedPoints();
	}
	
	protected double[] getNormalVector2(DicomImage image) {
		return MPRUtilities.getOriginalSeries(image).getImage(0).getImagePlane().getNormalVector();
	}
	
	protected int projectPoint(int i, ArrayList<Point3d> scrollPoints, ImageCollection images) {
		return CurvedMPREditorTools.findNearestImageIndex(scrollPoints.get(i), images);
	}
	
	private void dragVolume(MouseEvent event, boolean noviewer) {
		if ( !noviewer && view.getModel ( ).getVolumeRenderer ( ) != null ) {
			view.getModel ( ).getVolumeRenderer ( ).getVolumeRenderingMouseHandler ( ).mouseDragged ( event );
			view.repaint ( );
			int actionType = view.getModel ( ).getVolumeRenderer ( ).getVolumeRenderingMouseHandler ( ).getMode ( );

			if ( view.getModel ( ).getViewingSection ( ).isLoading ( ) ) {
				for ( ScrollableViewingSection section : view.getViewer ( ).getCurrentImageView ( ).getThumbnails ( ) ) {
					ImageViewport currentView = section.getPanels ( )[0];
					final ImageViewportModel currentViewModel = currentView.getModel ( );

					if ( currentViewModel.hasImageState ( ) ) {
						VolumeRenderer renderer = currentViewModel.getVolumeRenderer ( );

						if ( renderer != null && renderer != view.getModel ( ).getVolumeRenderer ( ) ) {
							renderer.setAutoAdjustSamplingDistanceToOn ( );

							// Other synchronized renderers follow action types 8 and 1 as rotate
							// and roll only while rotation sync is enabled. Action type 2 is
							// followed as pan every time.
							if ( actionType == 8 && rotationSyncEnabled ) {
								renderer.getVolumeRenderingMouseHandler ( ).rotateXYZ ( event.getX ( ), event.getY ( ) );
							} else if ( actionType == 1 && rotationSyncEnabled ) {
								renderer.getVolumeRenderingMouseHandler ( ).rotateZ ( event.getX ( ), event.getY ( ) );
							} else if ( actionType == 2 ) {
								renderer.getVolumeRenderingMouseHandler ( ).translate ( event.getX ( ), event.getY ( ) );
							}
						}

						ToolBox2.refreshViewports ( view.getViewer ( ).getViewerContext ( ) );
					}
				}
			}
		}
	}
	
	/**
	 * Checks whether the horizontal drag motion is dominant to differ between a vertical drag
	 * for navigation and a roughly horizontal drag.
	 * Right drags are checked regardless of their length.
	 *
	 * @return true if horizontal dragging is dominant
	 */
	protected boolean isHorizontalDrag(int dx, int dy, boolean isRightDrag) {
		Vector2d dragVector = new Vector2d(dx, dy);

		// only do angular calculation for drag vectors longer than 10px
		if (dragVector.length() > 10 || isRightDrag) {
			double angle;

			dragVector.normalize();

			Vector2d xVector = new Vector2d(1, 0);

			angle = xVector.angle(dragVector);
			angle = angle * 180 / Math.PI;

			double angleThreshold = 30;

			// Drags within 30 degrees of the x axis in either direction count as horizontal. For
			// example, (20, 5) is about 14 degrees and counts as horizontal, while (5, 20) is
			// about 76 degrees and counts as vertical.
			if (angle < angleThreshold || angle > (180 - angleThreshold)) {
				// angle of drag vector to x-axis is less than 30 degree =>
				// horizontal dragging
				return true;
			} else {
				// angle of drag vector to x-axis is more than 30 degree (but less than 150 degrees) =>
				// vertical dragging
				return false;
			}
		}

		return false;
	}

	/**
	 * Computes the rotation angle based on mouse movement relative to the image center.
	 * Accounts for viewport size and reversed rotation direction if applicable.
	 *
	 * @param rotationOrigin the first point relative to the center
	 * @param mouseFromCenter the second point relative to the center
	 * @return the rotation angle in radians
	 */
	protected double computeRotationAngle(Point2d rotationOrigin, Point2d mouseFromCenter) {
		double rotationAngle = Volume3dRotationUtils.calculateRotationAngle(rotationOrigin, mouseFromCenter);

		double delta = Math.sqrt(mouseFromCenter.x * mouseFromCenter.x + mouseFromCenter.y * mouseFromCenter.y);
		double diagonal = Math.sqrt((getViewWidth() * getViewWidth()) + (getViewHeight() * getViewHeight()));

		// The angle is negated. Unless rotating reversed, it is scaled by the distance from the
		// center over the view diagonal. For example, with an 800x600 view (diagonal 1000), a
		// point 250 px from the center gets a quarter of the angle.
		rotationAngle = rotationAngle * -1.0;

		if (!isReversed()) {
			rotationAngle *= (delta / diagonal);
		}

		return Math.toRadians(rotationAngle);
	}
	
	/**
	 * Refreshes the series generator dialog after a rotation, if it is open.
	 *
	 * @param sourceModel the viewport model associated with the focus event
	 */
	protected void updateRenderer(ImageViewportModel sourceModel) {
		if ( isSeriesGeneratorActive ( ) ) {
			notifyFocusGained ( sourceModel );
			getSeriesGenerator ( ).repaint ( );
		}
	}
	
	/**
	 * Sends a FOCUS_GAINED event for the section of the given viewport model.
	 *
	 * @param sourceModel the viewport model that triggered the focus event
	 */
	protected void notifyFocusGained(ImageViewportModel sourceModel) {
		EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, sourceModel.getViewingSection());
	}
	
	
	/**
	 * Shows the Z-rotation cursor when rotating reversed, otherwise the default rotation cursor.
	 *
	 * @param mouseFromCenter the current mouse position relative to the viewport center
	 */
	protected void updateCursor(Point2d mouseFromCenter) {
		if (isReversed()) {
			setZRotationCursor(mouseFromCenter);
		} else {
			showDefaultCursor();
		}
	}

	/**
	 * Sets the default rotation cursor.
	 */
	protected void showDefaultCursor() {
		context.onCursorChanged(CursorFactory.getMprRotateCursor());
	}
	
	/**
	 * Sets the Z-axis rotation cursor for the given mouse position.
	 *
	 * @param mouseFromCenter the mouse position relative to the viewport center
	 */
	protected void setZRotationCursor(Point2d mouseFromCenter) {
		Volume3dRotationUtils.setZRotationCursor(mouseFromCenter, context);
	}
	
	/**
	 * Computes the combined rotation matrix for interactive 3D image manipulation.
	 * Horizontal drags rotate around the Y axis, vertical drags around the X axis;
	 * both are skipped when rotating reversed. The Z rotation is applied last.
	 *
	 * @param mouseDeltaX                the horizontal mouse drag distance
	 * @param mouseDeltaY                the vertical mouse drag distance
	 * @param rotationStartPoint   the first point for the Z rotation
	 * @param currentMousePosition the second point for the Z rotation
	 * @return a 3×3 matrix representing the combined rotation transformation
	 */
	protected Matrix3d computeRotationMatrix(float mouseDeltaX, float mouseDeltaY, Point2d rotationStartPoint, Point2d currentMousePosition) {
		// Pixels are converted to radians by 2 / the shorter view side. For example, with an
		// 800x600 view, a 100 px drag gives 100 × 2 / 600 ≈ 0.33 rad, about 19 degrees.
		float scale = Math.max ( 2.0f / getViewWidth ( ), 2.0f / getViewHeight ( ) );
		float yAxisRotation = mouseDeltaX * scale;
		float xAxisRotation = mouseDeltaY * -scale;

		Matrix3d yRotationMatrix = buildYRotation(yAxisRotation);
		Matrix3d xRotationMatrix = buildXRotation(xAxisRotation);
		Matrix3d zRotationMatrix = buildZRotation(rotationStartPoint, currentMousePosition);
		// Combine rotation matrices
		Matrix3d combinedMatrix = new Matrix3d();

		if (isReversed()) {
			combinedMatrix.setIdentity();
		} else {
			combinedMatrix.mul(xRotationMatrix, yRotationMatrix);
		}

		// The result is Z × (X × Y). When reversed, only Z applies.
		combinedMatrix.mul(zRotationMatrix, combinedMatrix);

		return combinedMatrix;
	}

	/**
	 * Builds a Z-axis rotation matrix based on the angle between two points.
	 *
	 * @param rotationStartPoint   the first point
	 * @param currentMousePosition the second point
	 * @return a 3×3 rotation matrix around the Z-axis
	 */
	protected Matrix3d buildZRotation(Point2d rotationStartPoint, Point2d currentMousePosition) {
		double rotationAngleZ = computeRotationAngle(rotationStartPoint, currentMousePosition);
		Matrix3d matZRotation = new Matrix3d();

		matZRotation.rotZ(rotationAngleZ);

		return matZRotation;
	}

	/**
	 * Builds a rotation matrix around the X-axis using a given angle in radians.
	 *
	 * @param xAxisRotation the rotation angle around the X-axis (in radians)
	 * @return a 3×3 rotation matrix
	 */
	protected Matrix3d buildXRotation(float xAxisRotation) {
		Matrix3d matXRotation = new Matrix3d();

		matXRotation.rotX(xAxisRotation);

		return matXRotation;
	}

	/**
	 * Builds a rotation matrix around the Y-axis using a given angle in radians.
	 *
	 * @param yAxisRotation the rotation angle around the Y-axis (in radians)
	 * @return a 3×3 rotation matrix
	 */
	protected Matrix3d buildYRotation(float yAxisRotation) {
		Matrix3d matYRotation = new Matrix3d();

		matYRotation.rotY(yAxisRotation);

		return matYRotation;
	}

	/**
	 * Rotates the image of the given viewport model according to a mouse drag.
	 * Chooses between Z rotation, oblique rotation and free rotation of the series.
	 *
	 * @param event the mouse event triggering the rotation
	 * @param mouseDeltaX the horizontal drag delta
	 * @param mouseDeltaY the vertical drag delta
	 * @param model the image viewport model, not null
	 */
	protected void rotateVolume(MouseEvent event, int mouseDeltaX, int mouseDeltaY, ImageViewportModel model) {

		if (CurvedMprState.getInstance().hasPlaneInteractor(model)) {
			return;
		}
 		double viewPortWidth = getViewWidth();
		double viewPortHeight = getViewHeight();
		Point2d center = new Point2d(viewPortWidth / 2, viewPortHeight / 2);
		Point2d currentMousePositionFromCenter = new Point2d(event.getX() - center.x, event.getY() - center.y);
		Point2d rotationStartFromCenter = new Point2d(getDragOrigin().x - center.x, getDragOrigin().y - center.y);

		boolean isRotatedZ = CurvedMprUtils.hasCurve(model.getDicomInformation());
    	boolean ob = model.getDicomInformation ( ).getImageStateModel().getDicomInformation().isMPR ( );

        // rotationOrigin is set at press and cleared here, so the reversed decision is made once
        // per gesture, on its first rotate event.
        if (getRotationOrigin() != null) {

        	boolean movedTo180Z = isMouseMovedForZRotation(event, currentMousePositionFromCenter);
    		boolean korrektPosOnScreen = isMousePlacedForZRotation(viewPortWidth, viewPortHeight, center);

    		boolean is180Rot = movedTo180Z && korrektPosOnScreen;
    		boolean canStartRot = isRotatedZ || ob;

			// Operator precedence makes this (canStartRot && is180Rot) || !canStartRot. Images
			// that are neither Z-rotation nor oblique always rotate reversed.
			setReversed(canStartRot && is180Rot || !canStartRot);
            setRotationOrigin(null);
        }

		if (isRotatedZ) {
			rotateZFromDrag(event);
		} else if ( ob ) {
			applyZRotation( mouseDeltaX, mouseDeltaY, currentMousePositionFromCenter, rotationStartFromCenter);
		} else {
			applyRotation(mouseDeltaX, mouseDeltaY, currentMousePositionFromCenter, rotationStartFromCenter, event, model);
		}

		// This moves the shared drag origin Point to the current event, so Z rotation works step
		// by step. The same Point is read by the drag threshold and beginNavigation.
		getDragOrigin().x = event.getX();
		getDragOrigin().y = event.getY();
		updateRenderer(model);
	}

	/**
	 * Applies the rotation to the series of the viewport and its synchronized viewports,
	 * updates the cursor and notifies the event system of the rotation.
	 *
	 * @param mouseDeltaX the horizontal drag delta
	 * @param mouseDeltaY the vertical drag delta
	 * @param mouseFromCenter the current mouse position relative to the center
	 * @param rotationStartFromCenter the initial mouse position relative to the center
	 * @param event the mouse event for alt-key detection
	 * @param model the image viewport model to apply rotation to
	 */
	protected void applyRotation(float mouseDeltaX, float mouseDeltaY, Point2d mouseFromCenter,
			Point2d rotationStartFromCenter, MouseEvent event, ImageViewportModel model) {
		
		Matrix3d combinedRotation = computeRotationMatrix(mouseDeltaX, mouseDeltaY, mouseFromCenter,	rotationStartFromCenter);
		Matrix4d combinedRotation4d = new Matrix4d(combinedRotation, new Vector3d(), 1.0);

		if ( view.hasImage ( ) && !ViewportRotationUtilities.hasRotationAnnotations ( view ) ) {
			Vector<ImageState> seriesToRotate = volumeOperations.getImageStates ( );
			// Viewport models to refresh after the rotation
			Vector<ImageViewportModel> vpModelToRotate = new Vector<>();
			vpModelToRotate.add ( view.getModel ( ));

			// Stacked sections are collected before linked ones, so collectSyncedImages already
			// sees their uids and skips duplicates.
			collectStackImages ( seriesToRotate, vpModelToRotate );
			collectSyncedImages ( seriesToRotate, vpModelToRotate );

			for ( int i = 0; i < seriesToRotate.size ( ); i++ ) {
				applyMatrixToSeries(combinedRotation4d, seriesToRotate.elementAt ( i ), event.isAltDown ( ));
			}

			// The rotation changed the viewer's state: its panel is marked dirty.
			view.getViewer ( ).getViewerPanel ( ).setDirty ( true );

			for (ImageViewportModel ivm : vpModelToRotate) {
				ivm.firePropertyOrientation ();
				ivm.updateOverlay ();
				ivm.resetCineLoop ();
			}

		}

        updateCursor(mouseFromCenter);

		EventRegistry.dispatch(new FreeRotationEvent(FreeRotationEvent.Type.FREE_ROTATION_APPLIED, this, model));
	}

	private void collectSyncedImages(Vector<ImageState> seriesForRotation, Vector<ImageViewportModel> viewportModels) {

		// Collect uids of the series which are already in the list to rotate
		List<String> uids = seriesForRotation.stream()
				.map(ImageState::getSeries)
				.map(DicomImage::getUid)
				.collect(Collectors.toList());

		// Viewport models of linked sections
		List<ImageViewportModel> linkedViewports = view.getModel().getViewingSection().getImageViewer().getSections().stream()
				.filter(ViewingSectionModel::isLoading)
				.flatMap(section -> section.getViewportModels().stream())
				.filter(ImageViewportModel::hasImageState)
				.collect(Collectors.toList());

		// Series of those viewports that share a uid with the series to rotate
		List<ImageState> matchingSeries = linkedViewports.stream()
				.map(ImageViewportModel::getImageState)
				.filter(series -> uids.contains(series.getSeries().getUid()))
				.collect(Collectors.toList());

		// Viewport models showing one of those series
		List<ImageViewportModel> applicableViewports = linkedViewports.stream()
				.filter(viewport -> matchingSeries.contains(viewport.getImageState()))
				.collect(Collectors.toList());

		matchingSeries.stream()
				.filter(series -> !seriesForRotation.contains(series))
				.forEach(seriesForRotation::add);

		applicableViewports.stream()
				.filter(viewport -> !viewportModels.contains(viewport))
				.forEach(viewportModels::add);

		// In sync mode 10 the matching series first take the matrix of the current series
		if (10 == view.getModel().getDicomInformation().getSeries ( ).getApplyFunctionsTo ( ) ) {
			final Matrix4d originalMatrix = view.getModel ( ).getImageState ( ).getTransform ( );
			matchingSeries.stream ( ).forEach (series -> series.setTransform(originalMatrix));
		}
	}

	private void collectStackImages(Vector<ImageState> seriesForRotation, Vector<ImageViewportModel> viewportModels) {
		// Collect the rotatable series of the other synchronized sections
		ImageViewportModel viewport = view.getModel();
		if ( volumeOperations.isLinked ( viewport ) ) {
			ViewingSectionModel viewingSectionModelParent = viewport.getViewingSection();
			ImageViewerModel imageViewerModel = viewingSectionModelParent.getImageViewer();

			for ( int i = 0; i < imageViewerModel.getSectionCount ( ); i++ ) {
				collectSectionImage ( seriesForRotation, viewingSectionModelParent, imageViewerModel, i, viewportModels );
			}
		}
	}

	private void collectSectionImage(Vector<ImageState> seriesForRotation, ViewingSectionModel viewingSectionModelParent, ImageViewerModel imageViewerModel, int i, Vector<ImageViewportModel> viewportModels ) {

		ViewingSectionModel viewingSectionModel = imageViewerModel.getSection ( i );
		if ( viewingSectionModel == viewingSectionModelParent
				|| !viewingSectionModel.isLoading ( ) ) {
			return;
		}

		ImageViewportModel viewportModel = viewingSectionModel.getViewportModel ( 0 );
		if ( !viewportModel.hasImageState ( ) ) {
			return;
		}

		DicomImage dicomImage = viewportModel.getDicomInformation ( );
		boolean rotate = ViewportRotationUtilities.isRotated ( dicomImage );

		if ( rotate ) {
			seriesForRotation.addAll ( volumeOperations.getImageStates ( viewportModel ) );
			viewportModels.add(viewportModel);
		}
	}

	/**
	 * Applies a 4×4 rotation matrix to the specified image series.
	 * With the alt key the rotation is computed by the rotation calculator instead.
	 *
	 * @param rotationMatrix the matrix representing mouse-based rotation
	 * @param series the image series to transform
	 * @param allowFreeRotation whether the alt key is held
	 */
	protected void applyMatrixToSeries(Matrix4d rotationMatrix, ImageState series, boolean allowFreeRotation) {
		// The clone keeps the pre-rotation matrix intact, so differenceMatrix still holds the old
		// matrix when it is passed to PointTransforms after setMatrix.
		Matrix4d seriesMatrix = ( Matrix4d ) series.getTransform ( ).clone ( );
		final Matrix4d differenceMatrix = new Matrix4d ( seriesMatrix );
		Matrix4d newMatrix = new Matrix4d ( );

		// This multiplies the rotation on the left of the series matrix. With Alt held, the result
		// is replaced below.
		newMatrix.mul ( rotationMatrix, seriesMatrix );

		if ( allowFreeRotation ) {
			newMatrix = computeFreeRotation ( rotationMatrix, seriesMatrix, series );
		}

		series.setTransform ( newMatrix );

		showRotationAngle ( newMatrix );

		PointTransforms.applyTransform ( series, differenceMatrix );
	}

	/**
	 * Computes the rotated matrix of a series with the rotation calculator.
	 *
	 * @param rotationMatrix the input rotation matrix
	 * @param currentMatrix the current matrix of the series
	 * @param series the series being rotated
	 * @return a new 4×4 matrix reflecting the rotated transform
	 */
	private Matrix4d computeFreeRotation(Matrix4d rotationMatrix, Matrix4d currentMatrix, ImageState series) {
		// The calculator is created on first use and kept for all later rotations of this handler.
		if ( rotationCalculator == null ) {
			rotationCalculator = new MatrixCache ( );
		}

		rotationCalculator.storeIfAbsent ( currentMatrix, series );

		return rotationCalculator.applyTransform ( rotationMatrix, series );
	}

	/**
	 * Displays the rotation angle as an overlay on the viewport, unless the label
	 * is in use otherwise and the angle has not been shown yet.
	 *
	 * @param newMatrix the current rotation matrix containing the transform
	 */
	protected void showRotationAngle(Matrix4d newMatrix) {
		OverlayLabel angleLabel = view.getRenderer ( ).getAngleLabel ( );

		boolean inUse = angleLabel.hasText ( ) || angleLabel.hasIcon ( ) || angleLabel.hasMarker ( );

		// The label is taken over only when it is empty, or when this handler already showed the
		// angle.
		if ( !inUse || angleShown ) {
			double rotationAngle = ImagePlaneGeometry.getRotationAngle(newMatrix);
			// For example, 12.345 is shown as "12.3°".
			DecimalFormat format = new DecimalFormat("##0.0");
			angleLabel.setText ( format.format ( rotationAngle ) + "\u00b0" );
			angleLabel.setPosition ( "POSITION_BOTTOM" );
			angleLabel.setVisible ( true );
			angleShown = true;
		}
	}
	
	/**
	 * Rotates the image around the Z-axis based on the horizontal drag distance.
	 *
	 * @param event The mouse event.
	 */
	private void rotateZFromDrag(MouseEvent event) {
		ImageViewportModel image = view.getModel();
		if ( CurvedMprUtils.isCurvedEditable ( image ) ) {
			// A drag across the full view width gives 360. For example, 4 px on an 800 px view
			// gives 1.8.
			double dx = 2.0f * (getDragOrigin().x - event.getPoint().x) / getViewWidth() * 180.0;
			image.getMprRenderer ( ).getContext ( ).rotate ( dx, image );
			view.repaint ( );
			getContext().onCursorChanged(CursorFactory.getMprRotateCursor());
		}
	}

	/**
	 * Checks whether the mouse is placed inside the correct zone for Z-rotation.
	 *
	 * @param viewWidth the current viewport width
	 * @param viewHeight the current viewport height
	 * @param center the center of the viewport
	 * @return true if the mouse is in the correct position for Z-rotation
	 */
	protected boolean isMousePlacedForZRotation(double viewWidth, double viewHeight,
			Point2d center) {
		return Volume3dRotationUtils.isMousePlacedForZRotation(viewWidth, viewHeight, center, getRotationOrigin());
	}

	/**
	 * Checks whether the mouse has moved sufficiently to indicate a 180° Z-rotation.
	 *
	 * @param event the mouse event
	 * @param mouseFromCenter the current mouse position relative to the center
	 * @return true if the mouse has moved into the 180° rotation zone
	 */
	protected boolean isMouseMovedForZRotation(MouseEvent event, Point2d mouseFromCenter) {
		return Volume3dRotationUtils.isMouseMovedForZRotation(event.getPoint(), getRotationOrigin(), mouseFromCenter);
	}
	
	/**
	 * Passes the rotation matrix to the rotation function and updates the cursor.
	 *
	 * @param mouseDeltaX the horizontal drag delta
	 * @param mouseDeltaY the vertical drag delta
	 * @param mouseFromCenter the current mouse position relative to the center
	 * @param rotationStartFromCenter the initial mouse position relative to the center
	 */
	protected void applyZRotation(float mouseDeltaX, float mouseDeltaY, Point2d mouseFromCenter,
			Point2d rotationStartFromCenter) {
		Matrix3d combinedRotation = computeRotationMatrix(mouseDeltaX, mouseDeltaY, mouseFromCenter,	rotationStartFromCenter);
		RotationHandler rotationFunction = getRotationFunction();
		if (rotationFunction != null) {
			rotationFunction.setInteracting(true);
			rotationFunction.propagateRotation(combinedRotation);
		}
		updateCursor(mouseFromCenter);
	}
	
	/**
	 * Scrolls to another slice or frame according to the vertical drag distance
	 * and applies it to the related sections.
	 *
	 * @param diffPressY vertical distance to the press point
	 * @param series the series to scroll
	 * @param localModel the viewport model of the series
	 */
	private void scrollSeries ( int diffPressY, ImageState series, ImageViewportModel localModel ) {
		if ( hasIndex ( ) && getIndex ( ) != 2 ) {
			return;
		}
		ViewingSectionModel section = localModel.getViewingSection ( );
		CineContext cineFunction = functionManager.getCineContext ( );

		if ( MPRUtilities.isObliqueRenderState ( localModel.getDicomInformation ( ) ) ) {
			getRotationFunction ( ).setInteracting ( true );
		}

		BoundedRangeModel rangeModel;

		if ( series.getPixelDataState ( ).isMultiFrame ( ) ) {
			rangeModel = cineFunction.getRangeModel ( );
		} else {
			rangeModel = view.getModel ( ).getViewingSection ( ).getScrollModel ( );
		}

		int slices = rangeModel.getMaximum ( );
		int widthPixel = 35;

		// When the series is too short to give each slice 35 px within 75% of the view height, the
		// slice count is enlarged so a drag still feels proportional. For example, a height of 800
		// gives 600 px; a maximum of 10 gives 350 < 600, so slices becomes 17 and a 100 px drag
		// moves 100 / 600 × 17 ≈ 2.8, which truncates to 2.
		int drawingHeight = ( int ) ( getViewHeight ( ) * .75 );
		if ( widthPixel * slices < drawingHeight ) {
			slices = drawingHeight / widthPixel;
		}

		// Map the drag distance onto the slices
		double relativePositionOfHoveredSlice = diffPressY;
		int delta = ( int ) ( relativePositionOfHoveredSlice / ( double ) drawingHeight * slices );

		delta = invertScrollIfNeeded ( delta, series.getSeries ( ) );
		int multiStep = rangeModel.getExtent ( );
		int rangeMin = rangeModel.getMinimum ( );
		int modifier = KeyboardHandler.getCurrentKeyModifierDown();

		if ((modifier & InputEvent.CTRL_DOWN_MASK) != 0) {
			multiStep = section.getMatrixDim ( ).getCols ( );
		}
		
		// This guards the division below against an extent of 0.
		if (multiStep == 0) {
			multiStep = 1;
		}
		
		// This rounds the delta toward zero to a whole multiple of the step. For example, a delta
		// of 7 with 3 grid columns (Ctrl held) becomes 6.
		delta /= multiStep;
		delta *= multiStep;

		int initialModelValue = initialScrollValue;
		int rangeValue = initialModelValue + delta;
		
		if (rangeValue < rangeMin) {
			rangeValue = rangeMin;
		}

		if (rangeValue > rangeModel.getMaximum ( )) {
			rangeValue = rangeModel.getMaximum ( );
		}

		// Multi-frame series are scrolled only in this section, without section sync.
		if (!series.getPixelDataState().isMultiFrame()) {
			int shortcut = KeyboardHandler.getFirstKeyDown ( );

			boolean multiply = section.getImageViewer( ).getSyncState ( ).isSyncDisabled ( );

			boolean onlyActive = (char) shortcut == KeyboardShortcuts.getShortcut( "kbgrabber.SCROLLBOTHVSECTS" );
			boolean fullSync = (char) shortcut == KeyboardShortcuts.getShortcut( "kbgrabber.SCROLLBOTHVSECTSMM" );
			
			// A section that is not synchronized, with no shortcut held, gets neither scroll call
			// here. Its slice is still set directly below.
			if (!onlyActive && (!section.isLoading() || multiply || fullSync)) {
				if (fullSync || section.isLoading()) {
					section.getImageViewer( ).getEventHandler ( ).onScrollChanged ( section, rangeValue );
				}
			} else {
				section.getImageViewer( ).getEventHandler ( ).propagateScroll ( section, rangeValue );
			}

			if ( section.getSliceState ( ).getSettings ( ).isSyncEnabled ( ) ) {
				SectionSynchronizer.propagateToSeries ( section, rangeValue );
			}
		}

		section.getSliceState ( ).setSlice ( rangeValue );
		rangeModel.setValue ( rangeValue );

		ModelAccessor viewerPanel = view.getViewer ( ).getViewerContext ( );
		
		if ( Boolean.TRUE.equals ( functionManager.getModelAccessor ( ).getWorkspaceModel ( ).getFunctionPanelTree ( ).getAutoExpand ( ) ) && !series.getSeries ( ).getImageStateModel().getDicomInformation().isTomosynthesis() ) {
			viewerPanel.getSidePanel ( ).getThumbnailPanel ( ).getTree ( ).refresh ( true, true );
		}

		// Hover listeners are notified with the viewport's image after every navigation step.
		EventRegistry.dispatch(createHoveredEvent());
		refreshOverlay();
		
		// The grid panel is not repainted while cine drives the viewport.
		if (!functionManager.getCineContext().isActive()) {
			section.getViewerModel().getImageWorkspace().repaint();
		}
	}

     /**
	 * Creates the RVEvent that notifies listeners that the mouse has hovered over an image.
	 *
	 * @return an RVEvent containing the hovered image
	 */
    RVEvent createHoveredEvent() {
        return new ImageHoverEvent(ImageHoverEvent.ImageHoverType.IMAGE_HOVERED, null, view.getImage());
    }

	/**
	 * Inverts scrolling delta if the user enabled flag applies to the provided image.
	 *
	 * @param delta the scroll delta
	 * @param image the image, may be null
	 * @return the possibly inverted delta
	 */
	public static int invertScrollIfNeeded ( int delta, DicomImage image ) {
		int result = delta;
		boolean isConfigEnabled = DicomImage.isScrollInversionEnabled ( );

		// Inversion requires both the global flag and a per-image value of true. A null per-image
		// value means no inversion.
		if ( isConfigEnabled
			&& image != null
			&& image.invertScroll != null
			&& image.invertScroll ) {
			result = -result;
		}

		return result;
	}
    
	private void windowByDelta(int dx, int dy, ImageState series) {
		DicomImage image = view.getModel ( ).getDicomInformation ( );
        ImageFrame renderer = series.getDicomImage ( );

		double zoomLevel = Math.min ( Math.min ( view.getSize ( ).width, view.getSize ( ).height ), 550.0 );

		double zoom = 1.0;

		if ( !series.getSeries ( ).ignoreRescale
			&& renderer.getModalityLut ( ) != null ) {
			zoom = renderer.getModalityLut ( ).getSlope ( );
		}

		int windowRange = renderer.getValueRange ( );
		// A pixel range takes precedence over the stored range, which takes precedence over the
		// renderer value range. The +1 counts both ends, so a range of 0..4095 gives 4096.
		if (renderer.getPixelRange() != null) {
			windowRange = renderer.getPixelRange().getLargest() - renderer.getPixelRange().getSmallest() + 1;
		} else if (renderer.getStoredRange() != null) {
			windowRange = renderer.getStoredRange().getLargest() - renderer.getStoredRange().getSmallest() + 1;
		}

		// The window units per screen pixel are the rescale slope times the value range, divided
		// by the smaller viewport side capped at 550. For example, slope 1, pixel range 0..4095
		// (4096 values) and a 800x600 viewport give 4096 / 550 ≈ 7.45 per pixel.
		double windowScale = ( zoom * windowRange ) / zoomLevel;

        // A zero slope or zero range would give a zero scale and make the drag do nothing, so it
        // falls back to one unit per pixel.
        if ( windowScale == 0 ) {
            windowScale = 1;
        }

		double windowFactor = getWindowFactor ( image );

		double windowWidth = 0;
		double windowCenter = 0;

        if (ModalityType.isNucModality(image.modality)) {
        	double wl = WindowLut.windowLowerBound(initialWindow);
        	double wh = WindowLut.windowUpperBound(initialWindow);

			// For nuclear modalities, a horizontal drag moves the lower bound and a vertical drag
			// moves the upper bound, both from the press-time window. Dragging up raises the upper
			// bound.
			wl += windowScale * dx * windowFactor;
			wh += windowScale * -dy * windowFactor;

			// This keeps the lower bound below the upper one, so the width stays at least 1.
			if (wl >= wh) {
				wl = wh - 1;
			}

			windowCenter = WindowLut.rangeCenter( wl, wh );
			windowWidth = WindowLut.windowWidth( wl, wh );
        } else {
			// initialWindow is only captured at press in the WINDOW branch. This fallback covers a
			// gesture that reached WINDOW mode some other way.
			if ( initialWindow == null ) {
				initialWindow = series.getDicomImage ( ).getWindow ( );
			}

			// Width and center are rebuilt from the press-time window and the total offset from
			// the press point, not from the previous event, so repeated drag events never
			// accumulate rounding. Each term is truncated toward zero. For example, a scale of
			// 7.45 and a 10 px drag widens the window by 74.
			windowWidth = initialWindow.getWidth ( ) + ( int ) ( windowScale * dx * windowFactor );
			windowCenter = initialWindow.getCenter ( ) - ( int ) ( windowScale * dy * windowFactor );
        }

		if ( windowWidth < 1 ) {
			windowWidth = 1;
		}

        setWindow(windowWidth, windowCenter);
		applyWindowValues ( series, renderer, zoom, windowWidth, windowCenter );
		setStatusImage ( renderer );
    }

	private void setWindow(double windowWidth, double windowCenter) {
        ImageViewportModel model = view.getModel ( );

        if ( model.getDicomInformation ( ) instanceof CurvedMprModel ) {
			model.getMprRenderer ( ).getContext ( ).changeWindowLevel ( windowWidth, windowCenter );
            view.repaint ( );
        }
    }

	/**
	 * Sets the computed window on the renderer and passes it on to the windowing panel.
	 *
	 * @param series        The current image series.
	 * @param renderer      The image renderer.
	 * @param zoom          The rescale slope of the renderer.
	 * @param windowWidth   The computed Window Width (WW).
	 * @param windowCenter  The computed Window Center (WL).
	 */
	private void applyWindowValues(ImageState series, ImageFrame renderer, double zoom, double windowWidth, double windowCenter) {
		DicomWindow newWindow = new DicomWindow ( windowCenter, windowWidth );
    	renderer.setWindow ( newWindow );
		applyWindowToViewer ( series, renderer, zoom, newWindow );
    }

	/**
	 * Applies the new window values to the windowing panel if the viewport is linked.
	 *
	 * @param series        The current image series.
	 * @param renderer      The image renderer.
	 * @param zoom          The rescale slope of the renderer.
	 * @param newWindow     The computed new window settings.
	 */
	private void applyWindowToViewer(ImageState series, ImageFrame renderer, double zoom, DicomWindow newWindow) {
        // Only linked viewports pass the window on to the windowing panel. In window mode 1 it is
        // passed as an offset from initialWindow, as on release.
        if ( view.getModel ( ).isSuppressingEvents() ) {
			if ( renderer.getWindowMode ( ) == 1 ) {
				DicomWindow window = new DicomWindow ( newWindow );
				window.setOffsetWindow ( true );

				double baseSlope = zoom * renderer.getScaleFactor ( );
				window.setCenter ( ( newWindow.getCenter ( ) - initialWindow.getCenter ( ) ) / baseSlope );
				window.setWidth ( ( newWindow.getWidth ( ) - initialWindow.getWidth ( ) ) / baseSlope );

				generalPanelTab.applyWindow ( window, false, true, series );
			} else {
				generalPanelTab.applyWindow ( newWindow, false, false, series );
			}
		}
	}

	/**
	 * Updates the status line with the latest rendering details.
	 *
	 * @param renderer The image renderer containing updated information.
	 */
	private void setStatusImage(ImageFrame renderer) {
		StatusLineModel statusLineModel = view.getModel ( ).getViewingSection ( ).getImageViewer ( ).getStatusLineModel ( );
		
		if (statusLineModel != null) {
			statusLineModel.setImage(renderer);
		}
	}

	/**
	 * Zooms the series around the press position and passes the zoom on to
	 * volume rendering or curved MPR views.
	 *
	 * @param delta the zoom delta
	 * @param series the series to zoom
	 * @param position the image position of the press
	 */
	private void applyZoom(int delta, ImageState series, Point2D.Double position) {
		// A zero delta leaves the transform and the renderers unchanged.
		if (delta != 0) {
			series.getDisplayArea().zoomByDelta(delta, delta, position);
			// Read-only images pass the new zoom to their volume rendering model, and curved MPR
			// images pass it to their controller.
			if (view.getModel().getDicomInformation().getImageStateModel().getDicomInformation().isVRT()) {
				VolumeRenderState model = view.getModel().getVolumeRenderer().getModel();
				model.notifyZoomChanged(VolumeRenderingSupport.computeZoomFactor(series.getDisplayArea().getZoom(), view.getSize(), model));
			} else if (view.getModel().getDicomInformation() instanceof CurvedMprModel) {
				ViewModel controller = view.getModel().getMprRenderer().getContext();
				controller.changeZoom(CurvedMprUtils.computeFitScale(series.getDisplayArea().getZoom(), view.getSize(), controller));
				view.repaint();
			}
		}
	}

    /**
	 * Pans the image via mouse drag offsets.
	 *
	 * @param diffPressX drag delta X
	 * @param diffPressY drag delta Y
	 * @param series     the image series currently rendered
	 */
    private void panImage ( int diffPressX, int diffPressY, ImageState series ) {
        series.getDisplayArea ( ).panBy ( diffPressX, diffPressY );
    }
    
	//Class helper methods.

	public static boolean isVolume3dKey ( int keyDown ) {
		return ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.EQUIMGPLNS3D" ) ) && !isAnyToolKey ( keyDown );
	}

	/**
	 * Keyboard detection helper.
	 */
	public static boolean isWindowKey ( MouseAction action, int keyDown ) {
		// An explicit shortcut key always wins. The active mouse action applies only while no
		// other tool key is held. For example, with WINDOW active and the PAN key held, this
		// returns false and isPanKey returns true.
		boolean result = ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.WINDOW" ) )
			|| ( action.equals ( MouseAction.WINDOW ) && !isAnyToolKey ( keyDown ) );

		return result;
	}

	/**
	 * Keyboard detection helper.
	 */
	public static boolean isPanKey ( MouseAction action, int keyDown ) {
		boolean result = ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.PAN" ) )
			|| ( action.equals ( MouseAction.PAN ) && !isAnyToolKey ( keyDown ) );

		return result;
	}

	/**
	 * Keyboard detection helper.
	 */
	public static boolean isNavigateKey ( MouseAction mouseAction, int keyDown ) {
		boolean result = ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.NAVIGATE" ) )
			|| ( mouseAction.equals ( MouseAction.NAVIGATE ) && !isAnyToolKey ( keyDown ) );

		return result;
	}

	/**
	 * Keyboard detection helper.
	 */
	public static boolean isRotateKey ( MouseAction mouseAction, int keyDown ) {
		boolean result = ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.ROTATE" ) )
			|| ( mouseAction.equals ( MouseAction.ROTATE ) && !isAnyToolKey ( keyDown ) );

		return result;
	}

	/**
	 * Keyboard detection helper.
	 */
	public static boolean isZoomKey ( MouseAction mouseAction, int keyDown ) {
		boolean result = ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.ZOOM" ) )
			|| ( mouseAction.equals ( MouseAction.ZOOM ) && !isAnyToolKey ( keyDown ) );

		return result;
	}

	public static boolean isAnyToolKey ( int keyDown ) {
		boolean result = ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.WINDOW" ) )
			|| ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.PAN" ) )
			|| ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.NAVIGATE" ) )
			|| ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.ROTATE" ) )
			|| ( keyDown == KeyboardShortcuts.getShortcut( "kbgrabber.ZOOM" ) );

		return result;
	}
	
	
	public Point getLastMousePoint() {
		return lastMousePoint;
	}


	public void setLastMousePoint(Point lastMousePoint) {
		this.lastMousePoint = lastMousePoint;
	}

	/**
	 * Returns the windowing sensitivity for the given image: the sensitive factor while
	 * the sensitive windowing shortcut is held, otherwise a factor by modality.
	 *
	 * @param activeImage the image to window
	 * @return the windowing factor
	 */
	public static double getWindowFactor(DicomImage activeImage) {
		double windowFactor = 1.0;
		int keyDown = KeyboardHandler.getCurrentKeyDown();
		int modifier = KeyboardHandler.getCurrentKeyModifierDown();

		// While the sensitive shortcut is held, the configured factor applies. At the default of
		// 100%, which gives 1.0, the factor 0.05 is used instead. A bundle without the shortcut
		// (absent or "UNDEFINED", which BundleResource answers with null) has none to hold.
		if (sensitiveWindowKeyStroke != null && sensitiveWindowKeyStroke.getKeyCode() == keyDown && sensitiveWindowKeyStroke.getModifiers() == modifier) {
			if (sensitiveWindowFactor == 1.0) {
				return 0.05;
			} else {
				return sensitiveWindowFactor;
			}
		} else {
			String modality = activeImage.modality;
			if ( modality != null ) {
				if ( modality.equalsIgnoreCase ( "CR" ) ) {
					windowFactor = 1.6;
				} else if ( modality.equalsIgnoreCase ( "DX" ) ) {
					windowFactor = 1.6;
				} else if ( modality.equalsIgnoreCase ( "RG" ) ) {
					windowFactor = 1.4;
				} else if ( modality.equalsIgnoreCase ( "MR" ) ) {
					windowFactor = 2.0;
				} else if ( modality.equalsIgnoreCase ( "CT" ) ) {
					// CT uses the configured sensitive factor only for images matching the
					// keywords. Other modalities not listed here keep 1.0.
					windowFactor = getSensitiveWindowFactor( activeImage );
				}
			}
		}

		return windowFactor;
	}

	/**
	 * Reads the sensitive windowing settings from the system properties and the resources.
	 */
	private static void loadSettings() {
		String sensitiveValue = System.getProperty("jx.sensitiveCTWindowFactorPercent", "100");
		String kewordValue = System.getProperty("jx.sensitiveCTWindowFilterKeywords", "*");

		// The property is a percentage. For example, "150" gives 1.5. A non-numeric value makes
		// Double.valueOf throw during class initialization.
		sensitiveWindowFactor = Optional.ofNullable(sensitiveValue)
				.map(Double::valueOf)
				.orElse(100.0) / 100.0;

		sensitiveWindowKeywords.clear();
		// "*" leaves the list empty, which applies the factor to all CT images. Keywords are
		// trimmed and upper-cased, so "lung, chest" becomes LUNG and CHEST.
		if (!"*".equals(kewordValue)) {
			for (String item : kewordValue.split(",")) {
				sensitiveWindowKeywords.add(item.trim().toUpperCase());
			}
		}

		BundleResource bundleResource = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
		sensitiveWindowKeyStroke = KeyStroke.getKeyStroke(bundleResource.getResourceString("SENSITIVEWINDOWING.ACCELERATOR"));
	}

	/**
	 * Returns the sensitive factor for CT images, restricted to images whose
	 * descriptions contain one of the configured keywords, if any.
	 */
	private static double getSensitiveWindowFactor(DicomImage activeImage) {
		double factor = 1.0;

		// Matching is case-insensitive because both the keywords and the descriptions are
		// upper-cased. Missing descriptions are treated as empty.
		if ( sensitiveWindowKeywords.isEmpty ( ) ) {
			factor = sensitiveWindowFactor;
		} else {
			String seriesDescription = Optional.ofNullable ( activeImage.seriesDescription ).map ( String::toUpperCase ).orElse ( "" );
			String studyDescription = Optional.ofNullable ( activeImage.getImageStateModel().getDicomInformation().studyDescription ).map ( String::toUpperCase ).orElse ( "" );
			
			for ( String filter : sensitiveWindowKeywords ) {
				if ( seriesDescription.contains ( filter ) || studyDescription.contains ( filter ) ) {
					factor = sensitiveWindowFactor;
				}
			}
		}

		return factor;
	}

	public MouseAction getMouseMode() {
		return mouseMode;
	}


	public void setMouseMode(MouseAction mouseMode) {
		this.mouseMode = mouseMode;
	}


	public Point getPressPoint() {
		return pressPoint;
	}


	public void setPressPoint(Point pressPoint) {
		this.pressPoint = pressPoint;
	}

    /**
     * Checks whether a tool shortcut key is held without any modifier.
     *
     * @return true if a tool key is held alone
     */
    public static boolean isNavigateKeyOnly() {
        int keyDown = KeyboardHandler.getCurrentKeyDown();
		if ( KeyboardHandler.getCurrentKeyModifierDown ( ) != 0 ) {
            return false;
        }
        
        return isAnyToolKey(keyDown);
    }

	public void applyDragDelta() {
		if (lastMousePoint != null) {
			
			if (!lastMousePoint.equals(pressPoint)) {
				int deltaX = lastMousePoint.x - pressPoint.x;
				int deltaY = lastMousePoint.y - pressPoint.y;
				// pressPoint now refers to the lastMousePoint object. Since every drag assigns a
				// new clone to lastMousePoint, later calls pan only the new movement.
				pressPoint = lastMousePoint;
				
				if (view != null && view.getModel() != null) {
					ImageState series = view.getModel().getImageState();
					volumeOperations.pan(deltaX, deltaY, series);
				}
			}
		}
	}

	@Override
	public void update() {
		// do nothing
	}

	protected FunctionHost2 getFunctionAction() {
		return functionAction.getPanelModel();
	}

	protected FunctionPanelManager resolveFunctionPanel(FunctionHandler functionHandler) {
		return functionHandler.getModelAccessor().getMainAccessor().getViewerFunctions();
	}

	protected FunctionHandler getVolumeFunction() {
		return functionManager.getFunctionHandler();
	}

	protected WindowingPanel2 resolveGeneralPanel(FunctionPanelManager functionAction) {
		return functionAction.getGeneralPanelTabList().getWindowController();
	}

	protected SeriesGeneratorDialog getSeriesGenerator() {
		return SeriesGeneratorDialog.getInstance(functionAction.getViewer().getMainAccessor());
	}

	protected boolean isSeriesGeneratorActive() {
		return SeriesGeneratorDialog.isDialogShowing();
	}

	protected RotationHandler getRotationFunction() {
		return functionManager.getRotationHandler();
	}

	protected int getViewHeight() {
		return view.getHeight();
	}

	protected int getViewWidth() {
		return view.getWidth();
	}

	protected boolean isReversed() {
		return reversed;
	}

	protected void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	protected Point getDragOrigin() {
		return dragOrigin;
	}

	protected void setDragOrigin(Point dragOrigin) {
		this.dragOrigin = dragOrigin;
	}

	protected Point getRotationOrigin() {
		return rotationOrigin;
	}

	protected void setRotationOrigin(Point rotationOrigin) {
		this.rotationOrigin = rotationOrigin;
	}

	protected void refreshOverlay() {
		// Cutlines are not refreshed while curved MPR is active.
		if (!CurvedMprState.getInstance().isCurvedRenderer()) {
			CutlineViewportManager.getInstance().refreshCutlines();
		}
	}

	protected void refreshView(ImageViewport viewer) {
		ToolBox2.refreshViewports(viewer.getViewer().getViewerContext());
	}

	protected ObliqueRendererState getObliqueRenderer(ImageCollection images) {
		return MPRUtilities.getObliqueRendererState(images);
	}

	public int getPressModifiers() {
		return this.pressModifiers;
	}
}
