/*
 * Provides the base for regions of interest built from two linked two-point shapes plus a text
 * label, with a single movable reference point at centerX, centerY. The flat points array holds
 * eight values: the first four go to handleOne through coordsOne and the last four go to handleTwo
 * through coordsTwo. draw copies points into those arrays, optionally frames the selection, draws
 * both shapes and then calls the subclass updateGeometry. hitTest records which part was hit, and
 * move and dragTo use that record to decide what to move before copying the shape coordinates back
 * into points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

public abstract class TwoHandleRoi extends AbstractTransformableObject {

    protected PolyShape handleOne;
    protected PolyShape handleTwo;
    /**
     * Coordinate arrays handed to the two shapes through setPoints2. draw writes into them, and
     * move and dragTo read them back into points.
     */
    protected double[] coordsOne;
    protected double[] coordsTwo;
    protected boolean overHandleOne = false;
    protected boolean overHandleTwo = false;
    /**
     * Set by hitTest when the label was hit. It routes move and dragTo to shifting the centre.
     */
    private boolean overBody = false;
    /**
     * The centre at the time of the last hitTest, used as the base for a body drag.
     */
    private double dragStartX = 0.0;
    private double dragStartY = 0.0;
    protected double centerX = 0.0;
    protected double centerY = 0.0;


    public TwoHandleRoi() {
        super();
        editable = false;
        resizable = false;
        coordsOne = new double[4];
        coordsTwo = new double[4];
        handleOne = new PolyShape();
        handleOne.setLocked( false );
        handleOne.setRelativeDisplay( true );
        handleOne.setPoints2( coordsOne );
        handleTwo = new PolyShape();
        handleTwo.setLocked( false );
        handleTwo.setRelativeDisplay( true );
        handleTwo.setPoints2( coordsTwo );
        boundObject = new TextLabel();
        boundObject.setEnabled( false );
        boundObject.setSizeMode( PositionReference.PIXEL_RELATIVE.getLabel() );
        boundObject.setAlignment( "LEFT" );
        boundObject.setListener( this );
    }

    @Override
    protected void copyState() {
        super.copyState();
        handleOne = (PolyShape) handleOne.clone();
        handleTwo = (PolyShape) handleTwo.clone();
        boundObject = (TextLabel) boundObject.clone();
        // The coordinate arrays are cloned and rebound to the cloned shapes so that the copy does
        // not share mutable coordinates with the original.
        coordsOne = coordsOne.clone();
        handleOne.setPoints2( coordsOne );
        coordsTwo = coordsTwo.clone();
        handleTwo.setPoints2( coordsTwo );
    }

    @Override
    public void draw(Graphics graphics, Dimension size, Point2D.Double imgPosition, Point2D.Double imgScaling, VisibleImageState display, boolean transparent) {
        DicomImage image = display.getModel().getSeries();
        // Anything other than eight values, meaning two points per shape, draws nothing.
        if ( points.length != 8 ) {
            return;
        }

        PixelDataState pds = display.getViewport();
        for ( int n = 0; n < 4; n++ ) {
            coordsOne[n] = points[n];
            coordsTwo[n] = points[n + 4];
        }
        storeState( size, imgPosition, imgScaling, pds );
        if ( selected && !isFrozen() ) {
            // Sentinels for a min/max search. hitTolerance and stateFlags become the minimum x and
            // y, while counter and maxIndex become the maximum x and y.
            hitTolerance = 100000;
            stateFlags = hitTolerance;
            counter = -100000;
            maxIndex = counter;
            Color color = graphics.getColor();
            graphics.setColor( Color.white );
            computeBounds( display, pds );
            int buffer1 = counter - hitTolerance;
            int buffer2 = maxIndex - stateFlags;
            graphics.setColor( Color.gray );
            // The gray frame is padded by one pixel on each side of the box computed from the four
            // points.
            graphics.drawRect( hitTolerance - 1, stateFlags - 1, buffer1 + 2, buffer2 + 2 );
            graphics.setColor( color );
        }

        handleOne.setPoints2( coordsOne );
        handleTwo.setPoints2( coordsTwo );

        handleOne.draw( graphics, size, imgPosition, imgScaling, display, transparent );
        handleTwo.draw( graphics, size, imgPosition, imgScaling, display, transparent );

        if ( selected && !isFrozen() ) {
            handleOne.drawOutline( graphics );
            handleTwo.drawOutline( graphics );
        }
        applyModel( image );
        updateGeometry( pds, display );
        screenX = ArrayUtils.addAll( handleOne.xPoints, handleTwo.xPoints );
        screenY = ArrayUtils.addAll( handleOne.yPoints, handleTwo.yPoints );
        // The label is shown only when the two points of the second shape differ.
        if ( points[5] != points[7] || points[4] != points[6] ) {
            boundObject.setSelected( selected );
            boundObject.draw( graphics, size, imgPosition, imgScaling, display, transparent );
        }
    }

    protected abstract void updateGeometry(PixelDataState pds, VisibleImageState display);

    /**
     * Each of the four stored points is taken from screen to image space with pds and back to
     * screen space through the layout, then folded into the running minimum and maximum.
     */
    private void computeBounds(VisibleImageState display, PixelDataState pds) {
        for ( int n = 0; n < 8; n += 2 ) {
            Point2D.Double imageCoord = pds.screenToImage( points[n], points[n + 1] );
            Point2D.Double screenCoord = display.getLayout().imageToScreen( pds, imageCoord );
            int x = (int) screenCoord.x;
            int y = (int) screenCoord.y;
            if ( x < hitTolerance ) {
                hitTolerance = x;
            }
            if ( y < stateFlags ) {
                stateFlags = y;
            }
            if ( x > counter ) {
                counter = x;
            }
            if ( y > maxIndex ) {
                maxIndex = y;
            }
        }
    }

    @Override
    public void clearSize() {
        super.clearSize();
        handleOne.clearSize();
        handleTwo.clearSize();
    }

    @Override
    public boolean hitTest(double x, double y) {
        overHandleOne = handleOne.hitTest( x, y );
        overHandleTwo = handleTwo.hitTest( x, y );
        overBody = boundObject.hitTest( x, y );
        dragStartX = centerX;
        dragStartY = centerY;
        // All three tests run every time, so each flag reflects the current position and is not
        // short-circuited.
        return overHandleOne || overHandleTwo || overBody;
    }

    @Override
    public int getHandleAt(double x, double y) {
        int buffer = handleOne.getHandleAt( x, y );
        if ( buffer != -1 ) {
            return buffer;
        }
        buffer = handleTwo.getHandleAt( x, y );
        if ( buffer != -1 ) {
            // Indices from the second shape are offset by 4, to line up with its coordinates
            // starting at points[4].
            return buffer + 4;
        }
        return -1;
    }

    @Override
    public void move(Point p1, Point p2, DisplayAreaState size, PixelDataState pds) {
        // A label hit is handed to dragTo. dragTo only calls back into move when overBody is
        // false, so the two methods cannot recurse into each other.
        if ( overBody ) {
            dragTo( p1, p2, size, pds );
            return;
        }
        handleOne.move( p1, p2, size, pds );
        handleTwo.move( p1, p2, size, pds );
        boundObject.move( p1, p2, size, pds );
        for ( int n = 0; n < 4; n++ ) {
            points[n] = coordsOne[n];
            points[n + 4] = coordsTwo[n];
        }
        clearSize();
    }

    /**
     * Exactly one target moves, chosen by the flags from the last hitTest: the label centre, one
     * shape, or everything through move.
     */
    public void dragTo(Point p1, Point p2, DisplayAreaState size, PixelDataState pds) {
        if ( overBody ) {
            Point2D.Double offset = computeDelta( p1, p2, size, pds );
            // The offset is applied to the centre captured at hitTest, not to the current centre,
            // so repeated calls during one drag do not add up.
            centerX = dragStartX + offset.x;
            centerY = dragStartY + offset.y;
        }
        else if ( overHandleOne ) {
            handleOne.move( p1, p2, size, pds );
        }
        else if ( overHandleTwo ) {
            handleTwo.move( p1, p2, size, pds );
        }
        else {
            move( p1, p2, size, pds );
        }
        // The shape coordinates are copied back into points so that the next draw starts from the
        // moved positions.
        for ( int n = 0; n < 4; n++ ) {
            points[n] = coordsOne[n];
            points[n + 4] = coordsTwo[n];
        }
        clearSize();
    }

    public PolyShape getHandleOne() {
        return handleOne;
    }

    public PolyShape getHandleTwo() {
        return handleTwo;
    }

    @Override
    public Point2D.Double getPoint(int i) {
        return new Point2D.Double( centerX, centerY );
    }

    @Override
    public void setPoint(int i, Point2D.Double p) {
        centerX = p.x;
        centerY = p.y;
    }

    @Override
    public int getHandleCount() {
        return 1;
    }

}
