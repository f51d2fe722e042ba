/*
 * Turns graphics read from an SR into presentation-state annotation objects. convert keeps the
 * graphic's own shape where its type allows, while the other public methods draw a fixed kind of
 * marker placed from the graphic's points, bounds or centre. Every builder first applies the same
 * flags: annotations are not editable, selectable, movable or deletable, but are visible,
 * printable and displayed relative. Each annotation gets its own copy of the coordinates or a
 * freshly built array.
 */
package com.fenvonor.jiveX.viewer.features.graphic;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.CenterHandle;
import com.fenvonor.dicomTk.model.internalpstate.CircleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.EllipseAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class converts a graphic object from an incoming SR to one of the
 * graphic annotations of the pState.
 */
public class PStateConverter {

	/**
	 * Converts the graphic according to its type.
	 */
	public AbstractGraphicObject convert(GraphicObject graphicObject) {
		// The type checks are exact string matches. A POLYLINE without a source UID, or any
		// unrecognised type, falls through to a plain polyline with the raw points.
		if (isPoint(graphicObject)) {
			return buildLine(graphicObject.getPoints());

		} else if (isCircle(graphicObject)) {
			return buildCircle(graphicObject.getPoints());

		} else if (isEllipse(graphicObject)) {
			return buildEllipse(graphicObject.getPoints());

		} else if (isPolyline(graphicObject) && graphicObject.hasSource()) {
			return buildPolylineFromGraphic(graphicObject);

		} else {
			return buildPolyline(graphicObject.getPoints());
		}
	}

	/**
	 * Builds a rectangle outline around the bounds.
	 */
	public AbstractGraphicObject convertRectangle(GraphicObject graphicObject) {
		// Corners come from toCorners, so a graphic whose bounds are 1 unit or less on either side
		// gets an 80 by 80 square around its centre.
		return buildRectangleOutline(graphicObject.getCenter(), graphicObject.getBounds());
	}

	/**
	 * Builds a triangle inside the bounds.
	 */
	public AbstractGraphicObject convertBox(GraphicObject graphicObject) {
		// This uses the same corner rule as convertRectangle, so a point or a thin line gets an
		// 80-unit triangle around its centre.
		return buildRectangle(graphicObject.getCenter(), graphicObject.getBounds());
	}
	/**
	 * Builds an asterisk.
	 */
	public AbstractGraphicObject convertMarker(GraphicObject graphicObject) {
		// A POINT uses its first coordinate pair directly. Other types use the bounds centre,
		// which is the centre itself for a circle and the middle of the bounding box otherwise.
		if (isPoint(graphicObject)) {
			return buildAsterisk(this.firstPoint(graphicObject.getPoints()));

		} else {
			return buildAsterisk(graphicObject.getCenter());
		}
	}

	/**
	 * Builds a plus sign.
	 */
	public AbstractGraphicObject convertPolyline(GraphicObject graphicObject) {
		if (isPoint(graphicObject)) {
			return buildCross(this.firstPoint(graphicObject.getPoints()));

		} else {
			return buildCross(graphicObject.getCenter());
		}
	}

	/**
	 * Builds a point.
	 */
	public AbstractGraphicObject convertLocation(GraphicObject graphicObject) {
		// A POINT keeps all its coordinates in a non-resizable handle, while any other type
		// collapses to one handle at its bounds centre.
		if (isPoint(graphicObject)) {
			return buildLine(graphicObject.getPoints());

		} else {
			return buildPoint(graphicObject.getCenter());
		}
	}

	/**
	 * Builds a circle around the center that reaches to the corner of the
	 * bounds.
	 */
	public AbstractGraphicObject convertTextLabel(GraphicObject graphicObject) {
		if ("CIRCLE".equals(graphicObject.getType())) {
			return buildCircle(graphicObject.getPoints());
		}

		// The circumference point sits half a width to the right of the centre and half a height
		// below it, so the circle passes through a corner of the bounds. Sizes of 1 or less become
		// 40. Bounds of 20 by 10 centred at (100,100) give edge (110,105) and a radius of about
		// 11.2, while a point gives edge (120,120) and a radius of about 28.3.
		double center_x = graphicObject.getCenter().x;
		double center_y = graphicObject.getCenter().y;

		double width = graphicObject.getBounds().width;
		double height = graphicObject.getBounds().height;

		double edge_x = center_x + (width > 1 ? width : 40) / 2.0;
		double full_height = height > 1 ? height : 40;

		return buildCircle(new double[] { center_x, center_y, edge_x, center_y + full_height / 2.0 });
	}

	/**
	 * Builds an ellipse around the graphic.
	 */
	public AbstractGraphicObject convertEllipse(GraphicObject graphicObject) {
		if (isEllipse(graphicObject)) {
			return buildEllipse(graphicObject.getPoints());

		} else if (isCircle(graphicObject)) {
			// A circle is rewritten as an ellipse whose left, right, top and bottom points all lie
			// one radius from the centre.
			double center_x = graphicObject.getPoints()[0];
			double center_y = graphicObject.getPoints()[1];
			double circumference_x = graphicObject.getPoints()[2];
			double circumference_y = graphicObject.getPoints()[3];

			double radius = Math.sqrt((circumference_x - center_x) * (circumference_x - center_x) + (circumference_y - center_y) * (circumference_y - center_y));

			double[] ellipseData = new double[8];
			ellipseData[0] = center_x - radius; // left_x
			ellipseData[1] = center_y;    // left_y
			ellipseData[2] = center_x + radius; // right_x
			ellipseData[3] = center_y;    // right_y
			ellipseData[4] = center_x;    // top_x
			ellipseData[5] = center_y - radius; // top_y
			ellipseData[6] = center_x;          // bottom_x
			ellipseData[7] = center_y + radius; // bottom_y

			return buildEllipse(ellipseData);

		} else {
			// Sizes of 1 or less again become 40 before halving. For a 40 by 20 box the halves are
			// 20 and 10, giving a horizontal radius of (20 + sqrt(100 + 1600)) / 2 ≈ 30.6 and a
			// vertical one of sqrt(30.6 * 10) ≈ 17.5. The corner (20,10) then scores 0.43 + 0.33 ≈
			// 0.75, so it lies inside the ellipse.
			double width_half = (graphicObject.getBounds().width > 1 ? graphicObject.getBounds().width : 40) / 2.0f;
			double height_half = (graphicObject.getBounds().height > 1 ? graphicObject.getBounds().height : 40) / 2.0f;

			double radius_minorX = (width_half + Math.sqrt(height_half * height_half + 4 * width_half * width_half)) / 2;
			double radius_minorY = Math.sqrt(radius_minorX * height_half);

			double[] ellipseData = new double[8];
			ellipseData[0] = graphicObject.getCenter().x - radius_minorX; // left_x
			ellipseData[1] = graphicObject.getCenter().y;                 // left_y
			ellipseData[2] = graphicObject.getCenter().x + radius_minorX; // right_x
			ellipseData[3] = graphicObject.getCenter().y;                 // right_y
			ellipseData[4] = graphicObject.getCenter().x;                 // top_x
			ellipseData[5] = graphicObject.getCenter().y - radius_minorY; // top_y
			ellipseData[6] = graphicObject.getCenter().x;                 // bottom_x
			ellipseData[7] = graphicObject.getCenter().y + radius_minorY; // bottom_y

			return buildEllipse(ellipseData);
		}
	}

	private Point2D.Double firstPoint(double[] points) {
		return new Point2D.Double(points[0], points[1]);
	}

	/**
	 * The source UID becomes the annotation's value, the source frame its referenced frame and the
	 * graphic's generated UID its note, so the annotation carries all three identifiers.
	 */
	private TextAnnotation buildPolylineFromGraphic(GraphicObject graphic) {
		TextAnnotation pLine = new TextAnnotation();
		applyDefaults(pLine);

		pLine.setPoints2(graphic.getPoints().clone());
		pLine.setValue(graphic.getSourceUid());
		pLine.setReferencedFrame(graphic.getSourceFrame());
		pLine.setNote(graphic.getUid());

		// A set anchor overrides only the first vertex of the copied points. The clone above
		// leaves the graphic's own array untouched.
		if (graphic.getAnchor() != null) {
			pLine.setPoint(0, graphic.getAnchor());
		}

		pLine.markModified();

		return pLine;
	}

	private CenterHandle buildPoint(Point2D.Double point) {
		return buildLine(new double[] { point.x, point.y });
	}

	private CenterHandle buildLine(double[] points) {
		CenterHandle line = new CenterHandle();
		applyDefaults(line);
		line.setResizable(false);
		line.finish();
		line.setPoints2(points.clone());
		return line;
	}

	private PolyShape buildCross(Point2D.Double point) {
		PolyShape pLine = new PolyShape();
		applyDefaults(pLine);
		pLine.finish();

		// The 16 values form four two-point segments. The loop writes the centre as the start of
		// each segment, and the lines below set each end. For centre (100,100) the ends are
		// (150,100), (100,50), (50,100) and (100,150).
		double[] crossData = new double[16];
		for (int loop = 0; loop < crossData.length; loop += 4) {
			crossData[loop] = point.x;
			crossData[loop + 1] = point.y;
		}

		int length = 50;

		crossData[2] = point.x + length;
		crossData[3] = point.y;

		crossData[6] = point.x;
		crossData[7] = point.y - length;

		crossData[10] = point.x - length;
		crossData[11] = point.y;

		crossData[14] = point.x;
		crossData[15] = point.y + length;

		pLine.setPoints2(crossData);

		return pLine;
	}

	private PolyShape buildAsterisk(Point2D.Double point) {
		PolyShape pLine = new PolyShape();
		applyDefaults(pLine);
		pLine.finish();

		// There are eight two-point segments, all starting at the centre. Four are axis arms of
		// length 50, as in buildCross, and four are diagonal arms offset 30 on both axes, each
		// about 42.4 long.
		double[] asteriskData = new double[32];
		for (int loop = 0; loop < asteriskData.length; loop += 4) {
			asteriskData[loop] = point.x;
			asteriskData[loop + 1] = point.y;
		}

		int length = 50;
		int diagonalLength = 30;

		asteriskData[2] = point.x + length;
		asteriskData[3] = point.y;

		asteriskData[6] = point.x;
		asteriskData[7] = point.y - length;

		asteriskData[10] = point.x - length;
		asteriskData[11] = point.y;

		asteriskData[14] = point.x;
		asteriskData[15] = point.y + length;

		asteriskData[18] = point.x + diagonalLength;
		asteriskData[19] = point.y + diagonalLength;

		asteriskData[22] = point.x + diagonalLength;
		asteriskData[23] = point.y - diagonalLength;

		asteriskData[26] = point.x - diagonalLength;
		asteriskData[27] = point.y - diagonalLength;

		asteriskData[30] = point.x - diagonalLength;
		asteriskData[31] = point.y + diagonalLength;

		pLine.setPoints2(asteriskData);

		return pLine;
	}

	private CircleAnnotation buildCircle(double[] circlePoints) {
		CircleAnnotation circle = new CircleAnnotation();
		applyDefaults(circle);

		circle.setPoints2(circlePoints.clone());
		circle.markModified();
		return circle;
	}

	private EllipseAnnotation buildEllipse(double[] ellipsePoints) {
		EllipseAnnotation ellipse = new EllipseAnnotation();
		applyDefaults(ellipse);

		ellipse.setPoints2(ellipsePoints.clone());
		ellipse.markModified();
		return ellipse;
	}

	private PolyShape buildPolyline(double[] shaperPoints) {
		PolyShape shape = new PolyShape();
		applyDefaults(shape);
		shape.finish();

		shape.setPoints2(shaperPoints.clone());
		shape.markModified();
		return shape;
	}

	private PolyShape buildRectangleOutline(Point2D.Double anchor, Rectangle2D.Double bounds) {
		PolyShape rectangle = new PolyShape();
		applyDefaults(rectangle);

		double[] points = this.toCorners(anchor, bounds);

		// TopLeft
		double[] svRect = new double[10];
		// Five points are used, the last repeating the first, so the four sides form a closed
		// polyline. The corner array is ordered left, top, right, bottom.
		svRect[0] = points[0];
		svRect[1] = points[1];

		// TopRight
		svRect[2] = points[2];
		svRect[3] = points[1];

		// BottomRight
		svRect[4] = points[2];
		svRect[5] = points[3];

		// BottomLeft
		svRect[6] = points[0];
		svRect[7] = points[3];

		// TopLeft - repeated for finish
		svRect[8] = points[0];
		svRect[9] = points[1];

		rectangle.setPoints2(svRect);
		rectangle.markModified();
		return rectangle;
	}

	private PolyShape buildRectangle(Point2D.Double anchor, Rectangle2D.Double bounds) {
		PolyShape rectangle = new PolyShape();
		applyDefaults(rectangle);

		double[] points = this.toCorners(anchor, bounds);

		// TopCenter
		double[] svRect = new double[8];
		// The apex lies midway between left and right on the top edge. Corners left 10, top 20,
		// right 50, bottom 60 give (30,20), (50,60), (10,60) and back to (30,20).
		svRect[0] = points[0] + ((points[2] - points[0]) / 2);
		svRect[1] = points[1];

		// BottomRight
		svRect[2] = points[2];
		svRect[3] = points[3];

		// BottomLeft
		svRect[4] = points[0];
		svRect[5] = points[3];

		// TopCenter - repeated for finish
		svRect[6] = svRect[0];
		svRect[7] = svRect[1];

		rectangle.setPoints2(svRect);
		rectangle.markModified();
		return rectangle;
	}

	/**
	 * Each type test is a case-sensitive equals on the literal, so a null type matches none of
	 * them.
	 */
	private boolean isPoint(GraphicObject graphicObject) {
		return "POINT".equals(graphicObject.getType());
	}

	private boolean isCircle(GraphicObject graphicObject) {
		return "CIRCLE".equals(graphicObject.getType());
	}

	private boolean isEllipse(GraphicObject graphicObject) {
		return "ELLIPSE".equals(graphicObject.getType());
	}

	private boolean isPolyline(GraphicObject graphicObject) {
		return "POLYLINE".equals(graphicObject.getType());
	}

	private void applyDefaults(AbstractGraphicObject graphicObject) {
		graphicObject.setEditable(false);
		graphicObject.setHidden(false);
		graphicObject.setLocked(false);
		graphicObject.setSelectable(false);
		graphicObject.setMovable(false);
		graphicObject.setDeletable(false);
		graphicObject.setPrintable(true);
		graphicObject.setRelativeDisplay(true);
	}

	/**
	 * Returns the corners of the bounds. If the bounds are too small, a square
	 * around the given point is returned instead.
	 *
	 * @param anchor
	 *            {Point2D.Double} The point used when the bounds are too small
	 * @param bounds
	 *            {Rectangle2D.Double} The graphic bounds of the represented
	 *            GraphicObject
	 * @return {number []} left, top, right and bottom of the rectangle
	 */
	private double[] toCorners(Point2D.Double anchor, Rectangle2D.Double bounds) {
		double[] points = new double[4];
		// Both sides must exceed 1 unit. Otherwise the anchor gives an 80 by 80 square, so a point
		// at (100,100) yields 60, 60, 140, 140.
		if (bounds.width > 1 && bounds.height > 1) {

			points[0] = bounds.x; // left
			points[1] = bounds.y; // top
			points[2] = bounds.x + bounds.width;
			points[3] = bounds.y + bounds.height;

		} else {
			// Square around the point
			points[0] = anchor.x - 40;
			points[1] = anchor.y - 40;
			points[2] = anchor.x + 40;
			points[3] = anchor.y + 40;
		}

		return points;

	}

}
