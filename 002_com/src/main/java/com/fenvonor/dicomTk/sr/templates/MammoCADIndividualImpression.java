/*
 * Contract for one CAD impression: its concept name, a rendering intent code that can be read and
 * replaced, and its children split into plain composite feature nodes and typed single-image
 * findings.
 */
package com.fenvonor.dicomTk.sr.templates;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.sr.SRContentNode;

import java.util.Vector;

public interface MammoCADIndividualImpression
{
  public DicomCode getConceptNameCode();
  public DicomCode getRenderingIntent() throws InvalidDataException;
  public void setRenderingIntent(DicomCode renderingCode)throws InvalidDataException;
  public Vector<SRContentNode> getCompositeFeatureItems() throws InvalidDataException;
  public Vector<MammoCADSingleImageFinding> getSingleImageFindingItems() throws InvalidDataException;

}
