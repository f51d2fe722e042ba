/*
 * Keeps process-wide point state in static fields: a list, a set and a second list of Point3d,
 * plus enabled, active and dirty flags and an index and count. All members are static and
 * unsynchronized. Getters hand out the live collections, and setters replace the references, so a
 * caller holding an earlier collection will not see a later replacement.
 */
package com.fenvonor.dicomTk.points;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.vecmath.Point3d;

public class PointStore
{
  private static List<Point3d> points = new ArrayList();
  private static Set<Point3d> pointSet = new LinkedHashSet();
  private static ArrayList<Point3d> pointList = new ArrayList();
  private static boolean enabled = true;
  private static boolean active = true;
  private static boolean dirty = false;
  private static int index = 0;
  private static int count = 0;

  public static List<Point3d> getPoints() {
    return points;
  }

  public static void setPoints(List<Point3d> points) {
    PointStore.points = points;
  }

  public static Set<Point3d> getPointSet() {
    return pointSet;
  }

  public static void setPointSet(Set<Point3d> set) {
    pointSet = set;
  }

  /**
   * Empties whichever collections are currently set, including ones passed in by callers, and
   * resets dirty; index, count, enabled and active keep their values.
   */
  public static void clearAll() {
    points.clear();
    pointSet.clear();
    pointList.clear();
    dirty = false;
  }

  public static ArrayList<Point3d> toList()
  {
    // Returns a new list in the set's iteration order, which is insertion order for the default
    // LinkedHashSet.
    return new ArrayList(pointSet);
  }

  public static void setEnabled(boolean e) {
    enabled = e;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isDirty() {
    return dirty;
  }

  public static void setDirty(boolean dirty) {
    PointStore.dirty = dirty;
  }

  public static int getIndex() {
    return index;
  }

  public static void setIndex(int index) {
    PointStore.index = index;
  }

  public static int getCount() {
    return count;
  }

  public static void setCount(int count) {
    PointStore.count = count;
  }

  public static void setPointList(ArrayList<Point3d> pointList) {
    PointStore.pointList = pointList;
  }

  public static ArrayList<Point3d> getPointList() {
    return pointList;
  }

  public static boolean isActive() {
    return active;
  }

  public static void setActive(boolean active) {
    PointStore.active = active;
  }
}
