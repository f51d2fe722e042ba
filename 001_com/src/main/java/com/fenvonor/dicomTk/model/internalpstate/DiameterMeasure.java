package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Measure orbit diameter
 */
public class DiameterMeasure extends AbstractTransformableObject {
	
	//radius step delta in pixel
	private static final int ringGap = 20;

	//true if center point linked to outer point should be shown
	private boolean showLine = true;

	
	// Cache for the two points
	private int xPoints[] = null, yPoints[] = null;

	
	/**
	 * Filled from the result of projectToScreen and passed to drawBoundingRect.
	 */
	private int anchorX,anchorY;

	// Label offset when dragging was started
	private double dragStartX, dragStartY;


	//half width and height between the two points, used as label offset
	private double halfWidth=0, halfHeight=0;
	
	/**
	 * Set by hitTest, and true only when the label was hit.
	 */
	private boolean dragging;
	private boolean labelMoved;
	

	/**
	 * Contructor for the line annotation
	 */
	public DiameterMeasure() {

		setNameFrom(AnnotationType.ORBIT);
		

		// Create the TextLabel object and bind to this object
		boundObject = new TextLabel();

		// Make sure the label doesn't ask
		boundObject.setEnabled(false);

		// Make sure the label doesn't create a bounding box
		boundObject.setSizeRelative(true);

		// Set the TextLabel to the correct anchor position
		boundObject.setAlignment("LEFT");
		boundObject.setText("0 mm");

		// Make sure the TextLabel knows its owner
		boundObject.setListener(this);
		
		showLine = true;
		}
	
	
	public int hitIndex(double xCoord, double yCoord) {
		return findHandleAt(xCoord, yCoord, xPoints, yPoints);			
		}
	
	public void movePoint(int index, Point finalPos, Point startPos, DisplayAreaState view, PixelDataState viewportPanelState) {
		
		// Clear size
		updateCache(finalPos.x,finalPos.y);
		
		// convert the screen position to image coordinates (zoom=1.0, rot=0)
		Point2D.Double rawPnt=viewportPanelState.imageToScreen(view.screenToImagePoint(viewportPanelState, startPos));
		
		// Point is inside the viewport; so just move it
		points[index]   = rawPnt.x;
		// index addresses the x value, and index+1 the y value.
		points[index+1] = rawPnt.y;		
		}
		
	
	// Translate / Drag
	public void translate(Point finalPos, Point startPos, DisplayAreaState view, PixelDataState viewportPanelState) {

		// Clear size
		updateCache(finalPos.x,finalPos.y);
		
		// While the label is being dragged, only its offset changes.
		if (dragging) {
			dragPoint(finalPos, startPos, view, viewportPanelState);
			return;
			}
		
		// Otherwise the points and the label move by the same delta.
		Point2D.Double scaling = computeDelta(finalPos, startPos, view, viewportPanelState);
		moveToOffset(scaling.x, scaling.y);
		boundObject.onDrag(finalPos, startPos, view, viewportPanelState);
		}

	
	// Drag a point by mouse
	public void dragPoint(Point finalPos, Point startPos, DisplayAreaState view, PixelDataState viewportPanelState) {

		if (dragging) {
			Point2D.Double scaling = computeDelta(finalPos, startPos, view, viewportPanelState);
			halfWidth = dragStartX + scaling.x;
			halfHeight = dragStartY + scaling.y;
			labelMoved = true;
			}
		else translate(finalPos, startPos, view, viewportPanelState);
		
		// clear size because size might be changed
		clearSize();
		}

	/**
	 * Update the distance and textlabel
	 * @param def original drawing state
	 */
	private void updateLabel(PixelDataState def) {
		
		// Update the distance
		double deltaX = points[2] - points[0];
		double deltaY = points[3] - points[1];

		deltaX = def.scaleByZoomX(deltaX);
		deltaY = def.scaleByZoomY(deltaY);

		updateClipped(def);
		updateOutsideView(def);

		// Calculation of the distance (pythagoras)
		double value = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Shown in µm, so 0.25 becomes 250.0.
		if (outsideView)
			value *= 1000;

		// Avoid issues with rounding errors ...
		// 0.1 * 4 will be 0.40000000002 ..
		value += 0.005555;

		// The 0.005555 bias makes values just under a rounding step round up when formatted.
		Double distance = value;
		
		// Format distance-string
		DecimalFormat format = new DecimalFormat("###0.0");
		format.setMinimumIntegerDigits(1);

		//Update value depending on clipping/flipping
		String text;
		if (clipped)
			text = format.format(distance) + " pixel";
		else if (outsideView)
			text = format.format(value) + " µm";
		else
			text = format.format(value) + " mm";
		
		/* the center is the center between pixel 0 and pixel 1*/
		if (!labelMoved) {
			halfWidth = (int)((points[2] - points[0])/2) ;
			halfHeight = (int)((points[3] - points[1])/2);
		}
		// Position textlabel
		double x = points[0]+halfWidth;
		double y = points[1]+halfHeight;
		
		GeometryUtil.setTextAt(boundObject, x, y + 11, text);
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

		/* check number of points */
		if (points.length < 3) return;
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(new BasicStroke(0.5f));

		PixelDataState view = def.getViewport();

		drawOrder = ds.width;
		handleSize = ds.height;

		// Update text-label (required for nice positions)
		updateLabel(view);

		// Allocate the screen point cache
		if (xPoints == null || xPoints.length != 2) {
			xPoints = new int[2];
			yPoints = new int[2];
			}

		// Update point-coordinates (if necessary)
		if (relativeDisplay && (!imageSize.equals(ds) ||
				!referencePoint1.equals(refPoint1) || !referencePoint2.equals(refPoint2) ||
				imageRotation != view.getOrientationAngle() || imageFlipped != view.isFlipped())) {
			// The cache is refreshed only for relative display, and only after the display state
			// has changed.
			int cnt=0;
			// copy the points into the cache
			for (int i=0;i<points.length;i=i+2) {
				xPoints[cnt]=(int)points[i];
				yPoints[cnt]=(int)points[i+1];
				cnt++;
				}
			// Result order: hit tolerance, state flags, anchor x, anchor y.
			int[] errs=projectToScreen(xPoints,yPoints,def.getLayout(),view);
			hitTolerance=errs[0];
			stateFlags=errs[1];
			anchorX=errs[2];
			anchorY=errs[3];
			}
		
		
		int lLength = xPoints[0] - xPoints[1];
		int hLength = yPoints[0] - yPoints[1];
		// The length is truncated. For L=50 the rings have diameters 120 and 80 (radii 60 and 40),
		// 10 pixels either side of the circle through point 1.
		int lineLength = (int)Math.sqrt(lLength*lLength+hLength*hLength);
		
		drawRing(g2,2*lineLength+ringGap);
		drawRing(g2,2*lineLength-ringGap);

		/* update screen dependent cache */
		screenX=xPoints.clone();
		// Clones are used so that later cache writes leave screenX and screenY unchanged.
		screenY=yPoints.clone();
		
		if (showLine ) g2.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
		
		/* draw bb & handles */
		if (highlighted) {
			drawBoundingRect(g,hitTolerance,stateFlags,anchorX,anchorY);
			drawHandles(g,xPoints,yPoints);
			}

		// Draw text only if the line is shown
		boundObject.setHighlighted(highlighted);
		// The label is drawn only together with the line.
		if (showLine ) boundObject.draw(g,ds,refPoint1,refPoint2,def,accurate);
		}

	
	/**
	 * Check if a mouseclick at the given position should result in
	 * a mouse-grab of the distance caliper
	 */
	public boolean hitTest(double xCoord, double yCoord) {
		// Reset on every test; it becomes true only when nothing but the label was hit.
		dragging = false;

		// Handles and the line are checked before the label, so hitting them never starts a label
		// drag.
		if (findHandleAt(xCoord, yCoord, xPoints, yPoints)>=0) return true;

		if (GeometryUtil.hitTestPolyline(xCoord, yCoord, xPoints, yPoints, hitTolerance))
			return true;

		if (boundObject.hitTest(xCoord, yCoord)) {
			dragging = true;
			// Remember start position
			dragStartX = halfWidth;
			// The current label offset is kept, and dragPoint adds the drag delta to it.
			dragStartY = halfHeight;
		
			return true;
			}

		return false;
		}
	
	/**
	 * Draw a ring
	 * @param g2 graphics to draw with
	 * @param lineSegmentLength diameter of the ring around point 0
	 */
	private void drawRing(Graphics2D g2,int lineSegmentLength) {
		// Centers the oval on point 0: the top-left corner is the center minus half the diameter.
		g2.drawOval(xPoints[0]-lineSegmentLength/2,yPoints[0]-lineSegmentLength/2,lineSegmentLength,lineSegmentLength);
		}	
}
