/*
 * Drives MPR/MIP creation and slab editing for the viewer workspace. Creation enters through
 * createMprForSection, either called directly or triggered by an MprRequestEvent on the event bus.
 * That method builds a Viewer3dSettings from the rotation handler and hands it to createMprVolume,
 * which checks memory and the series. createMprVolume then applies the display mode at once, or
 * passes MprCreationTask to an image load thread. applyDisplayMode chooses a single view or a 2x2
 * layout, and createMprSeries builds each view through prepareVolume, which reuses volumes and
 * series from SeriesCache. Thickness and spacing edits run through applyVolumeThickness and
 * applyThicknessToSeries, while the syncOtherSeries methods copy slab width, spacing and render
 * mode to other active sections that show the same volume.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.points.PointStore;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.RegistrationHelper;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportSource;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.layout.RegularLayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.ReconstructionDialog;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.jiveX.viewer.components.util.ImageCollectionUtil;
import com.fenvonor.jiveX.viewer.components.viewer3d.Constants;
import com.fenvonor.jiveX.viewer.components.viewer3d.Direction;
import com.fenvonor.jiveX.viewer.components.viewer3d.MPRSeriesGenerator;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.OrientedRotatable;
import com.fenvonor.jiveX.viewer.components.viewer3d.RenderGenerator;
import com.fenvonor.jiveX.viewer.components.viewer3d.Viewer3dSettings;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dFactory;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeConfiguration;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.InvalidOrientationException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingUtils;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.curvedmpr.CurvedMprHandler;
import com.fenvonor.jiveX.viewer.curved.model.CurvedPath;
import com.fenvonor.jiveX.viewer.events.internal.dispatch.DeferredEventDispatcher;
import com.fenvonor.jiveX.viewer.mpr.MprEvent;
import com.fenvonor.jiveX.viewer.mpr.MprEventType;
import com.fenvonor.jiveX.viewer.mpr.MprRequestEvent;
import com.fenvonor.jiveX.viewer.loading.ImageLoadThread;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.CenterLabel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;

/**
 * Holds per-viewer state: the host and model accessor it was built with, a config dialog that is
 * created on first use, the debug timing start and the invalid-orientation flag that keeps the
 * orientation warning from repeating until the next display.
 */
public class FunctionPanelModelMPRActions {

	private static final Logger actionsLogger = LoggerFactory.getInstance("jx.vb.viewer3d.setup.actions");
	/**
	 * Timing output is written only when this logger has debug enabled.
	 */
	private static final Logger mprTimeLogger = LoggerFactory.getInstance("jx.vb.viewer3d.mprCreationTime");
	
	/**
	 * Both keys are looked up in the VB_MPR resources by showInvalidOrientationMessage.
	 */
	private static final String invalidOrientationTitleKey ="MESSAGE_MPR_INVALID_ORIENTATION_TITLE";
	private static final String invalidOrientationKey ="MESSAGE_MPR_INVALID_ORIENTATION";	
	protected ModelAccessor viewer;
	protected FunctionHost2 functionPanelModel;

	/**
	 * Set only when the timing logger has debug enabled, so the elapsed times logged in
	 * prepareVolume are meaningful only in that case.
	 */
	private long mprStartTime; // wir starten mit Beginn, wenn der Kreations
								// Auftrag ausgelöst wird ;)
	private MprConfigDialog reconstruction3DFrame;

	/**
	 * Used only in prepareVolume, when SeriesCache holds no scene for the source series.
	 */
	private final Volume3dFactory mprVolumeBuilder = new Volume3dFactory();

	/**
	 * Package-visible so MemoryWarningTask can read the not-enough-memory text; it also supplies
	 * the loading label text.
	 */
	IconResourceManager resourceBundle;
	
	/**
	 * Flag that is used for showing message in different situations.
	 */
	private boolean invalidOrientation;

	/**
	 * Registering the listener here works because the viewerEventListener field initializer runs
	 * before the constructor body, even though the field is declared further down. The constructor
	 * also binds the RenderGenerator singleton to this viewer's model accessor.
	 */
	public FunctionPanelModelMPRActions(FunctionHost2 functionPanelModel) {
		this.functionPanelModel = functionPanelModel;
		viewer = functionPanelModel.getModelAccessor();
		resourceBundle = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);

		RenderGenerator.getInstance().setViewer(viewer);

		// register the listener for MPR creation requests
		EventRegistry.register(RVEventGroup.ViewerBean, viewerEventListener);
	}

	/**
	 * Listens to the ViewerBean group; only an MprRequestEvent triggers work, creating an enabled
	 * MPR of the requested view type in the event's section, and every other event is ignored.
	 */
	private NamedPropertyListener viewerEventListener = new NamedPropertyListener() {

		@Override
		public String getName() {
			return "MPRActionHandler";
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof MprRequestEvent) {
				MprRequestEvent ie = (MprRequestEvent) event;

				createMprForSection(ie.getIndex(), ie.getSource2());
			}
		}
	};

	/**
	 * Applies render preset.
	 * 
	 * @param index
	 *            value
	 */
	public void applyRenderPreset(final int index) {

		final RotationHandler model = functionPanelModel.getRotationHandler();

		float thickness = -1;
		float step = -1;

		// Indexes 1 to 3 pick the matching thickness/step preset pair; any other index, including
		// 0, falls back to preset 2.
		switch (index) {
		case 1:
			thickness = model.getSlabPreset1First();
			step = model.getSlabPreset1Second();
			break;
		case 2:
			thickness = model.getSlabPreset2First();
			step = model.getSlabPreset2Second();
			break;
		case 3:
			thickness = model.getSlabPreset3First();
			step = model.getSlabPreset3Second();
			break;
		default:
			thickness = model.getSlabPreset2First();
			step = model.getSlabPreset2Second();
			break;
		}

		// Thickness goes first because applyVolumeThickness may itself lower the spacing to the
		// new thickness before the preset step is applied.
		setVolumeThickness(thickness);

		propagateThickness(step);

		final RotationHandler rotHandler = functionPanelModel.getRotationHandler();
		rotHandler.updateRenderingQuality(true);
		// Only with apply-to-all enabled are other sections showing the same volume updated from
		// the focused viewport.
		if (rotHandler.isApplyToAllMprs()) {
			ImageViewportModel sectionModel = viewer.getWorkspaceModel().getActiveElement();
			syncOtherSeriesPosition(sectionModel);
			syncOtherSeriesSpacing(sectionModel);
		}
		refreshViewer();
	}

	/**
	 * Applies given <code>renderMode</code> to the focused viewport.
	 * 
	 * @param renderMode
	 *            to apply
	 */
	public void setRenderMode(int renderMode) {

		// apply render mode changes
		final ImageViewportModel displayModel = viewer.getWorkspaceModel().getActiveElement();
		final DicomImage mrImage = displayModel.getDicomInformation();
		// Render modes exist only on dynamic (reconstructed) images; for a plain image nothing
		// changes, not even the rotation handler's stored mode.
		if (mrImage.isDynamic() == false)
			return;

		final MprView rendering = MPRUtilities.getVolumeRenderState(mrImage);
		rendering.setRenderMode(renderMode);

		RotationHandler rotHandler = functionPanelModel.getRotationHandler();
		if (rotHandler.isApplyToAllMprs()) {
			syncOtherSeriesRenderState(displayModel);
		}

		// The dialog mirrors the viewer, so it is reloaded only while it is visible.
		if (ReconstructionDialog.isDialogShowing()) {
			// load values from viewer into dialog
			ReconstructionDialog.getInstance(viewer.getMainAccessor()).loadFromViewer();
			ReconstructionDialog.getInstance(viewer.getMainAccessor()).syncFieldsWithSliders();
		}
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailTreeEvent(
				ThumbnailTreeEvent.TreeEventType.REPAINT));

		// Stored in the rotation handler so that later createMprForSection calls use it as
		// kernelType.
		rotHandler.setRenderMode(renderMode);
		refreshViewer();
	}

	/**
	 * Sync render state of related views and their MPRs/MIPs.
	 * 
	 * @param sourceModel
	 *            reference
	 */
	public void syncOtherSeriesRenderState(ImageViewportModel sourceModel) {
		// Matching is by the volume's series id, so only views built from the same volume take the
		// mode; the source section, inactive sections and sections whose first image is not
		// dynamic are skipped.
		final MprView sourceSeries = MPRUtilities.getVolumeRenderState(sourceModel.getDicomInformation());
		final int renderMode = sourceSeries.getRenderMode();
		final String sourceSeriesId = sourceSeries.getVolume().getSeriesId();

		// get all visible MPR series
		final ImageViewerModel gantry = sourceModel.getViewingSection().getImageViewer();
		for (int i = 0; i < gantry.getSectionCount(); i++) {
			// get specific MPR series
			final ViewingSectionModel mprSection = gantry.getSection(i);

			// leave the selected viewingSection out
			if (mprSection == sourceModel.getViewingSection())
				continue;

			if (mprSection.isActive() == false)
				continue;

			if (mprSection.getImageCollection().getImage(0).isDynamic() == false)
				continue;			

			// get mpr state
			final MprView mprSeries = MPRUtilities.getVolumeRenderState(mprSection.getImageCollection().getImage(0));
			final String mprSeriesId = mprSeries.getVolume().getSeriesId();
			if (sourceSeriesId.equals(mprSeriesId)) {
				mprSeries.setRenderMode(renderMode);
			} else {
				continue;
			}
		}
	}

	/**
	 * Triggers various render refresh events.
	 */
	public void refreshMprState() {
		RotationHandler rotHandler = functionPanelModel.getRotationHandler();
		// Without apply-to-all nothing happens, not even the thumbnail repaint.
		if (rotHandler.isApplyToAllMprs()) {
			final ImageViewportModel sectionModel = viewer.getWorkspaceModel().getActiveElement();
			// Syncing needs a focused viewport with an enhanced, dynamic image; otherwise only the
			// thumbnail tree is repainted.
			if (sectionModel != null) {
				if (sectionModel.hasEnhancedImage()) {
					if (sectionModel.getDicomInformation().isDynamic()) {
						syncOtherSeriesRenderState(sectionModel);
						syncOtherSeriesPosition(sectionModel);
						syncOtherSeriesSpacing(sectionModel);
					}
				}
			}
			EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailTreeEvent(
					ThumbnailTreeEvent.TreeEventType.REPAINT));
		}
	}

	/**
	 * Resets the rotation of the focused viewport to the standard orientation of <code>viewType</code>.
	 */
	public void resetRotation(final int viewType) {
		final ImageViewportModel model = viewer.getWorkspaceModel().getActiveElement();
		if (model == null) {
			return;
		}

		boolean hasObliqueBase = false;
		Matrix3d rotation = null;
		int startPosition = 0;
		final ViewportSource renderingMode = model.getRenderingMode2();
		// A rendering source that implements OrientedRotatable needs the oblique variant of each
		// standard matrix.
		if (renderingMode != null) {
			if (renderingMode instanceof OrientedRotatable) {
				hasObliqueBase = true;
			}
		}

		// View types 7, 6 and 5 select axial, coronal and sagittal with start positions 8, 24 and
		// 16; any other value behaves like 7.
		switch (viewType) {
		case 7:
			rotation = getAxialRotation(hasObliqueBase);
			startPosition = 8;
			break;
		case 6:
			rotation = getCoronalRotation(hasObliqueBase);
			startPosition = 24;
			break;
		case 5:
			rotation = getSagittalRotation(hasObliqueBase);
			startPosition = 16;
			break;
		default:
			rotation = getAxialRotation(hasObliqueBase);
			startPosition = 8;
			break;
		}

		try {

			functionPanelModel.getRotationHandler().applyRotationToViewers(rotation);
			// Reference lines are recomputed only for reconstructed images, from their own series
			// back to the series they were built from.
			if (model.getDicomInformation().isDynamic()) {
				final DicomImage image = model.getDicomInformation();
				final Series ancestorSeries = MPRUtilities.getOriginalSeries(image);
				RenderGenerator.getInstance().updateReferenceLines(image.parentSeries, ancestorSeries, startPosition);
			}

		} catch (IllegalArgumentException ex) {
			// An IllegalArgumentException from the rotation is logged and the reset stops, so
			// reference lines are not updated.
			actionsLogger
					.error("Reconstruction3DPanelModel::initActions() : unable to apply event CMD_MIPMPR_RESET_ROTATION due to internal error: "
							+ ex, ex);
		}

	}

	/**
	 * Returns the rotation matrix for an initial axial orientation.
	 * 
	 * @param isObli
	 * 					indicates if the returned rotation matrix will be used in an oblique rotation handler or not.
	 * @return the oblique axial rotation if <code>isObli</code> is <code>true</code>, else the axial rotation.
	 */
	private static Matrix3d getAxialRotation(boolean isObli) {
		Matrix3d rotation = null;
		if (isObli) {
			// A new Matrix3d copies the constant, so callers can modify the returned matrix
			// without altering Constants; the coronal and sagittal getters follow the same rule.
			rotation = new Matrix3d(Constants.AXIAL_OBLIQUE_ROTATION);
		} else {
			rotation = new Matrix3d(Constants.AXIAL_ROTATION);
		}
		return rotation;
	}
	/**
	 * Returns the rotation matrix for an initial coronal orientation.
	 * 
	 * @param isObli
	 * 					indicates if the returned rotation matrix will be used in an oblique rotation handler or not.
	 * @return the oblique coronal rotation if <code>isObli</code> is <code>true</code>, else the coronal rotation.
	 */
	private static Matrix3d getCoronalRotation(boolean isObli) {
		Matrix3d rotation = null;
		if (isObli) {
			rotation = new Matrix3d(Constants.CORONAL_OBLIQUE_ROTATION);
		} else {
			rotation = new Matrix3d(Constants.CORONAL_ROTATION);
		}
		return rotation;
	}
	/**
	 * Returns the rotation matrix for an initial sagittal orientation.
	 * 
	 * @param isObli
	 * 					indicates if the returned rotation matrix will be used in an oblique rotation handler or not.
	 * @return the oblique sagittal rotation if <code>isObli</code> is <code>true</code>, else the sagittal rotation.
	 */
	private static Matrix3d getSagittalRotation(boolean isObli) {
		Matrix3d rotation = null;
		if (isObli) {
			rotation = new Matrix3d(Constants.SAGITTAL_OBLIQUE_ROTATION);
		} else {
			rotation = new Matrix3d(Constants.SAGITTAL_ROTATION);
		}
		return rotation;
	}

	/**
	 * Sync slab thickness of related views and their MPRs/MIPs.
	 * 
	 * @param sourceModel
	 *            reference
	 */
	public void syncOtherSeriesPosition(ImageViewportModel sourceModel) {
		// Copies the source's slab width, not a position, to every other active dynamic section
		// whose volume series id matches.
		final MprView sourceSeries = MPRUtilities.getVolumeRenderState(sourceModel.getDicomInformation());
		final float thickness = sourceSeries.getSlabWidth();
		final String sourceSeriesId = sourceSeries.getVolume().getSeriesId();

		// get all visible MPR series
		final ImageViewerModel gantry = sourceModel.getViewingSection().getImageViewer();
		for (int i = 0; i < gantry.getSectionCount(); i++) {
			// get specific MPR series
			final ViewingSectionModel mprSection = gantry.getSection(i);

			// leave the selected viewingSection out
			if (mprSection == sourceModel.getViewingSection())
				continue;

			if (mprSection.isActive() == false) {
				continue;
			}

			if (mprSection.getImageCollection().getImage(0).isDynamic() == false)
				continue;

			// get mpr state
			final MprView mprSeries = MPRUtilities.getVolumeRenderState(mprSection.getImageCollection().getImage(0));
			final String mprSeriesId = mprSeries.getVolume().getSeriesId();
			if (sourceSeriesId.equals(mprSeriesId)) {

				final ImageCollection seriesCollection = mprSection.getImageCollection();
				// applyVolumeThickness does nothing when the width already matches, so repeated
				// syncs cost little.
				applyVolumeThickness(thickness, seriesCollection);

				// repaint all MPR/MIP related views
				RotationHandler rotHandler = functionPanelModel.getRotationHandler();
				// Rendering quality is updated once per matched section.
				rotHandler.updateRenderingQuality(true);
			} else {
				continue;
			}

		}

	}

	/**
	 * Sync planar spacing of related views and their MPRs/MIPs.
	 * 
	 * @param sourceModel
	 *            reference
	 */
	public void syncOtherSeriesSpacing(ImageViewportModel sourceModel) {
		final MprView sourceSeries = MPRUtilities.getVolumeRenderState(sourceModel.getDicomInformation());
		// The value copied is the slab shift (spacing), applied through applyThicknessToSeries to
		// each matching section's parent series.
		final float thickness = sourceSeries.getSlabShift();
		final String sourceSeriesId = sourceSeries.getVolume().getSeriesId();

		// get all visible MPR series
		final ImageViewerModel gantry = sourceModel.getViewingSection().getImageViewer();
		for (int i = 0; i < gantry.getSectionCount(); i++) {
			// get specific MPR series
			final ViewingSectionModel mprSection = gantry.getSection(i);

			// leave the selected viewingSection out
			if (mprSection == sourceModel.getViewingSection())
				continue;

			if (mprSection.isActive() == false) {
				continue;
			}

			if (mprSection.getImageCollection().getImage(0).isDynamic() == false)
				continue;

			// get mpr state
			final MprView mprSeries = MPRUtilities.getVolumeRenderState(mprSection.getImageCollection().getImage(0));
			final String mprSeriesId = mprSeries.getVolume().getSeriesId();

			if (sourceSeriesId.equals(mprSeriesId)) {

				final DicomImage image = mprSection.getImageCollection().getImage(0);
				applyThicknessToSeries(thickness, image.parentSeries);
			} else {
				continue;
			}

		}
		// Quality is updated once after the loop, even when no section matched.
		RotationHandler rotHandler = functionPanelModel.getRotationHandler();
		rotHandler.updateRenderingQuality(true);
	}

	/**
	 * Sets oblique flags for the focused view depending on <code>viewType</code> and passes it to the
	 * RotationHandler.
	 * 
	 * @param viewType
	 *            to rotate
	 */
	public void rotateObliqueView(int viewType) {
		if (viewer.getWorkspaceModel().getActiveElement() == null) {
			return;
		}
		final DicomImage m_oimage = viewer.getWorkspaceModel().getActiveElement().getDicomInformation();

		// Only views with an oblique render state change; for other views neither the flags nor
		// the quality level are touched.
		if (MPRUtilities.isObliqueRenderState(m_oimage)) {
			final ObliqueRendererState renderState = MPRUtilities.getObliqueRendererState(m_oimage);

			final int degree = 2048;

			// The three handled view types set the flags to 8192 (2048 << 2), 6144 and 2048; any
			// other type keeps the current flags but still reaches applyRenderingQualityLevel.
			switch (viewType) {
			case 131072:
				renderState.setObliqueFlags(degree << 2);
				break;
			case 262144:
				renderState.setObliqueFlags(degree * 3);
				break;
			case 393216:
				renderState.setObliqueFlags(degree);
				break;
			default:
				break;
			}
			functionPanelModel.getRotationHandler().applyRenderingQualityLevel(viewType);
		}
	}

	/**
	 * Applies view command.
	 */
	public void applyViewAction(int type) {
		// Targets the workspace's current viewing section; a null section ends quietly in
		// createMprVolume.
		final ViewingSectionModel viewingSection = viewer.getWorkspaceModel().getViewingSection();

		createMprForSection(type, viewingSection);
	}

	/**
	 * Creates MPR with parameters for specific viewingSection.
	 * 
	 * @param viewType
	 *            to render
	 * @param viewingSection
	 *            to render into
	 */
	public void createMprForSection(int viewType, final ViewingSectionModel viewingSection) {
		// Defaults to an enabled request, so prepareVolume discards and rebuilds a cached MPR for
		// the same source and orientation.
		createMprForSection(viewType, viewingSection, true);
	}

	/**
	 * Applies 3D render action for specific viewingSection.
	 * 
	 * @param viewType
	 *            to render
	 * @param viewingSection
	 *            to render into
	 */
	public void createMprForSection(int viewType, final ViewingSectionModel viewingSection, boolean enabled) {
		final Viewer3dSettings conf = new Viewer3dSettings();

		// A zero slab thickness or step in the rotation handler leaves the Viewer3dSettings
		// default in place; if that default is also zero, createMprSeries later substitutes the
		// pixel spacing.
		if (Float.compare(functionPanelModel.getRotationHandler().getSlabThickness(), 0f) != 0) {
			conf.slabWidth = functionPanelModel.getRotationHandler().getSlabThickness();
		}

		if (Float.compare(functionPanelModel.getRotationHandler().getSlabStep(), 0f) != 0) {
			conf.slabShift = functionPanelModel.getRotationHandler().getSlabStep();
		}
		conf.kernelType = functionPanelModel.getRotationHandler().getRenderMode();
		final int mprViewType = viewType;
		conf.orientation = mprViewType;
		conf.enabled = enabled;

		createMprVolume(conf, viewingSection);
	}

	public void createMprVolume(final Viewer3dSettings configuration, final ViewingSectionModel viewingSection) {
		final ViewingSectionModel displaySection = viewingSection;
		if (displaySection == null) {
			return;
		}

		// Drops the reconstruction dialog instance before a new series is built.
		clearSeriesGenerator();

		// The creating flag is static on ViewingSectionModel, so each early return below must
		// clear it again.
		setCreatingFlag(true);

		// start - Performance-Messung
		if (mprTimeLogger.debugIsEnabled()) {
			mprStartTime = System.currentTimeMillis();
			mprTimeLogger.debug("MPR Creation::creation startet");
		}

		// get the corresponding series
		final ImageViewportModel selectedViewport = displaySection.getFirstViewportModelWithImage();
		if (selectedViewport == null) {
			setCreatingFlag(false);
			return;
		}
		if (selectedViewport.hasEnhancedImage() == false) {
			setCreatingFlag(false);
			return;
		}

		final Series selectedSeries = getSeriesForRendering(selectedViewport);
		// Memory is checked only for series not yet in SeriesCache; a cached series goes on
		// without the reconstruction check, and a refused one shows a label in the section via the
		// Swing event thread.
		if (isSeriesCached(selectedSeries) == false && canReconstruct(selectedSeries) == false) {
			// not enough main memory available to create the MPR
			scheduleMemoryMessage(viewingSection);
			setCreatingFlag(false);
			return;
		}

		initializeSeriesCache(selectedSeries);

		// The configuration takes the series' current window and registration pixel flip before
		// any image is built.
		configuration.window = getWindowOfSeries(selectedSeries);
		applyImageRegistration(configuration, selectedSeries);
		configuration.series = selectedSeries;
		clearDicomCache();
		// A fully loaded series is displayed synchronously. Otherwise MprCreationTask runs the
		// same display step through ImageLoadThread, and the section stays busy until
		// createMprSeries clears it.
		if (selectedSeries.isFullyLoaded() == true) {
			applyDisplayMode(configuration, viewingSection);
			setCreatingFlag(false);
			return;
		}
		final Runnable computationTask = createCreationTask(configuration, viewingSection);
		loadImagesThen(viewingSection, selectedSeries, computationTask);
		displaySection.setBusy(true);
	}

	public void setVolumeThickness(float f) {
		final ImageCollection imageCollection = viewer.getWorkspaceModel().getViewingSection()
				.getMainImageCollection();
		// Only reconstructed collections carry a slab width.
		if (imageCollection.getImage(0).isDynamic() == false)
			return;

		final float old = MPRUtilities.getVolumeRenderState(imageCollection).getSlabWidth();
		// Rounds half up to one decimal: 2.34 gives floor(23.9)/10 = 2.3, and 2.36 gives
		// floor(24.1)/10 = 2.4.
		final float newF = (float) (Math.floor(f * 10 + 0.5) / 10.0);
		// An unchanged value is skipped to avoid a full refresh.
		if (Float.compare(old, newF) != 0) {
			applyVolumeThickness(newF, imageCollection);
		}
	}

	/**
	 * Sets the thickness of an image collection via the specified combobox index.
	 * 
	 * @param index
	 *            the selected index in the combobox
	 * @param sequence
	 *            the image collection whose thickness will be set
	 */
	public void setThicknessByIndex(int index, ImageCollection sequence) {
		// The index selects from the render state's own list of slab thicknesses, so the combobox
		// entries must follow that order.
		final float slabThickness = MPRUtilities.getVolumeRenderState(sequence).getSlabThicknessAt(index);
		applyVolumeThickness(slabThickness, sequence);
	}

	public void applyVolumeThickness(float thickness, ImageCollection seriesCollection) {
		MprView mip = MPRUtilities.getVolumeRenderState(seriesCollection);

		// Equal width is a no-op, which also ends repeated syncs between sections.
		if (Float.compare(mip.getSlabWidth(), thickness) != 0) {
			// apply slabThickness value
			lockRendering();

			for (DicomImage image : seriesCollection) {
				// Each image gets the new thickness, has its DICOM slice thickness tag rewritten
				// and has its copy in the series model refreshed.
				MPRUtilities.getDynamicImageState(image).setThickness(thickness);

				updateSliceThicknessTag(image);

				updateImageCache(image);
			}

			// the spacing must not exceed the new thickness
			if (mip.getSlabShift() > thickness) {
				propagateThickness(thickness);
			}

			updateVisibleImages();

			// update viewing setup
			refreshSeriesGenerator();
			refreshViewer();
		}

	}

	/**
	 * Propagate the spacing value to the series of the selected viewing section.
	 * 
	 * @param step
	 *            the spacing to apply
	 */
	public void propagateThickness(final float step) {
		final ImageCollection ima = viewer.getWorkspaceModel().getViewingSection().getMainImageCollection();
		// The step is passed unrounded; applyThicknessToSeries rounds it for the comparison.
		if (ima.getImage(0).isDynamic() == true) {
			applyThicknessToSeries(step, ima.getImage(0).parentSeries);
		}
	}

	public void applyThicknessToSeries(float old, final Series sequence) {
		// The comparison uses the value rounded to a tenth, so a request of 3.04 against a current
		// step of 3.0 counts as unchanged and returns at once.
		final float step = roundToTenth(old);
		lockRendering();

		final ObliqueRendererState renderState = getObliqueRendererState(sequence);

		if (Float.compare(renderState.getSlabStep(), step) == 0) {
			return;
		}

		double[] modelDicomAnchor = null;
		ImageState imageState = null;
		ImageCollection imageCollection = null;

		CurvedPath orientedPoint = null;

		// Memorize positions for all related cuts in the MPR's in order to
		// restore them later
		List viewingSections = getImageCollection().getSections();
		// Memorizes the anchor and image state of the active sections that show this series, so
		// position and view can be restored after respacing; with several such sections the last
		// one wins.
		for (Object viewingSected : viewingSections) {

			ViewingSectionModel vSection = (ViewingSectionModel) viewingSected;

			if (vSection.isActive() && vSection.getImageCollection().getImage(0).parentSeries.equals(sequence)) {
				modelDicomAnchor = vSection.getFirstViewportModelWithImage().getDicomInformation().getGeometry().getAnchor();
				imageState = vSection.getFirstViewportModelWithImage().getImageState();
				if (orientedPoint == null) {
					// The curved path is looked up only once, even when several sections match.
					orientedPoint = CurvedMprHandler.findPointInSeries(sequence, 24);
				}
			}
		}

		for (DicomImage image : sequence) {
			// The DicomImage overload sets each image's spacing to the unrounded value.
			applyVolumeThickness(old, image);
		}

		// Image distance is recomputed before renderings are marked dirty and the spacing is
		// stored in the series settings.
		applyImageDistance(sequence, renderState);

		// set all renderings dirty
		renderState.setDirty(sequence);

		sequence.getSeriesSettings().setSpacing(old);

		// update related series state
		final Series series = MPRUtilities.getOriginalSeries(sequence.getFirst());
		final int plane = sequence.getFirst().mprPlane;
		// Stores the respaced series in SeriesCache under the source series UID and this series'
		// plane.
		SeriesCache.getInstance().putSeries(series.getSeriesUid(), plane, sequence);

		// remember this modification in cache
		for (DicomImage displayImage : sequence) {
			updateImageCache(displayImage);

			// apply image pos for reingested sequence
			if (imageState != null) {

				DicomImage img = displayImage;
				img.getImageState().getViewState().apply(imageState.getViewState().getWindow());
				img.getImageState().apply(imageState.getRotationState());
				img.getImageState().apply(imageState.getFlipState());

				img.getImageState().getViewState().apply(imageState.getViewState().getOffset());
				img.getImageState().apply(imageState.getColorState());
				img.getImageState().getViewState().applyScale(imageState.getViewState().getScale());
			}
		}
		for (Object viewingSected : viewingSections) {

			ViewingSectionModel vSection = (ViewingSectionModel) viewingSected;

			if (modelDicomAnchor != null) {
				if (vSection.isActive()) {
					if (vSection.getImageCollection().getImage(0).parentSeries.equals(sequence)) {
						int foundImage = -1;
						// The image index the locator finds for the memorized anchor becomes the
						// revision of both the new collection and the series; -1 leaves them at
						// their default.
						foundImage = ImageAnchorLocator.getDicomIndex(sequence, modelDicomAnchor);
						vSection.getViewportModel().reset();
						imageCollection = new ImageCollection(sequence);
						if (foundImage != -1) {
							imageCollection.setRevision(foundImage);

							DicomImage img = imageCollection.getImage(0);
							img.parentSeries.setRevision(foundImage);
						}
						vSection.setImageCollection(imageCollection);
					}
				}
			}
		}

		// When a curved path was found, its curved MPR edit is finished again with a copy of all
		// stored points.
		applyImageRegistration(orientedPoint);

		// repaint all MPR/MIP related views
		updateVisibleImages();

		refreshSeriesGenerator();

		CutlineViewportManager.getInstance().update();

		refreshViewer();

		// Announced last, after views and cutlines reflect the new spacing.
		EventRegistry.dispatch(new MprEvent(MprEventType.IMAGE_SPACING_CHANGED));
	}

	public void showReconstruction3DFrame() {
		// Created once per instance and reused; later calls only show it.
		if (reconstruction3DFrame == null) {
			JFrame frame = SwingComponentUtils.getParentFrame(viewer.getMainAccessor().getViewerContext());
			reconstruction3DFrame = new MprConfigDialog(frame, viewer.getMainAccessor().getDisplayManager());
		}
		reconstruction3DFrame.setVisible(true);
	}

	protected Runnable createCreationTask(final Viewer3dSettings conf, final ViewingSectionModel viewingSection) {
		return new MprCreationTask(this, conf, viewingSection);
	}

	protected void loadImagesThen(ViewingSectionModel viewingSection, Series selectedSeries, Runnable computationTask) {
		String info = resourceBundle.getResourceString("MESSAGE_LOADING_IMAGES");
		BaseLabel imageLabel = new CenterLabel(info, false, true);
		// The label starts at 0% and goes to ImageLoadThread along with the task to run.
		imageLabel.title = "0%";
		new ImageLoadThread(selectedSeries, viewingSection, computationTask, true, imageLabel).start();
	}

	protected void setCreatingFlag(boolean b) {
		// One static flag shared by all sections.
		ViewingSectionModel.setCreatingMpr(b);
	}

	protected void applyImageRegistration(final Viewer3dSettings conf, final Series series) {
		RegistrationHelper.applyRegistration(series, conf.pixelFlip);
	}

	protected DicomWindow getWindowOfSeries(final Series series) {
		return series.getPresentationModel().getImageStateModel().getViewState().getWindow();
	}

	protected void initializeSeriesCache(Series selectedSeries) {
		MemoryManager.addKey(selectedSeries.getSeriesUid());
	}

	protected void scheduleMemoryMessage(final ViewingSectionModel viewingSection) {
		SwingUtilities.invokeLater(new MemoryWarningTask(this, viewingSection));
	}

	protected boolean canReconstruct(Series selectedSeries) {
		return MPRUtilities.canReconstructMPR(ImageCollectionUtil.toImageCollection(selectedSeries));
	}

	protected boolean isSeriesCached(final Series selectedSeries) {
		return SeriesCache.getInstance().containsSeries(selectedSeries.getSeriesUid());
	}

	protected Series getSeriesForRendering(ImageViewportModel selectedViewport) {
		final DicomImage selectedImage = selectedViewport.getDicomInformation();

		Series selectedSeries = null;

		// A VTK 3D viewport picks a renderable series from its image; other viewports use the
		// series the image was built from, so an MPR image leads back to its source.
		if (selectedViewport.getRendererType().equals(RendererType.VTK_3D_RENDERER)) {
			selectedSeries = VolumeRenderingUtils.selectRenderableSeries(selectedImage);
		} else {
			selectedSeries = MPRUtilities.getOriginalSeries(selectedImage);
		}
		return selectedSeries;
	}

	protected void clearSeriesGenerator() {
		ReconstructionDialog.clearInstance();
	}

	protected void applyDisplayMode(final Viewer3dSettings conf, final ViewingSectionModel viewingSection) {
		final ImageViewerModel gantry = viewingSection.getImageViewer();

		// Orientations 40 and 41 build the three standard views in a 2x2 layout, and 41 first
		// resets all rendering. 48 does the same and puts the source series into the fourth
		// section for the section controller. Any other value builds one view in the given
		// section.
		switch (conf.orientation) {

		case 40:
		case 41:
			applyLayoutOf(conf, gantry);
			break;

		case 48:
			applyLayoutOf(conf, gantry);
			setMprConfig(conf, gantry);
			break;

		default:
			applyCompletion(conf, viewingSection);
			break;
		}

		// Cleared after each display, so the next invalid orientation shows its dialog again.
		setInvalidOrientation(false);
		refreshViewer();
	}

	protected void clearDicomCache() {
		PointStore.clearAll();
	}

	private void resetAllRendering(ImageViewerModel layout) {
		for (ViewingSectionModel section : layout.getSections()) {
			section.resetRendering();
		}
	}

	protected void applyCompletion(final Viewer3dSettings conf, final ViewingSectionModel viewingSection) {
		// update related MPRs/MIPs
		createMprSeries(conf, viewingSection);
		// Runs at most one pending render generator job.
		if (RenderGenerator.getInstance().hasPending()) {
			RenderGenerator.getInstance().runNext();
		}
	}

	/**
	 * Applies MPR configuration to gantry.
	 * 
	 * @param configuration
	 *            3D viewer configuration
	 * @param gantry
	 *            data store for currently visible views
	 */
	protected void setMprConfig(final Viewer3dSettings configuration, final ImageViewerModel gantry) {

		// Needs at least four sections; the fourth shows the unreconstructed source and becomes
		// the section controller's target.
		ViewingSectionModel viewingSection = gantry.getSection(3);

		viewingSection.setImageCollection(configuration.series);

		functionPanelModel.getRotationHandler().getSectionController().setViewingSection(viewingSection);

	}

	/**
	 * Change display to a layout showing the specified view.
	 * 
	 * @param conf
	 *            3D viewer configuration
	 * @param gantry
	 *            data store for currently visible views
	 */
	protected void applyLayoutOf(final Viewer3dSettings conf, final ImageViewerModel gantry) {
		applyMprLayout(conf, gantry);

		createThreeViews(conf, gantry);
	}

	private void applyMprLayout(final Viewer3dSettings conf, final ImageViewerModel gantry) {
		// Only orientation 41 resets the rendering of every section before the layout changes.
		if (conf.orientation == 41) {
			resetAllRendering(gantry);
		}

		// display selected view
		showMprLayout();

		// Each of the four cells is set to show a single image (a 1x1 navigator).
		for (int i = 0; i < 4; i++) {
			resetView(gantry, i);
		}
	}

	protected void resetView(final ImageViewerModel gantry, final int i) {
		final ViewingSectionModel viewingSection = gantry.getSection(i);
		viewingSection.getNavigator().setDimensions(1, 1);
	}

	protected void showMprLayout() {
		EventRegistry.dispatch(new RegularLayoutModeEvent(
				new MatrixLayout(2, 2)));
	}

	private void createThreeViews(final Viewer3dSettings conf, final ImageViewerModel gantry) {
		// use three different sections to render the 3 MPR views
		final ViewingSectionModel firstSection = gantry.getSection(0);
		// Orientations 16, 24 and 8 go to sections 0, 1 and 2; conf is mutated in turn, so after
		// this method its orientation is 8 and no longer the layout code.
		conf.orientation = 16;
		createMprSeries(conf, firstSection);

		final ViewingSectionModel secondSection = gantry.getSection(1);
		conf.orientation = 24;
		createMprSeries(conf, secondSection);

		final ViewingSectionModel thirdSection = gantry.getSection(2);
		conf.orientation = 8;
		createMprSeries(conf, thirdSection);

		// Fired deferred, after the three per-view MPR_COMPLETE events already dispatched.
		DeferredEventDispatcher.fireLater(ViewerEvent.ViewerEventType.ALL_MPR_COMPLETE);
	}

	/**
	 * Creates either one MIP or one MPR dependent from conf.orientation holding reference to source image collection.
	 */
	public Series createMprSeries(final Viewer3dSettings conf, final ViewingSectionModel displaySection) {
		final Series series = prepareVolume(conf, displaySection);
		if (series == null) {
			return null;
		}

		// set image collection into display panel
		if (Float.compare(conf.slabWidth, 0.0f) != 0) {
			applyVolumeThickness(conf.slabWidth, (ImageCollection) series);
		} else {
			applyVolumeThickness((float) series.getFirst().getGeometry().getPixelSpacingX(), (ImageCollection) series);
		}
		if (Float.compare(conf.slabShift, 0.0f) != 0) {
			applyThicknessToSeries(conf.slabShift, series);
		} else {
			// rounded, the double value may be e.g. 3.4999999 instead of 3.5
			applyThicknessToSeries((float) (Math.round(series.getFirst().getGeometry().getPixelSpacingX() * 10) / 10.0), series);
		}

		// The new series is registered with the series model and shown as a fresh collection in
		// the target section.
		this.viewer.getMainAccessor().getSeriesModel().addSeries(series);
		displaySection.setImageCollection(new ImageCollection(series));

		displaySection.setBusy(false);

		RenderGenerator.getInstance().applyRenderState(displaySection, conf, series);

		WorkspaceModel wm = this.viewer.getWorkspaceModel();

		// A linked viewport receives the same series only when its section is a link target.
		if (wm.hasLinkedViewport()) {
			ViewingSectionModel linked = wm.getViewingSection();
			if (linked.isLinkTarget()) {
				linked.setImageCollection(new ImageCollection(series));
				linked.setBusy(false);
				RenderGenerator.getInstance().applyRenderState(linked, conf, series);
			}
		}

		RenderGenerator.getInstance().updateSavedView();

		EventRegistry.dispatch(new ViewerEvent(ViewerEvent.ViewerEventType.MPR_COMPLETE, displaySection.getImageViewer()));

		return series;
	}

	/**
	 * Creates either one MIP or get an instance from cache for MPRs holding reference to source image collection.
	 * 
	 * @param conf
	 *            3D viewer configuration
	 * @param displaySection
	 *            section to render into
	 * @return image collection instance that holds the display volume
	 */
	private Series prepareVolume(final Viewer3dSettings conf, final ViewingSectionModel displaySection) {
		lockRendering();

		Series sequence = conf.series;

		// An empty series produces no view.
		if (sequence.hasImages() == false) {
			return null;
		}
		final SeriesCache cache = SeriesCache.getInstance();
		String uid;
		// Rebuilding from a view that is already an MPR switches to its source series and carries
		// over its slab width and shift, so the new view keeps them; uid then names the volume
		// rather than the source.
		if (MPRUtilities.isVolumeRenderState(sequence)) {
			if (actionsLogger.debugIsEnabled()) {
				actionsLogger.debug("FunctionPanelModelMPRActions::make_anyMPR() : focused series is a dynamic created series.");
			}
			MprView renderState = MPRUtilities.getVolumeRenderState(sequence);
			uid = renderState.getVolume().getSeriesId();
			// switch to the source series of the dynamic series
			final Series source = renderState.getSourceSeries();
			conf.slabWidth = renderState.getSlabWidth();
			conf.slabShift = renderState.getSlabShift();
			sequence = source;
		} else {
			uid = sequence.getSeriesUid();
		}

		// return already created series
		if (cache.hasSeries(sequence.getSeriesUid(), conf.orientation)) {
			Series foundseq = cache.getSeries(sequence.getSeriesUid(), conf.orientation);
			if (conf.enabled == false) {
				return foundseq;
			} else {
				viewer.getMainAccessor().getSeriesModel()
						.unregisterSeries(foundseq.getStudy().getStudyUid(), foundseq.getSeriesUid());
				cache.invalidate(foundseq);
			}

		}

		ImageCollection series = ImageCollectionUtil.toImageCollection(sequence);
		RegistrationHelper.prepareRegistration(series);
 
		boolean enabled3D = true;
		Direction[] orientations = ImageCollectionValidity.calculateVolumeOrientations(series);
		VolumeConfiguration volumeConfiguration = new VolumeConfiguration(orientations);
		
		if (volumeConfiguration.getImageSense() != 8) {
			enabled3D = false;
		}
		// Volumes are cached per source UID and reformatted collections per uid, so a reformatted
		// state that is already stored is reused.
		Volume3d volume = cache.getScene(sequence.getSeriesUid());
		if (volume == null) {
			if (actionsLogger.debugIsEnabled()) {
				actionsLogger.debug("FunctionPanelModelMPRActions::make_anyMPR() : no volume.");
			}
			try {
				if (cache.hasState(uid) == false) {
					final ImageCollection fixedSeries = MPRUtilities.checkAndReformatImageCollection(series);
					cache.putState(uid, fixedSeries);
				}

				series = cache.getState(uid);
				volume = mprVolumeBuilder.makeVolumeFromImageCollection2(series, uid);
				volume.enabled = enabled3D;
				// store the volume in the cache
				cache.putScene(sequence.getSeriesUid(), volume);
				if (mprTimeLogger.debugIsEnabled()) {
					mprTimeLogger.debug("MPR Creation::Volume finished after: "
							+ (System.currentTimeMillis() - mprStartTime) + " ms");
				}
			} catch (InvalidOrientationException ex) {
				actionsLogger
						.warn("FunctionPanelModelMPRActions::make_anyMPR() : invalid image orientation for MPR creation.");
				
				if(!isInvalidOrientation())
					showInvalidOrientationMessage();
				

				return null;
			} catch (Exception e) {
				// go on if the volume was already created
				if (volume == null) {
					if (actionsLogger.debugIsEnabled()) {
						actionsLogger
								.debug("FunctionPanelModelMPRActions::make_anyMPR() : couldn't create volume because of exception ");
					}
					actionsLogger.error("FunctionPanelModelMPRActions::make_anyMPR() : couldn't create volume", e);
					return null;
				}
			}
		}

		final MPRSeriesGenerator generator = new MPRSeriesGenerator(conf);

		Series mprSeries = generator.createSeries();
		if (mprSeries == null) {
			return null;
		}
		// Marking is copied from the source's first image to every new image, and then the markers
		// are refreshed.
		if (sequence.getFirst().isMarked() == true) {
			for (int i = 0; i < mprSeries.getNumberOfDicomImages(); i++) {
				mprSeries.getImage(i).setMarked(true);
			}
			viewer.getMainAccessor().getViewerContext().refreshMarkers();
		}

		// link the images to their series
		for (int i = 0; i < mprSeries.getNumberOfDicomImages(); i++) {
			mprSeries.getImage(i).parentSeries = mprSeries;
		}

		// render to DICOM image and inject in the views
		RenderGenerator.getInstance().renderSeries(conf, mprSeries, displaySection);

		if (mprTimeLogger.debugIsEnabled()) {
			mprTimeLogger.debug("MPR Creation::finished after: " + (System.currentTimeMillis() - mprStartTime)
					+ " ms");
		}
		return mprSeries;
	}

	private void showInvalidOrientationMessage() {
		final IconResourceManager resources = ResourceManager.getResources(ResourceKey.VB_MPR);
		final String message = resources.getString(invalidOrientationKey);
		final String title = resources.getString(invalidOrientationTitleKey);
		VisusOptionPane.showMessageDialog(functionPanelModel.getModelAccessor().getMainAccessor().getViewerContext(),
				message, title, 2);
		setInvalidOrientation(true);
	}

	private static void updateSliceThicknessTag(final DicomImage image) {
		// A dataset that rejects the value only causes a log entry; the image keeps its previous
		// tag.
		float thickness = MPRUtilities.getVolumeRenderState(image).getSlabWidth();
		try {
			image.dataset.getImagePlaneModule().setSliceThickness(thickness);

		} catch (InvalidDataException ex) {
			actionsLogger
					.error("FunctionPanelModelMPRActions::changeSliceThicknessTag : unable to set the correct slice thickness",
							ex);
		}
	}

	protected float roundToTenth(float step) {
		// Math.round rounds half up: 3.4999999 gives round(34.999999)/10 = 3.5, and 2.04 gives
		// 2.0.
		final float good = (float) (Math.round(step * 10) / 10.0);

		return good;
	}

	protected void refreshViewer() {
		ToolBox2.refreshViewports(viewer);
	}

	protected void refreshSeriesGenerator() {
		ReconstructionDialog reconstructionDialog = ReconstructionDialog.getInstance(viewer.getMainAccessor());
		// Only a dialog that is showing reloads its values.
		if (reconstructionDialog.isShowing()) {
			reconstructionDialog.loadFromViewer();
		}
	}

	protected void updateVisibleImages() {
		for (DisplayPanel panel : viewer.getMainAccessor().getDisplayManager().getPanels()) {
			// Panels without an image view are skipped.
			if (panel.getImageView() != null) {
				panel.getImageView().updateImages();
			}
		}
	}

	protected void updateImageCache(DicomImage img) {
		viewer.getMainAccessor().getSeriesModel().refreshImage(img);

	}

	protected void applyImageDistance(Series series, ObliqueRendererState renderState) {
		MPRUtilities.changeImageDistance(renderState, series);
	}

	protected void applyVolumeThickness(float thickness, DicomImage image) {
		// This overload sets the image's spacing, not its thickness; applyThicknessToSeries uses
		// it for every image of the series.
		MPRUtilities.getDynamicImageState(image).setSpacing(thickness);
	}

	protected ImageViewerModel getImageCollection() {
		// Returns the workspace's image viewer, whose sections applyThicknessToSeries scans.
		return viewer.getWorkspaceModel().getImageViewer();
	}

	protected ObliqueRendererState getObliqueRendererState(Series sequence) {
		return MPRUtilities.getObliqueRendererState(sequence);
	}

	protected void lockRendering() {
		functionPanelModel.getRenderingControl().lock();
	}

	protected void applyImageRegistration(CurvedPath orientedPoint) {

		// Null when no matching section had a curved path, in which case nothing is edited.
		if (orientedPoint != null) {
			ArrayList dicomAnchors = new ArrayList(PointStore.getPoints());

	        new CurvedMPREditorHandler(getViewer().getMainAccessor().getViewerContext(), orientedPoint, dicomAnchors)
					.finishEditing();
		}

	}

	public void setInvalidOrientation(boolean invalidOrientation) {
		this.invalidOrientation = invalidOrientation;
	}

	public boolean isInvalidOrientation() {
		return invalidOrientation;
	}

	public ModelAccessor getViewer() {
		return viewer;
	}

}
