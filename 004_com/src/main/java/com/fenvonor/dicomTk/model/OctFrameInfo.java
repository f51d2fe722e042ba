/*
 * Treats a DICOM image as an OCT frame and locates it on a reference image. getLine takes the
 * frame index from the reference image's frame geometry and reads that item of the reference data
 * set's per-frame functional groups sequence. It then takes four values from an element in the
 * item's ophthalmic frame location sequence and scales the resulting line by this image's X and Y
 * factors. Missing sequences or elements leave NaN coordinates, and an invalid value index is
 * logged and yields an all-NaN line.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.DicomSequenceItem;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Line2D;
import com.fenvonor.dicomTk.imaging.DicomImage;

/** Implementation for OCT images. */
public class OctFrameInfo extends DicomImage
{
	private static final Logger LOG = LoggerFactory
			.getInstance("jx.dicomTk.OCTInformation");

	/** Angle reported by the frame locator of every OCT frame. */
	private static final int DEFAULT_ANGLE = 90;

	public OctFrameInfo(ImageState state) {
		super(state);
	}

	@Override
	public boolean isOct() {
		return true;
	}

	/**
	 * Reads the reference line of the given frame from the per-frame
	 * functional groups of the data set.
	 */
	protected Line2D.Double  readFrameLine(DicomObject dicomObject, int frameIndex) throws NoValidValueIndexException {
		// Starting with NaN means any step that finds no data returns a line whose coordinates are
		// all NaN.
		double[] coordinates = new double[]{Double.NaN, Double.NaN, Double.NaN, Double.NaN};
		
		SequenceElement frameSequence = dicomObject
				.getSequence(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);
		if (frameSequence != null) {
			DicomSequenceItem frameScanInfo = frameSequence.getItem(frameIndex);
			if (frameScanInfo != null) {
				try {
					readFrameCoordinates(coordinates, frameScanInfo);
				} catch (NoValidValueIndexException badIndexEx) {
					throw passThrough(badIndexEx);					
				}				
			}
		}

		// The values are swapped within each pair: values 10, 20, 30, 40 give the line from (20,
		// 10) to (40, 30).
		return new Line2D.Double(coordinates[1], coordinates[0], coordinates[3], coordinates[2]);
	}
	
	protected void readFrameCoordinates(double[] coordinates, DicomSequenceItem frameScanInfo) 
			throws NoValidValueIndexException {
		DicomElement locationSequence = frameScanInfo.getElements2().getDicomElement(
				BaseDicomTagNames.TAG_ophthalmicFrameLocationSequence);
		// With no location sequence, the array is left unchanged.
		if (locationSequence == null) {
			return;
		}
		// Only the first item of the location sequence is read.
		DicomElement e = locationSequence
				.getValueAsSequence(0).getDicomElement(new DicomTag(0x220032L));
		if (e != null) {
			try {
				// Four values are read in order; a missing index throws, and getLine turns that
				// into an all-NaN line.
				for (int i = 0; i < coordinates.length; ++i) {
					coordinates[i] = e.getValueAsDouble(i);
				}
			} catch (NoValidValueIndexException missingEx) {
				throw passThrough(missingEx);
			}
		}
	}

	/** The line is always scaled with this image's factors; the flag is not used. */
	@Override
	public Line2D.Double getLine(DicomImage templateImage, boolean scale)  {
		// The frame index comes from the reference image, while the scale factors come from this
		// image.
		int frameIndex = templateImage.getState().getFrameGeometry().getFrameIndex();

		try {
			DicomObject templateDataSet = templateImage.getDicomObject();
			Line2D.Double result = readFrameLine(templateDataSet, frameIndex);
			double widthRamp = getState().getFrameGeometry().getScaleX();
			double heightRamp = getState().getFrameGeometry().getScaleY();
			// With scaleX 2 and scaleY 0.5, the line (20, 10) to (40, 30) becomes (40, 5) to (80,
			// 15); NaN coordinates stay NaN.
			double x1 = result.getX1() * widthRamp;
			double x2 = result.getX2() * widthRamp;
			double y1 = result.getY1() * heightRamp;
			double y2 = result.getY2() * heightRamp;
			result.setLine(x1, y1, x2, y2);
			return result;
		} catch (NoValidValueIndexException e) {
			LOG.warn("No valid reference coordinates found for frame "
					+ frameIndex + " of corresponding image "
					+ templateImage.getIdentifier());
			LOG.debug(e);
		}
		
		return new Line2D.Double(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
	}

	@Override
	public String getLabel() {
		// The label is the one-based frame index, so index 0 gives "1".
		return Integer.toString(getState().getFrameGeometry().getFrameIndex() + 1);
	}	
	
	@Override
	public double getAngle(ImagePlane sourcePlane) {
		// The same value is returned for any plane; sourcePlane is not read.
		return DEFAULT_ANGLE;
	}	
	
	/**
	 * Returns its argument unchanged, so the throw rethrows the caught exception as is.
	 */
	private static NoValidValueIndexException passThrough(NoValidValueIndexException e) {
		return e;
	}
}
