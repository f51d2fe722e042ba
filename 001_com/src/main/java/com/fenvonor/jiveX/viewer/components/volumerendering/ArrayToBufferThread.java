package com.fenvonor.jiveX.viewer.components.volumerendering;

import InsightToolkit.SWIGTYPE_p_short;
import InsightToolkit.SwigExtras;

import java.nio.ShortBuffer;

/**
 * Threaded method to put data of a short array into a ShortBuffer
 * <p/>
 * All parameters must be set in a static manner: the number of threads (threadStep),
 * the buffer (destination) to which the data is copied, the array (source) from which
 * the data is copied and the dimensions [x y z] of the array.
 */
class ArrayToBufferThread extends Thread
{
	public ArrayToBufferThread(int startIndex)
	{
		this.startIndex = startIndex;
	}
	
	final int startIndex;
	static int threadStep = 1;
	static int dimensions[] = new int[3];
	static ShortBuffer buffer;
	static SWIGTYPE_p_short array;
	
	@Override
	public void run()
	{
		// Thread k copies slices k, k+threadStep, k+2·threadStep, …, so start indices
		// 0..threadStep-1 cover every slice exactly once. The absolute put leaves the buffer
		// position untouched, so the threads do not share it.
		int size = dimensions[0] * dimensions[1];
		for (int imageIndex = startIndex; imageIndex < dimensions[2]; imageIndex += threadStep)
		{
			int index = size * imageIndex;
			for (int pixelIndex = 0; pixelIndex < size; pixelIndex++)
			{
				buffer.put(index + pixelIndex, SwigExtras.SArray_getitem(array, index + pixelIndex));
			}
		}
	}
}
