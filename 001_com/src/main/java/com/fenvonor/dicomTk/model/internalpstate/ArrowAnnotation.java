package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Annotation drawing an arrow to annotate an image.
 *
 */
public class ArrowAnnotation extends AbstractTransformableObject {
	/**  resizable set to false, editable set to false */
	public ArrowAnnotation() {
		super();
		setNameFrom(AnnotationType.ARROW);
		editable = false;
		resizable = false;
	}

	private int[] xPoints = null;
	private int[] yPoints = null;

	/** 
	 * Reset the cached screen data of this object.
	 */
	@Override
	protected void resetState2() {
		super.resetState2();
		xPoints = null;
		yPoints = null;
	}

	private int boundsLeft;
	private int boundsTop;
	private int boundsRight;
	private int boundsBottom;

	/**
	 * Draws the arrow on the given graphics context.
	 * @param graphics graphics context on which to draw.
	 * @param imageSize size of the image on which to draw, in pixels.
	 * @param visibleImage image on which to draw.
	 */
	@Override
	public void draw(Graphics graphics, Dimension imageSize, Point2D.Double preferredSize, Point2D.Double displaySize, VisibleImageState visibleImage, boolean drawAll) {

		// Only two points (four coordinates) are drawn; the arrow head is at point 1.
		if (points.length > 4) {
			return; // only 2 points
		}

		PixelDataState pixelImage = visibleImage.getViewport();

		this.drawOrder = imageSize.width;
		this.handleSize = imageSize.height;

		if (xPoints == null || xPoints.length != 2) {
			xPoints = new int[2];
			yPoints = new int[2];
		}

		// Screen points are only reprojected when rotation, flip, image size or reference points
		// differ from the state recorded by storeState.
		boolean mappingHasChanged = ((this.imageRotation != pixelImage.getOrientationAngle()) ||
				(this.imageFlipped != pixelImage.isFlipped()) ||
				!this.imageSize.equals(imageSize) ||
				!this.referencePoint1.equals(preferredSize) ||
				!this.referencePoint2.equals(displaySize));
		if (mappingHasChanged) {
			// update screen points for drawing and hit test
			int[] ret = projectToScreen(xPoints, yPoints, visibleImage.getLayout(), pixelImage);
			boundsLeft = ret[0];
			boundsTop = ret[1];
			boundsRight = ret[2];
			boundsBottom = ret[3];
		}
		graphics.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);

		// Direction from the head (point 1) back towards the tail (point 0), so the head legs
		// point back along the line.
		int dx = xPoints[0] - xPoints[1];
		int dy = yPoints[0] - yPoints[1];

		double angle = 0;
		// Quadrant handling of the direction; when both points coincide the angle stays 0.
		if (dx > 0) {
			angle = Math.atan((double) dy / dx);
		} else if (dx == 0 && dy > 0) {
			angle = Math.PI / 2;
		} else if (dx < 0) {
			angle = Math.PI + Math.atan((double) dy / dx);
		} else if (dx == 0 && dy < 0) {
			angle = Math.PI * 3 / 2;
		}
		// the arrow head legs are 22.5 degrees off the line
		double aup = angle - Math.PI / 8;
		double adown = angle + Math.PI / 8;

		// Head leg length scales with the step count. Example: head at (100,0), tail at (0,0), len
		// 10: the angle is PI and the legs end at (91,3) and (91,-3) after truncation.
		double len = 10 * StepCalculator.getStepCount(imageSize, preferredSize, displaySize);
		int upx = (int) (len * Math.cos(aup));
		int upy = (int) (len * Math.sin(aup));

		int downx = (int) (len * Math.cos(adown));
		int downy = (int) (len * Math.sin(adown));

		int upxp = upx + xPoints[1];
		int upyp = upy + yPoints[1];

		int downxp = downx + xPoints[1];
		int downyp = downy + yPoints[1];

		graphics.drawLine(xPoints[1], yPoints[1], upxp, upyp);
		graphics.drawLine(xPoints[1], yPoints[1], downxp, downyp);

		// Must follow the projection so the next draw can compare against this mapping.
		storeState(imageSize, preferredSize, displaySize, pixelImage);

		if (active && !isFixed()) {
			drawBoundingRect(graphics, boundsLeft, boundsTop, boundsRight, boundsBottom);
			drawHandles(graphics, xPoints, yPoints);
		}
	}

	/**
	 * Return true if the point hits a handle or lies within a certain distance to the line.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		clearCache();
		if (xPoints == null) return false;

		// Handles are tested before the line so that a handle grab is reported even near the line.
		if (findHandleAt(x, y, xPoints, yPoints) >= 0) return true;

		return GeometryUtil.hitTestPolyline(x, y, xPoints, yPoints, hitTolerance);
	}

	/** determine drag point */
	@Override
	public int getHandleAt(double x, double y) {
		clearCache();
		if (xPoints == null) return -1;

		return findHandleAt(x, y, xPoints, yPoints);
	}

	/**
	 * Move the whole arrow.
	 */
	@Override
	public void move(Point viewPosition, Point lastPosition, DisplayAreaState layout, PixelDataState image) {
		updateCache(viewPosition.x, viewPosition.y);
		Point2D.Double delta = computeDelta(viewPosition, lastPosition, layout, image);
		moveToOffset(delta.x, delta.y);
	}

	@Override
	public void moveHandle(int pos, Point mousePosition, Point screenPosition, DisplayAreaState layout, PixelDataState image) {
		updateCache(mousePosition.x, mousePosition.y);
		Point2D.Double logicalPos = layout.screenToImagePoint(image, screenPosition);
		Point2D.Double pixelPos = image.imageToScreen(logicalPos);
		points[pos] = pixelPos.x;
		points[pos + 1] = pixelPos.y;
	}

	/**
	 * @return Returns the screen x coordinates of this arrow.
	 */
	int[] getXPoints() {
		// Returns the internal array, not a copy; null until the first draw and updated on each
		// reprojection.
		return xPoints;
	}

	/**
	 * @return Returns the screen y coordinates of this arrow.
	 */
	int[] getYPoints() {
		return yPoints;
	}

}
