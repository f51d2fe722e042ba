/*
 * Declares a getter and setter pair for attaching one IReportAnnotation to a content object.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;

public interface ReportAnnotationHolder
{
	IReportAnnotation getAnnotation() throws InvalidDataException;
	void setAnnotation(IReportAnnotation value) throws InvalidDataException;
}
