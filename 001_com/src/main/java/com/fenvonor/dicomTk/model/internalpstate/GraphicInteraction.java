/*
 * Declares the contract for a graphic that is painted into a Graphics context with its reference
 * points and image state, and is edited by the mouse. Screen points are tested against it, and the
 * graphic or one of its handles is moved by the delta between two mouse points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public interface GraphicInteraction
{
   void paint( Graphics g, Dimension d, Point2D.Double p1, Point2D.Double p2, com.fenvonor.dicomTk.imaging.VisibleImageState state, boolean drawBoundingRect, boolean drawHandles );
   boolean hitTest( double x, double y );
   /**
    * Callers in this code treat -1 as no handle at the point.
    */
   int getHandleAt( double x, double y );
   void move( Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area, com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs );
   /**
    * Move A highlighted Handle!
    */
   void moveHandle( int id, Point p1, Point p2, com.fenvonor.dicomTk.imaging.render.DisplayAreaState area, com.fenvonor.dicomTk.imaging.geometry.PixelDataState vs );
   /**
    * The default ignores the event, so only graphics that react to raw mouse input need to
    * override it.
    */
   default void handleMouseEvent(MouseEvent me) {}
}
