package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * An open angle made of two lines. An arc and a shortened arm line are drawn
 * to mark the angle; optionally the outer angle is shown.
 */
public class OpenAngleAnnotation extends TwoHandleRoi {

  /**
   * Three points (arc start, middle control point, arc end), so the constructor gives it six
   * points; updateStatistics writes all six in place.
   */
  private InterpolatedCurve arcShape;

  /**
   * Two points (vertex, then the far end of the shortened arm), so four points.
   */
  private PolylineAnnotation armShape;

  /**
   * Set by updateStatistics; draw places the label and its handle here.
   */
  private Point2D.Double arcCenter;

  private boolean showOuterAngle = false;

	private boolean showAngleOnFirstLine = true;


  public OpenAngleAnnotation() {
    super();
    setName("OPENANGLE");
    boundObject.setText("0 deg");
    arcCenter = new Point2D.Double();
    double[] points = new double[6];
    arcShape = new InterpolatedCurve();
    arcShape.setMovable(true);
    arcShape.setPoints(points);
    double[] armcoords = new double[4];
    armShape = new PolylineAnnotation();
    armShape.setMovable(true);
    armShape.setPoints(armcoords);
  }


  @Override
  protected void copyState() {
    super.copyState();
    // The copy gets its own arc, arm and arc center, because updateStatistics writes into these
    // objects in place.
    arcShape = (InterpolatedCurve) arcShape.clone();
    armShape = (PolylineAnnotation) armShape.clone();
    arcCenter = (Point2D.Double) arcCenter.clone();
  }


  @Override
  public void draw(Graphics g, Dimension d, Point2D.Double pd, Point2D.Double o,
                   VisibleImageState dcl, boolean mtf) {
    super.draw(g, d, pd, o, dcl, mtf);
    synchronized (this) {
      if (isVisible()) {
        Graphics2D g2d = (Graphics2D) g;

        // halve the stroke width for the arm and the arc
        Stroke tmp = g2d.getStroke();
        // Only a BasicStroke is halved; any other stroke is used at full width, and the original
        // is restored below either way.
        if (tmp instanceof BasicStroke) {
          BasicStroke bs = (BasicStroke) tmp;
          g2d.setStroke(new BasicStroke((float) (bs.getLineWidth() / 2.0), bs.getEndCap(), bs.getLineJoin()));
        }

        // The arm and arc are drawn only while selected; the label is drawn whenever the
        // annotation is visible.
        if (selected) {
          armShape.draw(g, d, pd, o, dcl, mtf);
        }
        
            
        if (selected) {
          arcShape.draw(g, d, pd, o, dcl, mtf);
        }

        // restore original stroke
        g2d.setStroke(tmp);
        
        // now draw the overlay - must set the text position
        Point2D.Double labelPos = new Point2D.Double(arcCenter.x, arcCenter.y);
        GeometryUtil.mapPoint(labelPos, dcl.getViewport(), d, dcl.getLayout(), relativeDisplay);
        drawAttached(g, boundObject, labelPos);
      }
    }


  }


  @Override
  protected synchronized void updateGeometry(
    PixelDataState s, VisibleImageState dcl) {
    double pw = s.getZoomX();
    double ph = s.getZoomY();

    double x11 = handleOne.getPoints()[0];
    double y11 = handleOne.getPoints()[1];
    double x12 = handleOne.getPoints()[2];
    double y12 = handleOne.getPoints()[3];
    double x21 = handleTwo.getPoints()[0];
    double y21 = handleTwo.getPoints()[1];
    double x22 = handleTwo.getPoints()[2];
    double y22 = handleTwo.getPoints()[3];

    double px11 = x11 * pw;
    double py11 = y11 * ph;
    double px12 = x12 * pw;
    double py12 = y12 * ph;
    double px21 = x21 * pw;
    double py21 = y21 * ph;
    double px22 = x22 * pw;
    double py22 = y22 * ph;

    // determine the arm with the distance for the endpoints
    double[] distance = new double[4];
    // Compare the four endpoint pairings in physical units, so unequal X and Y spacing is
    // respected. Bit 1 of the index picks handleA's endpoint and bit 0 picks handleB's; the lowest
    // index wins a tie.
    distance[0] = GeometryUtils.distance2(px11, py11, px21, py21);
    distance[1] = GeometryUtils.distance2(px11, py11, px22, py22);
    distance[2] = GeometryUtils.distance2(px12, py12, px21, py21);
    distance[3] = GeometryUtils.distance2(px12, py12, px22, py22);

    // determine the shortest arm-length
    double arm1Len = GeometryUtils.distance2(px11, py11, px12, py12);
    double arm2Len = GeometryUtils.distance2(px21, py21, px22, py22);
    double shortestLeg = Math.min(arm1Len, arm2Len);

    // find the minimum distance
    int m = 0;
    for (int j = 1; j < 4; j++) {
      if (distance[j] < distance[m]) {
        m = j;
      }
    }

    // common endpoint of the first line
    Point2D.Double p1 = new Point2D.Double();
    // other endpoint of the first line
    Point2D.Double p2 = new Point2D.Double();
    // common endpoint of the second line
    Point2D.Double p3 = new Point2D.Double();
    // other endpoint of the second line
    Point2D.Double p4 = new Point2D.Double();
    // direction vectors of both lines
    Point2D.Double v1 = new Point2D.Double();
    Point2D.Double v2 = new Point2D.Double();

    // rotate the vertices so that points[0].. p1 is common for both lines
    if (m < 2) {
      p1.setLocation(x11, y11);
      p2.setLocation(x12, y12);
      v1.setLocation(x12 - x11, y12 - y11);
    } else {
      p1.setLocation(x12, y12);
      p2.setLocation(x11, y11);
      v1.setLocation(x11 - x12, y11 - y12);
    }

    // p3 and p4 for arrow 2
    if (m == 0 || m == 2) {
      p3.setLocation(x21, y21);
      p4.setLocation(x22, y22);
      v2.setLocation(x22 - x21, y22 - y21);
    } else {
      p3.setLocation(x22, y22);
      p4.setLocation(x21, y21);
      v2.setLocation(x21 - x22, y21 - y22);
    }

    // convert to mm
    v1.x *= pw;
    v1.y *= ph;
    v2.x *= pw;
    v2.y *= ph;

    // swap point pairs if appropriate
    swapHandlePairs(p1, p2, p3, p4, v1, v2);

    // calculate the angle and normalize to values between 0 and 180deg
    double triAngle =
      angleBetween(GraphicObject2.polarAngle(v1.x, v1.y) * 180 / Math.PI, GraphicObject2.polarAngle(v2.x, v2.y) * 180 / Math.PI);

    // determine the angle position
    Point2D.Double labelPos = new Point2D.Double((p1.x + p3.x) / 2,
                                                 (p1.y + p3.y) / 2);

    // points of the arc
    double[] arccoords = arcShape.getPoints();

    // determine the angle of the first arm
    double ft = 0.5;
    double len = Math.min(Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y)), shortestLeg);
    len *= ft;
    double ang1 = GraphicObject2.polarAngle(pw * (p2.x - p1.x), ph * (p2.y - p1.y));
    // Folds an obtuse result to its acute partner and turns the arm to match. With showOuterAngle
    // both turns are undone again: 120 becomes 60, then 120.
    if (triAngle > 90) {
      triAngle = 180 - triAngle;
      // flip the drawn angle if it is greater than 90deg
      ang1 = ang1 + Math.PI;
    }
    double len2 = Math.min(Math.sqrt((p4.x - p3.x) * (p4.x - p3.x) + (p4.y - p3.y) * (p4.y - p3.y)), shortestLeg);
    len2 *= ft;
    double ang2 = GraphicObject2.polarAngle(pw * (p4.x - p3.x), ph * (p4.y - p3.y));

    double armRyOffset = 0.25;
    double armRxOffset = 0.25;
    double arcRxOffset = 0.75;

    // calculate the first shortened line
    double[] armcoords = armShape.getPoints();
    // Copied from p3 before p3 is overwritten two lines below.
    armcoords[0] = p3.x;
    armcoords[1] = p3.y;
    if (showOuterAngle) {
      ang1 = ang1 + Math.PI;
      triAngle = 180 - triAngle;
    }

    // Lengths are divided by the spacing to get pixel offsets; a zero spacing gives infinite or
    // NaN points. The arm runs 0.75 of len, while the arc ends sit at 0.25 of len on each
    // line.
    armcoords[2] = armcoords[0] + arcRxOffset * ((len / pw) * Math.cos(ang1));
    armcoords[3] = armcoords[1] + arcRxOffset * ((len / ph) * Math.sin(ang1));
    p1.x = armcoords[0] + armRxOffset * ((len / pw) * Math.cos(ang1));
    p1.y = armcoords[1] + armRxOffset * ((len / ph) * Math.sin(ang1));
    p3.x = armcoords[0] + armRxOffset * ((len / pw) * Math.cos(ang2));
    p3.y = armcoords[1] + armRxOffset * ((len / ph) * Math.sin(ang2));

    // recalculate the Polyline
    armShape.refresh();

    // determine the third point of the triangle
    double oX = armcoords[0];
    double oY = armcoords[1];
    double radius = Math.min(len, len2);
    // The mean of two angles can point to the reflex side. For example, 350 and 10 degrees give
    // 180 instead of 0; the check below catches this.
    double phi = (ang1 + ang2) / 2;

    arcCenter.x = oX + armRyOffset * ((radius / pw) * Math.cos(phi));
    arcCenter.y = oY + armRyOffset * ((radius / ph) * Math.sin(phi));

    // use the opposite direction if its point lies closer to the arc midpoint
    double arcMidX = (p1.x + p3.x) / 2;
    double arcMidY = (p1.y + p3.y) / 2;
    double inDistance
      = GeometryUtils.distance2(arcMidX, arcMidY, arcCenter.x, arcCenter.y);
    double outPhi = Math.PI + phi;
    double outDistance
      = GeometryUtils.distance2(arcMidX, arcMidY, oX + armRyOffset * ((radius / pw) * Math.cos(outPhi)),
                                oY + armRyOffset * ((radius / ph) * Math.sin(outPhi)));
    // Keep whichever bisector direction lands nearer the midpoint of the two arc ends.
    if (outDistance < inDistance) {
      phi += Math.PI;
    }

    // adjust the center point
    arcCenter.x = oX + armRyOffset * ((radius / pw) * Math.cos(phi));
    arcCenter.y = oY + armRyOffset * ((radius / ph) * Math.sin(phi));

    arccoords[0] = p1.x;
    arccoords[1] = p1.y;
    arccoords[2] = arcCenter.x;
    arccoords[3] = arcCenter.y;
    arccoords[4] = p3.x;
    arccoords[5] = p3.y;

    // recalculate the Polyline
    arcShape.refresh();

    // correct the label position
    labelPos.x = labelPos.x + centerX;
    labelPos.y = labelPos.y + centerY;

    double angle = triAngle;
    // Always exactly one decimal, using the default locale's separators, for example "45.0 deg".
    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(1);
    df.setMinimumFractionDigits(1);
    GeometryUtil.setTextAt(boundObject, labelPos.x, labelPos.y, df.format(angle) + " deg");
  }


  /**
   * Takes degrees and returns the smaller angle between the two directions, in 0..180. For
   * example, start 350 and end 10 give 340, which is over 180, so the result is 10 - 350 + 360 =
   * 20.
   */
  private double angleBetween(double startAngle, double endAngle) {
    double angleBetween = startAngle - endAngle;
    if (angleBetween < 0) {
      angleBetween = angleBetween + 360;
    }
    if (angleBetween > 180) {
      angleBetween = endAngle - startAngle;
      if (angleBetween < 0) {
        angleBetween = angleBetween + 360;
      }
    }
    return angleBetween;
  }


	/**
	 * Works in place on the caller's objects; swapping both pairs and both vectors keeps each
	 * line's points and direction together.
	 */
	private void swapHandlePairs(final Point2D.Double p1, final Point2D.Double p2, final Point2D.Double p3,
			final Point2D.Double p4, final Point2D.Double v1, final Point2D.Double v2) {
		if (showAngleOnFirstLine) {
			swapPoints(p1, p3);
			swapPoints(p2, p4);
			swapPoints(v1, v2);
		}
	}


	private void swapPoints(final Point2D.Double sourcePoint2d, final Point2D.Double targetPont2d) {
		double tmpX = sourcePoint2d.x;
		sourcePoint2d.x = targetPont2d.x;
		targetPont2d.x = tmpX;
		double tmpY = sourcePoint2d.y;
		sourcePoint2d.y = targetPont2d.y;
		targetPont2d.y = tmpY;
	}


  @Override
  public void moveHandle(int num, Point start, Point last, DisplayAreaState dc,
                         PixelDataState ps) {
    // Handle numbers 0..3 belong to handleA and 4..7 to handleB, shifted to 0..3.
    if (num < 4) {
      handleOne.moveHandle(num, start, last, dc, ps);
    } else {
      handleTwo.moveHandle(num - 4, start, last, dc, ps);
    }

    // points holds handleA in 0..3 and handleB in 4..7, and must be refreshed before
    // syncPoints.
    for (int i = 0; i < 4; i++) {
      points[i] = coordsOne[i];
      points[i + 4] = coordsTwo[i];
    }

    refresh();
  }


  public boolean isShowOuterAngle() {
    return showOuterAngle;
  }


  public void setShowOuterAngle(boolean showOuterAngle) {
	boolean tempFirstLineToShow = this.showAngleOnFirstLine;
		// While the pointer is over a handle, that handle's line is chosen. The outer-angle flag
		// changes only when that choice did not change, so the first call over the other line only
		// moves the angle there.
		if (overHandleOne || overHandleTwo) {
			this.showAngleOnFirstLine = overHandleOne;
		}

		if (this.showAngleOnFirstLine == tempFirstLineToShow) {
			this.showOuterAngle = showOuterAngle;
    }
  }


	public void setShowAngleOnFirstLine(boolean showOnFirstLine) {
    this.showAngleOnFirstLine = showOnFirstLine;
  }
  

  public void appendAttributes(StringBuffer sb) {
    // Only true values are written; false flags leave no attribute.
    if (showOuterAngle) {
      sb.append(" showOuterAngle=\"");
      sb.append(showOuterAngle + "");
      sb.append("\"");
    }
    if (showAngleOnFirstLine) {
		sb.append(" showAngleOnFirstLine=\"");
		sb.append(showAngleOnFirstLine + "");
      sb.append("\"");
    }
  }
}
