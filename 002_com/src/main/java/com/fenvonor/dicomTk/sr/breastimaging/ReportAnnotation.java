/*
 * Holds one report annotation as a serializable bean: graphic type, layer, coordinates, referenced
 * image UIDs, links to its finding and parent annotation, and layer names for derived graphics.
 * Filled, locked and mamilla-distance are not separate fields but bits 2, 3 and 1 of
 * annotationFlags, so setAnnotationFlags overwrites all three at once while the boolean setters
 * change one bit each. Coordinate arrays are copied on both set and get, so an array passed in or
 * handed out cannot change the stored data. The text offset is kept as a two-element array and
 * exposed as a Point2D.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
* This is the basic implementation of the IReportAnnotation interface.
*/
public class ReportAnnotation
    implements IReportAnnotation, Serializable {
  /**
   * Changing this value makes earlier serialized instances unreadable.
   */
  private static final long serialVersionUID = -3850568868434L;

  private boolean dicomTextOffset = false;
  private long id;
  
  private long jivePresentationStateDataID;
  private String annotationLayer;
  private String annotationType;
  /**
   * Bit layout: 1 mamilla distance, 2 filled, 3 locked; no accessor here reads bit 0. Example:
   * filled and locked gives 0b1100 = 12.
   */
  private int annotationFlags = 0;
  private double measuredValue = 0.0;
  /**
   * Null means no data; the getter then returns an empty array.
   */
  private double[] annotationData;
  
  private String referencedSOPClassUID;
  private String referencedSOPInstanceUID;
  
  private String prefix;
  private IReportFinding finding;
  private IReportAnnotation parent;
  private String distanceLayer;
  private String orbitLayer;
  private String projectionLineLayer;
  private String annotationUnits;
  private String laterality;
  /**
   * Null until setTextOffset is called; the getter reports (0, 0) until then.
   */
  private double[] textOffset;
private String viewPosition;
  public ReportAnnotation() {
  }



  /**
   * Replaces every flag bit, undoing any earlier setAnnotationFilled, setLocked or
   * setMamillaDistance call.
   */
  public void setAnnotationFlags(int annotationFlags) {
    this.annotationFlags = annotationFlags;
  }

  public void setAnnotationLayer(String annotationLayer) {
    this.annotationLayer = annotationLayer;
  }

  public void setAnnotationType(String annotationType) {
    this.annotationType = annotationType;
  }

 public void setID(long id) {
    this.id = id;
  }

  public void setJivePresentationStateDataID(long jivePresentationStateDataID) {
    this.jivePresentationStateDataID = jivePresentationStateDataID;
  }
    
  public void setMeasuredValue(double measuredValue) {
    this.measuredValue = measuredValue;
  }

  public void setReferencedSOPClassUID(String referencedSOPClassUID) {
    this.referencedSOPClassUID = referencedSOPClassUID;
  }

  public void setReferencedSOPInstanceUID(String referencedSOPInstanceUID) {
    this.referencedSOPInstanceUID = referencedSOPInstanceUID;
  }
  @Override
  public String getViewPosition()
{
  return viewPosition;
}
  public void setViewPosition(String vp)
  {
    viewPosition = vp;
  }

  @Override
  public void setAnnotationFilled(boolean filled) {
    // Example: flags 8 (locked only) become 12 after setAnnotationFilled(true); the other bits
    // stay unchanged.
    if (filled) {
      annotationFlags = setBit(annotationFlags, 2);
    }
    else {
      annotationFlags = clearBit(annotationFlags, 2);
    }
  }

  @Override
  public void setLocked(boolean locked) {
    if (locked) {
      annotationFlags = setBit(annotationFlags, 3);
    }
    else {
      annotationFlags = clearBit(annotationFlags, 3);
    }
  }

  @Override
  public void setMamillaDistance(boolean mamillaDistance) {
    if (mamillaDistance) {
      annotationFlags = setBit(annotationFlags, 1);
    }
    else {
      annotationFlags = clearBit(annotationFlags, 1);
    }
  }

  /**
   * Never returns null, so createGraphicObject can read the length directly; the copy keeps
   * callers from editing the stored coordinates.
   */
  @Override
  public double[] getAnnotationData() {
    if (annotationData == null)
      return new double[0];
    double[] res = new double[annotationData.length];
    for (int i = 0; i < res.length; i++) {
      res[i] = annotationData[i];
    }
    return res;
  }

  /**
 * @param offset the text offset; null resets it to (0, 0)
 */
public void setTextOffset(Point2D.Double offset) {
   // A null offset is stored as (0, 0) rather than as null.
   if (offset == null) {
      textOffset = new double[] {0, 0};
   } else {
      textOffset = new double[] {offset.x, offset.y};
   }
}

@Override
public boolean isDicomTextOffset() {
   return dicomTextOffset;
}

public void setDicomTextOffset(boolean dicomTextOffset) {
   this.dicomTextOffset = dicomTextOffset;
}

@Override
public Point2D.Double getTextOffset() {
	 // The length check guards against a short array; both this case and null yield (0, 0).
	 if (textOffset == null || textOffset.length < 2 ) {
	      return new Point2D.Double();
	   } else {
	      return new Point2D.Double(textOffset[0], textOffset[1]);
	   }
}

@Override
public String getLaterality() {
   return laterality;
}

public void setLaterality(String laterality) {
   this.laterality = laterality;
}

public void setAnnotationUnits(String annotationUnits) {
    this.annotationUnits = annotationUnits;
  }

  /**
   * Null clears the data; any other array is copied element by element, so later changes to the
   * caller's array are not seen.
   */
  public void setAnnotationData(double[] annotationData) {
      if (annotationData == null) {
        this.annotationData = null;
      }
      else {
        this.annotationData = new double[annotationData.length];
        for (int i = 0; i < annotationData.length; i++) {
          this.annotationData[i] = annotationData[i];
        }
      }
  }

  public void setFinding(IReportFinding finding) {
    this.finding = finding;
  }

  @Override
  public IReportFinding getFinding() {
    return finding;
  }

  @Override
  public IReportAnnotation getParentAnnotation() {
    return parent;
  }

  /**
   * createGraphicObject reads the parent's layer to tie a mamilla-distance graphic to it.
   */
  public void setParentAnnotation(IReportAnnotation annotation) {
    this.parent = annotation;
  }

  @Override
  public int getAnnotationFlags() {
    return annotationFlags;
  }

  @Override
  public String getAnnotationLayer() {
    return annotationLayer;
  }

  @Override
  public String getAnnotationType() {
    return annotationType;
  }
  @Override
  public void setDistanceLayer(String distanceLayer) {
    this.distanceLayer = distanceLayer;
  }

  @Override
  public void setOrbitLayer(String orbitLayer) {
      this.orbitLayer = orbitLayer;
    }

  @Override
  public void setProjectionLineLayer(String projectionLineLayer) {
      this.projectionLineLayer = projectionLineLayer;
    }

  @Override
  public String getDistanceLayer() {
    return distanceLayer;
  }

  @Override
  public String getOrbitLayer() {
      return orbitLayer;
    }

  @Override
  public String getProjectionLineLayer() {
      return projectionLineLayer;
    }

  @Override
  public String getAnnotationUnits() {
    return annotationUnits;
  }

  @Override
  public long getID() {
    return id;
  }

  @Override
  public long getJivePresentationStateDataID() {
    return jivePresentationStateDataID;
  }
  
  @Override
  public double getMeasuredValue() {
    return measuredValue;
  }

  @Override
  public String getReferencedSOPClassUID() {
    return referencedSOPClassUID;
  }

  @Override
  public String getReferencedSOPInstanceUID() {
    return referencedSOPInstanceUID;
  }

  @Override
  public String getTextPrefix() {
    return prefix;
  }

  public void setTextPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Reads bit 1, the same bit written by setMamillaDistance and by setAnnotationFlags.
   */
  @Override
  public boolean isMamillaDistance() {
    return testBit(annotationFlags, 1);
  }

  @Override
  public boolean isAnnotationFilled() {
    return testBit(annotationFlags, 2);
  }

  @Override
  public boolean isLocked() {
    return testBit(annotationFlags, 3);
  }

  /**
   * Shows only id, type and layer, leaving out coordinates and flags.
   */
  @Override
  public String toString() {
    return "{Annotation: id="+getID()+", type="+getAnnotationType()+", layer="+getAnnotationLayer()+"}";
  }

  /**
   * pos must be between 0 and 31 for the mask to hit a real bit of the int; these three helpers
   * never modify their input and return a new value.
   */
  private static boolean testBit(int n, int pos) {
    return ( n & (1 << pos) ) != 0;
  }

  private static int setBit(int n, int pos) {
    return n | (1 << pos);
  }

  /**
   * Example: clearBit(12, 3) computes 12 & ~8 = 4, leaving only the filled bit.
   */
  private static int clearBit(int n, int pos) {
    return n & ~(1 << pos);
  }

}
