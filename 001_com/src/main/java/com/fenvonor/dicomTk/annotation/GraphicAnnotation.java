/*
 * Represents one annotation as a point or an outline of x,y,z triples, tied to a SOP instance, a
 * frame and a layer. It turns itself into a read-only drawable graphic. createPointGraphic and
 * createContourGraphic both pass the outline through projectOutline. That method drops the third
 * coordinate and shifts and scales the first two. The type decides which of the two methods builds
 * a graphic; the other one returns null.
 */
package com.fenvonor.dicomTk.annotation;

import com.fenvonor.dicomTk.model.internalpstate.CenterHandle;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;

import java.awt.Color;
import java.awt.geom.Point2D;

public class GraphicAnnotation {
	public static final String TYPE_POINT = "POINT";
	public static final String TYPE_CLOSED_PLANAR = "CLOSED_PLANAR";

	// center of point annotations
	private Point2D.Double center = null;
	// outline, if any
	private double[] outline = null;
	private String type = null;
	private Color color;
	private String sopInstanceUid; // which sop
	private int frameNumber;
	private int layer;

	// ---------------------------------------------------------------------------------------
	// Getters / Setters

	public Point2D.Double getCenter() {
		return center;
	}

	public void setCenter(Point2D.Double center) {
		this.center = center;
	}

	public double[] getOutline() {
		return outline;
	}

	public void setOutline(double outline[]) {
		this.outline = outline;
	}

	/**
	 * Returns null unless the input length is a multiple of three. windowCenter is added to each x
	 * and windowWidth to each y before x is scaled by imageWidth and y by imageHeight. Example:
	 * {0.1,0.2,9, 0.3,0.4,9} with both shifts 0 and a 100 by 200 image gives {10,40,30,80}.
	 */
	public static double[] projectOutline(double points[], double windowCenter, double windowWidth, double imageWidth, double imageHeight) {
		if (points.length % 3 != 0)
			return null;

		// create array with two third the size of points
		double projectedPoints[] = new double[2 * (points.length) / 3];

		// iterate over the points array, shifting first and then scaling; the third coordinate is skipped
		int i = 0;
		int axis = 0;
		for (int j = 0; j < projectedPoints.length; j++) {
			if (axis == 0)
				projectedPoints[j] = (points[i] + windowCenter) * imageWidth;
			else if (axis == 1)
				projectedPoints[j] = (points[i] + windowWidth) * imageHeight;
			axis++;
			i++;
			// After x and y have been written, i is bumped once more to step over the z value.
			if (axis == 2) {
				axis = 0;
				i++;
			}
		}
		return projectedPoints;
	}

	public int getFrameNumber() {
		return frameNumber;
	}

	public void setFrameNumber(int frameNumber) {
		this.frameNumber = frameNumber;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	// ---------------------------------------------------------------------------------------
	// Debug representation

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("center: " + center);
		sb.append(", Color: " + color);
		sb.append("\n    sopInstanceUID: " + sopInstanceUid);
		if (outline != null) {
			// The outline is read in triples; any leftover values past the last full triple are
			// not printed.
			int nPoints = outline.length / 3;
			sb.append("\n    type: " + type + ", \n    outline: ");
			for (int i = 0, k = 0; i < nPoints; i++, k+=3) {
				sb.append("(" + outline[k + 0] + "," + outline[k + 1] + "," + outline[k + 2] + ")");
			}
		}
		
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------
	// Drawable representation

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isPoint() {
		// type must be set first, because equals is called on it directly.
		return type.equals(TYPE_POINT);
	}

	public CenterHandle createPointGraphic(double windowCenter, double windowWidth, double imageWidth, double imageHeight) {
		if (type != null && type.equals(TYPE_POINT)) {
			CenterHandle p = new CenterHandle();
			p.setHidden(false);
			p.setLocked(false);
			p.setResizable(false);
			p.finish();
			p.setRelativeDisplay(true);
			p.setSelected(false);
			p.setDeletable(false);
			p.setReadOnly(true);
			// The outline must hold at least one full triple. Only the first projected x,y pair is
			// used as the handle position.
			double[] points = projectOutline(outline, windowCenter, windowWidth, imageWidth, imageHeight);
			p.setPoints2(new double[] { points[0], points[1] });
			return p;
		}
		return null;
	}

	public PolyShape createContourGraphic(double windowCenter, double windowWidth, double imageWidth, double imageHeight) {
		// Any non-null type other than POINT, not only CLOSED_PLANAR, produces a contour.
		if (type != null && !type.equals(TYPE_POINT)) {
			PolyShape s = new PolyShape();
			s.setEditable(false);
			// CLOSED_PLANAR contours are created hidden; every other contour type is visible.
			s.setHidden(type.equals(TYPE_CLOSED_PLANAR));
			s.setLocked(false);
			s.finish();
			s.setRelativeDisplay(true);
			s.setSelected(false);
			s.setDeletable(false);
			s.setReadOnly(true);
			double points[] = projectOutline(outline, windowCenter, windowWidth, imageWidth, imageHeight);
			s.setPoints2(points);
			s.markModified();
			return s;
		}
		return null;
	}

	// ---------------------------------------------------------------------------------------
	// Hierarchy access

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String getSopInstanceUid() {
		return sopInstanceUid;
	}

	public void setSopInstanceUid(String sopInstanceUid) {
		this.sopInstanceUid = sopInstanceUid;
	}

}
