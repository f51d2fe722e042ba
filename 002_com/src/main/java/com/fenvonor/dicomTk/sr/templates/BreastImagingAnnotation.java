/*
 * Declares a get/set pair for a screening annotation of a breast imaging report; both methods may
 * throw InvalidDataException.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;

public interface BreastImagingAnnotation {

    public IReportAnnotation getScreeningAnnotation() throws InvalidDataException;

    public void setScreeningAnnotation(IReportAnnotation annotation) throws InvalidDataException;

}
