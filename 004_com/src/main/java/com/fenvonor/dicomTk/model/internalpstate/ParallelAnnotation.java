package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Create a parallel element, given two parallel arrow lines. The distance
 * between the lines is shown as a label.
 */
public class ParallelAnnotation extends TwoHandleRoi {

    /**
     * Supplies the "dicomcorrected" text used in the label.
     */
    private ResourceInterface resources;

    
    public ParallelAnnotation() {
        super();
        resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");     
        setName("PARALLEL");		
        boundObject.setText("0 mm");
    }


    @Override
    public void draw(Graphics g, Dimension d, Point2D.Double pd, Point2D.Double o,
                     VisibleImageState image, boolean mtf) {
        super.draw(g, d, pd, o, image, mtf);

        DicomImage dc = image.getModel().getSeries();
        if (dc != null) {
            if (dc.geometry != null) {
                boolean cacheKey = false;
                // A per-frame cache key is read only for multi-frame images; otherwise only the
                // imager spacing flag can make the label visible.
                if (dc.isMultiFrame()) {
                    cacheKey = dc.geometry.getPixelDataStates().getPixelDataState(dc.getFrameIndex()).getCacheKey();
                }
                boolean imagerPixelSpacingUsedWithoutMagnificationFactor = dc.getDicomObject().getImageModule().isImagerPixelSpacingUsedWithoutMagnificationFactor();
                if (showCorrection && (cacheKey || imagerPixelSpacingUsedWithoutMagnificationFactor)) {
                    boundObject.setVisible(true);
                }
            }
        }

        if (isVisible()) {
            // points holds the first line in 0..3 and the second in 4..7. The connector runs
            // from the first line's midpoint to its perpendicular foot on the second line.
            Point2D.Double centerP = new Point2D.Double((points[0] + points[2]) / 2,
                                                        (points[1] + points[3]) / 2);

            // calculate the nearest point on the line
            double[] q = GeometryUtils.projectOntoLine(
              points[4], points[5], points[6],
              points[7], centerP.x, centerP.y);

            // check if point is within the bounds of the line
            double lx1 = (points[4] < points[6]) ?
              points[4] : points[6];
            // This is a bounding-box test on the second segment. Equal points on a horizontal
            // or vertical segment still count as inside.
            double ly1 = (points[5] < points[7]) ?
              points[5] : points[7];
            double lx2 = (points[4] > points[6]) ?
              points[4] : points[6];
            double ly2 = (points[5] > points[7]) ?
              points[5] : points[7];

            Point2D.Double qPoint2D = new Point2D.Double(q[0], q[1]);

            GeometryUtil.mapPoint(centerP, image.getViewport(), d, image.getLayout(), relativeDisplay);
            GeometryUtil.mapPoint(qPoint2D, image.getViewport(), d, image.getLayout(), relativeDisplay);

            DrawingUtilities.paintAuxillaryAnchorLine(g, centerP, qPoint2D);

            // check if q is outside the line stripe
            if (q[0] < lx1 || q[0] > lx2 || q[1] < ly1 || q[1] > ly2) {
                // determine the distances of both line end points to q
                double l1 = Math.sqrt((points[4] - q[0]) * (points[4] - q[0]) +
                                      (points[5] - q[1]) * (points[5] - q[1]));
                double l2 = Math.sqrt((points[6] - q[0]) * (points[6] - q[0]) +
                                      (points[7] - q[1]) * (points[7] - q[1]));

                // use the closest end point
                Point2D.Double k;
                if (l1 < l2) {
                    k = new Point2D.Double(points[4], points[5]);
                } else {
                    k = new Point2D.Double(points[6], points[7]);
                }

                // draw the line to the closest q on the base line
                GeometryUtil.mapPoint(k, image.getViewport(), d, image.getLayout(), relativeDisplay);
                DrawingUtilities.paintAuxillaryAnchorLine(g, k, qPoint2D);
            }

            // The label sits at the middle of the connector.
            Point2D.Double labelPos = new Point2D.Double((centerP.x + qPoint2D.x) / 2, (centerP.y + qPoint2D.y) / 2);

            drawAttached(g, boundObject, labelPos);
        }
    }


    
	@Override
	protected synchronized void updateGeometry(final PixelDataState pixelDataState, final VisibleImageState imageState) {
		double xA1 = handleOne.getPoints()[0];
		double yA1 = handleOne.getPoints()[1];
		double xA2 = handleOne.getPoints()[2];
		double yA2 = handleOne.getPoints()[3];

		double xP1 = handleTwo.getPoints()[0];
		double yP1 = handleTwo.getPoints()[1];
		double xP2 = handleTwo.getPoints()[2];
		double yP2 = handleTwo.getPoints()[3];

		double wAX = 1.;
		double wAY = 1.;
		double wBX = 1.;
		double wBY = 1.;

		double cardDistance = 0;
		double distance = 0;

		// set windowscale factors of base image
		updateClipped(pixelDataState);
		updateOutsideView(pixelDataState);

		// pixel data state of the second image
		PixelDataState secondImageState = imageState.getModel().getPixelDataState();

		// With usePixels the factors stay 1, so the distance is in pixels.
		if (clipped == false) {
			wAX = pixelDataState.getZoomX();
			wAY = pixelDataState.getZoomY();
			wBX = secondImageState.getZoomX();
			wBY = secondImageState.getZoomY();
		}

		// Scaled by 1000 so the label can show micrometres.
		if (outsideView) {
			wAX *= 1000D;
			wAY *= 1000D;
			wBX *= 1000D;
			wBY *= 1000D;
		}

		// distance for the current window scale factors
		Line2D l = new Line2D.Double(xA1 * wAX, yA1 * wAY, xA2 * wAX, yA2 * wAY);
		// ptLineDist measures to the infinite line through the first segment. Only handleB's first
		// point is used, so its second point does not affect the value.
		cardDistance = l.ptLineDist(xP1 * wAX, yP1 * wAY);

		l = new Line2D.Double(xA1 * wBX, yA1 * wBY, xA2 * wBX, yA2 * wBY);
		distance = l.ptLineDist(xP1 * wBX, yP1 * wBY);

		// From version "4.4.2" on, both values are made equal, so the label has a single line. A
		// null version keeps both values.
		if (getVersion() != null && compareVersion(getVersion(), "4.4.2") >= 0) {
			distance = cardDistance;
		}

		// For example, 12.34 gives "12.3" and 0.04 gives "0.0".
		DecimalFormat df = new DecimalFormat("###0.0");
		df.setMinimumIntegerDigits(1);

		// test if the generation of the labeltext with or without "corrected"
		// is usefull
		String labelText = "";
		// The comparison is exact, so any difference in the scale factors gives the two-line
		// "value (corrected: value)" form.
		if (cardDistance != distance) {
			if (outsideView) {
				labelText = labelText + df.format(distance) + " " + "\u00b5" + "m" + " \n";
			} else {
				labelText = labelText + df.format(distance) + " mm" + " \n";
			}
			labelText = labelText + "(" + resources.getResourceString("dicomcorrected") + ": ";
		}

		if (clipped) {
			labelText = labelText + df.format(cardDistance) + " pixel";
		} else {
			if (outsideView) {
				labelText = labelText + df.format(cardDistance) + " " + "\u00b5" + "m";
			} else {
				labelText = labelText + df.format(cardDistance) + " mm";
			}
		}
		if (cardDistance != distance) {
			labelText = labelText + ")";
		}

		// determine the center of the line
		double cx = (xA1 + xA2) / 2;
		double cy = (yA1 + yA2) / 2;
		double cxP = (xP1 + xP2) / 2;
		double cyP = (yP1 + yP2) / 2;
		// The label goes at the mean of both midpoints, shifted by the user offset.
		cx = ((cx + cxP) / 2) + centerX;
		cy = ((cy + cyP) / 2) + centerY;

		GeometryUtil.setTextAt(boundObject, cx, cy, labelText);
	}



	/**
	 * move a handle of the arrows.
	 * 
	 */
	@Override
	public void moveHandle(int handleNr, Point handleToDisplay, Point displayToHandle, DisplayAreaState dragShape,
			PixelDataState s) {
		if (handleNr < 4) {
			// moving the first arrow is more complex than the second one
			// since the arrow needs to grow parallel

			// handle the movement of the first arrow
			handleOne.moveHandle(handleNr, handleToDisplay, displayToHandle, dragShape, s);
			// update cached points to last points

			handleTwo.updateCache((int) handleToDisplay.x, (int) handleToDisplay.y);

			double xA1 = handleOne.previousPoints[0];
			double yA1 = handleOne.previousPoints[1];
			double xA2 = handleOne.previousPoints[2];
			double yA2 = handleOne.previousPoints[3];
			double xP1 = handleTwo.previousPoints[0];
			double yP1 = handleTwo.previousPoints[1];
			double xP2 = handleTwo.previousPoints[2];
			double yP2 = handleTwo.previousPoints[3];

			// current points without distortion of the moving arrow
			double x1 = handleOne.getPoints()[0];
			double y1 = handleOne.getPoints()[1];
			double x2 = handleOne.getPoints()[2];
			double y2 = handleOne.getPoints()[3];

			// calculate difference between the start and endpoint of the A-Arrow
			double aStartX = (handleNr == 0) ? x1 - x2 : x2 - x1;
			double aStartY = (handleNr == 0) ? y1 - y2 : y2 - y1;
			double aEndX = (handleNr == 0) ? xA1 - xA2 : xA2 - x1;
			double aEndY = (handleNr == 0) ? yA1 - yA2 : yA2 - y1;

			// difference between the endpoint of the A-Arrow and the startpoint
			// of the
			// B-Arrow
			double aBDsX = (handleNr == 0) ? xP1 - xA2 : xP1 - x1;
			double aBDsY = (handleNr == 0) ? yP1 - yA2 : yP1 - y1;

			// differences in physical units
			double pw = s.getZoomX();
			double ph = s.getZoomY();
			aStartX *= pw;
			aStartY *= ph;
			aEndX *= pw;
			aEndY *= ph;
			aBDsX *= pw;
			aBDsY *= ph;

			// angles of the vectors
			double v1 = GraphicObject2.polarAngle(aStartX, aStartY);
			double v2 = GraphicObject2.polarAngle(aEndX, aEndY);
			double v3 = GraphicObject2.polarAngle(aBDsX, aBDsY);

			// the current points
			double length = 0;
			double bgn = 0;
			if (handleNr == 0) {
				// distance from the fixed startpoint of the current arrow
				// to the startpoint of the A-Arrow
				double dx = (xA2 - xP1) * pw;
				double dy = (yA2 - yP1) * ph;
				length = Math.sqrt(dx * dx + dy * dy);
				// handleB's first point is rotated about the pivot by the change in handleA's
				// direction. For example, if handleA turns from 0 to 30 degrees, a start point
				// seen at 90 degrees from the pivot moves to 120 degrees, at the same length.
				bgn = v3 + (v1 - v2);
			} else {
				// distance from the fixed startpoint of the current arrow
				double dx = (xA1 - xP1) * pw;
				double dy = (yA1 - yP1) * ph;
				length = Math.sqrt(dx * dx + dy * dy);
				bgn = v3 + (v1 - v2);
			}

			// restore new position of the B-Arrow starting at 0/0
			double xP1N, yP1N, xP2N, yP2N;

			if (handleNr == 0) {
				// calculate the new startpoint for the B-Arrow
				xP1N = x2 + (length * (Math.cos(bgn)) / pw);
				yP1N = y2 + (length * (Math.sin(bgn)) / ph);
			} else {
				xP1N = x1 + (length * (Math.cos(bgn)) / pw);
				yP1N = y1 + (length * (Math.sin(bgn)) / ph);
			}
			handleTwo.getPoints()[0] = xP1N;
			handleTwo.getPoints()[1] = yP1N;

			// calculate the endpoint of the new B-Arrow
			double bx = (xP2 - xP1) * pw;
			double by = (yP2 - yP1) * ph;
			double l2 = Math.sqrt(bx * bx + by * by);

			// keep the direction of the arrow

			boolean dir1 = GraphicObject2.polarAngle((xP2 - xP1) * pw, (yP2 - yP1) * ph) > Math.PI;
			if (dir1 != (v2 > Math.PI)) {
				// change the direction of the new arrow
				l2 = -l2;
			}

			xP2N = xP1N + (l2 * (Math.cos(v1)) / pw);
			yP2N = yP1N + (l2 * (Math.sin(v1)) / ph);
			handleTwo.getPoints()[2] = xP2N;
			handleTwo.getPoints()[3] = yP2N;

		} else {
			// handle the movement of the second shape
			int num = handleNr - 4;

			// calculate the current image points from the last event
			handleTwo.move(handleToDisplay, displayToHandle, dragShape, s);

			handleOne.updateCache((int) handleToDisplay.x, (int) handleToDisplay.y);
			double xA1 = handleOne.previousPoints[0];
			double yA1 = handleOne.previousPoints[1];
			double xA2 = handleOne.previousPoints[2];
			double yA2 = handleOne.previousPoints[3];
			double xP1 = handleTwo.previousPoints[0];
			double yP1 = handleTwo.previousPoints[1];
			double xP2 = handleTwo.previousPoints[2];
			double yP2 = handleTwo.previousPoints[3];

			// current points without distortion while moving
			double x1 = handleTwo.getPoints()[0];
			double y1 = handleTwo.getPoints()[1];
			double x2 = handleTwo.getPoints()[2];
			double y2 = handleTwo.getPoints()[3];

			// check to avoid divide by zero:
			if (xA1 == xA2)
				xA2 += 0.5;
			if (yA1 == yA2)
				yA2 += 0.5;

			// we have to determine the parallel line connecting the lines
			// determine the nearest point on the line
			double xP, yP, xQ, yQ;

			if (num == 0) {
				xP = xP2;
				yP = yP2;
			} else {
				xP = xP1;
				yP = yP1;
			}

			double m = (yA1 - yA2) / (xA1 - xA2);
			double b = yA1 - m * xA1;

			// determine the separating line starting at xP/yP
			xQ = (yP + (1 / m) * xP - b) / (m + 1 / m);
			yQ = m * xQ + b;

			// expand the line beyond the original postion of the parallel line
			double xkC, ykC, xkL;
			int h;

			if (num == 0) {
				xkC = x2;
				ykC = y2;
				h = 2;
			} else {
				xkC = x1;
				ykC = y1;
				h = 0;
			}

			// determine the separating line starting at xP/yP
			if (xP == xQ)
				xQ += 0.5;
			if (yP == yQ)
				yQ += 0.5;
			m = (yP - yQ) / (xP - xQ);
			b = yP - m * xP;

			// The written point is the foot of the perpendicular from (xkC, ykC) onto the line
			// through P and Q.
			xkL = (ykC + (1 / m) * xkC - b) / (m + 1 / m);
			double yk = m * xkL + b;

			// write the new points of the moved end point
			handleTwo.getPoints()[h] = xkL;
			handleTwo.getPoints()[h + 1] = yk;
		}

		// Same layout as in draw: handleA goes to 0..3 and handleB to 4..7, then syncPoints is
		// called.
		for (int i = 0; i < 4; i++) {
			points[i] = coordsOne[i];
			points[i + 4] = coordsTwo[i];
		}

		refresh();
	}

	/**
	 * Compares two dotted version strings component by component, numerically where both
	 * components are digits only.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
