package com.fenvonor.jiveX.viewer.components.tomosynthesis;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.memory.MemoryManager;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.label.ColoredLabel;
import com.fenvonor.rendering.overlays.constants.TomosynthesisConstants;
import com.fenvonor.tools.system.SystemProperties;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Dimension;

/**
 * Calculates maximum brightness values of tomosynthesis volume and prepares new slices
 *
 */
public class TomosynthesisState {
	/**
	 * Indexed [slice][worker]. Each worker tracks its own progress, and the size is fixed at
	 * construction, so setThreadCount does not resize it.
	 */
	private boolean[][] sliceReady;
	private boolean dirty = false;
	private int slabCount = 1;
	private int sliceCount;
	private int height;
	private int width;
	private int threadCount = SystemProperties.winOS_getNumberOfProcessors();
	private short[] volumeData = null;
	private short[][] slices = null;
	private int[] sliceEnds = null;
	private int[] sliceCenters = null;
	private int[][] sliceOffsets = null;
	private int currentSlice = 0;
	/**
	 * Neighbouring voxels equal to this value are skipped when taking the maximum.
	 */
	private int background = 0x0000;
	private boolean loaded = false;
	private boolean active = false;
	private boolean projected = false;
	private boolean busy = false;
	private PixelDataState volumeInfo = null;
	private static final IconResourceManager messages = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);

	/**
	 * Initialize tomosynthesis model using the supplied pixel data
	 * @param slices Source voxel data
	 * @param background Brightness level of channel to exclude when calculating brightest values
	 * @param resolution Width and height of a slice
	 * @param sliceCount Number of individual slices
	 * @param slabCount Number of slices forming a slab
	 * @param threadCount Number of threads intended to parallelize slab computation
	 */
	public TomosynthesisState(short[][] slices, int background, Dimension resolution, int sliceCount, int slabCount, int threadCount) {
		this.background = background;
		this.height = resolution.height;
		this.width = resolution.width;
		this.sliceCount = sliceCount;
		this.slabCount = slabCount;
		// The copy below moves height*width values per slice, so every slices[i] must hold at
		// least that many.
		this.volumeData = new short[slices.length * slices[0].length];
		this.slices = slices;
		this.threadCount = threadCount;
		this.sliceReady = new boolean[sliceCount][threadCount];
		int pixelCount = this.height * this.width;
		for(int i = 0; i < sliceCount; i++) {
			// Copy the slice into the flat volume array
			System.arraycopy(slices[i], 0, volumeData, i * pixelCount, pixelCount);
			for(int j = 0; j < slices[i].length; j++) {
				// After copying, each source frame is filled with a constant, so the original
				// pixels remain only in volumeData.
				this.slices[i][j] = (short) 0xD8F0;
			}
		}
		setLoaded(true);
	}

	/**
	 * Initialize tomosynthesis state using the supplied data object
	 * @param dicomObject Image whose volume pixel data is used
	 */
	public TomosynthesisState(DicomImage dicomObject) {
		ImageState volumeDimensions = dicomObject.getImageState();
		this.volumeInfo = volumeDimensions.getPixelDataState();
		this.background = volumeDimensions.getPixelView().getPixelData().getActivePixelData();
		// Height comes from the pixel data's width and width from its height. Tasks use height as
		// the row count and width as the row length.
		this.height = this.volumeInfo.getWidth();
		this.width = this.volumeInfo.getHeight();
		this.sliceCount = volumeInfo.getFrameCount();
		this.currentSlice = this.volumeInfo.getCurrentFrame();
		this.slabCount = volumeDimensions.getScale();
		// threadCount here is still the field default, the processor count.
		this.sliceReady = new boolean[this.sliceCount][this.threadCount];
	}

	/**
	 * Fetches the frames of the volume
	 */
	public void loadVolumeData() {
		// Get voxels present in active volume
		this.slices = (short[][]) volumeInfo.getPixelData().getFrames();
	}

	/**
	 * forceRecompute runs the projection setup even at a slab count of 1.
	 */
	public void updateSlabs(ImageViewportModel viewport, boolean forceRecompute) {
		if(this.slabCount > 1 || forceRecompute) {
			this.projectSlabs(viewport);
			this.renderSlabs(viewport);
		}
	}

	private void projectSlabs(ImageViewportModel viewport) {
		// Project slab volume if enough memory exists; create shorter array holding volume data for faster slab calculations
		ImageState imageStateModel = viewport.getImageState();
		// Skipped once active, so the caching and flat copy happen only until they succeed.
		if(!TomosynthesisConstants.slabAllocationDisabled && !this.isActive()) {
			// Cache slab volume data in memory
			this.cacheVolume(imageStateModel, this.volumeInfo);
			if(this.isProjected() && this.isLoaded()) {
				// Store voxels present in active volume
				this.loadVolume(this.volumeInfo);
			}
			// Still inactive after the attempt means one of the memory requests failed, so a label
			// and a dialog report it.
			if(!this.isActive()) {
				viewport.getViewingSection().addLabel(new ColoredLabel(messages.getResourceString("mprnotenoughmemory")));
				String dialogMessage = TomosynthesisManager.getResources().getResourceString("MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB");
				String dialogTitle = TomosynthesisManager.getResources().getResourceString("MSG_NO_MEMORY_FOR_TOMOSYNTHESIS_SLAB_TITLE");
				VisusOptionPane.showMessageDialog(null, dialogMessage, dialogTitle, 0);
			}
		}
	}

	/**
	 * Computes the slabs asynchronously while showing progress in the viewport
	 */
	private void renderSlabs(ImageViewportModel viewport) {
		if(this.slabCount > 1 && this.isActive()) {
			// Display computing slabs feedback to user before computation occurs
			TomosynthesisManager.renderSlabs(viewport);
			// Offsets are rebuilt before the asynchronous run because the sequential tasks read
			// them on creation.
			this.computeSliceRanges();
			// Launch slab thread which acts asynchronously, resetting viewport progress panel when finished
			TomosynthesisManager.renderSlabsAsync(viewport);
		}
	}

	/**
	 * Create in-memory copy of pixel data to speed up slab projection
	 * @param viewportState Used to load the frames of the image
	 * @param pixelInfo Direct access to volume pixel data
	 */
	private void cacheVolume(ImageState viewportState, PixelDataState pixelInfo) {
		int previousSlice = pixelInfo.getCurrentFrame();
		// Estimated memory in MiB
		long memory = (long) ((pixelInfo.getWidth() * pixelInfo.getHeight() * pixelInfo.getFrameCount() * 2.15) / 1024 / 1024);
		boolean isEnoughMemory = MemoryManager.requestMemory(memory);
		if(!pixelInfo.areAllFramesLoaded() && isEnoughMemory) {
			// Load all frames into memory
			viewportState.getSeries().loadFrames(viewportState.getDicomImage(), pixelInfo);
			pixelInfo.setCurrentFrame2(previousSlice);
		}
		// Loaded is set even when the request fails; projected records whether it succeeded.
		setLoaded(true);
		setProjected(isEnoughMemory);
	}

	/**
	 * Loads active and inactive slab voxels into memory to speed up slab computation
	 * @param pixelInfo Direct access to volume pixel data
	 */
	private void loadVolume(PixelDataState pixelInfo) {
		// Store voxels present in active volume
		this.slices = (short[][]) pixelInfo.getPixelData().getFrames();

		// Check whether memory for a flat copy of the volume is available
		long memory = (long) ((this.slices.length * this.slices[0].length) * 2.15 / 1024 / 1024);
		boolean isEnoughMemory = MemoryManager.requestMemory(memory);

		if(isEnoughMemory) {
			// Copy source voxel data to internal storage
			this.volumeData = new short[this.slices.length * this.slices[0].length];
			int pixelCount = pixelInfo.getWidth() * pixelInfo.getHeight();
			for(int i = 0; i < pixelInfo.getFrameCount(); i++) {
				System.arraycopy(this.slices[i], 0, this.volumeData, i * pixelCount, pixelCount);
			}
		}
		// Active only when the flat copy was made, which resetSlices and buildSlabVolume rely on.
		this.setActive(isEnoughMemory);
	}

	public boolean isReady() {
		return this.isActive()
				&& !this.isBusy()
				&& this.isLoaded()
				&& this.isProjected();
	}

	/** Determine number of pixels per slice in volume */
	public int pixelsPerSlice() {
		return this.height * this.width;
	}

	/**
	 * Computes for each slice the number of slab slices, the slab's center and the offsets
	 * of the slab slices in the flat volume array
	 */
	public synchronized void computeSliceRanges() {
		// Allocate the three lookup arrays
		this.sliceEnds = new int[this.sliceCount];
		this.sliceCenters = new int[this.sliceCount];
		this.sliceOffsets = new int[this.sliceCount][this.slabCount];

		double numerator = this.slabCount / 2.0;
		int above = (int) numerator; // Round fractional values toward zero
		int below = (int) numerator;
		
		// Iterate through all slices in volume
		for(int i = 0; i < this.sliceCount; i ++) {
			int belowSlice;
			int aboveSlice;

			if(this.slabCount % 2 == 0) {
				belowSlice = ((int) numerator) - 1;
				aboveSlice = (int) numerator;
				this.sliceCenters[i] = (int) numerator - 1;
			} else {
				belowSlice = (int) numerator;
				aboveSlice = belowSlice;
				this.sliceCenters[i] = (int) Math.floor(numerator);
			}
			// Pulls the center back to i near the start so no offset points before slice 0. At
			// slabCount 3 and i = 0 the center becomes 0.
			if(this.sliceCenters[i] > i) {
				this.sliceCenters[i] -= (this.sliceCenters[i] - i);
			}
			int farIndex = i - belowSlice;
			int nearIndex = i + aboveSlice;
			// Determine when to stop looking at additional slices near edges of volume
			if(nearIndex > (this.sliceCount - 1)) {
				// This will arise when the middle slice is closer to the volume's edge than slabCount/2
				this.sliceEnds[i] = this.slabCount - (nearIndex - (this.sliceCount - 1));
			} else if (farIndex <= 0) {
				// This will arise when the middle slice is closer to the volume's edge than slabCount/2
				this.sliceEnds[i] = nearIndex + 1;
			} else {
				// Otherwise set array to maximum possible slabCount value
				this.sliceEnds[i] = this.slabCount;
			}
			// Entries at or past sliceEnds[i] stay 0 and are never read, since tasks loop only to
			// sliceEnds. Slab of 4: slice 5 covers slices 4 to 7 with center entry 1.
			this.sliceOffsets[i][this.sliceCenters[i]] = 0;
			// Offsets of the slices before the center
			int plusMinusOneToN = -1;
			for(int k = (this.sliceCenters[i] - 1); k >= 0; k--) {
				this.sliceOffsets[i][k] = plusMinusOneToN--;
				this.sliceOffsets[i][k] *= this.pixelsPerSlice();
			}
			// Offsets of the slices after the center
			int plusOneToNPlus1 = 1;
			for(int k = this.sliceCenters[i] + 1; k < this.sliceEnds[i]; k++) {
				this.sliceOffsets[i][k] = plusOneToNPlus1++;
				this.sliceOffsets[i][k] *= this.pixelsPerSlice();
			}
		}
		this.dirty = false;
	}

	public int getSlabCount() {
		return this.slabCount;
	}

	/**
	 * Only a real change clears every worker's flags, so the next sequential pass redoes every
	 * slice; going to 1 restores the source frames.
	 */
	public void setSlabCount(int value) {
		if(slabCount != value) {
			this.slabCount = value;
			this.dirty = true;
			// Reset tracking of which slices have been processed
			for(int i = 0; i < this.sliceReady.length; i++) {
				for(int j = 0; j < this.sliceReady[i].length; j++) {
					this.sliceReady[i][j] = false;
				}
			}
			if(value == 1) {
				this.resetSlices();
			}
		}
	}

	public void setHeight(int newHeight) {
		this.height = newHeight;
	}

	public void setWidth(int newWidth) {
		this.width = newWidth;
	}
	
	/** Remove modifications slabbing made to source visible frame */
	public void resetSlices() {
		// Needs the flat copy, so without it the frames keep whatever was last written.
		if(this.isActive()) {
			int sliceArea = this.height * this.width;
			for(int k = 0; k < this.volumeInfo.getFrameCount(); k++) {
				System.arraycopy(this.volumeData, k * sliceArea, this.slices[k], 0, sliceArea);
			}
		}
	}

	public synchronized short[] getVolumeData() {
		return volumeData;
	}

	public synchronized void setVolumeData(short[] volumeData) {
		this.volumeData = volumeData;
	}

	public synchronized short[][] getSlices() {
		return slices;
	}

	public synchronized void setSlices(short[][] slices) {
		this.slices = slices;
	}

	public synchronized int[] getSliceEnds() {
		return sliceEnds;
	}

	public synchronized void setSliceEnds(int[] sliceEnds) {
		this.sliceEnds = sliceEnds;
	}

	public synchronized int[] getSliceCenters() {
		return sliceCenters;
	}

	public synchronized int[][] getSliceOffsets() {
		return this.sliceOffsets;
	}

	public void setSliceCount(int value) {
		this.sliceCount = value;
	}

	public int getSliceCount() {
		return this.sliceCount;
	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getThreadCount() {
		return this.threadCount;
	}

	public void setThreadCount(int threads) {
		this.threadCount = threads;
	}

	public int getBackground() {
		return this.background;
	}

	public synchronized int getCurrentSlice() {
		return currentSlice;
	}

	public synchronized void setCurrentSlice(int currentSlice) {
		this.currentSlice = currentSlice;
	}

	/** Determine whether a single thread has flagged every slice as fully processed */
	public synchronized boolean isSliceComplete(int workerIndex) {
		int readySliceCount = 0;
		for(int i = 0; i < this.sliceCount; i ++) {
			if(this.sliceReady[i][workerIndex] == true) {
				readySliceCount++;
			}
		}
		return readySliceCount == this.sliceCount;
	}

	/** Determine whether a slice has been flagged as processed by the given worker */
	public synchronized boolean isSliceDone(int slice, int workerIndex) {
		return sliceReady[slice][workerIndex];
	}

	/** Flag a slice as processed by the given worker */
	public synchronized void markSliceDone(int slice, int workerIndex) {
		this.sliceReady[slice][workerIndex] = true;
	}

	/** Determine whether the slice ranges need to be computed again */
	public synchronized boolean needsRecompute() {
		return this.dirty;
	}

	/** Assign row increments to each thread */
	public int[] getRowRange(int workerIndex, int poolSize) {
		int[] outputRows = new int[2];
		int rowIncrement = 0;
		// Handle even division of rows to threads
		boolean even = this.height % poolSize == 0;

		if(even) {
			rowIncrement = this.height / poolSize;
		} else {
			rowIncrement = (int) Math.ceil(this.height / poolSize);
		}
		outputRows[0] = rowIncrement * workerIndex;
		outputRows[1] = rowIncrement * workerIndex + rowIncrement - 1;
		// Overload the last thread if the number of threads do not divide rows evenly
		if(!even && workerIndex == poolSize - 1) {
			outputRows[1] = this.height - 1;
		}
		return outputRows;
	}

	/**
	 * Determine remaining slices to be processed
	 * @param workerIndex Index of the worker
	 * @return Slice identifier of a pending operation or -1 if none are available
	 */
	public synchronized int findPendingSlice(int workerIndex) {
		// The lowest unmarked slice comes first.
		for(int i = 0; i < this.sliceCount; i++) {
			if(!this.sliceReady[i][workerIndex]) {
				return i;
			}
		}
		return -1;
	}

	/** Determine whether the loaded flag is set */
	public boolean isLoaded() {
		return this.loaded;
	}

	/** Set the loaded flag */
	public void setLoaded(boolean isLoaded) {
		this.loaded = isLoaded;
	}

	/** Set flag indicating whether enough memory was available to cache the frames */
	public void setProjected(boolean isProjected) {
		this.projected = isProjected;
	}

	/** Determine whether enough memory is available to load a subset of pixel data into memory */
	public boolean isActive() {
		return this.active;
	}

	/** Flag tomo as using an in-memory copy of the volume voxels */
	public void setActive(boolean isActive) {
		this.active = isActive;
	}

	/** Flag state model as running an asynchronous task */
	public boolean isBusy() {
		return this.busy;
	}

	/** Flag state model as running an asynchronous task */
	public synchronized void setBusy(boolean value) {
		this.busy = value;
	}

	/** Determine whether enough memory was available to cache the frames */
	public boolean isProjected() {
		return this.projected;
	}

}
