package com.fenvonor.jiveX.viewer.components.function.imageregistration;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.Landmark;
import com.fenvonor.dicomTk.model.internalpstate.ObliqueLine;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.registration.RegistrationFailedException;
import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;
import com.fenvonor.dicomTk.registration2.SpatialRegistrationModule;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationHandler;
import com.fenvonor.jiveX.viewer.components.annotation.RegistrationHandler;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelModelMPRActions;
import com.fenvonor.jiveX.viewer.components.function.ImagePlaneAligner;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.registration.PostImageRegistration;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewer3d.Viewer3dSettings;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.loading.ImageLoadThread;
import com.fenvonor.jiveX.viewer.model.cache.SeriesCache;
import com.fenvonor.jiveX.viewer.model.imageregistration.ImageRegistrationList;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.rendering.label.BaseLabel;
import com.fenvonor.rendering.label.BottomLabel;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

/**
 * Handles the postregistration of image series.
 */
public class ImageRegistrationManager extends Observable {

	/**
	 * Single logger for the registration workflow; debug output is guarded by debugIsEnabled so
	 * the message strings are only built when debug logging is on.
	 */
	private static final Logger LOGGER = LoggerFactory.getInstance("jx.client.postImageRegistration");

	private static final String UI_UPDATE_ERROR_PREFIX = "Error while updating component tree UI: ";

	// Resources
	static final IconResourceManager resourceBundle = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);

	// model accessor
	private MainAccessor viewer;
	final ModelAccessor componentContext;
	private final FunctionPanelManager viewerContext;

	// model
	final PostImageRegistration registrationViewports;
	private final ImageRegistrationList registrationCache;

	// local controller
	private final ResourceActionRegistry commandRegistry;
	private final CursorChangeListener cursorManager;
	private final AnnotationEditor toolManager;

	/**
	 * Kept in a field because activate() and deactivate() must add and remove the same instance.
	 * Escape unchecks the registration action first and then fires it with a null event, so the
	 * action sees the unchecked state.
	 */
	private KeyAdapter escapeKeyListener = new KeyAdapter() {
		@Override
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				commandRegistry.getAction("CMD_IMAGE_REGISTRATION").setSelected(false);
				commandRegistry.getAction("CMD_IMAGE_REGISTRATION").actionPerformed(null);
			}
		}
	};

	/**
	 * Creates an image registration manager.
	 * 
	 * @param ctx
	 *            The model containing reference to necessary objects.
	 * @param cmdRegistry
	 *            The action registry.
	 */
	public ImageRegistrationManager(final ModelAccessor ctx, final ResourceActionRegistry cmdRegistry) {
		// Every collaborator is resolved once here, so the manager stays bound to the viewer and
		// viewport present at construction.
		this.componentContext = ctx;
		this.commandRegistry = cmdRegistry;

		this.viewer = ctx.getMainAccessor();
		this.registrationViewports = new PostImageRegistration(this.viewer);
		this.viewerContext = this.viewer.getViewerFunctions();
		this.registrationCache = ImageRegistrationList.getInstance();
		this.toolManager = this.viewer.getViewport();
		this.cursorManager = this.toolManager.getViewerUtil();
	}

	/**
	 * Show or hide the landmark positions panel.
	 * 
	 * @param flag
	 *            true or false.
	 */
	public void setLandmarkPanelVisible(final boolean flag) {

		// The dialog is a shared instance. Its UI tree is refreshed before it is shown; a failed
		// refresh is only logged and the dialog is still shown or hidden.
		final RegistrationEditDialog dlg = RegistrationEditDialog.getInstance(this.viewer);

		try {
			SwingComponentUtils.updateComponentTreeUI(dlg);
		} catch (final Exception e) {
			LOGGER.error((ImageRegistrationManager.UI_UPDATE_ERROR_PREFIX + e), e);
		}

		// Pending cell edits are stopped before hiding, so an open table edit is ended rather than
		// left behind in a hidden dialog.
		if (!flag) {
			dlg.stopCellEditing();
		}

		dlg.setVisible(flag);
	}

	/**
	 * Show or hide the align image positions panel.
	 */
	public void setAlignmentDialogVisible(final boolean flag) {
		final RegistrationConfigDialog dlg = RegistrationConfigDialog.getInstance(this.viewer);

		try {
			SwingComponentUtils.updateComponentTreeUI(dlg);
		} catch (final Exception e) {
			LOGGER.error((ImageRegistrationManager.UI_UPDATE_ERROR_PREFIX + e), e);
		}

		dlg.setVisible(flag);
	}

	/**
	 * Show or hide the registration filter dialog.
	 */
	public void setObliqueDialogVisible(final boolean flag) {
		final RegistrationFilterDialog dlg = RegistrationFilterDialog.getInstance(this.viewer);

		try {
			SwingComponentUtils.updateComponentTreeUI(dlg);
		} catch (final Exception e) {
			LOGGER.error((ImageRegistrationManager.UI_UPDATE_ERROR_PREFIX + e), e);
		}

		dlg.setVisible(flag);
	}

	/**
	 * Store the registration key.
	 */
	public void storeRegistrationKey() {
		final String frameOfReferenceUid1 = RegistrationUtilities.getSeriesFrameOfReferenceUid(
				this.componentContext.getWorkspaceModel().getActiveViewingSection().getImageCollection());
		final String author = this.componentContext.getAuthorName();
		this.registrationCache.deleteRegistration(frameOfReferenceUid1, author);
	}

	/**
	 * Enables the landmarkPicker.
	 */
	public void activate() {
		// Paired with deactivate(), which removes the escape listener again. Calling activate
		// twice adds the listener twice.
		this.viewer.getViewport().activateLandmarkPicker();
		KeyboardHandler.addKeyListener(this.escapeKeyListener);
	}

	/**
	 * Stops the image registration tool.
	 */
	public void stopAndRefreshTool() {
		deactivate();

		final AnnotationHandler tool = this.toolManager.getCurrentHandler();
		if (tool instanceof RegistrationHandler) {
			((RegistrationHandler) tool).refreshTool();
		}
	}

	/**
	 * deactivates the landmark picker
	 */
	public void deactivate() {

		// Each action is invoked only while its checkbox is checked.
		if (this.commandRegistry.getAction("CMD_SHOW_LANDMARK_POSITION").isSelected()) {
			showLandmarkPositions();
		}

		if (this.commandRegistry.getAction("CMD_JUMPTO_LANDMARK_POSITION").isSelected()) {
			jumpToLandmarkPositions();
		}
		KeyboardHandler.removeKeyListener(this.escapeKeyListener);

		// Observers will tidy themselves up when this happens
		setChanged();
		notifyObservers();
	}

	/**
	 * Sets the regstration enabled of the current registration.
	 * 
	 * @param flag
	 *            true to enable, false to disable.
	 */
	public void setRegistrationEnabled(final boolean flag) {
		// enable() or disable() is only called when the state actually changes, so repeated calls
		// with the same flag do nothing.
		if (this.registrationCache != null) {
			if (flag && !this.registrationCache.hasEnabledState()) {
				this.registrationCache.enable();
			} else if (!flag && this.registrationCache.hasEnabledState()) {
				this.registrationCache.disable();
			}
		}
	}

	/**
	 * Returns the PostImagRegistrationViewports model object.
	 * 
	 * @return The PostImageRegistrationViewports.
	 */
	public PostImageRegistration getRegistrationViewports() {
		return this.registrationViewports;
	}

	/**
	 * Displays the landmark position graphics in the loaded viewports.
	 */
	public void showLandmarkPositions() {
		// Deferred to the Swing event thread, which is where the viewports are updated.
		SwingUtilities.invokeLater(new LandmarkPositionShowTask(this));
	}

	/**
	 * Applies a GraphicObject to both image states of a DicomImage.
	 * 
	 * @param im
	 *            The image to examine.
	 * @param object
	 *            The graphic object.
	 */
	private static void removeGraphicObject(final DicomImage im, final GraphicObject object) {
		final ImageState state1 = im.getImageState();
		final ImageState state2 = im.getMprImageState();
		final PresentationState pstate1 = state1.getStateInfo();
		final PresentationState pstate2 = state2.getStateInfo();

		pstate1.addGraphic(object, Palette.SELECTION_BACKGROUND, -1);
		pstate2.addGraphic(object, Palette.SELECTION_BACKGROUND, -1);
	}

	/**
	 * Projects the registration point onto the given image.
	 * 
	 * @param objectUid
	 *            The registration key.
	 * @param mainImage
	 *            The image to project onto.
	 * @return a projected Landmark or null.
	 */
	private Landmark projectRegistrationPoint(final String objectUid, final DicomImage mainImage) {
		final ImagePlane plane;
		final Point2D.Double projPt;
		Point3d landmarkPt = null;
		final Matrix4d matrix;

		// When the main image's frame of reference has an active registration, the main-study
		// point is mapped through the registration matrix. Otherwise the pre-study point is
		// projected unchanged. In both branches null is returned if the point, the image plane or
		// the projection is missing.
		final SpatialRegistrationIOD activeRegistrationCache = this.registrationCache.getActiveRegistration(objectUid);
		if (this.registrationCache.hasActiveRegistration(RegistrationUtilities.getFrameOfReferenceUid(mainImage))) {
			matrix = new Matrix4d(activeRegistrationCache.getRegistrationMatrix());
			final double[] lp = activeRegistrationCache.getPostRegistrationPointMainStudy();
			if (lp == null) {
				return null;
			}
			// Point3d holds its own copy of the coordinates, so transforming it leaves the cached
			// array unchanged.
			landmarkPt = new Point3d(lp);
			matrix.transform(landmarkPt);

			plane = mainImage.getImagePlane();
			if (plane != null) {
				// A null projection means the point was rejected by the plane's distance check,
				// and no landmark is drawn.
				projPt = plane.getProjectionWithDistanceCheck(new double[] { landmarkPt.x, landmarkPt.y, landmarkPt.z });
			} else {
				return null;
			}
		} else {
			final double[] ptPreStudy = activeRegistrationCache.getPostRegistrationPointPreStudy();
			if (ptPreStudy == null) {
				return null;
			}

			plane = mainImage.getImagePlane();
			if (plane != null) {
				projPt = plane.getProjectionWithDistanceCheck(ptPreStudy);
			} else {
				return null;
			}
		}

		if (projPt == null) {
			return null;
		}

		final Landmark landmark = new Landmark(new double[] { projPt.getX(), projPt.getY() });
		final SpatialRegistrationModule regModule = activeRegistrationCache.getRegistrationVersion2();
		// The landmark size comes from the version-2 registration module. Ticks are built after
		// the size is set.
		landmark.setSize(regModule.getDouble());
		landmark.createTicks();

		return landmark;
	}

	/**
	 * Removes all landmarks from image graphic objects.
	 */
	public void clearAllLandmarks() {
		// Landmarks are removed from the image's own state and from each viewing section's state
		// of that image. Null states are skipped by clearImageLandmarks.
		final Enumeration<?> e = this.viewer.getImageList().getLoadedImages().elements();

		while (e.hasMoreElements()) {
			final DicomImage image = (DicomImage) e.nextElement();

			// 2D Image
			final ImageState is2D = image.getImageState();
			clearImageLandmarks(is2D);

			final ImageViewerModel imageViewer = this.componentContext.getWorkspaceModel().getImageViewer();
			for (int i = 0, max = imageViewer.getViewingSectionCount(); i < max; i++) {
				final ViewingSectionModel vpModel = imageViewer.getViewingSection(i);
				// clear the viewport's own state of this image
				clearImageLandmarks(vpModel.getImageStates().getState(image));
			}
		}
		// Viewports are refreshed once, after all images have been cleared.
		ToolBox2.refreshViewports(this.componentContext);
	}

	private static void clearImageLandmarks(final ImageState state) {
		if (state == null || state.getStateInfo() == null) {
			return;
		}
		final PresentationState pstate = state.getStateInfo();
		for (int i = 0, max = pstate.itemCount(); i < max; i++) {
			pstate.removeObjectsOfType(Landmark.class);
		}
	}

	/**
	 * Jumps the image stack of the current view to the position referred by the
	 * Registration Information Object
	 */
	public void jumpToLandmarkPositions() {
		SwingUtilities.invokeLater(new SeriesLandmarkUpdateTask(this));
	}

	/**
	 * Finds the image slice with the nearest position of registration point
	 * 
	 * @return the slice index or -1.
	 */
	private int findLandmarkSliceIndex(final String objectUid, final ImageCollection collection) {
		// Returns -1 for a null or empty collection, a failed validity check, no active
		// registration, or a missing main-study point. Callers treat -1 as "leave the slice
		// unchanged".
		if (collection != null && collection.hasImages()) {
			if (!ImageCollectionValidity.isValidSeries(collection).contains(16777232)) {
				return -1;
			}
			if (this.registrationCache.hasActiveRegistration(objectUid)) {
				final SpatialRegistrationIOD activeRegistrationCache = this.registrationCache
						.getActiveRegistration(objectUid);
				final Matrix4d matrix = new Matrix4d(activeRegistrationCache.getRegistrationMatrix());

				final double[] ptMainStudy = activeRegistrationCache.getPostRegistrationPointMainStudy();
				if (ptMainStudy == null) {
					return -1;
				}

				final Point3d landmarkPt = new Point3d(ptMainStudy);

				// The main-study point is mapped through the registration matrix before the
				// nearest slice is searched, as in projectRegistrationPoint.
				matrix.transform(landmarkPt);

				final int centerIndex = ImagePlaneAligner.findNearestSlice(collection,
						new double[] { landmarkPt.x, landmarkPt.y, landmarkPt.z });
				if (ImageRegistrationManager.LOGGER.debugIsEnabled()) {
					ImageRegistrationManager.LOGGER
							.debug("Landmark Center Index with Point " + landmarkPt.toString() + " is: " + centerIndex);
				}
				return centerIndex;
			}
		}
		return -1;
	}

	/**
	 * Updates landmark indices in a view.
	 * 
	 * @param objectUid
	 *            The registration key.
	 */
	private void updateLandmarkIndices(final String objectUid) {
		final WorkspaceModel wsModel = this.componentContext.getWorkspaceModel();
		for (int i = 0, max = wsModel.getImageViewer().getViewingSectionCount(); i < max; i++) {
			final ViewingSectionModel v = wsModel.getImageViewer().getViewingSection(i);
			// Only loaded sections whose series UID or frame of reference equals the key are moved
			// to the landmark slice.
			if (v.isLoaded()) {
				final ImageCollection collection = v.getImageCollection();

				final DicomImage image = collection.getFirst();
				final String seriesUid = image.getSeriesUid();
				final String frameOfReference = RegistrationUtilities.getFrameOfReferenceUid(image);
				// A loaded section whose series UID or frame of reference is undefined is skipped;
				// later sections are still visited.
				if (!StringTool.isDefined(seriesUid) || !StringTool.isDefined(frameOfReference)) {
					continue;
				}
				if (seriesUid.equals(objectUid) || frameOfReference.equals(objectUid)) {
					final int centerIndex = this.findLandmarkSliceIndex(objectUid, collection);

					if (centerIndex != -1) {
						v.getSliceModel().setValue(centerIndex);
					}
				}
			}
		}

		ToolBox2.refreshViewports(this.componentContext);
	}

	/**
	 * Handles registration startup
	 * 
	 * @param viewport
	 *            The viewport to register.
	 * @param clickPos
	 *            The click position.
	 * @param scale
	 *            The scale factor.
	 */
	public void onRegistrationClick(final ImageViewportModel viewport, final Point clickPos, final double scale) {
		// register source
		// a thrown RegistrationFailedException signals that registration
		// can't be started at this time
		applyRegistrationAt(viewport, clickPos, scale);
		// applyRegistrationAt catches RegistrationFailedException and calls onRegistrationFinished
		// itself. The isReady check below decides whether registration starts or the click is only
		// recorded.
		if (this.registrationViewports.isReady()) {
			this.cursorManager.setCursor(CursorFactory.getWaitCursor());

			final List<Series> seriesList = new ArrayList<Series>();
			long totalBytesNeeded = 0;
			// load source volume, if needed
			final Series source = this.registrationViewports.getEarlierImageCollection().getFirst().series;
			if (!source.isLoaded()) {
				// The estimate counts two bytes per pixel. For example, 200 images of 512 x 512
				// give 200 * 262144 * 2 = 104857600 bytes, which is 100 MB after the two divisions
				// by 1024 below.
				totalBytesNeeded = (long) (totalBytesNeeded + source.getImageCount()
						* source.getFirstImage().getImagePlane().getWidth()
						* source.getFirstImage().getImagePlane().getHeight() * 2.0);
				seriesList.add(source);
				MemoryManager.prepareLoading(source.getSeriesInstanceUid());
			}
			// load destination volume, if needed
			final Series dest = this.registrationViewports.getLaterImageCollection().getFirst().series;
			if (!dest.isLoaded()) {
				totalBytesNeeded = (long) (totalBytesNeeded + dest.getImageCount()
						* dest.getFirstImage().getImagePlane().getWidth()
						* dest.getFirstImage().getImagePlane().getHeight() * 2.0);
				seriesList.add(dest);
				MemoryManager.prepareLoading(dest.getSeriesInstanceUid());
			}

			// check if we need the VB_Oblique viewer
			final boolean createOblique = this.commandRegistry.getAction("CMD_IMAGE_REGISTRATION_OBLIQUE")
					.isSelected();

			// When both series are already loaded, registration starts directly. Otherwise it
			// starts from ObliqueCreationTask once loading has finished.
			if (seriesList.isEmpty()) {
				startPostRegistration(createOblique);
			} else {
				// load missing series
				if (MemoryManager.isMemoryAvailable(totalBytesNeeded / 1024 / 1024) == false) {
					SwingUtilities.invokeLater(new MemoryWarningTask(this, viewport));
					onRegistrationFinished();
					return;
				}
				// lock previously opened oblique viewport to avoid refreshes
				// while rendering a series
				for (final ImageViewportModel imageViewportModel : this.registrationViewports.getLaterView()
						.getViewportModels()) {
					imageViewportModel.setLocked(true);
				}
				for (final ImageViewportModel imageViewportModel : this.registrationViewports.getEarlierView()
						.getViewportModels()) {
					imageViewportModel.setLocked(true);
				}

				// prepare a call back
				final Runnable callBack = new ObliqueCreationTask(this, createOblique);
				// create customized label
				final String loadingHintLabel = resourceBundle.getResourceString("MESSAGE_LOADING_IMAGES");
				final BaseLabel loadLabel = new BottomLabel(loadingHintLabel, true, true);
				loadLabel.title = "0%";
				// start loading

				final ViewingSectionModel[] targetVps = new ViewingSectionModel[] { this.registrationViewports.getLaterView(),
						this.registrationViewports.getEarlierView() };
				final Series[] targetSeries = seriesList.toArray(new Series[seriesList.size()]);
				new ImageLoadThread(targetSeries, targetVps, callBack, false, loadLabel).start();
			}
		} else if (this.registrationViewports.getEarlierView() != null) {
			onRegistrationFinished();
		}
	}

	/**
	 * Does the registration with given parameters
	 */
	private void applyRegistrationAt(final ImageViewportModel viewport, final Point clickPos, final double scale) {
		// The scale must be set before the component is added. On failure the whole registration
		// is finished and reset.
		try {
			this.registrationViewports.setScale(scale);
			this.registrationViewports.addComponent(viewport, clickPos);
		} catch (final RegistrationFailedException e) {
			if (LOGGER.debugIsEnabled()) {
				LOGGER.debug(e.getMessage(), e);
			}
			onRegistrationFinished();
		}
	}

	/**
	 * Starts the postregistration thread.
	 * 
	 * @param createOblique
	 *            Whether to open the oblique viewer.
	 */
	final void startPostRegistration(final boolean createOblique) {
		
		// The thread is registered as an observer before it starts, so a deactivate() during
		// registration reaches it.
		final PostRegistrationThread postRegistrationThread = new PostRegistrationThread(createOblique);
		addObserver(postRegistrationThread);
		postRegistrationThread.start();
	}

	/**
	 * Private inner Postregistration Thread. Handles the registration in an asynch
	 * thread, so the UI does not block.
	 * 
	 */
	private final class PostRegistrationThread extends Thread implements Observer {

		private final boolean createOblique;
		/**
		 * Volatile because update() sets it on the notifying thread while run() and
		 * runPostRegistration() read it on other threads.
		 */
		private volatile boolean cancelled = false;

		/**
		 * Creates a Postregistration Thread.
		 * 
		 * @param createOblique
		 *            Whether to open the oblique viewer.
		 */
		private PostRegistrationThread(final boolean createOblique) {
			super();
			this.createOblique = createOblique;
		}

		@Override
		public void run() {
			try {
				// Cancellation is checked between the slow steps, so a cancelled run skips the
				// remaining work.
				if (this.cancelled) {
					return;
				}

				// clean up the old registration if necessary
				final String seriesFrameOfReferenceUid = RegistrationUtilities.getSeriesFrameOfReferenceUid(
						ImageRegistrationManager.this.registrationViewports.getEarlierImageCollection());
				// Registration graphics from an existing active registration of the earlier
				// series' frame of reference are cleared before registering again.
				if (ImageRegistrationManager.this.registrationCache.hasActiveRegistration(seriesFrameOfReferenceUid)) {
					RegistrationUtilities.clearRegistrationSeries(ImageRegistrationManager.this.componentContext
							.getMainAccessor().getImageList().getLoadedImages());
				}

				if (this.cancelled) {
					return;
				}
				final SpatialRegistrationIOD regInfo = ImageRegistrationManager.this.registrationViewports.register();
				// The result is applied on the Swing event thread, because it creates viewers and
				// changes viewports.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() { // we have to run this on the EDT thread
						runPostRegistration(regInfo);
					}
				});

			} catch (final InvalidDataException e) {
				// Errors after a cancellation are dropped without logging or restoring the
				// previous registration.
				if (!this.cancelled) {
					handleRegistrationError("Image Registration failed" + e.getMessage(), e);
				}
			} catch (final RegistrationFailedException e) {
				if (!this.cancelled) {
					handleRegistrationError("Image Registration failed" + e.getMessage(), e);
				}
			} catch (final RuntimeException e) {
				if (!this.cancelled) {
					handleRegistrationError("ITK Postregistration failed! " + e.getMessage(), e);
				}
			} catch (final OutOfMemoryError e) {
				// Out of memory is handled even when cancelled; the finally block still runs after
				// this return.
				handleOutOfMemory(e);
				return;
			}

			finally {
				// Finishing and observer removal always run on the event thread, whatever the
				// outcome. deleteObserver has no effect if update() already removed this thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						onRegistrationFinished();
						deleteObserver(PostRegistrationThread.this);
					}
				});
			}
		}

		@Override
		public void update(final Observable o, final Object arg) {
			this.cancelled = true;
			o.deleteObserver(this);
		}

		private void runPostRegistration(final SpatialRegistrationIOD regInfo) {
			if (this.cancelled) {
				return;
			}
			boolean uiInitialized = false;
			if (this.createOblique) {
				uiInitialized = createObliqueViewer();
			}
			// The registration is cached and activated only if no oblique viewer was requested or
			// it was created. If cancellation arrives after activation, alignment is skipped but
			// the registration stays active.
			if (!this.createOblique || uiInitialized) {
				// update registration cache
				ImageRegistrationManager.this.registrationCache.addRegistration(regInfo);
				ImageRegistrationManager.this.registrationCache.activate(regInfo);
				if (this.cancelled) {
					return;
				}
				alignAfterRegistration();
				if (ImageRegistrationManager.LOGGER.debugIsEnabled()) {
					ImageRegistrationManager.LOGGER.debug("Postregistration finished!");
				}
			}
		}
	}

	/**
	 * Handles out of memory errors during postregistration
	 * 
	 * @param e
	 *            The error.
	 */
	private void handleOutOfMemory(final OutOfMemoryError e) {
		ImageRegistrationManager.LOGGER.warn("out of memory" + e.getMessage(), e);

		// On out of memory, registration graphics are cleared rather than the previous
		// registration being applied again.
		final String frameOfReference = RegistrationUtilities
				.getSeriesFrameOfReferenceUid(this.registrationViewports.getEarlierImageCollection());
		if (this.registrationCache.hasActiveRegistration(frameOfReference)) {
			RegistrationUtilities.clearRegistrationSeries(
					this.componentContext.getMainAccessor().getImageList().getLoadedImages());
		}
	}

	/**
	 * Some error with the registration occurred.
	 * 
	 * @param msg
	 *            The log message.
	 * @param exception
	 *            The cause.
	 */
	private void handleRegistrationError(final String msg, final Exception exception) {
		ImageRegistrationManager.LOGGER.warn(msg, exception);
		final String frameOfReference = RegistrationUtilities
				.getSeriesFrameOfReferenceUid(this.registrationViewports.getEarlierImageCollection());
		// On a registration error, the previously active registration for the earlier series'
		// frame of reference is applied again to the loaded images.
		if (this.registrationCache.hasActiveRegistration(frameOfReference)) {
			final SpatialRegistrationIOD registrationInfo = this.registrationCache.getActiveRegistration(frameOfReference);
			RegistrationUtilities.applyRegistration(this.viewer.getImageList().getLoadedImages(), registrationInfo,
					false);
		}
	}

	/**
	 * Creates an oblique viewer for the post registration source. Returns false
	 * if there is no source viewport.
	 */
	private boolean createObliqueViewer() {
		// get a reference to the oblique actions model
		final FunctionPanelModelMPRActions vbActions = this.viewerContext.getPanelModel()
				.getMprPanelModel().getActions();

		final ViewingSectionModel source = this.registrationViewports.getLastView();
		if (source == null) {
			return false;
		}
		final ImageCollection sourceVolume = source.getImageCollection();

		// The destination is the later view unless that is also the last view, in which case the
		// earlier view is used.
		ViewingSectionModel dest = this.registrationViewports.getLaterView();
		// the same viewport may have been clicked twice
		if (dest == source) {
			dest = this.registrationViewports.getEarlierView();
		}
		final ImageCollection destVolume = dest.getImageCollection();

		Float requestThickness = destVolume.getFirst().dicomObject.getImagePlaneModule()
				.getSliceThickness();
		// A missing or zero slice thickness falls back to the third pixel-spacing value, so the
		// slab width is never taken from a zero thickness.
		if (requestThickness == null || requestThickness.floatValue() == 0) {
			requestThickness = Float.valueOf((float) MPRUtilities.getPixelSpacing(destVolume)[2]);
		}

		// create new oblique viewport
		final Series series = sourceVolume.getFirst().series;
		final Viewer3dSettings settings = new Viewer3dSettings(8, 1, series);
		settings.pixelFlip = false;
		settings.slabWidth = requestThickness.floatValue();

		vbActions.createMprVolume(settings, source);

		return true;
	}

	/**
	 * Extract Landmark Position and apply changes to oblique views oder to same
	 * MainStudy images
	 * 
	 * @param registrationIOD
	 *            source_frame_of_reference_uid (0070,031E) : OB or UI); Value
	 *            Landmark tupel (0070,030D) (value 2) destination_frame_of_reference_uid
	 *            (0070,0307) : OB or UI; Value Landmark tupel (0070,030D) (value 1)
	 * @param openOblique
	 *            Whether to jump to the landmark positions first.
	 */
	public void applyRegistrationResult(final SpatialRegistrationIOD registrationIOD, final boolean openOblique) {
		final SpatialRegistrationModule srm = registrationIOD.getRegistrationVersion2();
		// sopOrder is the first value of this tag; a missing value is only logged and ends the
		// method at the null check below.
		final DicomElement sopOrderVM = srm.getDicomElement(DicomTagNames.TAG_visusRegistrationOrder);
		String sopOrder = null;
		try {
			sopOrder = sopOrderVM.getValueAsString(0);
		} catch (final NoValidValueIndexException e) {
			ImageRegistrationManager.LOGGER.debug(e, e);
		}
		// aktuelle Schnittbildposition
		double ar[] = { 0, 0, 0 };
		try {
			// If the slice position can't be read, the point stays at 0, 0, 0.
			ar = srm.getSlicePosition();
		} catch (final InvalidDataException e1) {
			ImageRegistrationManager.LOGGER.debug(e1, e1);
		}

		String afterREgSeriesInstanceUID_SOURCE = registrationIOD.getSourceSeriesReference().getSeriesInstanceUid();

		final String afterREgSeriesInstanceUID_DEST = srm
				.getDicomModuleFromSequence(BaseDicomTagNames.TAG_referencedSeriesSequence)
				.getDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID).getValues()[0];

		if (afterREgSeriesInstanceUID_SOURCE == null || sopOrder == null || afterREgSeriesInstanceUID_DEST == null) {
			return;
		}
		// When the source UID equals sopOrder, the destination UID is used as the source, so
		// sopOrder is passed as the destination to alignSeries.
		if (afterREgSeriesInstanceUID_SOURCE.equals(sopOrder)) {
			afterREgSeriesInstanceUID_SOURCE = afterREgSeriesInstanceUID_DEST;
		}

		alignSeries(afterREgSeriesInstanceUID_SOURCE, sopOrder, ar, openOblique);
	}

	/**
	 * Aligns the viewport of the destination series (or its reformatted series)
	 * to the viewport of the source series.
	 * 
	 * @param series_source
	 *            The source series instance UID.
	 * @param series_destination
	 *            The destination series instance UID.
	 * @param point
	 *            The position to align on.
	 * @param openOblique
	 *            Whether to jump to the landmark positions first.
	 */
	public void alignSeries(final String series_source, String series_destination, final double[] point,
			final boolean openOblique) {

		ViewingSectionModel seriesViewportSOURCE = null;
		ViewingSectionModel destination = null;
		ViewingSectionModel oblique = null;

		final Vector<?> viewingSections = this.componentContext.getWorkspaceModel().getImageViewer()
				.getViewingSections();
		int baseOrientaion = 0;

		// identify source viewport
		for (int i = 0; i < viewingSections.size(); i++) {
			final ViewingSectionModel viewingSection = (ViewingSectionModel) viewingSections.get(i);
			if (viewingSection.isLoaded()) {

				if (viewingSection.getImageCollection().getFirst().seriesInstanceUid.equals(series_source)) {
					seriesViewportSOURCE = viewingSection;
					baseOrientaion = MPRUtilities
							.getSeriesOrientation(seriesViewportSOURCE.getDisplayedImage().getImage().dicomObject);
				}
			}
		}

		// look up the cached series of the destination in the matching orientation
		String series_ORIGINAL = null;
		int index = 0;
		// Only orientations 5, 6 and 7 select a cached variant; any other orientation leaves
		// series_ORIGINAL null, so no section is matched through it.
		if (SeriesCache.getInstance().hasSeries(series_destination)) {
			Series s = null;
			if (baseOrientaion == 5) {
				s = SeriesCache.getInstance().getSeries(series_destination, 16);
			}
			if (baseOrientaion == 6) {
				s = SeriesCache.getInstance().getSeries(series_destination, 24);
			}
			if (baseOrientaion == 7) {
				s = SeriesCache.getInstance().getSeries(series_destination, 8);
			}
			if (s != null) {
				series_ORIGINAL = s.getSeriesInstanceUid();
			}
		}

		// identify destination (incl. oblique) viewport
		for (int i = 0; i < viewingSections.size(); i++) {
			final ViewingSectionModel viewingSection = (ViewingSectionModel) viewingSections.get(i);
			if (viewingSection.isLoaded()
					&& viewingSection.getImageCollection().getFirst().seriesInstanceUid.equals(series_destination)) {
				destination = viewingSection;
			}
			if (series_ORIGINAL != null && viewingSection.isLoaded()
					&& viewingSection.getImageCollection().getFirst().seriesInstanceUid.equals(series_ORIGINAL)) {
				oblique = viewingSection;
				// index only acts as a flag for a section that shows the cached variant of the
				// destination series.
				index = 1;
			}
		}

		// a viewport shows the cached series: align it directly
		if (index != 0) {
			alignViewportsToPoint(seriesViewportSOURCE, oblique, point);
			return;
		}

		if (destination != null && seriesViewportSOURCE != null) {
			if (openOblique) {
				jumpToLandmarkPositions();
			}
			final ImageCollection sourceImageColl = destination.getImageCollection();

			Float requestThickness = sourceImageColl.getFirst().dicomObject
					.getImagePlaneModule().getSliceThickness();

			// Same slice-thickness fallback as in createObliqueViewer.
			if (requestThickness == null || requestThickness.floatValue() == 0) {
				requestThickness = Float.valueOf((float) MPRUtilities.getPixelSpacing(sourceImageColl)[2]);
			}

			final Viewer3dSettings settings = new Viewer3dSettings(8, 1, sourceImageColl.getFirst().series);
			settings.pixelFlip = false;
			settings.slabWidth = requestThickness.floatValue();

			final FunctionPanelModelMPRActions vbActions = this.viewerContext.getPanelModel()
					.getMprPanelModel().getActions();
			vbActions.createMprVolume(settings, destination);

			alignViewportsToPoint(seriesViewportSOURCE, destination, point);
		}
	}

	/**
	 * Removes registration graphics from the registration viewports.
	 */
	private void refreshLandmarkSeries() {
		clearSeriesLandmarks(this.registrationViewports.getLaterView());
		clearSeriesLandmarks(this.registrationViewports.getEarlierView());
	}

	/**
	 * Removes landmarks from MPR viewports
	 * 
	 * @param vps
	 *            The viewport to clean up.
	 */
	private static void clearSeriesLandmarks(final ViewingSectionModel vps) {
		if (vps != null && vps.isLoaded()) {
			RegistrationUtilities.clearRegistrationGraphics(vps);

			// remove oblique state
			final ImageCollection collection = vps.getImageCollection();

			// also clean up the original series
			if (MPRUtilities.isObliqueRenderState(collection)) {
				clearObliqueState(MPRUtilities.getOriginalSeries(collection));
			}

			// removes oblique states from oblique images (necessary of
			// an invalid graphic is present in the state for other reference
			// image)
			clearObliqueState(collection);
		}
	}

	/**
	 * Removes all oblique lines from the image states.
	 * 
	 * @param collection
	 *            The images to clean up.
	 */
	private static void clearObliqueState(final ImageCollection collection) {
		// remove oblique lines from all images
		for (int i = 0; i < collection.getImageCount(); i++) {
			final DicomImage image = collection.getImage(i);
			final ImageState state = image.getImageState();

			if (state == null || state.getStateInfo() == null) {
				continue;
			}

			final PresentationState pState = state.getStateInfo();
			// remove oblique lines from presentation state
			pState.removeObjectsOfType(ObliqueLine.class);
		}
	}

	/**
	 * Repaints views and resets some model flags after image registration has
	 * finished or been cancelled
	 */
	public void onRegistrationFinished() {
		// Registration graphics are removed and the tool is stopped only while the registration
		// handler is the current one. The action state, cursor and viewport model are reset in
		// every case.
		if (this.toolManager.getCurrentHandler() instanceof RegistrationHandler) {
			refreshLandmarkSeries();
			stopAndRefreshTool();
		}

		this.commandRegistry.getAction("CMD_IMAGE_REGISTRATION").setSelected(false);

		this.cursorManager.setCursor(CursorFactory.getDefaultCursor());

		this.registrationViewports.reset();
	}

	/**
	 * Align images after a registration has been done. Aligns the images using the
	 * registration points or the cursor of the source image and aligns the images
	 * according to uncompressed pixel-spacing.
	 */
	private void alignAfterRegistration() {
		ViewingSectionModel source = this.registrationViewports.getLaterView();
		final ViewingSectionModel dest = this.registrationViewports.getLastView();
		// Same source and destination choice as in createObliqueViewer, with the roles swapped.
		if (source == dest) {
			source = this.registrationViewports.getEarlierView();
		}

		// check if rendering of images has been finished
		if (!source.isRendered() || !dest.isRendered()) {
			return;
		}
		// could be null if user provides points in main series
		alignViewportsToPoint(source, dest, null);
	}

	/**
	 * Aligns viewports to a point in the source viewport.
	 * 
	 * @param source
	 *            The source viewport to synchronize to.
	 * @param dest
	 *            The destination viewport to align.
	 * @param point
	 *            The position used if no registration point is set.
	 */
	private void alignViewportsToPoint(final ViewingSectionModel source, final ViewingSectionModel dest,
			final double[] point) {

		final DicomImage sourceImage = source.getDisplayedImage().getImage();
		final DicomImage destinationImage = dest.getDisplayedImage().getImage();
		final ImageCollection destinationCollection = dest.getImageCollection();

		// realign images
		MPRUtilities.alignObliqueImageOrientation(sourceImage, destinationImage);

		// find the position to align on
		final ImageState sourceState = source.getDisplayedImage().getImageState();
		final PixelDataState uncompressedImage = sourceState.getPixelData();
		// position to align to
		final Point imagePoint;

		// The later registration point takes precedence; point is read only when no later point is
		// set.
		if (registrationViewports.getLaterPoint() != null) {
			imagePoint = registrationViewports.getLaterPoint();
		} else {
			imagePoint = new Point((int) point[0], (int) point[1]);
		}

		// transform point to source state coordinate space

		Point2D.Double pt = sourceState.getDisplayTransform().toImagePoint(uncompressedImage,
				imagePoint);

		// Display coordinates are mapped to image pixels, then to the original pixel grid.
		pt = sourceState.getPixelData().toOriginalPoint(pt.x, pt.y);

		// do we have a compressed image in presentation state coordinate space?
		if (uncompressedImage.isCompressed()) {
			pt.x = pt.x * uncompressedImage.getScaleX();
			pt.y = pt.y * uncompressedImage.getScaleY();
		}

		// create (virtual) slice going through point
		final ImagePlane plane = sourceImage.getImagePlane();

		final double[] slcPos = (double[]) plane.getCorrectedAnchor().clone();
		final double[] rowOri = plane.getRowOrient();
		final double[] colOri = plane.getColOrient();

		final double[] cursorPoint = new double[3];
		// The cursor point is the anchor plus x along the row direction and y along the column
		// direction. For example, anchor (0, 0, 0), row (1, 0, 0), column (0, 1, 0) and pt (10,
		// 20) give (10, 20, 0).
		cursorPoint[0] = slcPos[0] + pt.x * rowOri[0] + pt.y * colOri[0];
		cursorPoint[1] = slcPos[1] + pt.x * rowOri[1] + pt.y * colOri[1];
		cursorPoint[2] = slcPos[2] + pt.x * rowOri[2] + pt.y * colOri[2];

		// obtain best slice
		final int sl = ImagePlaneAligner.findNearestSlice(destinationCollection, cursorPoint);

		if (ImageRegistrationManager.LOGGER.debugIsEnabled()) {
			ImageRegistrationManager.LOGGER.debug("Aligned ViewingSectionIndex with Point (" + cursorPoint[0] + "; " + cursorPoint[1]
					+ "; " + cursorPoint[2] + ") is: " + sl);
		}
		// -1 means no slice was found; the slice stays unchanged and an info label is shown
		// instead.
		if (sl != -1) {
			dest.getSliceModel().setValue(sl);
		} else {
			dest.setInfoLabel(new ColoredLabel(
					ImageRegistrationManager.resourceBundle.getResourceString("INFO_TEXT_NO_SLICE_FOUND"),
					ViewportInformationModel.DEFAULT_TEXT_COLOR));
		}
		ToolBox2.refreshViewports(this.componentContext);
	}

	/**
	 * Returns the ModelAccessor.
	 * 
	 * @return The context.
	 */
	public ModelAccessor getComponentContext() {
		return this.componentContext;
	}

	/**
	 * Show Icon in ImageViewer Overlay
	 */
	public void showRegistrationIcon(final String seriesFoR, final String points) {
		final ImageViewerModel imageViewer = this.componentContext.getWorkspaceModel().getActiveImageViewer();
		// The series frame of reference is sent as the event's old value and the points as its new
		// value.
		imageViewer.propertyChange(
				new PropertyChangeEvent(imageViewer, "SHOW_REGISTRATION_ICON", seriesFoR, points));
	}

	/**
	 * Hide Icon in ImageViewer Overlay
	 */
	public void hideRegistrationIcon() {
		final ImageViewerModel imageViewer = this.componentContext.getWorkspaceModel().getActiveImageViewer();
		imageViewer.propertyChange(
				new PropertyChangeEvent(imageViewer, "HIDE_REGISTRATION_ICON", null, null));
	}

	/**
	 * Notifies external components and users that an image registration IOD is
	 * available
	 */
	public void notifyIodAdded() {
		// Fires the same event as refreshIodAdded and markIodAdded.
		this.registrationCache.firePlainEvent("REGISTRATION_IOD_ADDED");
	}

	public void refreshIodAdded() {
		this.registrationCache.firePlainEvent("REGISTRATION_IOD_ADDED");
	}

	public void markIodAdded() {
		this.registrationCache.firePlainEvent("REGISTRATION_IOD_ADDED");
	}

	/**
	 * Updates landmark positions after image rendering has finished. This method
	 * will work for active post registration series only.
	 */
	final void updateLandmarkPositions() {
		final ImageViewerModel imageViewer = this.componentContext.getWorkspaceModel().getImageViewer();
		for (int i = 0, max = imageViewer.getViewingSectionCount(); i < max; i++) {
			final ViewingSectionModel v = imageViewer.getViewingSection(i);
			if (v.isLoaded()) {
				final DicomImage image = v.getImageCollection().getFirst();
				// Sections whose first image has no series UID are skipped, but viewports are
				// still refreshed for each loaded section.
				if (image.getSeriesUid() != null) {
					final String seriesUid = image.getSeriesUid();
					final String objectUid = image.getSeriesUid();
					final String frameOfReference = RegistrationUtilities.getFrameOfReferenceUid(image);

					if (objectUid.equals(seriesUid) || frameOfReference.equals(seriesUid)) {
						// MAIN
						final ImageCollection collection = v.getImageCollection();

						// find the approximate slice index
						final int centerIndex = this.findLandmarkSliceIndex(seriesUid, collection);
						if (centerIndex != -1) {
							final DicomImage projectionImage = collection.getImage(centerIndex);
							// The landmark is added to this viewing section's state of the image,
							// in addition to the states handled in removeGraphicObject.
							final ImageState state1 = v.getImageStates().getState(projectionImage);

							// project the registration point onto that slice
							final Landmark landmark = projectRegistrationPoint(seriesUid, projectionImage);
							if (landmark != null) {
								removeGraphicObject(projectionImage, landmark);
								state1.getStateInfo().addGraphic(landmark, Palette.SELECTION_BACKGROUND, -1);
							}
						}
					}
				}
				ToolBox2.refreshViewports(this.componentContext);
			}
		}

	}

	/**
	 * Static package-level entry point, so SeriesLandmarkUpdateTask can reach the private
	 * updateLandmarkIndices.
	 */
	static void requestLandmarkIndexUpdate(final ImageRegistrationManager manager, final String objectUid) {
		manager.updateLandmarkIndices(objectUid);
	}
}
