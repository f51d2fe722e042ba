/*
 * Draws an open polyline region of interest whose flat points array holds x,y pairs, and lets the
 * user pick, hit and drag its vertices. On each draw the screen coordinates are recomputed only
 * when rotation, flip, size, position or scaling differ from the state saved by the previous
 * storeState call, and the label statistics are drawn at that time. hitTest and getHandleAt read
 * the xCoords and yCoords that draw leaves behind, so they report nothing until a draw has run.
 * The single point exposed through getPoint and setPoint is the label offset, held in zoomed,
 * spacing-scaled units.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.PathShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;

public class PolyStatisticsRoi extends RoiBase {

    /**
     * Screen coordinates of each vertex, filled by projectToScreen and kept between draws when the
     * view has not changed.
     */
    private int[] xCoords = null;
    private int[] yCoords = null;
    /**
     * Together with hitTolerance and stateFlags, these hold the four values projectToScreen
     * returns, which are passed on to drawBoundingRect.
     */
    private int bound3, bound4;

    public PolyStatisticsRoi() {
        setNameFrom( AnnotationType.POLYSTATISTICS );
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
        // Fewer than 4 values means fewer than two vertices, so there is no segment to draw.
        if ( pointCount < 4 ) {
            return;
        }

        PixelDataState pds = display.getViewport();
        setImageFrame( display );
        drawOrder = size.width;
        handleSize = size.height;

        // Reallocated when the vertex count changes, for example 8 values give arrays of 4.
        if ( xCoords == null || xCoords.length != pointCount / 2 ) {
            xCoords = new int[ pointCount / 2 ];
            yCoords = new int[ pointCount / 2 ];
        }
        // Any change in the view since the last storeState forces a new projection. Otherwise the
        // cached screen coordinates are reused.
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

        Graphics2D g = (Graphics2D) graphics;
        drawHandleMarkers( g );
        drawSegments( graphics, pointCount );
        drawSelection( graphics );

        boundObject.setSelected( selected );
        // Copies are handed out so that later changes to the cached arrays do not alter screenX
        // and screenY.
        screenX = xCoords.clone();
        screenY = yCoords.clone();
        if ( dragging || !isFrozen() ) {
            boundObject.draw( graphics, size, imgPosition, imgScaling, display, transparent );
        }
        if ( isModified() && (dragging || !isFrozen()) ) {
            drawNearestHandle( graphics, size, display );
        }
        // Records the current view so that the next draw can skip the projection when nothing has
        // changed.
        storeState( size, imgPosition, imgScaling, pds );
    }

    private void drawSelection(Graphics g) {
        if ( selected && !isFrozen() ) {
            drawBoundingRect( g, hitTolerance, stateFlags, bound3, bound4 );
            drawHandles( g, xCoords, yCoords );
        }
    }

    private void drawSegments(Graphics g, int n) {
        // With 4 values there are two vertices, so a single line is enough.
        if ( n == 4 ) {
            g.drawLine( xCoords[0], yCoords[0], xCoords[1], yCoords[1] );
        }
        else if ( n == 6 && xCoords[0] == xCoords[2] && yCoords[0] == yCoords[2] ) {
            g.drawLine( xCoords[0], yCoords[0], xCoords[1], yCoords[1] );
        }
        else {
            g.drawPolyline( xCoords, yCoords, xCoords.length );
        }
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
        // The label is tested first. A hit on it sets dragging and takes precedence over the
        // outline.
        dragging = boundObject.hitTest( x, y );
        if ( dragging ) {
            return true;
        }
        // The polyline is treated as a closed polygon for the hit test, so a point anywhere inside
        // the outline counts as a hit.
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
        // The drop point is mapped to image space and back to screen space, so the stored vertex
        // follows the viewport mapping rather than raw mouse pixels.
        Point2D.Double imageCoord = size.screenToImagePoint( pds, p2 );
        Point2D.Double edgeCoord = pds.imageToScreen( imageCoord );
        points[n] = edgeCoord.x;
        points[n + 1] = edgeCoord.y;
        // The last pair is always overwritten with the first, so the start and end of the path
        // stay joined.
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
        return new PathShape( points, pds.screenToImageTransform(), pds.imageToScreenTransform() );
    }

    @Override
    public String getTypeName() {
        return getBoundObject().getName();
    }

}
