package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.CharriereDistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CircleGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.DistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.EntryTargetMeasure;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PlumblineMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.PolygonStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGraphic;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

import java.awt.event.MouseEvent;

/**
 * The graphic objects of the {@link ChiroAnnotationTool}, by the tool's shape numbers (the numbers the
 * annotation tab registers its shape commands with: 0 circle, 1 ellipse, 4 freehand, 5 angle,
 * 6 distance, 7 statistics, 8 line, 9 box, 10 open angle, 11 polygon statistics, 12 three angle,
 * 13 circle statistics, 14 line relation, 15 arrow, 16 plumb line, 17 parallel, 18 circle by
 * centre, 19 circle by three points, 20 four points angle, 21 chiropractor, 22 diameter, 25 entry
 * target, 27 Cobb angle, 30 Charriere distance). The point rules of a shape are those of the
 * annotation type of the same name, as the {@link AnnotationTool} applies them ({@link GraphicHelper}).
 */
public final class AnnotationFactory
{
	private AnnotationFactory()
	{
	}

	/**
	 * A new graphic object for the shape: the graphic object of the annotation package whose name
	 * matches the shape. Shapes whose graphic object is no GraphicObject2 of the build (ellipse,
	 * angle, open angle, line relation, arrow, parallel, circle by three points, four points angle,
	 * Cobb angle) or whose GraphicObject2 is not built (three angle, diameter) are drawn by the
	 * AnnotationTool.
	 *
	 * @throws IllegalArgumentException for such a shape and for a number that is no shape
	 */
	public static GraphicObject2 createAnnotation(int shape)
	{
		switch (shape)
		{
			case 0:
				return new CircleGraphic();
			case 4:
			case 8:
			case 9:
				// freehand, line and box are polylines (a box is the closed one of four corners)
				return new PolylineAnnotation();
			case 6:
				return new DistanceMeasure();
			case 7:
				return new PolylineStatisticsRoi();
			case 11:
				return new PolygonStatisticsRoi();
			case 13:
				return new CircleStatisticsRoi();
			case 16:
				return new PlumblineMeasurement();
			case 18:
				return new CircleCenterGraphic();
			case 21:
				return new ShapeGraphic();
			case 25:
				return new EntryTargetMeasure();
			case 30:
				return new CharriereDistanceMeasure();
			default:
				throw new IllegalArgumentException("no graphic object of the annotation tool for shape " + shape);
		}
	}

	/**
	 * Gives the graphic its cursors and shows the status text where the shape asks for one (the
	 * chiropractor), and answers the length of the point array the drawing starts with: two values
	 * per point of the shape (a closed freehand one more point, the repeat of the first).
	 */
	public static int requiredPointCount(int shape, boolean closed, GraphicObject2 graphic, ModelAccessor workspace, String status)
	{
		return GraphicHelper.initPoints(typeOf(shape, closed), graphic, workspace, status);
	}

	/**
	 * Applies a click that set the point of the given index: fills the points the shape derives
	 * from the clicked ones, selects the handle of a dragged freehand point, and answers whether
	 * the shape is complete with this point (its last point, or a double click).
	 */
	public static boolean applyPointEvent(MouseEvent event, int shape, int pointIndex, double[] points, boolean dragged,
			boolean closed, GraphicObject2 graphic, String status, ModelAccessor workspace)
	{
		return GraphicHelper.handleMouseClick(event, typeOf(shape, closed), pointIndex, points, dragged, graphic, status, workspace);
	}

	/**
	 * The annotation type whose point rules the shape follows: the type of the same name; the
	 * entry target follows the two-point distance it is made of.
	 */
	private static AnnotationType typeOf(int shape, boolean closed)
	{
		switch (shape)
		{
			case 0:
				return AnnotationType.CIRCLE;
			case 1:
				return AnnotationType.ELLIPSE;
			case 4:
				return closed ? AnnotationType.POLYLINE_CLOSED : AnnotationType.POLYLINE;
			case 5:
				return AnnotationType.ANGLE;
			case 6:
			case 25:
				return AnnotationType.DISTANCE;
			case 7:
				return AnnotationType.STATISTICS;
			case 8:
				return AnnotationType.LINE;
			case 9:
				return AnnotationType.BOX;
			case 10:
				return AnnotationType.OPENANGLE;
			case 11:
				return AnnotationType.POLYSTATISTICS;
			case 12:
				return AnnotationType.THREEANGLE;
			case 13:
				return AnnotationType.CIRCLESTATISTICS;
			case 14:
				return AnnotationType.LINERELATION;
			case 15:
				return AnnotationType.ARROW;
			case 16:
				return AnnotationType.PLUMBLINE;
			case 17:
				return AnnotationType.PARALLEL;
			case 18:
				return AnnotationType.CIRCLECENTER;
			case 19:
				return AnnotationType.CIRCLE3POINTS;
			case 20:
				return AnnotationType.FOURPOINTSANGLE;
			case 21:
				return AnnotationType.CHIROPRACTOR;
			case 22:
				return AnnotationType.DIAMETER;
			case 27:
				return AnnotationType.COBBANGLE;
			case 30:
				return AnnotationType.DISTANCECHARRIERE;
			default:
				throw new IllegalArgumentException("no annotation shape " + shape);
		}
	}
}
