/*
 * Copies the short pixels of every slice in a series into one native short array. The threads
 * split the slices by stride: with startIndex 1 and threadStep 4, a thread copies slices 1, 5, 9
 * and so on. The static fields are shared by all threads and must be set before any thread starts.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import InsightToolkit.SWIGTYPE_p_short;
import InsightToolkit.SwigExtras;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.Orientation;

class ImageToSwigCopyThread extends Thread {

	static int threadStep = 1;

	final int startIndex;

	static int[] dimensions = new int[3];

	static ImageCollection series;

	static SWIGTYPE_p_short target;

	public ImageToSwigCopyThread(int startIndex) {
		super();
		this.startIndex = startIndex;
	}

	@Override
	public void run() {

		int sliceSize = dimensions[0] * dimensions[1];

		for (int s = startIndex; s < dimensions[2]; s += threadStep) {

			int sliceOffset = sliceSize * s;

			PixelDataState pixels = series.getImage(s).getImageState().getPixelDataState();

			// Slices whose pixel data is not short-typed are skipped, and their region of the
			// target is left unwritten.
			if (pixels.getPixelData() instanceof ShortPixelData) {

				short[] px = (short[]) pixels
						.getPixelArray(Orientation.getDefault());

				for (int i = 0; i < px.length; i++) {
					SwigExtras.SArray_setitem(target, sliceOffset + i, px[i]);
				}
			}
		}
	}

}
