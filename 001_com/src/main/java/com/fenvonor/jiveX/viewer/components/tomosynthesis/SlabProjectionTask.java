/*
 * Fills one band of rows of the volume's slice arrays with a maximum projection: each output pixel
 * is the largest of the pixel itself and those neighbours, reached through the slice's offsets,
 * that differ from the background value. The rows come from slabRange for the worker index. A
 * forward task projects only the slice given by getLastThickness, while a backward task keeps
 * taking that worker's next unfinished slice until every slice is marked done. Offsets and counts
 * must already be built when the task is created.
 */
package com.fenvonor.jiveX.viewer.components.tomosynthesis;

public class SlabProjectionTask implements Runnable {

	private TomoSlabVolume slabVolume;

	private final int[][] neighborOffsets;
	private final short[] pixels;
	private final short[][] outputPixels;
	private final int[] neighborCounts;
	private int slice;
	private int[] range;
	private boolean backward = false;
	private final int width, background;
	private final int workerIndex;

	/**
	 * Arrays are captured by reference here, and buildOffsets allocates new ones, so a changed
	 * thickness needs new tasks.
	 */
	public SlabProjectionTask(int workerIndex, boolean backward, TomoSlabVolume slab) {
		this.backward = backward;
		this.slabVolume = slab;
		this.workerIndex = workerIndex;
		neighborOffsets = slab.getSlabOffsets();
		pixels = slab.getFlatPixels();
		outputPixels = slab.getSlices();
		neighborCounts = slab.getSlabEnd();
		width = slab.getWidth();
		slice = slab.getLastThickness();
		background = slab.getDepth();

		range = slab.slabRange(workerIndex, slab.getThreadCount());
	}

	@Override
	public void run() {
		int index = 0;
		int neighborIndex = 0;

		int outputSlice;
		int outputIndex;

		short max;
		int height = slabVolume.getHeight();
		int sliceSize = height * slabVolume.getWidth();

		if (!this.backward) {
			// forward pass
			slabVolume.markSliceDone(slice, workerIndex);
			int offset = slabVolume.getPixelsPerSlice() * slice;
			int[] offsets = neighborOffsets[slice];

			for (int k = range[0]; k <= range[1]; k++) {

				// Row k of the slice starts at offset plus width*k. For example, width 4, height
				// 3, slice 2 and k 1 give i from 28 to 31, so outputSlice is 28/12 = 2 and
				// outputIndex is 4.
				index = (width * k) + offset;
				int s = index;
				int e = s + width;

				for (int i = s; i < e; i++) {
					// pixel slicing
					outputSlice = i / sliceSize;
					outputIndex = i % sliceSize;

					max = pixels[i];

					for (int j = 0; j < neighborCounts[slice]; j++) {

						neighborIndex = i + offsets[j];

						if (pixels[neighborIndex] != background) {
							if (pixels[neighborIndex] > max) {
								max = pixels[neighborIndex];
							}
						}

					}
					outputPixels[outputSlice][outputIndex] = max;
				}
			}
		} else {
			// backward pass
			while (!slabVolume.isSlabComplete(workerIndex)) {
				int slice = slabVolume.nextPendingSlice(workerIndex);
				if (slice != -1) {
					slabVolume.markSliceDone(slice, workerIndex);
					int offset = slabVolume.getPixelsPerSlice() * slice;
					int[] offsets = neighborOffsets[slice];
					for (int k = range[0]; k <= range[1]; k++) {
						index = (width * k) + offset;
						int s = index;
						int e = s + width;
						for (int i = s; i < e; i++) {
							// pixel slicing
							outputSlice = i / sliceSize;
							outputIndex = i % sliceSize;
							max = pixels[i];

							for (int j = 0; j < neighborCounts[slice]; j++) {
								neighborIndex = i + offsets[j];
								if (pixels[neighborIndex] != background) {
									if (pixels[neighborIndex] > max) {
										max = pixels[neighborIndex];
									}
								}
							}

							outputPixels[outputSlice][outputIndex] = max;
						}
					}
				}
			}
		}
	}
}
