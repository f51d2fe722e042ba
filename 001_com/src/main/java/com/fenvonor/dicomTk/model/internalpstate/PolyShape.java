/*
 * Keeps a polyline as a flat points array of alternating x,y doubles and paints it into integer
 * screen arrays. The doubles are either relative coordinates mapped through the viewport or
 * fractions of the display size. paint rebuilds xPoints, yPoints and the bounding box only when
 * the display size, reference points, rotation or flip differ from the values last passed to
 * storeState, and otherwise reuses the arrays from the previous paint. hitTest, getHandleAt,
 * drawOutline and paintOverlay all read those cached screen arrays, so they depend on an earlier
 * paint. move and moveHandle write back into points. moveHandle also keeps a five-vertex
 * axis-aligned rectangle aligned and closes hidden shapes.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

/**
 * Internal state of a polyline.
 */

public class PolyShape extends AbstractTransformableObject {
    /**
     * Screen pixel coordinates with one entry per vertex (points.length / 2). They stay null until
     * the first paint and again after resetState2.
     */
    protected int[] xPoints = null;
    protected int[] yPoints = null;
    /**
     * Bounding box minimums. The maximum x and y go into the inherited counter and maxIndex.
     */
    private int minX, minY;
    private boolean finished = false;
    protected enum TriangleState {TRI_NO, TRI_YES, TRI_UNKNOWN};
    /**
     * Worked out lazily by updateTriangleState and kept once it is known.
     */
    private TriangleState triangleState = TriangleState.TRI_UNKNOWN;

    @Override
	public boolean isDrawable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

    public PolyShape() {
        setNameFrom(AnnotationType.POLYLINE);
    }

    @Override
    public void paint(Graphics g, Dimension d, Point2D.Double referencePoint1,
            Point2D.Double referencePoint2, VisibleImageState vis, boolean isSelected) {
        // points holds x,y pairs, so fewer than 4 entries means fewer than two vertices and
        // nothing is drawn.
        if (points.length < 4)  // at least two points
            return;

        PixelDataState pdSt = vis.getViewport();
        // Saves the display width and height so that move and setVertex can later turn pixel
        // positions into fractions.
        drawOrder = d.width;
        handleSize = d.height;;
        int j = points.length;

        // Reallocates only when the vertex count changes. For example, 10 entries give arrays of 5
        // ints.
        if (xPoints == null || xPoints.length != j / 2) {
            xPoints = new int[j / 2];
            yPoints = new int[j / 2];
        }

        if (!imageSize.equals(d) || !this.referencePoint1.equals(referencePoint1)
            || !this.referencePoint2.equals(referencePoint2)
            || imageRotation != pdSt.getOrientationAngle()
            || imageFlipped != pdSt.isFlipped()
        ) {
            if (relativeDisplay) {      // convert to absolute
                // The four returned entries become min x, min y, max x (counter) and max y
                // (maxIndex).
                int[] newPoints = projectToScreen(xPoints, yPoints, vis.getLayout(), pdSt);
                minX = newPoints[0];
                minY = newPoints[1];
                counter = newPoints[2];
                maxIndex = newPoints[3];
            }
            else {      // points are fractions of the display size
                // Sentinels, so the first vertex replaces every bound. This assumes that screen
                // coordinates stay within ±100000.
                minX = 100000;
                minY = 100000;
                counter = -100000;
                maxIndex = -100000;

                computeScreenPoints(d);
            }
        }
        // If polyline is completed, show using dashed lines
        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        if (completed) {
            // The cast requires the current stroke to be a BasicStroke. Its width is kept and the
            // dash pattern is 2 pixels on, 7 off.
            BasicStroke oldBasicStroke = ((BasicStroke) oldStroke);
            g2.setStroke(new BasicStroke(oldBasicStroke .getLineWidth(),
                    BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND,
                    0.0F,
                    new float[] {2, 7}, 0));
        }
        drawShape(g, j);
        if (completed) {
            // Restores the caller's stroke so that later painting is not dashed.
            g2.setStroke(oldStroke);
        }
        storeState(d, referencePoint1, referencePoint2, pdSt);

        // The bounding box and handles are drawn only for the active shape, and only when it is
        // unlocked and can be moved or edited.
        if (active && !isLocked() && (isMovable() || isEditable())) {
            // Not locked, and movable or editable
            drawBoundingRect(g, minX, minY, counter, maxIndex);
            drawHandles(g, xPoints, yPoints);
        }

    }

    private void drawShape(Graphics g, int j) {
        // j is points.length, so 4 means exactly two vertices and one segment.
        if (j == 4) {
            g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
        }
        else if (j == 6 && xPoints[0] == xPoints[2] && yPoints[0] == yPoints[2]) {
            g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
        }
        else if (locked) {
            g.fillPolygon(xPoints, yPoints, xPoints.length);
        }
        else if (isHidden()) {
            g.drawPolygon(xPoints, yPoints, xPoints.length);
        }
        else {
            g.drawPolyline(xPoints, yPoints, xPoints.length);
        }
    }

    // Converts fractional coordinates to screen pixels and tracks the bounds
    private void computeScreenPoints(Dimension d) {
        int currCoords = 0;
        int currPoints = 0;
        int j = points.length;

        while (currCoords < j) {
            double imageX = points[currCoords++];
            double imageY = points[currCoords++];
            // The cast truncates. For example, 0.25 × width 800 gives 200, and 0.2499 gives 199.
            xPoints[currPoints] = (int) (imageX * d.width);
            yPoints[currPoints] = (int) (imageY * d.height);
            if (xPoints[currPoints] < minX)
                minX = xPoints[currPoints];
            if (yPoints[currPoints] < minY)
                minY = yPoints[currPoints];
            if (xPoints[currPoints] > counter)
                counter = xPoints[currPoints];
            if (yPoints[currPoints] > maxIndex)
                maxIndex = yPoints[currPoints];
            currPoints++;
        }
    }

    public void finish() {
        // Nothing shown clears this flag.
        finished = true;
    }

    public void drawOutline(Graphics g) {
            drawHandlesWide(g, xPoints, yPoints);
    }

    @Override
    protected void resetState2() {
        super.resetState2();
        // Nulling the arrays makes the next paint reallocate them. Until then, hitTest returns
        // false and getHandleAt returns -1.
        xPoints = null;
        yPoints = null;
    }

    @Override
    public boolean hitTest(double xScr, double yScr) {
        if (xPoints == null)
            return false;
        clearCache();

        // Hidden shapes count a hit anywhere inside their area. Two-vertex lines, closed
        // two-vertex shapes and visible shapes are hit only near their segments, within
        // hitTolerance.
        if (isHidden() && points.length != 4
            && !(xPoints.length == 3 && xPoints[0] == xPoints[2] && yPoints[0] == yPoints[2])) {
            return new Polygon(xPoints, yPoints, xPoints.length).contains(xScr, yScr);
        }
        else {
            return GeometryUtil.hitTestPolyline(xScr, yScr, xPoints, yPoints, hitTolerance);
        }
    }

    @Override
    public int getHandleAt(double xScr, double yScr) {
        clearCache();

        // A finished shape exposes no handles, so no vertex can be dragged.
        if (finished) {
            return -1;
        }
        if (xPoints == null)
            return -1;
        return findHandleAt(xScr, yScr, xPoints, yPoints);
    }

    @Override
    public void move(Point pHit, Point pDest, DisplayAreaState view, PixelDataState pixState) {
        if (finished || !isMovable())
            return;
        updateCache(pHit.x, pHit.y);
        // Moves every entry from 0 to points.length, using the display size saved by the last
        // paint for the conversion.
        moveBy(pHit, pDest, new Dimension(drawOrder, handleSize), view, 0, points.length, pixState);
    }

    @Override
    public void moveHandle(int handleNum, Point pHit, Point pDest, DisplayAreaState view, PixelDataState p) {
        if (finished || !isEditable()) {
            return;
        }
        updateCache(pHit.x, pHit.y);
        // handleNum serves as the index of the vertex's x entry in points, with its y at handleNum
        // + 1.
        setVertex(handleNum, pDest, view, p);
        updateTriangleState();
        if (triangleState == TriangleState.TRI_YES) { // Make sure triangle remains axis aligned
            adjustCorners(handleNum);
        }
        if (isHidden()) {
            // Even if first point hit, set last point equal to it to close polygon
            points[points.length - 2] = points[0];
            points[points.length - 1] = points[1];

        }
    }

    /* Get coordinates of other two corners */
    private void adjustCorners(int handleNum) {
        // Index of the neighbouring corner before handleNum, with 0 wrapping to 6. Example: handle
        // 0 gives secondary 6 and third 2, and handle 8 gives secondary 6 and third 0.
        int secondaryNum = (handleNum - 2 >= 0 ? handleNum - 2 : 6);
        int thirdNum = (handleNum + 2 <= 6 ? handleNum + 2 : 0);
        // Set x or y coordinate of corner that has same x, y axis as handleNum
        if (previousPoints[thirdNum + 1] != previousPoints[handleNum + 1]) {
            points[thirdNum] = points[handleNum];
        }
        else if (previousPoints[thirdNum] != previousPoints[handleNum]) {
            points[thirdNum + 1] = points[handleNum + 1];
        }
        else if (previousPoints[secondaryNum] != previousPoints[handleNum]) {
            points[thirdNum] = points[handleNum];
        }
        else {
            points[thirdNum + 1] = points[handleNum + 1];
        }

        /* Set x or y coordinate of vertex that is in same spot as handleNum,
        assuming that not only corner */
        if (previousPoints[secondaryNum] != previousPoints[handleNum]) {
            points[secondaryNum + 1] = points[handleNum + 1];
        } else {
            if (previousPoints[secondaryNum + 1] != previousPoints[handleNum + 1]) {
                points[secondaryNum] = points[handleNum];
            } else {
                if (previousPoints[thirdNum] != previousPoints[handleNum]) {
                    points[secondaryNum] = points[handleNum];
                } else {
                    points[secondaryNum + 1] = points[handleNum + 1];
                }
            }
        }
    }

    private void setVertex(int vertex, Point pDest, DisplayAreaState view, PixelDataState p) {
        // Maps the screen point to image space through the display area, then into the viewport's
        // relative coordinates that points stores.
        if (relativeDisplay) {
            Point2D.Double polyImagePt = view.screenToImagePoint(p, pDest);
            Point2D.Double polyRelPt = p.imageToScreen(polyImagePt);
            points[vertex] = polyRelPt.x;
            points[vertex + 1] = polyRelPt.y;
        }
        else {
            // Fractions of the display size saved by paint. Example: x 200 on width 800 gives
            // 0.25.
            points[vertex] = (double) pDest.x / (double) drawOrder;
            points[vertex + 1] = (double) pDest.y / (double) handleSize;
        }
    }

    private void updateTriangleState() {
        if (triangleState == TriangleState.TRI_UNKNOWN) {
            // The pre-drag shape is used when available, so the state reflects the rectangle
            // before this edit.
            double[] pointsToCheck = (previousPoints != null) ? previousPoints : points;

            // Check if axis aligned rectangle.
            triangleState = TriangleState.TRI_NO;
            // Needs 10 entries (five vertices, the last closing the shape). Edges must alternate
            // vertical and horizontal, starting with either a vertical edge (x0 == x1) or a
            // horizontal one (y0 == y1).
            if (isHidden() && pointsToCheck.length == 10 && (
                (pointsToCheck[0] == pointsToCheck[2] && pointsToCheck[3] == pointsToCheck[5] &&
                pointsToCheck[4] == pointsToCheck[6] && pointsToCheck[7] == pointsToCheck[9]) ||
                (pointsToCheck[1] == pointsToCheck[3] && pointsToCheck[2] == pointsToCheck[4] &&
                pointsToCheck[5] == pointsToCheck[7] && pointsToCheck[6] == pointsToCheck[8]))) {
                triangleState = TriangleState.TRI_YES;
            }
        }
    }

    @Override
    public void paintOverlay(Dimension d, VisibleImageState vis,
            boolean forceRelative) {
        // Rewrites points from the cached screen arrays and switches the storage mode. It
        // therefore requires a prior paint with the same vertex count.
        if (forceRelative) {
            PixelDataState pdSt = vis.getViewport();
            relativeDisplay = true;
            for (int i = 0; i < xPoints.length; i++) {
                Point2D.Double localImagePoint = vis.getLayout()
                        .screenToImageXY(pdSt, xPoints[i], yPoints[i]);

                Point2D.Double p = pdSt.imageToScreen(localImagePoint);

                points[2 * i] = p.x;
                points[2 * i + 1] = p.y;
            }
        }
        else {
            relativeDisplay = false;
            for (int i = 0; i < xPoints.length; i++) {
                // Example: pixel 200 on width 800 is stored as 0.25.
                double pointX = (double) xPoints[i] / (double) d.width;
                double pointY = (double) yPoints[i] / (double) d.height;
                points[2 * i] = pointX;
                points[2 * i + 1] = pointY;
            }
        }
    }
    /**
     * Returns the internal array itself, which the next paint overwrites.
     */
    public int[] getXPoints() {
        return xPoints;
    }
    public int[] getYPoints() {
        return yPoints;
    }
}
