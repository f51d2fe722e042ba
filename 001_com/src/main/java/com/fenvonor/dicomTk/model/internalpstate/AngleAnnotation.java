/*
 * Measures and draws the angle between two line handles inherited from TwoHandleRoi.
 * updateGeometry reads the eight handle coordinates and scales them by pixel spacing so angles are
 * in physical units. It takes the nearest pair of endpoints as the meeting side and computes the
 * angle, folded to the acute value or to its supplement when showOuterAngle is set. It then writes
 * the points of lineGraphic and arcGraphic, arcCenter and the label text. draw, synchronized on
 * the same monitor as updateGeometry, paints the line and arc at half stroke width and attaches
 * the label at arcCenter. Mouse events and setShowOuterAngle pick which line carries the angle and
 * whether the outer angle is shown.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.VisibleImageState;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Open angle annotation between two lines, drawn with an arc and the angle
 * in degrees.
 */
public class AngleAnnotation extends TwoHandleRoi
{
    /**
     * Three-point curve (start, middle, end) in image pixel coordinates whose point array is
     * rewritten in place by each updateGeometry.
     */
    private InterpolatedCurve arcGraphic;

    /**
     * Middle point of the arc in image coordinates; draw also uses it as the anchor of the angle
     * label.
     */
    private Point2D.Double arcCenter;

    /**
     * Two-point segment starting at the second line's near endpoint, drawn along the first leg's
     * direction.
     */
    private PolyShape lineGraphic;

    /**
     * When true, the shown value is 180 minus the folded angle and the first leg direction is
     * turned by pi, so the arc moves to the other side.
     */
    private boolean showOuterAngle = false;
    /**
     * When true, the roles of the two lines are exchanged before the angle and arc are built.
     */
    private boolean showAngleOnFirstLine = true;

    /**
     * Whether the arc and the line are drawn for an annotation of version 5.0.7 or later; older ones
     * always draw both.
     */
    private boolean arcVisible = true;
    private boolean lineVisible = true;

    /**
     * The label reads "0 deg" until the first updateGeometry replaces it.
     */
    public AngleAnnotation()
    {
        super();
        setNameFrom(AnnotationType.OPENANGLE);
        boundObject.setText("0 deg");

        // Initialize internal graphics
        arcCenter = new Point2D.Double();

        // Six doubles hold the arc's three x,y points.
        double points[] = new double[6];
        arcGraphic = new InterpolatedCurve();
        arcGraphic.setRelativeDisplay(true);
        arcGraphic.setPoints2(points);

        // Four doubles hold the line's two x,y points.
        double lineInternalDoublePoints[] = new double[4];

        lineGraphic = new PolyShape();
        lineGraphic.setRelativeDisplay(true);
        lineGraphic.setPoints2(lineInternalDoublePoints);
    }

    @Override
    protected void copyState()
    {
        super.copyState();
        arcGraphic = (InterpolatedCurve) arcGraphic.clone();
        lineGraphic = (PolyShape) lineGraphic.clone();
        arcCenter = (Point2D.Double) arcCenter.clone();
    }

    @Override
    public void draw(Graphics g,
                     Dimension parentSize,
                     Point2D.Double relativeLocation,
                     Point2D.Double relativeSize,
                     VisibleImageState iState,
                     boolean preview)
    {
        super.draw(g, parentSize, relativeLocation, relativeSize, iState, preview);

        // Same monitor as the synchronized updateGeometry, so drawing never reads arc or line
        // points halfway through a recompute.
        synchronized (this)
        {
            if (isModified())
            {
                Graphics2D g2 = (Graphics2D) g;
                Stroke oldStroke = g2.getStroke();
                // Only a BasicStroke is thinned, for example width 2.0 becomes 1.0 with the same
                // cap and join; any other stroke is used as is.
                if (oldStroke instanceof BasicStroke)
                {
                    g2.setStroke(new BasicStroke((float) (((BasicStroke) oldStroke).getLineWidth() / 2.),
                                                 ((BasicStroke) oldStroke).getEndCap(),
                                                 ((BasicStroke) oldStroke).getLineJoin()));
                }

                if (isLineVisible())
                {
                    lineGraphic.paint(g, parentSize, relativeLocation, relativeSize, iState, preview);
                }

                if (isArcVisible())
                {
                    arcGraphic.draw(g, parentSize, relativeLocation, relativeSize, iState, preview);
                }

                // The original stroke is restored before the label so the text is drawn with it.
                g2.setStroke(oldStroke);
                // mapPoint writes its result into the passed point, so a copy keeps arcCenter in
                // image coordinates for the next draw.
                Point2D.Double attachPoint = new Point2D.Double(arcCenter.x, arcCenter.y);
                GeometryUtil.mapPoint(attachPoint, iState.getViewport(), parentSize, iState.getLayout(), relativeDisplay);
                drawAttached(g, boundObject, attachPoint);
            }
        }
    }

    /**
     * Annotations without a version or older than 5.0.7 always show both the
     * arc and the line.
     * @return true if this annotation is older than 5.0.7.
     */
    private boolean isLegacyVersion()
    {
        // A missing version counts as legacy. Versions compare numerically, part by part.
        return getVersion() == null || compareVersions(getVersion(), "5.0.7") < 0;
    }

    /**
     * Compares dot-separated versions part by part on each part's leading digits, with missing
     * parts counted as 0. For example, "5.0.10" vs "5.0.7" gives 1, "5.0" vs "5.0.7" gives -1, and
     * "5.0.7-rc" equals "5.0.7".
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            long na = i < pa.length ? leadingNumber(pa[i]) : 0;
            long nb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (na != nb)
            {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads digits up to the first non-digit: "7b" gives 7, while "b7" and "" give 0.
     */
    private static long leadingNumber(String s)
    {
        long n = 0;
        for (int i = 0; i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9'; i++)
        {
            n = n * 10 + (s.charAt(i) - '0');
        }
        return n;
    }

    /**
     * Legacy annotations show the arc whatever arcVisible holds.
     */
    protected boolean isArcVisible()
    {
        return isLegacyVersion() || arcVisible;
    }

    protected boolean isLineVisible()
    {
        return isLegacyVersion() || lineVisible;
    }

    @Override
    protected synchronized void updateGeometry(PixelDataState pixelDataState, VisibleImageState iState)
    {
        // Separate x and y spacing keep lengths and angles correct for non-square pixels.
        double zoomX = pixelDataState.getSpacingX();
        double zoomY = pixelDataState.getSpacingY();

        final int x1_pos = 0;
        final int y1_pos = 1;
        final int x2_pos = 2;
        final int y2_pos = 3;

        // Each handle stores four doubles: x1, y1, x2, y2 of its line.
        double x1 = handleOne.getPoints2()[x1_pos];
        double y1 = handleOne.getPoints2()[y1_pos];
        double x2 = handleOne.getPoints2()[x2_pos];
        double y2 = handleOne.getPoints2()[y2_pos];

        double x3 = handleTwo.getPoints2()[x1_pos];
        double y3 = handleTwo.getPoints2()[y1_pos];
        double x4 = handleTwo.getPoints2()[x2_pos];
        double y4 = handleTwo.getPoints2()[y2_pos];

        double x1scaled = x1 * zoomX;
        double y1scaled = y1 * zoomY;
        double x2scaled = x2 * zoomX;
        double y2scaled = y2 * zoomY;

        double x3scaled = x3 * zoomX;
        double y3scaled = y3 * zoomY;
        double x4scaled = x4 * zoomX;
        double y4scaled = y4 * zoomY;

        // From the two line, find the point which are closest from each other
        double distaces[] = new double[4];
        // Index 0 pairs (1,3), 1 pairs (1,4), 2 pairs (2,3) and 3 pairs (2,4); the smallest value
        // names the endpoints where the lines meet.
        distaces[0] = GeometryUtils.distance2(x1scaled, y1scaled, x3scaled, y3scaled);
        distaces[1] = GeometryUtils.distance2(x1scaled, y1scaled, x4scaled, y4scaled);
        distaces[2] = GeometryUtils.distance2(x2scaled, y2scaled, x3scaled, y3scaled);
        distaces[3] = GeometryUtils.distance2(x2scaled, y2scaled, x4scaled, y4scaled);

        /*
         * The shorter of the two line lengths caps the radii used for the arc.
         */
        double lineOneLength = GeometryUtils.distance2(x1scaled, y1scaled, x2scaled, y2scaled);
        double lineTwoLength = GeometryUtils.distance2(x3scaled, y3scaled, x4scaled, y4scaled);
        double maxLineLen = Math.min(lineOneLength, lineTwoLength);

        // Strict comparison keeps the lowest index on ties.
        int minDistIndex = 0;
        for (int i = 1; i < 4; i++)
        {
            if (distaces[i] < distaces[minDistIndex])
            {
                minDistIndex = i;
            }
        }

        // Calculate vector, point one and two
        Point2D.Double pointOne = new Point2D.Double();
        Point2D.Double pointTwo = new Point2D.Double();
        Point2D.Double pointThree = new Point2D.Double();
        Point2D.Double pointFour = new Point2D.Double();

        Point2D.Double vectorOne = new Point2D.Double();
        Point2D.Double vectorTwo = new Point2D.Double();
        // Indices 0 and 1 mean (x1,y1) is the near end, so pointOne is near and vectorOne points
        // away from it; for index 2, pointOne is (x2,y2) and vectorOne is p1 minus p2.
        if (minDistIndex < 2)
        {
            pointOne.setLocation(x1, y1);
            pointTwo.setLocation(x2, y2);

            vectorOne.setLocation((x2 - x1), (y2 - y1));
        }
        else
        {
            pointOne.setLocation(x2, y2);
            pointTwo.setLocation(x1, y1);
            vectorOne.setLocation((x1 - x2), (y1 - y2));
        }

        // Calculate vector, point three and four
        if (minDistIndex == 0 || minDistIndex == 2)
        {
            pointThree.setLocation(x3, y3);
            pointFour.setLocation(x4, y4);
            vectorTwo.setLocation((x4 - x3), (y4 - y3));
        }
        else
        {
            pointThree.setLocation(x4, y4);
            pointFour.setLocation(x3, y3);
            vectorTwo.setLocation((x3 - x4), (y3 - y4));
        }

        // Only the vectors are scaled; the points stay in pixel coordinates for the graphics.
        vectorOne.x *= zoomX;
        vectorOne.y *= zoomY;
        vectorTwo.x *= zoomX;
        vectorTwo.y *= zoomY;

       // Flip points if needed
        swapPointPairs(pointOne, pointTwo, pointThree, pointFour, vectorOne, vectorTwo);

        // Calculate angle between the two vectors
        double angle1 = GeometryUtil.atan2Positive(vectorOne.x, vectorOne.y) * 180. /
            Math.PI;

        double angle2 = GeometryUtil.atan2Positive(vectorTwo.x, vectorTwo.y) * 180. /
            Math.PI;

        // angleBetween yields 0 to 180 degrees between the two leg directions.
        double angleResult;
        angleResult = angleBetween(angle1, angle2);
        // Midpoint of the far endpoints, used below as the base of the label position.
        Point2D.Double point1_2 = midpoint(pointTwo, pointFour);
        /*
         * Calculate the points for the arc
         */
        double[] points = arcGraphic.getPoints2();

        double LINE_LENGTH_RATIO = 0.5;

        // Calculate radius and angle for the vector 1
        double radiusOneScaled = Math.sqrt(zoomX * zoomX * (pointTwo.x - pointOne.x) * (pointTwo.x - pointOne.x) +
                                           zoomY * zoomY * (pointTwo.y - pointOne.y) * (pointTwo.y - pointOne.y));

        // check if the radius is bigger than the max value and set to max
        if (radiusOneScaled > maxLineLen)
        {
            radiusOneScaled = maxLineLen;
        }
        double radiusOne = radiusOneScaled * LINE_LENGTH_RATIO;
        double angleOne = GeometryUtil.atan2Positive(zoomX * (pointTwo.x - pointOne.x),
                                                     zoomY * (pointTwo.y - pointOne.y));

        // Show the acute angle
        if (angleResult > 90.)
        {
            angleResult = 180. - angleResult;

            angleOne += Math.PI;
        }

        // Calculate radius and angle for the vector 2
        double radiusTwoScaled = Math.sqrt(zoomX * zoomX * (pointFour.x - pointThree.x) * (pointFour.x - pointThree.x) +
                                           zoomY * zoomY * (pointFour.y - pointThree.y) * (pointFour.y - pointThree.y));

        if (radiusTwoScaled > maxLineLen)
        {
            radiusTwoScaled = maxLineLen;
        }
        double radiusTwo = radiusTwoScaled * LINE_LENGTH_RATIO;
        double angleTwo = GeometryUtil.atan2Positive(zoomX * (pointFour.x - pointThree.x),
                                                     zoomY * (pointFour.y - pointThree.y));

        /*
         *  Calculate the outer angle line
         */

        final double COS_SIN_LINE_CROSS_RATIO = 0.75f;
        final double COS_SIN_ON_LINE_RATIP = 0.25f;

        double[] internalPolyGraphicPoints = lineGraphic.getPoints2();
        internalPolyGraphicPoints[0] = pointThree.x;
        internalPolyGraphicPoints[1] = pointThree.y;

        // The outer angle undoes the acute choice: 60 becomes 120 and angleOne turns by another
        // pi.
        if (showOuterAngle)
        {
            angleOne += Math.PI;
            angleResult = 180. - angleResult;
        }

        // The line ends at 0.75 of radiusOne along angleOne; dividing by the zoom values converts
        // physical lengths back to pixels.
        internalPolyGraphicPoints[2] = internalPolyGraphicPoints[0] +
            COS_SIN_LINE_CROSS_RATIO * (radiusOne / zoomX * Math.cos(angleOne));
        internalPolyGraphicPoints[3] = internalPolyGraphicPoints[1] +
            COS_SIN_LINE_CROSS_RATIO * (radiusOne / zoomY * Math.sin(angleOne));

        // pointOne and pointThree are reused as the arc ends, a quarter of radiusOne from the line
        // start along each leg; both legs use radiusOne.
        pointOne.x = internalPolyGraphicPoints[0] +
            COS_SIN_ON_LINE_RATIP * (radiusOne / zoomX * Math.cos(angleOne));
        pointOne.y = internalPolyGraphicPoints[1] +
            COS_SIN_ON_LINE_RATIP * (radiusOne / zoomY * Math.sin(angleOne));

        pointThree.x = internalPolyGraphicPoints[0] +
            COS_SIN_ON_LINE_RATIP * (radiusOne / zoomX * Math.cos(angleTwo));
        pointThree.y = internalPolyGraphicPoints[1] +
            COS_SIN_ON_LINE_RATIP * (radiusOne / zoomY * Math.sin(angleTwo));


        lineGraphic.clearSize();
        /*
         * Calculate arc center and points
         */

        double centerRadiusScaled = Math.min(radiusOne, radiusTwo);
        // A plain average can point away from both legs when the angles lie on either side of
        // zero. For example, 0.1 and 6.0 average to 3.05, so the check below may turn it by pi.
        double centerAngle = (angleOne + angleTwo) / 2.0f;

        double ARC_CENTER_RADIUS_RATIO = 0.25f;

        arcCenter.x = internalPolyGraphicPoints[0] +
            ARC_CENTER_RADIUS_RATIO * (centerRadiusScaled / zoomX * Math.cos(centerAngle));
        arcCenter.y = internalPolyGraphicPoints[1] +
            ARC_CENTER_RADIUS_RATIO * (centerRadiusScaled / zoomY * Math.sin(centerAngle));

        // The arc centre must lie on the same side as the arc ends; if the opposite candidate is
        // closer to their midpoint, the bisector is flipped.
        double midX = (pointOne.x + pointThree.x) / 2.0;
        double midY = (pointOne.y + pointThree.y) / 2.0;
        double distance = GeometryUtils.distance2(midX, midY, arcCenter.x, arcCenter.y);
        double oppositeAngle = centerAngle + Math.PI;

        Point2D.Double attOpp =
            new Point2D.Double(internalPolyGraphicPoints[0] + ARC_CENTER_RADIUS_RATIO * (centerRadiusScaled / zoomX * Math.cos(oppositeAngle)),
                               internalPolyGraphicPoints[1] + ARC_CENTER_RADIUS_RATIO * (centerRadiusScaled / zoomY * Math.sin(oppositeAngle)));

        if (GeometryUtils.distance2(midX, midY, attOpp.x, attOpp.y) < distance)
        {
            centerAngle += Math.PI;
        }

        arcCenter.x = internalPolyGraphicPoints[0] +
            ARC_CENTER_RADIUS_RATIO * (centerRadiusScaled / zoomX * Math.cos(centerAngle));

        arcCenter.y = internalPolyGraphicPoints[1] +
            ARC_CENTER_RADIUS_RATIO * (centerRadiusScaled / zoomY * Math.sin(centerAngle));

        // Arc order is start, middle, end.
        points[0] = pointOne.x;
        points[1] = pointOne.y;
        points[2] = arcCenter.x;
        points[3] = arcCenter.y;
        points[4] = pointThree.x;
        points[5] = pointThree.y;

        arcGraphic.clearSize();

        /*
         *  Position the angle text
         */
        final int OFFSET_X = 20;

        // The label sits at the far-end midpoint moved by the centre offset, then 20 to the left.
        point1_2.x += centerX - OFFSET_X;
        point1_2.y += centerY;

        // Exactly one decimal is shown, for example 45 becomes "45.0 deg".
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);
        df.setMinimumFractionDigits(1);
        GeometryUtil.setTextAt(boundObject, point1_2.x, point1_2.y, df.format(angleResult) + " deg");
    }

    /**
     * Calculates a point located in the center of two points
     *
     * @param p1 first point
     * @param p2 second point
     * @return midpoint
     */
    protected Point2D.Double midpoint(Point2D.Double p1,
                                      Point2D.Double p2)
    {
        double x = (p1.x + p2.x) / 2.0f;
        double y = (p1.y + p2.y) / 2.0f;
        return new Point2D.Double(x, y);
    }

    private double angleBetween(double r1,
                                double r2)
    {
        double angle = r1 - r2;
        if (angle < 0.)
        {
            angle += 360.;
        }

        if (angle > 180.)
        {
            angle = r2 - r1;
            if (angle < 0.)
            {
                angle += 360.;
            }
        }

        return angle;
    }

    private void swapPointPairs(Point2D.Double pointOne,
                                Point2D.Double pointTwo,
                                Point2D.Double pointThree,
                                Point2D.Double pointFour,
                                Point2D.Double vectorOne,
                                Point2D.Double vectorTwo)
    {
        if (showAngleOnFirstLine)
        {
            swapPoints(pointOne, pointThree);
            swapPoints(pointTwo, pointFour);
            swapPoints(vectorOne, vectorTwo);
        }
    }

    private void swapPoints(Point2D.Double pOne,
                            Point2D.Double pTwo)
    {
        double temp = pOne.x;
        pOne.x = pTwo.x;
        pTwo.x = temp;
        temp = pOne.y;
        pOne.y = pTwo.y;
        pTwo.y = temp;
    }

    @Override
    public void moveHandle(int handleNo,
                           Point point,
                           Point pointClick,
                           DisplayAreaState zoomFunct,
                           PixelDataState pds)
    {
        if (handleNo < 4)
        {
            handleOne.moveHandle(handleNo, point, pointClick, zoomFunct, pds);
        }
        else
        {
            handleTwo.moveHandle(handleNo - 4, point, pointClick, zoomFunct, pds);
        }

        for (int i = 0; i < 4; i++)
        {
            points[i] = coordsOne[i];
            points[i + 4] = coordsTwo[i];
        }

        clearSize();
    }

    public boolean getShowOuterAngle()
    {
        return showOuterAngle;
    }

    /**
     * Over a handle, a call first selects the line carrying the angle. The outer flag changes only
     * if that selection stayed the same: with showAngleOnFirstLine true, a call over handle two
     * only switches lines, and the next call toggles the outer angle.
     */
    public void setShowOuterAngle(boolean showOuterAngle)
    {
        boolean oldShowAngleOnFirstLine = showAngleOnFirstLine;
        if (overHandleOne || overHandleTwo)
        {
            showAngleOnFirstLine = overHandleOne;
        }
        if (showAngleOnFirstLine == oldShowAngleOnFirstLine)
        {
            this.showOuterAngle = showOuterAngle;
        }
    }

    public void setShowAngleOnFirstLine(boolean showAngleOnFirstLine)
    {
        this.showAngleOnFirstLine = showAngleOnFirstLine;
    }

    /**
     * Appends the angle settings as xml attributes
     *
     * @param sb target builder
     */
    @Override
    public void appendTo(StringBuilder sb)
    {
        if (showOuterAngle)
        {
            sb.append(" showOuterAngle=\"");
            sb.append(showOuterAngle + "");
            sb.append("\"");
        }
        if (showAngleOnFirstLine)
        {
            sb.append(" showAngleOnFirstLine=\"");
            sb.append(showAngleOnFirstLine + "");
            sb.append("\"");
        }
    }

    /**
     * Get type name
     *
     * @return type name of the bound object
     */
    @Override
    public String getTypeName()
    {
        return getBoundObject().getText();
    }

    @Override
    public void handleMouseEvent(MouseEvent e)
    {
        setShowOuterAngle(!getShowOuterAngle());
    }
}
