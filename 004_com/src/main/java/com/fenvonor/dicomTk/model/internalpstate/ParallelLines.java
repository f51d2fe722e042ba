/*
 * Draws two dashed lines parallel to the segment between its two stored points, one on each side,
 * for the owning graphic. draw converts the stored points to screen pixels in xs and ys, but only
 * when the display size, origin, zoom, rotation or flip differ from what storeState recorded at
 * the end of the previous draw. It then offsets the segment along its perpendicular by a distance
 * scaled from offset and the viewport and layout zoom. Hit tests, handle drawing and
 * updateCoordinates all read the cached xs and ys, so draw must have run before they report
 * anything. disable blocks hits and dragging.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;

/**
 * Pair of dashed lines drawn parallel to a two-point line, one on each side.
 */
public class ParallelLines extends GraphicObject2
{
	/**
	 * Screen pixels of each stored point, cached by draw; null before the first draw and after
	 * reset, in which case hitTest and hitHandle report no hit.
	 */
	private int[] xs = null;
	private int[] ys = null;

	/**
	 * minX and minY receive the largest x and y; the smallest go to hitTolerance and stateFlags.
	 */
	private int minX;
	private int minY;
	/**
	 * Once set by disable, hitTest returns false, hitHandle returns -1, and drag and dragHandle
	 * return without changing points.
	 */
	private boolean disabled = false;
	private static final int TYPE_RECT = 1;
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_UNKNOWN = -1;
	/**
	 * Starts as TYPE_UNKNOWN and is classified on the first dragHandle; reset leaves it unchanged.
	 */
	private int shapeType = -1;
	/**
	 * Each dashed line sits offset / scale / 2 pixels from the centre segment, so the two lines
	 * are offset / scale apart; with offset 5 and scale 0.5 each is 5 pixels out.
	 */
	private int offset = 5;
	// graphic these lines belong to
	private GraphicObject2 owner;
	
	public ParallelLines(GraphicObject2 owner)
	{
		this.owner = owner;
		setName("POLYLINE");
		this.showEnds = false;
		this.showMidpoints = false;
		this.labelEnabled = false;
	}
	
	public GraphicObject2 getOwner()
	{
		return owner;
	}
	
	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	@Override
	public void draw(Graphics graphics, Dimension displayRect, Point2D.Double origin, Point2D.Double zoom, VisibleImageState rs, boolean active)
	{
		// must have two points
		int n = points.length;
		if(n != 4)
			return;

		PixelDataState pds = rs.getViewport();
		// Display width and height are kept in drawOrder and handleSize so drag and dragHandle can
		// convert between pixels and fractions without a Dimension.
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
				// In image mode computeBounds fills xs and ys through the layout, and its four
				// results go into the fields described above.
				int[] bounds = computeBounds(xs, ys, rs.getLayout(), pds);
				
				hitTolerance = bounds[0];
				stateFlags = bounds[1];
				
				minX = bounds[2];
				minY = bounds[3];
			}
			else
			{
				// Sentinels start the smallest values high and the largest low, so the first point
				// replaces them.
				hitTolerance = 100000;
				stateFlags = 100000;
				minX = -100000;
				minY = -100000;
	
				for(int i = 0, j = 0; i < n; i += 2, j++)
				{
					double x = this.points[i];
					double y = this.points[i + 1];
	
					// Stored values are fractions of the display; x = 0.25 on a width of 800 gives
					// 200, and the cast truncates toward zero.
					xs[j] = (int) (x * displayRect.width);
					ys[j] = (int) (y * displayRect.height);
	
					if(xs[j] < hitTolerance) hitTolerance = xs[j];
					if(ys[j] < stateFlags) stateFlags = ys[j];
	
					if(xs[j] > minX) minX = xs[j];
					if(ys[j] > minY) minY = ys[j];
				}
			}
		}
		
		Graphics2D g2d = (Graphics2D) graphics;
		
		// Lines are always dashed
		int penWidth = StepCalculator.getStepCountBounded(displayRect, origin, zoom, active);
		// Dashes are 5 on and 15 off, with the width taken from StepCalculator.
		BasicStroke bs = new BasicStroke(penWidth, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_ROUND, 0, new float[]{5, 15}, 0);
		// The caller's stroke is restored after both lines so later drawing on this Graphics is
		// not dashed.
		Stroke old = g2d.getStroke();
        g2d.setStroke(bs);
		
		// create 2 new points that are offset from the original
		Point2D.Double v0 = new Point2D.Double(xs[1] - xs[0], ys[1] - ys[0]);
		Point2D.Double vNorm = new Point2D.Double(-v0.y, v0.x);
		double len = Math.sqrt(vNorm.x * vNorm.x + vNorm.y * vNorm.y);

		double obMag = pds.getZoomX();
		// A negative viewport zoom is replaced by 200 divided by the view width.
		if(obMag < 0)
			obMag = 200. / pds.getViewWidth();
		double mag = rs.getLayout().getZoom();
	    double scale = obMag / mag;
	    // Example: obMag 2 and layout zoom 1 give scale 2, so offset 5 gives mmDist 1.25.
	    double mmDist = offset / scale / 2;
		
		// Rescales the normal to length mmDist: (0, 10) with mmDist 5 becomes (0, 5), so dx is 0
		// and dy is 5.
		vNorm.x *= mmDist / len;
		vNorm.y *= mmDist / len;
		int dx = (int) vNorm.x;
		int dy = (int) vNorm.y;
		
		int offX1 = xs[0] - dx;
		int offY1 = ys[0] - dy;
		int offX2 = xs[1] - dx;
		int offY2 = ys[1] - dy;
		g2d.drawLine(offX1, offY1, offX2, offY2);
		
		offX1 = xs[0] + dx;
		offY1 = ys[0] + dy;
		offX2 = xs[1] + dx;
		offY2 = ys[1] + dy;
		g2d.drawLine(offX1, offY1, offX2, offY2);
		
		g2d.setStroke(old);
		
		// Records the view state so the next draw can skip the coordinate recompute.
		storeState(displayRect, origin, zoom, pds);

		if(handlesVisible)
		{
			drawBoundingRect(graphics, hitTolerance, stateFlags, minX, minY);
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
		if(disabled)
			return false;
		
		if(xs == null)
			return false;

		clearCache();
		
		// Handles are checked first; nearness is measured against the centre segment in xs and ys,
		// not the drawn dashed lines.
		if (findHandleAt(x, y, xs, ys) >= 0)
			return true;
		if(isNearPolyline(x, y, xs, ys))
			return true;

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
		if(disabled)
			return;

		// Moves every stored coordinate, using the display size cached by the last draw.
		setAnchor(p0.x, p0.y);
		
		applyDrag(p0, p1, new Dimension(drawOrder, handleSize), view, 0, points.length, pds);
	}
	
	@Override
	public void dragHandle(int i, Point p0, Point p1, DisplayAreaState view, PixelDataState pds)
	{
		if(disabled)
			return;

		setAnchor(p0.x, p0.y);
		
		// convert to stored coordinates
		if(relativeDisplay)
		{
			// Screen point to image via the view, then imageToScreen gives the form stored in
			// points.
			Point2D.Double dp = pds.imageToScreen(view.screenToImagePoint(pds, p1));
			points[i] = dp.x;
			points[i + 1] = dp.y;
		}
		else
		{
			points[i] = (double) p1.x / drawOrder;
			points[i + 1] = (double) p1.y / handleSize;
		}
		
		if (shapeType == TYPE_UNKNOWN)
		{
			boolean isRect = false;
			// A closed path of five points counts as a rectangle when consecutive corners
			// alternately share x and y; which coordinate the first edge shares picks the set of
			// equalities to test.
			if (isClosedPath() && (savedPoints.length == 10))
			{
				if (savedPoints[0] == savedPoints[2])
					isRect = savedPoints[3] == savedPoints[5] && savedPoints[4] == savedPoints[6] && savedPoints[7] == savedPoints[9];
				else
					isRect = savedPoints[1] == savedPoints[3] && savedPoints[2] == savedPoints[4] && savedPoints[5] == savedPoints[7] && savedPoints[6] == savedPoints[8];
			}
			shapeType = (isRect) ? TYPE_RECT : TYPE_OTHER;
		}
		if (shapeType == TYPE_RECT)
		{
			// prev and next wrap among the corner x indices 0, 2, 4 and 6: i = 0 gives prev 6 and
			// next 2, and i = 6 gives next 0.
			int prev = i-2 >= 0 ? i-2 : 6;
			int next = i+2 <= 6 ? i+2 : 0;
			// A neighbour whose saved y differed must have shared x, so it takes the new x;
			// otherwise it takes the new y, keeping both edges axis-aligned.
			if (savedPoints[next+1] != savedPoints[i+1])
			{
				points[next] = points[i];
			}
			else
			{
				points[next+1] = points[i+1];
			}
			
			if (savedPoints[prev] != savedPoints[i])
			{
				points[prev+1] = points[i+1];
			}
			else
			{
				points[prev] = points[i];
			}
		}

		if (isClosedPath())
		{
			// keep the path closed
			points[points.length-2] = points[0];
			points[points.length-1] = points[1];
		}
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
	 * Returns the cached array itself, so callers see later draws and must not resize it.
	 */
	int[] getXs()
	{
		return xs;
	}

	int[] getYs()
	{
		return ys;
	}
}
