/*
 * Draws a circle through three points placed on an image. The points live in the shared points
 * array as x,y pairs. draw projects them to screen arrays when the view mapping changes. With two
 * distinct points it draws a line. With three it computes the circumcircle in screen pixels,
 * stores center and radius, and sets the bounds that hitTest and the bounding rectangle use.
 * drawOrder and handleSize keep the image width and height so that move can rebuild the image size
 * later.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

public class CircleAnnotation2 extends AbstractTransformableObject {

	// save the screen coordinates 
	private int[] xPoints = null;
	private int[] yPoints = null;

	private int boundsLeft;
	private int boundsTop;
	private int boundsRight;
	private int boundsBottom;

	/** The center of the circle. only if 3 points. */
	private Point2D.Double center;

	/** The radius of the circle. only if 3 points. */
	private double radius;

	public CircleAnnotation2() {
		setNameFrom(AnnotationType.CIRCLE3POINTS);
		resizable = false;
		editable = true;
		center = new Point2D.Double();
	}

	/**
	 * Draws the circle on the given graphics context.
	 * @param graphics graphics context on which to draw.
	 * @param imageSize size of the image on which to draw, in pixels.
	 * @param visibleImage image on which to draw.
	 */
	@Override
	public void draw(Graphics graphics, Dimension imageSize, Point2D.Double preferredSize, Point2D.Double displaySize, VisibleImageState visibleImage, boolean drawAll) {

		// More than six coordinates, that is more than three points, are not drawn at all.
		if (points.length > 6) {
			return;
		}

		PixelDataState pixelImage = visibleImage.getViewport();

		// These two fields hold the image width and height, not a draw order or handle size; move
		// reads them back.
		this.drawOrder = imageSize.width;
		this.handleSize = imageSize.height;

		int number = points.length;
		boolean arraysCreated = false;
		// There is one screen entry per point, so six coordinates give three entries.
		if (xPoints == null || xPoints.length != number / 2) {
			xPoints = new int[number / 2];
			yPoints = new int[number / 2];
			arraysCreated = true;
		}

		// Newly created arrays are always projected; otherwise projection is redone only when
		// rotation, flip, image size or the reference sizes differ from what storeState last
		// recorded.
		boolean mappingHasChanged = arraysCreated || ((this.imageRotation != pixelImage.getOrientationAngle()) ||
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

		// A third point equal to the first is drawn as a line; for example points
		// {10,10,50,10,10,10} give a line from (10,10) to (50,10).
		if (number == 6 && points[0] == points[4] && points[1] == points[5]) {
			number = 4;
		}

		if (number == 4) {
			// 4 points -> just two points
			graphics.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
		} else {
			updateCircle(pixelImage, imageSize, visibleImage.getLayout());
			// A radius of zero means computeCircle found the points collinear; nothing is drawn
			// and the projected bounds stay.
			if (radius != 0) {
				drawPointHandles(graphics, imageSize, visibleImage, pixelImage);

				drawCircle(graphics);
				// The bounds become the circle's bounding square in screen pixels, which hitTest
				// reads.
				boundsLeft = (int) (center.x - radius);
				boundsTop = (int) (center.y - radius);
				boundsRight = (int) (center.x + radius);
				boundsBottom = (int) (center.y + radius);
			}
		}

		// storeState runs after projection so that the next draw compares against the mapping just
		// used.
		storeState(imageSize, preferredSize, displaySize, pixelImage);

		drawControls(graphics);
	}

	private void drawControls(Graphics graphics) {
		// show the handles if shown or not yet modified
		if (active || !this.modified) {
			if (!isFixed()) {
				drawBoundingRect(graphics, boundsLeft, boundsTop, boundsRight, boundsBottom);
			}
			drawHandles(graphics, xPoints, yPoints);
		}
	}

	private void drawCircle(Graphics graphics) {
		if (locked) {
			graphics.fillOval((int) (center.x - radius), (int) (center.y - radius), (int) (2 * radius), (int) (2 * radius));
		} else {
			graphics.drawOval((int) (center.x - radius), (int) (center.y - radius), (int) (2 * radius), (int) (2 * radius));
		}
	}

	private void drawPointHandles(Graphics graphics, Dimension imageSize, VisibleImageState visibleImage, PixelDataState pixelImage) {
		// draw filled dots at the three defining points
		double fontScalingFactor = FontUtil.getRelativeUIFontSizeChange();
		// Dot scaling is held to 1.0 unless the biggest monitor passes the is3MegaPixelOrHigher
		// check; a factor of 1.5 on such a monitor gives 15-pixel dots instead of 10.
		if (fontScalingFactor > 1.0 && !ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher()) {
			fontScalingFactor = 1.0;
		}
		for (int i = 0; i < 3; i++) {
			Point2D.Double pnt = new Point2D.Double(points[2 * i + 0], points[2 * i + 1]);
			GeometryUtil.mapPoint(pnt, pixelImage, imageSize, visibleImage.getLayout(), relativeDisplay);
			int imageSize2x = (int) (10 * fontScalingFactor);
			graphics.fillOval((int) (pnt.x - imageSize2x / 2.0), (int) (pnt.y - imageSize2x / 2.0), imageSize2x, imageSize2x);
		}
	}

	/**
	 * The three points are mapped to screen coordinates first, so center and radius are in screen
	 * pixels.
	 */
	private synchronized void updateCircle(PixelDataState pixelImage, Dimension imageSize, DisplayAreaState layout) {
		Point2D.Double pnt0 = new Point2D.Double(points[0], points[1]);
		GeometryUtil.mapPoint(pnt0, pixelImage, imageSize, layout, relativeDisplay);

		Point2D.Double pnt1 = new Point2D.Double(points[2], points[3]);
		GeometryUtil.mapPoint(pnt1, pixelImage, imageSize, layout, relativeDisplay);

		Point2D.Double pnt2 = new Point2D.Double(points[4], points[5]);
		GeometryUtil.mapPoint(pnt2, pixelImage, imageSize, layout, relativeDisplay);

		computeCircle(pnt0, pnt1, pnt2);
	}

	/**
	 * Computes center and radius of the circle through the three points.
	 */
	public void computeCircle(Point2D.Double pnt0, Point2D.Double pnt1, Point2D.Double pnt2) {

		// M is reused for all four determinants, and each loop rewrites all three columns.
		// Example: points (0,0),(2,0),(0,2) give det=4, detx=8, dety=-8 and detc=0. That makes the
		// center (1,1) and the radius sqrt(2).
		double[] x = { pnt0.x, pnt1.x, pnt2.x };
		double[] y = { pnt0.y, pnt1.y, pnt2.y };
		double[][] M =
			new double[][] {
				{ 0, 0, 0 },
				{ 0, 0, 0 },
				{ 0, 0, 0 } };

		for (int i = 0; i < 3; i++) {
			M[i][0] = x[i];
			M[i][1] = y[i];
			M[i][2] = 1.0;
		}
		double det = determinant(M, 3);

		for (int i = 0; i < 3; i++) {
			M[i][0] = (x[i] * x[i] + y[i] * y[i]);
			M[i][1] = y[i];
			M[i][2] = 1.0;
		}

		double detx = determinant(M, 3);

		for (int i = 0; i < 3; i++) {
			M[i][0] = (x[i] * x[i] + y[i] * y[i]);
			M[i][1] = x[i];
			M[i][2] = 1.0;
		}

		double dety = determinant(M, 3);

		for (int i = 0; i < 3; i++) {
			M[i][0] = (x[i] * x[i] + y[i] * y[i]);
			M[i][1] = x[i];
			M[i][2] = y[i];
		}

		double detc = determinant(M, 3);

		// A zero det means the three rows [x y 1] are dependent, which happens when the points are
		// collinear; the center then keeps its previous value.
		if (det == 0) { // points are collinear
			radius = 0.0;
		} else {
			center.setLocation(0.5 * detx / det, -0.5 * dety / det);
			radius = Math.sqrt(center.x * center.x + center.y * center.y + detc / det);
		}
	}

	/**
	 * @return Returns the center.
	 */
	public Point2D.Double getCenter() {
		return center;
	}

	/**
	 * @return Returns the radius.
	 */
	public double getRadius() {
		return radius;
	}

	/** Berechnet die Determinante der Matrix A */
	private double determinant(double[][] A, int size) {

		// Uses cofactor expansion along the first row and recurses down to the 2x2 case.
		double deter = 0; // Ergebnisspeicher
		if (size == 2)
			return (A[0][0] * A[1][1] - A[1][0] * A[0][1]); // Berechnung für 2x2 Matrix

		// A 3x3 buffer is reused for the minor; at size 2 only its top-left 2x2 part is read.
		double[][] subA = new double[3][3]; // Hilfsmatrix für Berechnung
		for (int i = 0; i < size; i++) {
			for (int j = 1; j < size; j++) { // Hilfsmatrix erstellen
				int k = 0;
				for (int l = 0; l < size; l++) {
					if (l != i) {
						subA[j - 1][k] = A[j][l];
						k++;
					}
				}
			}
			// The sign alternates with the column index, as (-1)^i.
			deter += Math.pow(-1.0, i) * A[0][i] * determinant(subA, size - 1);
		}
		return deter;
	}

	@Override
	public boolean hitTest(double x, double y) {
		clearCache();
		// Hits are points strictly inside the circle inscribed in the bounds, with half the bounds
		// width as radius; the integer midpoint truncates.
		int xCoord = (this.boundsLeft + this.boundsRight) / 2;
		int yCoord = (this.boundsTop + this.boundsBottom) / 2;
		int distance = Math.abs(this.boundsLeft - this.boundsRight);
		double sqrt = Math.sqrt((x - xCoord) * (x - xCoord) + (y - yCoord) * (y - yCoord));
		return sqrt < distance / 2.0;
	}

	/** determine drag handle */
	@Override
	public int getHandleAt(double x, double y) {
		clearCache();
		// Before the first draw there are no screen points, so no handle can match.
		if (xPoints == null) return -1;

		return findHandleAt(x, y, xPoints, yPoints);
	}

	@Override
	public void move(Point viewPosition, Point lastPosition, DisplayAreaState layout, PixelDataState image) {
		updateCache(viewPosition.x, viewPosition.y);
		Dimension imageSize = new Dimension(drawOrder, handleSize);
		moveBy(viewPosition, lastPosition, imageSize, layout, 0, points.length, image);
	}

	@Override
	public void moveHandle(int pos, Point mousePosition, Point screenPosition, DisplayAreaState layout, PixelDataState image) {
		updateCache(mousePosition.x, mousePosition.y);
		// pos is the index of a point's x coordinate, and pos+1 receives its y.
		Point2D.Double logicalPos = layout.screenToImagePoint(image, screenPosition);
		Point2D.Double pixelPos = image.imageToScreen(logicalPos);
		points[pos] = pixelPos.x;
		points[pos + 1] = pixelPos.y;
	}

	@Override
	public boolean isDrawable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
