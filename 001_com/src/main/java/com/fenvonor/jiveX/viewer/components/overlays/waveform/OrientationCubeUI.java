/*
 * Draws a shaded cube rotated by the volume orientation of the OrientationCubePanel's model, with
 * one outline polyline on each face. Each paint first stores the panel and rebuilds six faces from
 * unit-cube corners and fixed outline vertex arrays. Both sets of points are then rotated by the
 * orientation matrix, corners are scaled by the smaller panel side over 3.6 and outlines by a
 * fifth of that, and the faces are sorted by OverlayShape's own ordering. Each face is then filled
 * grey, its outline stroked and its edge drawn black, all centred in the panel. The private
 * helpers share the view and cubes fields, so they only work after paint has set both.
 */
package com.fenvonor.jiveX.viewer.components.overlays.waveform;

import com.fenvonor.jiveX.viewer.components.overlays.OrientationCubePanel;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayShape;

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

public class OrientationCubeUI extends ComponentUI {

    /**
     * Assigned at the start of every paint; drawFaces and transformFaces read its size and model,
     * so they rely on paint running first.
     */
    private OrientationCubePanel view;

    /**
     * Rebuilt by buildFaces on every paint, so point changes made to faces during one paint never
     * carry into the next.
     */
    private OverlayShape[] cubes;

    /**
     * Outline polylines in face-local units, each lying on the plane at ±5 of one axis; with the
     * scale/5 used in scaleFaces, a coordinate of 5 lands where a cube corner coordinate of 1
     * does. Repeated consecutive points only add zero-length segments to the polyline.
     */
    private static final Vector3d[] BOTTOM_OUTLINE = {
            new Vector3d(-2, -5, 3),
            new Vector3d(-2, -5, -1), new Vector3d(-2, -5, -1),
            new Vector3d(0, -5, -3), new Vector3d(0, -5, -3),
            new Vector3d(0, -5, -3), new Vector3d(0, -5, -3),
            new Vector3d(2, -5, -1), new Vector3d(2, -5, -1),
            new Vector3d(2, -5, 3), new Vector3d(2, -5, 3),
            new Vector3d(3, -5, 3), new Vector3d(3, -5, 3),
            new Vector3d(2, -5, 3), new Vector3d(2, -5, 3),
            new Vector3d(2, -5, 0), new Vector3d(2, -5, 0),
            new Vector3d(-2, -5, 0) };

    private static final Vector3d[] FRONT_OUTLINE = {
            new Vector3d(-2, 3, 5),
            new Vector3d(-2, 0, 5), new Vector3d(-2, 0, 5),
            new Vector3d(0, 0, 5), new Vector3d(0, 0, 5),
            new Vector3d(-2, 0, 5), new Vector3d(-2, 0, 5),
            new Vector3d(-2, -3, 5), new Vector3d(-2, -3, 5),
            new Vector3d(2, -3, 5) };

    private static final Vector3d[] BACK_OUTLINE = {
            new Vector3d(-2, -3, -5),
            new Vector3d(-2, 3, -5), new Vector3d(-2, 3, -5),
            new Vector3d(-3, 3, -5), new Vector3d(-3, 3, -5),
            new Vector3d(-2, 3, -5), new Vector3d(-2, 3, -5),
            new Vector3d(-2, 0, -5), new Vector3d(-2, 0, -5),
            new Vector3d(2, 0, -5), new Vector3d(2, 0, -5),
            new Vector3d(2, 3, -5), new Vector3d(2, 3, -5),
            new Vector3d(2, -3, -5) };

    private static final Vector3d[] RIGHT_OUTLINE = {
            new Vector3d(5, 2, 3),
            new Vector3d(5, -2, 3), new Vector3d(5, -2, 3),
            new Vector3d(5, -2, -3), };

    private static final Vector3d[] TOP_OUTLINE = {
            new Vector3d(2, 5, 3),
            new Vector3d(2, 5, -3), new Vector3d(2, 5, -3),
            new Vector3d(-1, 5, -3), new Vector3d(-1, 5, -3),
            new Vector3d(-2, 5, -2), new Vector3d(-2, 5, -2),
            new Vector3d(-2, 5, -1), new Vector3d(-2, 5, -1),
            new Vector3d(-1, 5, 0), new Vector3d(-1, 5, 0),
            new Vector3d(2, 5, 0) };

    private static final Vector3d[] LEFT_OUTLINE = {
            new Vector3d(-5, 2, 3),
            new Vector3d(-5, 2, -3), new Vector3d(-5, 2, -3),
            new Vector3d(-5, -1, -3), new Vector3d(-5, -1, -3),
            new Vector3d(-5, -2, -2), new Vector3d(-5, -2, -2),
            new Vector3d(-5, -2, -1), new Vector3d(-5, -2, -1),
            new Vector3d(-5, -1, 0), new Vector3d(-5, -1, 0),
            new Vector3d(-5, 2, 0), new Vector3d(-5, 0, 0),
            new Vector3d(-5, -2, 3) };

    private static final int CAMERA_DISTANCE = 5;

    @Override
    public void paint(Graphics graphics, JComponent component) {

        view = (OrientationCubePanel) component;

        // Setup cube geometries
        buildFaces();

        // Draw cube
        drawFaces(cubes, graphics);
    }

    private void drawFaces(OverlayShape[] faces, Graphics graphics) {
        // Model origin maps to the panel centre; for example, 300x200 gives centre (150, 100).
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;

        // Minimum size
        int size = Math.min(view.getWidth(), view.getHeight());

        // Change model vertices to reflect the current state
        transformFaces(faces);

        // Draw slightly smaller than actual space
        scaleFaces(faces, size / 3.6F);

        // The order comes from OverlayShape's own comparison. Faces later in the array are
        // painted over earlier ones.
        Arrays.sort(faces);

        // Draw picture in Java coordinates
        for (int i = 0; i < faces.length; i++) {
            OverlayShape face = faces[i];

            Vector3d[] points = face.getPoints();

            // Only the first four points are used; every face built in buildFaces has exactly four
            // corners.
            int[] xPoints = new int[4];
            int[] yPoints = new int[4];

            // Translate into Java coordinate system
            for (int j = 0; j < xPoints.length; j++) {
                // The z coordinate is dropped (a flat projection) and x and y are truncated before
                // offsetting; y is not flipped, so positive model y is drawn downward.
                xPoints[j] = (int) points[j].x + centerX;
                yPoints[j] = (int) points[j].y + centerY;
            }

            Vector3d[] otherPoints = face.getOffsets();

            // Outline arrays take the outline's own length, which varies from face to face.
            int[] otherXPoints = new int[otherPoints.length];
            int[] otherYPoints = new int[otherPoints.length];

            // Translate into Java coordinate system
            for (int j = 0; j < otherXPoints.length; j++) {
                otherXPoints[j] = (int) otherPoints[j].x + centerX;
                otherYPoints[j] = (int) otherPoints[j].y + centerY;
            }

            Graphics2D g2 = (Graphics2D) graphics;

            // Per face, the order is grey fill, then the thick outline, then the thin black edge,
            // so the edge is drawn over the outline.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.GRAY);
            g2.fillPolygon(xPoints, yPoints, 4);

            g2.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND, 10f, null, 0f));
            g2.setColor(Color.WHITE.darker());
            g2.drawPolyline(otherXPoints, otherYPoints, otherXPoints.length);

            g2.setStroke(new BasicStroke(1));
            g2.setColor(Color.BLACK);
            g2.drawPolygon(xPoints, yPoints, 4);
        }
    }

    private void transformFaces(OverlayShape[] faces) {
        // The orientation is read fresh on each paint, so the cube follows model changes without
        // any listener.
        Matrix3d matrix = view.getModel().getVolumeOrientation();

        for (int i = 0; i < faces.length; i++) {
            OverlayShape face = faces[i];
            // Rotation starts from the original points every time and writes the result into the
            // face, so rotations do not pile up across paints.
            Vector3d[] points = face.getOriginalPoints();
            for (int j = 0; j < points.length; j++) {
                Vector3d finish = new Vector3d();
                matrix.transform(points[j], finish);
                face.setPoint(j, finish);
            }

            points = face.getOriginalOffsets();
            for (int j = 0; j < points.length; j++) {
                Vector3d finish = new Vector3d();
                matrix.transform(points[j], finish);
                face.setOffset(j, finish);
            }
        }

    }

    private void scaleFaces(OverlayShape[] faces, float scale) {
        // Matrix4d.transform(Vector3d) applies only the 3x3 part and changes the vector in place,
        // so this scales the face's current points directly.
        Matrix4d matrix4d = new Matrix4d();
        matrix4d.setIdentity();
        matrix4d.setScale(scale);
        Matrix4d matrix4d2 = new Matrix4d();
        matrix4d2.setIdentity();
        // Outlines use a fifth of the corner scale; for example, scale 50 maps corner 1 to 50 and
        // outline 5 to 5 * 10 = 50, putting both on the same face plane.
        matrix4d2.setScale(scale / 5);

        for (int i = 0; i < faces.length; i++) {
            OverlayShape face = faces[i];
            Vector3d[] points = face.getPoints();
            for (int j = 0; j < points.length; j++) {
                matrix4d.transform(points[j]);
            }

            points = face.getOffsets();
            for (int j = 0; j < points.length; j++) {
                matrix4d2.transform(points[j]);
            }
        }

    }

    private void buildFaces() {

        // Faces lie at z = 1 and -1, y = -1 and 1, and x = -1 and 1, each paired with the outline
        // on the matching plane. Corners run around each quad so fillPolygon draws a simple shape.
        cubes = new OverlayShape[6];
        cubes[0] = new OverlayShape(
                new Vector3d[] {
                        new Vector3d(-1, 1, 1),
                        new Vector3d(1, 1, 1), new Vector3d(1, -1, 1),
                        new Vector3d(-1, -1, 1) }, FRONT_OUTLINE, "F");

        cubes[1] = new OverlayShape(
                new Vector3d[] {
                        new Vector3d(-1, 1, -1),
                        new Vector3d(1, 1, -1),
                        new Vector3d(1, -1, -1),
                        new Vector3d(-1, -1, -1) }, BACK_OUTLINE, "H");

        cubes[2] = new OverlayShape(
                new Vector3d[] {
                        new Vector3d(-1, -1, 1),
                        new Vector3d(1, -1, 1), new Vector3d(1, -1, -1),
                        new Vector3d(-1, -1, -1) }, BOTTOM_OUTLINE, "A");

        cubes[3] = new OverlayShape(
                new Vector3d[] {
                        new Vector3d(-1, 1, 1),
                        new Vector3d(1, 1, 1),
                        new Vector3d(1, 1, -1),
                        new Vector3d(-1, 1, -1) }, TOP_OUTLINE, "P");

        cubes[4] = new OverlayShape(
                new Vector3d[] {
                        new Vector3d(-1, 1, -1),
                        new Vector3d(-1, 1, 1),
                        new Vector3d(-1, -1, 1),
                        new Vector3d(-1, -1, -1) }, LEFT_OUTLINE, "R");

        cubes[5] = new OverlayShape(
                new Vector3d[] {
                        new Vector3d(1, 1, -1),
                        new Vector3d(1, 1, 1),
                        new Vector3d(1, -1, 1),
                        new Vector3d(1, -1, -1) }, RIGHT_OUTLINE, "L");

    }

}
