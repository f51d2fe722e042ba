/*
 * Turns an image collection into a VTK volume through one shared instance that reuses the native
 * buffer pool it extends. buildVolume takes width and height from the first image and depth from
 * the image count, gets spacing from MPRUtilities, fills a short buffer through readPixels and
 * wraps it through createVolume; both hooks only delegate to the inherited helpers.
 */
package com.fenvonor.jiveX.viewer.curvedmpr;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.NativeBufferPool;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.mpr.view.MprView;

import java.nio.ShortBuffer;

import vtk.vtkImageData;

public class VolumeImageBuilder extends NativeBufferPool {

	private static VolumeImageBuilder curvedInstance;

	public static VolumeImageBuilder getCurvedInstance() {
		if (curvedInstance == null) {
			curvedInstance = new VolumeImageBuilder();
			// The native container is set up only once, together with the first instance.
			createNativeContainer();
		}
		return curvedInstance;
	}

	public vtkImageData buildVolume(ImageCollection collection) throws OutOfMemoryError, Exception {
		// Every slice is sized from the first image, so the collection needs at least one image.
		DicomObject firstslide = collection.getImage(0).dicomObject;
		int[] dims = new int[3];
		dims[0] = firstslide.getImageModule().getImageWidth();
		dims[1] = firstslide.getImageModule().getImageHeight();
		dims[2] = collection.size();
		double[] spacing = MPRUtilities.getPixelSpacing(collection);
		ShortBuffer pixelBuffer = readPixels(collection, dims);
		return createVolume(pixelBuffer, dims, spacing);
	}

	protected vtkImageData createVolume(ShortBuffer buffer, int[] dims, double[] spacing) {
		return createVtkImage(buffer, dims, spacing);
	}

	protected ShortBuffer readPixels(ImageCollection collection, int[] dims)
			throws OutOfMemoryError, VolumeRenderingException {
		return createBuffer(collection, dims);
	}

	// The key combines the given hash with the stretched curve mode; the spacing is not used
	@Override
	public int computeBufferKey(int hash, double[] spacing) {

		String key_str1 = Integer.toString(hash);
		String key_str2 = MprView.CurveMode.STRETCHED.toString();
		// For hash 42 the string is 42 followed by the decimal hash of the mode name, and that
		// string is hashed again, so equal hashes give equal keys whatever the spacing.
		return (key_str1 + Integer.toString(key_str2.hashCode())).hashCode();
	}
}
