package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

/**
 * Draws two circles centred on the first point of a line, sized from the line's length, plus the
 * line and its length label; when active it also draws an arc and arms.
 */
public class OrbitMeasurement extends GraphicObject2 {
	/**
	 * Added to and subtracted from the circle size, so a size of 100 gives ovals of 120 and 80.
	 */
	private static final int arcRadius = 20;
	private boolean drawLine = true;
	
	// The two end points of the line
	private int[] xs = null, ys = null;
	
	// The endpoint of the arc
	private int endX, endY;
	
	// The text position
	private double labelX = 0.0, labelY = 0.0;
	
	// Label-drag state
	private boolean dragging;
	private boolean labelMoved;
	private double dragStartX, dragStartY;

	/**
	 * draw_line false hides both the line and its label; the circles are still drawn.
	 */
	public OrbitMeasurement(boolean draw_line) {
		setName("ORBIT_TYPE");
		this.labelEnabled = true;
		
		// create the label
		linkedObject = new TextAnnotation();
		linkedObject.setLeaderVisible(false);
		linkedObject.setImageSpace(true);
		linkedObject.setAlignment("LEFT");
		linkedObject.setText("0 mm");
		
		drawLine = draw_line;
	}

	@Override
	public int getHandleAt(double x, double y) {
		return findHandleAt(x, y, xs, ys);
	}

	@Override
	public void moveHandle(int handle, Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		
		updateCache(context.x, context.y);
		
		// handle is used as the index of the x value in points, with the y value right after it.
		Point2D.Double imagePoint = pds.imageToScreen(dragContext.screenToImagePoint(pds, contextAfter));
		points[handle] = imagePoint.x;
		points[handle + 1] = imagePoint.y;
	}	
	
	/** Called when the object is dragged.
	 * 
	 * @param context starting point of the drag
	 * @param contextAfter ending point of the drag
	 * @param dragContext the context of the drag
	 * @param pds used to calculate the displacement from the drag
	 */
	@Override
	public void move(Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		updateCache(context.x, context.y);
        
        // dragTo and dragMove call each other only on opposite values of dragging, so neither
        // calls back into the other a second time.
        if (dragging) {
        	// Only drag the label
        	drag(context, contextAfter, dragContext, pds);
        }
        else {
			Point2D.Double delta = computeDelta(context, contextAfter, dragContext, pds);
			moveToOffset(delta.x, delta.y);
			linkedObject.dragTo(context, contextAfter, dragContext, pds);
		}		
	}	

	@Override
	public void drag(Point context, Point contextAfter,
			DisplayAreaState dragContext, PixelDataState pds) {
		
        if (dragging) {
        	// Moving the label
        	Point2D.Double delta = computeDelta(context, contextAfter, dragContext, pds);
        	
    		// The label position is the position saved by hitTest plus the delta, not the current
    		// position plus the delta.
    		labelX = dragStartX + delta.x;
    		labelY = dragStartY + delta.y;
    		labelMoved = true;
        }
        else {
        	// Moving the whole object
        	move(context, contextAfter, dragContext, pds);
        }
        
        refresh();
	}
	
	private void updateLabel(PixelDataState pds) {
		// Get the length of the line in window units
		double imageX = (points[2] - points[0]), imageY = (points[3] - points[1]);
		double windowX = pds.scaleByZoomX(imageX);
		double windowY = pds.scaleByZoomY(imageY);
		
		updateOutOfBounds(pds);
		updateTooSmall(pds);
		
		// rounding offset added before formatting
		double microPointError = 0.005555;
		
		// Calculate the length to display
        double pixels = Math.sqrt(windowX * windowX + windowY * windowY);
        
        // Set the value to be displayed, converting to microns if needed
        double value = (tooSmall)? pixels * 1000.0 + microPointError : pixels + microPointError;
        Double displayed = new Double(value);

        // Create the display string
        DecimalFormat decimalFormat = new DecimalFormat("###0.0");
        // The offset added above lifts values just below a rounding boundary; 1.2449 becomes
        // 1.250455 and prints as "1.3" instead of "1.2".
        decimalFormat.setMinimumIntegerDigits(1);
        
        String lengthString;
        if (outOfBounds) {
            lengthString = decimalFormat.format(displayed) + " pixel"; 
        }
        else if (tooSmall) {
        	lengthString = decimalFormat.format(value) + " \u00b5m";
        }
        else {
            lengthString = decimalFormat.format(value) + " mm";
        }

        // Half the line's extent, truncated toward zero; points (10,20)-(25,40) give 7 and 10, so
        // the label is anchored at (17, 41).
        if (!labelMoved) {
            labelX = (int) ((points[2] - points[0]) / 2.0);
            labelY = (int) ((points[3] - points[1]) / 2.0);
        }
        
        double px = points[0] + labelX;
        double py = points[1] + labelY;
        
        // position the label
        positionText(linkedObject, px, py + 11.0, lengthString);
	}
	
	@Override
	public void draw(Graphics g, Dimension viewSize, Point2D.Double origin,
			Point2D.Double scale, VisibleImageState vis, boolean printing) {
		// Returns before any drawing when fewer than three coordinate values exist.
		if (points.length < 3) {
			// we don't have enough
			return;
		}
		
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke(0.5f));
		
        PixelDataState pds = vis.getViewport();
        drawOrder = viewSize.width;
        handleSize = viewSize.height;
        
        updateLabel(pds);
        
		// Allocated once and reused by later draws.
		if (xs == null || xs.length != 2) {
			// allocate points for the line
			xs = new int[2];
			ys = new int[2];
		}
		
		// The line points and the arc are rebuilt only when the view size, origin, scale, rotation
		// or flip differs from the stored last values, and only while updates are enabled;
		// otherwise the previous xs and ys are drawn.
		if (!imageSize.equals(viewSize) ||
				!referencePoint1.equals(origin) ||
				!referencePoint2.equals(scale) ||
				imageRotation != pds.getOrientationAngle() ||
				imageFlipped != pds.isFlipped()) {
			
			if (relativeDisplay) {
				// copy the points of the line
				int j = 0;
				int n = points.length;
				for (int i=0; i<n; i+=2){
					double dx = points[i];
					double dy = points[i + 1];
					// Coordinates are truncated to int as they are copied.
					xs[j] = (int) dx;
					ys[j] = (int) dy;
					j++;
				}
				
	            // computeArc returns the arc start in [0] and [1] and the arc end in [2] and [3].
	            int[] startEnd = projectToScreen(xs, ys, vis.getLayout(), pds);
				hitTolerance = startEnd[0];
				stateFlags = startEnd[1];
				endX = startEnd[2];
				endY = startEnd[3];
			}
		}
		
		// Calculate the circle diameters
		int dx = xs[0] - xs[1];
		int dy = ys[0] - ys[1];
		// Line length in whole pixels; dx 30 and dy 40 give 50, so ovals of 120 and 80.
		int diameter = (int) Math.sqrt(dx * dx + dy * dy);
		
		// Draw the two circles and the line
		drawCircle(g2, 2 * diameter + arcRadius);
		drawCircle(g2, 2 * diameter - arcRadius);
		if (drawLine) g2.drawLine(xs[0], ys[0], xs[1], ys[1]);
		
		// Draw the handles if selected
		if (active) {
	        drawBoundingRect(g, hitTolerance, stateFlags, endX, endY);
			drawHandles(g, xs, ys);
		}

        linkedObject.setActive(active);
        if (drawLine) linkedObject.draw(g, viewSize, origin, scale, vis, printing);
	}

	/**
	 * Handles and the line shape are tested before the label, so the label drag state is set only
	 * when neither of them was hit.
	 */
	@Override
	public boolean hitTest(double dx, double dy) {
        dragging = false;
        // Is the position within a handle region
        if (findHandleAt(dx, dy, xs, ys) >= 0) {
            return true;
        }  
        else if (isNearPolyline(dx, dy, xs, ys)) {
        	return true;
        }
        else if (linkedObject.hitTest(dx, dy)) {
        	// This is the label, mark that we're dragging the caption
        	dragging = true;
        	dragStartX = labelX;
        	dragStartY = labelY;
        	
        	return true;
        }
        
		return false;
	}
	
	/**
	 * The argument is used as the oval's width and height around the first point, so the drawn
	 * circle's radius is half of it; 120 gives a box starting at xs[0] - 60.
	 */
	private void drawCircle(Graphics2D g2, int radius) {
		int x = xs[0] - radius / 2;
		int y = ys[0] - radius / 2;
		
		g2.drawOval(x, y, radius, radius);
	}
}
