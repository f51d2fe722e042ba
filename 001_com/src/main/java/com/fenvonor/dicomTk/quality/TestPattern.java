/*
 * Contract for objects that build a DICOM test image and describe themselves.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;

public interface TestPattern
{
    DicomObject createDicomObject() throws TestPatternNotProducibleException;
    String getDescription();

}
