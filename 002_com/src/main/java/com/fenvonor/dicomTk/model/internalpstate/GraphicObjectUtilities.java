package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * This class contains utility methods that are used by graphic objects.
 */
public class GraphicObjectUtilities {

	/**
	 * Private constructor.
	 */
	private GraphicObjectUtilities() {
	}

	//########################################################################
	//####### Calculate mathematical things
	//########################################################################

	public static double calculateAngle(double x, double y) {
		// Returns the polar angle of (x, y) in radians, in the range [0, 2π). For example, (1, -1)
		// gives atan(-1) = -π/4, which is corrected to 7π/4.
		double result;

		if (x > 0) {
			result = Math.atan(y / x);
		} else if (Double.compare(x, 0) == 0 && Double.compare(y, 0) > 0) {			// x == 0 && y > 0
			//Lösung für x==0 : wenn x==0 und y >0 !
			result = Math.PI / 2.0f; // bzw. 90 Grad
		} else if (x < 0) {
			result = Math.PI + Math.atan(y / x);
		} else if (Double.compare(x, 0) == 0 && Double.compare(y, 0) < 0) {			// x == 0 && y < 0
			//Lösung für x==0 : wenn x==0 und y <0
			result = (3 * Math.PI) / 2.0f; // bzw. 270 Grad
		} else {
			// (0, 0) ends up here and yields 0.
			result = 0;
		}

		//Eine Korrektur für negative Winkel : Im Positiven sollen die Winkel größer/gleich 0 sein,
		//d.h. negative Winkel = 2PI + Winkel
		if (result < 0) {
			// Only the x > 0 branch can go negative, when y < 0. The x < 0 branch always lies
			// between π/2 and 3π/2.
			result = result + (2.0 * Math.PI);
		}
		return result;
	}

	/**
	 * This method transforms an angle in the graphic system to an angle used by a user.
	 * 
	 * @param alpha2nd
	 *            the angle in the graphic system
	 * @param referenceAngle
	 *            the angle for 0 degrees
	 * @return the angle in user coordinates
	 */
	public static double translateAngle(double alpha2nd, double referenceAngle) {
		// The added π makes equal angles give 180. For inputs in [0, 2π) the raw value lies in [0,
		// 540) degrees. For example, alpha2nd = π/2 and referenceAngle = 0 give 270, which is
		// folded to 90.
		double wi = Math.abs(alpha2nd + Math.PI - referenceAngle);
		wi = (wi * 180) / Math.PI; //die Bereiche der Winkel liegen zwischen 0 und 180 bzw. zwischen 180 und 360 !!
		if (wi > 180) {
			wi = 360 - wi; //liegt das ermittelte Winkel zwischen 180 und 360, so ist das Winkel ungünstig, und zwar 360 - wi wird das Winkel liefern, das cos entspricht !
		}
		// Reached only when wi was above 360 before the fold. For example, 450 becomes -90 and
		// then 90, so the result stays in [0, 180].
		if (wi < 0) //das ist gleichbedeutend damit, daß ein negatives Winkel vorliegt. (Da der Winkel 180 eingeschlossen haben kann) !!
		{
			wi = -wi;
		}
		return wi;
	}

	/**
	 * Returns the distance between two points.
	 * 
	 * @param p1
	 *            point 1
	 * @param p2
	 *            point 2
	 * @return the distance between point 1 and point 2
	 */
	public static double getDistance(Point2D.Double p1, Point2D.Double p2) {
		if (p1 == null) {
			throw new IllegalArgumentException("Point 1 cant be null!");
		}
		if (p2 == null) {
			throw new IllegalArgumentException("Point 2 cant be null!");
		}
		double dX = p1.x - p2.x;
		double dY = p1.y - p2.y;
		return Math.sqrt(dX * dX + dY * dY);
	}

	/**
	 * Returns the distance bewteen a point and a line.
	 * 
	 * @param x1
	 *            x coord of line point 1
	 * @param y1
	 *            y coord of line point 1
	 * @param x2
	 *            x coord of line point 2
	 * @param y2
	 *            y coord of line point 2
	 * @param px
	 *            x coord of point
	 * @param py
	 *            y coord of point
	 * @param toleranz
	 *            the tolerance that is allowed for a line to be considered to be "hit" by a click
	 * @return the distance between the point and the line, or -1 if the point lies outside the
	 *         line's bounding box extended by the tolerance
	 */
	public static double getDistancePointToLine(double x1, double y1, double x2, double y2, double px, double py,
			int toleranz) {
		double minX = x1 < x2 ? x1 : x2;
		double minY = y1 < y2 ? y1 : y2;
		double maxX = x1 > x2 ? x1 : x2;
		double maxY = y1 > y2 ? y1 : y2;

		// The bounds test is strict, so a point exactly at minX - toleranz is outside. Callers
		// must treat -1 as a miss, not as a distance.
		if (px > minX - toleranz && px < maxX + toleranz && //Da sich das px.py evtl knapp daneben befindet ...
			py > minY - toleranz && py < maxY + toleranz) {
			return GeometryTool.getDistancePointToLine(x1, y1, x2, y2, px, py);
		}

		else {
			return -1;
		}
	}

	/**
	 * Checks, if a point hits a line.
	 * 
	 * @param absPointx
	 *            x coord of point
	 * @param absPointy
	 *            y coord of point
	 * @param xpoints
	 *            x coords of the line points
	 * @param ypoints
	 *            y coords of the line points
	 * @param toleranz
	 *            the tolerance that is allowed for a line to be considered to be "hit" by a click
	 * @return true if it hits
	 */
	public static boolean lineHit(double absPointx, double absPointy, int[] xpoints, int[] ypoints, int toleranz) {
		// Each consecutive pair of points forms one segment, so fewer than two points never hit.
		// ypoints must be at least as long as xpoints.
		for (int i = 0; i < (xpoints.length) - 1; ++i) {
			double dist = GraphicObjectUtilities.getDistancePointToLine(xpoints[i], ypoints[i], xpoints[i + 1],
					ypoints[i + 1], absPointx, absPointy, toleranz);

			// dist >= 0 filters out the -1 returned for points outside the tolerance box.
			if (dist >= 0 && dist < toleranz) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the mean of all points in the specified polygon.
	 * 
	 * @param graphicData
	 *            the graphic data
	 * @return the mean point
	 */
	public static Point2D.Double getMeanPoint(double[] graphicData) {
		// Needs at least one (x, y) pair; an empty array throws. A closed polygon repeats its
		// first point at the end, and that copy is left out so it isn't counted twice. For
		// example, [0,0, 4,0, 4,4, 0,0] counts 3 points and gives the mean (8/3, 4/3).
		boolean isClosedPolygon = graphicData[0] == graphicData[graphicData.length - 2] &&
				graphicData[1] == graphicData[graphicData.length - 1];

		// NaN seeds the sums so the first point sets them. A single point counts as closed, which
		// gives 0 points and a NaN mean.
		double mx = Double.NaN, my = Double.NaN;
		int numberOfPoints;

		if (isClosedPolygon) {
			numberOfPoints = graphicData.length / 2 - 1;
		} else {
			numberOfPoints = graphicData.length / 2;
		}

		// calculate mean of all points
		for (int i = 0; i < numberOfPoints; i++) {
			double px = graphicData[2 * i];
			double py = graphicData[2 * i + 1];

			mx = Double.isNaN(mx) ? px : mx + px;
			my = Double.isNaN(my) ? py : my + py;
		}
		mx /= numberOfPoints;
		my /= numberOfPoints;

		return new Point2D.Double(mx, my);
	}

	/**
	 * Sets the parameters of a text accessory for a polyline object.
	 * 
	 * @param textObj
	 *            the text object to be edited
	 * @param tpx
	 *            x coord of text's bounding box top left hand corner
	 * @param tpy
	 *            y coord of text's bounding box top left hand corner
	 * @param text
	 *            the text
	 */
	public static void setTextAccessoryParameters(TextObject textObj, double tpx, double tpy, String text) {
		textObj.setText(text);
		textObj.setBoundingBoxTLHCx(tpx);
		textObj.setBoundingBoxTLHCy(tpy);
		// The box is always 70 by 10, whatever the text length, in the same units as tpx and tpy.
		textObj.setBoundingBoxBRHCx(tpx + 70.0);
		textObj.setBoundingBoxBRHCy(tpy + 10.0);
	}

	/**
	 * Transforms a point to current screen coordinates.
	 * 
	 * @param point
	 *            the point (final reuslts will be stored here)
	 * @param pixelDataState
	 *            the pixel data state
	 * @param panelSize
	 *            the current panel size
	 * @param zoomValues
	 *            the current miscellaneous values (zoom, center, etc.)
	 * @param imageRelative
	 *            to calculate image relative position, else display relative
	 * @return the transformed (or same) point (same as param point)
	 */
	public static Point2D.Double transformPointToScreen(Point2D.Double point, PixelDataState pixelDataState,
			Dimension panelSize, DisplayAreaState zoomValues, boolean imageRelative) {
		// The passed point is overwritten and returned. Display-relative values are fractions of
		// the panel; for example, x = 0.5 on an 800-wide panel gives 400.
		if (imageRelative) {
			Point2D.Double p = pixelDataState.transformPoint(point.x, point.y);
			p = zoomValues.convertImageToScreen(pixelDataState, p);

			point.x = p.x;
			point.y = p.y;
		} else {
			point.x *= panelSize.width;
			point.y *= panelSize.height;
		}

		return point;
	}

	/**
	 * Transforms a point to current screen coordinates and truncates it to integer coordinates.
	 * 
	 * @param point
	 *            the point (not modified)
	 * @param imageStateModel
	 *            the image state model
	 * @param imageRelative
	 *            to calculate image relative position, else display relative
	 * @return a new point holding the transformed coordinates
	 */
	public static Point transformPointToScreenRounded(Point2D.Double point, ImageStateModel imageStateModel,
			boolean imageRelative) {
		// Unlike transformPointToScreen, the input is not modified. Display-relative scaling here
		// uses the zoom values' screen size, not a panel size.
		Point2D.Double transformedPoint = new Point2D.Double();
		if (imageRelative) {
			Point2D.Double p = imageStateModel.getPixelDataState().transformPoint(point.x, point.y);
			p = imageStateModel.getZoomValues().convertImageToScreen(imageStateModel.getPixelDataState(), p);

			transformedPoint.x = p.x;
			transformedPoint.y = p.y;
		} else {
			transformedPoint.x = point.x;
			transformedPoint.y = point.y;
			
			transformedPoint.x *= imageStateModel.getZoomValues().getScreenSize().width;
			transformedPoint.y *= imageStateModel.getZoomValues().getScreenSize().height;
		}

		// The cast truncates toward zero, so 2.9 gives 2 and -0.5 gives 0.
		return new Point((int) transformedPoint.x, (int) transformedPoint.y);
	}

}
