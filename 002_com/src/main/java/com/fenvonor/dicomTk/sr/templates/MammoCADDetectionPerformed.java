/*
 * Read-only view of one CAD detection: its concept name and detection codes, the algorithm name,
 * version and parameter, and the referenced images as a Vector of Long arrays.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;

import java.util.Vector;

public interface MammoCADDetectionPerformed
{
  public DicomCode getConceptNameCode();

  public DicomCode getDetectionCode();

  public String getAlgorithmName() throws InvalidDataException;

  public String getAlgorithmVersion() throws InvalidDataException;


  public String getAlgorithmParameter() throws InvalidDataException;

  public Vector<Long[]> getReferencedImages() throws InvalidDataException;

}
