/*
 * Adds to the graphic interaction contract a second painting entry point, paintDetailed, taking
 * the same parameters as paint.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;

public interface DetailedGraphicPainter extends GraphicInteraction
{
   void paintDetailed( Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, com.fenvonor.dicomTk.imaging.VisibleImageState state, boolean drawBoundingRect, boolean drawHandles );
}
