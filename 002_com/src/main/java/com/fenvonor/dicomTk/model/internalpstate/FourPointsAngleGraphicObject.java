/*
 * Draws and edits an angle annotation built from four user-placed segments, whose 16 coordinates
 * live in graphicData as x1,y1,x2,y2 per segment. On each paint the coordinates are copied into
 * per-segment arrays. Segments 0 and 1 are joined midpoint to midpoint by the first help line, and
 * segments 2 and 3 by the second. Both help lines, lengthened at their nearer ends, become the two
 * arms of an embedded open-angle object that draws the angle and its text. pointHitsAnnotation
 * must run before move or moveParts, because it sets the hit flags they read, and
 * pointHitsResizePoint produces the index that resize decodes.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Darstellung mit zwei Linien, die sich in einem Punkt überlappen Statt des
 * overlappings wird ein Hilfswinkel berechnet
 */
public class FourPointsAngleGraphicObject extends GraphicObjectTransformable
{
    /**
     * Open angle whose label is placed relative to segments 0 and 1 of the enclosing object, not
     * relative to the corner points it is given.
     */
    public class AdjustedOpenAngleGraphicObject extends OpenAngleGraphicObject
    {
        /**
         * For each of segments 0 and 1, takes the endpoint with the smaller y, or the first point
         * on a tie, then keeps the one with the larger x and shifts it 15 left and 25 up; e.g.
         * (20,30) and (40,60) give (25,35).
         */
        @Override
        protected Point2D.Double getTextPosition(Point2D.Double hlc1, Point2D.Double hlc2)
        {
            Point2D.Double trhc1 = new Point2D.Double(line[0].graphicData[0], line[0].graphicData[1]);
            if (line[0].graphicData[3] < trhc1.y)
            {
                trhc1 = new Point2D.Double(line[0].graphicData[2], line[0].graphicData[3]);
            }

            Point2D.Double trhc2 = new Point2D.Double(line[1].graphicData[0], line[1].graphicData[1]);
            if (line[1].graphicData[3] < trhc2.y)
            {
                trhc2 = new Point2D.Double(line[1].graphicData[2], line[1].graphicData[3]);
            }

            Point2D.Double trhc = (trhc1.x > trhc2.x) ? trhc1 : trhc2;
            trhc.y -= 25;
            trhc.x -= 15;
            return trhc;
        }
    }

    /**
     * Four segments of four values each, which is why paintAnnotation requires exactly 16
     * graphicData values.
     */
    private static final int NUMBEROFLINES = 4;
    /**
     * Segment objects; each one is given the matching data array.
     */
    private PolylineGraphicObject[] line;
    /**
     * Two help lines, the first for segments 0 and 1 and the second for segments 2 and 3.
     */
    private PolylineGraphicObject[] helpline;
    /**
     * Per-segment coordinate arrays filled from graphicData before painting and copied back into
     * graphicData after a segment is moved or resized.
     */
    private double data[][];
    /**
     * Bottom-right corner of the selection box in screen pixels, paired with the inherited
     * upperleftX/upperleftY.
     */
    private int brX;
    private int brY;

    /**
     * Which segments were under the point at the last pointHitsAnnotation call; moveParts moves
     * only these.
     */
    private boolean []lineHit;

    /**
     * Set by pointHitsAnnotation when the open angle was hit; while true, move and moveParts move
     * only the open angle's parts.
     */
    private boolean textHit = false;

    /**
     * False while the fourth segment still has identical endpoints, which skips the lengthening of
     * the help lines in berechnen.
     */
    private boolean completeDrawn;

    /**
     * Takes the help-line coordinates as its two arms (8 values) and is marked finished at once,
     * so it draws as a complete angle.
     */
    private AdjustedOpenAngleGraphicObject openAngle;

    public FourPointsAngleGraphicObject()
    {
        setGraphicType(GraphicObjectType.FOURPOINTSANGLE);
        canFilled = false;
        canDisplayRelative = false;

        // Each segment gets its own 4-value array; the help lines get separate arrays that
        // berechnenCalculateHelpingLine rewrites on every paint.
        lineHit = new boolean[NUMBEROFLINES];
        data = new double [NUMBEROFLINES][];
        line = new PolylineGraphicObject[NUMBEROFLINES];
        helpline = new PolylineGraphicObject[NUMBEROFLINES/2];
        for (int n = 0; n < NUMBEROFLINES/2; n++)
        {
            helpline[n] = new PolylineGraphicObject();
            helpline[n].setFilled(false);
            helpline[n].setImageRelative(true);
            helpline[n].setGraphicData(new double[4]);  /* two points a four values */
        }
        
        for (int n = 0; n < NUMBEROFLINES; n++)
        {
            data[n] = new double[4];
            line[n] = new PolylineGraphicObject();
            line[n].setFilled(false);
            line[n].setImageRelative(true);
            line[n].setGraphicData(data[n]);
            lineHit[n] = false;
        }
        
        openAngle = new AdjustedOpenAngleGraphicObject();
        openAngle.setGraphicData(new double[8]);
        openAngle.setCreationFinished();
    }

    /**
     * Gives the clone its own segment objects, coordinate arrays, help lines and open angle, so
     * editing one copy's arrays does not reach the other; hit flags start cleared.
     */
    @Override
    protected void doSpecialCloneJobs()
    {
        super.doSpecialCloneJobs();
        
        final double data2[][] = new double [NUMBEROFLINES][];
        final PolylineGraphicObject line2[] = new PolylineGraphicObject[NUMBEROFLINES];
        final PolylineGraphicObject helpline2[] = new PolylineGraphicObject[NUMBEROFLINES/2];
        lineHit = new boolean[NUMBEROFLINES];
        
        for (int n = 0; n < NUMBEROFLINES; n++)
        {
            line2[n] = (PolylineGraphicObject) line[n].clone();
            // Copies the current coordinates so the cloned segments keep their shape, while the
            // help-line arrays start empty because paint recomputes them.
            data2[n] = data[n].clone(); 
            line2[n].setGraphicData(data2[n]);
            lineHit[n] = false;
        }

        for (int n = 0; n < NUMBEROFLINES/2; n++)
        {
            helpline2[n] = (PolylineGraphicObject)helpline[n].clone();
            helpline2[n].setGraphicData(new double[4]);
        }

        openAngle = (AdjustedOpenAngleGraphicObject) openAngle.clone();
        
        line = line2;
        data = data2;
        helpline = helpline2;
    }

    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
            Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting)
    {
        // Anything other than 16 coordinates (four segments) is left undrawn.
        if (this.graphicData.length != 16)
        {
            return; /* something not correct */
        }
        
        PixelDataState pixelDataState = dimg.getPixelDataState();
        
        collectAllCoordinates();
        
        completeDrawn = true;
        int lastLineIndex = 12;

        // The fourth segment occupies graphicData[12..15]; equal endpoints there mean it has not
        // been dragged out yet.
        if ((graphicData[lastLineIndex + 0] == graphicData[lastLineIndex + 2]) &&
            (graphicData[lastLineIndex + 1] == graphicData[lastLineIndex + 3]))
        {
            completeDrawn = false;
        }

        
        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        // Hands the freshly collected arrays to the segments again before drawing so they paint
        // the current graphicData.
        for (int n = 0; n < NUMBEROFLINES; n++)
        {
            line[n].setGraphicData(data[n]);
            line[n].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }
        // Must follow collectAllCoordinates, since the help lines and the open angle are derived
        // from the segment arrays.
        berechnen();

        paintAnnotationDrawSelectionBoundsAndHandles(g, dimg, pixelDataState);
        
        // A finished annotation shows the open angle and its label, following this object's
        // selection state; during creation only the two help lines are shown.
        if (isCreationFinished()) /* Dann das Overlap behandeln*/
        {
            openAngle.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
            openAngle.text.setSelected(isSelected);
            openAngle.text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }
        else
        {
            for (int n = 0; n < NUMBEROFLINES/2; n++)
            {
                helpline[n].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
            }
        }
        
    }

    /**
     * Draws the selection box and handles only while selected and not being changed; the box
     * encloses every segment endpoint and help-line endpoint in screen coordinates.
     */
    private void paintAnnotationDrawSelectionBoundsAndHandles(final Graphics g,
            final DicomImage dimg, final PixelDataState pixelDataState)
    {
        if (isSelected && !isCurrentlyChanging())
        {
            Color oldCol = g.getColor();
            
            /* Umrandung zeichnen */
            upperleftX = 100000;
            upperleftY = 100000;
            brX = -100000;
            brY = -100000;
            g.setColor(Color.white);
            // The bounds start from the extreme sentinel values so the first transformed point
            // replaces them; this pass also fills a 5x5 white handle at each segment endpoint.
            paintAnnotationUpdateBoundsMain(g, dimg, pixelDataState);
            paintAnnotationUpdateBoundsOtherLines(dimg, pixelDataState);
            
            final int durchmesser1 = brX - upperleftX;
            final int durchmesser2 = brY - upperleftY;
            // draw surrounding box
            g.setColor(Color.gray);
            // Widens the box by one pixel on each side; e.g. bounds from 10 to 50 give a rectangle
            // at 9 with width 42.
            g.drawRect(upperleftX - 1, upperleftY - 1, durchmesser1 + 2, durchmesser2 + 2);
            g.setColor(oldCol);

            /* und neu die Punkte von den Linien zeichnen */
            for (int n = 0; n < NUMBEROFLINES; n++)
            {
                line[n].drawPoints(g);
            }
        }
    }

    /**
     * Splits graphicData into the four arrays: segment n takes values 4n to 4n+3, so segment 2
     * reads indices 8 to 11.
     */
    private void collectAllCoordinates()
    {
        for (int n = 0; n < NUMBEROFLINES; n++)
        {
            for (int i = 0; i < 4; i++)
            {
                data[n][i] = graphicData[i + n * 4];
            }
        }
    }

    /**
     * Extends the bounds with both endpoints of each help line, which the open angle's lengthened
     * arms start from.
     */
    private void paintAnnotationUpdateBoundsOtherLines(DicomImage dimg, PixelDataState pixelDataState)
    {
        for (int n = 0; n < NUMBEROFLINES/2; n++)
        {
            double helpdata[] = helpline[n].getGraphicData();
            for (int m = 0; m < 2; m++)
            {
                Point2D.Double p = pixelDataState.transformPoint(
                        helpdata[2*m+0], 
                        helpdata[2*m+1]);
                p = dimg.getZoomValues().convertImageToScreen(pixelDataState, p);

                int xpoints = (int) (p.x);
                int ypoints = (int) (p.y);
                if (xpoints < upperleftX) { upperleftX = xpoints; }
                if (ypoints < upperleftY) { upperleftY = ypoints; }
                if (xpoints > brX) { brX = xpoints; }
                if (ypoints > brY) { brY = ypoints; }
            }
        }
    }

    private void paintAnnotationUpdateBoundsMain(Graphics g, DicomImage dimg,
            PixelDataState pixelDataState)
    {
        // Walks all 16 values as eight x,y pairs, rotating each with the pixel-data state before
        // converting it to screen coordinates.
        for (int n = 0; n < 4 * NUMBEROFLINES; n += 2)
        {
            double x = graphicData[n];
            double y = graphicData[n + 1];
            Point2D.Double rotP = pixelDataState.transformPoint(x, y);

            Point2D.Double p = dimg.getZoomValues().convertImageToScreen(pixelDataState, rotP);
            int xpoints = (int) (p.x);
            int ypoints = (int) (p.y);
            
            g.fillRect(xpoints - 3, ypoints - 3, 5, 5);

            if (xpoints < upperleftX) { upperleftX = xpoints; }
            if (ypoints < upperleftY) { upperleftY = ypoints; }
            if (xpoints > brX) { brX = xpoints; }
            if (ypoints > brY) { brY = ypoints; }
        }
    }

    
    private synchronized void berechnen()
    {
        berechnenCalculateHelpingLine();
        double []data1 = helpline[0].getGraphicData();
        double []data2 = helpline[1].getGraphicData();
        for (int i = 0; i < 4; i++)
        {
            openAngle.getGraphicData()[i] = data1[i];
            openAngle.getGraphicData()[i+4] = data2[i];
        }
        openAngle.isModified();
        
        // While the fourth segment is still degenerate, the arms stay exactly equal to the help
        // lines.
        if (!completeDrawn)
        {
            return;
        }

        /* entsprechend der Entfernung vom gemeinsamen Schnittpunkt die  
         * Gesamtlänge der OpenAngle soll etwas verkürzt werden 
         */
        
        double midHelpline2X = (data2[0] + data2[2]) / 2;
        double midHelpline2Y = (data2[1] + data2[3]) / 2;
    
        double dist1P1 = 
            Math.sqrt((data1[0]-midHelpline2X)*(data1[0]-midHelpline2X) +
                      (data1[1]-midHelpline2Y)*(data1[1]-midHelpline2Y));
        double dist1P2= 
            Math.sqrt((data1[2]-midHelpline2X)*(data1[2]-midHelpline2X) +
                      (data1[3]-midHelpline2Y)*(data1[3]-midHelpline2Y));

        // The offset is the help line's direction vector times its factor; subtracting it from the
        // first point or adding it to the second lengthens the arm beyond that end.
        double dx1 = (data1[2]-data1[0]) * getLengthFactorForLine(data1, data2, 0);
        double dy1 = (data1[3]-data1[1]) * getLengthFactorForLine(data1, data2, 0);
        
        double midHelpline1X = (data1[0] + data1[2]) / 2;
        double midHelpline1Y = (data1[1] + data1[3]) / 2;
    
        double dist2P1 = 
            Math.sqrt((data2[0]-midHelpline1X)*(data2[0]-midHelpline1X) +
                      (data2[1]-midHelpline1Y)*(data2[1]-midHelpline1Y));
        double dist2P2= 
            Math.sqrt((data2[2]-midHelpline1X)*(data2[2]-midHelpline1X) +
                      (data2[3]-midHelpline1Y)*(data2[3]-midHelpline1Y));

        double dx2 = (data2[2]-data2[0]) * getLengthFactorForLine(data1, data2, 1);
        double dy2 = (data2[3]-data2[1]) * getLengthFactorForLine(data1, data2, 1);
        
        if (dist1P1 < dist1P2)
        {
            openAngle.getGraphicData()[0] -= dx1;
            openAngle.getGraphicData()[1] -= dy1;
        }
        else
        {
            openAngle.getGraphicData()[2] += dx1;
            openAngle.getGraphicData()[3] += dy1;
        }
        if (dist2P1 < dist2P2)
        {
            openAngle.getGraphicData()[4] -= dx2;
            openAngle.getGraphicData()[5] -= dy2;
        }
        else
        {
            openAngle.getGraphicData()[6] += dx2;
            openAngle.getGraphicData()[7] += dy2;
        }
        
    }

    /**
     * @param data1 your data1 as line
     * @param data2 your data2 as line
     * @param lineIndex 0 - line 1 :: 1 line 2
     * @return the shortening factor 
     */
    protected double getLengthFactorForLine(final double []data1, final double []data2, final int lineIndex)
    {
        // The longer line gets 0.75 and the shorter one 0.75 times the length ratio, so both arms
        // grow by 0.75 of the longer length. E.g. lengths 10 and 5 give factors 0.75 and 1.5, and
        // both arms grow by 7.5. Equal lengths give 0.75 for both.
        final double shortenTo = 0.75;
        final double dx1 = data1[2] - data1[0];
        final double dy1 = data1[3] - data1[1];
        final double dx2 = data2[2] - data2[0];
        final double dy2 = data2[3] - data2[1];

        final double lengthLine1 = Math.sqrt(dx1*dx1 + dy1*dy1);
        final double lengthLine2 = Math.sqrt(dx2*dx2 + dy2*dy2);

        if (lengthLine1 > lengthLine2)
        {
            if (lineIndex == 0)
            {
                return shortenTo;
            }
            return shortenTo * lengthLine1 / lengthLine2;
        }
        if (lineIndex == 0)
        {
            return shortenTo * lengthLine2 / lengthLine1;
        }
        return shortenTo;
    }

    /**
     * Returns the centroid of the three corner points. If the segments share an endpoint, the
     * shared point and both far ends are used; otherwise data1's two points and data2's first
     * point. E.g. (0,0),(3,0),(0,3) gives (1,1).
     */
    protected double []getCenterOfAngleLine(final double []data1, final double []data2)
    {
        double []result = null; 
        
        if ((data1[0] == data2[0]) && (data1[1] == data2[1]))
        {
            result = new double[] {
                    data1[0], data1[1], data1[2], data1[3], data2[2], data2[3] 
            };
        }
        else if ((data1[0] == data2[2]) && (data1[1] == data2[3]))
        {
            result = new double[] {
                    data1[0], data1[1], data1[2], data1[3], data2[0], data2[1] 
            };
        }
        else if ((data1[2] == data2[0]) && (data1[3] == data2[1]))
        {
            result = new double[] {
                    data1[0], data1[1], data1[2], data1[3], data2[2], data2[3] 
            };
        }
        else 
        {
            result = new double[] {
                    data1[0], data1[1], data1[2], data1[3], data2[0], data2[1] 
            };
        }

        double mx = (result[0] + result[2] + result[4]) / 3;
        double my = (result[1] + result[3] + result[5]) / 3;
        return new double[]{mx, my};
    }
    
    private void berechnenCalculateHelpingLine()
    {
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++)
        {
            double dx = (line[lineCounter].getGraphicData()[2] + line[lineCounter].getGraphicData()[0]) / 2;
            double dy = (line[lineCounter].getGraphicData()[3] + line[lineCounter].getGraphicData()[1]) / 2;

            double[] datahl = helpline[lineCounter/2].getGraphicData();
            int index = 2 * (lineCounter%2);
            datahl[index] = dx;
            datahl[index+1] = dy;
            helpline[lineCounter/2].isModified();
        }
    }
    
    @Override
    public void isModified()
    {
        super.isModified();
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++)
        {
            line[lineCounter].isModified();
        }
    }

    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy)
    {
        boolean res = false;
        
        // The open angle is tested first so textHit is current before the move methods read it.
        textHit = openAngle.pointHitsAnnotation(absPointx, absPointy);
        
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++)
        {
            lineHit[lineCounter] = line[lineCounter].pointHitsAnnotation(absPointx, absPointy);
            // The non-short-circuit OR keeps testing every segment, so each lineHit entry is
            // refreshed even after an earlier hit.
            res = res | lineHit[lineCounter];
        }         
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES/2; lineCounter++)
        {
            res |= helpline[lineCounter].pointHitsAnnotation(absPointx, absPointy);
        }
        res |= textHit;
        return res;
    }
    
    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy)
    {
        openAngle.pointHitsResizePoint(absPointx, absPointy);
        // The first segment with a hit handle wins; its point index is offset by four per segment,
        // e.g. point 1 of segment 2 becomes 9, which resize splits back into 9 % 4 = 1 and 9 / 4 =
        // 2.
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++)
        {
            int p = line[lineCounter].pointHitsResizePoint(absPointx, absPointy); 
            if (p != -1)
            {
                return p + 4*lineCounter;
            }
        }
        return -1;
    }

    @Override
    public void move(Point startPosition, Point currentPosition, 
            DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        // A hit on the open angle moves only its parts and returns before isModified; the segments
        // and graphicData stay unchanged.
        if (textHit)
        {
            openAngle.moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
            return;
        }
        else
        {
            for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++)
            {
                line[lineCounter].move(startPosition, currentPosition, zoomValues, pixelDataState);
            }
        
            openAngle.move(startPosition, currentPosition, zoomValues, pixelDataState);

            // Writes the moved segment coordinates back so graphicData, which paint reads, matches
            // the segments.
            for (int n = 0; n < NUMBEROFLINES; n++)
            {
                for (int i = 0; i < 4; i++)
                {
                    graphicData[i + n * 4] = data[n][i];
                }
            }
        }
        isModified();
    }
    
    @Override
    public void moveParts(Point startPosition, Point currentPosition, 
            DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        if (textHit)
        {
            openAngle.moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
        }
        else
        {
            boolean oneLineFound = false;
            for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++)
            {
                if (lineHit[lineCounter])
                {
                    line[lineCounter].move(startPosition, currentPosition, zoomValues, pixelDataState);
                    oneLineFound = true;
                }
            }
            // With no segment flagged by the last hit test, the whole annotation is moved instead.
            if (!oneLineFound)
            {
                /* if no single line is hit, move the complete graphic object */  
                move(startPosition, currentPosition, zoomValues, pixelDataState);
            }
            
            for (int n = 0; n < NUMBEROFLINES; n++)
            {
                for (int i = 0; i < 4; i++)
                {
                    graphicData[i + n * 4] = data[n][i];
                }
            }
        }
        isModified();
    }
    
    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, 
            DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        // Decodes the index produced by pointHitsResizePoint into a point within one segment and
        // the segment number.
        int point = pointIdx % 4;
        int lineIdx = pointIdx / 4;
        
        line[lineIdx].resize(point, startPosition, currentPosition, zoomValues, pixelDataState);

        for (int n = 0; n < NUMBEROFLINES; n++)
        {
            for (int i = 0; i < 4; i++)
            {
                graphicData[i + n * 4] = data[n][i];
            }
        }
        isModified();
    }

    @Override
    public TextObject getCompositeTextObject()
    {
        return openAngle.text;
    }

    
    public PolylineGraphicObject getLineObject(int index)
    {
        return line[index];
    }

    @Override
    public Point2D.Double getTextOffset(int index)
    {
        return openAngle.getTextOffset(index);
    }

    @Override
    public void setTextOffset(int index, Point2D.Double p)
    {
        openAngle.setTextOffset(index, p);
    }

    /**
     * The annotation carries one label, the open angle's text.
     */
    @Override
    public int getNumberOfTextOffsets()
    {
        return 1;
    }

    @Override
    public String getClipboardText()
    {
        // Shows the unit as a degree sign, e.g. "45.0 deg" becomes "45.0°".
        return (getCompositeTextObject().getText()).replace(" deg", "°");
    }

}
