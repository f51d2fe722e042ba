/*
 * Pushes a captured viewer state back into the live viewer as static helpers that restore
 * registration, tomosynthesis slices, volume renderings, curved MPR views, loaded images, series
 * visibility, annotation toggles, frame position and viewer selection. Most helpers reach the
 * viewer through PixelWriterFactory and application singletons (RegistrationBrowser,
 * TomosynthesisManager, LicenseManager), and the curve helpers write the static CurveSplines
 * state. copyState is the core copy path: it runs the ViewSynchronizer steps and calls
 * copyPixelSpacing, isWholeImageRegion and copyDisplayTransform in a fixed order. Curved MPR
 * restore runs applyNextSeries, then launchCurvedMpr, then runCurvedMpr, which resets the curve
 * points before the launch. Several steps are deferred to the Swing event thread with invokeLater.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.dicomTk.imaging.transform.RenderTransform;
import com.fenvonor.dicomTk.imaging.transform.TransformUtils;
import com.fenvonor.dicomTk.imaging.viewport.ImageViewport;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.display.DisplayState;
import com.fenvonor.dicomTk.model.internalpstate.GeometryUtils;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.spline.CurveSplines;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.function.FunctionManager;
import com.fenvonor.jiveX.viewer.components.function.ViewSynchronizer;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPanelModel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.probe.CurvedProbePlaneArea;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisManager;
import com.fenvonor.jiveX.viewer.components.tomosynthesis.TomosynthesisSlab;
import com.fenvonor.jiveX.viewer.components.viewport.model.Viewport;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingParameters;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingSupport;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.mpr.action.CurvedMprActionHandler;
import com.fenvonor.jiveX.viewer.features.mpr.curved.CurvedView;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NoPermissionException;
import javax.swing.SwingUtilities;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;

/**
 * A stateless util class that provides methods to set the base/state of the viewer.
 */
public class StateApplier {

	/**
	 * Used only by runCurvedMpr, to record an exception thrown while launching a curved MPR on the
	 * calling thread.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.captureAndContinue");

	// Prevent instances
	private StateApplier() {
	};

	// Specific to restoring the view.
	protected static void applyRegistration(ImageCollection imageCollection, ImageState imageState) {
		// restore the active registration
		if (imageState.getRegistration() != null) {
			// A captured registration is reopened by its series UID. With none captured, any
			// registration still active on this collection is switched off, keyed by the
			// collection's frame of reference UID, so the view does not keep a stale registration.
			String refSeriesUID = imageState.getRegistrationSeriesUID();
			RegistrationBrowser framesOfReferenceListCtrl = RegistrationBrowser.getInstance();
			framesOfReferenceListCtrl.openByUid(refSeriesUID);

		} else {
			// Deactivate the active registration for this series.
			RegistrationBrowser framesOfReferenceListCtrl = RegistrationBrowser.getInstance();
			if (imageCollection.hasActiveRegistration()) {
				framesOfReferenceListCtrl.deactivateRegistration(
						REGUtilities.getSeriesFrameOfReferenceUID(imageCollection));
			}
		}
	}

	/**
	 * Does nothing for a null or non-tomosynthesis viewport. The slab is looked up by the image's
	 * tomosynthesis key, and an unregistered key is skipped.
	 */
	protected static void updateTomosynthesis(Viewport viewport) {
		if (viewport != null && viewport.isTomosynthesis()) {
			// re init slice
			TomosynthesisSlab calcSlice = TomosynthesisManager.getInstance()
					.getSlab(viewport.getImage().getTomosynthesisKey());
			if (calcSlice != null) {
				calcSlice.refresh(viewport, false);
			}
		}
	}

	protected static void syncTomosynthesisSlice(DisplayState imageState) {
		if (imageState != null && imageState.getImage().isTomosynthesis()) {
			TomosynthesisSlab calcSlice = TomosynthesisManager.getInstance()
					.getSlab(imageState.getImage().getTomosynthesisKey());

			// The slice goes into the image's display settings before the slab check, so the
			// display settings are updated even when no slab is registered for the key.
			int slice = imageState.getSlice();
			imageState.getImage().getDisplaySettings().setSlice(slice);
			if (calcSlice != null) {
				calcSlice.setSlice(slice);
			}
		}
	}

	protected static void createVolumeRendering(ViewingSectionModel viewingSection, ImageCollection imageCollection,
			ImageState imageState) {
		// Do not restore if VolumeRendering is not licensed.
		if(!LicenseManager.getInstance().isVolumeRenderingAllowed())
			return;
		// Only states that carry an image orientation are restored as volume renderings.
		// Everything else, and any unlicensed install, returns without touching the viewer.
		if (imageState.getImageOrientation() != null) {
			Matrix3d imageOrientation = imageState.getImageOrientation();
			double[] pixelSize = imageState.getPixelSize();
			String description = imageState.getDescription();
			double[] location = imageState.getLocation();
			double[] imagePosition = imageState.getImagePosition();
			double[] rowImageOrientation = imageState.getRowImageOrientation();
			double[] lutValues = imageState.getLutValues();
			double[] voiLutValues = imageState.getVoiLutValues();
			double imageSliceLocation = imageState.getImageSliceLocation();
			double imageSliceThickness = imageState.getImageSliceThickness();
			double imageWindowCenter = imageState.getImageWindowCenter();
			double imageWindowWidth = imageState.getImageWindowWidth();
			String withBackground = imageState.getWithBackground();
			String colorSpace = imageState.getColorSpace();
			double[] roiMin = imageState.getRoiMin();
			double[] roiMax = imageState.getRoiMax();
			double[] roiDim = imageState.getRoiDim();
			double backgroundThreshold = imageState.getBackgroundThreshold();
			double[] origin = imageState.getOrigin();
			double[] spacing = imageState.getSpacing();
			// Start and end are cloned, so setImageArea below works on copies and never holds the
			// captured state's points.
			Point2D.Double start = (Point2D.Double) imageState.getStart().clone();
			Point2D.Double end = (Point2D.Double) imageState.getEnd().clone();
			double panX[] = imageState.getPanX();
			double panY[] = imageState.getPanY();
			List surfacePoints = imageState.getSurfacePoints();
			List outerContourPoints = imageState.getOuterContourPoints();
			List outerContourIndices = imageState.getOuterContourIndices();
			List innerContourPoints = imageState.getInnerContourPoints();
			List innerContourIndices = imageState.getInnerContourIndices();
			List sentinelModes = imageState.getSentinelModes();

			// The viewing section is switched to index 0 before the renderer is created.
			viewingSection.setSelectedIndex(0);

			long viewerID = 0;
			// If the renderer cannot be created, the error dialog is queued on the event thread
			// and the method returns before any parameters are built, so nothing is rendered.
			try {
				viewerID = VolumeRenderingSupport.createViewer(imageCollection);
			} catch (final VolumeRenderingException e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						VolumeRenderingSupport.showError(e);
					}
				});
				return;
			}

			ViewerBean viewerBean = PixelWriterFactory.getViewerBean();

			// prepare volume rendering parameters
			VolumeRenderingParameters volumeRenderingParams = new VolumeRenderingParameters(viewerBean, imageCollection,
					description, viewerID);

			volumeRenderingParams.setPixelSize(pixelSize);
			volumeRenderingParams.setLocation(location);
			volumeRenderingParams.setImagePosition(imagePosition);
			volumeRenderingParams.setRowImageOrientation(rowImageOrientation);
			volumeRenderingParams.setLutValues(lutValues);
			volumeRenderingParams.setVoiLutValues(voiLutValues);
			volumeRenderingParams.setWithBackground(withBackground);
			volumeRenderingParams.setImageSliceLocation(imageSliceLocation);
			volumeRenderingParams.setImageSliceThickness(imageSliceThickness);
			volumeRenderingParams.setImageWindowCenter(imageWindowCenter);
			volumeRenderingParams.setImageWindowWidth(imageWindowWidth);
			volumeRenderingParams.setDescription(description);
			volumeRenderingParams.setColorSpace(colorSpace);
			volumeRenderingParams.setRoiMax(roiMax);
			volumeRenderingParams.setRoiDim(roiDim);
			volumeRenderingParams.setRoiMin(roiMin);
			volumeRenderingParams.setBackgroundThreshold(backgroundThreshold);
			volumeRenderingParams.setOrigin(origin);
			volumeRenderingParams.setImageOrientation(imageOrientation);
			volumeRenderingParams.setSpacing(spacing);
			volumeRenderingParams
					.setRenderingSettings(viewingSection.getImagePanel().getRenderingSettings());
			volumeRenderingParams.setSurfacePoints(surfacePoints);
			volumeRenderingParams.setOuterContourPoints(outerContourPoints);
			volumeRenderingParams.setSentinelModes(sentinelModes);
			volumeRenderingParams.setOuterContourIndices(outerContourIndices);
			volumeRenderingParams.setInnerContourPoints(innerContourPoints);
			volumeRenderingParams.setInnerContourIndices(innerContourIndices);
			// The count is taken from surfacePoints, so the captured state must supply a non-null
			// surface point list.
			volumeRenderingParams.setSurfacePointCount(surfacePoints.size());

			volumeRenderingParams.setPanX(panX);
			volumeRenderingParams.setPanY(panY);

			// The render transform registered for this collection's key receives the captured
			// image area, and the zoom is read back from it. A NaN or infinite zoom is passed on
			// as -1 instead of the raw value.
			RenderTransform rpvt = viewingSection.getRenderTransforms()
					.getEntry(imageCollection.getKey()).getRenderTransform();

			rpvt.setImageArea(start, end);
			double zoom = rpvt.getZoom();
			if (Double.isInfinite(zoom) || Double.isNaN(zoom)) {
				zoom = -1;
			}
			volumeRenderingParams.setZoom(zoom);

			// Rendering starts through the volume rendering tab's controller, and the main panel
			// layout is then refreshed to show the result.
			viewerBean.getViewer().getMainPanel().getFunctionPanel().getVolumeRenderingTab().getRenderingController()
					.startRendering(volumeRenderingParams);
			viewerBean.getViewer().getMainPanel().refreshLayout();
		}

	}

	protected static CurvedProbePlaneArea createCurvedViewer(boolean[] createCurvedInVS,
			boolean resetState) {
		// The probe area is built on the default workspace and receives the caller's shared flag
		// array as is. It gets a key listener before it is returned.
		WorkspaceView defaultWP = PixelWriterFactory.getViewerBean().getViewer().getDefaultWorkspace();
		CurvedProbePlaneArea curvedProbePlaneArea = new CurvedProbePlaneArea(defaultWP, createCurvedInVS,
				resetState);
		// Adds KeyListener
		curvedProbePlaneArea.installKeyListener();
		return curvedProbePlaneArea;
	}

	protected static void copyStateLater(final DisplayState viewState,
			final DisplayState imageState) {
		// A null target skips the copy. A non-null one has copyState queued on the event thread,
		// so the copy runs after pending UI events. viewState is not checked here.
		if (imageState == null) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			copyState(viewState, imageState);
		});
	}

	// Copies the view state into the image state; also calls copyDisplayTransform
	protected static void copyState(final DisplayState viewState,
			final DisplayState imageState) {
		// In every synchronize call the target state comes first and the source view state second.
		// Layout, window level, filter and color map are copied before any transform work.
		final ViewSynchronizer vs = PixelWriterFactory
				.getViewSynchronizer();
		vs.synchronizeLayout(imageState, viewState, null);
		vs.synchronizeWindowLevel(imageState, viewState);
		vs.synchronizeFilter(imageState, viewState);
		vs.synchronizeColorMap(imageState, viewState);

		// viewport aspect ratio
		imageState.getTransform().setAspectRatio(-1);
		// viewport image rotation
		imageState.getTransform().setRotation(
				viewState.getTransform().getRotation());
		// Source rotation centres fall back to the transform's defaults when unset. New Point2D
		// objects are built from them so the target never holds the source transform's points.
		Point2D.Double imageRotationCenterPoint = viewState.getTransform()
				.getRotationCenter();
		Point2D.Double imageRotationCenterForLandscapePoint = viewState
				.getTransform().getRotationCenterForLandscape();
		if (imageRotationCenterPoint == null) {
			imageRotationCenterPoint = viewState.getTransform()
					.getDefaultRotationCenter();
		}
		if (imageRotationCenterForLandscapePoint == null) {
			imageRotationCenterForLandscapePoint = viewState.getTransform().getDefaultRotationCenterForLandscape();
		}
		final Point2D.Double copy0 = new Point2D.Double(imageRotationCenterPoint.getX(),
				imageRotationCenterPoint.getY());
		final Point2D.Double copy1 = new Point2D.Double(
				imageRotationCenterForLandscapePoint.getX(),
				imageRotationCenterForLandscapePoint.getY());

		// Canvas width and the inspection area come from the target state, not from the source.
		final int canvasWidth = imageState.getGeometry()
				.getCanvasWidth();
		Point2D.Double inspMinF = imageState.getTransform().getInspectionMin();
		Point2D.Double inspMaxF = imageState.getTransform().getInspectionMax();
		final DicomImage imageStateModel = imageState.getImage();

		// When the target's inspection area covers the whole canvas, the ROI bounds replace it.
		// Example: canvas 512x512, inspection (0,0)-(512,512) and ROI x=10, y=20, w=100, h=50 give
		// min (10,20) and max (110,70).
		if (imageStateModel.getRoi().getBounds() != null) {
			if (isWholeImageRegion(imageState)) {
				Rectangle2D.Double roi = imageStateModel.getRoi()
						.getBounds();
				inspMinF = new Point2D.Double(roi.getX(), roi.getY());
				inspMaxF = new Point2D.Double(roi.getX() + roi.getWidth(),
						roi.getY() + roi.getHeight());
			}
		}
		// Pixel spacing is copied before the rotation is read back and before the inspection area
		// is adjusted.
		copyPixelSpacing(viewState, imageState);
		// The rotation is read back from the target after it was set from the source rotation
		// above.
		final int mouseRotation = imageState.getTransform().getRotation();
		imageState.getTransform().setAspectRatio(-1);
		// The inspection area is adjusted unless the rotation is both fixed and non-zero. A fixed
		// rotation of 0 is still adjusted. The update and the new rotation centres apply in every
		// case.
		if (!imageState.getTransform().isFixedRotation() || mouseRotation == 0) {
			TransformUtils.adjustInspectionArea(copy0, copy1, inspMinF, inspMaxF,
					canvasWidth, mouseRotation);
		}
		imageState.getTransform().updateInspectionArea();
		imageState.getTransform().setRotationCenters(copy0, copy1);

		// Graphics are copied only when the target image's graphics are not locked.
		if (!(imageState.getImage().graphicsLocked)) {
			vs.synchronizeGraphics(imageState, viewState);
		}
		// Adds the UID of each source reference to the target's selected list and skips UIDs
		// already present, so repeated copies add no duplicates.
		List selSeriesUIDs = imageState.getSelectedSeriesUIDs();
		int refCount = viewState.getReferences().getCount();
		for (int r = 0; r < refCount; r++) {
			String sop = viewState.getReferences().get(r).getUID();
			if (!selSeriesUIDs.contains(sop)) {
				selSeriesUIDs.add(sop);
			}
		}
		// Annotations and the viewport are synchronized before copyDisplayTransform, which
		// compares the target's shape geometry as it stands after this sync.
		vs.synchronizeAnnotations(imageState, viewState);
		// viewport transform
		vs.synchronizeViewport(imageState, viewState);

		copyDisplayTransform(imageState);

		vs.synchronizeShutters(imageState, viewState);
		// The flip starts from the source's flipped value. On an inverted target it is toggled
		// when it equals the source's original flip. Example: inverted target, source
		// flipped=true, originallyFlipped=true gives target flipped=false. With
		// originallyFlipped=false it gives true.
		boolean flip = viewState.getFlipState().isFlipped();
		if (imageState.getFlipState().isInverted()) {
			if (flip == viewState.getFlipState().isOriginallyFlipped()) {
				flip = !flip;
			}
		}
		imageState.getFlipState().setFlipped(flip);

		vs.synchronizeOverlays(imageState, viewState);

	}

	private static void copyPixelSpacing(final DisplayState viewState,
			final DisplayState imageState) {
		// The image's base state is first reset to the dataset's pixel spacing, or to -1,-1 when
		// the dataset has none. Both manual spacing properties are cleared on every call.
		ImageModule imageInfo = imageState.getImage().dataset.getImageModule();
		DisplayState captureViewingState = imageState.getImage().getBaseState();
		if (imageInfo.imageContainsPixelSpacing()) {
			captureViewingState.getGeometry().setPixelSpacing(imageInfo.getPixelSpacingX(),
					imageInfo.getPixelSpacingY());
		} else {
			// unknown spacing
			captureViewingState.getGeometry().setPixelSpacing(-1, -1);
		}
		imageState.getImage().properties.remove("manualPixelSpacingX");
		imageState.getImage().properties.remove("manualPixelSpacingY");
		ImageGeometry afViewingState = viewState.getGeometry();
		ImageGeometry afImageState = imageState.getGeometry();
		// spacing overwritten by the user
		if (afViewingState.hasManualPixelSpacing()) {
			if (afViewingState.getPixelSpacingX() != afImageState.getPixelSpacingX()
					|| afViewingState.getPixelSpacingY() != afImageState.getPixelSpacingY()) {
				captureViewingState.getGeometry().setPixelSpacing(afViewingState.getPixelSpacingX(),
						afViewingState.getPixelSpacingY());
				imageState.getImage().properties.put(
						"manualPixelSpacingX",
						afViewingState.getPixelSpacingX());
				imageState.getImage().properties.put(
						"manualPixelSpacingY",
						afViewingState.getPixelSpacingY());
			}
		}
	}

	/**
	 * True only for an exact match of (0,0) to (canvasWidth, canvasHeight). Any fractional
	 * difference in the double coordinates makes it false.
	 */
	private static boolean isWholeImageRegion(DisplayState imageState) {

		Point2D.Double inspMinF = imageState.getTransform().getInspectionMin();

		Point2D.Double inspMaxF = imageState.getTransform().getInspectionMax();

		final int canvasWidth = imageState.getGeometry()
				.getCanvasWidth();
		final int canvasHeight = imageState.getGeometry()
				.getCanvasHeight();
		if (inspMinF.getX() == 0 && inspMinF.getY() == 0 && inspMaxF.getX() == canvasWidth
				&& inspMaxF.getY() == canvasHeight) {
			return true;
		}

		return false;
	}

	// copy zoom + center via inst. of mapping
	protected static void copyDisplayTransform(
			final DisplayState targetImageState) {
		// Three geometries are compared: the target state's (tpt), the source image's model
		// settings (tmt) and the target image's own settings (tkt).
		final DicomImage targetModel = targetImageState.getImage().source
				.getImage();

		final ShapeGeometry tpt = targetImageState
				.getShapeGeometry();
		final ShapeGeometry tmt = targetModel.getDisplaySettings()
				.getShapeGeometry();
		final ShapeGeometry tkt = targetImageState.getImage()
				.getDisplaySettings().getShapeGeometry();

		// For region, then centre and scale, then matrix: tpt takes tkt's values only when all
		// three have the part, tmt and tkt have it enabled, and tpt still equals tmt. A tpt value
		// that already differs from tmt is kept. Example: tpt and tmt centre (100,100) scale 2,
		// tkt centre (120,80) scale 1.5 give tpt (120,80) and 1.5.
		if (tpt.hasRegion() && tmt.hasRegion() && tmt.isRegionEnabled()
				&& tkt.hasRegion() && tkt.isRegionEnabled()) {
			if (tpt.getRegionX() == tmt.getRegionX()
					&& tpt.getRegionY() == tmt.getRegionY()
					&& tpt.getRegionWidth() == tmt.getRegionWidth()
					&& tpt.getRegionHeight() == tmt.getRegionHeight()) {
				tpt.setHasRegion(true);
				tpt.setRegionEnabled(true);
				tpt.setRegionX(tkt.getRegionX());
				tpt.setRegionY(tkt.getRegionY());
				tpt.setRegionWidth(tkt.getRegionWidth());
				tpt.setRegionHeight(tkt.getRegionHeight());
			}
		}
		if (tpt.hasCenter() && tmt.hasCenter() && tmt.isCenterEnabled()
				&& tkt.hasCenter() && tkt.isCenterEnabled()) {
			if (tpt.getCenterX() == tmt.getCenterX()
					&& tpt.getCenterY() == tmt.getCenterY()
					&& tpt.getScale() == tmt.getScale()) {
				tpt.setHasCenter(true);
				tpt.setCenterEnabled(true);
				tpt.setCenter(tkt.getCenterX(),
						tkt.getCenterY());
				tpt.setScale(tkt.getScale());
			}
		}
		if (tpt.hasMatrix() && tmt.hasMatrix() && tmt.isMatrixEnabled()
				&& tkt.hasMatrix() && tkt.isMatrixEnabled()) {
			// The matrix is compared element by element, and tkt's matrix is cloned, so tpt never
			// shares tkt's array.
			if (Arrays.equals(tpt.getMatrix(), tmt.getMatrix())) {
				tpt.setHasMatrix(true);
				tpt.setMatrixEnabled(true);
				tpt.setMatrix(
						(double[]) tkt.getMatrix().clone());
			}

		}
	}

	protected static void applyLoadedImage(ImageState imageState,
			ViewingSectionModel viewingSection) throws OutOfMemoryError {
		// A missing reference, or a SOP instance UID unknown to the data manager, leaves the
		// section unchanged. The captured viewport is copied into a new ImageViewport before any
		// load.
		ImageReference imageReference = imageState.getImageReference();
		if (imageReference != null) {
			ViewerBean viewer = PixelWriterFactory.getViewerBean();
			DicomImage image = (DicomImage) viewer.getViewer().getDataManager()
					.getImagesBySopInstanceUID().get(imageReference.sopInstanceUID);
			if (image != null) {
				ImageViewport viewPort = imageState.getViewport();
				ImageViewport ivs = new ImageViewport(viewPort);
				try {
					// Loading happens on the calling thread when needed. An OutOfMemoryError is
					// rethrown to the caller before the image is set on the section, so a failed
					// load never reaches setImage.
					if (image.needsLoading()) {
						viewer.getViewer().getDataManager()
								.loadImage(image, true, true, false);
					}
				} catch (OutOfMemoryError e) {
					throw e;
				}
				viewingSection.setImage(image, ivs);
				viewingSection.setGraphicsModelEnabled(true);
			}
		}
	}

	protected static void updateSeriesVisibility(ViewState imageState,
			ImageViewerModel viewerModel, ImageList imageList) {
		// For each series reference, the flavor cache's series enumeration is fetched again,
		// because an Enumeration can be walked only once.
		int vssmSize = viewerModel.getSectionCount();
		List seriesRefs = imageState.getSeriesReferences();
		for (int k = 0; k < seriesRefs.size(); k++) {
			ImageReference sr = (ImageReference) seriesRefs.get(k);
			Enumeration e = imageList.getFlavorCache().getSeriesElements();
			while (e.hasMoreElements()) {
				Series series = (Series) e
						.nextElement();
				// A cached series takes the reference's visibility when it matches the UID.
				// Sections without an active model are skipped, and each other section holding the
				// series gets the same visibility on its own series object.
				if (series.hasSeriesInstanceUID(sr.getSeriesInstanceUID())) {
					series.setVisibility(sr.visibility);
				}
				for (int j = 0; j < vssmSize; j++) {
					ViewingSectionModel vsm = viewerModel.getSection(j);
					if (vsm.hasActiveModel()) { // true if there is an active model
						if (vsm.containsSeries(sr.getSeriesInstanceUID())) {
							// one series could have been assigned
							// to multiple views
							vsm.getSeries().setVisibility(
									sr.visibility);
						}
					}
				}
			}
		}
	}

	protected static void refreshViewerState(
			ViewState imageState, FunctionManager functionManager) {

		// Without an annotation licence nothing changes. The panel is reset first, so a null
		// captured flag leaves the post-reset value. Measurements and overlay are re-set with
		// their current value when the flag is null.
		if (LicenseManager.getInstance().isAnnotationLicensed()) {
			AnnotationPanelModel toolModel = functionManager.getAnnotationPanelModel();
			toolModel.reset();
			if (imageState.getShowAnnotations() != null) {
				toolModel.setShowAnnotations(imageState.getShowAnnotations(), false);
			}
			if (imageState.getShowMeasurements() != null) {
				toolModel.setShowMeasurements(imageState.getShowMeasurements(), false);
			} else {
				toolModel.setShowMeasurements(toolModel.isShowMeasurements(), false);
			}
			if (imageState.getShowRulers() != null) {
				toolModel.setShowRulers(imageState.getShowRulers());
			}
			if (imageState.getShowOrientation() != null) {
				toolModel.setShowOrientation(imageState.getShowOrientation());
			}
			if (imageState.getShowScale() != null) {
				toolModel.setShowScale(imageState.getShowScale());
			}
			boolean active = imageState.getShowOverlay() != null ? imageState
					.getShowOverlay() : toolModel.isShowOverlay();
			toolModel.setShowOverlay(active, false);
		}
	}

	protected static void advanceFrameCount(ViewingSectionModel viewingSection,
			ImageViewState ivc, Viewport viewport) throws Exception {
		// Only frame counts above 1 move the image, so 0 or 1 leaves the viewport on its current
		// frame.
		int fc = ivc.getFrameCount();
		if (fc > 1) {
			viewport.getImage().goToFrame(fc,
					viewport.getCineState().getPlaybackMode(),
					viewport.getCineState().getFrameSelection());

			// Multiframe viewports move the spinner to fc + 1 (fc 5 gives 6). Other viewports set
			// the frame selection index to fc itself.
			if (viewport.isMultiframe()) {
				viewingSection
						.getContainer().getFrame().getControlPanel().getMultiframeControl()
						.getSpinnerModel().setValue(fc + 1);
			} else {
				viewport.getCineState().getFrameSelection().setFrameIndex(fc);

			}
		}
	}

	// Selects the viewers that were selected in the captured image states.
	protected static void restoreViewerSelection(ViewState imageState,
			ImageViewerModel viewerModel, int count) {
		// Frame j of pane i selects viewer j of section i. count must not exceed the pane or
		// section count. Viewers that are not selected in the state are left as they are.
		for (int i = 0; i < count; i++) {
			ImageState nextState = imageState.getPane(i);
			ViewingSectionModel vsm = viewerModel.getSection(i);
			for (int j = 0; j < nextState.getCount(); j++) {
				if (nextState.getFrame(j).isSelected()) {
					vsm.getViewer(j).select();
				}
			}
		}
	}

	// Launches a Mpr with this series_uid.
	protected static int applyNextSeries(ViewState imageState,
			ImageViewerModel viewerModel, int mprCounter, boolean[] createCurvedInVS,
			ImageReference sr) throws NoPermissionException {
		// The series is looked up by its referenced UID first and by the alternative UID second.
		// Only the first entry of each pane is matched, and only while a section exists for that
		// pane.
		ViewerBean viewer = PixelWriterFactory.getViewerBean();
		DicomDataModel cboxModel = viewer.getViewer().getDataManager().getDicomDataModel();
		Series series = cboxModel.getSeries(sr.getReferencedSeriesUID());
		if (series == null) {
			series = cboxModel.getSeries(sr.alternativeSeriesUID);
		}
		int seriesCount = imageState.getPaneCount();
		for (int seriesCounter = 0; seriesCounter < seriesCount
				&& viewerModel.getSectionCount() - 1 >= seriesCounter; seriesCounter++) {
			ImageState nextState = imageState.getPane(seriesCounter);
			if (!nextState.getEntries().isEmpty()
					&& sr.isSameSeries((ImageReference) nextState
							.getEntries().get(0))) {
				ViewingSectionModel vsm = viewerModel.getSection(seriesCounter);
				// A section with no active model gets a new collection for the series before the
				// licence check. An unlicensed install throws with the pane index as the message.
				if (!vsm.hasActiveModel()) {
					vsm.setImageCollection(new ImageCollection(series));
				}
				if (!LicenseManager.getInstance().isCurvedMprLicensed()) {
					throw new NoPermissionException("" + seriesCounter);
				}
				ImageViewState ivc = (ImageViewState) nextState.getFrames().get(0);
				// The counter is decremented before each launch. Only the launch that receives 0
				// creates the curved viewer. Example: 2 with two matching panes launches with 1
				// and then 0, and the remaining count is returned.
				mprCounter--;
				launchCurvedMpr(imageState, mprCounter, createCurvedInVS, vsm,
						new CurvedMprActionHandler(viewer), ivc);
			}
		}
		return mprCounter;
	}

	protected static void launchCurvedMpr(final ViewState origImgState,
			final int fcmprCounter, final boolean[] fcreateCurvedInVS,
			final ViewingSectionModel vsm, final CurvedMprActionHandler curvedMPRActionHandler,
			ImageViewState viewState) {
		// Always defers the launch to the Swing event thread.
		runCurvedMpr(origImgState, fcmprCounter, fcreateCurvedInVS, vsm, curvedMPRActionHandler, viewState, true);
	}

	protected static void runCurvedMpr(final ViewState origImgState,
			final int fcmprCounter, final boolean[] fcreateCurvedInVS,
			final ViewingSectionModel vsm, final CurvedMprActionHandler curvedMPRActionHandler,
			ImageViewState viewState, boolean swing) {
		// A view string other than the straightened or stretched keys leaves the mode null. The
		// curve points are reset on the calling thread, before the launch is queued or run.
		double rotationAngle = viewState.getCmprRotationAngle();
		String curvedMPRViews = viewState.getCurvedMprViews();

		ViewModel.Mode viewMode = null;
		resetCurvePoints(origImgState);
		if ("CMPR_STRAIGHTENED".equals(curvedMPRViews)) {
			viewMode = ViewModel.Mode.STRAIGHTENED;
		} else if ("CMPR_STRETCHED".equals(curvedMPRViews)) {
			viewMode = ViewModel.Mode.STRETCHED;
		}
		final ViewModel.Mode fcurvedMPRViews = viewMode;
		final Runnable finishingWorker = new Runnable() {
			public void run() {
				// Handed to the action handler with the launch. It reads viewer 0's curved view,
				// creates the curved viewer when this was the last counted launch, and then
				// applies the captured rotation angle.
				CurvedView curvedView = vsm
						.getViewer(0).getCurvedView();

				if (fcmprCounter == 0) {
					createCurvedViewer(fcreateCurvedInVS, true);
				}
				curvedView.getRotationHandler().Rotate(rotationAngle);
			}
		};
		// Only exceptions from the direct run are logged here. When the worker is queued with
		// invokeLater, its exceptions occur later on the event thread, outside this try.
		try {
			final Runnable worker = new Runnable() {
				public void run() {
					curvedMPRActionHandler.launch(fcurvedMPRViews, vsm, finishingWorker);
				}
			};
			if (swing) {
				SwingUtilities.invokeLater(worker);
			} else {
				worker.run();
			}
		} catch (final Exception e) {
			logger.error(e, e);
		}
	}

	protected static void resetCurvePoints(ViewState imageState) {
		// Each point is cloned, so CurveSplines works on copies and never holds the state's own
		// points.
		List old = imageState.getPoints();
		List<Point3d> cpy = new ArrayList(old.size());
		for (Point3d p3d : (List<Point3d>) old) {
			cpy.add((Point3d) p3d.clone());
		}

		// reset the curve splines
		CurveSplines.resetCurvePoints(cpy);
		// following code recreates splines
		final List newInterpolatedCurve = GeometryUtils.interpolate(cpy, 1.0);

		// The LinkedHashSet drops repeated interpolated points and keeps their order. Example: A,
		// B, B, C becomes A, B, C.
		Set set = new LinkedHashSet();
		for (int i = 0; i < newInterpolatedCurve.size(); i++) {
			set.add((Point3d) newInterpolatedCurve.get(i));
		}
		CurveSplines.setInterpolatedCurve(set);
		// The dirty flags and the state's translation are set after the new curve, so CurveSplines
		// rebuilds from it.
		CurveSplines.setCurveChanged(true);
		CurveSplines.setSplinesDirty(true);
		CurveSplines.setPointsDirty(true);
		CurveSplines.setTranslation(imageState.getCurveTranslation());
	}
}
