/*
 * Rescales every short in the shared static buffer in place to value times slope plus intercept;
 * threads interleave pixels by startIndex and the static step, so set both statics before
 * starting.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import java.nio.ShortBuffer;

/**
 * Threaded class to rescale a ShortBuffer
 */
class BufferRescaleThread extends Thread
{
	public BufferRescaleThread(int startIndex, double slope, double intercept)
	{
		this.startIndex = startIndex;
		this.slope = slope;
		this.intercept = intercept;
	}

	final int	 startIndex;
	final double	slope;
	final double	intercept;
	static int	step	 = 1;
	static ShortBuffer buffer = null;

	@Override
	public void run()
	{
		int bufferSize = buffer.capacity();
		for (int pixelIndex = startIndex; pixelIndex < bufferSize; pixelIndex += step)
		{
			// The cast truncates toward zero, e.g. 100 * 1.5 - 10.2 = 139.8 becomes 139.
			buffer.put(pixelIndex, (short) (buffer.get(pixelIndex) * slope + intercept));
		}
	}
}
