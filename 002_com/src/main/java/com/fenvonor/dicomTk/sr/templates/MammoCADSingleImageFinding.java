/*
 * Contract for one CAD finding on a single image. It exposes the finding's concept name and
 * concept codes, a replaceable rendering intent, and the algorithm name, version and parameter. It
 * also gives the certainty, the calcification count, and breast and pectoralis outlines with their
 * references, center and outline coordinates with their graphic types, and image references.
 * Nested findings and the underlying SR node are available too.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Vector;

public interface MammoCADSingleImageFinding
{
  public DicomCode getConceptNameCode() throws InvalidDataException;
  public DicomCode getConceptCode() throws InvalidDataException;

  public DicomCode getRenderingIntent() throws InvalidDataException;
  public void setRenderingIntent(DicomCode renderingCode)throws InvalidDataException;

  public String getAlgorithmName() throws InvalidDataException;

  public String getAlgorithmVersion() throws InvalidDataException;


  public String getAlgorithmParameter() throws InvalidDataException;

  /**
   * These boolean checks report the kind of finding and, unlike most getters here, declare no
   * exception.
   */
  public boolean isCalcificationCluster();
  public boolean isBreastGeometry();

  public boolean isBreastDensity();

  public boolean isIndividualCalcification();

  public boolean isNipple();

  public String getCertaintyOfFinding() throws InvalidDataException;
  public int getNumberOfCalcifications() throws InvalidDataException;
  public float[] getBreastOutline() throws InvalidDataException;
  public float[] getPectoralisOutline() throws InvalidDataException;
  /**
   * The outline references are returned as long arrays, separate from the float coordinate arrays
   * of the outlines.
   */
  public long[] getBreastOutlineReference()throws InvalidDataException;
  public long[] getPectoralisOutlineReference()throws InvalidDataException;
  public float[] getCenterCoords()throws InvalidDataException;
  /**
   * The image reference comes in two forms: a string here, and a long array from
   * getImageReferenceDirect.
   */
  public String getImageReference() throws InvalidDataException;
  public long[]  getImageReferenceDirect() throws InvalidDataException;
  public String getCenterType()throws InvalidDataException;
  public float[] getOutlineCoords()throws InvalidDataException;
  public String getOutlineType()throws InvalidDataException;
  /**
   * Unlike the impression contract, nested findings come back as an untyped Vector.
   */
  public Vector getSingleImageFindingItems() throws InvalidDataException;
  public SRContentNode getSRContent() throws InvalidDataException;
  
}
