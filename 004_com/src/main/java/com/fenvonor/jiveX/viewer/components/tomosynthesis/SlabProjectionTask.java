package com.fenvonor.jiveX.viewer.components.tomosynthesis;

/**
 * Computes the maximum intensity over a slab for a band of rows, either for the current slice
 * or for every slice this worker has not processed yet
 *
 */
public class SlabProjectionTask implements Runnable {
	/**
	 * All arrays and the slice index are read once in the constructor, so a later
	 * computeSliceRanges that allocates new offset tables is not seen by an already created task.
	 */
	private TomosynthesisState state;
	private final int[][] offsets;
	private final short[] voxels;
	private final short[][] output;
	private final int[] counts;
	private final int width;
	private int sliceIndex;
	private int[] rowRange;
	private boolean sequential = false;
	private final int background;
	private final int threadIndex;

	/**
	 * Captures the shared state needed by this worker
	 * @param index Identifier for this thread
	 * @param state a reference to the apps shared internal worker data
	 */
	public SlabProjectionTask(int index, boolean sequential, TomosynthesisState state) {
		this.sequential = sequential;
		this.state = state;
		threadIndex = index;
		offsets = state.getSliceOffsets();
		voxels = state.getVolumeData();
		output = state.getSlices();
		counts = state.getSliceEnds();
		width = state.getWidth();
		sliceIndex = state.getCurrentSlice();
		background = state.getBackground();
		// The manager creates tasks with indices 0 to getThreadCount()-1, so together their row
		// ranges cover every row of a slice exactly once.
		rowRange = state.getRowRange(index, state.getThreadCount());
	}

	/** Flag slice as assigned to worker, then project voxel data */
	@Override
	public void run() {
		// Pixels per slice, used to split the flat index j into slice and pixel: width 4, height 3
		// gives 12, and j = 26 is slice 2, pixel 2.
		int voxelCount = ((int) (state.getWidth() * state.getHeight()));
		if(!sequential) {
			// Marked before projecting so findPendingSlice never hands this slice to this worker
			// again.
			state.markSliceDone(sliceIndex, threadIndex);
			int sliceSizeOffset = state.pixelsPerSlice() * sliceIndex;
			int[] sliceRow = offsets[sliceIndex];
			for(int i = rowRange[0]; i <= rowRange[1]; i++) {
				int byteIndex = width * i + sliceSizeOffset;
				int byteOffset = byteIndex + width;
				// Determine maximum of the values along the slab
				for(int j = byteIndex; j < byteOffset; j++) {
					int y = j / voxelCount; // Slice index
					int x = j % voxelCount; // Pixel index within the slice
					// The voxel itself is the starting maximum even when it equals the background,
					// because only neighbouring values are filtered.
					short brightest = voxels[j];
					// Look at the same pixel in every slice of the slab, skipping background values
					for(int k = 0; k < counts[sliceIndex]; k++) {
						// Offsets are whole multiples of pixelsPerSlice, so w is the same pixel in
						// another slice; counts keeps k inside the entries that were filled for
						// this slice.
						int w = j + sliceRow[k];
						if(voxels[w] != background && voxels[w] > brightest) {
							brightest = voxels[w];
						}
					}
					output[y][x] = brightest;
				}
			}

		} else {

			// Each worker only writes its own rows, but for every slice, so workers never write
			// the same output element.
			while(!state.isSliceComplete(threadIndex)) {
				// Find a slice this worker has not processed yet
				int unprocessedSlice = state.findPendingSlice(threadIndex);
				// -1 only comes back once every slice is marked, which also ends the loop.
				if(unprocessedSlice != -1) {
					// Flag the slice as processed by this worker
					state.markSliceDone(unprocessedSlice, threadIndex);
					int sliceSizeOffset = state.pixelsPerSlice() * unprocessedSlice;
					int[] sliceRow = offsets[unprocessedSlice];
					for(int i = rowRange[0]; i <= rowRange[1]; i++) {
						int byteIndex = width * i + sliceSizeOffset;
						int byteOffset = byteIndex + width;
						// Determine maximum of the values along the slab
						for(int j = byteIndex; j < byteOffset; j++) {
							int y = j / voxelCount; // Slice index
							int x = j % voxelCount; // Pixel index within the slice
							short brightest = voxels[j];
							// Look at the same pixel in every slice of the slab, skipping background values
							for(int k = 0; k < counts[unprocessedSlice]; k++) {
								int w = j + sliceRow[k];
								if(voxels[w] != background && voxels[w] > brightest) {
									brightest = voxels[w];
								}
							}
							output[y][x] = brightest;
						}
					}
				}
			}

		}

	}

}
