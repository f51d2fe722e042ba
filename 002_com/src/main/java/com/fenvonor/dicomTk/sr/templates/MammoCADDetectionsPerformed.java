/*
 * Groups CAD detections into a successful and a failed Vector of MammoCADDetectionPerformed,
 * together with a code for the whole group.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Vector;

public interface MammoCADDetectionsPerformed
{
  public Vector<MammoCADDetectionPerformed> getSuccessfulDetections() throws InvalidDataException;
  public Vector<MammoCADDetectionPerformed> getFailedDetections() throws InvalidDataException;

  public DicomCode getCode();

}
