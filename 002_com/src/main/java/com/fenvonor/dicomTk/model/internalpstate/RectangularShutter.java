/*
 * Holds a rectangular shutter in image coordinates and applies it as the clip region of a
 * Graphics. Both setShutterClip overloads map the two stored corners to screen space, each through
 * its own view model. They then sort the results into a minimum and maximum, because rotation or
 * flipping can swap the corners. The resulting bounds stay in package-visible fields, which
 * getRect reads. getRect returns an all-zero rectangle until a clip has been set.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class RectangularShutter
{
	private double	upperleftX;

	private double	upperleftY;

	private double	lowerrightX;

	private double	lowerrightY;

	double			minX;

	double			minY;

	double			maxX;

	double			maxY;

	double			w;

	double			h;


	/**
	 * Stores the corners exactly as given; they are only ordered later, in screen space.
	 */
	public void setValues(double x1, double y1, double x2, double y2)
	{
		upperleftX = x1;
		upperleftY = y1;
		lowerrightX = x2;
		lowerrightY = y2;
	}

	/** Same as setValues: upper left and lower right corner. */
	public void setCorners(double x1, double y1, double x2, double y2)
	{
		setValues(x1, y1, x2, y2);
	}

	public void setBounds(double x1, double y1, double x2, double y2)
	{
		setValues(x1, y1, x2, y2);
	}

	public void setShutterClip(Graphics g, DicomImage dimg)
	{
		PixelDataState pixelDataState = dimg.getPixelDataState();

		// mittigen Rahmen erhalten
		// jetzt mit korrektur
		Point2D.Double rotP1 = pixelDataState.transformPoint(upperleftX - 1, upperleftY - 1);

		rotP1 = dimg.getZoomValues().convertImageToScreen(pixelDataState, rotP1);

		Point2D.Double rotP2 = pixelDataState.transformPoint(lowerrightX, lowerrightY);

		rotP2 = dimg.getZoomValues().convertImageToScreen(pixelDataState, rotP2);

		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;

		x1 = rotP1.x;

		y1 = rotP1.y;

		x2 = rotP2.x;

		y2 = rotP2.y;

		// Shutter Rect bestimmen
		minX = x1 < x2 ? x1 : x2;

		minY = y1 < y2 ? y1 : y2;

		maxX = x1 > x2 ? x1 : x2;

		maxY = y1 > y2 ? y1 : y2;

		w = maxX - minX;

		h = maxY - minY;

		// Casting to int truncates the double bounds toward zero.
		g.setClip((int) minX, (int) minY, (int) w, (int) h);
	}

	/**
	 * Same as {@link #setShutterClip(Graphics, DicomImage)} for an image shown through the view
	 * state (its viewport and layout).
	 */
	public void setShutterClip(Graphics g, com.fenvonor.dicomTk.imaging.VisibleImageState vis)
	{
		com.fenvonor.dicomTk.imaging.geometry.PixelDataState viewport = vis.getViewport();
		// The stored corner is mapped by the viewport first and then by the layout.
		Point2D.Double rotP1 = vis.getLayout().imageToScreen(viewport, viewport.imageToScreen(upperleftX - 1, upperleftY - 1));
		Point2D.Double rotP2 = vis.getLayout().imageToScreen(viewport, viewport.imageToScreen(lowerrightX, lowerrightY));

		minX = rotP1.x < rotP2.x ? rotP1.x : rotP2.x;
		minY = rotP1.y < rotP2.y ? rotP1.y : rotP2.y;
		maxX = rotP1.x > rotP2.x ? rotP1.x : rotP2.x;
		maxY = rotP1.y > rotP2.y ? rotP1.y : rotP2.y;
		w = maxX - minX;
		h = maxY - minY;

		g.setClip((int) minX, (int) minY, (int) w, (int) h);
	}

	@Override
	public String toString()
	{
		return "RectangularShutter";
	}

	Rectangle getRect()
	{
		return new Rectangle((int) minX, (int) minY, (int) w, (int) h);
	}
}
