/*
 * Turns report annotations into drawable graphic objects. createGraphicObject picks a graphic
 * class from the annotation's type string, applies any setup for that type, copies the shared
 * display properties and then calls updateGraphic. createDistanceGraphicObject builds a separate
 * distance line from a diameter measurement that has an anchor point, like the one the DIAMETER
 * branch makes from six data values. Both methods are static and keep no state.
 */
package com.fenvonor.dicomTk.sr.breastimaging;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationCreationException;
import com.fenvonor.dicomTk.model.internalpstate.CircleGraphic;
import com.fenvonor.dicomTk.model.internalpstate.DiameterMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.DistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.MamillaDistanceAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PointAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationGraphic;
import com.fenvonor.dicomTk.model.internalpstate.ParallelAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ArrowAnnotation;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Library methods to create and translate graphic items 
 * 
 *
 */
public class BreastImagingGraphicLib
{
	public static final String MAMMO_CENTROID_LAYER = "MammoCentroid";
	public static final String PROJECTION_LINE_LAYER = "ProjectionLine";
	public static final String MAMILLA_POSITION_LAYER = "MamillaPosition";
	
	/**
	 * A null or unrecognised type leaves the graphic null, so the method returns null without
	 * applying any of the shared settings.
	 */
	public static GraphicObject createGraphicObject(IReportAnnotation ann)
	{
		AnnotationGraphic g = null;

		String type = ann.getAnnotationType();
		double[] annotationData = ann.getAnnotationData();
		
		// The literal is the receiver of equals, so a null type fails every test instead of
		// throwing, and matching is case-sensitive.
		if ("CIRCLE".equals(type)) {
				g = new CircleGraphic();
        }
		else if ("ARROW".equals(type)) {
				g = new ArrowAnnotation();
		} 
		else if ("MAMILA_DISTANCE".equals(type)) {
				// This type gets unit 0 and a hidden label, and a reference layer only when a
				// parent annotation exists; otherwise the reference layer stays unset.
				g = new MamillaDistanceAnnotation();
				g.setUnit(0);
				g.setLabelVisible(false);
				if(ann.getParentAnnotation() != null){
					g.setReferenceLayer(ann.getParentAnnotation().getAnnotationLayer());
				}
		}
		else if ("DIAMETER".equals(type)) {
				DiameterMeasurement d = new DiameterMeasurement();
				
				// A non-empty prefix gets one trailing space, so "R1" becomes "R1 ", and
				// markTextDirty is called so the changed prefix is picked up.
				if(ann.getTextPrefix() != null && ann.getTextPrefix().length() > 0){
					d.setTextPrefix( ann.getTextPrefix() + " " );
					d.markTextDirty();
				}
				// six values: four line coordinates followed by the anchor point
				if(ann.getAnnotationData().length == 6){
					// Only the first four values go into the graphic data; the anchor is set on
					// its own from indices 4 and 5, and mamilla distance painting is turned on.
					annotationData = new double[4];
					for (int i = 0; i < annotationData.length; i++) {
						annotationData[i] = ann.getAnnotationData()[i];
					}
					d.setAnchorPoint(new Point2D.Double(ann.getAnnotationData()[4], ann.getAnnotationData()[5]));
					d.setPaintMamillaDistance(true);
				}else if(ann.getAnnotationData().length == 4){
					// This is the same array already read at the top; data of any other length
					// also reaches setGraphicData unchanged.
					annotationData = ann.getAnnotationData();
				}
				g = d;
		}
		else if ("PARALLEL".equals(type)) {
				g = new ParallelAnnotation();
	    }
		else if ("ANGLE".equals(type)) 
			{
					g = new AngleAnnotation();
		    }
		else if ("POINT".equals(type)) 
		{
				g = new PointAnnotation();
	    }
		else if ("ARROW".equals(type)) 
		{
				g = new ArrowAnnotation();
	    }
		else if ("DISTANCE".equals(type)) 
		{
				g = new DistanceMeasure();
	    } else if ("POLYLINE".equals(type)) {
	    	g = new PolylineAnnotation();
	    }
		
		if (g != null)
		{
	        // The graphic data is set before the offset and flags, and updateGraphic runs last, so
	        // the refresh sees every value set here.
	        g.setGraphicData(annotationData);
	        
	        if (ann.getTextOffset() != null)
	        {
	            // The text offset is applied at index 1 only when the annotation supplies one;
	            // otherwise that offset keeps the graphic's default.
	            g.setOffset(1, ann.getTextOffset());
	        }
	        
	        g.setDicomTextOffset(ann.isDicomTextOffset());
	        g.setFilled(ann.isAnnotationFilled());
	        // The units must equal "pixelRelative" exactly; null or any other string makes the
	        // graphic not pixel-relative.
	        g.setPixelRelative("pixelRelative".equals(ann.getAnnotationUnits()));
	        g.setLocked(ann.isLocked());
	        g.updateGraphic();
		}
			
		return g;
	}
	
	/**
	 * Creating a new distance annotation based on a mamilla distance annotation 
	 * @param diameterMeasurement
	 * @return A new distance annotation object
	 * @throws AnnotationCreationException is thrown when a distance cannot be created 
	 */
	public static DistanceMeasure createDistanceGraphicObject(
			DiameterMeasurement diameterMeasurement) throws AnnotationCreationException
	{
		// Without an anchor point there is no second endpoint for the line, so the method throws
		// instead of returning a partial graphic.
		if(diameterMeasurement == null || diameterMeasurement.getAnchorPoint() == null){
			throw new AnnotationCreationException("The mamilla point is undefined in the distance annotation.");
		}
		
		DistanceMeasure distance = new DistanceMeasure();
		double[] distanceData = new double[4];
		
		
		Point2D.Double point = diameterMeasurement.getAnchorPoint();
		
		// The line runs from the first point of the diameter's graphic data to the anchor, so that
		// data needs at least two values.
		distanceData[0] = diameterMeasurement.getGraphicData()[0];
		distanceData[1] = diameterMeasurement.getGraphicData()[1];
		distanceData[2] = point.x;
		distanceData[3] = point.y;
		distance.setGraphicData(distanceData);
		// With no stored label offset, the label is shifted back by half the line vector. For
		// example, start (10,20) and anchor (50,80) give shifts 20 and 30, so the offset is
		// (-20,-30); casting truncates toward zero.
		if(diameterMeasurement.getLengthLabelOffset() == null){
			double xShift = (distanceData[2] - distanceData[0])/2;
			double yShift = (distanceData[3] - distanceData[1])/2;
			distance.setOffset(1, new Point((int)-xShift,(int)-yShift));
			distance.setDicomTextOffset(true);
		}else{
			// The diameter's own label offset and its DICOM offset flag are copied together, so
			// they are read the same way.
			distance.setOffset(1, diameterMeasurement.getLengthLabelOffset());
			distance.setDicomTextOffset(diameterMeasurement.isDicomTextOffset());
		}

		
		distance.updateGraphic();
		
		return distance;
	}

}
