package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * 
 * draw annotation with distance calculation for 2 parallel lines
 */
public class ParallelDistanceAnnotation extends TwoHandleRoi
{

    /**
     * Source of the "dicomcorrected" label text.
     */
    private ResourceInterface resources = new BundleResource
        ("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");

    public ParallelDistanceAnnotation()
    {
        super();
        setNameFrom(AnnotationType.PARALLEL);
        // Init info to 0 value
        boundObject.setText("0 mm");
    }

    @Override
    public void draw(Graphics g,
                     Dimension imageSize,
                     Point2D.Double panPoint,
                     Point2D.Double scaleRatio,
                     VisibleImageState visibleImageState,
                     boolean showScience)
    {
        super.draw(g, imageSize, panPoint, scaleRatio, visibleImageState, showScience);
        updateClipped(visibleImageState.getModel().getPixelDataState());

        if (isModified())
        {
            // points 0–3 are line one and 4–7 are line two, as moveHandle stores them. The
            // distance line starts at line one's midpoint.
            Point2D.Double attPoint =
                new Point2D.Double((points[0] + points[2]) / 2,
                                   (points[1] + points[3]) / 2);

            // Foot of attPoint on line two. It may fall beyond the segment's ends, which is tested
            // below.
            double distpoint[] = GeometryUtils.projectPointOnLine(points[4], points[5], points[6], points[7],
                                                                  attPoint.x, attPoint.y);
            // Bounding box of line two, in the same unmapped coordinates as distpoint.
            double minX = points[4] < points[6] ? points[4] : points[6];
            double minY = points[5] < points[7] ? points[5] : points[7];
            double maxX = points[4] > points[6] ? points[4] : points[6];
            double maxY = points[5] > points[7] ? points[5] : points[7];

            // This is a copy, so distpoint stays unmapped for the bounds test after attPoint and
            // pDistpoint are mapped in place.
            Point2D.Double pDistpoint = new Point2D.Double(distpoint[0], distpoint[1]);
            GeometryUtil.mapPoint(attPoint, visibleImageState.getViewport(), imageSize, visibleImageState.getLayout(), relativeDisplay);
            GeometryUtil.mapPoint(pDistpoint, visibleImageState.getViewport(), imageSize, visibleImageState.getLayout(), relativeDisplay);
            
            // Draw distance line
            DrawingUtilities.paintAuxillaryAnchorLine(g, attPoint, pDistpoint);

            //if the Point of the distance is outside of the lines draw an additional line from the line to the distance
            if (distpoint[0] < minX || distpoint[0] > maxX || distpoint[1] < minY || distpoint[1] > maxY)
            {
                // The foot lies outside line two's box. An extension is drawn from line two's
                // nearer end to the foot.
                double distAB = Math.sqrt((points[4] - distpoint[0]) * (points[4] - distpoint[0]) +
                    (points[5] - distpoint[1]) * (points[5] - distpoint[1]));
                double distCD = Math.sqrt((points[6] - distpoint[0]) * (points[6] - distpoint[0]) +
                    (points[7] - distpoint[1]) * (points[7] - distpoint[1]));
                Point2D.Double pNearest = nearestEndPoint(distAB, distCD);
                GeometryUtil.mapPoint(pNearest, visibleImageState.getViewport(), imageSize, visibleImageState.getLayout(), relativeDisplay);
                DrawingUtilities.paintAuxillaryAnchorLine(g, pNearest, pDistpoint);
            }

            Point2D.Double pAttDist =
                new Point2D.Double((attPoint.x + pDistpoint.x) / 2,
                                   (attPoint.y + pDistpoint.y) / 2);
            
            // Draw annotation for distance
            drawAttached(g, boundObject, pAttDist);
        }
    }

    /**
     * Compares dotted versions component by component as numbers.
     * @param a first version
     * @param b second version
     * @return negative, zero or positive as a is older, equal or newer than b
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
            if (c != 0)
            {
                return c;
            }
        }
        return 0;
    }

    /**
     * Leading number of a version component, 0 if missing or without leading digits.
     */
    private static long versionPart(String[] parts, int i)
    {
        String digits = i < parts.length ? parts[i].trim().replaceFirst("\\D.*$", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     *  find the nearest end point of the second line
     * @param distAB distance to the first end point
     * @param distCD distance to the second end point
     * @return nearest point
     */
    private Point2D.Double nearestEndPoint(double distAB, double distCD)
    {
        // When the distances are equal, the second end is returned.
        if (distAB < distCD)
        {
            return new Point2D.Double(points[4], points[5]);
        }
        else
        {
            return new Point2D.Double(points[6], points[7]);
        }
    }

    @Override
    protected synchronized void updateGeometry(PixelDataState pixelDataState,
                                               VisibleImageState zoomFunct)
    {
        double x1 = handleOne.getPoints2()[0];
        double y1 = handleOne.getPoints2()[1];
        double x2 = handleOne.getPoints2()[2];
        double y2 = handleOne.getPoints2()[3];
        double x3 = handleTwo.getPoints2()[0];
        double y3 = handleTwo.getPoints2()[1];
        double x4 = handleTwo.getPoints2()[2];
        double y4 = handleTwo.getPoints2()[3];
        // The ratios stay 1 when clipped, so dist is in pixel units and is labelled "pixel".
        double curRatioX = 1.0;
        double curRatioY = 1.0;
        double curRatioXView = 1.0;
        double curRatioYView = 1.0;
        double dist;
        updateClipped(pixelDataState);
        updateOutsideView(pixelDataState);

        final PixelDataState pixelDataStateView = zoomFunct.getViewport();

        if (!clipped)
        {
            curRatioX = pixelDataState.getZoomX();
            curRatioY = pixelDataState.getZoomY();
            curRatioXView = pixelDataStateView.getZoomX();
            curRatioYView = pixelDataStateView.getZoomY();

        }

        // Micrometre display
        if (outsideView)
        {
            // Outside the view, a factor of 1000 turns mm into µm.
            curRatioX *= 1000.0;
            curRatioY *= 1000.0;
            curRatioXView *= 1000.0;
            curRatioYView *= 1000.0;
        }

        Line2D.Double line = new Line2D.
            Double(x1 * curRatioX, y1 * curRatioY,
                   x2 * curRatioX, y2 * curRatioY);

        // ptLineDist measures to the infinite line through line one, from line two's first
        // endpoint only. This equals the gap when the lines are parallel.
        dist = line.ptLineDist(x3 * curRatioX,
                               y3 * curRatioY);

        
        double originalDistance;
        final String version = "4.4.2";
        final String current = this.getVersion();

        // A null version, or one before "4.4.2" by numeric component order, also measures with the
        // view's pixel data zoom.
        if (current != null && compareVersions(current, version) >= 0)
        {
            originalDistance = dist;
        }
        else //older annotations also measure with the zoom of the view's pixel data
        {
            Line2D.Double lineView = new Line2D.
                Double(x1 * curRatioXView, y1 * curRatioYView,
                       x2 * curRatioXView, y2 * curRatioYView);
            originalDistance = lineView.ptLineDist(x3 * curRatioXView, y3 * curRatioYView);
        }
        
        
        // One decimal and at least one integer digit, e.g. 3 gives "3.0" and 0.04 gives "0.0".
        DecimalFormat diff = new DecimalFormat("###0.0");
        diff.setMinimumIntegerDigits(1);
        // When the two distances differ at all, the label reads e.g. "12.5 mm \n(<dicomcorrected>:
        // 12.3 mm)", with originalDistance first. Otherwise only dist is shown.
        String newAnnotation = "";

        //if different add prefix with originalDistance
        if (dist != originalDistance)
        {
            // Micrometre display
            if (outsideView)
            {
                newAnnotation += diff.format(originalDistance) + " \u00B5m" + " \n";
            }
            else
            {
                newAnnotation += diff.format(originalDistance) + " mm" + " \n";
            }
            newAnnotation += "(" + resources.getResourceString("dicomcorrected") + ": ";
        }

        if (clipped)
        {
            newAnnotation += diff.format(dist) + " pixel";
        }
        else
        {
            // Micrometre display
            if (outsideView)
            {
                newAnnotation += diff.format(dist) + " \u00B5m";
            }
            else
            {
                newAnnotation += diff.format(dist) + " mm";
            }
        }

        //if there was a prefix (different distance) add an additional ")"
        if (dist != originalDistance)
        {
            newAnnotation += ")";
        }

        // get the center points of the start and end lines
        double x1_2 = (x1 + x2) / 2;
        double y1_2 = (y1 + y2) / 2;
        double x3_4 = (x3 + x4) / 2;
        double y3_4 = (y3 + y4) / 2;

        // get the middle point between the startPoint and the endPoint lines
        double xm = (x1_2 + x3_4) / 2;
        double ym = (y1_2 + y3_4) / 2;

        // The text point is offset by centerX and centerY.
        xm += centerX;
        ym += centerY;

        GeometryUtil.setTextAt(boundObject, xm, ym, newAnnotation);
    }

    @Override
    public void moveHandle(int handleNo,
                           Point point,
                           Point pointClick,
                           DisplayAreaState zoomFunct,
                           PixelDataState pds)
    {
        final int handleOneLenth = 4;

        // Handles 0–3 move line one and realign line two. Other handles move line two;
        // adjustSecondPoints subtracts 4 itself.
        if (handleNo < 4)
        {
            adjustFirstPoints(handleNo, point, pointClick, zoomFunct, pds);
        }
        else
        {
            adjustSecondPoints(handleNo, point, pointClick, zoomFunct, pds);
        }

        // Rebuilds points as line one's four coordinates followed by line two's four.
        for (int i = 0; i < handleOneLenth; i++)
        {
            points[i] = coordsOne[i];
            points[i + handleOneLenth] = coordsTwo[i];
        }

        clearSize();
    }

    private void adjustSecondPoints(final int handleNo,
                                    Point point,
                                    Point pointClick,
                                    DisplayAreaState zoomFunct,
                                    PixelDataState pds)
    {
        int handleNoNew = handleNo - 4;
        handleTwo.move(point, pointClick, zoomFunct, pds);
        // Update line one cache
        handleOne.updateCache(point.x, point.y);

        // The *_o values come from previousPoints. x1_n..y2_n hold handleTwo's current points.
        double x1_o = handleOne.previousPoints[0];
        double y1_o = handleOne.previousPoints[1];
        double x2_o = handleOne.previousPoints[2];
        double y2_o = handleOne.previousPoints[3];

        double x3_o = handleTwo.previousPoints[0];
        double y3_o = handleTwo.previousPoints[1];
        double x4_o = handleTwo.previousPoints[2];
        double y4_o = handleTwo.previousPoints[3];

        double x1_n = handleTwo.getPoints2()[0];
        double y1_n = handleTwo.getPoints2()[1];
        double x2_n = handleTwo.getPoints2()[2];
        double y2_n = handleTwo.getPoints2()[3];

        //We have to avoid a zero division
        if (x1_o == x2_o)
        {
            // A half-unit nudge for lines that are vertical (m infinite) or horizontal (1/m
            // infinite). For a finite, nonzero m, m + 1/m is never zero.
            x2_o += 0.5;
        }

        if (y1_o == y2_o)
        {
            y2_o += 0.5;
        }
        // Take the end point of line two that is not being moved
        double pX = 0;
        double pY = 0;
        // For handleNoNew 0, the reference is the old fourth point and indices 2,3 are rewritten.
        // Otherwise it is the old third point and indices 0,1.
        if (handleNoNew == 0)
        {
            pX = x4_o;
            pY = y4_o;
        }
        else
        {
            pX = x3_o;
            pY = y3_o;
        }

        // Calculate interception point on the one line
        double m = (y1_o - y2_o) / (x1_o - x2_o);
        double b1 = y1_o - ((y1_o - y2_o) / (x1_o - x2_o)) * x1_o;
        double x = (pY + (1 / m * pX) - b1) / (m + 1 / m);
        double y = m * x + b1;

        double newPx = 0;
        double newPy = 0;
        int xIndex = 0;
        int yIndex = 0;
        // Set the start and end point for each side of the point of the line
        if (handleNoNew == 0)
        {
            newPx = x2_n;
            newPy = y2_n;
            xIndex = 2;
            yIndex = 3;

        }
        else
        {
            newPx = x1_n;
            newPy = y1_n;
            xIndex = 0;
            yIndex = 1;
        }
        //We have to avoid a zero division
        if (pX == x)
        {
            // The same nudge, applied to the line through P and the foot.
            x += 0.5;
        }

        if (pY == y)
        {
            y += 0.5;
        }
        // parallel line m2
        m = (pY - y) / (pX - x);
        b1 = pY - ((pY - y) / (pX - x)) * pX;
        x = (newPy + (1 / m * newPx) - b1) / (m + 1 / m);
        y = m * x + b1;
        // Set the moved handle point
        handleTwo.getPoints2()[xIndex] = x;
        handleTwo.getPoints2()[yIndex] = y;
    }

    private void adjustFirstPoints(final int handleNo,
                                   Point point,
                                   Point pointClick,
                                   DisplayAreaState zoomFunct,
                                   PixelDataState pds)
    {
        handleOne.moveHandle(handleNo, point, pointClick, zoomFunct, pds);
        // Update line two cache
        handleTwo.updateCache(point.x, point.y);

        double x1_o = handleOne.previousPoints[0];
        double y1_o = handleOne.previousPoints[1];
        double x2_o = handleOne.previousPoints[2];
        double y2_o = handleOne.previousPoints[3];

        double x3_o = handleTwo.previousPoints[0];
        double y3_o = handleTwo.previousPoints[1];
        double x4_o = handleTwo.previousPoints[2];
        double y4_o = handleTwo.previousPoints[3];

        double x1_n = handleOne.getPoints2()[0];
        double y1_n = handleOne.getPoints2()[1];
        double x2_n = handleOne.getPoints2()[2];
        double y2_n = handleOne.getPoints2()[3];

        // Calculate new points for moved  with respect to the chanded length
        double rx11 = (handleNo == 0) ? x1_n - x2_n : x2_n - x1_n;
        double ry11 = (handleNo == 0) ? y1_n - y2_n : y2_n - y1_n;

        double px11 = (handleNo == 0) ? x1_o - x2_o : x2_o - x1_n;
        double py11 = (handleNo == 0) ? y1_o - y2_o : y2_o - y1_n;

        double px21 = (handleNo == 0) ? x3_o - x2_o : x3_o - x1_n;
        double py21 = (handleNo == 0) ? y3_o - y2_o : y3_o - y1_n;

        double xRatio = pds.getSpacingX();
        double yRatio = pds.getSpacingY();

        // Spacing is applied before atan2 to get physical angles, and divided out again when new
        // points are placed.
        rx11 *= xRatio;
        ry11 *= yRatio;

        px11 *= xRatio;
        py11 *= yRatio;

        px21 *= xRatio;
        py21 *= yRatio;

        double rAngle11 = GeometryUtil.atan2Positive(rx11, ry11);
        double pAngle11 = GeometryUtil.atan2Positive(px11, py11);
        double pAngle21 = GeometryUtil.atan2Positive(px21, py21);

        double pDist11 = 0;
        double pDist21 = 0;

        //lengths lines1
        if (handleNo == 0)
        {
            pDist11 = Math.sqrt(((x2_o - x3_o) * xRatio) * ((x2_o - x3_o) * xRatio) +
                                ((y2_o - y3_o) * yRatio) * ((y2_o - y3_o) * yRatio));
            pDist21 = Math.sqrt(((x4_o - x3_o) * xRatio) * ((x4_o - x3_o) * xRatio) +
                                ((y4_o - y3_o) * yRatio) * ((y4_o - y3_o) * yRatio));
        }
        else
        {
            pDist11 = Math.sqrt(((x1_o - x3_o) * xRatio) * ((x1_o - x3_o) * xRatio) +
                                ((y1_o - y3_o) * yRatio) * ((y1_o - y3_o) * yRatio));
            pDist21 = Math.sqrt(((x4_o - x3_o) * xRatio) * ((x4_o - x3_o) * xRatio) +
                                ((y4_o - y3_o) * yRatio) * ((y4_o - y3_o) * yRatio));
        }

        // Rotate both line by the same amount of angle
        double newAngle = pAngle21 + (rAngle11 - pAngle11);

        // Calculate start point se of line two
        double x31 = 0;
        double y31 = 0;
        // Line two's start keeps its old distance pDist11 from the fixed end and turns by rAngle11
        // − pAngle11, the amount line one turned. For example, if line one turned 30°, the start
        // swings 30° around the fixed end.
        if (handleNo == 0)
        {
            x31 = x2_n + ((pDist11 * Math.cos(newAngle)) / xRatio);
            y31 = y2_n + ((pDist11 * Math.sin(newAngle)) / yRatio);
        }
        else
        {
            x31 = x1_n + ((pDist11 * Math.cos(newAngle)) / xRatio);
            y31 = y1_n + ((pDist11 * Math.sin(newAngle)) / yRatio);
        }

        // Set new x, y value of line two se
        handleTwo.getPoints2()[0] = x31;
        handleTwo.getPoints2()[1] = y31;

        // Re adjust direction of parallel line2
        double pAngle31 = GeometryUtil.atan2Positive((x4_o - x3_o) * xRatio,
                                                     (y4_o - y3_o) * yRatio);

        boolean pAngle11Greater = (pAngle11 > Math.PI);
        boolean pAngle31Greater = (pAngle31 > Math.PI);

        // If slopes are different according to 180 degree
        // this would cause the line to flip over to the other side of the baseline
        // which we do not want when moving the perpendicular line
        if (pAngle11Greater != pAngle31Greater)
        {
            pDist21 = -pDist21;
        }

        // Calculate end point of line

        double newX21 = x31 + (pDist21 * Math.cos(rAngle11)) / xRatio;
        // Together with newX21, this puts line two's end pDist21, its old length, along line one's
        // new direction. The lines stay parallel and line two keeps its length.
        double newY21 = y31 + (pDist21 * Math.sin(rAngle11)) / yRatio;

        // Set new x, y value of line two end
        handleTwo.getPoints2()[2] = newX21;
        handleTwo.getPoints2()[3] = newY21;
    }

    /**
     * Get type name
     * @return type name of the bound object
     */
    @Override
    public String getTypeName()
    {
        return getBoundObject().getText();
    }
}
