/*
 * Holds one ROI of an RT structure set: its number, name, description, volume and display color,
 * plus its contours. addContour files each contour twice, in a list of all contours and in
 * per-referenced-SOP-instance-UID lists, so the two views stay in step only when contours are
 * added through it.
 */
package com.fenvonor.dicomTk.rt;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class RTStructureSetROI {
  private int roiNumber;
  private String roiName;
  private String roiDescription;
  private float roiVolume;
  private Color displayColor;
  /**
   * Every contour in insertion order, including those with no referenced SOP instance UID; it is
   * returned by reference, so changes made by callers change this ROI.
   */
  private Vector contourList = new Vector();
  private Hashtable referencedSOPInstanceUID2ContourList = new Hashtable();

  public RTStructureSetROI(int roiNumber, String roiName, String roiDescription, float roiVolume) {
    this.roiNumber = roiNumber;
    this.roiName = roiName;
    this.roiDescription = roiDescription;
    this.roiVolume = roiVolume;
  }

  public Color getDisplayColor() {
    return displayColor;
  }

  public void setDisplayColor(Color displayColor) {
    this.displayColor = displayColor;
  }

  public Vector getContourList() {
    return contourList;
  }

  /**
   * Returns null for a UID with no contours; a null sop throws NullPointerException from
   * Hashtable.
   */
  public Vector getContourList(String sop) {
    return (Vector) referencedSOPInstanceUID2ContourList.get(sop);
  }

  public void addContour(RTStructureSetContour rtGeometry) {
    this.contourList.add(rtGeometry);
    String sop = rtGeometry.getReferencedSOPInstanceUID();
    // Contours without a referenced UID are kept only in contourList.
    if (sop != null) {
      if (referencedSOPInstanceUID2ContourList.containsKey(sop)) {
        Vector v = (Vector) referencedSOPInstanceUID2ContourList.get(sop);
        v.add(rtGeometry);
      } else {
        Vector v = new Vector();
        v.add(rtGeometry);
        referencedSOPInstanceUID2ContourList.put(sop, v);
      }
    }
  }


  public int getRoiNumber() {
    return roiNumber;
  }

  public String getROIName() {
    return roiName;
  }

  public String getROIDescription() {
    return roiDescription;
  }

  public float getRoiVolume() {
    return roiVolume;
  }

  public boolean containsReferencedSOPInstanceUID(String sop) {
    return this.referencedSOPInstanceUID2ContourList.containsKey(sop);
  }
}
