/*
 * Draws a landmark as four short tick segments pointing up, down, right and left from the center
 * held in points[0] and points[1]. The ticks are built lazily on the first draw from size and the
 * viewport zoom, then reused until setSize clears them. hitTest returns false, hitHandle returns
 * -1 and drag and dragHandle are empty, so pointer input never selects or moves the landmark
 * through these methods.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * GraphicObject implementation drawing a landmark as a cross of four ticks
 * around a single point.
 */
public class Landmark extends GraphicObject2 {

    /**
     * Zero until setSize is called, and with size 0 every tick collapses onto the center point.
     */
    private double size; //size of the landmark in mm
    private PolylineAnnotation upTick;
    private PolylineAnnotation downTick;
    private PolylineAnnotation rightTick;
    private PolylineAnnotation leftTick;

    /**
     * Construct a new landmark at the given coordinates.
     */
    public Landmark(double[] coordinates) {
        super();
        setName("LANDMARK_TYPE");
        labelFixed = false;
        dragHandles = true;
        rotatable = false;
        // The given array is stored as is. points[0] and points[1] are the center of the cross.
        points = coordinates;
        movable = true;
        setSelectable(true);
    }

    @Override
    public void drag(Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {

    }

    @Override
    public void draw(Graphics g, Dimension paintAreaSize, Point2D.Double displayFov, Point2D.Double displayBounds, VisibleImageState vmgi, boolean scaleStrokeSmaller) {
        // With fewer than two values there is no center to draw around.
        if (points == null || points.length < 2) {
            return;
        }

        // Ticks are missing on the first draw and after setSize; at all other times the cached
        // ticks are drawn with the zoom that was current when they were built.
        if (upTick == null || downTick == null || rightTick == null || leftTick == null) {
            createTicks(vmgi);
        }

        upTick.draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
        downTick.draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
        rightTick.draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
        leftTick.draw(g, paintAreaSize, displayFov, displayBounds, vmgi, scaleStrokeSmaller);
    }

    private void createTicks(VisibleImageState vmgi) {
        upTick = new PolylineAnnotation();
        downTick = new PolylineAnnotation();
        rightTick = new PolylineAnnotation();
        leftTick = new PolylineAnnotation();

        // Each tick runs from size/8 to size/4 away from the center, divided by the zoom on that
        // axis; size 16 at zoom 2 gives a tick from 1 to 2 units out.
        double extraDistance = size/8.0; //distance between tick and center of cross in mm
        double tickLength = size/4.0; //length of the tick in mm

        double pSX = vmgi.getViewport().getZoomX();
        double pSY = vmgi.getViewport().getZoomY();


        // The up tick adds to y and the down tick subtracts from it, while right adds to x and
        // left subtracts.
        double[] up = {points[0], points[1]+extraDistance/pSY, points[0], points[1]+tickLength/pSY};
        double[] down = {points[0], points[1]-extraDistance/pSY, points[0], points[1]-tickLength/pSY};
        double[] right = {points[0]+extraDistance/pSX, points[1], points[0]+tickLength/pSX, points[1]};
        double[] left = {points[0]-extraDistance/pSX, points[1], points[0]-tickLength/pSX, points[1]};

        upTick.setPoints(up);
        downTick.setPoints(down);
        rightTick.setPoints(right);
        leftTick.setPoints(left);
    }

    @Override
    public boolean hitTest(double pufx, double pufy) {
        return false;
    }

    @Override
    public int hitHandle(double pufx, double pufy) {
        return -1;
    }

    @Override
    public void dragHandle(int pt, Point lastPoint, Point thisPoint, DisplayAreaState dc, PixelDataState pvgbs) {

    }

    /**
     * Clearing the ticks makes the next draw rebuild them with the new size.
     */
    public void setSize(double size) {
        this.size = size;
        upTick = null;
        downTick = null;
        rightTick = null;
        leftTick = null;
    }


}
