/*
 * Drives slab display for a series: it changes the slab thickness, runs projection tasks on a
 * shared fixed pool sized to the processor count, and announces each change as a TOMOSLAB_CHANGED
 * event. When the pixels are not yet in memory, applySlabCount loads them on a new thread, whose
 * refresh reaches refreshSlabsAsync to project every slice. Otherwise it projects only the current
 * frame synchronously. The volume's busy flag blocks thickness changes while loading or a full
 * recompute runs.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.dicomTk.imaging.geometry.FrameTransformTask;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.jiveX.general.data.conference.objects.TomoSlabChangeToSend;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.imageutil.ConsensusEventRouter;
import com.fenvonor.rendering.information.ViewportInformationModel;
import com.fenvonor.tools.lang.thread.NamedThreadFactory;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class TomoSlabs {

	private static int processorCount = SystemProperties.winOS_getNumberOfProcessors();
	private static ThreadFactory threadFactory = new NamedThreadFactory("slab pool", "slab thread");
	/**
	 * Shared by projection and frame transform tasks, while the callers block on the futures.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(processorCount, threadFactory);
	private static ResourceInterface resources = new BundleResource("com.fenvonor.jiveX.viewer.components.tomosynthesis.resources.TomosynthesisResources");

	public static ResourceInterface getResources() {
		return resources;
	}

	public static void stepSlabsForViewport(ImageViewportModel viewport, int step) {
		String seriesUID = viewport.getDicomInformation().getSeriesUid();
		TomoSlabVolume slab = TomoSlabCache.getInstance().getSlab(seriesUID);
		stepSlabs(viewport, slab, step);
	}

	public static void stepSlabs(ImageViewportModel viewport, TomoSlabVolume volume, int step) {
		if (volume == null) {
			return;
		}
		DicomImage dicomInformation = viewport.getDicomInformation();
		int scale = volume.getThickness();
		int frames = dicomInformation.getImageState().getPixelDataState().getFrameCount();

		// Negative steps thin the slab by one, down to 1. Positive steps add one unless the result
		// would pass 15 or the frame count, and zero keeps it. For example, thickness 15 with step
		// +1 stays 15.
		if (step < 0) {
			scale--;
			if (scale < 1) {
				scale = 1;
			}
		} else if (step > 0) {
			int newScale = scale + 1;
			if (newScale > 15) {

			} else if (newScale > frames) {

			} else {
				scale++;
			}
		}
		applySlabCount(viewport, volume, scale);
	}

	public static void applySlabCount(ImageViewportModel viewport, TomoSlabVolume volume, int scale) {
		if (volume == null)
			return;
		// A busy volume rejects the change, so the requested scale is dropped rather than queued.
		if (volume.isBusy()) {
			return;
		}
		// In this branch the requested scale is not applied; the forced refresh loads the pixels
		// on a new thread and clears both busy flags in finally even if loading fails.
		if (!volume.getFitsInMemory()) {
			showProcessingNotice(viewport);
			volume.setBusy(true);
			new Thread(() -> {
				try {
					volume.refresh(viewport, true);
				} finally {
					volume.setBusy(false);
					viewport.getViewportRendering().setBusy(false);
				}
				ToolBox2.refreshViewports(viewport.getViewingSection().getViewerModel().getViewerContext());
			}).start();
		} else {
			DicomImage dicomInfo = viewport.getDicomInformation();
			// Stored before the thickness changes because the forward projection task reads it
			// back as the slice to project.
			volume.setLastThickness(dicomInfo.getImageState().getPixelDataState().getCurrentFrame());
			// When the value changes, setThickness clears every done flag and, for thickness 1,
			// copies the original pixels back, so no projection is needed then.
			volume.setThickness(scale);
			dicomInfo.getImageStateModel().setTomosynthesisSlab(scale);
			dicomInfo.getImageState().setScale(scale);
			viewport.getImageState().setScale(scale);
			if (volume.getThickness() == 1) {

			} else {
				if (volume.isLayoutStale()) {
					volume.buildOffsets();
				}
				projectSlabs(volume);
			}
			fireSlabChanged(dicomInfo.getSeriesUid(), volume);
		}
	}

	private static void projectSlabs(TomoSlabVolume volume) {
		// Blocks until each forward task ends; interrupted or failed tasks are passed over without
		// retrying.
		if (volume.isLoaded() && volume.isComputed()) {
			int threadCount = volume.getThreadCount();
			Future<?>[] tasks = new Future<?>[threadCount];
			for (int i = 0; i < threadCount; i++) {
				SlabProjectionTask slabProjectionTask = new SlabProjectionTask(i, false, volume);
				tasks[i] = executor.submit(slabProjectionTask);
			}
			for (int j = 0; j < threadCount; j++) {
				try {
					tasks[j].get();
				} catch (InterruptedException e) {
					;
				} catch (ExecutionException e) {
					;
				}
			}
		}
	}

	public static void recomputeSlabs(String seriesUID) {

		TomoSlabVolume volume = TomoSlabCache.getInstance().getSlab(seriesUID);
		// canDisplay also requires the volume not to be busy, so an overlapping recompute returns
		// at once.
		if (volume == null || !volume.canDisplay()) {
			return;
		}
		volume.setBusy(true);
		int threadCount = volume.getThreadCount();

		Future<?>[] tasks = new Future<?>[threadCount];
		// Each backward task projects every slice for its own row band, tracked by the done flags
		// of its worker index.
		for (int i = 0; i < threadCount; i++) {
			SlabProjectionTask slabProjectionTask = new SlabProjectionTask(i, true, volume);
			tasks[i] = executor.submit(slabProjectionTask);
		}
		for (int j = 0; j < threadCount; j++) {
			try {
				tasks[j].get();
			} catch (InterruptedException e) {
				;
			} catch (ExecutionException e) {
				;
			}
		}
		volume.setBusy(false);
	}

	public static void showTomoAvailability(ViewportInformationModel information, DicomImage image, boolean isLoadingAllViewports) {
		if (image != null) {
			// The vendor-specific check reports an error once per image, other tomosynthesis
			// images get the license warning unless all viewports are loading, and other images
			// just clear the busy state.
			boolean hasTomo = image.getImageStateModel().getDicomInformation().isTomosynthesis();
			if (image.getImageStateModel().getDicomInformation().isSiemensCTTomosynthesis() && !image.siemensNotice.isNoticeShown()) {
				information.showError(resources.getResourceString("MSG_NO_TOMOSYNTHESIS_FEATURES_FOR_SIEMENS"));
				image.siemensNotice.setNoticeShown(true);
			} else if (hasTomo) {
				if (!isLoadingAllViewports) {
					information.applyStyle(new TomoLicenseWarning());
				}
			} else {
				information.setBusy(false);
			}
		}
	}

	public static void showProcessingNotice(ImageViewportModel viewport) {
		viewport.getViewportRendering().applyStyle(new TomoProcessingNotice());
		ToolBox2.refreshViewports(viewport.getViewingSection().getViewerModel().getViewerContext());
	}

	/**
	 * Runs the full recompute off the calling thread, then clears the viewport's rendering busy
	 * flag and repaints; the event is sent only when the series has a cached volume.
	 */
	public static void refreshSlabsAsync(ImageViewportModel imageViewportModel) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				String seriesUID = imageViewportModel.getDicomInformation().getSeriesUid();
				TomoSlabVolume volume = TomoSlabCache.getInstance().getSlab(seriesUID);
				recomputeSlabs(seriesUID);
				imageViewportModel.getViewportRendering().setBusy(false);
				ToolBox2.refreshViewports(imageViewportModel.getViewingSection().getViewerModel().getViewerContext());
				if (volume != null) {
					fireSlabChanged(seriesUID, volume);
				}
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}

	private static void fireSlabChanged(String seriesUID, TomoSlabVolume volume) {
		ViewerBeanEvent event = new ViewerBeanEvent(ViewerBeanEvent.EventType.TOMOSLAB_CHANGED);
		// Carries the current thickness and the series UID to the consensus router.
		event.setObjectToSend(new TomoSlabChangeToSend(volume.getThickness(), seriesUID));
		ConsensusEventRouter.dispatch(event);
	}

	/**
	 * Rewrites the volume's flat pixels slice by slice through frame transform tasks, where mode
	 * and the transpose flag select the transform. Each task gets its own copy of its slice, and
	 * the results are copied back after all are submitted, so a failed task leaves its slice
	 * unchanged. Transposing swaps the stored height and width.
	 */
	public static void computeSlabImages(String seriesUID, boolean transpose, int mode) {
		TomoSlabVolume volume = TomoSlabCache.getInstance().getSlab(seriesUID);
		if (volume == null) {
			return;
		}
		if (!volume.getFitsInMemory()) {
			return;
		}

		volume.loadSlices();

		int slices = volume.getSliceCount();
		int h = volume.getHeight();
		int w = volume.getWidth();
		int sliceSize = h * w;
		short[] pixels = volume.getFlatPixels();

		Future<?>[] tasks = new Future<?>[slices];

		for (int i = 0; i < slices; i++) {
			short[] destination = new short[sliceSize];
			short[] source = new short[sliceSize];
			System.arraycopy(pixels, i * sliceSize, source, 0, sliceSize);
			FrameTransformTask task = new FrameTransformTask(w, h, i);
			task.setMode(mode);
			if (transpose)
				task.setFlipped();
			else
				task.setTransposed();
			task.setSource(source);
			task.setDestination(destination);
			tasks[i] = executor.submit(task);
		}

		for (int i = 0; i < slices; i++) {
			try {
				short[] replacement = (short[]) tasks[i].get();
				System.arraycopy(replacement, 0, pixels, i * sliceSize, sliceSize);
			} catch (InterruptedException e) {

			} catch (ExecutionException e) {
			}

		}

		if (transpose) {
			volume.setHeight(w);
			volume.setWidth(h);
		}

	}

	/**
	 * Brings the pixels from the source orientation to the destination: first a flip stage when
	 * the flip states differ, then a quarter or half turn for any remaining rotation.
	 */
	public static void matchOrientation(DicomImage image, Orientation source, Orientation destination) {
		int sourceRotation = source.getRotation();
		int destinationRotation = destination.getRotation();
		int rotationBias = 0;

		boolean sourceIsFlipped = source.isFlipped();
		boolean destinationIsFlipped = destination.isFlipped();

		if (destinationIsFlipped != sourceIsFlipped) {
			// A differing rotation is handled by one mode 0 pass counted as 180 degrees, wrapped
			// below 360. For example, source 270 unflipped to destination 90 flipped gives a bias
			// of 180, then -180 since 450 >= 360, so 270 - 180 = 90 matches and no rotation stage
			// follows.
			if (destinationRotation != sourceRotation) {
				computeSlabImages(image.getSeriesUid(), false, 0);
				rotationBias += 180;
				if (sourceRotation + rotationBias >= 360) {
					rotationBias -= 360;
				}
			} else {
				computeSlabImages(image.getSeriesUid(), false, 1);
			}
			sourceIsFlipped = !sourceIsFlipped;
		}

		if (destinationRotation != (sourceRotation + rotationBias)) {
			Orientation source2 = Orientation.of(sourceIsFlipped, sourceRotation + rotationBias);

			// A counterclockwise quarter turn uses transpose mode 1 and a clockwise one uses mode
			// 0; any other difference applies mode 1 twice.
			if (destination.equals(source2.rotateCounterClockwise())) {
				computeSlabImages(image.getSeriesUid(), true, 1);
			} else if (destination.equals(source2.rotateClockwise())) {
				computeSlabImages(image.getSeriesUid(), true, 0);
			} else {
				computeSlabImages(image.getSeriesUid(), true, 1);
				computeSlabImages(image.getSeriesUid(), true, 1);
			}

		}

	}

}
