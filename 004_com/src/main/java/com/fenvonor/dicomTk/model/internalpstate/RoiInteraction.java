/*
 * Interface for an ROI on the display: painting it with frame state, hit-testing and containment
 * in x,y coordinates, and mouse press and drag events. mouseDragged also receives a handle index
 * with the press and current points.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

public interface RoiInteraction {

	public void paint(Graphics g, Dimension s, Point2D.Double c, Point2D.Double p, VisibleImageState vs, boolean frameSelected);

	public int hitTest(double x, double y);

	/**
	 * Return TRUE if the shape contains the (x,y) point. FALSE otherwise.
	 */
	public boolean contains(double x, double y);

	public void mousePressed(Point start, Point p, DisplayAreaState info, PixelDataState imageInfo);

	public void mouseDragged(int handleIndex, Point start, Point p, DisplayAreaState info, PixelDataState imageInfo);

}
