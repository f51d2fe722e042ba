/*
 * Holds two corner coordinates and clips a Graphics to the screen rectangle spanned by them once
 * they are mapped through the viewport and layout. The corners may be given in any order; clipTo
 * normalises them into minimum, maximum and size fields. getBounds returns those fields as cached
 * by the last clipTo call, so before any call it yields an empty rectangle at 0,0.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class RectangularShutter {

    private double x_1;
    private double y_1;
    private double x_2;
    private double y_2;

    double clipMinX;
    double clipMinY;
    double clipMaxX;
    double clipMaxY;
    double clipWidth;
    double clipHeight;

    /**
     * Set bounds
     */
    public void setBounds(double x1, double y1, double x2, double y2) {
        this.x_1 = x1;
        this.y_1 = y1;
        this.x_2 = x2;
        this.y_2 = y2;
    }

    /**
     * Clip Graphics to rectangle around shutter area
     */
    public void clipTo(Graphics g, VisibleImageState imageState) {
        PixelDataState imageData = imageState.getViewport();
        // The first corner is shifted by one unit in each axis before mapping, which widens the
        // clip by that amount on its side.
        Point2D.Double p1 = imageData.screenToImage(x_1 - 1, y_1 - 1);
        p1 = imageState.getLayout().imageToScreen(imageData, p1);

        Point2D.Double p2 = imageData.screenToImage(x_2, y_2);
        p2 = imageState.getLayout().imageToScreen(imageData, p2);

        double x1 = p1.x;
        double y1 = p1.y;
        double x2 = p2.x;
        double y2 = p2.y;
        // translate into clipping rectangle
        clipMinX = x1 < x2 ? x1 : x2;
        clipMinY = y1 < y2 ? y1 : y2;
        clipMaxX = x1 > x2 ? x1 : x2;
        clipMaxY = y1 > y2 ? y1 : y2;
        clipWidth = clipMaxX - clipMinX;
        clipHeight = clipMaxY - clipMinY;

        // The clip is cut down to int by truncation, so fractional parts of position and size are
        // dropped.
        g.setClip((int) clipMinX, (int) clipMinY, (int) clipWidth, (int) clipHeight);
    }

    @Override
    public String toString() {
        return "RectangularShutter";
    }

    /**
     * Get the bounding rectangle
     */
    Rectangle getBounds() {
        // Built from the values cached by the last clipTo, truncated to int the same way as the
        // clip.
        Rectangle rect = new Rectangle();
        rect.x = (int) clipMinX;
        rect.y = (int) clipMinY;
        rect.width = (int) clipWidth;
        rect.height = (int) clipHeight;
        return rect;
    }
}
