/*
 * Builds one ImagePlane per slice of a DICOM image and serves lookups on that list. Multi-frame
 * images get one plane per frame; single-frame images get one plane, taken from the image
 * information or created from its DICOM object. First, last, centre and multi-frame current
 * lookups all go through getSlicePlane's bounds check, while the single-frame current lookup
 * prefers the image information's own plane.
 */
package com.fenvonor.dicomTk.imageplane;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.model.DicomInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class SlicePlanes {

	private final List<ImagePlane> planes = new ArrayList<ImagePlane>();

	public SlicePlanes(DicomInformation dicomInformation) {

		try {
			if (dicomInformation.isMultiFrame) {
				initFromMultiFrameImage(dicomInformation);
			} else {
				initFromSingleFrameImage(dicomInformation);
			}
		} catch (Exception e) {
			// Any failure discards planes already added for earlier frames, so the object is left
			// empty rather than partly filled, and later index lookups throw
			// NoSuchElementException.
			planes.clear();
		}
	}

	private void initFromSingleFrameImage(DicomInformation dicomInformation)
			throws InvalidDataException {
		ImagePlane imagePlane = dicomInformation.getImagePlane();
		if (imagePlane == null) {
			imagePlane = ImagePlaneUtil.createImagePlane(dicomInformation.getDicomObject());
		}

		planes.add(imagePlane);
	}

	private void initFromMultiFrameImage(DicomInformation dicomInformation) throws InvalidDataException {
		for (int frame = 0; frame < dicomInformation.numberOfFrames; frame++) {
			planes.add(ImagePlaneUtil.createImagePlane(dicomInformation.getDicomObject(), frame));
		}
	}
	
	public ImagePlane getSlicePlane(int sliceIdx) {
		if (sliceIdx >=0 && sliceIdx < planes.size()) {
			return planes.get(sliceIdx);
		}
		
		if (planes.isEmpty()) {
			throw new NoSuchElementException("Cannot return slice plane for slice " + sliceIdx + ", no slices planes contained.");
		} else {
			throw new NoSuchElementException("Cannot return slice plane for slice " + sliceIdx + ", only " + planes.size() + " slices contained.");
		}
	}
	
	public ImagePlane getFirstSlicePlane() {
		return getSlicePlane(0);
	}
	
	public ImagePlane getLastSlicePlane() {
		// With no planes the index becomes -1, which getSlicePlane rejects with an exception.
		return getSlicePlane(planes.size() - 1);
	}
	
	public ImagePlane getCenterSlicePlane() {
		// Even counts take the lower of the two middle slices: 4 planes give index 1, 5 give index
		// 2, and 0 give -1, which throws.
		int centerSliceIdx = (planes.size() % 2 == 0) ? ((planes.size() / 2) - 1) : (planes.size() / 2);
		return getSlicePlane(centerSliceIdx);
	}
	
	public ImagePlane getCurrentSlicePlane(DicomInformation dicomInformation) {
		if (dicomInformation.isMultiFrame) {
			return getCurrentSliceFromMultiFrameImage(dicomInformation);
		} else {
			return getCurrentSliceFromSingleFrameImage(dicomInformation);
		}
	}

	private ImagePlane getCurrentSliceFromSingleFrameImage(DicomInformation dicomInformation) {
		// This returns dicomInformation's own plane, and falls back to the parsed list entry if
		// that plane is null.
		ImagePlane imagePlane = dicomInformation.getImagePlane();
		if (imagePlane == null && !planes.isEmpty()) {
			imagePlane = planes.get(0);
		}
		return imagePlane;
	}

	private ImagePlane getCurrentSliceFromMultiFrameImage(DicomInformation dicomInformation) {
		// The viewer's current frame is used directly as the list index, so a frame beyond
		// numberOfFrames throws.
		int currentFrame = dicomInformation.getOriginalImageStateModel().getPixelDataState().getCurrentFrame();
		return getSlicePlane(currentFrame);
	}
	
}
