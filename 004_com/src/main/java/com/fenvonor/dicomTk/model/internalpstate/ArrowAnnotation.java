package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;

/**
 * This class represent an arrow based on two points.
 */
public class ArrowAnnotation extends BaseAnnotation {

    private int[] xPoints = null; // screen x coordinates of the two end
                                  // points.

    private int[] yPoints = null; // screen y coordinates of the two end
                                  // points.

    private int   minX;

    private int   minY;

    private int   maxX;

    private int   maxY;

    public ArrowAnnotation() {
        setType("ARROW");
        closedShape = false;
        filledShape = false;

    }

    @Override
	protected void afterClone() {
        super.afterClone();

        // Clearing the screen caches makes the clone allocate and compute its own.
        xPoints = null;
        yPoints = null;

    }

    /**
     * Paint the arrow and, when selected, its bounding box.
     * 
     * @param g
     *            The graphics on which to draw
     * @param d
     *            The size of the component
     * @param ll
     *            The location of the lower left corner of the image
     * @param ur
     *            The location of the upper right corner of the image
     * @param vis
     *            The visible image state
     */
    @Override
    public void paint(Graphics g, Dimension d, Point2D.Double ll, Point2D.Double ur, VisibleImageState vis, boolean print) {

        // The arrow uses exactly two points; with more than that nothing is drawn.
        if (points.length > 4) {
            return;
        }

        PixelDataState pis = vis.getImageInfo();

        componentWidth = d.width;
        componentHeight = d.height;

        if ((xPoints == null) || (xPoints.length != 2)) {
            xPoints = new int[2];
            yPoints = new int[2];
        }
        // Screen points and bounds are recomputed only when the view transform or size changed.
        if (lastRotation != pis.getRotation() || lastFlipped != pis.isFlipped() || !lastSize.equals(d) || !lastLowerLeft.equals(ll)
                || !lastUpperRight.equals(ur)) {
            int array[] = computeScreenPoints(xPoints, yPoints, vis.getLayout(), pis);

            minX = array[0];
            minY = array[1];
            maxX = array[2];
            maxY = array[3];
        }

        // Draw the shaft of the arrow
        g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
        // Angle of the vector from the tip (point 1) back to the tail, in the range -PI/2 to
        // 3*PI/2. Coinciding points give 0. For example, tail (0,0) and tip (10,0) give PI, so the
        // barbs point left.
        double angleRad;
        double diffX = xPoints[0] - xPoints[1];
        double diffy = yPoints[0] - yPoints[1];
        if (diffX > 0) {
            angleRad = Math.atan((diffy) / diffX);
        } else if (diffX == 0 && diffy > 0) {
            angleRad = Math.PI / 2;
        } else if (diffX < 0) {
            angleRad = Math.PI + Math.atan((diffy) / diffX);
        } else if (diffX == 0 && diffy < 0) {
            angleRad = (3 * Math.PI) / 2;
        } else {
            angleRad = 0;
        }
        // The barbs sit 22.5 degrees either side of the shaft direction.
        double angleMinusPI_8 = angleRad - Math.PI / 8;
        double angleAddPI_8 = angleRad + Math.PI / 8;
        // Barb length scales with the view: a scale of 2 gives 20 pixels. The int casts truncate
        // toward zero.
        double lengthLine = 10 * StepCalculator.getScale(d, ll, ur);

        int height1 = (int) (lengthLine * Math.cos(angleMinusPI_8));
        int height2 = (int) (lengthLine * Math.sin(angleMinusPI_8));
        int height3 = (int) (lengthLine * Math.cos(angleAddPI_8));
        int height4 = (int) (lengthLine * Math.sin(angleAddPI_8));

        int x1 = height1 + xPoints[1];
        int y1 = height2 + yPoints[1];
        int x2 = height3 + xPoints[1];
        int y2 = height4 + yPoints[1];

        // Arrow head
        g.drawLine(xPoints[1], yPoints[1], x1, y1);
        g.drawLine(xPoints[1], yPoints[1], x2, y2);

        updateViewState(d, ll, ur, pis);

        if (selected) {
            // Handles and the bounding box are hidden for read-only arrows even when selected.
            if (!isReadOnly()) {
                drawBoundingBox(g, minX, minY, maxX, maxY);
                drawHandles(g, xPoints, yPoints);
            }
        }
    }

    @Override
    public boolean hitTest(double x, double y) {

        ensureScreenPoints();

        if (xPoints == null) {
            return false;
        }

        // If the pointer is on top of a handle
        if (findHandle(x, y, xPoints, yPoints) >= 0) {
            return true;
        }

        // If the pointer on any points side
        if (hitsLine(x, y, xPoints, yPoints)) {
            return true;
        }
        return false;
    }

    /**
     * Hit test for selecting handles.
     * 
     * @param x
     *            The x screen coordinate
     * @param y
     *            The y screen coordinate
     * @return The handle index or -1
     * 
     */
    @Override
    public int hitHandle(double x, double y) {

        ensureScreenPoints();

        if (xPoints == null) {
            return -1;
        }

        return findHandle(x, y, xPoints, yPoints);
    }

    @Override
    public void startDrag(Point start, Point end, DisplayAreaState ctx, PixelDataState pis) {

        setDragOrigin(start.x, start.y);
        Point2D.Double d = dragDelta(start, end, ctx, pis);
        translate(d.x, d.y);
    }

    @Override
    public void dragPoint(int index, Point start, Point end, DisplayAreaState ctx, PixelDataState pis) {
        setDragOrigin(start.x, start.y);
        Point2D.Double p = pis.toDisplayPoint(ctx.toImagePoint(pis, end));
        points[index] = p.x;
        points[index + 1] = p.y;

    }

    // Refreshes the shape of the arrow
    @Override
	public void refresh() {
        super.refresh();
    }

    @Override
	public String toString() {
        return "distance";
    }

    // Return internal xPoints array.
    int[] getXPoints() {
        return xPoints;
    }

    // Return internal yPoints array
    int[] getYPoints() {
        return yPoints;
    }

}
