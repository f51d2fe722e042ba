/*
 * Drives MPR reconstruction for viewer sections and keeps the slab width, image spacing, render
 * kernel and rotation of volume-rendered series in step. A request comes either as a direct call
 * or as an MprRequestEvent from the ViewerBean event group. It becomes a SliceState in
 * reconstructSectionWithFlag, then passes through startReconstruction (a resource check, then
 * immediate or asynchronous pixel loading) and setupMprViews, which picks a single-section or 2x2
 * layout path. reconstructMpr and createVolumeForSection build each section's series, caching
 * volumes, 3D viewers and finished series in SeriesCache. Thickness and spacing changes go through
 * setVolumeThickness and rebuildVolumeWithSpacing, and the sync methods copy the active section's
 * settings to other sections on the same volume. The SliceState passed in is mutated along the
 * way, so its row and low/high values differ after a call.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.curvedmpr.CurveState;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutChangeEvent;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGeneratorDialog;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.util.ImageOrderUtil;
import com.fenvonor.jiveX.viewer.components.viewer3d.HomogeneousVector;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprSeriesProcessor;
import com.fenvonor.jiveX.viewer.components.viewer3d.ObliqueRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.SliceState;
import com.fenvonor.jiveX.viewer.components.viewer3d.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3d;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dFactory;
import com.fenvonor.jiveX.viewer.components.viewer3d.Volume3dRendererState;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeConfiguration;
import com.fenvonor.jiveX.viewer.components.viewer3d.exceptions.InvalidOrientationException;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprUtils;
import com.fenvonor.jiveX.viewer.framecache.SeriesLoadThread;
import com.fenvonor.jiveX.viewer.mpr.MprEvent;
import com.fenvonor.jiveX.viewer.mpr.MprEventType;
import com.fenvonor.jiveX.viewer.mpr.MprRequestEvent;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.rendering.annotation.style.Annotation;
import com.fenvonor.rendering.annotation.style.CenterAnnotation;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;

public class MprActions {

	private static final Logger actionsLogger = LoggerFactory.getInstance("jx.vb.viewer3d.setup.actions");
	/**
	 * currently only for logging MPR creation times
	 */
	private static final Logger mprTimingLogger = LoggerFactory.getInstance("jx.vb.viewer3d.mprCreationTime");
	/**
	 * Source of the workspace, main accessor and series tree; it is taken from the host in the
	 * constructor and is also the value returned by getViewer.
	 */
	protected ModelAccessor viewer;
	protected FunctionHost2 panelModel;
	/**
	 * Set only when MPR timing debug logging is enabled, and read only by the elapsed-time log
	 * lines under the same check, so it stays stale otherwise.
	 */
	private long mprStartTime;

	/**
	 * Created lazily by the first showDialog call and reused by later calls.
	 */
	private MprConfigPanel dialog;
	/**
	 * Builds the Volume3d that createVolumeForSection puts into SeriesCache when none is cached
	 * for the active series UID.
	 */
	private final Volume3dFactory volumeFactory = new Volume3dFactory();
	private IconResourceManager resources;
	/**
	 * Keeps the invalid-orientation notice to one per setup run: the layout path builds three
	 * sections, and each can hit the same orientation error. setupMprViews clears the flag after
	 * each run.
	 */
	private boolean orientationWarningShown;
	private static final String invalidOrientationTitleKey = "MESSAGE_MPR_INVALID_ORIENTATION_TITLE";
	private static final String invalidOrientationKey = "MESSAGE_MPR_INVALID_ORIENTATION";

	/**
	 * Wires this instance into the shared MprSeriesProcessor and registers for ViewerBean events.
	 * actionHandler is a field initializer, so Java runs it before this body and the registered
	 * listener is never null.
	 */
	public MprActions(FunctionHost2 panelModel) {
		this.panelModel = panelModel;
		this.viewer = panelModel.getModelAccessor();
		resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
		MprSeriesProcessor.getInstance().setViewerComponent(this.viewer);
		EventRegistry.register(RVEventGroup.ViewerBean, actionHandler);
	}

	/**
	 * Turns MprRequestEvents into section reconstructions. Any other event in the group is
	 * ignored.
	 */
	private NamedPropertyListener actionHandler = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "MPRActionHandler";
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt instanceof MprRequestEvent) {
				MprRequestEvent me = (MprRequestEvent) evt;
				// The event index is passed as the mode, which becomes SliceState.row and chooses
				// the setupMprViews branch.
				int i = me.getIndex();
				ViewingSectionModel m = me.getComponent();
				reconstructSection(i, m);
			}
		}
	};

	/**
	 * Modes 0, 1 and 3 pick series-derived, preset 1 or preset 3 values. Every other mode,
	 * including 2 and negatives, falls to preset 2. The first value of the pair is applied as slab
	 * width and the second as image spacing.
	 */
	public void applySpacingMode(int spacingMode) {
		Pair<Float, Float> newValues;
		switch (spacingMode) {
		case 0:
			newValues = getSeriesSpacing();
			break;
		case 1:
			newValues = getStoredSpacing();
			break;
		case 3:
			newValues = getCustomSpacing();
			break;
		default:
			newValues = getDefaultSpacing();
			break;
		}
		float spacingValue = newValues.getFirst();
		float thicknessValue = newValues.getSecond();
		// Thickness goes first, because setVolumeThickness can itself lower the spacing when the
		// spacing exceeds the new thickness. The following setThickness then sets the requested
		// spacing.
		updateSliceThickness(spacingValue);
		setThickness(thicknessValue);
		panelModel.getRotationHandler().refreshAfterRotation(true);
		// Propagation to other sections only happens for an active viewport whose image carries a
		// volume render state.
		if (panelModel.getRotationHandler().isApplyToAllMPRs()) {
			ImageViewportModel iv = viewer.getWorkspaceModel().getActiveElement();
			if (iv != null && iv.hasImageState() && MPRUtilities.isVolumeRenderState(iv.getDicomInformation())) {
				syncSliceThickness(iv);
				syncSliceSpacing(iv);
			}
		}

		refreshViewer();
	}

	private Pair<Float, Float> getStoredSpacing() {
		RotationHandler panel = panelModel.getRotationHandler();
		return Pair.of(panel.getSlabPreset1Value1(), panel.getSlabPreset1Value2());
	}

	private Pair<Float, Float> getDefaultSpacing() {
		RotationHandler panel = panelModel.getRotationHandler();
		return Pair.of(panel.getSlabPreset2Value1(), panel.getSlabPreset2Value2());
	}

	private Pair<Float, Float> getCustomSpacing() {
		RotationHandler panel = panelModel.getRotationHandler();
		return Pair.of(panel.getSlabPreset3Value1(), panel.getSlabPreset3Value2());
	}

	/**
	 * Throws if there is no active element, because the active element is dereferenced without a
	 * null check.
	 */
	private Pair<Float, Float> getSeriesSpacing() {
		DicomImage source = viewer.getWorkspaceModel().getActiveElement().getDicomInformation();
		return computeSliceSpacing(source);
	}

	/**
	 * Needs an original series with at least two images. A positive DICOM slice thickness on the
	 * first image wins. A missing or non-positive value falls back to the centre distance of the
	 * first two image planes: for example, planes 2.5 apart give (2.5, 2.5). Both pair values are
	 * always equal.
	 */
	private Pair<Float, Float> computeSliceSpacing(DicomImage image) {
		ImageCollection c = MPRUtilities.getOriginalSeries(image);
		DicomImage i1 = c.getImage(0);
		DicomImage i2 = c.getImage(1);
		Float thickness = i1.getDicomObject().getFloat(DicomTagNames.TAG_sliceThickness);
		float newThickness;
		if (thickness != null && thickness > 0) {
			newThickness = thickness;
		} else {
			float image1Dist = (float) Math.abs(i1.getImagePlane().getDistanceOfCenter(i2.getImagePlane()));
			newThickness = image1Dist;
		}
		return Pair.of(newThickness, newThickness);
	}

	/**
	 * Returns silently when the active image is not volume-rendered. Otherwise it sets the kernel
	 * type, optionally copies it to sibling sections, reloads an open series generator and
	 * repaints thumbnails.
	 */
	public void setRenderMode(int mode) {
		ImageViewportModel iv = viewer.getWorkspaceModel().getActiveElement();

		DicomImage image = iv.getDicomInformation();
		if (!MPRUtilities.isVolumeRenderState(image))
			return;
		Volume3dRendererState state = MPRUtilities.getVolumeRenderState(image);
		state.setRenderKernelType(mode);
		if (panelModel.getRotationHandler().isApplyToAllMPRs()) {
			refreshSections(iv);
		}
		if (SeriesGeneratorDialog.isDialogShowing()) {
			SeriesGeneratorDialog.getInstance(viewer.getMainAccessor()).loadSettingsFromSeries();
			SeriesGeneratorDialog.getInstance(viewer.getMainAccessor()).validateAllFields();
		}
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
				new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
		panelModel.getRotationHandler().setMode(mode);

		refreshViewer();
	}

	/**
	 * Copies the kernel type of iv's volume to every other section in the same image viewer whose
	 * first image is volume-rendered from the same volume series ID. The section showing iv itself
	 * and empty sections are skipped.
	 */
	public void refreshSections(ImageViewportModel iv) {
		Volume3dRendererState state = MPRUtilities.getVolumeRenderState(iv.getDicomInformation());
		int mode = state.getRenderKernelType();
		String id = state.getVolume().getSeriesId();
		ImageViewerModel viewer = iv.getViewingSection().getImageViewer();
		for (int i = 0; i < viewer.getSectionCount(); i++) {
			ViewingSectionModel section = viewer.getSection(i);
			if (section == iv.getViewingSection())
				continue;
			if(!section.hasImages()) 
				continue;
			if (!MPRUtilities.isVolumeRenderState(section.getImageCollection().getImage(0)))
				continue;
			Volume3dRendererState state2 = MPRUtilities
					.getVolumeRenderState(section.getImageCollection().getImage(0));
			String id2 = state2.getVolume().getSeriesId();
			// Matching is by the volume's series ID, not by section or series identity, so several
			// sections built from one volume all follow.
			if (id.equals(id2)) {
				state2.setRenderKernelType(mode);
			}

		}
	}

	/**
	 * Does nothing unless the rotation handler's apply-to-all flag is set. The thumbnail repaint
	 * is sent even when the active viewport is not volume-rendered.
	 */
	public void refreshMprViews() {
		if (panelModel.getRotationHandler().isApplyToAllMPRs()) {
			ImageViewportModel iv = viewer.getWorkspaceModel().getActiveElement();
			if (iv != null && iv.hasImageState() && MPRUtilities.isVolumeRenderState(iv.getDicomInformation())) {
				refreshSections(iv);
				syncSliceThickness(iv);
				syncSliceSpacing(iv);
			}
			EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
					new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
		}

	}

	/**
	 * Ids 5 and 6 pick the CORONAL and SAGITTAL orientation constants with modes 16 and 24. Id 7
	 * and any unknown id reset to identity with mode 8. The volume is rotated first, then a
	 * volume-rendered active image is realigned to the cross-section for that mode.
	 */
	public void applyRotationPreset(int id) {
		ImageViewportModel iv = viewer.getWorkspaceModel().getActiveElement();
		if (iv == null) {
			return;
		}
		Matrix3d rotation = null;
		int mode;
		switch (id) {
		case 5: // side
			rotation = getSideRotation();
			mode = 16;
			break;
		case 6: // front
			rotation = getFrontRotation();
			mode = 24;
			break;
		case 7: // default
		default:
			rotation = getDefaultRotation();
			mode = 8;
			break;
		}

		try {
			panelModel.getRotationHandler().rotateVolume(rotation);
			if (MPRUtilities.isVolumeRenderState(iv.getDicomInformation())) {
				DicomImage image = iv.getDicomInformation();
				Series model = MPRUtilities.getOriginalSeries(image);
				MprSeriesProcessor.getInstance().alignToCrossSection(image.getSeries(), model,
						mode);
			}

		} catch (IllegalArgumentException e) {
			actionsLogger.error("Reconstruction3DPanelModel::initActions() : "
					+ "unable to apply event CMD_MIPMPR_RESET_ROTATION due to internal error: " + e, e);
		}
	}

	/**
	 * Each call returns a new matrix copied from the constant, so callers may modify it without
	 * touching the shared orientation.
	 */
	private static Matrix3d getDefaultRotation() {
		return new Matrix3d(ViewerConstants.IDENTITY_ORIENTATION);
	}

	private static Matrix3d getFrontRotation() {
		return new Matrix3d(ViewerConstants.SAGITTAL_ORIENTATION);
	}

	private static Matrix3d getSideRotation() {
		return new Matrix3d(ViewerConstants.CORONAL_ORIENTATION);
	}

	/**
	 * Pushes iv's slab width to every other section on the same volume series ID. The rotation
	 * handler is refreshed once per matching section.
	 */
	public void syncSliceThickness(ImageViewportModel iv) {
		Volume3dRendererState state = MPRUtilities.getVolumeRenderState(iv.getDicomInformation());
		float thickness = state.getSlabWidth();
		String id = state.getVolume().getSeriesId();
		ImageViewerModel viewer = iv.getViewingSection().getImageViewer();
		for (int i = 0; i < viewer.getSectionCount(); i++) {
			ViewingSectionModel section = viewer.getSection(i);
			if (section == iv.getViewingSection())
				continue;
			if(!section.hasImages()) {
				continue;
			}
			if (!MPRUtilities.isVolumeRenderState(section.getImageCollection().getImage(0)))
				continue;
			Volume3dRendererState state2 = MPRUtilities
					.getVolumeRenderState(section.getImageCollection().getImage(0));
			String id2 = state2.getVolume().getSeriesId();
			if (id.equals(id2)) {
				setVolumeThickness(thickness, section.getImageCollection());
				panelModel.getRotationHandler().refreshAfterRotation(true);
			}
		}
	}

	/**
	 * Pushes iv's image spacing to sibling sections by rebuilding each matching series. Unlike
	 * syncSliceThickness, the rotation handler is refreshed once after the loop, even when nothing
	 * matched.
	 */
	public void syncSliceSpacing(ImageViewportModel iv) {
		Volume3dRendererState state = MPRUtilities.getVolumeRenderState(iv.getDicomInformation());
		float spacing = state.getImageSpacing();
		String id = state.getVolume().getSeriesId();
		ImageViewerModel viewer = iv.getViewingSection().getImageViewer();
		for (int i = 0; i < viewer.getSectionCount(); i++) {
			ViewingSectionModel section = viewer.getSection(i);
			if (section == iv.getViewingSection())
				continue;
			if(!section.hasImages()) {
				continue;
			}
			if (!MPRUtilities.isVolumeRenderState(section.getImageCollection().getImage(0)))
				continue;
			Volume3dRendererState state2 = MPRUtilities
					.getVolumeRenderState(section.getImageCollection().getImage(0));
			String id2 = state2.getVolume().getSeriesId();
			if (id.equals(id2)) {
				rebuildVolumeWithSpacing(spacing, section.getImageCollection().first().series);

			}
		}
		panelModel.getRotationHandler().refreshAfterRotation(true);
	}

	/**
	 * Only oblique-rendered active images are affected. Three mode ids map to interpolation types.
	 * Any other id leaves interpolation unchanged but is still stored as the rendering quality.
	 */
	public void applyObliqueRenderMode(int modeId) {
		if (viewer.getWorkspaceModel().getActiveElement() == null) {
			return;
		}
		DicomImage image = viewer.getWorkspaceModel().getActiveElement().getDicomInformation();
		if (MPRUtilities.isObliqueRenderState(image)) {
			ObliqueRendererState renderState = MPRUtilities.getObliqueRendererState(image);
			switch (modeId) {

			case 131072:
				renderState.setInterpolationType(8192);
				break;
			case 262144:
				renderState.setInterpolationType(6144);
				break;

			case 393216:
				renderState.setInterpolationType(2048);
				break;

			}
			panelModel.getRotationHandler().setRenderingQuality(modeId);
		}
	}

	public void reconstructForSection(int mode) {
		ViewingSectionModel section = viewer.getWorkspaceModel().getActiveDisplayModel();
		reconstructSection(mode, section);

	}

	/**
	 * Always forces regeneration: the flag becomes SliceState.enabled, and createVolumeForSection
	 * discards a cached series instead of reusing it when the flag is true.
	 */
	public void reconstructSection(int mode, ViewingSectionModel section) {
		reconstructSectionWithFlag(mode, section, true);
	}

	/**
	 * Fills a fresh SliceState from the rotation handler. A coarse or fine step of exactly 0
	 * leaves lowValue or highValue at its SliceState default. initialized mirrors the slab-enabled
	 * flag and later selects applyDefaultSpacing over applySpacingOverrides in reconstructMpr.
	 */
	public void reconstructSectionWithFlag(int mode, ViewingSectionModel section, boolean invert) {
		SliceState panelState = new SliceState();

		panelState.setInitialized(panelModel.getRotationHandler().isSlabEnabled());
		if (Float.compare(panelModel.getRotationHandler().getCoarseRotationStep(), 0) != 0) {
			panelState.lowValue = panelModel.getRotationHandler().getCoarseRotationStep();
		}
		if (Float.compare(panelModel.getRotationHandler().getFineRotationStep(), 0) != 0) {
			panelState.highValue = panelModel.getRotationHandler().getFineRotationStep();
		}
		panelState.column = panelModel.getRotationHandler().getMode();
		panelState.row = mode;
		panelState.enabled = invert;
		startReconstruction(panelState, section);
	}

	/**
	 * Sets the global busy flag first and clears it on each exit: no image state, complete pixel
	 * data, failed resource check, or the end of the asynchronous load task. In the asynchronous
	 * case the flag stays set and the section is marked refresh-pending until the task runs.
	 */
	public void startReconstruction(SliceState configuration, ViewingSectionModel section) {
		if (section == null) {
			return;
		}
		resetSeriesGenerator();

		setSectionBusy(true);

		if (mprTimingLogger.debugIsEnabled()) {
			mprStartTime = System.currentTimeMillis();
			mprTimingLogger.debug("MPR Creation::creation startet");
		}
		ImageViewportModel iv = section.getFirstViewportModelWithImage();
		if (iv == null || !iv.hasImageState()) {
			setSectionBusy(false);
			return;
		}

		Series series = resolveOutputSeries(iv);
		// A series already holding a cached 3D viewer skips the reconstructability check on
		// freshly ordered images.
		if (isCached(series) || canReconstruct(series)) {
			clearSeriesCache(series);
			// The window comes from the series' representative image before any MPR series exists,
			// so new slices start with the source window.
			configuration.window = getDicomWindow(series);

			applyImageRegistration(configuration, series);
			configuration.image = series;
			flushImageCache();

			// With all pixel data present, views are built synchronously on the calling thread.
			// Otherwise building waits on the load task.
			if (series.isSeriesPixelDataComplete()) {
				setupMprViews(configuration, section);
				setSectionBusy(false);

			} else {
				Runnable dispacher = createLoadTask(configuration, section);
				runWithProgress(section, series, dispacher);
				section.setRefreshPending(true);
			}
		} else { // not enough resources available
			showNotEnoughMemory(section);
			setSectionBusy(false);
		}
	}

	/**
	 * Updates the slice thickness of the active focused series.
	 *
	 * @param newThickness
	 *            the new slice thickness
	 */
	public void updateSliceThickness(float newThickness) {
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		ImageCollection collection = workspace.getActiveDisplayModel().getImageCollection();

		if (MPRUtilities.isVolumeRenderState(collection)) {

			Series volumeSeries = collection.first().series;

			Volume3dRendererState state = MPRUtilities.getVolumeRenderState(collection);
			float oldSliceThickness = state.getSlabWidth();
			// Rounds half up to one decimal: 2.34 gives floor(23.9)/10 = 2.3, and 2.35 gives
			// floor(24.0)/10 = 2.4. The rounded value is compared with the current slab width, so
			// an unchanged value skips the rebuild. The navigator is updated either way.
			newThickness = (float) (Math.floor(newThickness * 10.0F + 0.5) / 10.0);
			if (Float.compare(oldSliceThickness, newThickness) != 0) {
				setVolumeThickness(newThickness, volumeSeries);

			}
			workspace.getViewer().getController().getNavigator().update();
		}

	}

	/**
	 * Reads the spacing recorded for one slice and applies it as the slab width of the whole
	 * collection.
	 */
	public void applyRenderStateAt(int slice, ImageCollection s) {
		final float oldSliceThickness = MPRUtilities.getVolumeRenderState(s).getSpacingAt(slice);
		setVolumeThickness(oldSliceThickness, s);

	}

	/**
	 * A no-op when the slab width already equals the new value. Otherwise cine playback is
	 * stopped, and each image gets the new slab width, its DICOM slice thickness tag from the
	 * updated state, and a series-tree refresh.
	 */
	public void setVolumeThickness(float newThickness, ImageCollection s) {

		Volume3dRendererState state = MPRUtilities.getVolumeRenderState(s);
		final float oldSliceThickness = state.getSlabWidth();
		if (Float.compare(oldSliceThickness, newThickness) != 0) {
			beginUpdate();

			for (DicomImage image : s.asList()) {

				MPRUtilities.getDynamicImageState(image).setSlabWidth2(newThickness);
				updateSliceThicknessTag(image);
				updateImageInViewer(image);

			}

			// If the image spacing is larger than the new slice thickness,
			// reduce the image spacing to the new slice thickness.
			if (state.getImageSpacing() > newThickness) {
				// setThickness acts on the active section's collection, not on s, and only when
				// that collection is volume-rendered.
				setThickness(newThickness);
			}

			refreshSectionRendering();
			refreshSeriesGenerator();

			refreshViewer();

		}
	}

	/**
	 * Updates the slice spacing of the active focused series.
	 *
	 * @param newSpacing
	 *            the new slice spacing
	 */
	public void setThickness(float newSpacing) {
		// Despite its name, this sets image spacing, not slab width. It does nothing unless the
		// active section shows a volume-rendered collection.
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		ImageCollection collection = workspace.getActiveDisplayModel().getImageCollection();
		if (MPRUtilities.isVolumeRenderState(collection)) {
			Series volumeSeries = collection.first().series;
			rebuildVolumeWithSpacing(newSpacing, volumeSeries);

			workspace.getViewer().getController().getNavigator().update();
		}
	}

	/**
	 * Rebuilds the volume with a new spacing while retaining the position of
	 * the slice.
	 *
	 * @param newSpacing
	 *            the new spacing
	 * @param volumeSeries
	 *            the volume series
	 */
	public void rebuildVolumeWithSpacing(float newSpacing, Series volumeSeries) {
		// Rounds the request with roundToTenth only for the no-change check. The per-image
		// thickness and the series spacing info later receive newSpacing unrounded. Cine is
		// stopped before the check, so it stops even when nothing changes.
		float roundedSpacing = roundToTenth(newSpacing);

		beginUpdate();

		// Do nothing if there's no change to be made
		ObliqueRendererState state = getObliqueRendererState(volumeSeries);
		if (Float.compare(state.getImageSpacing(), roundedSpacing) == 0) {
			return;
		}

		double[] newNormal = null;

		List<ViewingSectionModel> sections = getImageViewer().getSections();
		ImageState iState = null;
		CurvedMPRLineGraphicObject curveEditorState = null;
		// Captures state from every section showing this series: the anchor and image state of the
		// last matching section, and the first curved MPR state found. The later steps use these
		// to keep position, display settings and curve editing across the rebuild.
		for (ViewingSectionModel m : sections) {
			if (m.hasImages() && m.getImageCollection().first().series.equals(volumeSeries)) {
				newNormal = m.getFirstViewportModelWithImage().getDicomInformation().getImagePlane().getAnchor();
				iState = m.getFirstViewportModelWithImage().getImageState();
				if (curveEditorState == null)
					curveEditorState = CurvedMprUtils.findCurvedMprState(volumeSeries, 24);
			}
		}
		for (DicomImage image : volumeSeries.asList()) {
			setDynamicImageThickness(newSpacing, image);
		}
		updateObliqueDistance(volumeSeries, state);
		state.setSeries(volumeSeries);

		// The series is stored back in SeriesCache under its original series UID and the row value
		// of image 0. createVolumeForSection uses the same key shape, so later requests for that
		// row find the rebuilt series.
		volumeSeries.getSpacingInfo().setSpacing(newSpacing);

		Series modality = MPRUtilities.getOriginalSeries(volumeSeries.getImage(0));
		int range = volumeSeries.getImage(0).row;
		SeriesCache.getInstance().putSeries(modality.getSeriesInstanceUID(), range, volumeSeries);

		for (DicomImage image : volumeSeries.asList()) {

			updateImageInViewer(image);

			// Without a captured image state, the rebuilt images keep their own window, filters,
			// display area, lookup table, presentation and inversion.
			if (iState != null) {
				image.getImageState().getDicomImage().setWindow(iState.getDicomImage().getWindow());
				image.getImageState().setFilterState(iState.getFilterState());
				image.getImageState().setDisplayArea(iState.getDisplayArea());
				image.getImageState().getDicomImage().setColorLookup(iState.getDicomImage().getColorLookup());
				image.getImageState().setPresentation(iState.getPresentation());
				image.getImageState().getDicomImage().setInverted(iState.getDicomImage().isInverted());

			}

		}

		// Each section on the series gets a new collection positioned at the image nearest the old
		// anchor. An index of -1 leaves the default position. Sections are skipped entirely when
		// no anchor was captured.
		for (ViewingSectionModel m : sections) {
			if (newNormal != null && m.hasImages() && m.getImageCollection().first().series.equals(volumeSeries)) {
				int target = ImagePlaneAligner.findNearestImageIndex(volumeSeries, newNormal);
				m.getImageStateModelManager().resetStates();
				ImageCollection c2 = new ImageCollection(volumeSeries);
				if (target != -1) {
					c2.setLastViewedPosition(target);
					c2.first().getSeries().setLastViewedPosition(target);
				}

				m.setImageCollection(c2);

			}
		}

		// Only after the sections hold the new collection is an open curved MPR edit finished,
		// using a copy of the current curve points.
		showCurvedEditor(curveEditorState);

		refreshSectionRendering();
		refreshSeriesGenerator();
		CutlineViewportManager.getInstance().refreshCutlines();
		refreshViewer();
		// Announces the spacing change only after caches, views and cutlines are refreshed, so
		// listeners see the final state.
		EventRegistry.dispatch(new MprEvent(MprEventType.IMAGE_SPACING_CHANGED));

	}

	public void showDialog() {
		if (dialog == null) {
			JFrame frame = SwingTool.getAncestorFrame(viewer.getMainAccessor().getImageWorkspace());
			dialog = new MprConfigPanel(frame, viewer.getMainAccessor().getViewerFunctions());
		}
		dialog.setVisible(true);
	}

	/**
	 * The returned task builds the views and clears the busy flag. runWithProgress hands it to the
	 * load thread, so it runs wherever that thread invokes it.
	 */
	protected Runnable createLoadTask(final SliceState configuration, final ViewingSectionModel viewingSectionModel) {
		return new Runnable() {
			@Override
			public void run() {
				setupMprViews(configuration, viewingSectionModel);
				setSectionBusy(false);
			}
		};
	}

	/**
	 * The centred annotation starts with a "0%" description. Series, section, task and annotation
	 * go to a new SeriesLoadThread that is started at once, and this method returns without
	 * waiting.
	 */
	protected void runWithProgress(ViewingSectionModel section, Series series, Runnable dispacher) {
		String msg = resources.getResourceString("MESSAGE_LOADING_IMAGES");
		Annotation a = new CenterAnnotation(msg, false, true);
		a.description = "0%";
		SeriesLoadThread t = new SeriesLoadThread(series, section, dispacher, true, a);
		t.start();
	}

	protected void setSectionBusy(boolean busy) {
		ViewingSectionModel.setGlobalFlag(busy);
	}

	/**
	 * Uses the configuration's visible flag when refreshing the series coordinates.
	 */
	protected void applyImageRegistration(SliceState configuration, Series series) {
		REGUtilities.refreshSeriesCoordinates(series, configuration.visible);

	}

	protected DicomWindow getDicomWindow(Series series) {
		DicomWindow window = series.getRepresentativeImage().getImageState().getDicomImage().getWindow();

		return window;
	}

	protected void clearSeriesCache(Series series) {
		MemoryManager.addKey(series.getSeriesInstanceUID());
	}

	/**
	 * The annotation is applied later on the Swing event thread, so it can be called from a non-UI
	 * thread.
	 */
	protected void showNotEnoughMemory(final ViewingSectionModel viewingSectionModel) {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				viewingSectionModel.applyAnnotation(new TitledAnnotation(resources.getResourceString("mprnotenoughmemory")));
			}
		});
	}

	/**
	 * Reconstruction is judged on the series' images after ImageOrderUtil ordering, not in their
	 * stored order.
	 */
	protected boolean canReconstruct(Series series) {
		ImageCollection c = ImageOrderUtil.orderImages(series);
		boolean isPossible = MPRUtilities.canReconstructMPR(c);
		return isPossible;
	}

	protected boolean isCached(Series series) {
		return SeriesCache.getInstance().has3dViewer(series.getSeriesInstanceUID());
	}

	/**
	 * For a VTK 3D viewport the matching series is looked up from the displayed image. For every
	 * other renderer type it is the image's original series.
	 */
	protected Series resolveOutputSeries(ImageViewportModel iv) {
		DicomImage image = iv.getDicomInformation();
		Series lSelectedSeries;

		if (iv.getRendererType().equals(RendererType.VTK_3D_RENDERER)) {
			lSelectedSeries = VolumeRenderingSupport.findMatchingSeries(image);
		} else {
			lSelectedSeries = MPRUtilities.getOriginalSeries(image);
		}
		return lSelectedSeries;
	}

	protected void resetSeriesGenerator() {
		SeriesGeneratorDialog.closeAndResetAll();
	}

	/**
	 * Rows 40 and 41 build the 2x2 layout, row 48 also binds section 3 to the source series, and
	 * any other row reconstructs only into the given section. The warning flag is cleared after
	 * every branch, so the next setup may warn again.
	 */
	protected void setupMprViews(SliceState configuration, ViewingSectionModel section) {
		ImageViewerModel viewer = section.getImageViewer();
		switch (configuration.row) {
		case 40:
		case 41:
			setupMprLayout(configuration, viewer);
			break;
		case 48:
			setupMprLayout(configuration, viewer);
			bindVolumeSection(configuration, viewer);
			break;
		default:
			reconstructVolumeView(configuration, section);
			break;
		}
		setOrientationWarningShown(false);
		refreshViewer();
	}

	protected void flushImageCache() {
		CurveState.reset();
	}

	/**
	 * Resets every section of the viewer. reconstructMprSections calls it only for row 41.
	 */
	private void resetSections(ImageViewerModel viewer) {
		List<ViewingSectionModel> sections = viewer.getSections();
		for (ViewingSectionModel m : sections) {
			m.reset();
		}

	}

	protected void bindVolumeSection(SliceState configuration, ImageViewerModel viewer) {
		// Section 3 gets the source series itself and not an MPR series, and becomes the volume
		// section: the rotation handler's view function starts the volume rendering of that
		// series there.
		ViewingSectionModel volumeSectionModel = viewer.getSection(3);
		volumeSectionModel.setImageCollection(configuration.image);
		panelModel.getRotationHandler().getViewState().startVolumeRendering(volumeSectionModel);

	}

	protected void setupMprLayout(SliceState configuration, ImageViewerModel viewer) {
		reconstructMprSections(configuration, viewer);
		reconstructOrthogonalViews(configuration, viewer);

	}

	/**
	 * After reconstructing, the shared processor is started on its next task only if it is idle,
	 * so a busy processor is not triggered twice.
	 */
	protected void reconstructVolumeView(SliceState configuration, ViewingSectionModel section) {
		reconstructMpr(configuration, section);

		if (MprSeriesProcessor.getInstance().isIdle())
			MprSeriesProcessor.getInstance().runNextTask();

	}

	/**
	 * The row test must come before reconstructOrthogonalViews, because that method overwrites
	 * configuration.row. Sections 0 to 3 are set to a 1x1 matrix, so the viewer needs at least
	 * four sections.
	 */
	private void reconstructMprSections(SliceState configuration, ImageViewerModel viewer) {
		if (configuration.row == 41) {
			resetSections(viewer);
		}
		setMprLayout2x2();
		for (int i = 0; i < 4; i++) {
			resetSectionZoom(viewer, i);
		}
	}

	protected void resetSectionZoom(ImageViewerModel viewer, int index) {
		viewer.getSection(index).setMatrixDimension(1, 1);
	}

	protected void setMprLayout2x2() {
		EventRegistry.dispatch(new LayoutChangeEvent(new ColumnLayout(2, 2)));
	}

	/**
	 * Reuses one configuration for sections 0, 1 and 2 with row set to 16, 24 and 8 in turn, so
	 * the configuration ends at row 8. The all-complete event is fired later and not dispatched
	 * directly.
	 */
	private void reconstructOrthogonalViews(SliceState configuration, ImageViewerModel viewer) {
		ViewingSectionModel model = viewer.getSection(0);
		configuration.row = 16;
		reconstructMpr(configuration, model);
		model = viewer.getSection(1);
		configuration.row = 24;
		reconstructMpr(configuration, model);
		model = viewer.getSection(2);
		configuration.row = 8;
		reconstructMpr(configuration, model);

		EventDispatcher.fireLater(ViewerBeanEvent.EventType.ALL_MPR_COMPLETE);
	}

	/**
	 * lowValue and highValue decide the slab width and spacing. With both set, low is the width
	 * and high the spacing. With only one set, it is used for both. With neither, both come from
	 * pixel spacing X rounded to a tenth with a floor of 0.1: 0.488 gives 0.5 and 0.02 gives 0.1.
	 */
	void applySpacingOverrides(SliceState configuration, Series osc) {

		boolean c = (Float.compare(configuration.lowValue, 0) != 0);
		boolean f = (Float.compare(configuration.highValue, 0) != 0);
		// update slice thickness if set
		if (f && c) {
			setVolumeThickness(configuration.lowValue, osc);
			rebuildVolumeWithSpacing(configuration.highValue, osc);
		}
		if (f && !c) {
			setVolumeThickness(configuration.highValue, osc);
			rebuildVolumeWithSpacing(configuration.highValue, osc);
		}
		if (!f && c) {
			setVolumeThickness(configuration.lowValue, osc);
			rebuildVolumeWithSpacing(configuration.lowValue, osc);
		} else if (!f && !c) { // if thickness is not set either then make the
								// volume entirely out of pixel.
			float thickness = (float) Math.max(0.1, Math.round(osc.first().getImagePlane().getPixelSpacingX() * 10.0) / 10.0);
			setVolumeThickness(thickness, osc);
			rebuildVolumeWithSpacing(thickness, osc);
		}

	}

	/**
	 * Uses the pair from computeSliceSpacing on the volume's first image. Both values are equal,
	 * so width and spacing end up the same.
	 */
	protected void applyDefaultSpacing(Series volume) {
		Pair<Float, Float> newValues = computeSliceSpacing(volume.getImage(0));
		// s indicates thickness, o indicates the space between images
		float s = newValues.getFirst();
		float o = newValues.getSecond();
		setVolumeThickness(s, volume);
		rebuildVolumeWithSpacing(o, volume);
	}

	/**
	 * Returns null without changing the section when no series could be built. Otherwise it
	 * applies spacing, registers the series in the series tree, assigns it to the section and
	 * dispatches MPR_COMPLETE with the section as fit-to-screen property.
	 */
	public Series reconstructMpr(SliceState configuration, ViewingSectionModel section) {

		Series newMprInstance = createVolumeForSection(configuration, section);
		if (newMprInstance == null)
			return null;

		// initialized is the slab-enabled flag copied in reconstructSectionWithFlag. When it is
		// set, the configuration's low and high values are ignored in favour of series-derived
		// spacing.
		if (configuration.getInitialized()) {
			applyDefaultSpacing(newMprInstance);
		} else {
			applySpacingOverrides(configuration, newMprInstance);
		}

		viewer.getMainAccessor().getSeriesTree().addSeries(newMprInstance);
		section.setImageCollection(new ImageCollection(newMprInstance));
		section.setRefreshPending(false);
		MprSeriesProcessor.getInstance().applyRenderState(section, configuration, newMprInstance);
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		// The active section also receives the new series and render state when it still waits for
		// a refresh, as startReconstruction leaves a section after an asynchronous load.
		if (workspace.isViewerStateSet()) {
			ViewingSectionModel activeSection = workspace.getActiveDisplayModel();
			if (activeSection.isRefreshPending()) {
				activeSection.setImageCollection(new ImageCollection(newMprInstance));
				activeSection.setRefreshPending(false);
				MprSeriesProcessor.getInstance().applyRenderState(activeSection, configuration, newMprInstance);

			}
		}
		MprSeriesProcessor.getInstance().restoreDefaultView();
		ViewerBeanEvent mprComplete = new ViewerBeanEvent(ViewerBeanEvent.EventType.MPR_COMPLETE,
				section.getImageViewer());
		mprComplete.putProperty("PROPERTY_MPR_FIT_TO_SCREEN", section);
		EventRegistry.dispatch(mprComplete);
		return newMprInstance;
	}

	/**
	 * Returns null when the source has no images, on an invalid orientation, or when the volume
	 * could not be created. Cine playback is stopped first.
	 */
	private Series createVolumeForSection(SliceState configuration, ViewingSectionModel section) {

		beginUpdate();

		Series volume = configuration.image;
		if (!volume.hasImages()) {
			return null;
		}

		Series activeSeries = null;

		SeriesCache cache = SeriesCache.getInstance();
		String compositeID = null;
		// For a source that is already volume-rendered, the secondary series is rebuilt. Its slab
		// width and spacing overwrite the configuration's low and high values, so earlier values
		// are lost.
		if (MPRUtilities.isVolumeRenderState(volume)) {
			if (actionsLogger.debugIsEnabled()) {
				actionsLogger
						.debug("FunctionPanelModelMPRActions::make_anyMPR() : " + "focused series is a dynamic created series.");
			}
			Volume3dRendererState state = MPRUtilities.getVolumeRenderState(volume);
			compositeID = state.getVolume().getSeriesId();
			activeSeries = state.getSecondarySeries();
			configuration.lowValue = state.getSlabWidth();
			configuration.highValue = state.getImageSpacing();
		} else {
			activeSeries = volume;
			compositeID = activeSeries.getSeriesInstanceUID();
		}
		// Finished series are cached per source UID and row. With enabled false the cached series
		// is returned as is. Otherwise it is removed from the image list and the cache before a
		// new one is built.
		if (cache.hasSeries(activeSeries.getSeriesInstanceUID(), configuration.row)) {
			Series series = cache.getSeries(activeSeries.getSeriesInstanceUID(), configuration.row);
			if (!configuration.enabled) {
				return series;
			}
			viewer.getMainAccessor().getImageList().removeSeries(series.getStudy().getStudyInstanceUID(), series.getSeriesInstanceUID());
			cache.removeSeries(series);
		}

		ImageCollection collection = ImageOrderUtil.orderImages(activeSeries);
		REGUtilities.refreshSeriesTree(collection);

		boolean validVolume = true;

		HomogeneousVector[] orientations = ImageCollectionValidity.calculateVolumeOrientations(collection);
		// an image sense other than 8 marks the volume as invalid
		if (new VolumeConfiguration(orientations).getImageSense() != 8) {
			validVolume = false;
		}

		Volume3d volumeRenderer = cache.get3dViewer(activeSeries.getSeriesInstanceUID());
		if (volumeRenderer == null) {
			if (actionsLogger.debugIsEnabled()) {
				actionsLogger.debug("FunctionPanelModelMPRActions::make_anyMPR() : no volume.");
			}
			try {

				// Reformatted image collections are cached under the composite ID, which is the
				// volume series ID or the source UID. 3D viewers are cached under the active
				// series UID, so one cached volume can back several viewers.
				if (!cache.hasVolume(compositeID)) {
					cache.putVolume(compositeID, MPRUtilities.checkAndReformatImageCollection(collection));
				}

				ImageCollection tion = cache.getVolume(compositeID);

				volumeRenderer = volumeFactory.makeVolumeFromImageCollection(tion, compositeID);
				volumeRenderer.valid = validVolume;
				cache.put3dViewer(activeSeries.getSeriesInstanceUID(), volumeRenderer);
				if (mprTimingLogger.debugIsEnabled()) {
					mprTimingLogger.debug("MPR Creation::Volume finished after: " + (System.currentTimeMillis() - mprStartTime) + " ms");
				}
			} catch (InvalidOrientationException e) {
				actionsLogger.warn("FunctionPanelModelMPRActions::make_anyMPR() : "
						+ "invalid image orientation for MPR creation.");
				// Shows the notice only if none was shown since the last setupMprViews. This
				// method sets the flag, so the other sections of a 2x2 build stay silent.
				if (!isOrientationWarningShown()) {
					showInvalidOrientationMessage();
				}
				return null;
			} catch (Exception e) {
				// continue only if the volume could be created before the failure
				if (null == volumeRenderer) {
					if (actionsLogger.debugIsEnabled()) {
						actionsLogger.debug("FunctionPanelModelMPRActions::make_anyMPR() : couldn't create " + "volume because of exception ");
					}
					actionsLogger.error("FunctionPanelModelMPRActions::make_anyMPR() : couldn't create volume", e);
					return null;
				}
			}
		}

		Series newImageCollection = new MprSeriesGenerator(configuration).createMprSeries();
		// Highlighting is copied from the first source image to every new image, and the current
		// image view is refreshed.
		if (activeSeries.first().isHighlighted()) {
			for (int i = 0; i < newImageCollection.getNumberOfDicomImages(); i++)
				newImageCollection.getImage(i).setHighlighted(true);
			viewer.getMainAccessor().getCurrentImageView().refreshViews();
		}

		// Points each new image's DICOM information back at the new series, so lookups through the
		// image resolve to the MPR series and not the generator's input.
		for (int i = 0; i < newImageCollection.getNumberOfDicomImages(); i++)
			newImageCollection.getImage(i).getImageStateModel().getDicomInformation().series = newImageCollection;

		MprSeriesProcessor.getInstance().processSeries(configuration, newImageCollection, section);

		if (mprTimingLogger.debugIsEnabled()) {
			mprTimingLogger.debug("MPR Creation::finished after: " + (System.currentTimeMillis() - mprStartTime) + " ms");
		}
		return newImageCollection;

	}

	private void showInvalidOrientationMessage() {
		ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.VB_MPR);
		String errorMessage = manager.getText(invalidOrientationKey);
		String errorTitle = manager.getText(invalidOrientationTitleKey);
		VisusOptionPane.showNotice(panelModel.getModelAccessor().getMainAccessor().getImageWorkspace(), errorMessage,
				errorTitle, 2);
		setOrientationWarningShown(true);

	}

	/**
	 * Copies the slab width already stored in the image's render state into the DICOM image plane
	 * module. A rejected value is logged, and the image keeps its old tag.
	 */
	private static void updateSliceThicknessTag(DicomImage image) {
		float sliceThickness = MPRUtilities.getVolumeRenderState(image).getSlabWidth();
		try {
			image.dicomObject.getImagePlaneModule().setSliceThickness(sliceThickness);
		} catch (InvalidDataException e) {
			actionsLogger.error("FunctionPanelModelMPRActions::changeSliceThicknessTag : "
					+ "unable to set the correct slice thickness", e);
		}
	}

	/**
	 * Rounds half up to one decimal via Math.round: 1.26 gives round(12.6) = 13, then 1.3.
	 */
	protected float roundToTenth(float value) {
		return (float) (Math.round(value * 10f) / 10.0);
	}

	protected void refreshViewer() {
		ToolBox2.refreshViewports(viewer);
	}

	protected void refreshSeriesGenerator() {
		SeriesGeneratorDialog generator = SeriesGeneratorDialog.getInstance(viewer.getMainAccessor());
		if (generator.isShowing()) {
			generator.loadSettingsFromSeries();
		}
	}

	protected void refreshSectionRendering() {
		for (FunctionHost host : viewer.getMainAccessor().getViewerFunctions().getFunctions()) {
			if (host.getMprPanel() != null)
				host.getMprPanel().update2();
		}
	}

	protected void updateImageInViewer(DicomImage image) {
		viewer.getMainAccessor().getSeriesTree().refreshImage(image);
	}

	protected void updateObliqueDistance(Series osc, ObliqueRendererState state) {
		MPRUtilities.changeImageDistance(state, osc);
	}

	protected void setDynamicImageThickness(float newSpacing, DicomImage image) {
		MPRUtilities.getDynamicImageState(image).setSlabThickness(newSpacing);
	}

	protected ImageViewerModel getImageViewer() {
		return viewer.getWorkspaceModel().getFirstImageViewer();
	}

	protected ObliqueRendererState getObliqueRendererState(Series volumeSeries) {
		return MPRUtilities.getObliqueRendererState(volumeSeries);

	}

	/**
	 * Stopping cine playback here keeps it from stepping through a series while thickness or
	 * spacing rewrites its images.
	 */
	protected void beginUpdate() {
		panelModel.getCineContext().stop();
	}

	/**
	 * A null state means no curved MPR was found on the rebuilt series, so nothing happens.
	 */
	protected void showCurvedEditor(CurvedMPRLineGraphicObject curveEditorState) {
		if (curveEditorState != null) {
			ArrayList points = new ArrayList<>(
					CurveState.getCurvePoints());
			new CurvedMPREditorHandler(getViewer().getMainAccessor().getImageWorkspace(),
					curveEditorState, points).finishEditing();
		}

	}

	public void setOrientationWarningShown(boolean wSown) {
		this.orientationWarningShown = wSown;
	}

	public boolean isOrientationWarningShown() {
		return orientationWarningShown;
	}

	public ModelAccessor getViewer() {
		return viewer;
	}

}
