package com.fenvonor.dicomTk.imaging.clipping;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.Dimension;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.model.imagestate.ImageState;

/**
 * Static helpers that clip a display-area segment in place: the Point2D.Double objects passed in
 * are modified, not replaced.
 */
public class PointClipper
{

	/**
	 * Constrains the display area endpoints to the image edges or
	 * shortens the display area at the image edges
	 * 
	 * @param imageState
	 * @param viewPortSize
	 */
	public static void constrainToBounds(ImageState imageState, Dimension viewPortSize)
	{

		Point2D.Double imageStartPoint = imageState.getDisplayArea().getTopLeft();
		Point2D.Double imageEndPoint = imageState.getDisplayArea().getBottomRight();
		constrainPoints(imageStartPoint, imageEndPoint, imageState, viewPortSize);
	}

	/**
	 * Constrains the image display area to image bounds
	 * 
	 * @param startPoint
	 * @param endPoint
	 * @param imageState
	 * @param viewPortSize
	 */
	public static void constrainPoints(
			Point2D.Double startPoint,
			Point2D.Double endPoint,
			ImageState imageState, Dimension viewPortSize)
	{

		// Only the width is used; it becomes the size for the one-percent snap tolerance in
		// clipSegment.
		int imageSize = imageState.getPixelDataState().getWidth();

		Point2D.Double minPoint = imageState.getDisplayArea().getMinPoint();
		Point2D.Double maxPoint = imageState.getDisplayArea().getMaxPoint();

		int startPointChange = imageState.getDisplayArea().getAxis();

		// startPoint and endPoint are clipped in place; the return value only says whether the
		// snap condition for the axis mode was met.
		boolean snap = clipSegment(startPoint, endPoint, minPoint, maxPoint, imageSize, startPointChange);

		imageState.getDisplayArea().setBounds(viewPortSize, false);
		// only the axis modes 1 and 2 snap to the edge
		if (snap && (startPointChange == 1 || startPointChange == 2))
		{
			imageState.getDisplayArea().snapToEdge();
		}
		// The clipped points are written back to the display area after the bounds have been set
		// for the viewport.
		imageState.getDisplayArea().setEndpoints(startPoint, endPoint, false);
	}

	/**
	 * Mode 1 with the start within tolerance of x=0 moves the end to pMax.x. Mode 2 with the end
	 * within tolerance of dim moves the start to pMin.x. Any other mode never snaps.
	 */
	public static boolean clipSegment(Point2D.Double p0, Point2D.Double p1, Point2D.Double pMin, Point2D.Double pMax, int dim, int mode) {
		boolean doStick = false;
		// Integer division: dim 512 gives 5, and dim 50 gives 0, which is raised to 1 below.
		int snapFactor = dim / 100; // snap tolerance: one percent of the size
		if (snapFactor == 0) {
			snapFactor = 1;
		}

		if ((mode == 1) && (Math.abs(p0.x) <= snapFactor)) {
			doStick = true;
			p1.x = pMax.x;
		} else if ((mode == 2) && (Math.abs(p1.x - dim) <= snapFactor)) {
			doStick = true;
			p0.x = pMin.x;
		}

		double dxNegative = 0;
		double dyNegative = 0;
		double dxPositive = 0;
		double dyPositive = 0;

		// start outside of the left clip border
		if (p0.x < pMin.x) {
			dxNegative = pMin.x - p0.x;
		}

		// start outside of the upper clip border
		if (p0.y < pMin.y) {
			dyNegative = pMin.y - p0.y;
		}

		// end outside of the right clip border
		if (p1.x > pMax.x) {
			dxPositive = p1.x - pMax.x;
		}
		// end outside of the lower clip border
		if (p1.y > pMax.y) {
			dyPositive = p1.y - pMax.y;
		}

		// An overshoot only counts when both ends of the same axis lie outside. A one-sided
		// overshoot is zeroed here and never clipped.
		if (dyNegative == 0) {
			dyPositive = 0;
		}
		if (dxNegative == 0) {
			dxPositive = 0;
		}
		if (dxPositive == 0) {
			dxNegative = 0;
		}
		if (dyPositive == 0) {
			dyNegative = 0;
		}

		// Each end is moved by the smaller overshoot. Example: pMin.x=0, pMax.x=512, p0.x=-10,
		// p1.x=530 gives 10, so x becomes 0..520.
		double difference = Math.min(dxNegative, dxPositive);
		double difference2 = Math.min(dyNegative, dyPositive);

		// shrink the segment symmetrically on the axis with the larger overlap
		if (difference != difference2) {
			if (difference > difference2)
			{
				p0.x += difference; // remove from start pos
				p1.x -= difference;
			} else {
				p0.y += difference2; // remove from start pos
				p1.y -= difference2;
			}
		}
		return doStick;

	}

	/**
	 * Clips a segment using maxX and maxY as clip bounds
	 * 
	 * @param p0
	 * @param p1
	 * @param maxX
	 * @param maxY
	 */
	public static void clipToRange(Point2D.Double p0, Point2D.Double p1, int maxX, int maxY)
	{
		Point2D.Double pMin = new Point2D.Double(0, 0);
		Point2D.Double pMax = new Point2D.Double(maxX, maxY);
		// Mode 0 never snaps, so the returned flag can be ignored here.
		clipSegment(p0, p1, pMin, pMax, maxX, 0);
	}

	public static void transformPoints(
			Point2D.Double start,
			Point2D.Double end,
			Dimension currentSize,
			Dimension bounds,
			double currentWC,
			double currentWW,
			int startPointChange,
			boolean swapEnds)
	{
		DisplayAreaState dc =
				new DisplayAreaState(currentSize.width, currentSize.height, currentWC, currentWW);
		dc.setBounds(bounds);
		dc.setMode(startPointChange);
		clipToRange(start, end, currentSize.width, currentSize.height);
		if (swapEnds)
		{
			dc.flip();
		}
		dc.apply(start, end);
		// The results are copied field by field so the caller's own point objects carry them.
		start.x = dc.getStart().x;
		start.y = dc.getStart().y;
		end.x = dc.getEnd().x;
		end.y = dc.getEnd().y;
	}
}
