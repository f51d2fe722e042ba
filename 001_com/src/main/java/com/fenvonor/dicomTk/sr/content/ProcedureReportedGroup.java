/*
 * Read-only view of a reported procedure: its procedure code and two vectors of referenced image
 * items, the second returned by the Alt getter.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Vector;

public interface ProcedureReportedGroup {
    public Vector<ReferencedImageItem> getReferencedImages() throws InvalidDataException;

    public Vector<ReferencedImageItem> getReferencedImagesAlt() throws InvalidDataException;

    public DicomCode getProcedureCode();
}
