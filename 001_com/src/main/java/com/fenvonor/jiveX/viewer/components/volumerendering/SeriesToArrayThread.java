package com.fenvonor.jiveX.viewer.components.volumerendering;

import InsightToolkit.SWIGTYPE_p_short;
import InsightToolkit.SwigExtras;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.Orientation;

/**
 * Threaded method to put data from a dicomImage series into an array
 * <p/>
 * All parameters must be set in a static manner: the number of threads (threadStep),
 * the array (destination) to which the data is copied, the image series (source) from
 * which the data is copied and the dimensions [x y z] of the array.
 */
class SeriesToArrayThread extends Thread
{
	public SeriesToArrayThread(int startIndex)
	{
		this.startIndex = startIndex;
	}
	final int startIndex;
	static int threadStep = 1;
	static int dimensions[] = new int[3];
	static ImageCollection series;
	static SWIGTYPE_p_short array;
	
	@Override
	public void run()
	{
		int size = dimensions[0] * dimensions[1];
		// Thread k handles slices k, k+threadStep, …, so start indices 0..threadStep-1 cover every
		// slice once.
		for (int imageIndex = startIndex; imageIndex < dimensions[2]; imageIndex += threadStep)
		{
			int index = size * imageIndex;
			PixelDataState pix = series.getImage(imageIndex).getImageState().getPixelDataState();
			// Only short single-frame slices are copied; any other slice leaves its region of the
			// array unchanged.
			if (pix.getPixelData() instanceof ShortSingleFramePixelData)
			{
				short[] data = (short[]) pix.getPixelArray(Orientation.getDefault());
				// Each slice is written at offset imageIndex × width × height, so a slice must
				// hold width × height pixels not to overlap its neighbour.
				for (int i = 0; i < data.length; i++)
				    SwigExtras.SArray_setitem(array, index + i, data[i]);
			}
		}
	}	
}
