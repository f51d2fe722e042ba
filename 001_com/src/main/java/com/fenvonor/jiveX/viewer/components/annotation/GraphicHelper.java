package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionRoiGraphic;
import com.fenvonor.jiveX.viewer.features.spineLabelling.SpineLabellingGraphicObject;

import java.awt.event.MouseEvent;

public class GraphicHelper
{
	private GraphicHelper() {}

	public static AbstractGraphicObject createGraphic(AnnotationType annotationType)
	{
		if (annotationType == AnnotationType.SPINELABELLING)
		{
			return new SpineLabellingGraphicObject();
		}
		else if (annotationType == AnnotationType.PERFUSION)
		{
			return new PerfusionRoiGraphic();
		}
		else
		{
			// A null type reaches this call and throws.
			return annotationType.createAnnotation();
		}
	}

	/**
	 * Sets the cursor ids for the graphic object and returns the number of coordinates needed for the annotation type.
	 *
	 * @param annotationType		Type of the annotation
	 * @param graphic				Graphic whose cursor ids are set
	 * @param modelAccessor			{@link ModelAccessor} to access the current status
	 * @param status				status text to show
	 * @return						number of coordinate values for the graphic object
	 */
	static int initPoints(AnnotationType annotationType, AbstractGraphicObject graphic, ModelAccessor modelAccessor, String status)
	{
		switch (annotationType) {
			case CIRCLE :
			case CIRCLECENTER :
			case CIRCLE3POINTS :
			case CIRCLESTATISTICS :
			case ELLIPSE :
			case DIAMETER :
				graphic.addCursorIds(new int[] { 0, 1, 2 });
				break;
			case OPENANGLE :
			case COBBANGLE :
			case PARALLEL :
			case LINERELATION :
				graphic.addCursorIds(new int[] { 1 });
				break;
			case THREEANGLE :
				graphic.addCursorIds(new int[] { 1, 3 });
				break;
			case FOURPOINTSANGLE :
				graphic.addCursorIds(new int[] { 3 });
				break;
			case CHIROPRACTOR :
				showStatus(modelAccessor, status);
				break;
			default :
				break;
		}

		// Two values per dimension: a type with 3 dimensions needs 6 entries.
		return annotationType.getDimensions() * 2;
	}

	/**
	 * Checks whether the current point is a point which closes the individual annotation.
	 *
	 * @param annotationType	the annotation type
	 * @param index				the point index
	 * @return true if it is finished, otherwise false
	 */
	private static boolean isCompletingPoint(AnnotationType annotationType, int index)
	{
		boolean roiPoint = ((annotationType == AnnotationType.REGION_OF_INTEREST) || (annotationType == AnnotationType.POINT));
		boolean multiTwoPoint = ((annotationType == AnnotationType.CIRCLE) || (annotationType == AnnotationType.CIRCLECENTER) || (annotationType == AnnotationType.ELLIPSE) || (annotationType == AnnotationType.DISTANCE) || (annotationType == AnnotationType.DISTANCECHARRIERE) || (annotationType == AnnotationType.DIAMETER) || (annotationType == AnnotationType.ARROW) || (annotationType == AnnotationType.STATISTICS) || (annotationType == AnnotationType.LINE) || (annotationType == AnnotationType.BOX) || (annotationType == AnnotationType.CIRCLESTATISTICS) || (annotationType == AnnotationType.WAVEFORMMULTIPLE) || (annotationType == AnnotationType.WAVEFORM_LOCAL_TIMERANGE) || (annotationType == AnnotationType.WAVEFORM_DISTANCE_AMPLITUDE) || (annotationType == AnnotationType.WAVEFORM_AMPLITUDE) || (annotationType == AnnotationType.PERFUSION));
		boolean threePoint = ((annotationType == AnnotationType.ANGLE) || (annotationType == AnnotationType.CIRCLE3POINTS) || (annotationType == AnnotationType.WAVEFORM_ST_SEGMENT) || (annotationType == AnnotationType.PLUMBLINE));
		boolean openAngle = ((annotationType == AnnotationType.OPENANGLE) || (annotationType == AnnotationType.LINERELATION) || (annotationType == AnnotationType.COBBANGLE));
		boolean threeAngle = (annotationType == AnnotationType.THREEANGLE);
		boolean fourPointAngle = (annotationType == AnnotationType.FOURPOINTSANGLE);
		// Only ROI and POINT finish on any point. Otherwise the point index that finishes is 1 for
		// two-point types, 2 for three-point types, 3 for open angles, 5 for THREEANGLE and 7 for
		// FOURPOINTSANGLE.
		return ((roiPoint) || (multiTwoPoint && (index == 1)) || (threePoint && (index == 2)) || (openAngle && (index == 3)) || (threeAngle && (index == 5)) || (fourPointAngle && (index == 7)));
	}

	/**
	 * Performs relevant steps when the mouse was clicked.
	 *
	 * @param event the mouse event
	 * @param aType current annotation type.
	 * @param currentIndex the current point index
	 * @param pts points belonging to the annotation.
	 * @param isPolyline whether this should be treated as poly line
	 * @param currentGraphic	Graphic which is handled
	 * @param status			status text to show
	 * @param modelAccessor		{@link ModelAccessor} to access the current status
	 *
	 * @return <code>true</code> when annotation shall be finished.
	 */
	static boolean handleMouseClick(MouseEvent event, AnnotationType aType, int currentIndex, double[] pts, boolean isPolyline, AbstractGraphicObject currentGraphic, String status, ModelAccessor modelAccessor)
	{
		// This check runs before the type branches below, so those branches only ever see points
		// that do not finish the annotation.
		boolean isFinishingPoint = isCompletingPoint(aType, currentIndex);

		// we are finished if this is the final point
		if (isFinishingPoint)
		{
			return true;
		}
		if (aType == AnnotationType.COBBANGLE && currentIndex == 2)
		{
			//For a cobb angle the fourth point starts at the position of the third one
			pts[6] = pts[4];
			pts[7] = pts[5];
		}
		else
		if ((aType == AnnotationType.PARALLEL) && currentIndex == 2 )
		{
			//For a parallelity let the second line have the same length as the first one
			if( isFirstSegmentShorter(pts))
			{
				// Point k sits at pts[2k], pts[2k+1]. The fourth point copies the first line's
				// offset onto the third point, so both lines have the same length and direction.
				// With p0=(0,0), p1=(10,0), p2=(1,5), p2 is nearer p0, so p3=(11,5).
				pts[6] = pts[2] + (pts[4] - pts[0]);
				pts[7] = pts[3] + (pts[5] - pts[1]);
			}
			else
			{
				// Here p2 is nearer p1 (or equally near), so p0 is shifted by p2-p1 instead.
				pts[6] = pts[0] + (pts[4] - pts[2]);
				pts[7] = pts[1] + (pts[5] - pts[3]);
			}
			// The parallel annotation finishes on the third click; the fourth point is computed,
			// never clicked.
			return true;
		}
		else
		if (aType == AnnotationType.CHIROPRACTOR)
		{
			// The status appears after the second point and is cleared when the third point
			// finishes the annotation.
			if (currentIndex == 1)
			{
				showStatus(modelAccessor, status);
			} else
			if (currentIndex == 2)
			{
				showStatus(modelAccessor, "");
				return true;
			}
		}
		else
		if (event.getClickCount() == 2)
		{
			// double click also quits annotation editing
			return true;
		}
		else
		if (aType == AnnotationType.WAVEFORM_GLOBAL_TIMERANGE && isPolyline )
		{
			// pts.length/2 - 1 is the last point, e.g. 10 values give handle 4.
			currentGraphic.addSelectedHandle(pts.length/2 - 1);
		}
		else
		if (aType == AnnotationType.POLYLINE)
		{
			return handlePolyline(currentIndex, pts, isPolyline, currentGraphic, 1);
		}
		else
		if (aType == AnnotationType.POLYLINEDISTANCE)
		{
			return handlePolyline(currentIndex, pts, isPolyline, currentGraphic, 1);
		}
		else
		if (aType == AnnotationType.POLYLINE_CLOSED )
		{
			return handlePolyline(currentIndex, pts, isPolyline, currentGraphic, 2);
		}

		return false;
	}

	/**
	 * Returns <code>true</code> when the third point of the given point list is closer to the first point
	 * than to the second point.
	 *
	 * @param pts the point list.
	 *
	 * @return <code>true</code> when the third point is closer to the first point than to the second point.
	 */
	private static boolean isFirstSegmentShorter(double[] pts)
	{
		// These are halved Manhattan distances; halving does not change the comparison.
		double firstLength = (Math.abs(pts[0] - pts[4]) + Math.abs(pts[1] - pts[5])) / 2;
		double secondLength = (Math.abs(pts[2] - pts[4]) + Math.abs(pts[3] - pts[5])) / 2;
		return (firstLength < secondLength);
	}

	/**
	 * Returns <code>true</code> when the polyline is drawn and needs to be stopped with the next mouse click.
	 *
	 * @param pointIndex the index of the current point.
	 * @param pts the points of the graphic object.
	 * @param isPolyline whether this is treated as poly line
	 * @param graphic the current graphic object.
	 * @param cursorInc offset from the last point to the handle to select
	 *
	 * @return <code>true</code> when the polyline is drawn and needs to be stopped with the next mouse click.
	 */
	private static boolean handlePolyline(int pointIndex, double[] pts, boolean isPolyline, AbstractGraphicObject graphic, int cursorInc)
	{
		if( isPolyline )
		{
			// With 10 values, cursorInc 1 selects handle 4 (the last point) and cursorInc 2
			// selects handle 3.
			graphic.addSelectedHandle(pts.length/2 - cursorInc);
		}
		else if( ViewerConstants.TABLET_PC_ANNOTATIONS && pointIndex > 0 )
		{
			return true;
		}

		return false;
	}

	static void showStatus(ModelAccessor modelAccessor, String status)
	{
		// Without a model accessor the status is not shown.
		if (modelAccessor != null)
		{
			modelAccessor.getWorkspaceModel().getActiveImageViewer().getStatusLineModel().setText(status);
		}
	}
}
