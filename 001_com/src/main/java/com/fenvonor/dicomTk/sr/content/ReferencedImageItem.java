/*
 * Read-only view of an image reference, with its concept name, referenced code, SOP class and
 * instance UIDs, frame numbers as one string, and frame ranges as a vector of Long arrays.
 */
package com.fenvonor.dicomTk.sr.content;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Vector;

public interface ReferencedImageItem {
    public DicomCode getConceptName();

    public DicomCode getReferencedCode();

    public String getSopClassUid() throws InvalidDataException;

    public String getSopInstanceUid() throws InvalidDataException;

    public String getFrameNumbers() throws InvalidDataException;

    public Vector<Long[]> getFrameRanges() throws InvalidDataException;
}
