/*
 * Draws a polyline from stored points as a single segment, open path, closed polygon or filled
 * polygon. Screen pixels are cached in xs and ys and recomputed only when the display size,
 * origin, zoom, rotation or flip changed since the last storeState. The cached arrays drive hit
 * testing and updateCoordinates, so draw must run first: closed shapes test interior containment,
 * other shapes test nearness to the line. Dragging a handle writes the new position back in the
 * active coordinate mode, moves both neighbouring corners of a detected rectangle so it stays
 * axis-aligned, and re-closes closed paths. disable blocks handle hits and dragging, and isMovable
 * and isEditable gate drag and dragHandle.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

/**
 * Generic polyline.
 *
 */
public class PolylineAnnotation extends GraphicObject2
{
	/**
	 * Cached screen pixels of each stored point; null before the first draw and after reset.
	 */
	private int[] xs = null;
	private int[] ys = null;

	/**
	 * Smallest and largest cached x and y, used for the bounding rectangle drawn with the handles.
	 */
	private int minX;
	private int minY;
	private int boundsMaxX;
	private int boundsMaxY;

	private boolean disabled = false;
	
	// -1: unknown, 0: other shape, 1: rectangle
	private static final int TYPE_RECT = 1;
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_UNKNOWN = -1;
	/**
	 * Classified once by detectShapeType on the first handle drag, then kept.
	 */
	private int shapeType = -1;

	/** a filled polygon also draws its outline */
	private boolean outlineVisible = false;
	
	public PolylineAnnotation()
	{
		setName("POLYLINE");
	}

	public void setOutlineVisible(boolean outlineVisible)
	{
		this.outlineVisible = outlineVisible;
	}

	@Override
	public void draw(Graphics graphics, Dimension displayRect, Point2D.Double origin,
			Point2D.Double zoom, VisibleImageState rs, boolean active)
	{
		// must have at least two points
		int n = points.length;
		// Fewer than two points draws nothing.
		if(n < 4)
			return;

		PixelDataState pds = rs.getViewport();

		// Display width and height are kept for drag and dragHandle to convert between pixels and
		// fractions.
		drawOrder = displayRect.width;
		handleSize = displayRect.height;

		if(xs == null || xs.length != n / 2)
		{
			xs = new int[n / 2];
			ys = new int[n / 2];
		}

		if(!imageSize.equals(displayRect) || !referencePoint1.equals(origin) || !referencePoint2.equals(zoom) ||
				imageRotation != pds.getOrientationAngle() || imageFlipped != pds.isFlipped())
		{
			if(relativeDisplay)
			{
				int[] bounds = computeBounds(xs, ys, rs.getLayout(), pds);
				minX = bounds[0];
				minY = bounds[1];
				boundsMaxX = bounds[2];
				boundsMaxY = bounds[3];
			}
			else
			{
				// Sentinels start the minima high and the maxima low so the first point replaces
				// them.
				minX = 100000;
				minY = 100000;
				boundsMaxX = -100000;
				boundsMaxY = -100000;
	
				for(int i = 0, j = 0; i < n; i += 2, j++)
				{
					double x = this.points[i];
					double y = this.points[i + 1];
	
					// Fractions of the display become pixels; 0.5 on a height of 600 gives 300.
					xs[j] = (int) (x * displayRect.width);
					ys[j] = (int) (y * displayRect.height);
	
					if(xs[j] < minX) minX = xs[j];
					if(ys[j] < minY) minY = ys[j];
	
					if(xs[j] > boundsMaxX) boundsMaxX = xs[j];
					if(ys[j] > boundsMaxY) boundsMaxY = ys[j];
				}
			}
		}

		Graphics2D g2d = (Graphics2D) graphics;
		Stroke oldStroke = g2d.getStroke();
		if (this.dashed)
		{
			// The current stroke must be a BasicStroke or this cast throws; only its width is
			// kept, drawn as 2 on and 7 off with round caps.
			BasicStroke bs = (BasicStroke)oldStroke;
			BasicStroke stroke = new BasicStroke(bs.getLineWidth(), BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0, new float[]{2, 7}, 0);
	        g2d.setStroke(stroke);
		}
		
		// One segment draws a line. Three points whose last equals the first, such as xs {10, 50,
		// 10} and ys {20, 20, 20}, also draw only the first segment. Otherwise filled, closed and
		// open shapes are checked in that order.
		if (n == 4)
		{
            graphics.drawLine(xs[0], ys[0], xs[1], ys[1]);
		}
		else if(n == 6 && xs[0] == xs[2] && ys[0] == ys[2])
		{
			// 2-point polyline
            graphics.drawLine(xs[0], ys[0], xs[1], ys[1]);
		}
		else if(this.filled)
		{
			// fill polygon
			graphics.fillPolygon(xs, ys, xs.length);
			if(outlineVisible)
				graphics.drawPolygon(xs, ys, xs.length);
		}
		else if(isClosedPath())
		{
			graphics.drawPolygon(xs, ys, xs.length);
		}
		else
		{
            graphics.drawPolyline(xs, ys, xs.length);
		}
		
		if (this.dashed)
		{
	        g2d.setStroke(oldStroke);
		}

		storeState(displayRect, origin, zoom, pds);

		// Handles need visibility, a shown object, and either moving or editing allowed.
		if(handlesVisible && !isHidden() && (isMovable() || isEditable()))
		{
			drawBoundingRect(graphics, minX, minY, boundsMaxX, boundsMaxY);
			drawHandles(graphics, xs, ys);
		}
	}

	public void disable()
	{
		disabled = true;
	}
	
	public void drawHandles(Graphics g)
	{
		drawHandles(g, xs, ys);
	}

	@Override
	public void reset()
	{
		super.reset();

		xs = null;
		ys = null;
	}

	@Override
	public boolean hitTest(double x, double y)
	{
		if(xs == null)
			return false;

		clearCache();

		// Closed shapes test their interior; single segments, closed paths drawn as one line and
		// open paths test closeness to the outline.
		if(isClosedPath() && points.length != 4 && !(xs.length == 3 && xs[0] == xs[2] && ys[0] == ys[2]))
		{
			// For a closed shape the repeated final point adds no area to the containment test.
			Polygon polygon = new Polygon(xs, ys, xs.length);
			if(polygon.contains(x, y))
				return true;
		}
		else
		{
			if(isNearPolyline(x, y, xs, ys))
				return true;
		}


		return false;
	}

	@Override
	public int hitHandle(double x, double y)
	{
		clearCache();

		if(disabled)
			return -1;
		
		if(xs == null)
			return -1;

		return findHandleAt(x, y, xs, ys);
	}

	@Override
	public void drag(Point p0, Point p1, DisplayAreaState view, PixelDataState pds)
	{
		if(disabled || !isMovable())
			return;

		setAnchor(p0.x, p0.y);

		// Moves every stored coordinate, using the display size cached by the last draw.
		applyDrag(p0, p1, new Dimension(drawOrder, handleSize), view, 0, points.length, pds);
	}

	@Override
	public void dragHandle(int i, Point p0, Point p1, DisplayAreaState view, PixelDataState pds)
	{
		if(disabled || !isEditable())
			return;

		setAnchor(p0.x, p0.y);
		
		// convert to stored coordinates
		if(relativeDisplay)
		{
			// Screen point to image via the view, then imageToScreen gives the stored form.
			Point2D.Double dp = pds.imageToScreen(view.screenToImagePoint(pds, p1));
			points[i] = dp.x;
			points[i + 1] = dp.y;
		}
		else
		{
			points[i] = (double) p1.x / drawOrder;
			points[i + 1] = (double) p1.y / handleSize;
		}
		
		detectShapeType();
		if (shapeType == TYPE_RECT)
		{
			// move the neighbouring corners along so the rectangle stays rectangular
			int prev = i-2 >= 0 ? i-2 : 6;
			// prev and next wrap among corner x indices 0, 2, 4 and 6: i = 0 gives prev 6 and next
			// 2, and i = 6 gives next 0.
			int next = i+2 <= 6 ? i+2 : 0;
			// A neighbour whose saved y differed shared x and takes the new x; one whose saved x
			// differed takes the new y. If it coincided with the dragged corner, prev decides: if
			// prev differs in x, the edge to next was vertical.
			if (savedPoints[next+1] != savedPoints[i+1])
			{
				points[next] = points[i];
			}
			else if (savedPoints[next] != savedPoints[i])
			{
				points[next+1] = points[i+1];
			}
			else if (savedPoints[prev] != savedPoints[i])
			{
				points[next] = points[i];
			}
			else
			{
				points[next+1] = points[i+1];
			}
			
			// The mirror rule for prev: differing x means a shared y, differing y means a shared
			// x, and a coincident corner is settled by next.
			if (savedPoints[prev] != savedPoints[i])
			{
				points[prev+1] = points[i+1];
			}
			else if (savedPoints[prev+1] != savedPoints[i+1])
			{
				points[prev] = points[i];
			}
			else if (savedPoints[next] != savedPoints[i])
			{
				points[prev] = points[i];
			}
			else
			{
				points[prev+1] = points[i+1];
			}
		}

		if (isClosedPath())
		{
			// keep the path closed
			points[points.length-2] = points[0];
			points[points.length-1] = points[1];
		}
	}

	private void detectShapeType()
	{
		// only rectangles are recognised, anything else counts as other
		if (shapeType != TYPE_UNKNOWN)
			return;
		
		// Prefers savedPoints when present.
		double[] pt = savedPoints != null ? savedPoints : points;
		boolean res = false;
		// Example: corners (0,0), (0,5), (8,5), (8,0) closed back to (0,0) give pt =
		// [0,0,0,5,8,5,8,0,0,0], where pt[0]==pt[2], pt[3]==pt[5], pt[4]==pt[6] and pt[7]==pt[9],
		// so it is a rectangle.
		if (isClosedPath() && pt.length == 10)
		{
			if (pt[0] == pt[2])
			{
				res =  pt[3] == pt[5] && pt[4] == pt[6] && pt[7] == pt[9];
			}
			else
			{
				res =  pt[1] == pt[3] && pt[2] == pt[4] && pt[5] == pt[7] && pt[6] == pt[8];
			}
		}
		shapeType = (res) ? TYPE_RECT : TYPE_OTHER;
	}
	
	/**
	 * Writes the cached screen pixels back into points in the requested mode, so draw must have
	 * filled xs first; in view mode 200 on an old width of 800 becomes 0.25.
	 */
	public void updateCoordinates(Dimension oldDim, VisibleImageState rs, boolean newImageCoords)
	{
		if(newImageCoords)
		{
			// moving from view to image coordinates
			PixelDataState pds = rs.getViewport();
			relativeDisplay = true;

			for(int i = 0; i < xs.length; i++)
			{
				Point2D.Double dp = pds.imageToScreen(rs.getLayout().screenToImageXY(pds, xs[i], ys[i]));
				points[i * 2] = dp.x;
				points[i * 2 + 1] = dp.y;
			}
		}
		else
		{
			// moving from image to view coordinates
			relativeDisplay = false;

			for(int i = 0; i < xs.length; i++)
			{
				double x = (double) xs[i] / oldDim.width;
				double y = (double) ys[i] / oldDim.height;

				points[i * 2] = x;
				points[i * 2 + 1] = y;
			}
		}
	}

	@Override
	public String toString()
	{
		return "polyline";
	}

	/**
	 * Returns the cached array itself, not a copy.
	 */
	public int[] getXs()
	{
		return xs;
	}

	public int[] getYs()
	{
		return ys;
	}

	public boolean isAnchored()
	{
		return true;
	}

	@Override
	public boolean isResizable()
	{
		return true;
	}
}
