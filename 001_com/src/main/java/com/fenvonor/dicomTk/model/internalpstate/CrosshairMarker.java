package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A simple crosshair marker
 */
public class CrosshairMarker extends AbstractTransformableObject {
	
	/**
	 * Stays 0 until setArmLength is called; at 0 the gap and the arm end are both 0, so every line
	 * collapses onto the center point.
	 */
	private double armLength;

	/**
	 * The arm length that initialize gives a marker whose length was not set: 80 screen pixels, so
	 * each arm covers 10 pixels, starting 10 pixels from the center.
	 */
	private static final double DEFAULT_ARM_LENGTH = 80d;

	/**
	 * The colour the lines are drawn in; null draws them in the colour of the graphics, as the
	 * presentation state sets it.
	 */
	private Color color;
	private PolyShape topLine;
	private PolyShape bottomLine;
	private PolyShape rightLine;
	private PolyShape leftLine;
	
	/**
	 * constructor
	 * @param punkt xy point
	 */
	public CrosshairMarker(double[] punkt) {
		setNameFrom(AnnotationType.LANDMARK);
		// The marker is fixed in place and cannot be picked. The no-op hit and move overrides
		// below keep it that way.
		selectable = false;
		resizable = true;
		movable = false;
		points = punkt;
		setFixed(true);
		setPersistent(true);
	}

	@Override
	public void draw(Graphics g, Dimension dimension, Point2D.Double point2D, Point2D.Double point2D2,
			VisibleImageState visState, boolean accurate) {

		// An x and a y value are needed before any line can be built.
		if (points == null || points.length < 2) return;
		
		//Update lines (if necessary)
		if (topLine == null || bottomLine == null || rightLine == null || leftLine == null) updateLines(visState);
		
		//Draw lines
		Color oldColor = g.getColor();
		if (color != null) g.setColor(color);
		topLine.draw(g, dimension, point2D, point2D2, visState, accurate);
		bottomLine.draw(g, dimension, point2D, point2D2, visState, accurate);
		rightLine.draw(g, dimension, point2D, point2D2, visState, accurate);
		leftLine.draw(g, dimension, point2D, point2D2, visState, accurate);
		g.setColor(oldColor);

	}
	
	
	/**
	 * The lines are built in image coordinates using the zoom at build time. Only setArmLength
	 * clears them, so a later zoom change keeps the old image-space size.
	 */
	private void updateLines(VisibleImageState visState) {

		topLine = new PolyShape();
		bottomLine = new PolyShape();
		rightLine = new PolyShape();
		leftLine = new PolyShape();
		
		// For armLength 80 the gap is 10 and the end is 20, so each arm covers 10 units, starting
		// 10 units from the center.
		double gap = armLength/8d;
		double length = armLength/4d;

		// Dividing by the zoom turns those lengths into image units. At zoom 2 the arm of the
		// example spans 5 to 10 image units.
		double factorX = visState.getViewport().getZoomX();
		double factorY = visState.getViewport().getZoomY();
		
		// Each line runs from the gap around the center outwards, scaled by the zoom
		
		double[] xyT = new double[] {points[0],						points[1]+gap/factorY,		points[0],						points[1]+length/factorY};
		double[] xyB = new double[] {points[0],						points[1]-gap/factorY,		points[0],						points[1]-length/factorY};
		double[] xyR = new double[] {points[0]+gap/factorX,			points[1],					points[0]+length/factorX,		points[1]};
		double[] xyL = new double[] {points[0]-gap/factorX,			points[1],					points[0]-length/factorX,		points[1]};

		topLine.setPoints(xyT);
		bottomLine.setPoints(xyB);
		rightLine.setPoints(xyR);
		leftLine.setPoints(xyL);
	}

	
	/**
	 * Always a miss, so the marker can never be grabbed.
	 */
	@Override
	public boolean hitTest(double xCoord, double yCoord) {
		//Ignore this!
		return false;
	}
	
	@Override
	public void drag(Point point, Point point2, DisplayAreaState view, PixelDataState viewportPanelState) {
		//Ignore this!
		return;
	}
	
	@Override
	public int hitHandle(double xCoord, double yCoord) {
		//Ignore this!
		return -1;
		}
	
	@Override
	public void dragHandle(int index, Point point, Point point2, DisplayAreaState view,
			PixelDataState viewportPanelState) {
		//Ignore this!
		return;
	}
	
	
	
	/**
	 * Sets the length of the lines (optional)
	 * @param len
	 */
	public void setArmLength(double len) {
		// Dropping the lines makes the next draw rebuild them with the new length and the current
		// zoom.
		this.armLength = len;

		topLine = null;
		bottomLine = null;
		rightLine = null;
		leftLine = null;
	}

	/**
	 * Sets the colour of the lines; null draws them in the colour of the graphics.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Makes the marker ready to be drawn: a marker whose arm length was not set (0, all lines on
	 * the center point) gets the default length, and the lines are built anew on the next draw.
	 */
	public void initialize() {
		setArmLength(armLength > 0 ? armLength : DEFAULT_ARM_LENGTH);
	}



}
