package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class MammoShutterModule implements Cloneable {

	private static Logger logger = LoggerFactory.getInstance("jx.dicom.pstate");

	private Point2D.Double mamillaPosition;
	private Point2D.Double calculatedMamillaPosition;
	private Point2D.Double mammoCentroid;
	private double[] shutterPolyVertices;
	private Rectangle2D.Double rect;
	private boolean showPolyShutterOutline = false;

	private boolean shutterRectangularEnabled = false;
	private boolean shutterPolygonalEnabled = false;

	private Polygon shutterPolygon;

	public void setShutterRect(Rectangle2D.Double rect) {
		this.rect = rect;
	}

	public Rectangle2D.Double getShutterRect() {
		return rect;
	}

	/**
	 * return the shutterPolyVertices
	 */
	public double[] getShutterPolyVertices() {
		return shutterPolyVertices;
	}

	public boolean existsShutter() {
		// True as soon as either shape is set. The enabled flags are not consulted.
		return shutterPolyVertices != null || rect != null;
	}

	/**
	 * @param shutterPolyVertices the shutterPolyVertices to set
	 */
	public void setShutterPolyVertices(double[] shutterPolyVertices) {
		this.shutterPolyVertices = shutterPolyVertices;
		this.shutterPolygon = null;
	}

	/**
	 * Object.clone is shallow, so the copy shares the points, the vertex array, the rectangle and
	 * the cached polygon with this object. The null return cannot occur, because the class
	 * implements Cloneable.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			logger.error("Exception occured " + e, e);
			return null;
		}
	}

	public void setShowPolyShutterOutline(boolean showPolyShutterOutline) {
		this.showPolyShutterOutline = showPolyShutterOutline;
	}

	public boolean isShowPolyShutterOutline() {
		return this.showPolyShutterOutline;
	}

	public Point2D.Double getMamillaPosition() {
		return mamillaPosition;
	}

	public void setMamillaPosition(Point2D.Double mamillaPosition) {
		this.mamillaPosition = mamillaPosition;
	}

	public Point2D.Double getCalculatedMamillaPosition() {
		return calculatedMamillaPosition;
	}

	public void setCalculatedMamillaPosition(Point2D.Double calculatedMamillaPosition) {
		this.calculatedMamillaPosition = calculatedMamillaPosition;
	}

	public Point2D.Double getMammoCentroid() {
		return mammoCentroid;
	}

	public void setMammoCentroid(Point2D.Double mammoCentroid) {
		this.mammoCentroid = mammoCentroid;
	}

	public boolean isShutterRectangularEnabled() {
		return shutterRectangularEnabled;
	}

	public void setShutterRectangularEnabled(boolean shutterRectangularEnabled) {
		this.shutterRectangularEnabled = shutterRectangularEnabled;
	}

	public boolean isShutterPolygonalEnabled() {
		return shutterPolygonalEnabled;
	}

	public void setShutterPolygonalEnabled(boolean shutterPolygonalEnabled) {
		this.shutterPolygonalEnabled = shutterPolygonalEnabled;
	}

	/**
	 * Builds the polygon on first use and reuses it until the vertices are set again. The vertex
	 * array must have even length. Example: {10, 20, 30, 40} gives points (x=20, y=10) and (x=40,
	 * y=30).
	 */
	public boolean isInShutterPolygon(Point2D.Double point) {
		if (shutterPolygon == null) {
			if (shutterPolyVertices == null) {
				return false;
			}
			int l = shutterPolyVertices.length;
			int c = 0;
			int[] xpoints = new int[l / 2];
			int[] ypoints = new int[l / 2];
			// vertices are stored as (row, column) pairs
			for (int n = 0; n < l; n = n + 2) {
				// Even indexes are rows (y) and odd indexes are columns (x). The cast truncates
				// fractions, so 12.9 becomes 12.
				ypoints[c] = (int) shutterPolyVertices[n];
				xpoints[c] = (int) shutterPolyVertices[(n + 1)];
				c++;
			}
			shutterPolygon = new Polygon(xpoints, ypoints, l / 2); // TODO ermitteln ob die
																			// normale Reihenfolge oder
																			// umgekehrte Reihenfolge
																			// gebraucht wird

		}
		// Follows java.awt.Shape insideness: a point on the boundary counts as inside only if the
		// interior lies just to its right or just below it.
		return shutterPolygon.contains(point);
	}

	/**
	 * The polygon vertices under the names the painters, readers and writers use: the same array as
	 * getShutterPolyVertices, as (row, column) pairs.
	 */
	public double[] getShutterPoints() {
		return shutterPolyVertices;
	}

	public void setShutterPoints(double[] shutterPoints) {
		setShutterPolyVertices(shutterPoints);
	}

	public double[] getPolygonPoints() {
		return shutterPolyVertices;
	}

	public void setPolygonPoints(double[] polygonPoints) {
		setShutterPolyVertices(polygonPoints);
	}

	public Rectangle2D.Double getRect() {
		return rect;
	}

	public void setRect(Rectangle2D.Double rect) {
		setShutterRect(rect);
	}

	public void setRectangle(Rectangle2D.Double rect) {
		setShutterRect(rect);
	}

	public boolean hasShutter() {
		return existsShutter();
	}

	/**
	 * The mammo shutter is the polygonal one: active, and having a polygon, mean that the polygonal
	 * shutter is switched on.
	 */
	public boolean isActive() {
		return shutterPolygonalEnabled;
	}

	public void setActive(boolean active) {
		setShutterPolygonalEnabled(active);
	}

	/**
	 * Visible means that the outline of the polygonal shutter is shown.
	 */
	public boolean isVisible() {
		return showPolyShutterOutline;
	}

	public void setShowPolyOutline(boolean showPolyOutline) {
		setShowPolyShutterOutline(showPolyOutline);
	}

	public void setCentroid(Point2D.Double centroid) {
		setMammoCentroid(centroid);
	}

	@Override
	public String toString() {
		// Reports the cached polygon's point count, which stays 0 until isInShutterPolygon has
		// built the polygon.
		return "MammoShutterModule [calculatedMamillaPosition=" + calculatedMamillaPosition
				+ ", mamillaPosition=" + mamillaPosition + ", mammoCentroid=" + mammoCentroid
				+ ", rect=" + rect + ", showPolyShutterOutline=" + showPolyShutterOutline
				+ ", shutterPolygon=" + (shutterPolygon != null ? shutterPolygon.npoints : 0)
				+ " Points, shutterPolygonalEnabled=" + shutterPolygonalEnabled
				+ ", shutterRectangularEnabled=" + shutterRectangularEnabled + "]";
	}
}
