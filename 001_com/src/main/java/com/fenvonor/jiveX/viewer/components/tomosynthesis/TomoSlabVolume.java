package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.PixelDataLoader;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.annotation.style.TitledAnnotation;
import com.fenvonor.rendering.overlays.constants.TomosynthesisConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Dimension;

/**
 * Keeps an untouched flat copy of all slices, per-slice neighbour offsets, and a done flag per
 * slice and worker.
 */
public class TomoSlabVolume {

	private static Logger logger = LoggerFactory.getInstance("jx.vb.tomosynthesis");

	private boolean[][] slabDone;
	private boolean layoutStale = false;
	private int thickness = 1;
	private int sliceCount, height, width;
	private int threadCount = SystemProperties.winOS_getNumberOfProcessors();
	private short[] flatPixels = null;
	private short[][] slices = null;
	private int[] slabEnd = null;
	private int[] centerIndex = null;
	private int[][] slabOffsets = null;
	private int lastThickness = 0;
	private int depth = 0;
	private boolean loaded = false;
	private boolean fitsInMemory = false;
	private boolean computed = false;
	private boolean busy = false;
	private PixelDataState volume = null;

	private final static IconResourceManager resources = ResourceCache
			.getBundle(ResourcePath.VB_JIVEX_RV);

	/**
	 * Creates the slab volume from the given slice data. The slices are copied into the flat list of pixels and then
	 * cleared.
	 * 
	 * @param slices
	 *            ; slice data
	 * @param depth
	 *            ; pixel value skipped in the projection
	 * @param dimension
	 *            ; area in pixels of each slice
	 * @param sliceCount
	 *            ; number of slices
	 * @param thickness
	 *            ; number of slices used in projection algorithm
	 * @param threadCount
	 *            ; number of threads to use in algorithm
	 */
	public TomoSlabVolume(short[][] slices, int depth,
			Dimension dimension, int sliceCount, int thickness,
			int threadCount) {
		this.depth = depth;
		this.height = dimension.height;
		this.width = dimension.width;
		this.sliceCount = sliceCount;
		this.thickness = thickness;
		// flatPixels is the source for every projection, while the slices arrays receive the
		// results.
		this.flatPixels = new short[slices.length * slices[0].length];
		this.slices = slices;
		this.threadCount = threadCount;
		slabDone = new boolean[sliceCount][threadCount];
		int pixelsPerSlice = this.height * this.width;

		for (int i = 0; i < sliceCount; i++) {
			System.arraycopy(slices[i], 0, flatPixels, i * pixelsPerSlice,
					pixelsPerSlice);
			for (int j = 0; j < slices[i].length; j++) {
				// After this copy the original pixels exist only in flatPixels.
				this.slices[i][j] = -10000;
			}
		}
		setLoaded(true);
	}

	/**
	 * Creates the slab volume for the pixel data of the given image.
	 * 
	 * @param im
	 *            image information
	 */
	public TomoSlabVolume(DicomImage im) {
		ImageState state = im.getImageState();
		this.volume = state.getPixelDataState();
		this.depth = state.getPixelView().getViewport().getFrameCount();
		this.height = volume.getWidth();
		this.width = volume.getHeight();
		sliceCount = volume.getFrameCount();
		lastThickness = volume.getCurrentFrame();
		this.thickness = state.getScale();
		// The done flags are sized by the default thread count.
		slabDone = new boolean[sliceCount][threadCount];
	}

	public void loadSlices() {
		slices = (short[][]) volume.getFramePixelData(false).getData3();
	}

	/**
	 * Method to build slabs.
	 * 
	 * @param vp
	 *            ; current viewport
	 */
	public void refresh(ImageViewportModel vp, boolean forceRefresh) {
		// Nothing is rebuilt at thickness 1 unless the refresh is forced.
		if (thickness > 1 || forceRefresh == true) {
			prepare(vp);
			recomputeSlabs(vp);
		}
	}

	private void prepare(ImageViewportModel vp) {
		ImageState image = vp.getImageState();

		// Prepare the slabs if they are no previously present in memory
		if (!TomosynthesisConstants.disableSlabAllocation) {
			if (!getFitsInMemory()) {
				// load the data used for slabs into memory
				loadIntoMemory(image, volume);
				/*
				 * If the volume was already computed and loaded we replace them with
				 * the current values.
				 */
				if (isComputed() && isLoaded()) {
					// loadIntoMemory sets loaded and makes computed equal to its memory result, so
					// this runs only when that request succeeded.
					loadVolume(volume);
				}

				// Do we have enough memory available?
				if (!getFitsInMemory()) {
					vp.getViewingSection().applyAnnotation(
							new TitledAnnotation(resources
									.getResourceString("mprnotenoughmemory")));
					VisusOptionPane.showMessageDialog(null, TomoSlabs.getResources()
							.getResourceString("MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB"),
							TomoSlabs.getResources()
							.getResourceString("MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB_TITLE"), 0);
				}
			}
		}
	}

	/**
	 * Build the offset data for slab computation.
	 */
	private void recomputeSlabs(ImageViewportModel vp) {
		// Projection runs only when thickness is above 1 and the flat copy exists.
		if (thickness > 1 && getFitsInMemory()) {
			TomoSlabs.showProcessingNotice(vp);
			buildOffsets();
			TomoSlabs.refreshSlabsAsync(vp);
		}

	}

	/**
	 * Method to load the pixel data / 2D slices of an image series into a 3D volume.
	 */

	protected void loadVolume(PixelDataState source) {

		slices = (short[][]) source.getFramePixelData(false).getData3();
		// The request is in megabytes at 2.15 bytes per pixel. For example, 50 slices of 2000x1000
		// pixels need about 205.
		boolean hasCapacity = MemoryManager
				.requestMemory((long) (slices.length * slices[0].length * 2.15 / 1024. / 1024.));

		if (hasCapacity) {
			flatPixels = new short[slices.length * slices[0].length];
			int pixelsPerSlice = source.getWidth() * source.getHeight();

			for (int i = 0; i < source.getFrameCount(); i++) {

				System.arraycopy(slices[i], 0, flatPixels, i * pixelsPerSlice, pixelsPerSlice);

			}
		}

		setFitsInMemory(hasCapacity);

	}

	/**
	 * Method that loads the individual slices into a 3D volume, if there is enough memory for them.
	 * 
	 * @param image
	 *            ;
	 * @param pixelDataState
	 *            ;
	 */
	private void loadIntoMemory(ImageState image, PixelDataState pixelDataState) {
		int frameIndex = pixelDataState.getCurrentFrame();

		// This is the same estimate as loadVolume, made before all frames are loaded.
		long unitsRequired = (long) (pixelDataState.getWidth()
				* pixelDataState.getHeight()
				* pixelDataState.getFrameCount() * 2.15);
		boolean hasSufficientMemory = MemoryManager
				.requestMemory((long) (unitsRequired / 1024. / 1024.));
		// Determine if we must prefetch all images
		boolean framesLoaded = true;

		if (!pixelDataState.areAllFramesLoaded() && hasSufficientMemory) {

			// Every frame of the image is loaded into its pixel data state.
			try {
				PixelDataLoader loader = new PixelDataLoader(image.getSeries());
				for (int frame = 0; frame < pixelDataState.getFrameCount(); frame++) {
					loader.loadFrame(frame, image.getDicomImage(), pixelDataState);
				}
			} catch (Exception e) {
				logger.error("loading the frames of the slab volume failed: " + e, e);
				framesLoaded = false;
			}

			// Loading every frame can move the current frame, so the saved one is put back.
			pixelDataState.setCurrentFrame(frameIndex);

		}

		setLoaded(framesLoaded);
		setComputed(hasSufficientMemory && framesLoaded);

	}

	/**
	 * Whether the slab volume can be displayed.
	 * 
	 * @return boolean
	 */
	public boolean canDisplay() {
		return getFitsInMemory() && !isBusy() && isLoaded() && isComputed();
	}

	/**
	 * Number of pixels per slice.
	 * 
	 * @return
	 */
	public int getPixelsPerSlice() {
		return height * width;
	}

	/**
	 * This method calculates the output slice, and the offset for each slice in the slab. This is used by threads in the
	 * pool.
	 */
	public synchronized void buildOffsets() {
		slabEnd = new int[sliceCount];
		centerIndex = new int[sliceCount];
		slabOffsets = new int[sliceCount][thickness];
		int maxIndex, minIndex;
		double midpoint = (double) thickness / 2.;
		int left = (int) midpoint;
		int right = (int) midpoint;

		for (int i = 0; i < sliceCount; i++) {
			if (thickness % 2 == 0) {
				maxIndex = (int) (midpoint) - 1;
				minIndex = (int) midpoint;
				centerIndex[i] = (int) midpoint - 1;
			} else {
				maxIndex = (int) midpoint;
				minIndex = (int) midpoint;
				centerIndex[i] = (int) Math.floor(midpoint);
			}

			// Near the first slice the centre moves down to i, so no offset points before slice 0.
			if (centerIndex[i] > i) {
				centerIndex[i] -= (centerIndex[i] - i);
			}

			int leftIndex = i - maxIndex;
			int rightIndex = i + minIndex;

			// Near the last slice the slab is cut short, so no offset points past the last slice.
			if (rightIndex > sliceCount - 1) {
				slabEnd[i] = thickness - (rightIndex - (sliceCount - 1));
			} else if (leftIndex <= 0) {
				slabEnd[i] = rightIndex + 1;
			} else {
				slabEnd[i] = thickness;
			}
			slabOffsets[i][centerIndex[i]] = 0;

			int count = -1;
			for (int j = centerIndex[i] - 1; j >= 0; j--) {
				slabOffsets[i][j] = count--;
				slabOffsets[i][j] *= getPixelsPerSlice();
			}
			count = 1;
			for (int j = centerIndex[i] + 1; j < slabEnd[i]; j++) {
				slabOffsets[i][j] = count++;
				slabOffsets[i][j] *= getPixelsPerSlice();
			}
		}
		// This clears the flag so applySlabCount does not rebuild again.
		layoutStale = false;

	}

	public int getThickness() {
		return thickness;
	}

	/**
	 * Sets the slab thickness and marks the offset layout as stale.
	 * 
	 * @param thickness
	 *            ;
	 */
	public void setThickness(int thickness) {
		// Only a real change resets every done flag, so the backward pass reprojects all slices.
		if (this.thickness != thickness) {
			this.thickness = thickness;
			this.layoutStale = true;
			for (int i = 0; i < slabDone.length; i++) {
				for (int j = 0; j < threadCount; j++) {
					slabDone[i][j] = false;
				}
			}
			// restore the original slices once we get to a thickness of 1
			if (thickness == 1) {
				restoreSlices();
			}
		}
	}

	/**
	 * Height after transpose and flip, and vice versa.
	 * 
	 * @param h
	 */
	public void setHeight(int h) {
		height = h;
	}

	/**
	 * Width after transpose and flip, and vice versa.
	 * 
	 * @param w
	 */
	public void setWidth(int w) {
		width = w;
	}

	public void restoreSlices() {
		int pixelsPerSlice;
		// This copies the flat data back over projected slices. It does nothing when there is no
		// flat copy.
		if (getFitsInMemory()) {
			pixelsPerSlice = height * width;
			for (int i = 0; i < volume.getFrameCount(); i++) {
				System.arraycopy(flatPixels, i * pixelsPerSlice, slices[i],
						0, pixelsPerSlice);
			}
		}
	}

	public synchronized short[] getFlatPixels() {
		return flatPixels;
	}

	public synchronized void setFlatPixels(short[] flatPixels) {
		this.flatPixels = flatPixels;
	}

	public synchronized short[][] getSlices() {
		return slices;
	}

	public synchronized void setSlices(short[][] slices) {
		this.slices = slices;
	}

	public synchronized int[] getSlabEnd() {
		return slabEnd;
	}

	public synchronized void setSlabEnd(int[] slabEnd) {
		this.slabEnd = slabEnd;
	}

	public synchronized int[] getCenterIndex() {
		return centerIndex;
	}

	public synchronized int[][] getSlabOffsets() {
		return slabOffsets;
	}

	public void setSliceCount(int sliceCount) {
		this.sliceCount = sliceCount;
	}

	public int getSliceCount() {
		return sliceCount;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Frame that was current when the thickness was last applied.
	 * 
	 * @return
	 */
	public synchronized int getLastThickness() {
		return lastThickness;
	}

	public synchronized void setLastThickness(int lastThickness) {
		this.lastThickness = lastThickness;
	}

	/**
	 * This is true once every slice is marked done for this worker.
	 */
	public synchronized boolean isSlabComplete(int threadId) {
		int done = 0;
		for (int i = 0; i < sliceCount; i++) {
			if (slabDone[i][threadId]) {
				done++;
			}
		}
		return done == sliceCount;
	}

	public synchronized boolean isSliceDone(int slice, int threadId) {
		return slabDone[slice][threadId];
	}

	public synchronized void markSliceDone(int slice, int threadId) {
		slabDone[slice][threadId] = true;
	}

	public synchronized boolean isLayoutStale() {
		return layoutStale;
	}

	/**
	 * Range of rows processed by the given thread.
	 * 
	 * @param thread
	 *            ;
	 * @param threadCount
	 *            ;
	 * @return
	 */
	public int[] slabRange(int thread, int threadCount) {
		int[] range = new int[2];
		int offset = 0;
		boolean isDivisible = false;

		if (height % threadCount == 0) {
			isDivisible = true;
		}
		if (isDivisible) {
			offset = height / threadCount;
		} else {
			offset = (int) Math.ceil(height / threadCount);
		}
		range[0] = offset * thread;
		range[1] = (offset * thread) + offset - 1;
		if (!isDivisible && thread == threadCount - 1) {
			range[1] = height - 1;
		}

		return range;
	}

	/**
	 * Returns the lowest slice not yet done for this worker, or -1 when all are done.
	 */
	public synchronized int nextPendingSlice(int threadId) {
		for (int i = 0; i < sliceCount; i++) {
			if (!slabDone[i][threadId]) {
				return i;
			}
		}
		return -1;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setComputed(boolean computed) {
		this.computed = computed;
	}

	public boolean getFitsInMemory() {
		return fitsInMemory;
	}

	public void setFitsInMemory(boolean fitsInMemory) {
		this.fitsInMemory = fitsInMemory;
	}

	public boolean isBusy() {
		return busy;
	}

	public synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isComputed() {
		return computed;
	}

}
