/*
 * Holds the data of one RT contour (flat 3D outline, geometric type, color, referenced image UID
 * and numbers) and projects it into 2D graphic objects. A contour of type POINT becomes a point,
 * and any other non-null type becomes a polyline, closed only for CLOSED_PLANAR. Both projections
 * go through transform3Dto2D, which keeps x and y of each triple and drops z.
 */
package com.fenvonor.dicomTk.rt;

import com.fenvonor.dicomTk.model.internalpstate.PointGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolylineGraphicObject;

import java.awt.Color;
import java.awt.geom.Point2D;

public class RTStructureSetContour {
	public static final String CONTOUR_GEOMETRIC_TYPE_POINT = "POINT";
	public static final String CONTOUR_GEOMETRIC_TYPE_CLOSED_PLANAR = "CLOSED_PLANAR";

	private Point2D.Double center = null;
	/**
	 * Flat x,y,z triples; may be null when the source data was missing or inconsistent.
	 */
	private double[] outline = null;
	private String type = null;
	private Color color;
	private String referencedSOPInstanceUID;
	private int contourNumber;
	private int referencedROINumber;

	
	
	public Point2D.Double getCenter() {
		return center;
	}

	public void setCenter(Point2D.Double center) {
		this.center = center;
	}

	public double[] getOutline() {
		return outline;
	}
	
	/**
	 * Outputs two values per input triple: x becomes (x + offsetX) * spacingX and y becomes (y +
	 * offsetY) * spacingY, so the offset is added before scaling. Example: [10,20,5, 12,22,5] with
	 * offsets 2 and 3 and spacings 0.5 gives [6, 11.5, 7, 12.5]. It returns null when the length
	 * is not a multiple of 3.
	 */
	public static double[] transform3Dto2D(double[] coordinates3D, double offsetX, double offsetY, double spacingX, double spacingY) {
		
		//check for multiples of 3
		if(coordinates3D.length%3 != 0)
			return null;
		
		double coordinates2D[] = new double [coordinates3D.length*2/3];
		
		//transform 3D to 2D
		int j = 0;
		// help is the position within the current output pair; after each pair j is advanced once
		// more to skip z.
		int help = 0;
		for (int i = 0; i < coordinates2D.length; i++) {			
			if(help == 0)
				coordinates2D[i] = (coordinates3D[j]+offsetX)*spacingX;
			else if(help == 1)
				coordinates2D[i] = (coordinates3D[j]+offsetY)*spacingY;
			help++;
			j++;
			if(help == 2){
				help = 0;
				j++;
			}		
		}
		return coordinates2D;
	}

	public void setOutline(double[] outline) {
		this.outline = outline;
	}
	
	
	public int getContourNumber() {
		return contourNumber;
	}

	public void setContourNumber(int contourNumber) {
		this.contourNumber = contourNumber;
	}

	public int getReferencedROINumber() {
		return referencedROINumber;
	}

	public void setReferencedROINumber(int referencedROINumber) {
		this.referencedROINumber = referencedROINumber;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("center: " + center);
		sb.append(", Color: " + color);
		sb.append("\n    sopInstanceUID: " + referencedSOPInstanceUID);
		if (outline != null) {
			// Prints whole triples only; any leftover values after the last full triple are not
			// printed.
			int size = outline.length / 3;
			sb.append("\n    type: " + type + ", \n    outline: ");
			int j = 0;
			for (int i = 0; i < size; i++) {
				sb.append("(" + outline[j] + "," + outline[j + 1] + ","
						+ outline[j + 2] + ")");
				j += 3;
			}
		}
		return sb.toString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isPoint() {
		// Requires type to be set; unlike getPoint and getPolyline, there is no null check here.
		return type.equals(CONTOUR_GEOMETRIC_TYPE_POINT);
	}
	
	/**
	 * Returns null unless type is POINT and the outline holds at least one whole triple. Only the
	 * first projected x,y pair becomes the graphic data.
	 */
	public PointGraphicObject getPoint(double offsetX, double offsetY, double spacingX, double spacingY) {
		if (type==null || !type.equals(CONTOUR_GEOMETRIC_TYPE_POINT)) {
			return null;
		}
		
		PointGraphicObject pgo= new PointGraphicObject();
		pgo.setClosed(false);	
		pgo.setFilled(false);
		pgo.setCanDisplayRelative(false);
		
		//ATTRIBUTES
		pgo.setUnchangeable(true);
		pgo.setImageRelative(true);   //=> no further transformations necessary
		pgo.setMoveable(false);
		pgo.setResizable(false);
		pgo.setNonPersistent(true);  //attributes will not be saved
	
		
		// A single triple projects to two values, which is enough for the point.
		double[] d = outline == null ? null : transform3Dto2D(outline, offsetX, offsetY, spacingX, spacingY);
		if (d == null || d.length < 2) {
			return null;
		}
			
		pgo.setGraphicData(new double[]{d[0],d[1]});
		
		return pgo;		
	}	

	
	/**
	 * Returns null when type is null or POINT. Graphic data is null when the outline length is not
	 * a multiple of 3.
	 */
	public PolylineGraphicObject getPolyline(double offsetX, double offsetY, double spacingX, double spacingY) {

		if (type == null || type.equals(CONTOUR_GEOMETRIC_TYPE_POINT)) {
			return null;
		}

		PolylineGraphicObject pgo = new PolylineGraphicObject();
		pgo.setCanFilled(false);

		//ATTRIBUTES
		pgo.setClosed(type.equals(CONTOUR_GEOMETRIC_TYPE_CLOSED_PLANAR));
		pgo.setFilled(false);
		pgo.setUnchangeable(true);
		pgo.setImageRelative(true); //=> no further transformations necessary
		pgo.setMoveable(false);
		pgo.setResizable(false);
		pgo.setNonPersistent(true);  //attributes will not be saved
		
		pgo.setGraphicData(transform3Dto2D(outline, offsetX, offsetY, spacingX, spacingY));
		
		pgo.setCreationFinished();

		return pgo;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String getReferencedSOPInstanceUID() {
		return referencedSOPInstanceUID;
	}

	public void setReferencedSOPInstanceUID(String sopInstanceUID) {
		this.referencedSOPInstanceUID = sopInstanceUID;
	}

	
}
