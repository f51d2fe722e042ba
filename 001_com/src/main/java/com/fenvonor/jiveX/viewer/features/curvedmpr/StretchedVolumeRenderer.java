/*
 * Builds a VTK image volume from an image collection for the stretched mode, using the buffer
 * loading and wrapping of VolumeRenderingBufferCache. createImageData takes width and height from
 * the first image and the slice count from the collection size, loads voxels through readVoxels
 * and wraps them with renderImage, both protected hooks a subclass can override. One shared
 * instance comes from getInstance2, and computeBufferKey mixes the stretched mode into each image
 * hash.
 */
package com.fenvonor.jiveX.viewer.features.curvedmpr;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingBufferCache;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingException;
import com.fenvonor.jiveX.viewer.features.view.state.ViewModel;

import java.nio.ShortBuffer;

import vtk.vtkImageData;

public class StretchedVolumeRenderer extends VolumeRenderingBufferCache {

    /**
     * Created on the first getInstance2 call, which is also the only time initBufferContainer
     * runs; later calls return the same object.
     */
    private static StretchedVolumeRenderer instance2;

    public static StretchedVolumeRenderer getInstance2() {
        if (instance2 == null) {
            instance2 = new StretchedVolumeRenderer();
            initBufferContainer();
        }
        return instance2;
    }

    public vtkImageData createImageData(ImageCollection imageCollection) throws OutOfMemoryError, Exception {
        DicomObject dcmObject = imageCollection.first().dicomObj;
        // Volume dimensions: columns and rows of the first image, and one slice per image in the
        // collection.
        int[] sliceDim = new int[3];
        sliceDim[0] = dcmObject.getImageModule().getImageWidth();
        sliceDim[1] = dcmObject.getImageModule().getImageHeight();
        sliceDim[2] = imageCollection.size();
        double pixelSpacing[] = MPRUtilities.getPixelSpacing(imageCollection);
        ShortBuffer bufferedData = readVoxels(imageCollection, sliceDim);
        return renderImage(bufferedData, sliceDim, pixelSpacing);
    }

    protected vtkImageData renderImage(ShortBuffer buffer, int[] dimensions, double[] pixelSpacing) {
        return wrapAsImageData(buffer, dimensions, pixelSpacing);
    }

    protected ShortBuffer readVoxels(ImageCollection imageCollection, int[] sliceDim) throws OutOfMemoryError, VolumeRenderingException {
        return loadDicomBuffer(imageCollection, sliceDim);
    }

    /**
     * Appends the decimal hash of the STRETCHED mode's string to the decimal image hash and
     * returns the hash of that combined string. pixelSpacing plays no part, so the same image hash
     * always gives the same key whatever the spacing.
     */
    @Override
	public int computeBufferKey(int imageHash, double[] pixelSpacing) {
		String key = Integer.toString(imageHash) + Integer.toString(ViewModel.Mode.STRETCHED.toString().hashCode());
		return key.hashCode();
	}

}
