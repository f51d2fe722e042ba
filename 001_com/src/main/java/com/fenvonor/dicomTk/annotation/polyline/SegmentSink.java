/*
 * Receives line segments found at a given contour level index.
 */
package com.fenvonor.dicomTk.annotation.polyline;

public interface SegmentSink
{
	void addSegment(double ax,double ay, double bx,double by, int level);
}
