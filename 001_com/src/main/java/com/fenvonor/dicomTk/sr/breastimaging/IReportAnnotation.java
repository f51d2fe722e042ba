/*
 * Read access to one stored annotation of a breast imaging report, covering its points, type,
 * layer, units, flags, measured value, referenced image, finding and parent, plus setters for
 * layer names and the filled, locked and mamilla-distance states. BreastImagingGraphicLib reads it
 * to build a drawable object.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * The internal DICOM annotation representation of a breast imaging report.
 */
public interface IReportAnnotation extends Serializable
{
    /**
     * These are bit positions, not masks. ReportAnnotation tests 1 << n, so mamilla distance is
     * mask 2, filled is 4 and locked is 8, and none of them uses bit 0.
     */
    public static final int FLAG_MAMILLA_DISTANCE = 1;
    public static final int FLAG_FILLED = 2;
    public static final int FLAG_LOCKED = 3;
    
    public long getID();

    public double[] getAnnotationData() ;

    /**
     * @return the jivePresentationStateDataID
     */
    public long getJivePresentationStateDataID();

   

    /**
     * @return the dicomTextOffset
     */
    public boolean isDicomTextOffset() ;



    public String getAnnotationType() ;

    public String getAnnotationLayer() ;

    public double getMeasuredValue() ;

    public int getAnnotationFlags() ;

    public String getReferencedSOPClassUID() ;

    public String getReferencedSOPInstanceUID() ;

    public IReportFinding getFinding();

    public IReportAnnotation getParentAnnotation();

    public String getTextPrefix();

    public Point2D.Double getTextOffset();

    public void setOrbitLayer(String puiOrbitLayer);

    public String getOrbitLayer();

    public void setProjectionLineLayer(String puiProjectionLineLayer);

    public String getProjectionLineLayer();

    @Deprecated
    public void setDistanceLayer(String puiDistanceLayer);

    @Deprecated
    public String getDistanceLayer();

    public String getLaterality();

    public String getViewPosition();

    @Deprecated
    public boolean isMamillaDistance();

    @Deprecated
    public void setMamillaDistance(boolean flag);

    public boolean isAnnotationFilled() ;

    public void setAnnotationFilled(boolean flag);

    public String getAnnotationUnits();

    public boolean isLocked();

    public void setLocked(boolean flag);
}
