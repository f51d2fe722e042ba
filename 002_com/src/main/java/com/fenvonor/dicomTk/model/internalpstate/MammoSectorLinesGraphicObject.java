/*
 * Draws mammography guide lines from two image points, the mamilla and a midpoint, and labels the
 * PNL length in pixels, millimetres or micrometres. Each paint extends the mamilla–midpoint line
 * to the image edge chosen by the laterality flag and finds where that line crosses the vertical
 * position vOffset. It builds a perpendicular through that crossing and can add six grey auxiliary
 * lines parallel to the PNL. The six derived points are cached for hit tests, and resize either
 * moves the midpoint or shifts vOffset. Only the label can be dragged, and its offset is kept in
 * raw screen pixels.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.awt.geom.Line2DUtil;
import com.fenvonor.tools.awt.geom.Point2DUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MammoSectorLinesGraphicObject extends GraphicObjectNotTransformable
{
    /**
     * Six points truncated to int, in pointList order: mamilla, midpoint, crossing point, upper
     * point, lower point, edge point; null before the first paint, which makes the hit tests fail.
     */
    private int[] xpoints = null;
    private int[] ypoints = null;
    /**
     * Same six points as doubles; resize does nothing until a paint has set it.
     */
    private Point2D.Double[] pointList;

    /**
     * -1 means unset. The first paint of a non-CC image sets it 300 pixels in from the left edge
     * for left images and from the right edge otherwise; CC images keep -1 until resize moves it.
     */
    private double vOffset = -1.0; // x coordinate of vertical plumb line in pixels

    private boolean isLeft;
    private int imageWidth;

    private java.text.DecimalFormat mydf = new java.text.DecimalFormat("###0.0");
    /**
     * PNL length in the unit chosen by berechnen, already scaled, with the small constant added.
     */
    private double dist;

    private boolean textHit;
    private double oldTextOffsetX = 0.0;
    private double oldTextOffsetY = 0.0;
    private double textOffsetX  = 0.0;  // x offset for the Text from the center
    private double textOffsetY    = 0.0;  // y offset for the Text from the center

    private boolean paintAuxLines = true;

    public MammoSectorLinesGraphicObject()
    {
        super();
        setGraphicType(GraphicObjectType.PLUMBLINE);
        // Indices 0, 4 and 5 are registered as fixed points.
        setNonPersistent(true);
        setRemoveable(false);
        canFilled = false;
        canDisplayRelative = false;
        addFixedPoint(0);
        addFixedPoint(4);
        addFixedPoint(5);

        text = new TextObject();
        text.setAnchorPointVisible(false);
        text.setTextImageRelative(true);
        text.setTextJustification("LEFT");
        text.setText("0 mm");
        mydf.setMinimumIntegerDigits(1);
    }

    /**
     * Example: a PNL with dx 30 and dy 40 in mm gives dist 50.005555, shown as 50.0; in micrometre
     * mode the result is 50000.005555.
     */
    private synchronized void berechnen(PixelDataState pixelDataState, Line2D.Double pnl)
    {
        double dx = pnl.getP1().getX() - pnl.getP2().getX();
        double dy = pnl.getP1().getY() - pnl.getP2().getY();
        dx = pixelDataState.getUnrotatedDistanceX(dx);
        dy = pixelDataState.getUnrotatedDistanceY(dy);
        setPixelDistance(pixelDataState);
        setMicrometerUnit(pixelDataState);
        dist = Math.sqrt(dx*dx+dy*dy);

        if (isMicrometerUnit)
        {
            dist = (dist*1000)+0.005555;
        }
        else
        {
            dist = dist+0.005555;
        }
    }

    /**
     * A text hit stores the offset snapshot for the drag. Otherwise any cached point, fixed or
     * not, counts as a hit, and then lineHit is tried along the six cached points with tolerance
     * toleranz.
     */
    public boolean pointHitsAnnotation(double absPointx, double absPointy)
    {
        clearArrayClone();
        if (xpoints == null) return false;
        if (text.pointHitsAnnotation(absPointx, absPointy))
        {
            textHit = true;

            oldTextOffsetX = textOffsetX;
            oldTextOffsetY = textOffsetY;
            return true;
        }
        textHit = false;
        int edgePointHit = edgePointHit(absPointx, absPointy, xpoints, ypoints);
        if (edgePointHit >= 0)
        {
            return true;
        }
        return GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz);
    }

    /**
     * A positive hit value is halved, while 0 and -1 pass unchanged; resize reads 1 as the
     * midpoint and 2 or 3 as points that move the vertical line.
     */
    public int pointHitsResizePoint(double absPointx, double absPointy)
    {
        clearArrayClone();
        if (xpoints == null) return -1;
        int point = edgePointHit(absPointx, absPointy, xpoints, ypoints);
        if (point>0)
        {
            point = point/2;
        }
        return point;
    }

    /**
     * Offset = raw screen-pixel mouse delta + snapshot from the last hit test, so it does not
     * accumulate across events; nothing changes when the label was not hit.
     */
    public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        int dx = currentPosition.x - startPosition.x;
        int dy = currentPosition.y - startPosition.y;

        if (textHit)
        {
            textOffsetX = oldTextOffsetX + dx;
            textOffsetY = oldTextOffsetY + dy;
        }

    }

    public boolean isPaintAuxLines()
    {
        return paintAuxLines;
    }

    public void setPaintAuxLines(boolean paintAuxLines)
    {
        this.paintAuxLines = paintAuxLines;
    }

    /**
     * Only label drags have an effect; the guide lines themselves are never translated.
     */
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        if (textHit)
        {
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
            return;
        }
    }

    /**
     * graphic data:
     *      mamilla (x, y)
     *      midpoint (x, y)
     * @param g
     * @param panelSize
     * @param imgTLHC
     * @param imgBRHC
     * @param dimg
     * @param isPrinting
     */
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting)
    {
        // Needs exactly two points, mamilla and midpoint.
        if(graphicData.length != 4) return;

        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();


        perhapsDrawWarnIcon(dicomInformation);

        PixelDataState pixelDataState = dimg.getPixelDataState();
        isLeft = dimg.getImageStateModel().getDicomInformation().getMammographyAttributes().isLeft();
        boolean isCC = dimg.getImageStateModel().getDicomInformation().getMammographyAttributes().isCranioCaudal();
        imageWidth = dimg.getPixelDataState().getImageWidth();

        if(xpoints == null || xpoints.length != 6)
        {
            xpoints = new int[6];
            ypoints = new int[6];
        }
        if (vOffset == -1 && !isCC)
        {
            vOffset = isLeft ? 300 : imageWidth - 300;
        }

        screenSizeX = panelSize.width;
        screenSizeY = panelSize.height;

        Point2D.Double mamilla = new Point2D.Double(graphicData[0], graphicData[1]);
        Point2D.Double centroid = new Point2D.Double(graphicData[2], graphicData[3]);
        // Extends the mamilla–midpoint line to x 0 for left images or to the image width
        // otherwise; centroid2 is the point on the same line at x = vOffset.
        Point2D.Double mamillaMirror = Line2DUtil.getPointOnLineByX(mamilla, centroid, isLeft ? 0.0 : imageWidth);
        Point2D.Double centroid2 = Line2DUtil.getPointOnLineByX(mamilla, centroid, vOffset);

        // upperPoint comes from the line through centroid2 and mamilla turned by 90° about
        // centroid2 (−90° for left images), which is the perpendicular there; lowerPoint mirrors
        // it through centroid2, so the segment is centred on the crossing.
        Point2D.Double upperPoint = Line2DUtil.getXIntersection(centroid2,
                                                                Point2DUtil.rotatePointNew(mamilla, centroid2, isLeft ? -90.0 : 90.0));
        Point2D.Double lowerPoint = Point2DUtil.mirrorPoint(centroid2, upperPoint);

        Line2D.Double pnl = new Line2D.Double(mamilla, centroid2);
        double pnlLength = Line2DUtil.getLength(pnl);
        // pnl runs from the mamilla to the crossing, so adding 180° turns the auxiliary lines from
        // the perpendicular back toward the mamilla side.
        double pnlAngle = Line2DUtil.getAngle(pnl) + 180;
        berechnen(pixelDataState, pnl);
        Line2D.Double verticalLine = new Line2D.Double(upperPoint, lowerPoint);

        ArrayList<Line2D.Double> auxLines = new ArrayList<>();
        // Start points lie on the perpendicular at y = centroid2.y times 0.4, 0.6, 0.8, 1.2, 1.4
        // and 1.6; with centroid2.y 1000 these are y 400, 600, 800, 1200, 1400 and 1600, and each
        // line has the PNL's length.
        if (paintAuxLines)
        {
            auxLines.add(Line2DUtil.getLine(Line2DUtil.getPointOnLineByY(upperPoint, lowerPoint, centroid2.y * 0.4), pnlLength, pnlAngle));
            auxLines.add(Line2DUtil.getLine(Line2DUtil.getPointOnLineByY(upperPoint, lowerPoint, centroid2.y * 0.6), pnlLength, pnlAngle));
            auxLines.add(Line2DUtil.getLine(Line2DUtil.getPointOnLineByY(upperPoint, lowerPoint, centroid2.y * 0.8), pnlLength, pnlAngle));
            auxLines.add(Line2DUtil.getLine(Line2DUtil.getPointOnLineByY(upperPoint, lowerPoint, centroid2.y * 1.4), pnlLength, pnlAngle));
            auxLines.add(Line2DUtil.getLine(Line2DUtil.getPointOnLineByY(upperPoint, lowerPoint, centroid2.y * 1.6), pnlLength, pnlAngle));
            auxLines.add(Line2DUtil.getLine(Line2DUtil.getPointOnLineByY(upperPoint, lowerPoint, centroid2.y * 1.2), pnlLength, pnlAngle));
        }

        pointList = new Point2D.Double[]{ new Point2D.Double(mamilla.x, mamilla.y),
                                          new Point2D.Double(centroid.x, centroid.y),
                                          new Point2D.Double(centroid2.x, centroid2.y),
                                          new Point2D.Double(upperPoint.x, upperPoint.y),
                                          new Point2D.Double(lowerPoint.x, lowerPoint.y),
                                          new Point2D.Double(mamillaMirror.x, mamillaMirror.y),
                                        };
        for (int i = 0; i < pointList.length; i++)
        {
            xpoints[i] = (int) pointList[i].x;
            ypoints[i] = (int) pointList[i].y;
        }

        Graphics2D g2 = (Graphics2D) g;
        g2.drawLine((int) mamilla.x, (int) mamilla.y, (int) mamillaMirror.x, (int) mamillaMirror.y);
        g2.drawLine((int) verticalLine.x1, (int) verticalLine.y1, (int) verticalLine.x2, (int) verticalLine.y2);
        if (paintAuxLines)
        {
            // Stroke and colour are restored so later painting on the same context is unaffected.
            Stroke oldStroke = g2.getStroke();
            Color oldColor = g2.getColor();

            g2.setColor(Color.GRAY);

            Stroke stroke;
            stroke = new BasicStroke(0.5f);
            g2.setStroke(stroke);

            for (Line2D.Double line : auxLines)
            {
                g2.drawLine((int) line.getX1(), (int) line.getY1(), (int) line.getX2(), (int) line.getY2());
            }

            g2.setStroke(oldStroke);
            g2.setColor(oldColor);
        }

        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        String textcontent = paintAnnotationGetTextContent();

        // Label sits at the middle of the PNL plus the dragged offset.
        GraphicObjectUtilities.setTextAccessoryParameters(text,
                                                                pnl.x1 - (pnl.x1 - pnl.x2) / 2 + textOffsetX,
                                                                pnl.y1 - (pnl.y1 - pnl.y2) / 2 + textOffsetY,
                                                                textcontent);
        text.setSelected(isSelected);
    }

    /**
     * The unit flags come from the berechnen call of the same paint; for example, dist 50.005555
     * in mm yields "PNL: 50.0 mm".
     */
    private String paintAnnotationGetTextContent()
    {
        String textcontent;
        if (isPixelDist)
            textcontent = "PNL: " + mydf.format(dist) + " pixel";
        else
            if (isMicrometerUnit)
            {
                textcontent = "PNL: " + mydf.format(dist) + " µm";
            }
            else
            {
                textcontent = "PNL: " + mydf.format(dist) + " mm";
            }
        return textcontent;
    }

    /**
     * Index 1 puts the midpoint at the current mouse position as given. Indices 2 and 3 move the
     * vertical line to the mouse x only within bounds. For a right image with mamilla x 200 and
     * width 2000, x 2050 is accepted and 2100 rejected; for a left image x must lie between −80
     * and the mamilla x. Other indices are ignored.
     */
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        int xD = 80;
        int dx = currentPosition.x - startPosition.x;
        int dy = currentPosition.y - startPosition.y;
        if (pointList == null) return;
        if(pointIdx == 1)
        {
            graphicData[2] = startPosition.x + dx;
            graphicData[3] = startPosition.y + dy;
        }
        else
            if((pointIdx == 2 || pointIdx == 3) &&
                (!isLeft && startPosition.x + dx > graphicData[0] && startPosition.x + dx < imageWidth + xD ||
                isLeft && startPosition.x + dx < graphicData[0] && startPosition.x + dx > -xD))
            {
                vOffset = startPosition.x + dx;
            }
    }
}
