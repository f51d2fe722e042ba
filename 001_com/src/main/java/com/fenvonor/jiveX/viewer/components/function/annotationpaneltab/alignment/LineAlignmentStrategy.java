/*
 * Computes an adjusted line end point from the start point, the end point and the per-axis pixel
 * ratios.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.alignment;

import java.awt.geom.Point2D;

public interface LineAlignmentStrategy
{
   Point2D.Double align(Point2D.Double startPoint, Point2D.Double endPoint, double pixelRatioX, double pixelRatioY);
}
