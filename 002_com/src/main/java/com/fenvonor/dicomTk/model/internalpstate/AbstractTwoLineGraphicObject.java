/*
 * Draws one annotation made of two two-point polylines and a text label, with its eight
 * graphicData values split into data1 (first four) and data2 (last four). Each paint copies
 * graphicData into those arrays, draws a gray bounding box when selected, paints both lines, calls
 * the subclass hook berechnen, then paints the text. Hit testing records which part was hit and
 * snapshots the text offset. move and moveParts then either shift that offset or move the lines,
 * and copy data1 and data2 back into graphicData.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Die Basisklasse für alle Graphic Objects bestehend aus zwei Linienobjekten.
 */
public abstract class AbstractTwoLineGraphicObject extends GraphicObjectTransformable
{
    protected PolylineGraphicObject line1;          //die erste Linie
    protected PolylineGraphicObject line2;          //die zweite Linie
    protected double[] data1;                       //4 Koordinaten (2 Punkte) für die erste Linie
    protected double[] data2;                     //4 Koordinaten (2 Punkte) für die zweite Linie
    protected boolean line1Hit = false;             //ist mit Linie 1 etwas passiert?
    protected boolean line2Hit = false;             //ist mit Linie 2 etwas passiert?

    private boolean textHit = false;                //ist im Text etwas passiert?

    /**
     * Text offset captured at hit-test time; moveParts adds the drag offset to this snapshot, so
     * repeated move events in one drag replace the offset instead of adding to it.
     */
    private double oldTextOffsetX = 0.0;
    private double oldTextOffsetY = 0.0;


    /**
     * Current text offset, exposed through getTextOffset and setTextOffset as the single offset
     * this object reports.
     */
    protected double textOffsetX = 0.0;
    protected double textOffsetY = 0.0;

    /**
     * Konstruktor ohne Parameter.
     * Erzeugt TextObject text, PolylineGraphicObject line1, line2
     * 8 Koordinaten für die Linien (4 Koordinaten pro Linie)
     *
     */
    public AbstractTwoLineGraphicObject()
    {
        canFilled=false;
        canDisplayRelative=false;

        data1 = new double[4];
        data2 = new double[4];

        line1 = new PolylineGraphicObject();
        line1.setFilled(false);
        line1.setImageRelative(true);
        line1.setGraphicData(data1);

        line2 = new PolylineGraphicObject();
        line2.setFilled(false);
        line2.setImageRelative(true);
        line2.setGraphicData(data2);

        text=new TextObject();
        text.setAnchorPointVisible(false);
        text.setBoundingBoxAnnotationUnits(AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation());
        text.setTextJustification("LEFT");
        text.setMeasurementObject(this);
    }


    /**
     * The coordinate arrays are cloned and handed to the cloned lines again, so the copy's lines
     * are given its own data1 and data2 rather than the original's arrays.
     */
    @Override
    protected void   doSpecialCloneJobs()
    {
        super.doSpecialCloneJobs();
        line1=(PolylineGraphicObject)line1.clone();
        line2=(PolylineGraphicObject)line2.clone();
        text=(TextObject)text.clone();
        data1 = data1.clone();
        line1.setGraphicData(data1);
        data2 = data2.clone();
        line2.setGraphicData(data2);

    }

    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {

        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();

        // Anything other than exactly eight values (two points per line) returns before any
        // drawing, including the text.
        if(graphicData.length!=8)
        {
            //dieser Fehler sollte den Nutzer nicht stören, weil es alles
            //richtig aussieht
            return;
        }
        PixelDataState pixelDataState = dimg.getPixelDataState();

        for(int i=0;i<4;i++)//Koordinaten des graphicData den richtigen Linien zuweisen
        {
            data1[i]=graphicData[i];
            data2[i]=graphicData[i+4];
        }

        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        //paint the boundingbox (is needed for a better manipulation of diagonal lines)
        if (isSelected && !isCurrentlyChanging()){
            // Reset to extreme values before each search so updateBounds starts a fresh min/max
            // instead of growing the previous paint's box.
            upperleftX = 100000;
            upperleftY = 100000;
            lowerrightX = -100000;
            lowerrightY = -100000;

            Color oldCol = g.getColor();
            g.setColor(Color.white);

            updateBounds(dimg, pixelDataState);

            int durchmesser1 = lowerrightX - upperleftX;
            int durchmesser2 = lowerrightY - upperleftY;

            g.setColor(Color.gray);
            // The box sits one pixel outside the extremes on every side, hence the -1 origin and
            // the +2 on width and height.
            g.drawRect(upperleftX - 1, upperleftY - 1, durchmesser1 + 2, durchmesser2 + 2);
            g.setColor(oldCol);
        }


        line1.setGraphicData(data1);//hier die Punkte wieder den Linien zuweisen
        line2.setGraphicData(data2);

        line1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        line2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);


        if (isSelected && !isCurrentlyChanging()){
            line1.drawPoints(g);
            line2.drawPoints(g);
        }

        perhapsDrawWarnIcon(dicomInformation);

        // Subclass calculation runs on every paint, after the line data were refreshed from
        // graphicData and before the text is painted.
        berechnen(pixelDataState, dimg);

        combinedxpoints = ArrayUtils.addAll(line1.xpoints, line2.xpoints);//damit die Schraffur nicht im Text gezeichnet wird
        combinedypoints = ArrayUtils.addAll(line1.ypoints, line2.ypoints);

        if(!(graphicData[5]==graphicData[7]&&graphicData[4]==graphicData[6])){//Text nur zeichnen, wenn die zweite Linie nicht zu einem Punkt entartet ist
            text.setSelected(isSelected);
            text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }

    }

    /**
     * berechnet den upper-left und lower-right corner of the bounding box
     * @param dimg
     * @param pixelDataState
     */
    private void updateBounds(DicomImage dimg, PixelDataState pixelDataState) {
        // Steps over the four points (x at even, y at odd index), maps each through the pixel
        // state and then the zoom to screen space, truncates to int and widens the box.
        for (int n=0; n<8; n=n+2){
            //Transformieren, sodass die bounding box zoomen kann
            double x = graphicData[n];
            double y = graphicData[n+1];
            Point2D.Double p = pixelDataState.transformPoint(x, y);
            p = dimg.getZoomValues().convertImageToScreen(pixelDataState, p);

            int xpoints = (int) p.x;
            int ypoints = (int) p.y;

            if (xpoints < upperleftX)
                upperleftX = xpoints;
            if (ypoints < upperleftY)
                upperleftY = ypoints;
            if (xpoints > lowerrightX)
                lowerrightX = xpoints;
            if (ypoints > lowerrightY)
                lowerrightY = ypoints;
        }
    }


    @Override
    public void isModified()
    {
        super.isModified();
        line1.isModified();
        line2.isModified();
    }

    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy)
    {
        line1Hit=line1.pointHitsAnnotation(absPointx, absPointy);
        line2Hit=line2.pointHitsAnnotation(absPointx, absPointy);
        textHit=text.pointHitsAnnotation(absPointx, absPointy);
        //Text Offset auf alten Wert setzen, damit CommandObjects den aktuellen Wert setzen können bzw wiederholt die Kommandos nur die Differenz modifizieren und nicht die Summe
        oldTextOffsetX = textOffsetX;
        oldTextOffsetY = textOffsetY;
        return (line1Hit||line2Hit||textHit);
    }

    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy)
    {
        int p1 = line1.pointHitsResizePoint(absPointx, absPointy);

        if(p1 != -1)
            return p1;

        int p2 = line2.pointHitsResizePoint(absPointx, absPointy);
        if(p2 != -1)
            return p2+4;

        return -1;
    }

    @Override
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        // A text hit changes only the text offset; the lines stay where they are.
        if(textHit)
        {
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
            return;
        }
        line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
        line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
        text.move(startPosition, currentPosition, zoomValues, pixelDataState);
        // Copies the lines' coordinate arrays back so graphicData reflects the moved points.
        for(int i=0;i<4;i++)
        {
            graphicData[i]=data1[i];
            graphicData[i+4]=data2[i];
        }

        this.isModified();

    }

    @Override
    public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState)
    {
        // The offset comes from getMouseOffset and is added to the snapshot from the last hit
        // test, not to the current value.
        if(textHit) {
            Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
            textOffsetX = oldTextOffsetX + offset.x;
            textOffsetY = oldTextOffsetY + offset.y;
        }else if(line1Hit)
        {
            line1.move(startPosition, currentPosition, zoomValues, pixelDataState);

        }else if(line2Hit)
        {
            line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
        }else
            move(startPosition, currentPosition, zoomValues, pixelDataState);


        // Keeps graphicData in step with whichever line was moved; on a text-only move it rewrites
        // unchanged values.
        for(int i=0;i<4;i++)
        {
            graphicData[i]=data1[i];
            graphicData[i+4]=data2[i];
        }

        this.isModified();

    }

    public PolylineGraphicObject getLineObject1()
    {
        return line1;
    }

    public PolylineGraphicObject getLineObject2()
    {
        return line2;
    }

    @Override
    public Point2D.Double getTextOffset(int index){return new Point2D.Double(textOffsetX, textOffsetY);}

    /**
     * The index is ignored because this object reports only one text offset.
     */
    @Override public void setTextOffset(int index, Point2D.Double p){
        textOffsetX = p.x;
        textOffsetY = p.y;
    }

    @Override
    public int getNumberOfTextOffsets() {return 1;}

    /**
     * Hook called from paintAnnotation on every paint with the image's current pixel state and the
     * image being painted.
     */
    protected abstract void berechnen(PixelDataState pixelDataState, DicomImage dimg);
}
