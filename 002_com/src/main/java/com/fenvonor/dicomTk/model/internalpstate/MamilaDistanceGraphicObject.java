/*
 * Measures and draws the distance between two image points, of which index 0, the start, is fixed,
 * and labels it in pixels, millimetres or micrometres. Each paint first calls berechnen to compute
 * the length and place the label. It then refreshes the cached screen points only when rotation,
 * flip, panel size or visible area changed. Finally it draws either one straight line or, when the
 * on-screen length is under THRESHOLD, two small chevron polylines at the ends. Hit tests and
 * drags rely on the screen points and text offset cached by earlier calls, and pointHitsAnnotation
 * takes the offset snapshot that a following label drag builds on.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

public class MamilaDistanceGraphicObject extends GraphicObjectNotTransformable
{
    /**
     * Minimum on-screen length, in panel pixels, for the plain-line style; shorter measurements
     * are drawn with chevrons.
     */
    public static final       int      THRESHOLD     = 25;
    /**
     * Full opening of each chevron in degrees; each arm lies half of it, 40°, off the measured
     * direction.
     */
    public static final       double   SMALLDISTANCEANGLE   = 80.0;
    /**
     * Chevron arm length in image units, enlarged when zoom is below 1; berechnen also uses it to
     * shift the label in small style.
     */
    public static final       double   SMALLDISTANCESIZE   = 5.0;
    /**
     * Screen coordinates of the two ends, filled during paint; null before the first paint and
     * after cloning, which makes both hit tests report no hit.
     */
    private int[] xpoints = null;
    private int[] ypoints = null;
    /**
     * Decided in berechnen from the screen points of the previous paint, so it stays true until
     * screen points exist.
     */
    private boolean isBigStyle = true;
    /**
     * Chevron polylines, each bound to its own linedata array, which calculateSmallLines rewrites
     * in place as three points with the tip in the middle pair.
     */
    private PolylineGraphicObject line1 = null;
    private PolylineGraphicObject line2 = null;
    private double[] linedata1;
    private double[] linedata2;
    /**
     * Zoom of the last paint, read by calculateSmallLines to keep chevrons about the same screen
     * size when zoomed out.
     */
    private double zoom;
    /**
     * Set on every pointHitsAnnotation; it decides whether a following drag moves the label or the
     * object.
     */
    private boolean textHit = false;
    /**
     * Label offset at the last hit test; a drag adds the total mouse offset to this snapshot, so
     * events within one drag do not accumulate.
     */
    private double oldTextOffsetX = 0.0;
    private double oldTextOffsetY = 0.0;
    private double textOffsetX  = 0.0;  // x offset for the Text from the center
    private double textOffsetY    = 0.0;  // y offset for the Text from the center
    /**
     * One decimal place and at least one integer digit, so values below 1 print as 0.x.
     */
    private java.text.DecimalFormat mydf = new java.text.DecimalFormat("###0.0");
    /**
     * NaN while the measurement is in pixels.
     */
    private double distance = Double.NaN;
    
    public MamilaDistanceGraphicObject()
    {
        super();
        setGraphicType(GraphicObjectType.MAMILLADISTANCE);
        mydf.setMinimumIntegerDigits(1);
        canFilled = false;
        canDisplayRelative = false;
        super.setMoveable(false);
        super.setRemoveable(false);
        // Index 0 gets no selection handle and cannot be resized.
        addFixedPoint(0);

        text = new TextObject();
        text.setAnchorPointVisible(false);
        text.setTextImageRelative(true);
        text.setTextJustification("LEFT");
        text.setText("0 mm");
        text.setMeasurementObject(this);
        linedata1 = new double[6];
        linedata2 = new double[6];
        line1 = new PolylineGraphicObject();
        line1.setFilled(false);
        line1.setImageRelative(true);
        line1.setGraphicData(linedata1);
        line2 = new PolylineGraphicObject();
        line2.setFilled(false);
        line2.setImageRelative(true);
        line2.setGraphicData(linedata2);
    }

    /**
     * Gives the clone its own polylines, label and data arrays and rebinds each polyline to its
     * copied array, so recalculating chevrons on one object never writes into the other's data;
     * cached screen points are dropped so the clone allocates its own.
     */
    protected void doSpecialCloneJobs()
    {
        super.doSpecialCloneJobs();
        xpoints = null;
        ypoints = null;
        line1 = (PolylineGraphicObject)line1.clone();
        line2 = (PolylineGraphicObject)line2.clone();
        text = (TextObject)text.clone();
        linedata1 = linedata1.clone();
        line1.setGraphicData(linedata1);
        linedata2 = linedata2.clone();
        line2.setGraphicData(linedata2);
    }
    
    /**
     * Distance and label are computed before the screen points are refreshed, so the big/small
     * style decision uses the points of the previous paint.
     */
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting)
    {
        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
        perhapsDrawWarnIcon(dicomInformation);

        // Only two-point data (four values) is drawn; longer data returns after the warning icon.
        if (graphicData.length > 4) return; // Graphic Objekt kann Distanz sein oder Fläche
        PixelDataState pixelDataState = dimg.getPixelDataState();

        screenSizeX = panelSize.width;
        screenSizeY = panelSize.height;

        //============= zuerst Distanz berechnen
        zoom = dimg.getZoomValues().getZoom();
        berechnen(dimg);
        
        // ============= dann Linienende berechnen
        if (xpoints == null || xpoints.length != 2)
        {
            xpoints = new int[2];
            ypoints = new int[2];
        }
        
        // if panel, rotation, flip or visible area has changed
        // then recalculate the Points
        if (oldRotation != pixelDataState.getRotation() ||
            oldHFlip != pixelDataState.isFlipped()      ||
            !oldPanelSize.equals(panelSize)             ||
            !oldImgTLHC.equals(imgTLHC)                 ||
            !oldImgBRHC.equals(imgBRHC)                  )
        {
            calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
        }
        if (!isBigStyle)
        {
            calculateSmallLines(pixelDataState);
            // The polylines' data arrays were changed in place, so both are flagged modified
            // before they paint.
            line1.isModified();
            line2.isModified();
        }

        // ========================= dann linienende malen und Distanzangabe vorbereiten
        if (isBigStyle)
        {
            g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
        }
        else
        {
            line1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
            line2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }
        //========================== dann allgemeinen Kram malen

        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        // draw the resize handles
        paintAnnotationDrawSelectionBoundsAndHandles(g);
        
        // for handling Text hits, store points here
        combinedxpoints = xpoints.clone();
        combinedypoints = ypoints.clone();

        text.setSelected(isSelected);
        text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        
        
    }

    /**
     * Cares for the handles for easy resizing. Depends on the
     * selection being true.
     * 
     * @param g 
     */
    private void paintAnnotationDrawSelectionBoundsAndHandles(Graphics g)
    {
        // Handles are hidden while the object is being changed; each non-fixed point gets a 7×7
        // black square with a 5×5 white core centred on it.
        if (isSelected && !isCurrentlyChanging())
        {
            Color oldCol = g.getColor();
            g.setColor(Color.gray);
            for (int i = 0; i < xpoints.length; i++)
            {
                if (!isFixedPoint(i))
                {
                    g.setColor(Color.black);
                    g.fillRect(xpoints[i]-4, ypoints[i]-4, 7, 7);
                    g.setColor(Color.white);
                    g.fillRect(xpoints[i]-3, ypoints[i]-3, 5, 5);
                }
            }
            g.setColor(oldCol);
        }
    }
    
    /**
     * Converts the image-space difference between the two points to physical units through the
     * pixel state, picks the unit, formats the text and positions the label. Example: dx 3 and dy
     * 4 in mm give 5, shown as "5.0 mm"; in micrometre mode the text reads "5000.0 µm" while
     * distance still holds 5.
     */
    public void berechnen(DicomImage dimg)
    {
        double dx = graphicData[2] - graphicData[0];
        double dy = graphicData[3] - graphicData[1];
        PixelDataState pixelDataState = dimg.getPixelDataState();
        String textcontent;
        dx = pixelDataState.getUnrotatedDistanceX(dx);
        dy = pixelDataState.getUnrotatedDistanceY(dy);
        setPixelDistance(pixelDataState);
        setMicrometerUnit(pixelDataState);

        berechnenDetermineWhetherBigStyleOrNot();

        double dist = Math.sqrt(dx*dx+dy*dy);
        double distMM = dist;
        if (isMicrometerUnit)
        {
            dist = (dist*1000)+0.005555;
        }
        else
        {
            dist = dist+0.005555;
        }
        Double d = Double.valueOf(dist);
        if (isPixelDist)
        {
            distance = Double.NaN;
            textcontent = mydf.format(d)+" pixel";
        }
        else
        {
            if (isMicrometerUnit)
            {
                textcontent = mydf.format(d)+" µm";
            }
            else
            {
                textcontent = mydf.format(d)+" mm";
            }
            // Holds the value before micrometre scaling and without the added constant.
            distance = distMM;
        }


        // The label is anchored at the second point: with no offset in big style it lands at (x2,
        // y2 + 11) once the +7 and +15 below are added.
        double midX = graphicData[2] - 7.0;
        double midY = graphicData[3] - 4.0;

        // In small style the label moves 5 right, and 5 down or up when the second point lies more
        // than 2 units below or above the first, so it clears the chevron; nearly horizontal lines
        // get no vertical shift.
        if (!isBigStyle)
        {
            midX += SMALLDISTANCESIZE;
            if (graphicData[3] - graphicData[1] > 2.0)
            {
                midY += SMALLDISTANCESIZE;
            }
            else if (graphicData[1] - graphicData[3] > 2.0)
            {
                midY -= SMALLDISTANCESIZE;
            }
        }
        midX += textOffsetX;
        midY += textOffsetY;

        GraphicObjectUtilities.setTextAccessoryParameters(text, midX + 7.0, midY + 15.0, textcontent);
    }

    /**
     * Leaves the style unchanged while no screen points exist. Example: ends 15 and 20 px apart
     * give 25, which is big style; 24 px gives small style unless the measurement is in pixels,
     * which always keeps big style.
     */
    private void berechnenDetermineWhetherBigStyleOrNot()
    {
        if (xpoints == null || xpoints.length != 2)
        {
            // do nothing
        }
        else
        {
            double dxp = xpoints[1] - xpoints[0];
            double dyp = ypoints[1] - ypoints[0];
            double distp = Math.sqrt(dxp*dxp+dyp*dyp);

            if (distp >= (double)THRESHOLD || isPixelDist)
            {
                isBigStyle = true;
            }
            else
            {
                isBigStyle = false;
            }
        }
    }
    
    /**
     * Absolute value of distance; NaN in pixel mode stays NaN, because the comparison is false and
     * negating NaN gives NaN.
     */
    public double getDistanceMM()
    {
        return distance > 0 ? distance : -distance;
    }
    
    
    /**
     * Builds both chevrons in image coordinates from the direction corrected for non-square
     * pixels: line2's arms leave the second point at ±40° around it, and line1's arms leave the
     * first point at the same angles turned by 180°. At zoom 0.5 the arms become 10 image units,
     * roughly 5 on screen; above zoom 1 they stay 5 units and grow on screen.
     */
    private void calculateSmallLines(PixelDataState pixelDataState)
    {
        linedata1[2] = graphicData[0];
        linedata1[3] = graphicData[1];
        linedata2[2] = graphicData[2];
        linedata2[3] = graphicData[3];
        double dx = graphicData[2] - graphicData[0];
        double dy = graphicData[3] - graphicData[1];
        // need to take rectangular pixel into account
        dx = dx * pixelDataState.getCurrentPixelRatioX();
        dy = dy * pixelDataState.getCurrentPixelRatioY();
        double winkel = GraphicObjectUtilities.calculateAngle(dx, dy);

        // line 2 is the arrow line
        double halfangle = SMALLDISTANCEANGLE/2.0;
        double anglesize = SMALLDISTANCESIZE;
        if (zoom < 1.0) anglesize /= zoom;
        double twoline1 = winkel - halfangle/180.0*Math.PI;
        double twoline2 = winkel + halfangle/180.0*Math.PI;

        linedata2[0] = linedata2[2] + anglesize*Math.cos(twoline1);
        linedata2[1] = linedata2[3] + anglesize*Math.sin(twoline1);
        linedata2[4] = linedata2[2] + anglesize*Math.cos(twoline2);
        linedata2[5] = linedata2[3] + anglesize*Math.sin(twoline2);

        // line1 is the normal line
        double oneline1 = winkel - halfangle/180.0*Math.PI - Math.PI;
        double oneline2 = winkel + halfangle/180.0*Math.PI - Math.PI;

        linedata1[0] = linedata1[2] + anglesize*Math.cos(oneline1);
        linedata1[1] = linedata1[3] + anglesize*Math.sin(oneline1);
        linedata1[4] = linedata1[2] + anglesize*Math.cos(oneline2);
        linedata1[5] = linedata1[3] + anglesize*Math.sin(oneline2);
    }
    
    /**
     * The text test runs first, so textHit and the offset snapshot are refreshed on every hit
     * test, even when the handle or the line then claims the hit; a hit on a fixed point falls
     * through to the line test.
     */
    public boolean pointHitsAnnotation(double absPointx, double absPointy)
    {
        clearArrayClone();
        if (xpoints == null) return false;

        textHit = text.pointHitsAnnotation(absPointx, absPointy);
        oldTextOffsetX = textOffsetX;
        oldTextOffsetY = textOffsetY;
        int edgePointHit = edgePointHit(absPointx, absPointy, xpoints, ypoints);
        if (edgePointHit >= 0 && !isFixedPoint(edgePointHit))
        {
            return true;
        }
        if (GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz)) return true;
        if (textHit)
        {
            return true;
        }
        return false;
    }

    public int pointHitsResizePoint(double absPointx, double absPointy)
    {
        clearArrayClone();
        if (xpoints == null) return -1;
        int edgePointHit = edgePointHit(absPointx, absPointy, xpoints, ypoints);
        // A fixed point is reported as -1, so it cannot be dragged.
        return isFixedPoint(edgePointHit) ? -1 : edgePointHit;
    }

    /**
     * A drag that began on the label only moves the label; otherwise the object and label are
     * translated only when isMoveable allows it.
     */
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
	possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        if (textHit)
        {
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
            return;
        }
        if (isMoveable())
        {
            Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
            translate(offset.x, offset.y);
            text.move(startPosition, currentPosition, zoomValues, pixelDataState);
        }
    }

    /**
     * New offset = snapshot from the last hit test + total mouse offset converted to image units;
     * modified is flagged in every case so the polylines refresh too.
     */
    public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        if (textHit)
        {
            Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
            textOffsetX = oldTextOffsetX + offset.x;
            textOffsetY = oldTextOffsetY + offset.y;
        }
        else if (isMoveable())
        {
            move(startPosition, currentPosition, zoomValues, pixelDataState);
        }
        isModified();
    }

    /**
     * pointIdx points at the x value in graphicData, with y at pointIdx+1. The mouse position is
     * converted from screen to image and passed through retransformPoint before it is stored;
     * label and style follow on the next paint.
     */
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        if (!isFixedPoint(pointIdx))
        {
            possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
            Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
            current = pixelDataState.retransformPoint(current);
            graphicData[pointIdx] = current.x;
            graphicData[pointIdx+1] = current.y;
        }
    }
    
    /**
     * There is only one offset, so index is ignored.
     */
    public Point2D.Double getTextOffset(int index)
    {
        return new Point2D.Double(textOffsetX, textOffsetY);
    }
    public void setTextOffset(int index, Point2D.Double p)
    {
        textOffsetX = p.x;
        textOffsetY = p.y;
    }
    public int getNumberOfTextOffsets()
    {
        return 1;
    }
    /**
     * Ignores its argument, so the non-movable state set in the constructor stays.
     */
    public void setMoveable(boolean moveable) {}
    
    /**
     * Propagates the modified flag to both chevron polylines.
     */
    public void isModified()
    {
        super.isModified();
        line1.isModified();
        line2.isModified();
    }

    public boolean isBigStyle()
    {
        return isBigStyle;
    }

    public PolylineGraphicObject getLineObject1()
    {
        return line1;
    }
    public PolylineGraphicObject getLineObject2()
    {
        return line2;
    }
    public boolean isTextHit()
    {
        return textHit;
    }

    int[] getXPoints()
    {
        return xpoints;
    }

    int[] getYPoints()
    {
        return ypoints;
    }
}
