/*
 * Holds a shutter outline as flat pixel x,y pairs and maps it to viewport coordinates each time
 * buildPolygon runs. clip2 narrows a Graphics2D clip to that polygon, and draw3 strokes it in the
 * class-wide colour after brightness is applied. setPoints must have been given a non-null array
 * before either call.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;

public class PolygonShutter {

	/**
	 * Value unit is the pixel.
	 */
	private double[] points;

	/**
	 * Reusable vertex buffers, overwritten by every build; getXs and getYs expose the coordinates
	 * of the most recent build.
	 */
	int[] xs = null;
	int[] ys = null;

	/**
	 * Static, so one colour is shared by every instance.
	 */
	private static Color color = Color.RED;

	
	public void setPoints(double[] points) {
		this.points = points;
	}


	public void clip2(Graphics g, VisibleImageState vf) {
		Polygon pgn = buildPolygon(vf);
		((Graphics2D) g).clip(pgn);
	}

	public void draw3(Graphics g, VisibleImageState vf) {
		Polygon pgn = buildPolygon(vf);
		g.setColor(Palette.applyBrightness(color));
		((Graphics2D) g).draw(pgn);
	}

	private Polygon buildPolygon(VisibleImageState vf) {
		PixelDataState info = vf.getImageInfo();
		int n = points.length;
		// New arrays are made only when the vertex count changes; otherwise the same buffers are
		// refilled in place.
		if (xs == null || xs.length != n / 2) {
			xs = new int[n/2];
			ys = new int[n/2];
		}

		int i = 0;
		for (int c = 0; c < n; c += 2) {
			
			double px = points[c];
			double py = points[c + 1];
			
			// Each stored pair goes to toImagePoint in swapped order, with half a pixel subtracted
			// from both; the pair (10, 20) becomes toImagePoint(19.5, 9.5).
			Point2D.Double imp = info.toImagePoint(py - 0.5, px - 0.5);
			Point2D.Double viewPort = vf.getLayout().mapToViewport(info, imp);

			// Viewport coordinates are truncated toward zero to fit Polygon's int vertices.
			xs[i] = (int) viewPort.x;
			ys[i] = (int) viewPort.y;
			++i;
		}
		
		Polygon pgn = new Polygon(xs, ys, n / 2);
		return pgn;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "PolygonShutter";
	}

	int[] getXs() {
		return xs;
	}

	int[] getYs() {
		return ys;
	}

	public static Color getColor() {
		return color;
	}

	public static void setColor(Color color) {
		PolygonShutter.color = color;
	}
	
	

}
