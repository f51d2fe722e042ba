/*
 * Draws a small orientation cube. On every paint it rebuilds six unit-square faces, each paired
 * with an outline polyline, rotates them by the volume orientation of the overlay's model, scales
 * them to the component, sorts them, and paints each one around the component centre. Each face is
 * painted as a gray quad with a light outline and a black border. paint stores the component in
 * overlay and recreates faces before drawFaces runs. drawFaces must rotate before it scales,
 * because transformFaces rebuilds the current points from the original ones while scaleFaces works
 * on those current points. Only x and y are drawn, so the projection is orthographic.
 */
package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.jiveX.viewer.components.overlays.OverlayShape;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class CubeOverlayUI extends ComponentUI
{
    /**
     * Set at the start of each paint; drawFaces and transformFaces read its size and model, so
     * they only work after paint has stored it.
     */
    private       OverlayItem overlay;
    /**
     * Recreated on every paint, so rotation and scaling never build up across repaints.
     */
    private       OverlayShape[]  faces          = null;
    /**
     * Outline points use a grid of half-width CUBE_EXTENT. They all lie in the plane z = 5, which
     * after division by CUBE_EXTENT in scaleFaces coincides with the front face at z = 1. Repeated
     * consecutive points add only zero-length segments to the polyline.
     */
    private final static Vector3d[] frontOutline  = new Vector3d[]{new Vector3d( -2, 3, 5 ), new Vector3d( -2, 0, 5 ), new Vector3d( -2, 0, 5 ), new Vector3d(
            0, 0, 5 ), new Vector3d( 0, 0, 5 ), new Vector3d( -2, 0, 5 ), new Vector3d( -2, 0, 5 ), new Vector3d( -2, -3, 5 ), new Vector3d( -2, -3, 5 ), new Vector3d( 2, -3, 5 )};
    /**
     * Lies in z = -5, matching the back face at z = -1 after scaling.
     */
    private final static Vector3d[] backOutline   = new Vector3d[]{new Vector3d( -2, -3, -5 ), new Vector3d( -2, 3, -5 ), new Vector3d( -2, 3, -5 ), new Vector3d(
            -3, 3, -5 ), new Vector3d( -3, 3, -5 ), new Vector3d( -2, 3, -5 ), new Vector3d( -2, 3, -5 ), new Vector3d( -2, 0, -5 ), new Vector3d( -2, 0, -5 ),
            new Vector3d( 2, 0, -5 ), new Vector3d( 2, 0, -5 ), new Vector3d( 2, 3, -5 ), new Vector3d( 2, 3, -5 ), new Vector3d( 2, -3, -5 )};
    /**
     * Lies in y = -5, matching the bottom face at y = -1 after scaling.
     */
    private final static Vector3d[] bottomOutline = new Vector3d[]{new Vector3d( -2, -5, 3 ), new Vector3d( -2, -5, -1 ), new Vector3d( -2, -5, -1 ),
            new Vector3d( 0, -5, -3 ), new Vector3d( 0, -5, -3 ), new Vector3d( 0, -5, -3 ), new Vector3d( 0, -5, -3 ), new Vector3d( 2, -5, -1 ), new Vector3d(
            2, -5, -1 ), new Vector3d( 2, -5, 3 ), new Vector3d( 2, -5, 3 ), new Vector3d( 3, -5, 3 ), new Vector3d( 3, -5, 3 ), new Vector3d( 2, -5, 3 ),
                                          new Vector3d( 2, -5, 3 ), new Vector3d( 2, -5, 0 ), new Vector3d( 2, -5, 0 ), new Vector3d( -2, -5, 0 )};
    /**
     * Lies in y = 5, matching the top face at y = 1 after scaling.
     */
    private final static Vector3d[] topOutline    = new Vector3d[]{new Vector3d( 2, 5, 3 ), new Vector3d( 2, 5, -3 ), new Vector3d( 2, 5, -3 ), new Vector3d( -1,
            5, -3 ), new Vector3d( -1, 5, -3 ), new Vector3d( -2, 5, -2 ), new Vector3d( -2, 5, -2 ), new Vector3d( -2, 5, -1 ), new Vector3d( -2, 5, -1 ), new Vector3d(
            -1, 5, 0 ), new Vector3d( -1, 5, 0 ), new Vector3d( 2, 5, 0 )};
    /**
     * Lies in x = -5, matching the face at x = -1 after scaling.
     */
    private final static Vector3d[] leftOutline   = new Vector3d[]{new Vector3d( -5, 2, 3 ), new Vector3d( -5, 2, -3 ), new Vector3d( -5, 2, -3 ), new Vector3d(
            -5, -1, -3 ), new Vector3d( -5, -1, -3 ), new Vector3d( -5, -2, -2 ), new Vector3d( -5, -2, -2 ), new Vector3d( -5, -2, -1 ), new Vector3d(
            -5, -2, -1 ), new Vector3d( -5, -1, 0 ), new Vector3d( -5, -1, 0 ), new Vector3d( -5, 2, 0 ), new Vector3d( -5, 0, 0 ), new Vector3d( -5, -2, 3 )};
    /**
     * Lies in x = 5, matching the face at x = 1; its four points give three segments, the middle
     * one of zero length.
     */
    private final static Vector3d[] rightOutline  = new Vector3d[]{new Vector3d( 5, 2, 3 ), new Vector3d( 5, -2, 3 ), new Vector3d( 5, -2, 3 ), new Vector3d( 5,
            -2, -3 )};

    @Override
    public void paint( final Graphics g, final JComponent c )
    {
        // Throws ClassCastException if this UI is installed on a component that is not an
        // OverlayItem.
        this.overlay = (OverlayItem) c;
        // Fresh faces each time, because drawing replaces their points with rotated and scaled
        // vectors.
        createFaces();
        drawFaces( this.faces, g );
    }

    /**
     * Paints all faces onto Graphics
     */
    private void drawFaces( final OverlayShape[] faces, final Graphics g )
    {
        // Centre of the overlay, in its own coordinates. Every rotated and scaled point is shifted
        // by this.
        final int lr = overlay.getWidth() / 2;
        final int ur = overlay.getHeight() / 2;
        // The shorter side is used so that the cube fits in both dimensions.
        final int s = Math.min( overlay.getWidth(), overlay.getHeight() );
        //rotate faces
        transformFaces( faces );
        // Cube corners sit at distance sqrt(3) ≈ 1.73 from the centre, and rotation keeps that
        // distance, so scaling by s / 3.6 keeps them within about 0.48 s of the centre. Example: a
        // 200 x 100 component gives s = 100, a scale of about 27.8 and a reach of about 48 pixels,
        // inside the half-height of 50.
        scaleFaces( faces, s / 3.6f );
        // sort faces

        Arrays.sort( faces );

        // now paint all faces
        for ( int i = 0; i < faces.length; i++ )
        {
            final OverlayShape face = faces[i];
            final Vector3d[] fc = face.getPoints();
            int[] x = new int[4];
            int[] y = new int[4];
            for ( int j = 0; j < 4; j++ )
            {
                // Drops z and shifts the point to the centre; the int cast truncates toward zero
                // before the shift, so -3.7 becomes -3.
                x[j] = (int) fc[j].x + lr;
                y[j] = (int) fc[j].y + ur;
            }

            // Outline points are projected the same way but may be any count, and they are drawn
            // as an open polyline.
            final Vector3d[] offsets = face.getOffsets();
            int[] ox = new int[offsets.length];
            int[] oy = new int[offsets.length];

            for ( int j = 0; j < offsets.length; j++ )
            {
                ox[j] = (int) offsets[j].x + lr;
                oy[j] = (int) offsets[j].y + ur;
            }

            final Graphics2D g2d = (Graphics2D) g;

            g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

            //draw face
            g2d.setColor( Color.GRAY );
            // The order fill, outline, border puts the black border on top of the outline and both
            // on top of the gray fill.
            g2d.fillPolygon( x, y, 4 );

            //draw outline
            g2d.setStroke( new BasicStroke( 2.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 10, null, 0 ) );
            g2d.setColor( Color.WHITE.darker() );
            g2d.drawPolyline( ox, oy, ox.length );

            //draw wireframe
            g2d.setStroke( new BasicStroke( 1 ) );
            g2d.setColor( Color.BLACK );

            // draw polygon
            g2d.drawPolygon( x, y, 4 );
        }
    }

    /**
     * Rotates the original points and offsets of all faces with the rotation matrix of the model.
     */
    private void transformFaces( final OverlayShape[] faces )
    {
        // Read on every paint, so the cube follows the model's current orientation.
        final Matrix3d rotMatrix = overlay.getModel().getVolumeOrientation();

        // transform all faces
        for ( int i = 0; i < faces.length; i++ )
        {
            final OverlayShape face = faces[i];
            final Vector3d[] points = face.getOriginalPoints();

            for ( int j = 0; j < points.length; j++ )
            {
                // New vectors keep the original points unchanged, so each paint rotates from the
                // same unrotated cube.
                final Vector3d point = new Vector3d();
                rotMatrix.transform( points[j], point );
                face.setPoint( j, point );
            }

            final Vector3d[] offsets = face.getOriginalOffsets();

            for ( int j = 0; j < offsets.length; j++ )
            {
                final Vector3d offset = new Vector3d();
                rotMatrix.transform( offsets[j], offset );
                face.setOffset( j, offset );
            }
        }

    }

    /**
     * Scales corners by scale and outline points by scale / CUBE_EXTENT, so an outline coordinate
     * of 5 lands where a corner coordinate of 1 does; with scale 27.8 both map to 27.8.
     * Matrix4d.transform(Vector3d) ignores the translation column and changes each vector in
     * place.
     */
    private void scaleFaces( final OverlayShape[] faces, float scale )
    {
        final Matrix4d scaleMatrix = new Matrix4d();
        scaleMatrix.setIdentity();
        // Because the matrix starts as identity, setScale leaves a uniform scale on the diagonal.
        scaleMatrix.setScale( scale );


        final Matrix4d scaleOffsetMatrix = new Matrix4d();
        scaleOffsetMatrix.setIdentity();
        // A float divided by an int stays a float, so no precision is lost to integer division.
        scaleOffsetMatrix.setScale( scale / CUBE_EXTENT );

        // transform all faces
        for ( int i = 0; i < faces.length; i++ )
        {
            final OverlayShape face = faces[i];
            final Vector3d[] points = face.getPoints();

            for ( int j = 0; j < points.length; j++ )
            {
                scaleMatrix.transform( points[j] );
            }

            final Vector3d[] offsets = face.getOffsets();

            for ( int j = 0; j < offsets.length; j++ )
            {
                scaleOffsetMatrix.transform( offsets[j] );
            }
        }
    }

    /**
     * Half-width of the outline coordinate grid, used to bring outlines down to the unit cube.
     */
    private static final int CUBE_EXTENT = 5;

    /**
     * Creates all faces for the cube.
     * <p>
     * The center is 0,0,0
     */
    private void createFaces()
    {
        // Each of the six faces gets four corners in an order that walks around its square, so
        // fillPolygon and drawPolygon draw a quad rather than a crossed shape.
        this.faces = new OverlayShape[6];

        // Face at z = 1, with the front outline.
        this.faces[0] = new OverlayShape( new Vector3d[]{new Vector3d( -1, 1, 1 ), new Vector3d( 1, 1, 1 ), new Vector3d( 1, -1, 1 ), new Vector3d( -1, -1, 1 )}, frontOutline, "F" );

        // Face at z = -1.
        this.faces[1] = new OverlayShape( new Vector3d[]{new Vector3d( -1, 1, -1 ), new Vector3d( 1, 1, -1 ), new Vector3d( 1, -1, -1 ), new Vector3d( -1, -1, -1 )}, backOutline, "H" );

        // Face at y = -1.
        this.faces[2] = new OverlayShape( new Vector3d[]{new Vector3d(
                -1,
                -1,
                1
        ), new Vector3d( 1, -1, 1 ), new Vector3d
                                                                                                                           ( 1, -1, -1 ),
                                                                                                                   new Vector3d( -1, -1, -1 )
                                               },
                                bottomOutline,
                                "A"
        );

        // Face at y = 1.
        this.faces[3] = new OverlayShape( new Vector3d[]{new Vector3d(
                -1,
                1,
                1
        ), new Vector3d( 1, 1, 1 ), new Vector3d
                                                                                                                           ( 1, 1, -1 ), new Vector3d(
                -1, 1, -1 )},
                                topOutline,
                                "P"
        );

        // Face at x = -1.
        this.faces[4] = new OverlayShape( new Vector3d[]{new Vector3d(
                -1,
                1,
                -1
        ), new Vector3d( -1, 1, 1 ), new Vector3d
                                                                                                                           ( -1, -1, 1 ),
                                                                                                                   new Vector3d( -1, -1, -1 )
                                               },
                                leftOutline,
                                "R"
        );

        // Face at x = 1.
        this.faces[5] = new OverlayShape( new Vector3d[]{new Vector3d(
                1,
                1,
                -1
        ), new Vector3d( 1, 1, 1 ), new Vector3d
                                                                                                                          ( 1, -1, 1 ),
                                                                                                                  new Vector3d( 1, -1, -1 )},
                                rightOutline,
                                "L"
        );
    }
}
