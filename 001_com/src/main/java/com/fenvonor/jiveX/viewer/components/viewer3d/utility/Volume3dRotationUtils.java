/*
 * Stateless helpers for in-plane rotation of a 3D view driven by the mouse. Given a point relative
 * to a centre, they choose a directional cursor and size the region near the centre. They also
 * decide whether a mouse move runs across rather than along the radius, and turn two vectors into
 * a signed rotation amount.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d.utility;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;

import java.awt.Point;

import javax.vecmath.Point2d;
import javax.vecmath.Vector2d;

/**
 * Useful functions and constants for 3D rotation
 */
public class Volume3dRotationUtils {

    public static final float ROTATION_SCALE = 2.0f;

    /**
     * The private constructor blocks instantiation, because every member is static.
     */
    private Volume3dRotationUtils() {
    }

    public static void setZRotationCursor(Point2d translatedPoint, CursorChangeListener cursorService) {
        // The vertical and horizontal checks are exclusive, since each needs its axis to strictly
        // dominate. For (5, -2), only the right cursor fires. When |x| equals |y|, neither fires
        // and the cursor stays as it was.
        if (translatedPoint.y < 0) {

            if (Math.abs(translatedPoint.y) > Math.abs(translatedPoint.x)) {

                cursorService.onCursorChanged(CursorFactory.getVrZRotateTopCursor());
            }
        } else {
            if (translatedPoint.y > Math.abs(translatedPoint.x)) {

                cursorService.onCursorChanged(CursorFactory.getVrZRotateBottomCursor());
            }
        }
        if ((translatedPoint.x) > 0) {
            if (translatedPoint.x > Math.abs(translatedPoint.y)) {

                cursorService.onCursorChanged(CursorFactory.getVrZRotateRightCursor());
            }
        } else {
            if (Math.abs(translatedPoint.x) > Math.abs(translatedPoint.y)) {

                cursorService.onCursorChanged(CursorFactory.getVrZRotateLeftCursor());
            }
        }
    }

    public static double getZRotationRadius(double centreX, double centreY, Point2d translatedPoint) {
        // For centre (300, 200) and point (100, 50), the smaller distance is 150, giving a radius
        // of 100. Negative distances pass through unchanged.
        double minDistanceToEdge = Math.min(centreX - translatedPoint.x, centreY - translatedPoint.y);
        // A distance of exactly zero falls back to 1 so the radius is never zero.
        double rotationRadius = (Double.compare(minDistanceToEdge, 0) != 0) ? 2.0 / 3.0 * minDistanceToEdge : 1;
        return rotationRadius;
    }

    public static boolean isMouseMovedForZRotation(Point currentPosition, Point lastPosition, Point2d translatedPoint) {
        double vectorAngle = Math.toDegrees(((new Vector2d(translatedPoint)).angle(
                new Vector2d(currentPosition.x - lastPosition.x,
                        currentPosition.y - lastPosition.y))));
        // Folds the angle into 0 to 90 degrees so that moving toward or away from the centre is
        // treated alike. A 40-degree threshold then separates tangential from radial motion. For
        // example, point (10, 0) with delta (0, 5) gives 90 and returns true.
        if (vectorAngle > 90) {
            vectorAngle = 180 - vectorAngle;
        }
        return vectorAngle > 40;
    }

    public static boolean isMousePlacedForZRotation(double centreX, double centreY, Point2d translatedPoint, Point currentPoint) {
        double delta = getZRotationRadius(centreX, centreY, translatedPoint);
        Point2d screenTranslationVector = new Point2d(Math.abs(currentPoint.x - translatedPoint.x), Math.abs(currentPoint.y - translatedPoint.y));
        // True when either axis offset alone exceeds the radius.
        return (screenTranslationVector.x > delta ||
                screenTranslationVector.y > delta);
    }

    public static double calculateRotationAngle(Point2d v1, Point2d v2) {
        // The cross product is divided by the product of the two lengths, then passed to
        // Math.toDegrees. For v1 (1, 0) and v2 (0, 1), the cross product is -1, so the result is
        // about -57.3. Zero-length input returns 0.
        double crossProduct = v2.x * v1.y - v2.y * v1.x;
        double v2lengthSquared = v2.x * v2.x + v2.y * v2.y;
        double v1lengthSquared = v1.x * v1.x + v1.y * v1.y;
        double angle = 0;
        double vLengthSquared = Math.sqrt(v2lengthSquared) * Math.sqrt(v1lengthSquared);
        if (Double.compare(vLengthSquared, 0) != 0) {
            angle = crossProduct / vLengthSquared;
        }
        return Math.toDegrees(angle);
    }
}
