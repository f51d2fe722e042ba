/*
 * Draws two distance lines as one annotation and labels them with the ratio of their lengths as a
 * CT ratio and a stenosis percentage. The inherited points array holds eight values: x1,y1,x2,y2
 * of the first line and then of the second. draw copies these into the two four-element arrays
 * handed to the sub-lines, draws the lines, and then lets computeAngles size and place the ratio
 * label. The mouse handlers work the other way round: they pass the event to a sub-line or the
 * label, copy the sub-line arrays back into points, and call syncPoints. hitTest must run before
 * handleMouseDown or handleMouseDrag, because it sets the hit flags and the drag start offsets
 * those methods read.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Composite graphic object that draws two measurement lines and shows
 * a stenosis-ratio label between them.
 */
public class LineRelation extends GraphicObject2 {
	/*
	 *  Sub-objects
	 */
	private DistanceMeasure firstLine;
	private DistanceMeasure secondLine;
	
	/*
	 * Points of the two lines, shared with the sub-objects.
	 */
	private double[] firstLinePoints;

	/**
	 * Holds x1,y1,x2,y2 of the second line, mirroring points[4..7]; draw and the mouse handlers
	 * copy between the two.
	 */
	private double[] secondLinePoints;
	
	/*
	 *  Bounds of object on screen
	 */
	private int boundsMinX;

	/**
	 * The bounds fields are recomputed in screen pixels only while the object is selected and not
	 * frozen, and are used only for the gray selection rectangle.
	 */
	private int boundsMinY;

	private int boundsMaxX;

	private int boundsMaxY;
	
	/**
	 * Set by each hitTest call; handleMouseDrag checks it first, so when a click hits both lines,
	 * the first line is the one dragged.
	 */
	private boolean hitFirstLine = false;
	
	private boolean hitSecondLine = false;
	
	/**
	 * When true, handleMouseDown and handleMouseDrag move only the ratio label's offset and leave
	 * the line points alone.
	 */
	private boolean hitLabel = false;
	
	/**
	 * Snapshot of labelOffsetX taken in hitTest; while dragging, the offset becomes this snapshot
	 * plus the computeDelta result rather than growing on every event.
	 */
	private double dragStartOffsetX = 0;
	private double dragStartOffsetY = 0;
	
	/**
	 * Added to the computed label anchor in computeAngles; reported and set as label position
	 * index 0.
	 */
	private double labelOffsetX = 0;
	private double labelOffsetY = 0;


	/**
	 * Starts with empty four-element line arrays and a placeholder "rel=0" text, which
	 * computeAngles replaces on the first full draw.
	 */
	public LineRelation() {
		setKind("LINERELATION");

		closed = false;
		dirty = false;
		autoLabel = true;

		/*
		 * Create the points arrays of the two lines.
		 */
		firstLinePoints = new double[4];
		secondLinePoints = new double[4];
		
		firstLine = new DistanceMeasure();
		firstLine.setEditable(false);
		firstLine.setMovable(true);
		firstLine.setPoints(firstLinePoints);
		
		secondLine = new DistanceMeasure();
		secondLine.setEditable(false);
		secondLine.setMovable(true);
		secondLine.setPoints(secondLinePoints);

		label = new TextAnnotation();
		label.setLeaderVisible(false);
		label.setImageSpace("PIXEL");
		label.setAlignment("LEFT");
		label.setText("rel=0");
	}

	/**
	 * Creates an independent copy of all modifiable properties of the
	 * graphic object.
	 */
	@Override
	protected void deepCopy() {
		super.deepCopy();
		
		firstLine = (DistanceMeasure) firstLine.clone();
		secondLine = (DistanceMeasure) secondLine.clone();
		label = (TextAnnotation) label.clone();
		
		//		copy points
		firstLinePoints = (double[]) firstLinePoints.clone();
		// Hands the copy's own array to the cloned line, so the copy's draw and mouse handlers
		// fill that array rather than the one used by the source object.
		firstLine.setPoints(firstLinePoints);
		secondLinePoints = (double[]) secondLinePoints.clone();
		secondLine.setPoints(secondLinePoints);
	}

	/**
	 * Draws both lines, the selection box, the ratio label and, if needed,
	 * the label connector.
	 */
	@Override
	public void draw(Graphics g, Dimension d, Point2D.Double offset, Point2D.Double zoom, VisibleImageState v, boolean inverted) {
		DicomImage dimage = v.getImageModel().getDicomImage();
		// Once the image is ready and its current frame is decoded, all three labels are switched
		// visible; this repeats on every draw while autoLabel is on.
		if (dimage != null && autoLabel && dimage.geometry != null) {
			// active hidden objects on image-load
			if (dimage.isReady() && dimage.geometry.getSeries().getFrame(dimage.getFrameIndex()).isDecoded()) {
				label.setVisible(true);
				firstLine.getLabel().setVisible(true);
				secondLine.getLabel().setVisible(true);
			}
		}
		// Anything other than exactly eight coordinates draws nothing, labels included.
		if( points.length!=8 ) {
			return;
		}
		// Get image information
		PixelDataState ii = v.getImageInfo();
		
		// points[0..3] go to the first line and points[4..7] to the second.
		for(int i=0;i<4;i++) {
			firstLinePoints[i] = points[i];
			secondLinePoints[i] = points[i+4];
		}
		
		updateBounds(d, offset, zoom, ii);

		/*
		 * Draw thin gray bounding box around the object if it is "selected"
		 */
		if (selected && !isFrozen()) {
			/*
			 * Initialize bounds temporarily to absurd conditions,
			 * ready for progressive refinement from the point values.
			 */
			boundsMinX = 100000;
			boundsMinY = 100000;
			boundsMaxX = -100000;
			boundsMaxY = -100000;
			Color color = g.getColor();
			g.setColor(Color.white);
			/*
			 * Loop through point (x, y) pairs, converting them to screen
			 * coordinates, and update the object's bounds from them.
			 */
			for (int i = 0; i < 8; i += 2) {
				// transform to image space
				Point2D.Double p2 = ii.toImagePoint(points[i], points[i + 1]);
				// transform from image space to screen
				Point2D.Double p3 = v.getLayout().toScreenPoint(ii, p2);

				// The cast truncates toward zero, so a screen point at 10.9 counts as 10.
				int x = (int) (p3.x);
				int y = (int) (p3.y);
				if (x < boundsMinX) {
					boundsMinX = x;
				}
				if (y < boundsMinY) {
					boundsMinY = y;
				}
				if (x > boundsMaxX) {
					boundsMaxX = x;
				}
				if (y > boundsMaxY) {
					boundsMaxY = y;
				}
			}
			// Example: screen x values 10 to 50 give w=40, and the rectangle is drawn from x=9
			// with width 42, leaving a one-pixel margin on each side.
			int w = boundsMaxX - boundsMinX;
			int h = boundsMaxY - boundsMinY;

			g.setColor(Color.gray);
			g.drawRect(boundsMinX - 1, boundsMinY - 1, w + 2, h + 2);

			//restore color
			g.setColor(color);
		}
		
		// Selection and arrays are pushed to the sub-lines on every draw; their handles stay
		// hidden so only the composite presents handles.
		firstLine.setSelected(selected);
		firstLine.setHandlesHidden(true);
		firstLine.setPoints(firstLinePoints);
		secondLine.setSelected(selected);
		secondLine.setHandlesHidden(true);
		secondLine.setPoints(secondLinePoints);

		firstLine.draw(g, d, offset, zoom, v, inverted);
		// While both endpoints of the second line coincide (points[4]==points[6] and
		// points[5]==points[7]), that line is not drawn.
		if(points[5] != points[7] || points[4] != points[6]) {
			secondLine.draw(g, d, offset, zoom, v, inverted);
		}
		//
		//compute the ratio label
		//
		computeAngles(ii);
		// computeAngles still runs above for a degenerate second line; only drawing the ratio
		// label is skipped.
		if (points[5] != points[7] || points[4] != points[6]) {
			label.setSelected(selected);
			label.draw(g, d, offset, zoom, v, inverted);
		}
		if (shouldDrawLabel()) {
			double[] distances = new double[4];
			// Any real distance is below this start value, so the first anchor always replaces it.
			double smallestDist = Integer.MAX_VALUE;
			int selectedIndex = 0;
			for (int i = 0; i < 4; i++) {
				Point2D.Double iiAnchor = new Point2D.Double(points[2 * i], points[2 * i + 1]);
				snapToPixel(iiAnchor, v.getImageInfo(), d, v.getLayout(), constrained);
				Point2D.Double toEndpoint = label.getDistanceTo(iiAnchor);
				
				// determine closest anchor point.
				distances[i] = measureDistance(iiAnchor, toEndpoint);	
				// The strict comparison keeps the lower index on ties, so the first line's start
				// point wins an exact tie.
				if (distances[i] < smallestDist) {
					smallestDist = distances[i];
					selectedIndex = i;
				}
			}
			// Recomputes the snapped anchor for the chosen index, because the loop keeps only
			// distances, not points.
			Point2D.Double iiAnchor = new Point2D.Double(points[2 * selectedIndex], points[2 * selectedIndex + 1]);
			snapToPixel(iiAnchor, v.getImageInfo(), d, v.getLayout(), constrained);
			// draw label
			drawLabel(g, label, iiAnchor);
		}
	}
	
	/**
	 * Scales both line vectors by pixel spacing to get physical lengths, then sets the label text
	 * and position. Example: lengths 2.0 and 4.0 become 2.005555 and 4.005555, so the ratio is
	 * about 0.5007 and the label reads "CT-Ratio=0.50" and "Stenosis=50%". Adding 0.005555 keeps
	 * max above zero, so two zero-length lines give ratio 1 and 0% rather than a division by zero.
	 */
	private synchronized void computeAngles(PixelDataState ii) {
		double scaleX = ii.getPixelSpacingX();
        double scaleY = ii.getPixelSpacingY();

        // Reads the sub-line arrays, which draw has just filled from points.
        double xLow1 = firstLine.getPoints()[2] - firstLine.getPoints()[0];
        double yLow1 = firstLine.getPoints()[3] - firstLine.getPoints()[1];
        double xLow2 = secondLine.getPoints()[2] - secondLine.getPoints()[0];
        double yLow2 = secondLine.getPoints()[3] - secondLine.getPoints()[1];
        
        xLow1 *= scaleX;
        xLow2 *= scaleX;
		
        yLow1 *= scaleY;
        yLow2 *= scaleY;

        double buonaAltezza1 = Math.sqrt((xLow1 * xLow1 + yLow1 * yLow1)) + 0.005555;
        double buonaAltezza2 = Math.sqrt((xLow2 * xLow2 + yLow2 * yLow2)) + 0.005555;
        
        double min = Math.min(buonaAltezza1, buonaAltezza2);
        double max = Math.max(buonaAltezza1, buonaAltezza2);
        
        int perc = (int) Math.round((1 - min / max) * 100);
        
        Double min4format = new Double(min/max);
        
        // Uses the default locale with exactly two fraction digits, so the decimal separator
        // follows the platform locale.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        
        //find the closest point
        double dist00 = Math.sqrt((firstLine.getPoints()[0] - secondLine.getPoints()[0]) * scaleX * 
        		(firstLine.getPoints()[0] - secondLine.getPoints()[0]) * scaleX
    		  + (firstLine.getPoints()[1] - secondLine.getPoints()[1]) * scaleY * 
        		(firstLine.getPoints()[1] - secondLine.getPoints()[1]) * scaleY );

        double dist01 = Math.sqrt((firstLine.getPoints()[0] - secondLine.getPoints()[2]) * scaleX * 
        		(firstLine.getPoints()[0] - secondLine.getPoints()[2]) * scaleX
    		  + (firstLine.getPoints()[1] - secondLine.getPoints()[3]) * scaleY * 
        		(firstLine.getPoints()[1] - secondLine.getPoints()[3]) * scaleY );

        double dist10 = Math.sqrt((firstLine.getPoints()[2] - secondLine.getPoints()[0]) * scaleX * 
        		(firstLine.getPoints()[2] - secondLine.getPoints()[0]) * scaleX
    		  + (firstLine.getPoints()[3] - secondLine.getPoints()[1]) * scaleY * 
        		(firstLine.getPoints()[3] - secondLine.getPoints()[1]) * scaleY );

        double dist11 = Math.sqrt((firstLine.getPoints()[2] - secondLine.getPoints()[2]) * scaleX * 
        		(firstLine.getPoints()[2] - secondLine.getPoints()[2]) * scaleX
    		  + (firstLine.getPoints()[3] - secondLine.getPoints()[3]) * scaleY * 
        		(firstLine.getPoints()[3] - secondLine.getPoints()[3]) * scaleY );
        
        // Index 0 pairs the two start points, 1 pairs first start with second end, 2 pairs first
        // end with second start, and 3 pairs the two end points.
        double[] dist = new double[] { dist00, dist01, dist10, dist11 };
        
        int minIndex = 0;
        
        // Ties keep the earlier index.
        for (int i = 1; i < dist.length; i++) {
        	if (dist[i] < dist[minIndex]) {
        		minIndex = i;
        	}
        }
        
        double x = 0.0d;
        double y = 0.0d;
        
        // Indices 0 and 1 use the first line's start point; indices 2 and 3 use its end point.
        if (minIndex < 2) {
        	x = firstLine.getPoints()[0];
            y = firstLine.getPoints()[1];
        } else {
        	x = firstLine.getPoints()[2];
            y = firstLine.getPoints()[3];
        }
        
        double xp = 0.0d;
        double yp = 0.0d;
        if (minIndex == 0 || minIndex == 2) {
        	xp = secondLine.getPoints()[0];
            yp = secondLine.getPoints()[1];
        } else {
        	xp = secondLine.getPoints()[2];
            yp = secondLine.getPoints()[3];
        }
        
        // The label anchor is the midpoint of the nearest endpoint pair, in unscaled point
        // coordinates.
        x = (x + xp) / 2;
        y = (y + yp) / 2;
        
        String info = "CT-Ratio=" + df.format(min4format) + 
        	"\nStenosis=" + perc + "%";
        
        x += labelOffsetX;
        y += labelOffsetY;
        
        // The label sits 10 units below the offset midpoint.
        placeLabel(label, x, y + 10, info);
	}

	@Override
	public void setSelected(boolean v) {
		super.setSelected(v);
	}

	/**
	 * Propagates the point update to both lines.
	 */
	@Override
	public void syncPoints() {
		// The composite is synced first, then each line.
		super.syncPoints();
		firstLine.syncPoints();
		secondLine.syncPoints();
	}

	@Override
	public boolean hitTest(double x, double y) {
		// All three tests run without short-circuiting, so every flag reflects this click.
		hitFirstLine = firstLine.hitTest(x, y);
		hitSecondLine = secondLine.hitTest(x, y);
		hitLabel = label.hitTest(x, y);
		dragStartOffsetX = labelOffsetX;
		dragStartOffsetY = labelOffsetY;
		return hitFirstLine || hitSecondLine || hitLabel;
	}
	
	/**
	 * @param x coordinate
	 * @param y coordinate
	 */
	@Override
	public int getHitIndex(double x, double y) {
		// Second-line hits are shifted by 4. Example: a hit on its index 2 returns 6, and
		// moveHandle(6) passes index 2 back to the second line.
		int hit = firstLine.getHitIndex(x, y);
		if (hit != -1) {
			return hit;
		}
		hit = secondLine.getHitIndex(x, y);
		if (hit != -1) {
			return hit + 4;
		}
		return -1;
	}
	
	/**
	 * Delegates line dragging to the appropriate distance measurement.
	 */
	@Override
	public void handleMouseDown(Point start, Point end, DisplayAreaState context, PixelDataState v) {
		// A hit on either line's own label is handed only to that line and returns early, without
		// copying points back or calling syncPoints.
		if (hitLabel) {
			// handleMouseDrag takes its hitLabel branch here, which updates the offset and syncs.
			handleMouseDrag(start, end, context, v);
			return;
		} else if (firstLine.isLabelHit()) {
			firstLine.handleMouseDown(start, end, context, v);
			return;
		} else if (secondLine.isLabelHit()) {
			secondLine.handleMouseDown(start, end, context, v);
			return;
		} else {
			firstLine.handleMouseDown(start, end, context, v);
			secondLine.handleMouseDown(start, end, context, v);
			label.handleMouseDown(start, end, context, v);
		}
		
		//update main points
		for(int i=0;i<4;i++) {
			points[i] = firstLinePoints[i];
			points[i+4] = secondLinePoints[i];
		}
		
		//	Notify listeners that points for entire object have changed
		this.syncPoints();
	}
	
	@Override
	public void handleMouseDrag(Point start, Point end, DisplayAreaState context, PixelDataState v) {
		// Order matters: the first line takes priority over the second, and either line over the
		// label.
		if (hitFirstLine) {
			// delegate handling	
			firstLine.handleMouseDrag(start, end, context, v);
		} else if (hitSecondLine) {
			// delegate handling	
			secondLine.handleMouseDrag(start, end, context, v);
		} else if (hitLabel) {
			Point2D.Double delta = computeDelta(start, end, context, v);
			// Offset is the snapshot plus the delta computed from start to end.
			labelOffsetX = dragStartOffsetX + delta.x;
			labelOffsetY = dragStartOffsetY + delta.y;
		} else {
			// With no hit flag set, this falls back to the mouse-down routing, which may pass the
			// event to the line labels or to all three parts.
			handleMouseDown(start, end, context, v);
		}
		//update main points
		for(int i=0;i<4;i++) {
			points[i] = firstLinePoints[i];
			points[i+4] = secondLinePoints[i];
		}
		
		//	Notify listeners that points for entire object have changed
		this.syncPoints();
	}
	
	@Override
	public void moveHandle(int handleIndex, Point start, Point end, DisplayAreaState context, PixelDataState v) {
		// Indices 0 to 3 go to the first line; anything higher goes to the second line with 4
		// subtracted.
		if (handleIndex < 4) {
			firstLine.moveHandle(handleIndex, start, end, context, v);
		} else {
			secondLine.moveHandle(handleIndex - 4, start, end, context, v);
		}
		//update main points
		for(int i=0;i<4;i++) {
			points[i] = firstLinePoints[i];
			points[i+4] = secondLinePoints[i];
		}

		//	Notify listeners that points for entire object have changed
		this.syncPoints();
	}
	
	public DistanceMeasure getFirstLine() {
		return firstLine;
	}

	public DistanceMeasure getSecondLine() {
		return secondLine;
	}
	
	@Override
	public int getHandleCount() {
		// getLabelPosition and setLabelPosition likewise handle indices 0 to 2.
		return 3;
	}

	/**
	 * @param index 0 for the ratio label offset, 1 and 2 for the line labels
	 */
	@Override
	public Point2D.Double getLabelPosition(int index) {
		// Indices outside 0 to 2 yield (0,0).
		Point2D.Double data = null;
		if (index == 0) {
			data = new Point2D.Double(labelOffsetX, labelOffsetY);
		} else if (index == 1) {
			data = firstLine.getLabelPosition(0);
		} else if (index == 2) {
			data = secondLine.getLabelPosition(0);
		} else {
			data = new Point2D.Double(0, 0);
		}
		return data;
	}

	@Override
	public void setLabelPosition(int index, Point2D.Double coords) {
		// Indices other than 0, 1 and 2 are ignored.
		if (index == 0) {
			labelOffsetX = coords.x;
			labelOffsetY = coords.y;
		} else if (index == 1) {
			firstLine.setLabelPosition(0, coords);
		} else if (index == 2) {
			secondLine.setLabelPosition(0, coords);
		} 
	}

	@Override
	public String toString() {
		return "linerelation";
	}

	@Override
	public void clearState() {
		// The composite is cleared first, then each line.
		super.clearState();
		firstLine.clearState();
		secondLine.clearState();
	}
	
	/**
	 * Sets the style name on this object and both lines.
	 */
	@Override
	public void setStyleName(String value) {
		super.setStyleName(value);
		firstLine.setStyleName(value);
		secondLine.setStyleName(value);
	}

	/**
	 * Sets the visibility on this object and both lines.
	 */
	@Override
	public void setVisible(boolean yesno) {
		super.setVisible(yesno);
		firstLine.setVisible(yesno);
		secondLine.setVisible(yesno);
	}

	@Override
	public TextAnnotation[] getLabels() {
		// The order here differs from getLabelPosition: the ratio label is last (index 2) here but
		// index 0 there.
		TextAnnotation[] lbs = new TextAnnotation[3];
		lbs[0] = firstLine.getLabel();
		lbs[1] = secondLine.getLabel();
		lbs[2] = label;
		return lbs;
	}
}
