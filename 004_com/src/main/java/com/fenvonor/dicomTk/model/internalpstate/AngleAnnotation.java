/*
 * Draws a three-point angle measurement over an image. paint maps the stored x,y pairs (start,
 * vertex, end) to screen pixels and draws the legs, then calls paintAngle once all three points
 * exist. updateAngle computes the angle from the two leg vectors scaled by pixel spacing and
 * writes it, with one decimal, as the label text. It also rebuilds the control points of a smooth
 * arc around the vertex and places the label past the arc's middle. hitTest records whether the
 * label was hit, and that flag decides whether a later drag moves only the label offset or the
 * whole shape.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Angle made with three points. The first point is the start of the angle, the
 * second is the vertex of the angle and the third is the end.
 */

public class AngleAnnotation extends BaseAnnotation {

    /**
     * Screen coordinates, one entry per x,y pair in points; resized in paint when the point count
     * changes and cleared on clone so the copy recomputes them.
     */
    private int[] xPoints = null;
    private int[] yPoints = null;
    // arc drawn between the two legs of the angle
    private InterpolatedCurve arc;
    /**
     * Set by hitTest when the pointer is over the label; startDrag and continueDrag then move only
     * the label offset instead of the points.
     */
    private boolean labelHit = false;
    /**
     * Label offset captured at hit time; a label drag adds its delta to this fixed base, so deltas
     * do not pile up across drag events.
     */
    private double startX = 0;
    private double startY = 0;
    /**
     * User offset of the label from its computed spot; getPoint and setPoint read and write this
     * pair whatever the index.
     */
    private double offsetX = 0;
    private double offsetY = 0;
    /**
     * Position of the arc middle, stored by updateAngle and used to place the label in paintAngle.
     */
    private double labelX = 0;
    private double labelY = 0;
    //Indicate if outer angle should be shown instead
    private boolean showOuterAngle = false;

    public AngleAnnotation() {
        setType("ANGLE");
        closedShape = false;
        filledShape = false;
        iconEnabled = true;
        // Setup annotation for text only.
        label = new TextAnnotation();
        label.setImageSpace(true);
        label.setLeaderVisible(false);
        label.setAlignment("LEFT");
        label.setText("0 deg");

        label.freeze();

        arc = new InterpolatedCurve();
        arc.setSmooth(true);
        // Starts with three control points (six values); updateAngle switches to five when the
        // outer angle is shown.
        arc.setPoints(new double[6]);
    }

    @Override
	protected void afterClone() {
        super.afterClone();

        // Screen caches are cleared and the label and arc cloned, so the copy does not share the
        // same label and arc objects with the original.
        xPoints = null;
        yPoints = null;
        label = (TextAnnotation) label.clone();
        arc = (InterpolatedCurve) arc.clone();

    }

    /**
     * Paint the annotation.
     * 
     * @param g
     *            The graphics on which to draw
     * @param d
     *            The size of the component
     * @param ll
     *            The location of the lower left corner of the image
     * @param ur
     *            The location of the upper right corner of the image
     * @param vis
     *            The visible image state
     */
    @Override
    public void paint(Graphics g, Dimension d, Point2D.Double ll, Point2D.Double ur, VisibleImageState vis, boolean print) {
        DicomImage img = vis.getImageModel().getDicomImage();
        // More than three points is not an angle, so nothing is drawn.
        if (points.length > 6) {
            return;
        }

        PixelDataState pis = vis.getImageInfo();

        componentWidth = d.width;
        componentHeight = d.height;

        int len = points.length;
        // One slot per point; six coordinates give three screen points.
        if ((xPoints == null) || (xPoints.length != len / 2)) {
            xPoints = new int[len / 2];
            yPoints = new int[len / 2];
        }

        // Screen points and bounds are recomputed only when rotation, flip, component size or the
        // visible image corners changed since the last paint; otherwise the cached values are
        // reused.
        if (lastRotation != pis.getRotation() || lastFlipped != pis.isFlipped() || !lastSize.equals(d) || !lastLowerLeft.equals(ll)
                || !lastUpperRight.equals(ur)) {
            int array[] = computeScreenPoints(xPoints, yPoints, vis.getLayout(), pis);

            boundsMinX = array[0];
            boundsMinY = array[1];
            boundsMaxX = array[2];
            boundsMaxY = array[3];
        }

        // With two points only the first leg exists, so a single line is drawn.
        if (len == 4) {

            g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);

        } else {

            g.drawPolyline(xPoints, yPoints, xPoints.length);
        }

        // Runs after the change check so the next paint compares against this paint's view.
        updateViewState(d, ll, ur, pis);

        label.setActive(selected);

        if (selected) {
            drawBoundingBox(g, boundsMinX, boundsMinY, boundsMaxX, boundsMaxY);
            drawHandles(g, xPoints, yPoints);
        }

        // show the label icon only when the presentation enables it for this frame
        label.setIconVisible(img != null && iconEnabled && img.presentation != null && img.isPresentationActive()
                && img.presentation.getSettings().forFrame(img.getFrameNumber()).isIconVisible());

        // The angle, arc and label need all three points.
        if (len == 6) {
            paintAngle(g, d, ll, ur, vis, print, pis);
        }
    }

    private void paintAngle(Graphics g, Dimension d, Point2D.Double ll, Point2D.Double ur, VisibleImageState vis, boolean print,
            PixelDataState pis) {
	    // Shares the lock with updateAngle, since both read and write label and arc state.
	    synchronized (this) {
		    double zoom = vis.getLayout().getZoom();

		    label.prepare((Graphics2D) g, d, vis.getLayout().getZoom(), vis, print);
		
		    updateAngle(pis, zoom, (Graphics2D) g);

		    // Skips label and arc when the start and end points coincide.
		    if (points[0] != points[4] || points[1] != points[5]) {
		    	label.paint(g, d, ll, ur, vis, print);
		    	Graphics2D g2 = (Graphics2D) g;
		    	Stroke oldStroke = g2.getStroke();
		    	if(oldStroke instanceof BasicStroke){
		    		BasicStroke oldBS = (BasicStroke) oldStroke;
		    		// The arc is drawn at half the current line width with the same cap and join,
		    		// and the old stroke is restored afterwards.
		    		BasicStroke initial = new BasicStroke((float)(oldBS.getLineWidth()/2), oldBS.getEndCap(), oldBS.getLineJoin());
		    		g2.setStroke(initial);
		    	}
		    	
		    	if(detailsVisible){
		    		arc.draw2(g, d, ll, ur, vis, print);
		    	}

		    	g2.setStroke(oldStroke);
		    }


		    // Draw the label if present
		    if (hasLabel()) {
		        // Need a Point2D.Double for translation
		        Point2D.Double p = new Point2D.Double(labelX, labelY);
		        transformToScreen(p, vis.getImageInfo(), d, vis.getLayout(), labelPlacement);
		        drawLabel(g, label, p);
		    }
	    }
    }

    private void updateAngle(PixelDataState pis, double zoom, Graphics2D g2) {
        synchronized (this) {
            // Leg vectors: x0,y0 run from start to vertex, x1,y1 from vertex to end.
            double x0 = points[2] - points[0];
            double y0 = points[3] - points[1];
            double x1 = points[4] - points[2];
            double y1 = points[5] - points[3];

            double xSpacing = pis.getPixelSpacingX();
            double ySpacing = pis.getPixelSpacingY();

            // Taking into account the horizontal and vertical pixel space
            double x0Corrected = x0 * xSpacing;
            double x1Corrected = x1 * xSpacing;
            double y0Corrected = y0 * ySpacing;
            double y1Corrected = y1 * ySpacing;

            double a0 = vectorAngle(x0Corrected, y0Corrected);
            double a1 = vectorAngle(x1Corrected, y1Corrected);
            double angle = angleBetween(a0, a1);
            if (showOuterAngle) {
                // The outer angle completes a full turn, so 60.0 becomes 300.0.
                angle = 360 - angle;
            }

            // Compose the text
            java.lang.Double v = Double.valueOf(angle);
            // Exactly one decimal, so 45 prints as "45.0 deg".
            DecimalFormat fmt = new DecimalFormat();
            fmt.setMaximumFractionDigits(1);
            fmt.setMinimumFractionDigits(1);
            String str = fmt.format(v) + " deg";
            label.setText(str);

            label.setFontMetrics(g2.getFontMetrics(g2.getFont()));

            Dimension textSize = label.getTextSize();
            double halfWidth = textSize.width / 2;
            double halfHeight = textSize.height / 2;

            // The half diagonal of the text box is divided by zoom, so the label is pushed out by
            // about its own size at any zoom.
            double textCenter = Math.sqrt((halfWidth * halfWidth) + (halfHeight * halfHeight)) / zoom;

            // a0 points from start to vertex; subtracting PI reverses it to point from the vertex
            // toward the start, wrapped to be non-negative, so both arc ends are directions out of
            // the vertex.
            double a0Normalize = a0 - Math.PI;
            if (a0Normalize < 0) {
                a0Normalize = a0Normalize + (2 * Math.PI);
            }
            // The plain average lands on the wrong side when the directions are more than PI
            // apart, which adjustArcMidpoint corrects.
            double middle = (a0Normalize + a1) / 2;

            middle = adjustArcMidpoint(a0Normalize, a1, middle);

            // The outer arc passes through the opposite side, and five points are used so the
            // longer curve stays round.
            if (showOuterAngle) {
                middle = middle + Math.PI;
                ensureArcSize(10);
            } else {
                ensureArcSize(6);
            }

            double[] arcPoints = arc.getPoints();

            // Radius is 15 percent of the mean leg length; legs of 100 and 60 give (15 + 9) / 2 =
            // 12.
            double r = (0.15 * Math.sqrt(((points[0] - points[2]) * (points[0] - points[2])) + ((points[1] - points[3]) * (points[1] - points[3])))
                    + 0.15 * Math.sqrt(((points[4] - points[2]) * (points[4] - points[2])) + ((points[5] - points[3]) * (points[5] - points[3])))) / 2;

            if (arcPoints.length == 10) {
                // Quarter points between each end and the middle, corrected the same way so they
                // stay on the arc's side.
                double plussA = (a0Normalize + middle) / 2;
                double plussB = (middle + a1) / 2;
                double middlePlus1 = adjustArcMidpoint(a0Normalize, middle, plussA);
                double middlePlus2 = adjustArcMidpoint(middle, a1, plussB);
                // Dividing the radius by each spacing converts it back to pixel units, so the arc
                // appears circular on non-square pixels.
                arcPoints[0] = points[2] + (r / xSpacing) * Math.cos(a0Normalize);
                arcPoints[1] = points[3] + (r / ySpacing) * Math.sin(a0Normalize);
                arcPoints[2] = points[2] + (r / xSpacing) * Math.cos(middlePlus1);
                arcPoints[3] = points[3] + (r / ySpacing) * Math.sin(middlePlus1);
                arcPoints[4] = points[2] + (r / xSpacing) * Math.cos(middle);
                arcPoints[5] = points[3] + (r / ySpacing) * Math.sin(middle);
                arcPoints[6] = points[2] + (r / xSpacing) * Math.cos(middlePlus2);
                arcPoints[7] = points[3] + (r / ySpacing) * Math.sin(middlePlus2);
                arcPoints[8] = points[2] + (r / xSpacing) * Math.cos(a1);
                arcPoints[9] = points[3] + (r / ySpacing) * Math.sin(a1);
                // The label anchor is the arc's middle control point.
                labelX = arcPoints[4];
                labelY = arcPoints[5];
            } else {
                arcPoints[0] = points[2] + (r / xSpacing) * Math.cos(a0Normalize);
                arcPoints[1] = points[3] + (r / ySpacing) * Math.sin(a0Normalize);
                arcPoints[2] = points[2] + (r / xSpacing) * Math.cos(middle);
                arcPoints[3] = points[3] + (r / ySpacing) * Math.sin(middle);
                arcPoints[4] = points[2] + (r / xSpacing) * Math.cos(a1);
                arcPoints[5] = points[3] + (r / ySpacing) * Math.sin(a1);
                labelX = arcPoints[2];
                labelY = arcPoints[3];
            }

            // The control points were written into the array returned by getPoints, so the curve
            // is refreshed to use them.
            this.arc.refresh();

            // The label center sits 20 percent beyond the arc, plus the text half diagonal, along
            // the middle direction.
            double rAll = (1.2 * r + textCenter);
            double xc = points[2] + (rAll / xSpacing) * Math.cos(middle);
            double yc = points[3] + (rAll / ySpacing) * Math.sin(middle);

            // Half the text size, turned into a display vector, is subtracted so the text box is
            // centred on that spot; then the user offset is added.
            double[] textOffset = pis.toDisplayVector(halfWidth, halfHeight);
            xc = xc + (offsetX - (textOffset[0] / xSpacing / zoom));
            yc = yc + (offsetY - (textOffset[1] / ySpacing / zoom));

            placeLabel(label, xc, yc, str);
        }
    }

    /**
     * Reallocates only when the size changes, so the same array is reused across repaints.
     */
    private void ensureArcSize(int size) {
        if (arc.getPoints().length != size) {
            arc.setPoints(new double[size]);
        }
    }

    // Turns the midpoint to the other side when the two angles are more than PI apart
    private double adjustArcMidpoint(double a0, double a1, double middle) {
        // Example: a0 = 0.5 and a1 = 5.5 average to 3.0, which points away from the small gap;
        // since 5.5 - PI > 0.5, PI is added, giving about 6.14, between them the short way round.
        if (a0 - Math.PI > a1 || a1 - Math.PI > a0) {
            middle += Math.PI;
        }
        return middle;
    }

    @Override
    public boolean hitTest(double x, double y) {

        ensureScreenPoints();

        if (xPoints == null) {
            return false;
        }

        // Look for the text annotation hit
        labelHit = label.hitTest(x, y);

        // Snapshots the label offset at press time so continueDrag adds the delta to a fixed base.
        startX = offsetX;
        startY = offsetY;
        
        int hit = findHandle(x, y, xPoints, yPoints);
        // Handles, legs, label and arc all count as a hit.
        return (hit >= 0) || hitsLine(x, y, xPoints, yPoints) || labelHit || arc.hitTest(x, y);
    }

    @Override
    public int hitHandle(double x, double y) {

        ensureScreenPoints();

        if (xPoints == null) {
            return -1;
        }

        return findHandle(x, y, xPoints, yPoints);
    }

    @Override
    public void startDrag(Point start, Point end, DisplayAreaState ctx, PixelDataState pis) {

        setDragOrigin(start.x, start.y);

        // A label hit routes to continueDrag, which shifts only the label offset.
        if (labelHit) {
            continueDrag(start, end, ctx, pis);
        } else {
            // Otherwise all points, the label and the arc move by the same drag.
            movePoints(start, end, new Dimension(componentWidth, componentHeight), ctx, 0, points.length, pis);
            label.startDrag(start, end, ctx, pis);
            arc.moveAll(start, end, ctx, pis);
        }
    }

    @Override
    public void continueDrag(Point start, Point end, DisplayAreaState ctx, PixelDataState pis) {

        if (labelHit) {
            Point2D.Double deltaLabel = dragDelta(start, end, ctx, pis);
            offsetX = startX + deltaLabel.x;
            offsetY = startY + deltaLabel.y;
        } else {
            // startDrag moves the points, label and arc from start to end.
            startDrag(start, end, ctx, pis);
        }
        refresh();
    }

    @Override
    public void dragPoint(int index, Point start, Point end, DisplayAreaState ctx, PixelDataState pis) {
        setDragOrigin(start.x, start.y);
        // Maps the drag end from screen to image to display coordinates; index is the x slot, so
        // index + 1 is its y.
        Point2D.Double p = pis.toDisplayPoint(ctx.toImagePoint(pis, end));
        points[index] = p.x;
        points[index + 1] = p.y;
    }

    /**
     * @return the showOuterAngle
     */
    public boolean isShowOuterAngle() {
        return showOuterAngle;
    }

    /**
     * @param showOuterAngle
     *            the showOuterAngle to set
     */
    public void setShowOuterAngle(boolean showOuterAngle) {
        this.showOuterAngle = showOuterAngle;
    }

    @Override
    public Point2D.Double getPoint(int index) {
        // Every index returns the label offset, not a shape point.
        return new Point2D.Double(offsetX, offsetY);
    }

    @Override
    public void setPoint(int index, Point2D.Double point) {
        offsetX = point.x;
        offsetY = point.y;
    }

    /**
     * @return the arc
     */
    public InterpolatedCurve getArc() {
        return arc;
    }

    @Override
	public String toString() {
        return "angle";
    }

    @Override
	public int getKind() {
        return 1;
    }
    
    @Override
    public void appendAttributes(StringBuffer buffer) {
    	// Written only when true, so the default inner angle adds no attribute.
    	if(showOuterAngle){
    		buffer.append(" showOuterAngle=\"");
    		buffer.append(showOuterAngle + "");
    		buffer.append("\"");
    	}
    }
}
