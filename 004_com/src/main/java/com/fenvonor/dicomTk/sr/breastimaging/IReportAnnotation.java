package com.fenvonor.dicomTk.sr.breastimaging;

import java.awt.geom.Point2D;
import java.io.Serializable;

public interface IReportAnnotation extends Serializable
{
	static final int FLAG_MAMILLA_DISTANCE = 1;	
	static final int FLAG_FILLED = 2;
	static final int FLAG_LOCKED = 3;
	
	long getID();
	/**
	 * Layout depends on the type; DIAMETER uses four line values, or six with the anchor point
	 * last.
	 */
	double[] getAnnotationData();
	long getJivePresentationStateDataID();
	boolean isDicomTextOffset();
	String getAnnotationType();
	String getAnnotationLayer();
	double getMeasuredValue();
	int getAnnotationFlags();
	String getReferencedSOPClassUID();
	String getReferencedSOPInstanceUID();
    
	IReportFinding getFinding();

	/**
	 * May be null; its layer becomes the reference layer of a MAMILA_DISTANCE graphic.
	 */
	IReportAnnotation getParentAnnotation();

	String getTextPrefix();
	
	/**
	 * Null leaves the graphic's default text offset unchanged.
	 */
	Point2D.Double getTextOffset();

	// Description of the layer the annotation is assigned to
    void setOrbitLayer(String description);
    String getOrbitLayer();

    // Description of the projection line layer the annotation is assigned to
    void setProjectionLineLayer(String description);
    String getProjectionLineLayer();

    // Description of the graphic layer the annotation is assigned to
    void setDistanceLayer(String description);
    String getDistanceLayer();
        
    String getLaterality();
    
    String getViewPosition();
    
	/**
	 * Marks the annotation as a mamilla distance annotation.
	 */
	boolean isMamillaDistance();
	void setMamillaDistance(boolean mamDist);

	boolean isAnnotationFilled();
	void setAnnotationFilled(boolean filled);
	
	/**
	 * Only "pixelRelative" makes the graphic pixel-relative.
	 */
	String getAnnotationUnits();
	
	boolean isLocked();
	void setLocked(boolean locked);
}
