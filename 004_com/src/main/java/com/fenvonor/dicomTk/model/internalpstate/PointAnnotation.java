/*
 * Models a single point annotation, drawn as a filled 6-pixel circle. draw maps the one stored
 * point to screen pixels with GeometryUtil.mapPoint only when the view state changed since
 * storeState, and caches the result in anchor. When handles are shown, it adds a selection box and
 * four corner handles around the point. anchor then drives handle hits and updateCoordinates. The
 * body never registers a hit; only handle 0 does, and setFinished locks the point in place.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

/**
 * Model for a point object, drawn as a small filled circle at its location.
 */
public class PointAnnotation extends GraphicObject2
{
	/**
	 * Screen position from the last draw; (0, 0) until the first draw.
	 */
	private Point anchor;

	private boolean disabled = false;
	private boolean finished = false;

	public PointAnnotation()
	{
		setName("POINT");
		anchor = new Point(0, 0);
	}

	public void disable()
	{
		disabled = true;
	}

	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double origin, Point2D.Double zoom, VisibleImageState rs, boolean active)
	{
		int n = points.length;
		// Anything other than exactly one point draws nothing.
		if(n != 2) return;

		PixelDataState pds = rs.getViewport();
		
		if(!imageSize.equals(d) || !referencePoint1.equals(origin) || !referencePoint2.equals(zoom) ||
				imageRotation != pds.getOrientationAngle() || imageFlipped != pds.isFlipped())
		{
			Point2D.Double dp0 = new Point2D.Double();
			dp0.x = points[0];
			dp0.y = points[1];
			Point2D.Double pp0 = GeometryUtil.mapPoint(dp0, pds, d, rs.getLayout(), relativeDisplay);
			anchor.x = (int) pp0.x;
			anchor.y = (int) pp0.y;
		}
		// Centred on the anchor: with anchor (100, 50) the circle spans 97 to 103 on x.
		g.fillOval(anchor.x-3, anchor.y-3, 6, 6);

		storeState(d, origin, zoom, pds);

		if(handlesVisible && !isHidden())
		{
			Color oldc = g.getColor();
			g.setColor(Color.gray);
			// draw selection box
			g.drawRect(anchor.x-5,anchor.y-5,10,10);
			// draw handles (4 corners)
			g.setColor(Color.black);
			// Each handle is a 7-pixel black square with a 5-pixel white inside one pixel in,
			// placed just outside each corner of the 10-pixel box.
			g.fillRect(anchor.x-8,anchor.y-8,7,7);
			g.fillRect(anchor.x+2,anchor.y-8,7,7);
			g.fillRect(anchor.x-8,anchor.y+2,7,7);
			g.fillRect(anchor.x+2,anchor.y+2,7,7);
			g.setColor(Color.white);
			g.fillRect(anchor.x-7,anchor.y-7,5,5);
			g.fillRect(anchor.x+3,anchor.y-7,5,5);
			g.fillRect(anchor.x-7,anchor.y+3,5,5);
			g.fillRect(anchor.x+3,anchor.y+3,5,5);
			g.setColor(oldc);
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		// Replaces anchor with a new Point at the same spot, so a Point obtained earlier from
		// getAnchor no longer follows later draws.
		anchor = new Point(anchor.x, anchor.y);
	}

	@Override
	public boolean hitTest(double x, double y)
	{
		// The body is never hit; selection goes through hitHandle only.
		return false;
	}

	@Override
	public int hitHandle(double x, double y)
	{
		if(disabled)
			return -1;

		clearCache();
		// Strict bounds give a square of side 2*hitTolerance with its edge excluded; the only handle
		// index is 0.
		if(x > anchor.x - hitTolerance && x < anchor.x + hitTolerance && y > anchor.y - hitTolerance && y < anchor.y + hitTolerance)
			return 0;
		else
			return -1;
	}

	@Override
	public void drag(Point p0, Point p1, DisplayAreaState view, PixelDataState pds)
	{
		if(disabled)
			return;
		
		setAnchor(p0.x, p0.y);
		// Moves the single point, coordinates 0 to 1, scaled by the cached image size.
		applyDrag(p0, p1, new Dimension(imageSize.width, imageSize.height), view, 0, 1, pds);
	}

	@Override
	public void dragHandle(int index, Point p0, Point p1, DisplayAreaState view, PixelDataState pds)
	{
		if(disabled)
			return;
		
		setAnchor(p0.x, p0.y);
		// The handle index is ignored; dragging a handle moves the whole point exactly like drag.
		applyDrag(p0, p1, new Dimension(imageSize.width, imageSize.height), view, 0, 1, pds);
	}

	
	public void updateCoordinates(Dimension oldDim, VisibleImageState rs, boolean newImageCoords)
	{
		if(newImageCoords)
		{
			// moving from view to image coordinates
			PixelDataState pds = rs.getViewport();
			relativeDisplay = true;

			// Converts the cached screen anchor back into stored form, so draw must have run
			// first.
			Point2D.Double dp = pds.imageToScreen(rs.getLayout().screenToImagePoint(pds, anchor));
			points[0] = dp.x;
			points[1] = dp.y;
		}
		else
		{
			// moving from image to view coordinates
			relativeDisplay = false;

			double x = (double) anchor.x / oldDim.width;
			double y = (double) anchor.y / oldDim.height;

			points[0] = x;
			points[1] = y;
		}
	}

	/**
	 * Finishing fixes the point and turns off moving and editing; passing false turns them back
	 * on.
	 */
	public void setFinished(boolean finished)
	{
		this.finished = finished;

		setFixed(finished);
		setMovable(!finished);
		setEditable(!finished);
	}

	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * Returns the live Point, which draw updates in place.
	 */
	Point getAnchor()
	{
		return anchor;
	}

	@Override
	public String toString()
	{
		return "point";
	}

	
	public boolean isAnchored()
	{
		return true;
	}

	@Override
	public boolean isResizable()
	{
		return false;
	}
}
