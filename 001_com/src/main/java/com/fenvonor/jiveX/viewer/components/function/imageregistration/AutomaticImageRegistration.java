/*
 * Runs an automatic rigid 3D registration between two viewing sections of the current image view
 * with SimpleITK, then applies the result to the viewer. runRegistration picks a fixed/moving
 * pair, converts both series to ITK images, centers an initial versor-rigid transform, runs the
 * configured registration method and inverts the transform it returns. applyRegistrationResult
 * turns that transform into a parameter array, stores it as a spatial registration in the shared
 * RegistrationBrowser, can start an oblique reconstruction, and aligns and refreshes the views on
 * the Swing event thread. The synchronized semiAutoActive flag marks a run in progress and drives
 * the wait cursor; the error handlers for pair selection, image loading, initialization and
 * registration clear it. Debug PNGs are written only when the debug system property is set.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.MprActions;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.model.AutomaticImageRegistrationModel;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.selection.AutomaticFixedMovingSelector;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.itk.ItkImageConverter;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.util.REGUtilities;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.postregistration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.RejectionReasonsDialog;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.SliceState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.itk.simple.Image;
import org.itk.simple.ImageRegistrationMethod;
import org.itk.simple.InterpolatorEnum;
import org.itk.simple.ResampleImageFilter;
import org.itk.simple.SimpleITK;
import org.itk.simple.Transform;
import org.itk.simple.VectorDouble;
import org.itk.simple.VersorRigid3DTransform;

public class AutomaticImageRegistration {

	protected Logger logger = LoggerFactory.getInstance("jx.vb.automaticImageRegistration");

	private MainAccessor viewer;

	private ResourceActionRegistry resources;

	private RegistrationBrowser browser;

	/**
	 * Read once when the class loads; Boolean.getBoolean is true only when the system property is
	 * set to "true", ignoring case.
	 */
	private static final boolean debugEnabled = Boolean.getBoolean("jx.vb.registrationDebugOutput");

	/**
	 * Set only by createDebugFolder; writeDebugImage2 writes its PNG files into this folder.
	 */
	private File debugFolder;

	/**
	 * Read and written only through the synchronized accessors below, because workers and the
	 * event thread both reach it.
	 */
	private boolean semiAutoActive = false;
	/**
	 * Kept as a field because applyRegistrationResult later reads the optimizer convergence value
	 * from the same method object.
	 */
	private ImageRegistrationMethod registrationMethod;
	private AutomaticImageRegistrationModel registrationSettings;
	/**
	 * Created lazily on the first resample call and reused for later calls.
	 */
	private ResampleImageFilter resampler;

	private IconResourceManager messages = ResourceCache.getBundle(ResourcePath.VB_REGISTRATION);

	private long startTime = 0;

	/**
	 * Collects the selector's reasons when no usable pair is found; they are logged and can be
	 * shown in the rejection dialog.
	 */
	List<String> warnings;
	private AutomaticFixedMovingSelector pairFinder;
	/**
	 * The pair from the latest run; updateViewportLabels reads it after the run has finished.
	 */
	private Pair<ViewingSectionModel, ViewingSectionModel> pair;

	/**
	 * @param accessor        - provides the main accessor used to get information
	 *                        about the current image study.
	 * @param resourceManager - provides texts and actions.
	 */
	public AutomaticImageRegistration(ModelAccessor accessor, ResourceActionRegistry resourceManager) {
		viewer = accessor.getMainAccessor();
		// The selector is bound to the image view current at construction; setViewer does not
		// rebind it.
		pairFinder = new AutomaticFixedMovingSelector(viewer.getCurrentImageView());
		resources = resourceManager;

		browser = RegistrationBrowser.getInstance();

		warnings = new ArrayList<>();
	}

	void resetState() {
		warnings.clear();
		// An empty pair rather than null, so isPairEmpty treats it as "no pair" until
		// findValidPair finds a new one.
		pair = new Pair<>(null, null);
	}

	/**
	 * Runs the automatic registration of the current fixed/moving pair.
	 */
	public void runRegistration(boolean checkForRejectionReason) {
		// Used only for the total-duration log line at the end of applyRegistrationResult.
		startTime = System.currentTimeMillis();
		resetState();

		// Must be assigned before registerImages, because initialTransform reads the operation
		// mode from this field and not from its parameter.
		registrationSettings = AutomaticImageRegistrationModel.getInstance();

		pair = findValidPair();
		// checkPair returns true when there is no complete pair; it has already logged the reasons
		// and cleared the busy flag.
		if (checkPair(pair, checkForRejectionReason)) {
			return;
		}

		Pair<DicomImage, DicomImage> dicomPair = toSeriesPair(pair);

		// The series comes from the DICOM information of the first viewport with an image in each
		// section.
		Series fixedSeries = dicomPair.getFirst().getImageStateModel().getDicomInformation().series;
		Series movingSeries = dicomPair.getSecond().getImageStateModel().getDicomInformation().series;

		// get itk images
		Image fixedImage = loadItkImage(fixedSeries);
		Image movingImage = loadItkImage(movingSeries);
		// loadItkImage has already logged the error and cleared the busy flag, so returning is
		// enough.
		if (fixedImage == null || movingImage == null) {
			return;
		}

		if (debugEnabled) {
			logger.debug("size: " + fixedImage.getSize() + " spacing " + fixedImage.getSpacing());
			writeDebugImage2(fixedImage, "fixed");
			writeDebugImage2(movingImage, "moving");
		}

		registerImages(registrationSettings, fixedImage, movingImage, pair);
	}

	void registerImages(AutomaticImageRegistrationModel registrationSettings, Image fixedImage, Image movingImage,
			Pair<ViewingSectionModel, ViewingSectionModel> pair) {

		registrationMethod = registrationSettings.configureRegistrationMethod();
		VersorRigid3DTransform initialTranform = initialTransform(fixedImage, movingImage);
		registrationMethod.setInitialTransform(initialTranform);

		Transform registeredTransform = null;
		long runtime;
		try {
			long registrationExecuteStartTime = System.currentTimeMillis();
			// By ITK convention the optimized transform maps fixed-image points into the moving
			// image, and its inverse is what is stored. execute blocks until the optimizer
			// finishes.
			registeredTransform = registrationMethod.execute(fixedImage, movingImage).getInverse();
			runtime = System.currentTimeMillis() - registrationExecuteStartTime;
		} catch (RuntimeException e) {
			// Catch and log JNI library exception.
			logger.error("Error in libray call to ITK registration.execute(): " + e.getMessage());
			setSemiAutoActive(false);
			return;
		}
		logger.debug("Calculation of automatic registration took " + runtime + " ms. Used threads:"
				+ registrationMethod.getNumberOfThreads());

		logger.debug("registeredTransform: ");
		logger.debug(registeredTransform);

		if (debugEnabled) {
			// Debug snapshots of the moving image resampled onto the fixed grid, before and after
			// optimization.
			writeDebugImage2(resample(fixedImage, movingImage, initialTranform), "moving_initialTrafo");
			writeDebugImage2(resample(fixedImage, movingImage, registeredTransform), "moving_final_transformed");
		}

		// Wrapped as a versor-rigid transform so REGUtilities can convert it to the parameter
		// array.
		VersorRigid3DTransform finalTransform = new VersorRigid3DTransform(registeredTransform);
		applyRegistrationResult(pair, fixedImage, movingImage, finalTransform);
	}

	void applyRegistrationResult(Pair<ViewingSectionModel, ViewingSectionModel> pair, Image fixedImage, Image movingImage,
			VersorRigid3DTransform finalTransform) {
		double[] registration = toParameterArray(finalTransform);
		String creatorName = resources.getText("LABEL_AUTO_REG");
		// The optimizer convergence value goes in as the info argument; no extra vector is passed.
		SpatialRegistrationIOD result = createRegistration(registration, pair,
				registrationMethod.getOptimizerConvergenceValue(), creatorName, null);

		browser.addRegistration(result);
		browser.openRegistration(result);

		// create oblique
		boolean createOblique = resources.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE").isSelected();
		if (createOblique) {
			createPostOblique2(pair);
		}

		// align viewing sections
		SwingTool.runLaterOnEdt(() -> {
			alignViewingSections(pair);
			pair.getFirst().setLoading(true);
			pair.getSecond().setLoading(true);
			this.refreshViews();
		});

		if (debugEnabled) {
			Image resampled = resample(fixedImage, movingImage, finalTransform);
			writeDebugImage2(resampled, "moving_transformed");
		}
		// Runs on the calling thread, so it can run before the queued alignment task.
		refreshAlignment();
		setSemiAutoActive(false);

		// Passing false resets the viewport renderings of both sections, which removes any
		// fixed/moving labels.
		updateViewportLabels(false);
		logger.debug("semi-automatic registration done after : " + (System.currentTimeMillis() - startTime) / 1000.0 + " sec");
	}

	/**
	 * Returns true when the selection is unusable. A true checkForRejectionReason suppresses the
	 * dialog but still logs the reasons and clears the busy flag.
	 */
	public boolean checkPair(Pair<ViewingSectionModel, ViewingSectionModel> selection, boolean checkForRejectionReason) {
		if (isPairEmpty(selection)) {
			if (!checkForRejectionReason) {
				// The dialog gets a copy of the warnings, because resetState clears the list at
				// the start of the next run.
				SwingUtilities.invokeLater(() -> new RejectionReasonsDialog(viewer, new Vector<String>(warnings)));
			}
			logNoValidPairs();
			setSemiAutoActive(false);
			return true;
		}
		return false;
	}

	void logNoValidPairs() {
		logger.warn("Automatic Image Registration not possible. There were no valid registration pairs for the following reasons:");
		for (String s : warnings) {
			logger.warn(s);
		}
	}

	Image loadItkImage(Series series) {
		Image result;
		try {
			// Any conversion failure is caught, logged and reported to the caller as null.
			result = new ItkImageConverter().toItkImage(series);
		} catch (Exception e) {
			logger.error("Exception in getITKImageViaAccess(series)" + e.getMessage());
			setSemiAutoActive(false);
			return null;
		}
		return result;
	}

	void refreshViews() {
		viewer.getImageList().refresh();
		viewer.getImageWorkspace().relayoutImages();
		viewer.getImageWorkspace().repaint();
	}

	void refreshAlignment() {
		ToolBox2.refreshViewports(viewer.getViewerContext());
	}

	void alignViewingSections(Pair<ViewingSectionModel, ViewingSectionModel> pair) {
		try {
			// runOnEdt waits until the alignment has run on the event thread.
			SwingTool.runOnEdt(() -> ImageRegistrationManager.alignSections(viewer.getViewerContext(), pair.getFirst(),
					pair.getSecond(), null));
		} catch (InvocationTargetException | InterruptedException e) {
			logger.error("Aligning of ViewingSections in EDT failed.", e);
			// Sets the interrupt flag again, because catching InterruptedException cleared it.
			Thread.currentThread().interrupt();
		}
	}

	public SpatialRegistrationIOD createRegistration(double[] parameters,
			Pair<ViewingSectionModel, ViewingSectionModel> pair, double info, String helpText, double[] vector) {
		// The author stored in the registration comes from the viewer context.
		return PostImageRegistration.createRegistration(parameters, pair.getFirst(), pair.getSecond(), info, helpText,
				vector, viewer.getViewerContext().getAuthor());
	}

	double[] toParameterArray(VersorRigid3DTransform finalTransform) {
		// REGUtilities.toMatrix4 flattens the rotation and translation of the transform into the
		// double array used by createRegistration.
		double[] parameter = REGUtilities.toMatrix4(finalTransform);
		return parameter;
	}

	Pair<ViewingSectionModel, ViewingSectionModel> findValidPair() {
		// Reset first, so that refreshSelection does not reuse the selection from a previous run.
		pairFinder.reset();
		Pair<ViewingSectionModel, ViewingSectionModel> result = pairFinder.refreshSelection();
		if (result == null || result.getFirst() == null || result.getSecond() == null) {
			// Messages are collected only on failure; the null or partial result is returned, and
			// checkPair rejects it.
			warnings.addAll(pairFinder.getMessages());
			return result;
		}
		result = orderPair(result);

		return result;
	}

	/**
	 * The first Image is used as fixed image, the second as moving image.
	 * If the first viewing section is active, the order is swapped.
	 *
	 * @param pair - the original order
	 * @return the possibly swapped pair
	 */
	Pair<ViewingSectionModel, ViewingSectionModel> orderPair(
			Pair<ViewingSectionModel, ViewingSectionModel> pair) {
		// An incomplete pair is returned unchanged, so isPairEmpty still rejects it later.
		if (pair == null || pair.getFirst() == null || pair.getSecond() == null) {
			return pair;
		}
		// Example: (A active, B) becomes (B, A), so A is the moving image; with (A, B active) the
		// order stays, and B is again the moving one.
		if (pair.getFirst().isActive()) {
			return new Pair<ViewingSectionModel, ViewingSectionModel>(pair.getSecond(), pair.getFirst());
		}

		return pair;
	}

	Image resample(Image referenceImage, Image image, Transform transform) {
		if (resampler == null) {
			resampler = new ResampleImageFilter();
		}
		// The reference image sets the output grid (size, spacing, origin, direction), so the
		// result can be compared pixel by pixel with the fixed image.
		resampler.setReferenceImage(referenceImage);
		// With nearest-neighbor extrapolation off, points that map outside the moving image get
		// the filter's default pixel value instead of repeating edge pixels.
		resampler.useNearestNeighborExtrapolatorOff();
		resampler.setInterpolator(InterpolatorEnum.sitkLinear);

		resampler.setTransform(transform);
		Image resampledImage = resampler.execute(image);

		return resampledImage;
	}

	MprActions getViewerSettings() {
		return viewer.getViewerFunctions().getPanelModel().getRotationHandler().getMprSettings();
	}

	boolean createPostOblique2(Pair<ViewingSectionModel, ViewingSectionModel> pair) {
		try {
			MprActions mprActions = getViewerSettings();
			ViewingSectionModel fixed = pair.getFirst();
			ViewingSectionModel moving = pair.getSecond();
			// The 3D slice state is built from the series of the moving section's first image.
			SliceState viewer3D = createViewer3D(moving.getImageCollection().getImage(0).getImageStateModel().getDicomInformation().series);
			viewer3D.visible = false;

			// lowValue receives the fixed series' slice spacing, taken from its first image.
			viewer3D.lowValue = getSliceSpacing(fixed.getImageCollection());
			// Blocks until the reconstruction has started on the event thread; any exception in
			// this block is logged, and the method returns false.
			SwingTool.runOnEdt(() -> mprActions.startReconstruction(viewer3D, moving));
		} catch (Exception e) {
			logger.error("Error in method createPostOblique() called from Automatic Image registration. : "
					+ e.getMessage());
			setSemiAutoActive(false);
			return false;
		}
		return true;
	}

	SliceState createViewer3D(Series series) {
		SliceState result = new SliceState(8, 2, series);
		return result;
	}

	/**
	 * Returns the slice spacing, falling back to the pixel spacing if it is
	 * missing or zero.
	 */
	Float getSliceSpacing(ImageCollection image) {
		// Only the first image of the collection is consulted.
		Float result = image.getImage(0).getDicomObject().getImagePlaneModule()
				.getSliceSpacing();
		// Example: a missing or 0.0 slice spacing with a pixel spacing of {0.8, 0.8, 2.5} gives
		// 2.5f, the third component.
		if (result == null || result == 0) {
			result = (float) MPRUtilities.getPixelSpacing(image)[2];
		}
		return result;
	}


	public void writeDebugImage2(Image itkImage, String filename) {
		try {
			// The file is named after the given tag plus ".png" inside the debug folder; an older
			// file of the same name is deleted first.
			String currentFilename = debugFolder.toString() + File.separatorChar + filename + ".png";

			File file = new File(currentFilename);
			Files.deleteIfExists(file.toPath());

			BufferedImage image = new ItkImageConverter().toBufferedImage(itkImage);
			ImageIO.write(image, "png", file);
		} catch (Exception e) {
			// Errors are only logged, so writing debug images never stops a registration.
			logger.error("Error in writeDebugImage(): " + e.getMessage());
		}
	}

	// create Debug folder in temp directory
	void createDebugFolder() throws IOException {
		// Idempotent: later calls keep the first temporary folder.
		if (debugFolder != null) {
			return;
		}

		// The millisecond timestamp in the prefix separates folders from different runs.
		Path tempFolder = Files.createTempDirectory("JIVEX_AUTOMATIC_IMAGE_REGISTRATION_" + System.currentTimeMillis());
		debugFolder = new File(tempFolder.toString());
		logger.debug("Created TempFolder Path (for writing Registration Debug Images) : " + debugFolder.getPath());
	}

	/**
	 * Called through runLaterOnEdt from setSemiAutoActive, so the cursor change always happens on
	 * the event thread.
	 */
	private void setWaitCursor(boolean active) {

		if (active) {
			viewer.getCurrentImageView().setCursor(CursorFactory.getWaitCursor());
		} else {
			viewer.getCurrentImageView().setCursor(CursorFactory.getDefaultCursor());
		}

	}

	VersorRigid3DTransform initialTransform(Image fixedImage, Image movingImage) {

		try {
			// First: center the picture
			VersorRigid3DTransform initialTransformParameters = new VersorRigid3DTransform();
			// The axis (0, 0, 1) with angle 0 is the identity rotation, so the initializer only
			// sets the center and translation.
			VectorDouble presetRotationVector = new VectorDouble(3, 0.0);
			presetRotationVector.set(0, 0.0);
			presetRotationVector.set(1, 0.0);
			presetRotationVector.set(2, 1.0);
			double fixedDefaultAngle = 0.0;
			initialTransformParameters.setRotation(presetRotationVector, fixedDefaultAngle);

			// centeredTransformInitializer lines up the two images' centers, either geometric
			// centers or centers of mass depending on the operation mode in the settings.
			Transform initialTransform = SimpleITK.centeredTransformInitializer(fixedImage, movingImage,
					initialTransformParameters, registrationSettings.getOperationMode());
			VersorRigid3DTransform result = new VersorRigid3DTransform(initialTransform);
			logger.debug("Initialized transformation: " + result);
			return result;
		} catch (NullPointerException e) {
			logger.debug("Error in ITK calculation of Initial transform for the autmatic image registration (ARES): + "
					+ e.getMessage());
			setSemiAutoActive(false);
			// Rethrown after clearing the busy flag; registerImages does not catch it, so it
			// propagates out of runRegistration.
			throw new NullPointerException(
					"Error in ITK calculation of Initial transform for the autmatic image registration");
		}
	}

	/**
	 * Replaces the accessor used by later calls; pairFinder keeps the view it was created with.
	 */
	public void setViewer(MainAccessor viewer) {
		this.viewer = viewer;
	}

	public synchronized boolean isSemiAutoActive() {
		return semiAutoActive;
	}

	public synchronized void setSemiAutoActive(boolean semiAutoActive) {
		this.semiAutoActive = semiAutoActive;

		// The cursor update is queued on the event thread because this setter can be called from a
		// worker thread; the lambda captures the new value.
		SwingTool.runLaterOnEdt(() -> setWaitCursor(semiAutoActive));

		if (semiAutoActive) {
			logger.debug("semi-automatic registration running ...");
		} else {
			logger.debug("semi-automatic registration inactive!");
		}
	}

	Pair<DicomImage, DicomImage> toSeriesPair(
			Pair<ViewingSectionModel, ViewingSectionModel> vsPair) {

		// Despite the variable names, each value is the DicomImage of the first viewport in the
		// section that holds an image.
		DicomImage fixedSeries = vsPair.getFirst().getFirstViewportModelWithImage().getDicomInformation();
		DicomImage movingSeries = vsPair.getSecond().getFirstViewportModelWithImage().getDicomInformation();
		return new Pair<>(fixedSeries, movingSeries);
	}

	public RegistrationBrowser getBrowser() {
		return browser;
	}

	private <T> boolean isPairEmpty(Pair<T, T> pair) {
		if (pair == null || pair.getFirst() == null || pair.getSecond() == null) {
			return true;
		}
		return false;
	}

	/**
	 * True puts the localized fixed and moving labels on the two sections; false resets the
	 * rendering of every viewport in both sections.
	 */
	public void updateViewportLabels(boolean selected) {
		if (isPairEmpty(pair)) {
			return;
		}
		ViewingSectionModel fixed = pair.getFirst();
		ViewingSectionModel moving = pair.getSecond();

		if (fixed == null || moving == null) {
			return;
		}
		if (selected) {
			String labelFixed = messages.lookup("LABEL_VIEWPORT_INFO_FIXED");
			setViewportLabel(fixed, labelFixed);

			String labelMoving = messages.lookup("LABEL_VIEWPORT_INFO_MOVING");
			setViewportLabel(moving, labelMoving);
		} else {
			for (ImageViewportModel vp : fixed.getViewportModels()) {
				vp.getViewportRendering().reset();
			}
			for (ImageViewportModel vp : moving.getViewportModels()) {
				vp.getViewportRendering().reset();
			}
		}
	}

	void setViewportLabel(ViewingSectionModel viewingSection, String label) {
		BottomAnnotation anno = new BottomAnnotation(label);
		// The section's overlays are reset before the new bottom annotation is applied.
		viewingSection.resetOverlays();
		viewingSection.applyAnnotation(anno);
	}
}
