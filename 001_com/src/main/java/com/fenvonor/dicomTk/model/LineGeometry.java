package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.imageplane.ImagePlane;

import java.awt.geom.Line2D;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * A representation of a line in screen coordinates. 
 */
interface LineGeometry {

    /**
     * Returns a 2-dimensional line, converted into the screen coordinate
     * system using the given <code>image</code> for conversion data.
     * 
     * @param image the image to take applying conversion data from.
     * @param unconverted whether this method returns the unconverted line,
     *     i.e. without any affine transformations applied.
     */
    Line2D.Double getLine(final DicomImage image, boolean unconverted);

    /**
     * Returns the angle in degrees between the line of 
     * this geometry and the given <code>imagePlane</code>.
     */
    double getAngle(final ImagePlane imagePlane);

    /**
     * Returns a label to be used for a drawing of the line in windows. 
     * The exact interpretation of this label depends on the implementing 
     * classes. 
     */
    String getLabel();
}
