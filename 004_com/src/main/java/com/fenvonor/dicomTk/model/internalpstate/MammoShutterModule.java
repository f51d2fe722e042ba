package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * clone() is shallow, so the copy shares the points, rect, arrays and cached polygon with the
 * original.
 */
public final class MammoShutterModule implements Cloneable {

	private static Logger log = LoggerFactory.getInstance("jx.dicom.pstate");

	private Point2D.Double mamillaPosition;
	private Point2D.Double calculatedMamillaPosition;
	private Point2D.Double mammoCentroid;
	private double[/* N */] shutterPoints;

	private Rectangle2D.Double rect;

	private boolean showPolyShutterOutline = false;
	private boolean shutterRectangularEnabled = false;
	private boolean shutterPolygonalEnabled = false;
	
	private Polygon shutterPolygon;
	
	/**
	 * @param rect
	 *            the rect to set
	 */
	public void setRect(Rectangle2D.Double rect) {
		this.rect = rect;
	}

	/**
	 * @return the rect
	 */
	public Rectangle2D.Double getRect() {
		return rect;
	}

	/**
	 * @return shutter vertices pairwise as x,y values
	 */
	public double[/* N */] getShutterPoints() {
		return shutterPoints;
	}

	/**
	 * True as soon as points or a rect are set, whatever the enabled flags say.
	 */
	public boolean hasShutter() {
		return shutterPoints != null || rect != null;
	}

	/**
	 * @param shutterPoints
	 *            array with shutter vertices pairwise as x,y values
	 */
	public void setShutterPoints(double[/* N */] shutterPoints) {
		this.shutterPoints = shutterPoints;
		this.shutterPolygon = null;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			log.error("Exception occured " + e, e);
			return null;
		}
	}

	/**
	 * @param showPolyShutterOutline
	 *            the showPolyShutterOutline to set
	 */
	public void setShowPolyShutterOutline(boolean showPolyShutterOutline) {
		this.showPolyShutterOutline = showPolyShutterOutline;
	}

	/**
	 * @return the showPolyShutterOutline
	 */
	public boolean isShowPolyShutterOutline() {
		return showPolyShutterOutline;
	}

	/**
	 * @return the mamillaPosition
	 */
	public Point2D.Double getMamillaPosition() {
		return mamillaPosition;
	}

	/**
	 * @param mamillaPosition
	 *            the mamillaPosition to set
	 */
	public void setMamillaPosition(Point2D.Double mamillaPosition) {
		this.mamillaPosition = mamillaPosition;
	}

	/**
	 * @return the calculatedMamillaPosition
	 */
	public Point2D.Double getCalculatedMamillaPosition() {
		return calculatedMamillaPosition;
	}

	/**
	 * @param calculatedMamillaPosition
	 *            the calculatedMamillaPosition to set
	 */
	public void setCalculatedMamillaPosition(
			Point2D.Double calculatedMamillaPosition) {
		this.calculatedMamillaPosition = calculatedMamillaPosition;
	}

	/**
	 * @return the mammoCentroid
	 */
	public Point2D.Double getMammoCentroid() {
		return mammoCentroid;
	}

	/**
	 * @param mammoCentroid
	 *            the mammoCentroid to set
	 */
	public void setMammoCentroid(Point2D.Double mammoCentroid) {
		this.mammoCentroid = mammoCentroid;
	}

	/**
	 * @return the shutterRectangularEnabled
	 */
	public boolean isShutterRectangularEnabled() {
		return shutterRectangularEnabled;
	}

	/**
	 * @param shutterRectangularEnabled
	 *            the shutterRectangularEnabled to set
	 */
	public void setShutterRectangularEnabled(boolean shutterRectangularEnabled) {
		this.shutterRectangularEnabled = shutterRectangularEnabled;
	}

	/**
	 * @return the shutterPolygonalEnabled
	 */
	public boolean isShutterPolygonalEnabled() {
		return shutterPolygonalEnabled;
	}

	/**
	 * @param shutterPolygonalEnabled
	 *            the shutterPolygonalEnabled to set
	 */
	public void setShutterPolygonalEnabled(boolean shutterPolygonalEnabled) {
		this.shutterPolygonalEnabled = shutterPolygonalEnabled;
	}

	public boolean containsPoint(Point2D.Double imp) {
		
		// The polygon is built on first use and reused until the shutter points are set again.
		if(shutterPolygon == null){
			if (shutterPoints != null) {

				// The array must hold an even count of values. With an odd count, shutterPoints[c
				// + 1] throws.
				int n = shutterPoints.length;
				int[] xPoints = new int[n / 2];
				int[] yPoints = new int[n / 2];

				int i = 0;
				for (int c = 0; c < n; c += 2) {
					// Vertices are truncated to int; for example 12.9 becomes 12.
					xPoints[i] = (int) shutterPoints[c];
					yPoints[i] = (int) shutterPoints[c + 1];
					++i;
				}

				// The second value of each pair is used as x and the first as y, matching the
				// order used elsewhere for these points.
				shutterPolygon = new Polygon(yPoints, xPoints, n / 2);
				
			} else {
				// Without polygon points, no point is inside, even when a rect is set.
				return false;
			}
		}

		return shutterPolygon.contains(imp);

	}

	/**
	 * Returns the shutter vertices x values for the given y range pixel pairs x,y 
	 */
	public Double[] getPointsInRange(PixelDataState info, double minY, double maxY,  boolean sorted) {

		List<Double> ls = new ArrayList<Double>();

		if (shutterPoints != null) {
			for (int c = 0; c < shutterPoints.length; c += 2) {
				
				double px = shutterPoints[c];
				double py = shutterPoints[c + 1];
				
				if (py >= minY && py <= maxY) {
					ls.add(new Double(px));
				}

			}
		}

		if (sorted) {
			Collections.sort(ls);
		}

		return ls.toArray(new Double[ls.size()]);

	}
	
	/**
	 * Returns the shutter vertices x values for the given y range pixel pairs x,y 
	 */
	public Double[] getXValuesInRange(PixelDataState info, double minY, double maxY,  boolean sorted) {

		List<Double> ls = new ArrayList<Double>();

		if (shutterPoints != null) {
			for (int c = 0; c < shutterPoints.length; c += 2) {
				
				double px = shutterPoints[c];
				double py = shutterPoints[c + 1];
				 
				Point2D.Double imp = info.toDisplayPoint(py, px);

				if (imp.y >= minY && imp.y <= maxY){
					// Drops display x values that are already present using exact Double equality,
					// so 3.0 and 3.0000001 both stay. This costs a linear scan per vertex.
					if (!ls.contains(new Double(imp.x))){
						ls.add(new Double(imp.x));
					}
				}

			}
		}

		if (sorted) {
			Collections.sort(ls);
		}

		return ls.toArray(new Double[ls.size()]);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "MammoShutterModule [calculatedMamillaPosition="
				+ calculatedMamillaPosition + ", mamillaPosition="
				+ mamillaPosition + ", mammoCentroid=" + mammoCentroid
				+ ", rect=" + rect + ", showPolyShutterOutline="
				+ showPolyShutterOutline + ", shutterPolygon="
				+ (shutterPolygon != null ? shutterPolygon.npoints : 0)
				+ " Points, shutterPolygonalEnabled="
				+ shutterPolygonalEnabled + ", shutterRectangularEnabled="
				+ shutterRectangularEnabled + "]";
	}
		
}
