package com.fenvonor.dicomTk.curvedmpr;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;

/**
 * This class provides (static) method to store curved  {@link MPRView} state for 
 * later change detection. 
 */
public class CurveState {

	// internally stored curve state data using a list for
	// ordered iterations
	private static List<Point3d> curvePoints = new ArrayList<Point3d>();

	// a unique point set to compensate redundant points in the dyn. curve points
	// using a LinkedHashSet for a fixed, predictable iteration order
	private static Set<Point3d> uniquePoints = new LinkedHashSet<Point3d>();

	private static ArrayList<Point3d> selectedPoints = new ArrayList<Point3d>();

	// flag to specify if a curve should be drawn (default is true)
	private static boolean drawCurve = true;

	// flag to specify if the cut-plane/frame should automatically
	// follow a change of a curve point (default is true)
	private static boolean autoFrame = true;

	// to indicate if internal curve state has changed since last update
	private static boolean dirty = false;

	// current index of the selected curve (0)
	private static int curveIndex = 0;

	// current index of the selected point of curve, if point selection is enabled (0)
	// this index represents the index of the unique point list
	private static int pointIndex = 0;

	/**
	 * Returns the live list, so changes by the caller change this state directly.
	 */
	public static List<Point3d> getCurvePoints() { return curvePoints; }
	/**
	 * Stores the caller's list itself; a later reset() clears that list in place.
	 */
	public static void setCurvePoints(List<Point3d> curvePoints) { CurveState.curvePoints = curvePoints; }

	public static Set<Point3d> getUniquePoints() { return uniquePoints; }
	public static void setUniquePoints(Set<Point3d> uniquePoints) { CurveState.uniquePoints = uniquePoints; }

	/**
	 * Empties the held collections in place, so lists passed to the setters are emptied too. Flags
	 * and both indices keep their values.
	 */
	public static void reset() { 
		CurveState.curvePoints.clear();  
		CurveState.uniquePoints.clear();
		CurveState.selectedPoints.clear();
		CurveState.dirty = false;
	}  

	/**
	 * A new list in the set's insertion order; changing it leaves the set untouched.
	 */
	public static ArrayList<Point3d> getUniquePointList() { 
		return new ArrayList<Point3d>(CurveState.uniquePoints);
	}

	public static void setDrawCurve(boolean showCurve){ CurveState.drawCurve=showCurve; }
	public static boolean isDrawCurve(){ return CurveState.drawCurve; }

	/**
	 * Returns true if internal curve state is assumed dirty, otherwise false.
	 */
	public static boolean isDirty() { return dirty; }

	/**
	 * Set to true if internal curve state is assumed dirty, otherwise false.
	 */
	public static void setDirty( boolean dirty ){ 
		CurveState.dirty = dirty; 
	}

	/**
	 * Returns the current index of the curve point list.
	 */
	public static int getCurveIndex() {
		return curveIndex;
	}

	/**
	 * Sets the current index of curve if multiple curves are used, does not
	 * reflect the current point index.
	 */ 
	public static void setCurveIndex(int curveIndex) {
		CurveState.curveIndex = curveIndex;
	}

	/**
	 * Returns the current point index of curve if point selection is enabled, 
	 * does not reflect the current curve index
	 */ 
	public static int getPointIndex() {
		return pointIndex;
	}
	
	/**
	 * Sets the current point index of curve if point selection is enabled, 
	 * does not reflect the current curve index
	 */ 
	public static void setPointIndex(int pointIndex) {
		CurveState.pointIndex = pointIndex;
	}

	/**
	 * The list every TransversalFrame reads on each update; it is stored by reference, so later
	 * edits to it take effect at the next frame update.
	 */
	public static void setSelectedPoints(ArrayList<Point3d> selectedPoints) {
		CurveState.selectedPoints = selectedPoints;
	}
	
	public static ArrayList<Point3d> getSelectedPoints() { return CurveState.selectedPoints;}

	public static boolean isAutoFrame() {
		return autoFrame;
	}

	public static void setAutoFrame(boolean autoFrame) {
		CurveState.autoFrame = autoFrame;
	}
}
