package com.fenvonor.imageio.processing.interpolation;

import java.awt.Rectangle;

import javax.vecmath.Point3d;
import javax.vecmath.Vector2d;

/**
 * Clipping region given by three corners, with v1 along the top edge and v2 along the left edge. A
 * point counts as inside when its projections onto both edges fall within the edge lengths. This
 * assumes a right angle at tl.
 */
public class RectangleClipRegion {
    private Point3d tl;
    private Point3d tr;
    private Point3d bl;
    private Vector2d v1;
    private Vector2d v2;
    private double dot1 = 0;
    private double dot2 = 0;

    public RectangleClipRegion(Rectangle rect){
        setPoints(rect);
    }

    public RectangleClipRegion(Point3d tl, Point3d tr, Point3d bl) {
        setPoints(tl, tr, bl);
    }

    /**
     * Sets the corner points of the projected rectangle which defines the clipping region.
     *
     * @param rect The rectangle.
     */
    public void setPoints(Rectangle rect) {
        // The casts to double keep x + width and y + height from overflowing int.
        setPoints(new Point3d(rect.x, rect.y, 0),
                new Point3d((double) rect.x + rect.width, rect.y, 0),
                new Point3d(rect.x, (double) rect.y + rect.height, 0));
    }

    /**
     * Sets the corner points of the projected rectangle which defines the clipping region.
     *
     * @param tl Top left corner point.
     * @param tr Top right corner point.
     * @param bl Bottom left corner point.
     */
    public void setPoints(Point3d tl, Point3d tr, Point3d bl) {
        this.tl = tl;
        this.tr = tr;
        this.bl = bl;
        this.v1 = new Vector2d(tr.x - tl.x, tr.y - tl.y);
        this.v2 = new Vector2d(bl.x - tl.x, bl.y - tl.y);
        // Squared edge lengths, compared against the unnormalized projections in isInside. A
        // zero-size rectangle gives 0 here, so no point is ever inside.
        this.dot1 = v1.dot(v1);
        this.dot2 = v2.dot(v2);
    }

    /**
     * Returns whether a point is inside the projected rectangle.
     *
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     * @return Whether a point is inside the projected rectangle.
     */
    public boolean isInside(int x, int y) {
        double vx = x - tl.x;
        double vy = y - tl.y;
        double dot3 = vx * v1.x + vy * v1.y;
        double dot4 = vx * v2.x + vy * v2.y;
        // Half-open bounds: the top and left edges are inside, the right and bottom edges are not.
        // For Rectangle(0,0,10,5), dot1 = 100, so x = 9 gives 90 (inside) and x = 10 gives 100
        // (outside).
        return 0 <= dot3 && dot3 < dot1 && 0 <= dot4 && dot4 < dot2;
    }

    @Override
    public String toString() {
        String s = "[RectangleClipRegion]\n";
        s += "Top left:    " + tl + "\n";
        s += "Top right:   " + tr + "\n";
        s += "Bottom left: " + bl;
        return s;
    }

}
