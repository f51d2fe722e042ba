package com.fenvonor.dicomTk.scout;

import com.fenvonor.dicomTk.model.internalpstate.GeometryTool;

import java.awt.Point;

/**
 * Class to represent lines.
 *
 */
public class Line {
    /**
     * Public members to indicate the coordinates of the start and end point
     */
    public int start_x, start_y;
    public int end_x, end_y;

    /**
     * The Monitorpixel size of the slab in the current scoutNavigator Projection
     */
    public double slabMonitorPixelSize = 0.0;


    /**
     * Default constructor
     *
     * @param sx Startpoint X
     * @param sy Startpoint Y
     * @param ex Endpoint X
     * @param ey Endpoint Y
     */
    public Line(int sx, int sy, int ex, int ey) {
        start_x = sx;
        start_y = sy;
        end_x = ex;
        end_y = ey;
    }


    /**
     * Returns the distance to a point
     *
     * @param pX X of point
     * @param pY Y of point
     * @return distance
     */
    public double getDistanceToPoint(int pX, int pY) {
        return GeometryTool.getDistancePointToLine(start_x, start_y, end_x, end_y, pX, pY);
    }


    /**
     * Returns the lineLength
     *
     * @return the lineLength
     */
    public double getLineLength() {
        // Squares are taken in int, so a coordinate difference above 46340 overflows before the
        // root. Example: (0,0) to (3,4) gives 5.0.
        int dX = Math.abs(start_x - end_x);
        int dY = Math.abs(start_y - end_y);

        return Math.sqrt((dX * dX) + (dY * dY));
    }


    /**
     * Returns the center of the line
     *
     * @return the center of the line
     */
    public Point getLineCenter() {
        // Integer division truncates toward zero: (1+4)/2 gives 2, and (-1-4)/2 gives -2.
        return new Point((start_x + end_x) / 2, (start_y + end_y) / 2);
    }


    /**
     * Returns the distance to the center
     *
     * @param pX X
     * @param pY Y
     * @return the distance to the center
     */
    public double getDistanceFromCenter(int pX, int pY) {
        // Calculate the center Points
        double cX = (start_x + end_x) / 2;
        // Both sums are divided as int before widening to double, so this is the same truncated
        // center as getLineCenter, not the exact midpoint.
        double cY = (start_y + end_y) / 2;

        // Calculate the difference
        double dX = Math.abs(cX - pX);
        double dY = Math.abs(cY - pY);

        // Return the difference
        return Math.sqrt((dX * dX) + (dY * dY));
    }


    /**
     * Calculates an Angle from the center of the current line to the specified point in degree.<br>
     * The angel 0 is marked by a pointer from the center to the right, the given point is located at: (pX | pY).
     *
     * @param pX X
     * @param pY Y
     * @return the angle
     */
    public double calculateAngle(int pX, int pY) {
        double result = 0.0;

        // Same int-truncated center as getLineCenter.
        double cX = (start_x + end_x) / 2;
        double cY = (start_y + end_y) / 2;

        double dX = pX - cX;
        double dY = pY - cY;

        // The branches cover the full circle like atan2. For dX below 0, adding PI maps into
        // 90..270 degrees. Points straight above or below get exactly 90 or 270, and a point
        // exactly at the center gives 0.
        if (dX > 0.0f) {
            result = Math.atan(dY / dX);
        } else if ((dX == 0.0f) && (dY > 0.0f)) {
            result = 0.5f * Math.PI;
        } else if (dX < 0.0f) {
            result = Math.PI + Math.atan(dY / dX);
        } else if ((dX == 0.0f) && (dY < 0.0f)) {
            result = 1.5f * Math.PI;
        } else {
            result = 0.0f;
        }

        // Winkel zwischen 0.0f und 2*PI umrechnen
        if (result < 0.0f) {
            result += 2.0f * Math.PI;
        }

        // Winkel im Gradmaß ausrechnen
        result = (360.0f * result) / (2 * Math.PI);

        // Result lies in [0, 360). Example with center (0,0): point (0,5) gives 90, (-5,0) gives
        // 180, and (3,-3) gives 315.
        return result;
    }

}
