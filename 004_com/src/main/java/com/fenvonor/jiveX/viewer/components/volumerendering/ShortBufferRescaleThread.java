/*
 * Rewrites each element of a shared ShortBuffer as value*scale+offset, with the threads
 * interleaved by threadStep from startIndex.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import java.nio.ShortBuffer;

class ShortBufferRescaleThread extends Thread {

	static int threadStep = 1;

	final int startIndex;

	final double scale;

	final double offset;

	static ShortBuffer buffer;

	public ShortBufferRescaleThread(int startIndex, double scale, double offset) {
		super();
		this.startIndex = startIndex;
		this.scale = scale;
		this.offset = offset;
	}

	@Override
	public void run() {

		for (int pos = startIndex; pos < buffer.capacity(); pos += threadStep) {
			// The cast truncates toward zero: a value of 1000 with scale 2.5 and offset 0.7 gives
			// 2500.7, which is stored as 2500.
			buffer.put(pos, (short) (buffer.get(pos) * scale + offset));
		}
	}

}
