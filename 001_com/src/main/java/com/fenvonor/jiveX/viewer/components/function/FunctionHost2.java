package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPanelModel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationSettings;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammoToolState;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ShutterColor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ShutterController;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelSubPanelModel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.VoiLutList;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomCommands;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomSettings;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixPanelState;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.RegistrationController;
import com.fenvonor.jiveX.viewer.components.function.volumeinit.ViewFunction;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.ResourcePath;

import javax.swing.DefaultComboBoxModel;

/**
 * The functions of one viewer, made once by the FunctionPanelManager: the command target of the
 * image functions, the rotation and reset handlers, the zoom settings, and the states the function
 * panel tabs are built on (general, annotation, shutter, mammography, matrix and window preset
 * sources), and the localizer of the cutlines.
 */
public class FunctionHost2 {

	private final ModelAccessor viewer;
	private final FunctionHandler functionHandler;
	/** made on first use: it takes its host from the viewer's function registry, which holds this host only after construction */
	private RotationHandler rotationHandler;
	private final ResetManager resetManager;
	private final AnnotationSettings annotationSettings;
	private final ShutterColor shutterSource;
	private final MammoToolState mammoToolState;
	private final MatrixPanelState matrixSource;
	private final VoiLutList zoomSource;
	private final GeneralPanelSubPanelModel generalSource;
	private final ZoomSettings zoomSettings;
	private final CineContext cineContext;
	private final ImagePlaneAligner localizer;
	/** whether the zoom panel marks zoom values above 1 (bold, coloured); set by the viewer bean */
	private boolean markZoomValuesGreaterThanOne;
	/** the vessel analysis state of this viewer, made on first use (when the vessel function is used) */
	private VesselModel vesselModel;

	/**
	 * The command target is made first: the general panel model and the preset list reach it
	 * through this host.
	 */
	public FunctionHost2(ModelAccessor viewer) {
		this.viewer = viewer;
		this.functionHandler = new FunctionHandler(viewer);
		this.resetManager = new ResetManager(viewer);
		this.annotationSettings = new AnnotationSettings();
		this.shutterSource = new ShutterColor();
		this.mammoToolState = new MammoToolState();
		this.matrixSource = new MatrixPanelState();
		this.zoomSource = new VoiLutList(this);
		this.generalSource = new GeneralPanelSubPanelModel(this);
		this.zoomSettings = new ZoomSettings();
		this.cineContext = new CineContext(this);
		this.localizer = new ImagePlaneAligner(viewer);
	}

	public CineContext getCineContext() {
		return cineContext;
	}

	/**
	 * Navigates other viewing sections to the slice nearest to a point of a viewport's image (the
	 * cutlines' localizer).
	 */
	public ImagePlaneAligner getLocalizer() {
		return localizer;
	}

	public ModelAccessor getModelAccessor() {
		return viewer;
	}

	public FunctionHandler getFunctionHandler() {
		return functionHandler;
	}

	public RotationHandler getRotationHandler() {
		if (rotationHandler == null) {
			rotationHandler = new RotationHandler(viewer);
		}
		return rotationHandler;
	}

	/**
	 * The vessel analysis model of this viewer (vessel list, selection, tool and tab state).
	 */
	public synchronized VesselModel getVesselModel() {
		if (vesselModel == null) {
			vesselModel = new VesselModel(viewer);
		}
		return vesselModel;
	}

	public ResetManager getResetManager() {
		return resetManager;
	}

	public GeneralPanelSubPanelModel getGeneralSource() {
		return generalSource;
	}

	public AnnotationSettings getAnnotationActionHandler() {
		return annotationSettings;
	}

	public ShutterColor getShutterSource() {
		return shutterSource;
	}

	public MammoToolState getMammoToolState() {
		return mammoToolState;
	}

	public MatrixPanelState getMatrixSource() {
		return matrixSource;
	}

	public VoiLutList getZoomSource() {
		return zoomSource;
	}

	public ZoomSettings getZoomSettings() {
		return zoomSettings;
	}

	/**
	 * The controls of the zoom step: the zoom settings of this host.
	 */
	public ZoomSettings getZoomControls() {
		return zoomSettings;
	}

	public boolean isMarkZoomValuesGreaterThanOne() {
		return markZoomValuesGreaterThanOne;
	}

	public void setMarkZoomValuesGreaterThanOne(boolean markZoomValuesGreaterThanOne) {
		this.markZoomValuesGreaterThanOne = markZoomValuesGreaterThanOne;
	}

	/**
	 * Enables or disables the chiropractic measurement button: the CMD_CREATECHIROPRACTOR action of
	 * the measurement registry, the action the annotation panel model switches with the other
	 * measurement tools.
	 */
	public void setChiropractorMeasurementButtonEnabled(boolean chiropractorMeasurementButtonEnabled) {
		ResourceManager.getRegistry(ResourcePath.VB_MEASUREMENT).getAction("CMD_CREATECHIROPRACTOR").setEnabled(chiropractorMeasurementButtonEnabled);
	}

	/** the viewer's shutter tool (the annotation tab's ShutterController registers itself) */
	private ShutterController shutterHandler;

	/**
	 * The shutter tool of the viewer: the annotation tab's ShutterController, which registers itself
	 * when it is made; null before.
	 */
	public ShutterController getShutterHandler() {
		return shutterHandler;
	}

	public void setShutterHandler(ShutterController shutterHandler) {
		this.shutterHandler = shutterHandler;
	}

	/** the annotation panel model of this viewer, made on first request */
	private AnnotationPanelModel annotationPanel;

	/**
	 * The annotation panel model of this viewer (panel state, annotated images); the annotation
	 * models of the annotation and waveform tabs are built on it.
	 */
	public AnnotationPanelModel getAnnotationPanel() {
		if (annotationPanel == null) {
			annotationPanel = new AnnotationPanelModel(this);
		}
		return annotationPanel;
	}

	/** the zoom commands that take the zoom panel's typed value, made on first request */
	private ZoomCommands zoomController;

	/**
	 * The zoom commands of this viewer (the zoom panel hands its typed zoom to setZoom).
	 */
	public ZoomCommands getZoomController() {
		if (zoomController == null) {
			zoomController = new ZoomCommands(viewer);
		}
		return zoomController;
	}

	/**
	 * The interpolation the viewer applies now: the active mode of the focused image's filter state,
	 * pixel replication while no image has the focus (the mode every filter state starts with).
	 */
	public InterpolationMode getInterpolationMode() {
		ImageState focused = viewer.getWorkspaceModel().getActiveDicomObject();
		if (focused == null) {
			return InterpolationMode.PIXEL_REPLICATION;
		}
		return focused.getFilterState().getProcessing();
	}

	/**
	 * The viewer's active function, the command target of the image functions (its active flag says
	 * whether a function such as the screenshot tool runs).
	 */
	public FunctionHandler getActiveFunction() {
		return functionHandler;
	}

	/**
	 * Holds the viewport model the functions act on: the FunctionPanelManager hands the focused
	 * viewport model to the function handler.
	 */
	public FunctionHandler getModelHolder() {
		return functionHandler;
	}

	/** the volume rendering function of the viewer (the rotation handler's VRT controller) */
	public ViewFunction getVolumeFunction() {
		return getRotationHandler().getViewState();
	}

	/** the registration controller of this viewer (ROI size, registration browser, overlay), made on first request */
	private RegistrationController registrationController;

	/**
	 * The image registration controller of the viewer, shared by its registration panels, dialogs and
	 * mouse tool.
	 */
	public RegistrationController getRegistrationController() {
		if (registrationController == null) {
			registrationController = new RegistrationController(viewer);
		}
		return registrationController;
	}

	/** the oblique MPR function: its resolution commands are offered while an oblique series is shown */
	private final ViewerFunction obliqueFunction = new ActionSwitch(ResourcePath.VB_MPR, "CMD_MPR_RESOLUTION_HIGH",
			"CMD_MPR_RESOLUTION_MEDIUM", "CMD_MPR_RESOLUTION_LOW");

	public ViewerFunction getObliqueFunction() {
		return obliqueFunction;
	}

	/**
	 * The function panels of the viewer that the workspace shows (the first FunctionHost registered
	 * on the viewer's FunctionPanelManager); null while none is registered.
	 */
	public FunctionHost getHostView() {
		for (FunctionHost host : viewer.getMainAccessor().getViewerFunctions().getFunctions()) {
			return host;
		}
		return null;
	}

	/** the CAD markers and CAD SR documents of the viewer, made on first request */
	private CadMarkerController cadMarkerController;

	public CadMarkerController getCadMarkerController() {
		if (cadMarkerController == null) {
			cadMarkerController = new CadMarkerController(viewer);
		}
		return cadMarkerController;
	}

	/** the names of the RT colour tables the RT model offers, filled by the RT model */
	private final DefaultComboBoxModel colorTableModel = new DefaultComboBoxModel();

	public DefaultComboBoxModel getColorTableModel() {
		return colorTableModel;
	}
}
