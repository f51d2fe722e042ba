package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;

import java.awt.geom.Line2D;

/**
 * Package-private. Missing data yield a line of NaN values rather than null, so callers must test
 * coordinates with Double.isNaN.
 */
interface FrameLocator
{
	/**
	 * Returns a line describing the location of this image within the
	 * provided reference image.
	 * 
	 * @param image
	 *            reference image used for calculation of the resulting line
	 * @param scale
	 *            scaling flag
	 *@return always non-<code>null</code>. If the required data are missing
	 *         line consisting of NaN values is provided.
	 */
	Line2D.Double getLine(DicomImage image, boolean scale);

	/**
	 * Returns this image's direction with respect to the given plane.
	 */
	double getAngle(ImagePlane plane);

	/** Returns a human-readable label of the frame locator. */
	String getLabel();


}
