package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * An annotation that draws itself over an image and is dragged with the mouse, as a whole or by
 * one of its handles.
 */
public interface InteractiveGraphic {

	/**
	 * Draws the annotation.
	 *
	 * @param g           the graphics to draw on
	 * @param d           the size of the display
	 * @param origin      the origin of the visible image part
	 * @param pt          the zoom of the visible image part
	 * @param view        the visible image the annotation lies on
	 * @param fullQuality false for a quick draw, e.g. while dragging
	 */
	void draw(Graphics g, Dimension d, Point2D.Double origin, Point2D.Double pt, VisibleImageState view, boolean fullQuality);

	/**
	 * Called while the annotation is dragged from oldloc to newloc.
	 */
	void onDrag(Point oldloc, Point newloc, DisplayAreaState displayState, PixelDataState viewports);

	/**
	 * Called when a drag of the whole annotation starts.
	 */
	void startDrag(Point oldloc, Point newloc, DisplayAreaState displayState, PixelDataState viewports);

	/**
	 * Called when a drag of one handle starts.
	 */
	void startHandleDrag(int handle, Point oldloc, Point newloc, DisplayAreaState displayState, PixelDataState viewports);
}
