/*
 * Copies a native short array back into a ShortBuffer, slice by slice. Each thread takes every
 * threadStep-th slice, starting at startIndex. The static fields are shared and must be set before
 * the threads start.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import InsightToolkit.SWIGTYPE_p_short;
import InsightToolkit.SwigExtras;

import java.nio.ShortBuffer;

class ShortArrayCopyThread extends Thread {

	static int threadStep = 1;

	final int startIndex;

	static int[] dimensions = new int[3];

	static ShortBuffer buffer;

	static SWIGTYPE_p_short source;

	public ShortArrayCopyThread(int startIndex) {
		super();
		this.startIndex = startIndex;
	}

	@Override
	public void run() {

		int sliceSize = dimensions[0] * dimensions[1];

		for (int s = startIndex; s < dimensions[2]; s += threadStep) {

			int sliceOffset = sliceSize * s;

			for (int px = 0; px < sliceSize; px++) {
				// The absolute put does not move the buffer position, so threads writing different
				// slices do not share a cursor.
				buffer.put(sliceOffset + px,
						SwigExtras.SArray_getitem(source, sliceOffset + px));
			}
		}
	}
}
