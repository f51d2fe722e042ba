/*
 * Declares what a cutline source supplies: the line for given DICOM information, optionally
 * turned, its angle to another image plane, and an index label.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.imageplane.ImagePlane;

import java.awt.geom.Line2D;

interface CutlineCreationInformation {
    public Line2D.Double getCutline(DicomInformation dicomInformation, boolean turnCutline);

    double getAngleBetweenThisAndOtherImagePlane(ImagePlane imagePlane);

    public String getCutlineIndexString();
}
