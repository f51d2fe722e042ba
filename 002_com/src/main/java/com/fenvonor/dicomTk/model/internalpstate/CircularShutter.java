package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Represents a circular shutter (= Bildmaske).
 */
public class CircularShutter {

	private double centerX;
	private double centerY;
	private double radius;
	int durchmesser;

	/**
	 * Point and radius stored for later use.
	 * @param cx The X coordinate of the circle center in image pixels.
	 * @param cy The Y coordinate of the circle center in image pixels.
	 * @param rad The radius of the circle in image pixels.
	 */
	public void setValues(double cx, double cy, double rad) {
		centerX = cx;
		centerY = cy;
		radius = rad;
	}

	/** Same as setValues. */
	public void setCircle(double centerX, double centerY, double radius) {
		setValues(centerX, centerY, radius);
	}

	/**
	 * Sets the clip of the Graphics context to be a circle as specified with setValues.
	 * The stored center is replaced by its screen coordinates.
	 * @param g The Graphics context, must be a Graphics2D.
	 * @param dimg The DicomImage object
	 */
	public void setShutterClip(Graphics g, DicomImage dimg) {
		PixelDataState pixelDataState = dimg.getPixelDataState();
		DisplayAreaState zoomValues = dimg.getImageStateModel().getZoomValues();
		double zoomfactor = zoomValues.getZoom();
		// Only the X pixel ratio scales the radius. For example, rad 50, zoom 2 and ratio 1 give
		// 100 px and durchmesser 200.
		double radiusInScreenPixels = radius*zoomfactor*pixelDataState.getPixelRatioX();
		durchmesser = (int) Math.round(2*radiusInScreenPixels);
		Point2D.Double p = pixelDataState.transformPoint(centerX-0.5, centerY-0.5);
		p = zoomValues.convertImageToScreen(pixelDataState, p);
		// The center is overwritten with screen coordinates, so setValues must precede every call.
		clipCircle(g, p, radiusInScreenPixels);
	}

	private void clipCircle(Graphics g, Point2D.Double p, double radiusInScreenPixels) {
		centerX = p.x;
		centerY = p.y;
		int upperleftX = (int) (centerX-radiusInScreenPixels);
		int upperleftY = (int) (centerY-radiusInScreenPixels);
		// The clip is inset one pixel on each side. For example, durchmesser 200 gives an ellipse
		// of 198.
		Ellipse2D.Float elShape = new Ellipse2D.Float(upperleftX+1,upperleftY+1,durchmesser-2,durchmesser-2);
		((Graphics2D)g).clip(elShape);
	}

	/**
	 * Same as {@link #setShutterClip(Graphics, DicomImage)} for an image shown through the view
	 * state: its viewport gives the image transform and spacing, its layout the zoom.
	 */
	public void setShutterClip(Graphics g, com.fenvonor.dicomTk.imaging.VisibleImageState vis) {
		com.fenvonor.dicomTk.imaging.geometry.PixelDataState viewport = vis.getViewport();
		com.fenvonor.dicomTk.imaging.render.DisplayAreaState layout = vis.getLayout();
		double radiusInScreenPixels = radius*layout.getZoom()*viewport.getSpacingX();
		durchmesser = (int) Math.round(2*radiusInScreenPixels);
		Point2D.Double p = viewport.imageToScreen(centerX-0.5, centerY-0.5);
		clipCircle(g, layout.imageToScreen(viewport, p), radiusInScreenPixels);
	}

	@Override
	public String toString() {
		return "CircularShutter";
	}

	Point getCenter() {
		return new Point((int)centerX, (int)centerY);
	}

	int getDurchmesser() {
		return durchmesser;
	}

}
