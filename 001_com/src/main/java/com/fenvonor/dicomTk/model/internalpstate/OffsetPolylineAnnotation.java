package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * This is a line with a constant offset (thickness), so
 * in fact two dashed parallel lines, aka Polyline.
 * It can be locked, so that it can't be hit or moved anymore.
 */
public class OffsetPolylineAnnotation extends AbstractTransformableObject {
	/** A tri-state value. */
	protected static enum TriState { TRI_NO, TRI_YES, TRI_UNKNOWN };


	// Cache for the polyline
	private int xPoints[] = null, yPoints[] = null;
	/**
	 * Filled from the result of toScreenPoints and passed to drawBoundingRect.
	 */
	private int anchorX,anchorY;

	// If locked, the polyline can't be hit or moved
	private boolean locked3 = false;
	
	/**
	 * The distance between the two lines before zoom compensation; half of it is applied on each
	 * side.
	 */
	private int offset = 5;
	
	//Backing object
	private AbstractGraphicObject source;

	
	/**
	 * Creates a new Polyline (with no points!)
	 */
	public OffsetPolylineAnnotation(AbstractGraphicObject source) {
		// Kept as given and returned by getSource.
		this.source=source;
		setNameFrom(AnnotationType.POLYLINE);
		/* do not allow to modify points */
		editable = false;

		/* no resize */
		resizable = false;
	}

	
	public AbstractGraphicObject getSource() {
		return source;
		}
	
	
	/**
	 * Sets the offset between the two lines.
	 *
	 * @param offset The distance between the two lines.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Implementation for AbstractTransformableObject
	 *
	 * @param g         Graphics object
	 * @param ds        Original size (of the image)
	 * @param refPoint1 Reference point 1, original coordinates
	 * @param refPoint2 Reference point 2, original coordinates
	 * @param def       Default settings
	 * @param accurate  If false, faster precalculated image should be used
	 */
	public void draw(Graphics g, Dimension ds, Point2D.Double refPoint1, Point2D.Double refPoint2,
			VisibleImageState def, boolean accurate) {
		
		int n = points.length;
		// Exactly two points are required; any other count draws nothing.
		if (n != 4) return;
		
        PixelDataState view = def.getViewport();
		drawOrder = ds.width;
		handleSize = ds.height;

		// Allocate the screen point cache
		if (xPoints == null || xPoints.length != n/2) {
			xPoints = new int[n/2];
			yPoints = new int[n/2];
		}

		// The cache is recomputed only for relative display, and only after the display state has
		// changed.
		if ((!imageSize.equals(ds) ||
				!referencePoint1.equals(refPoint1) || !referencePoint2.equals(refPoint2) ||
				imageRotation != view.getOrientationAngle() || imageFlipped != view.isFlipped()) &&
				relativeDisplay) {
			int[] res=projectToScreen(xPoints,yPoints,def.getLayout(),view);
			hitTolerance=res[0];
			stateFlags=res[1];
			anchorX=res[2];
			anchorY=res[3];
			}
		
		// Set the style of the parallel lines
		Graphics2D g2 = (Graphics2D)g;
		int lineWidth = StepCalculator.getStepCountBounded(ds, refPoint1, refPoint2, accurate);
		// Dashes are 5 long with gaps of 15. The previous stroke is restored after both lines are
		// drawn.
		BasicStroke stroke = new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0f, new float[] {5,15}, 0.0f);
		Stroke prev = g2.getStroke();
		g2.setStroke(stroke);

		// Offset vector perpendicular to the line
		Point2D.Double pd = new Point2D.Double(xPoints[1]-xPoints[0], yPoints[1]-yPoints[0]);
		// Rotating (dx,dy) by 90° gives the perpendicular (-dy,dx).
		Point2D.Double pdist = new Point2D.Double(-pd.y, pd.x);
		double plen = Math.sqrt(pdist.x*pdist.x+pdist.y*pdist.y);


		// Set the zoom compensation
		double compensationFactor = view.getZoomX();
		if (compensationFactor < 0) compensationFactor = 200/view.getViewWidth(); // Correct zoom i.e. fit-zoom-factor
		compensationFactor = compensationFactor / def.getLayout().getZoom();

		double dist = ((double)offset / compensationFactor) / 2.0;
		// When both points coincide, plen is 0, the components become NaN and cast to 0, so both
		// lines fall on the points.
		pdist.x *= dist / plen;
		pdist.y *= dist / plen;
		// With offset 5, compensation 1 and a line of (10,0): dist is 2.5 and pdist is (0,2.5), so
		// sy is 2 and the lines are drawn 4 pixels apart.
		int sx = (int) pdist.x;
		int sy = (int) pdist.y;
		g2.drawLine(xPoints[0]-sx, yPoints[0]-sy, xPoints[1]-sx, yPoints[1]-sy);
		g2.drawLine(xPoints[0]+sx, yPoints[0]+sy, xPoints[1]+sx, yPoints[1]+sy);
		g2.setStroke(prev);

		// Remember the display state used for this drawing

		storeState(ds, refPoint1, refPoint2, view);

		if (highlighted) {
			drawBoundingRect(g, hitTolerance,stateFlags,anchorX,anchorY);
			drawHandles(g,xPoints,yPoints);
		}
	}

	/** Lock the polyline
	 */
	public void lock(){
		// Nothing in this class clears locked3 again.
		locked3 = true;
		}

	/**
	 * Draw a handle for each point.
	 * @param g the graphics
	 */
	public void drawPolyline(Graphics g) {
		drawHandlesWide(g, xPoints, yPoints);
	}

	/**
	 * Copy the state of this object. Used from clone().
	 * Note that this is a little bit unpleasent to use, because
	 * the clone() has already created a new object instance;
	 * however, that shouldn't be a problem as long as we
	 * catch all class-members here.
	 */
	protected void copyState() {
		// Call the original
		super.copyState();

		// Prevent redundancy
		xPoints = null;
		yPoints = null;
	}

	/**
	 * Check if the given point is on the line of this calipers.
	 *
	 * @param xCoord The x-coordinate of the possible point.
	 * @param yCoord The y-coordinate of the possible point.
	 * @return true, if the point is "on the line", otherwise false.
	 */
	public boolean hitTest(double xCoord, double yCoord) {
		// A locked polyline is never hit.
		if (locked3) return false;
		if (xPoints == null) return false;
		clearCache();
		// Search for an exising handle / point
		if (findHandleAt(xCoord, yCoord, xPoints, yPoints) >= 0)
			return true;

		// Search for a valid point on a line
		return GeometryUtil.hitTestPolyline(xCoord, yCoord, xPoints, yPoints, handleTolerance);
	}

	
	public int hitIndex(double xCoord, double yCoord) {
		clearCache();
		if (locked3) return -1;
		if (xPoints == null) return -1;
		return findHandleAt(xCoord, yCoord, xPoints, yPoints);
	}
	
 	/**
 	 * Moves the polyline.
	 *
	 * @param point  final-pos, screen cs
	 * @param point2 last-pos, screen cs
	 * @param view current display area state
	 * @param viewportPanelState current viewport state
	 */
	public void translate(Point point, Point point2, DisplayAreaState view, PixelDataState viewportPanelState) {
		if (locked3) return;
		
		updateCache(point.x,point.y);
		// moveBy gets the width and height that draw last stored in drawOrder and handleSize.
		moveBy(point, point2, new Dimension(drawOrder, handleSize), view, 0, points.length, viewportPanelState);
	}


	/**
	 * Moves a single point of the polyline.
	 *
	 * @param index  The index of the point which was relocated.
	 * @param point  final-pos, screen cs
	 * @param point2 The new location of that point, screen cs
	 * @param view current display area state
	 * @param viewportPanelState current viewport state
	 */
	public void movePoint(int index,Point point, Point point2, DisplayAreaState view, PixelDataState viewportPanelState) {
		if (locked3) return;
		
		//Clear size
		updateCache(point.x,point.y);

		// convert the screen position to image coordinates (zoom=1.0, rot=0)
		Point2D.Double rawPnt=viewportPanelState.imageToScreen(view.screenToImagePoint(viewportPanelState, point2));
		// index addresses the x value, and index+1 the y value.
		points[index]   = rawPnt.x;
		points[index+1] = rawPnt.y;
		}


	/**
	 * This overload draws nothing.
	 */
	public void draw(Dimension ds,VisibleImageState def,boolean accurate) {
		}

	// USE WITH CARE!
	int[] getXPoints() {
		// Returns the live cache, not a copy.
		return xPoints;
		}

	// USE WITH CARE!
	int[] getYPoints() {
		return yPoints;
		}
}
