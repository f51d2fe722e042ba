/*
 * Holds shutter geometry and related positions for one view: an optional rectangle, an optional
 * flat list of polygon points, mamilla and centroid positions, and flags for enabling or outlining
 * each shutter kind. Most members are plain accessors. containsPoint builds an AWT Polygon from
 * the point list on first use and caches it until setShutterPoints replaces the list.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class MammoShutterModule implements java.lang.Cloneable {
	private static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");
	
	private Point2D.Double mamillaPosition;
	private Point2D.Double calculatedMamillaPosition;
	private Point2D.Double mammoCentroid;
	/**
	 * Flat pairs; containsPoint takes the first value of each pair as y and the second as x, and
	 * needs an even length.
	 */
	private double[] shutterPoints;
	private Rectangle2D.Double rect;
	private boolean showPolyOutline = false;
	private boolean shutterRectangularEnabled = false;
	private boolean shutterPolygonalEnabled = false;

	/**
	 * Cache derived from shutterPoints by containsPoint, cleared whenever the points are replaced.
	 */
	private Polygon shutterPolygon;

	/**
	 * @param rect the rect to set
	 */
	public void setRect(final Rectangle2D.Double rect) {
		this.rect = rect;
	}

	/**
	 * @return the rect
	 */
	public Rectangle2D.Double getRect() {
		return rect;
	}

	public double[] getShutterPoints() {
		return shutterPoints;
	}


	public boolean hasShutter() {
		// True when either kind of geometry is present, regardless of the enabled flags.
		return shutterPoints != null || rect != null;
	}

	public void setShutterPoints(final double[] shutterPoints) {
		this.shutterPoints = shutterPoints;
		// Clearing the cache makes the next containsPoint rebuild from the new array; changes made
		// inside the old array are not picked up until this is called.
		this.shutterPolygon = null;
	}

	@Override
	public Object clone() {
		try {
			// Shallow copy: the clone shares the rectangle, positions, points array and cached
			// polygon with this object.
			return super.clone();
		}
			catch (CloneNotSupportedException e) {
				logger.error("Exception occured " + e, e);
				return null;
			}
	}

	public void setShowPolyOutline(final boolean showPolyOutline) {
		this.showPolyOutline = showPolyOutline;
	}

	public boolean isShowPolyOutline() {
		return showPolyOutline;
	}

	/**
	 * @return the mamilla Position
	 */
	public Point2D.Double getMamillaPosition() {
		return mamillaPosition;
	}

	/**
	 * @param mamillaPosition the mamillaPosition to set
	 */
	public void setMamillaPosition(final Point2D.Double mamillaPosition) {
		this.mamillaPosition = mamillaPosition;
	}


	/**
	 * @return the calculatedMamillaPosition
	 */
	public Point2D.Double getCalculatedMamillaPosition() {
		return calculatedMamillaPosition;
	}

	/*
	 * @param calculatedMamillaPosition the calculatedMamillaPosition to set
	 */
	public void setCalculatedMamillaPosition(final Point2D.Double calculatedMamillaPosition) {
		this.calculatedMamillaPosition = calculatedMamillaPosition;
	}

	/**
	 * @return the mammoCentroid
	 */
	public Point2D.Double getMammoCentroid() {
		return mammoCentroid;
	}

	/*
	 * @param mammoCentroid the mammoCentroid to set
	 */
	public void setMammoCentroid(final Point2D.Double mammoCentroid) {
		this.mammoCentroid = mammoCentroid;
	}

	public boolean containsPoint(final Point2D.Double pt) {
		// The polygon is built on first use and reused until the shutter points are set again.
		if(this.shutterPolygon == null) {
			if(this.shutterPoints == null) {
				return false;
			}
			else {
				final int nrPoints = this.shutterPoints.length;
				int i = 0;
				// Coordinates are truncated to int. Example: {10.7, 20.2, 30, 40} yields the
				// vertices (20,10) and (40,30).
				final int[] xpts = new int[(nrPoints/2)];
				final int[] ypts = new int[(nrPoints/2)];
				for(int x = 0; x < nrPoints; x+=2) {
					ypts[i] = (int) this.shutterPoints[x];
					xpts[i] = (int) this.shutterPoints[x+1];
					i++;
				}
				this.shutterPolygon = new Polygon(xpts,ypts,nrPoints/2);
			}
		}
		// An empty points array gives a polygon with no vertices, which contains no point.
		return this.shutterPolygon.contains(pt);
	}

	public boolean isShutterRectangularEnabled() {
		return shutterRectangularEnabled;
	}

	public void setShutterRectangularEnabled(final boolean shutterRectangularEnabled) {
		this.shutterRectangularEnabled = shutterRectangularEnabled;
	}

	public boolean isShutterPolygonalEnabled() {
		return shutterPolygonalEnabled;
	}

	public void setShutterPolygonalEnabled(final boolean shutterPolygonalEnabled) {
		this.shutterPolygonalEnabled = shutterPolygonalEnabled;
	}


	@Override
	public String toString() {
		// The polygon appears only as its vertex count, 0 until containsPoint has built it; the
		// raw shutterPoints are not printed.
		return "MammoShutterModule ["
		+ "calculatedMamillaPosition=" + calculatedMamillaPosition
		+ ", mamillaPosition=" +  mamillaPosition
		+ ", mammoCentroid=" + mammoCentroid
		+ ", rect=" + rect
		+ ", showPolyShutterOutline=" + showPolyOutline
		+ ", shutterPolygon=" + ((shutterPolygon!=null)?shutterPolygon.npoints:0) + " Points"
		+ ", shutterPolygonalEnabled=" + shutterPolygonalEnabled
		+ ", shutterRectangularEnabled=" + shutterRectangularEnabled
		+ "]";
	}
}
