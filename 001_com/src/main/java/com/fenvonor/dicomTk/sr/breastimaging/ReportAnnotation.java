/*
 * Mutable holder of one report annotation, filled through setters and read through the
 * IReportAnnotation getters. Three boolean states (mamilla distance, filled and locked) share one
 * int, annotationFlags, in which each FLAG constant is a bit position, and setAnnotationFlags
 * replaces all of them at once. Points and text offset are stored as double arrays. The points are
 * copied on the way in and on the way out, so callers never share the stored array, and the offset
 * is rebuilt as a new Point2D on each read.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class ReportAnnotation implements IReportAnnotation, Serializable
{
    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -3850568868434L;
    private long id;
    private long jivePresentationStateDataID;
    private String annotationLayer;
    private String annotationType;
    /**
     * Holds the flag bits; 0 means none of mamilla distance, filled or locked is set.
     */
    private int annotationFlags = 0;
    private double measuredValue = 0;
    /**
     * Null until set or when set to null; getAnnotationData then returns an empty array.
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
     * Holds x and y once setTextOffset has run; before that it is null, which getTextOffset reads
     * as (0,0).
     */
    private double[] textOffset;
    private boolean dicomTextOffset = false;
    private String viewPosition;


    /**
     * @return the jivePresentationStateDataID
     */
    public long getJivePresentationStateDataID() {
        return jivePresentationStateDataID;
    }

    /**
     * @param jivePresentationStateDataID the jivePresentationStateDataID to set
     */
    public void setJivePresentationStateDataID(long jivePresentationStateDataID)
    {
        this.jivePresentationStateDataID = jivePresentationStateDataID;
    }

    /**
     * @return the dicomTextOffset
     */
    public boolean isDicomTextOffset() {
        return dicomTextOffset;
    }

    /**
     * @param dicomTextOffset the dicomTextOffset to set
     */
    public void setDicomTextOffset(boolean dicomTextOffset) {
        this.dicomTextOffset = dicomTextOffset;
    }

    /**
     * BreastImagingGraphicLib builds an object only when AnnotationType.matchesDicomType accepts
     * this string for one of its listed kinds; any other string gives null there.
     */
    public void setAnnotationType(String value)
    {
        annotationType = value;
    }

    public void setAnnotationUnits(String annotationUnits)
    {
        this.annotationUnits = annotationUnits;
    }

    /**
     * Replaces every flag bit at once, including the mamilla-distance, filled and locked states
     * that the other setters change one bit at a time.
     */
    public void setAnnotationFlags(int value)
    {
        annotationFlags = value;
    }

    public void setAnnotationLayer(String annotationLayer)
    {
        this.annotationLayer = annotationLayer;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    public void setMeasuredValue(double measuredValue)
    {
        this.measuredValue = measuredValue;
    }

    public void setTextOffset(Point2D.Double value)
    {
        if (value == null) {
            // A null offset is stored as (0,0), the same value an unset offset reads as, so the
            // two cases cannot be told apart afterwards.
            textOffset = new double[]{0, 0};
        } else {
            textOffset = new double[] {value.x, value.y};
        }
    }

    public void setReferencedSOPClassUID(String referencedSOPClassUID)
    {
        this.referencedSOPClassUID = referencedSOPClassUID;
    }

    public void setReferencedSOPInstanceUID(String referencedSOPInstanceUID)
    {
        this.referencedSOPInstanceUID = referencedSOPInstanceUID;
    }

    public void setAnnotationData(double[] data)
    {
        if (data == null) {
            annotationData = null;
        } else {
            // Copies element by element, so later changes to the caller's array do not reach this
            // object.
            annotationData = new double[data.length];
            for (int i = 0; i < data.length; i++) {
                annotationData[i] = data[i];
            }
        }
    }

    public void setFinding(IReportFinding finding)
    {
        this.finding = finding;
    }

    /**
     * BreastImagingGraphicLib reads the parent's layer when building a mamilla distance measure.
     */
    public void setParentAnnotation(IReportAnnotation parent)
    {
        this.parent = parent;
    }

    @Override
    public int getAnnotationFlags()
    {
        return annotationFlags;
    }

    @Override
    public String getAnnotationLayer()
    {
        return annotationLayer;
    }

    @Override
    public String getAnnotationType()
    {
        return annotationType;
    }

    @Override
    public double getMeasuredValue()
    {
        return measuredValue;
    }

    @Override
    public long getID()
    {
        return id;
    }

    @Override
    public Point2D.Double getTextOffset()
    {
        // Returns a new point on each call and never null; a missing array or one shorter than two
        // values reads as (0,0).
        return (textOffset != null && textOffset.length >= 2) ? new Point2D.Double(textOffset[0], textOffset[1]) : new Point2D.Double();
    }

    @Override
    public String getReferencedSOPClassUID()
    {
        return referencedSOPClassUID;
    }

    @Override
    public String getReferencedSOPInstanceUID()
    {
        return referencedSOPInstanceUID;
    }

    @Override
    public double[] getAnnotationData()
    {
        if (annotationData == null) {
            // Empty rather than null, so callers can read the length without a null check; an
            // empty array matches neither the six-value nor the four-value branch in
            // BreastImagingGraphicLib.
            return new double[0];
        }
        double[] copy = new double[annotationData.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = annotationData[i];
        }
        return copy;
    }

    @Override
    public IReportFinding getFinding()
    {
        return finding;
    }

    @Override
    public IReportAnnotation getParentAnnotation()
    {
        return parent;
    }

    @Override
    public String getTextPrefix()
    {
        return prefix;
    }

    public void setTextPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    public void setDistanceLayer(String value)
    {
        distanceLayer = value;
    }

    @Override
    public void setOrbitLayer(String puiOrbitLayer)
    {
        orbitLayer=puiOrbitLayer;
        
    }

    @Override
    public void setProjectionLineLayer(String puiProjectionLineLayer)
    {
        projectionLineLayer=puiProjectionLineLayer;
    }

    @Override
    public String getDistanceLayer()
    {
        return distanceLayer;
    }

    @Override
    public String getOrbitLayer()
    {
        return orbitLayer;
    }

    @Override
    public String getProjectionLineLayer()
    {
        return projectionLineLayer;
    }

    @Override
    public String getAnnotationUnits()
    {
        return annotationUnits;
    }

    @Override
    public String getLaterality()
    {
        return laterality;
    }

    /**
     * @param laterality the laterality to set
     */
    public void setLaterality(String laterality) {
        this.laterality = laterality;
    }

    @Override
    public String getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(String viewPosition) {
        this.viewPosition = viewPosition;
    }

    @Override
    public boolean isMamillaDistance()
    {
        return testBit(annotationFlags, FLAG_MAMILLA_DISTANCE);
    }

    @Override
    public void setMamillaDistance(boolean flag)
    {
        // Changes only its own bit: flags 8 (locked) become 10 when this is set and return to 8
        // when it is cleared.
        if (flag) {
            annotationFlags = setBit(annotationFlags, FLAG_MAMILLA_DISTANCE);
        } else {
            annotationFlags = clearBit(annotationFlags, FLAG_MAMILLA_DISTANCE);
        }
    }
    
    @Override
    public boolean isAnnotationFilled()
    {
        return testBit(annotationFlags, FLAG_FILLED);
    }

    @Override
    public void setAnnotationFilled(boolean flag)
    {
        if (flag) {
            annotationFlags = setBit(annotationFlags, FLAG_FILLED);
        } else {
            annotationFlags = clearBit(annotationFlags, FLAG_FILLED);
        }
    }

    @Override
    public boolean isLocked()
    {
        return testBit(annotationFlags, FLAG_LOCKED);
    }

    @Override
    public void setLocked(boolean flag)
    {
        if (flag) {
            annotationFlags = setBit(annotationFlags, FLAG_LOCKED);
        } else {
            annotationFlags = clearBit(annotationFlags, FLAG_LOCKED);
        }
    }

    @Override
    public String toString()
    {
        // Shows only id, type and layer; points and flags are left out.
        return "{Annotation: id=" + getID() + ", type=" + getAnnotationType() + ", layer=" + getAnnotationLayer() + "}";
    }

    /**
     * The second argument is a bit position, and the tested bit is 1 << mask. Positions should
     * stay within 0 to 31, because Java uses only the low five bits of an int shift count, so 32
     * would act as bit 0.
     */
    private static boolean testBit(int i, int mask)
    {
        return (i & (1 << mask)) != 0;
    }

    private static int setBit(int i, int mask)
    {
        // Setting an already set bit leaves the value unchanged: 2 with position 1 stays 2.
        return i | (1 << mask);
    }

    private static int clearBit(int i, int mask)
    {
        // Clears just that bit: 14 with position 2 gives 10.
        return i & ~(1 << mask);
    }
}
