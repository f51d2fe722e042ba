/*
 * Draws a rectangular statistics region of interest that is held as five x,y pairs, where the
 * fifth pair closes the outline on the first. draw projects the corners to screen only after a
 * view change, then draws the outline, the selection frame and handles, and the bound label.
 * moveHandle keeps the shape a rectangle by dragging the two neighbouring corners along with the
 * moved one. hitTest and getHandleAt depend on the screen arrays that draw fills, and the label
 * offset is exposed as the single point.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.TriangleStripShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

public class StatisticsRoi extends RoiBase {

    private int[] xCoords = null;
    private int[] yCoords = null;
    private int bound3, bound4;

    public StatisticsRoi() {
        setNameFrom( AnnotationType.STATISTICS );
    }

    @Override
    protected void copyState() {
        super.copyState();
        xCoords = null;
        yCoords = null;
    }

    @Override
    public void draw(Graphics graphics, Dimension size, Point2D.Double imgPosition, Point2D.Double imgScaling, VisibleImageState display, boolean transparent) {
        DicomImage image = display.getModel().getSeries();
        applyModel( image );

        int pointCount = points.length;
        // Only exactly 10 values, meaning four corners plus the closing repeat, are drawn. Any
        // other count draws nothing.
        if ( pointCount != 10 ) {
            return;
        }

        PixelDataState pds = display.getViewport();
        setImageFrame( display );
        drawOrder = size.width;
        handleSize = size.height;

        if ( xCoords == null || xCoords.length != pointCount / 2 ) {
            xCoords = new int[ pointCount / 2 ];
            yCoords = new int[ pointCount / 2 ];
        }

        // The projection and statistics are redone only when rotation, flip, size, position or
        // scaling differ from the last stored state.
        if ( imageRotation != pds.getOrientationAngle()
                || imageFlipped != pds.isFlipped()
                || !imageSize.equals( size )
                || !referencePoint1.equals( imgPosition )
                || !referencePoint2.equals( imgScaling ) ) {
            int[] buffer = projectToScreen( xCoords, yCoords, display.getLayout(), pds );
            hitTolerance = buffer[0];
            stateFlags = buffer[1];
            bound3 = buffer[2];
            bound4 = buffer[3];
            drawStatistics( (Graphics2D) graphics );
        }

        drawHandleMarkers( (Graphics2D) graphics );
        // Drawn as a polyline through all five points. Because the last point repeats the first,
        // the outline is closed.
        graphics.drawPolyline( xCoords, yCoords, xCoords.length );

        if ( selected && !isFrozen() ) {
            drawBoundingRect( graphics, hitTolerance, stateFlags, bound3, bound4 );
            drawHandles( graphics, xCoords, yCoords );
        }
        screenX = xCoords.clone();
        screenY = yCoords.clone();
        boundObject.setSelected( selected );
        if ( dragging || !isFrozen() ) {
            boundObject.draw( graphics, size, imgPosition, imgScaling, display, transparent );
        }
        if ( isModified() && (dragging || !isFrozen()) ) {
            drawNearestHandle( graphics, size, display );
        }
        // Saves the current view so that an unchanged view skips the projection next time.
        storeState( size, imgPosition, imgScaling, pds );
    }

    @Override
    public boolean hitTest(double x, double y) {
        clearCache();
        if ( xCoords == null ) {
            return false;
        }
        // The current offset is kept as the start of a possible label drag.
        startX = offsetX;
        startY = offsetY;
        // A hit on the label wins over the outline and marks the object as dragging.
        dragging = boundObject.hitTest( x, y );
        if ( dragging ) {
            return true;
        }
        // Uses the inside of the rectangle, not only its edges, as the hit area.
        Polygon polygon = new Polygon( xCoords, yCoords, xCoords.length );
        return polygon.contains( x, y );
    }

    @Override
    public int getHandleAt(double x, double y) {
        clearCache();
        if ( xCoords == null ) {
            return -1;
        }
        return findHandleAt( x, y, xCoords, yCoords );
    }

    @Override
    public void moveHandle(int n, Point p1, Point p2, DisplayAreaState size, PixelDataState pds) {
        super.moveHandle( n, p1, p2, size, pds );
        updateCache( p1.x, p1.y );
        Point2D.Double imageCoord = size.screenToImagePoint( pds, p2 );
        Point2D.Double edgeCoord = pds.imageToScreen( imageCoord );
        // n is the x index of the moved corner, one of 0, 2, 4 or 6. p is the previous corner and
        // wraps from 0 to 6. q is the next corner and wraps from 6 to 0.
        points[n] = edgeCoord.x;
        points[n + 1] = edgeCoord.y;
        int p = n - 2 >= 0 ? n - 2 : 6;
        int q = n + 2 <= 6 ? n + 2 : 0;
        // previousPoints decides which coordinate the moved corner shares with its next neighbour.
        // If their y values differ, the edge between them is vertical, so q takes the new x.
        // Otherwise it takes the new y. When both corners coincide, the choice falls back to how p
        // relates to n. Example: for corners (0,0), (10,0), (10,5), (0,5), moving n = 2 to (12,-1)
        // sets points[4] = 12 and points[1] = -1, which gives (0,-1), (12,-1), (12,5), (0,5).
        if ( previousPoints[q + 1] != previousPoints[n + 1] ) {
            points[q] = points[n];
        }
        else if ( previousPoints[q] != previousPoints[n] ) {
            points[q + 1] = points[n + 1];
        }
        else if ( previousPoints[p] != previousPoints[n] ) {
            points[q] = points[n];
        }
        else {
            points[q + 1] = points[n + 1];
        }
        // The previous corner gets the same treatment. If its x differs from n, the edge is
        // horizontal, so it takes the new y. Otherwise it takes the new x.
        if ( previousPoints[p] != previousPoints[n] ) {
            points[p + 1] = points[n + 1];
        }
        else if ( previousPoints[p + 1] != previousPoints[n + 1] ) {
            points[p] = points[n];
        }
        else if ( previousPoints[q] != previousPoints[n] ) {
            points[p] = points[n];
        }
        else {
            points[p + 1] = points[n + 1];
        }
        // The closing pair is copied from the first corner so that the outline stays closed after
        // corner 0 moves.
        points[points.length - 2] = points[0];
        points[points.length - 1] = points[1];
    }

    @Override
    public Point2D.Double getPoint(int n) {
        if ( getImageFrame() != null ) {
            double pixelScaleX = getImageFrame().getViewport().getViewSpacingX();
            double pixelScaleY = getImageFrame().getViewport().getViewSpacingY();
            double scale = getImageFrame().getLayout().getZoom();
            return new Point2D.Double( offsetX / scale / pixelScaleX,
                    offsetY / scale / pixelScaleY );
        }
        return new Point2D.Double( offsetX, offsetY );
    }

    @Override
    public void setPoint(int i, Point2D.Double p) {
        if ( getImageFrame() != null ) {
            double pixelScaleX = getImageFrame().getViewport().getViewSpacingX();
            double pixelScaleY = getImageFrame().getViewport().getViewSpacingY();
            double scale = getImageFrame().getLayout().getZoom();
            offsetX = p.x * scale * pixelScaleX;
            offsetY = p.y * scale * pixelScaleY;
        }
        else {
            offsetX = p.x;
            offsetY = p.y;
        }
    }

    @Override
    protected GeometricShape createShape(PixelDataState pds) {
        // The statistics shape is built from the stored points and the screen-to-image transform
        // only.
        return new TriangleStripShape( points, pds.screenToImageTransform() );
    }

    @Override
    public String getTypeName() {
        return getBoundObject().getName();
    }

}
