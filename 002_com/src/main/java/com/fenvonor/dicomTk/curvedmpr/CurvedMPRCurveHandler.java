/*
 * Holds one process-wide curve state in static fields: the drawn curve, an interpolated curve,
 * navigation points, change flags and the current image and curve point indices. Every member is
 * static, so all callers read and write the same single curve. The setters store the given
 * collection reference without copying it. reset then empties whatever collections are currently
 * held.
 */
package com.fenvonor.dicomTk.curvedmpr;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;

/**
 * Maintains and handles the curve points for the CurvedMPR.
 */

public class CurvedMPRCurveHandler {

    private static List<Point3d> curve = new ArrayList<>();
    /**
     * A LinkedHashSet keeps points in insertion order and drops a point whose coordinates equal
     * one already present, so its size can be smaller than the list it came from.
     */
    private static Set<Point3d> interpolatedCurve = new LinkedHashSet<>();
    private static ArrayList<Point3d> navigationPoints = new ArrayList<>();

    /**
     * Both change flags start true, and reset leaves them and the two indices unchanged.
     */
    private static boolean curveChanged = true;
    private static boolean curveRotationChanged = true;
    private static boolean hasBeenInitialized = false;


    private static int imageIndex=0; // index of the current image (transversal plane)
    private static int currentCurvePointIndex = 0; // index of the current curve point

    /**
     * Gets the drawn/displayed curve.
     */
    public static List<Point3d> getCurve() {
        return curve;
    }

    public static void setCurve(List<Point3d> curve) {
        // The caller's list becomes the shared curve itself, so a later reset clears that caller's
        // list too.
        CurvedMPRCurveHandler.curve = curve;
    }

    /**
     * Gets the interpolated curve.
     */
    public static Set<Point3d> getInterpolatedCurve() {
        return interpolatedCurve;
    }

    public static void setInterpolatedCurve(Set<Point3d> curve) {
        interpolatedCurve = curve;
    }

    /**
     * Resets the curve, the interpolated curve and the navigation points.
     */
    public static void reset() {
        // The collections are cleared in place rather than replaced, so references obtained
        // earlier from the getters see the empty state.
        curve.clear();
        interpolatedCurve.clear();
        navigationPoints.clear();
        hasBeenInitialized = false;
    }

    public static ArrayList<Point3d> getInterpolatedCurveAsArrayList() {
        // Returns a fresh list in the set's iteration order, so changing it does not touch the
        // shared set.
        return new ArrayList<>(interpolatedCurve);
    }

    public static void setCurveChanged(boolean curveChanged) {
        CurvedMPRCurveHandler.curveChanged = curveChanged;
    }

    public static boolean hasCurveChanged() {
        return curveChanged;
    }

    public static boolean hasBeenInitialized() {
        return hasBeenInitialized;
    }

    public static void setHasBeenInitialized(boolean initialized) {
        CurvedMPRCurveHandler.hasBeenInitialized = initialized;
    }

    public static int getImageIndex() {
        return imageIndex;
    }

    public static void setImageIndex(int imageIndex) {
        CurvedMPRCurveHandler.imageIndex = imageIndex;
    }

    public static int getCurrentCurvePointIndex() {
        return currentCurvePointIndex;
    }

    public static void setCurrentCurvePointIndex(int currentCurvePointIndex) {
        CurvedMPRCurveHandler.currentCurvePointIndex = currentCurvePointIndex;
    }

    public static void setNavigationPoints(ArrayList<Point3d> navigationPoints) {
        CurvedMPRCurveHandler.navigationPoints = navigationPoints;
    }

    public static ArrayList<Point3d> getNavigationPoints() {
        return navigationPoints;
    }

    public static boolean hasCurveRotationChanged() {
        return curveRotationChanged;
    }

    public static void setCurveRotationChanged(boolean curveRotationChanged) {
        CurvedMPRCurveHandler.curveRotationChanged = curveRotationChanged;
    }
}
