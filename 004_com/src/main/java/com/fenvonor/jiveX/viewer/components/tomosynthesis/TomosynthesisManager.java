package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.dicomTk.imaging.pixel.PixelOrienter;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.info.ViewportInformationModel;
import com.fenvonor.tools.lang.thread.NamedThreadFactory;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Static helpers. One fixed pool, sized to the processor count, runs the projection and
 * orientation tasks for every series, and extra tasks wait in its queue.
 */
public class TomosynthesisManager {

	private static int processorCount = SystemProperties.winOS_getNumberOfProcessors();
	private static ThreadFactory threadFactory = new NamedThreadFactory("slab pool", "slab thread");
	private static ExecutorService executor = Executors.newFixedThreadPool(processorCount, threadFactory);
	private static ResourceInterface resources = new BundleResource("com.fenvonor.jiveX.viewer.components.tomosynthesis.resources.TomosynthesisResources");

	public static ResourceInterface getResources() {
		return resources;
	}

	/**
	 * Changes the slab thickness of the viewport's series by one slice
	 * @param viewport Details about the current viewport
	 * @param amount Negative values remove a slice from the slab, positive values add one
	 */
	public static void scrollSlabs(final ImageViewportModel viewport, final int amount) {
		final String seriesInstanceUID = viewport.getDicomInformation().getSeriesUid();
		applySlabScroll(viewport, TomosynthesisRegistry.getInstance().getState(seriesInstanceUID), amount);
	}

	/**
	 * Adjust slab count and compute slabs based on specified width
	 * @param viewport Details about the current viewport
	 * @param state Tomosynthesis state from registry for the current viewport's series
	 * @param scrollAmount Negative values decrease, positive values increase the slab count by one
	 */
	public static void applySlabScroll(ImageViewportModel viewport, TomosynthesisState state, int scrollAmount) {
		// Without a registered state the scroll does nothing.
		if(state != null) {
			// A scroll that arrives while a computation runs is dropped, not queued.
			if(state.isBusy()) {
				return;
			} else {
				// First scroll on a state without an in-memory volume only starts the background
				// setup and keeps the current slab count.
				if(!state.isActive() && !state.isBusy()) {
					renderSlabs(viewport);
					new Thread(() -> {
						state.setBusy(true);
						state.updateSlabs(viewport, true);
						state.setBusy(false);
						viewport.getViewportRendering().setProgressVisible(false);
						ToolBox2.refreshViewports(viewport.getViewingSection().getViewerComponent());
					}).start();
					return;
				} else {
					DicomImage dicomImage = viewport.getDicomInformation();
					// Store current slab count
					int currentSlabCount = state.getSlabCount();
					// Only the sign of scrollAmount counts, so the slab count moves by at most one
					// per call.
					int farIndex = 0; // Threshold for the scroll direction
					int currentSlice = dicomImage.getImageState()
							.getPixelDataState().getCurrentFrame();
					int frameCount = dicomImage.getImageState()
							.getPixelDataState().getFrameCount();
					
					if(scrollAmount < farIndex) {
						currentSlabCount--;
						if(currentSlabCount < 1) {
							currentSlabCount = 1;
						}
					} else if(scrollAmount > farIndex) {
						// Upper limit is 15 slices and never more than the frame count. With 10
						// frames the slab count stops at 10.
						if((currentSlabCount + 1) <= 15
								&& (currentSlabCount + 1) <= frameCount) {
							currentSlabCount++;
						}
					}
					// Set the current slab count in both image state and viewport model
					state.setCurrentSlice(currentSlice);
					state.setSlabCount(currentSlabCount);
					dicomImage.getSlabInfo().setSlabCount(currentSlabCount);
					dicomImage.getImageState().setScale(currentSlabCount);
					viewport.getImageState().setScale(currentSlabCount);
					
					// Going to 1 already restored the source frames in setSlabCount, so there is
					// nothing to project.
					if(state.getSlabCount() == 1) {
						return;
					} else {
						// The offset tables depend on slabCount and are rebuilt only after it
						// changed.
						if(state.needsRecompute()) {
							state.computeSliceRanges();
						}
						computeSlabs(state);
					}	
				}
			}
		}
	}
	
	/**
	 * Projects only the current slice, splitting its rows across getThreadCount tasks, and blocks
	 * the caller until all finish. Does nothing unless frames are loaded and cached.
	 */
	private static void computeSlabs(TomosynthesisState state) {
		if(!state.isLoaded() || !state.isProjected()) {
			return;
		} else {
			// If enough memory exists, project slab volume using parallelized threads
			int threadCount = state.getThreadCount();
			Future[] executorFutures = new Future[threadCount];
			for(int i = 0; i < threadCount; i ++) {
				Runnable projector = new SlabProjectionTask(i, false, state);
				executorFutures[i] = executor.submit(projector);
			}
			// Every future is awaited in turn; an interruption or failure in one task does not
			// stop the wait for the others.
			for(int i = 0; i < threadCount; i++) {
				try {
					executorFutures[i].get();
				} catch (InterruptedException exception) {
				} catch (ExecutionException exception) {
				}
			}
		}
	}
	
	/**
	 * Projects every slice with sequential tasks, only when isReady. Busy stays set for the whole
	 * run so scrolls in applySlabScroll are dropped meanwhile.
	 */
	public static void computeSeriesSlabs(String seriesID) {
		TomosynthesisState state = TomosynthesisRegistry.getInstance().getState(seriesID);
		if(state != null && state.isReady()) {
			state.setBusy(true);
			int threadCount = state.getThreadCount();
			Future[] executorFutures = new Future[threadCount];
			for(int i = 0; i < threadCount; i++) {
				Runnable sequentialProjector = new SlabProjectionTask(i, true, state);
				executorFutures[i] = executor.submit(sequentialProjector);
			}
			for(int i = 0; i < threadCount; i++) {
				try {
					executorFutures[i].get();
				} catch (InterruptedException exception) {
				} catch (ExecutionException exception) {
				}
			}
			state.setBusy(false);
		}
	}
	
	/**
	 * Reorients every slice of the flat volume in place on the shared pool. Only runs when the
	 * in-memory volume exists.
	 */
	public static void buildSlabVolume(String seriesInstance, boolean flipVertical, int rotation) {
		TomosynthesisState state = TomosynthesisRegistry.getInstance().getState(seriesInstance);
		if(state != null && state.isActive()) {
			state.loadVolumeData();
			int loopCount = state.getSliceCount();
			int frameHeight = state.getHeight();
			int frameWidth = state.getWidth();
			int sliceSize = frameHeight * frameWidth;
			short[] brightestVoxels = state.getVolumeData();
			
			@SuppressWarnings("rawtypes")
			Future[] orientationExecutions = new Future[loopCount];
			for(int i = 0; i < loopCount; i++) {
				// Each task gets its own source and target buffers so no two tasks share an array.
				short[] source = new short[sliceSize];
				short[] destination = new short[sliceSize];
				System.arraycopy(brightestVoxels, i * sliceSize, source, 0, sliceSize);
				PixelOrienter orienter = new PixelOrienter(frameWidth, frameHeight, i);
				orienter.setMode(rotation);
				if(flipVertical) {
					orienter.enableHorizontalFlip();
				} else {
					orienter.enableVerticalFlip();
				}
				orienter.setSource(source);
				orienter.setTarget(destination);
				Future<?> futureOrientation = executor.submit(orienter);
				orientationExecutions[i] = futureOrientation;
			}
			for(int i = 0; i < loopCount; i++) {
				try {
					@SuppressWarnings("unchecked")
					short[] nextSlice = (short[]) orientationExecutions[i].get();
					System.arraycopy(nextSlice, 0, brightestVoxels, i * sliceSize, sliceSize);
				} catch (InterruptedException exception) {
				} catch (ExecutionException exception) {
				}
			}
			// The frame dimensions swap when flipVertical is set: 300 wide by 200 high becomes 200
			// wide by 300 high.
			if(flipVertical) {
				state.setHeight(frameWidth);
				state.setWidth(frameHeight);
			}
		}
	}
	
	/**
	 * Shows the tomosynthesis related messages for the given image
	 * @param viewportInfo Details about the current viewport
	 * @param dicomImage The image to check
	 * @param fromDlgBox When set, no license message is shown
	 */
	public static void updateTomosynthesisState(ViewportInformationModel viewportInfo, DicomImage dicomImage, boolean fromDlgBox) {
		// A null image leaves the viewport unchanged.
		if(dicomImage != null) {
			boolean isTomo = dicomImage.getImageStateModel().getDicomInformation().isTomosynthesis();
			// The pixel state is locked after the message, so it is shown only once per image.
			if(dicomImage.getImageStateModel().getDicomInformation().isSiemensCTTomosynthesis() && !dicomImage.pixelState.isLocked()) {
				viewportInfo.showError(resources.getResourceString("MSG_NO_TOMOSYNTHESIS_FEATURES_FOR_SIEMENS"));
				dicomImage.pixelState.setLockedState(true);
			} else if(isTomo) {
				if(!fromDlgBox) {
					viewportInfo.restoreState(new LicenseMessage());
				}
			} else {
				viewportInfo.setHidden(false);
			}
		}
	}

	/**
	 * Sets the viewport to signal that slab computation is occurring
	 * @param viewport Information about the viewport the user is working in
	 */
	public static void renderSlabs(ImageViewportModel viewport) {
		// run() is called directly, so this executes on the caller's thread and the progress
		// indicator is set before returning.
		new Runnable() {
			public void run() {
				viewport.getViewportRendering().setProgress(new TomosynthesisProgress());
				ToolBox2.refreshViewports(viewport.getViewingSection().getViewerComponent());
			}
		}.run();
	}

	/**
	 * Give user slab feedback while the remaining computation occurs asynchronously
	 * @param viewport The currently active viewport; Used for updating with new info
	 */
	public static void renderSlabsAsync(ImageViewportModel viewport) {
		// Runs on a new thread per call. Progress is hidden and viewports refreshed even when
		// computeSeriesSlabs skipped the work because the state was not ready.
		Runnable refreshRunnable = new Runnable() {
			public void run() {
				computeSeriesSlabs(viewport.getDicomInformation().getSeriesUid());
				viewport.getViewportRendering().setProgressVisible(false);
				ToolBox2.refreshViewports(viewport.getViewingSection().getViewerComponent());
			}
		};
		new Thread(refreshRunnable).start();
	}

	/**
	 * Compute a new set of slabs to match original slab orientation
	 * @param dicomImage Object containing pixel information from which slabs are computed
	 * @param passed Previously stored orientation of viewport
	 * @param desired Orientation of viewport we want to match when slabs are computed
	 */
	public static void syncOrientation(DicomImage dicomImage, Orientation passed, Orientation desired) {
		// Flip is brought into line first, then the remaining rotation.
		int initialRotation = passed.getRotation();
		int desiredRotation = desired.getRotation();
		boolean initialFlip = passed.isFlipped();
		boolean desiredFlip = desired.isFlipped();
		if(desiredFlip != initialFlip) {
			if(desiredRotation != initialRotation) {
				buildSlabVolume(dicomImage.getSeriesUid(), false, 0);
				// Tracks the rotation produced by the mode 0 rebuild: 270 becomes 450, wrapped to
				// 90.
				initialRotation += 180;
				if(initialRotation >= 360) {
					initialRotation -= 360;
				}
			} else {
				buildSlabVolume(dicomImage.getSeriesUid(), false, 1);
			}
			// From here the flip state equals the desired one.
			initialFlip = ! initialFlip;
		}
		if(desiredRotation != initialRotation) {
			Orientation intermediateOrientation = Orientation.of(initialFlip, initialRotation);
			if(desired.equals(intermediateOrientation.getRotatedCw())) {
				// Can only run in this conditional block if image was rotated to correct flip state, in which case current flip state should be same as desired
				buildSlabVolume(dicomImage.getSeriesUid(), true, 1);
			} else {
				if(desired.equals(intermediateOrientation.getRotatedCcw())) {
					// Can only run in this conditional block if image was rotated to correct flip state, in which case current flip state should be same as desired
					buildSlabVolume(dicomImage.getSeriesUid(), true, 0);
				} else {
					// Neither a single clockwise nor a single counterclockwise step matches, so
					// two clockwise steps make the half turn.
					buildSlabVolume(dicomImage.getSeriesUid(), true, 1);
					buildSlabVolume(dicomImage.getSeriesUid(), true, 1);
				}
			}
		}
	}
}
