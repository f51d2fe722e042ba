package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectNotTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.model.internalpstate.PolylineGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Class to serve as superclass for all straight line graphic objects.
 */
public abstract class WaveformAbstractStraightLineGraphicObject extends GraphicObjectNotTransformable {

    /**
     * Border lines reach globalGain * 5 image units to each side of the line's end points; with
     * gain 10 they span 50 units to either side.
     */
    public static final int BORDERLINE_SIZE_FACTOR = 5;



    // fields for drawing
    protected int[] xpoints = null;
    protected int[] ypoints = null;


    // TODO: review: necessary?
    private int borderUpperLeftX;
    protected int borderUpperLeftY;
    protected int borderLowerRightX;
    private int borderLowerRightY;

    // for measurement:
    protected int globalGain;

    // for displaying border lines
    private PolylineGraphicObject borderline1 = null;
    private PolylineGraphicObject borderline2 = null;
    
    private double[] borderlineData1;
    private double[] borderlineData2;

    private boolean textHit = false;

    private double old_textOffsetX = 0;
    private double old_textOffsetY = 0;

    protected double textOffsetX = 0.0;     // offset from the left edge of the annotation
    protected double textOffsetY = 0.0;     // offset from the upper left hand corner of the annotation

    // for internal calculations
    protected double mm_per_sec = 0.0;
    
    protected boolean isWaveform = false;
    private boolean isEmbedded = false;

    protected boolean isHorizontalLine = true;

    
    public WaveformAbstractStraightLineGraphicObject() {

        // for displaying border lines
        borderlineData1 = new double[4];
        borderlineData2 = new double[4];


        // for borderline 1
        borderline1 = new PolylineGraphicObject();
        borderline1.setFilled(false);
        borderline1.setImageRelative(true);
        borderline1.setGraphicData(borderlineData1);
        

        // for borderline 2
        borderline2 = new PolylineGraphicObject();
        borderline2.setFilled(false);
        borderline2.setImageRelative(true);
        borderline2.setGraphicData(borderlineData2);

    }

    /**
     * Do any special cloning jobs necessary for the copy of the object to remain independent of the
     * original object
     */
    @Override
    protected void doSpecialCloneJobs() {
        super.doSpecialCloneJobs();
        // do deep copies
        xpoints = null;
        // Set to null so the copy allocates its own screen point arrays on its next paint instead
        // of sharing them with the original.
        ypoints = null;

        borderline1 = (PolylineGraphicObject)borderline1.clone();
        borderline2 = (PolylineGraphicObject)borderline2.clone();
        text = (TextObject)text.clone();

        // Each border line is pointed back at the copy's own data arrays, so calculateBorderLines
        // on the copy changes only the lines the copy paints.
        borderlineData1 = borderlineData1.clone();
        borderline1.setGraphicData(borderlineData1);
        borderlineData2 = borderlineData2.clone();
        borderline2.setGraphicData(borderlineData2);
    }



    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
                                Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {

        // get ImageStateModel (to be able to do the WARNICON stuff)
        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
        perhapsDrawWarnIcon(dicomInformation);

        // do not paint if the graphic data are too long
        if(graphicData.length > 4)
            return;

        // with horizontal lines, the y-values of both points are the same
        if(isHorizontalLine) { // second point y-value = first point y-value
            graphicData[3] = graphicData[1];
        }
        else { // with vertical lines, the x-values of both points are the same
            graphicData[2] = graphicData[0]; // second point x-value = first point x-value
        }

        // retrieve the pixel data state, as it tells what to change
        PixelDataState pixelDataState = dimg.getPixelDataState();

        screenSizeX = panelSize.width;
        screenSizeY = panelSize.height;
        // Allocated once and reused; the arrays stay null until the first paint, and the hit tests
        // return early until then.
        if((xpoints == null) || (xpoints.length != 2)) {
            xpoints = new int[2];
            ypoints = new int[2];
        }

        // now check if new translation has to be done:
        if (oldRotation != pixelDataState.getRotation() ||
                oldHFlip != pixelDataState.isFlipped() ||
                !oldPanelSize.equals(panelSize) ||
                !oldImgTLHC.equals(imgTLHC) ||
                !oldImgBRHC.equals(imgBRHC)) {

            int[] corners =
                calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);

            // This must run before calculateBorderLines, because the border line length depends on
            // globalGain read here.
            isWaveform = prepareWaveformData(dimg);

            upperleftX = corners[0]; upperleftY = corners[1];
            lowerrightX = corners[2]; lowerrightY = corners[3];

            calculateBorderLines(dimg.getZoomValues(), pixelDataState);
        }

        // now draw
        g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);


        //
        // paint the two lines with an offset of -/+ 5 times the gain
        //

        borderline1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        borderline2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);

        // store old values in oldRotation, oldPanelSize etc. to not have to
        // translate every time when nothing changes
        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        if(isSelected && !isCurrentlyChanging()) {  // normal state
            // Embedded objects get no selection rectangle, but their handles are still drawn.
            if(!isEmbedded)
                drawSelectionRect(g, borderUpperLeftX, borderUpperLeftY, borderLowerRightX, borderLowerRightY);


            drawHandles(g, xpoints, ypoints);
        }

        // for printing, we have to draw all the text strings
        updateDistanceLabel(dimg, (Graphics2D)g, panelSize, isPrinting);

        // paint the text anyway (it knows whether it has to rotate the image and
        // how it has to be justified)
        text.setSelected(isSelected && !isCurrentlyChanging());
        text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
    }

    // abstract method for acquisition of the distance text
    // also has to paint it with correct size and position up to now
    protected abstract void updateDistanceLabel(DicomImage dimg, Graphics2D g2d, Dimension panelSize, boolean isPrinting);

    public abstract String berechnen(DicomImage dimg);

    /**
     * Returns false when the image has no waveform panel model. mm_per_sec and globalGain then
     * keep their previous values, which start at 0, so the border lines shrink to the end points.
     * When the panel model is present, the measurement model, the signal type and its map entry
     * are dereferenced without checks.
     */
    private boolean prepareWaveformData(DicomImage dimg) {
        ImageStateModel imageStateModel = dimg.getImageStateModel();
        IWaveformPanelPresentationModel wppModel =
            imageStateModel.getWaveformPanelPresentationModel();

        boolean isWaveformModelPresent = false;

        if (wppModel != null) {
            isWaveformModelPresent = true;

            IWaveformMeasurementModel wmModel =
                wppModel.getWaveformMeasurementData();
            IWaveformSignalTypesModel wstModel =
                wmModel.getCurrentSignalType();
            IWaveformSignalPresentationModel wrspModel =
                    wppModel
                            .getWaveformMeasurementPresentationModel()
                            .getSignalPresentationModelMap().get(wstModel);
            mm_per_sec = wrspModel.getCurrentLeadXScaling().getValue();
            globalGain = wrspModel.getCurrentGlobalGain().getValue();
        }

        return isWaveformModelPresent;
    }


    /**
     * Example: a horizontal line from (10,20) to (110,20) with gain 2 gives border line 1 from
     * (10,10) to (10,30) and border line 2 from (110,10) to (110,30). The selection rectangle then
     * runs from (10,10) to (110,30).
     */
    private void calculateBorderLines(DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        //
        // border line 1
        //
        if(isHorizontalLine) {
            borderlineData1[0] = graphicData[0];
            borderlineData1[1] = graphicData[1] - (globalGain * BORDERLINE_SIZE_FACTOR);
            borderlineData1[2] = graphicData[0];
            borderlineData1[3] = graphicData[1] + (globalGain * BORDERLINE_SIZE_FACTOR);

            //
            // border line 2
            //

            borderlineData2[0] = graphicData[2];
            borderlineData2[1] = graphicData[3] - (globalGain * BORDERLINE_SIZE_FACTOR);
            borderlineData2[2] = graphicData[2];
            borderlineData2[3] = graphicData[3] + (globalGain * BORDERLINE_SIZE_FACTOR);
        }
        else {      // vertical
            borderlineData1[0] = graphicData[0] - (globalGain * BORDERLINE_SIZE_FACTOR);
            borderlineData1[1] = graphicData[1];
            borderlineData1[2] = graphicData[0] + (globalGain * BORDERLINE_SIZE_FACTOR);
            borderlineData1[3] = graphicData[1];

            //
            // border line 2
            //

            borderlineData2[0] = graphicData[2] - (globalGain * BORDERLINE_SIZE_FACTOR);
            borderlineData2[1] = graphicData[3];
            borderlineData2[2] = graphicData[2] + (globalGain * BORDERLINE_SIZE_FACTOR);
            borderlineData2[3] = graphicData[3];
        }

        // calculate the upper left hand corners to draw selection rectangle
        double x1 = borderlineData1[0];
        double y1 = borderlineData1[1];
        double x2 = borderlineData2[2];
        double y2 = borderlineData2[3];
        Point2D.Double upperLeftPoint = new Point2D.Double(x1, y1);
        Point2D.Double lowerRightPoint = new Point2D.Double(x2, y2);

        // transform the corners from image coordinates to screen coordinates,
        // correcting for the zoom
        GraphicObjectUtilities.transformPointToScreen(upperLeftPoint,
                pixelDataState, null, zoomValues, true);
        GraphicObjectUtilities.transformPointToScreen(lowerRightPoint,
                pixelDataState, null, zoomValues, true);
        // Screen coordinates are truncated toward zero, not rounded.
        borderUpperLeftX = (int)upperLeftPoint.x;
        borderUpperLeftY = (int)upperLeftPoint.y;
        borderLowerRightX = (int)lowerRightPoint.x;
        borderLowerRightY = (int)lowerRightPoint.y;
    }


    /**
     * Indicates whether the mouse (pointer) on a point hits the annotation.
     * For the lineHit() method to work, the xpoints[] and ypoints[] arrays
     * must be filled with content . Therefore simply overriding pointHitsRectAnnotation() does not work.
     */
    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        clearArrayClone();
        if (xpoints == null)
            return false;

        // hit on text?
        textHit = text.pointHitsAnnotation(absPointx, absPointy);

        // remember the current text offsets as starting point for moving the text
        old_textOffsetX = textOffsetX;
        old_textOffsetY = textOffsetY;

        // hit on an edge point?
        if (edgePointHit(absPointx, absPointy, xpoints, ypoints) >= 0)
            return true;

        // hit on line?
        if (GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz))
            return true;

        // hit on border lines?
        if (borderline1.pointHitsAnnotation(absPointx, absPointy)  ||
                borderline2.pointHitsAnnotation(absPointx, absPointy) )
            return true;

        return textHit;
    }

    /**
     * Returns the index of the hit edge point, or -1 if none is hit.
     */
    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
        clearArrayClone();
        if (xpoints == null)
            return -1;

        return edgePointHit(absPointx, absPointy, xpoints, ypoints);
    }

    /**
     * Moves annotation by dx,dy pixels of the screen. (No values in image coordinates.)
     */
    @Override
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {

        // This runs before the unchangeable and moveable checks.
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

        // text not unchangeable and moveable?
        if (isUnchangeable() || !isMoveable())
            return;

        // is text hit?
        if(textHit) {
            // This cannot loop back into move, because moveParts calls move only when textHit is
            // false.
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
            return;
        }

        // annotation moveable?
        if (isMoveable()) {
            Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
            // Only graphicData is shifted here; screen points and border lines are recomputed on
            // the next paint.
            translate(offset.x, offset.y);
            text.move(startPosition, currentPosition, zoomValues, pixelDataState);
        }
    }

    /**
     * Moves the text offset relative to the text anker point
     */
    @Override
    public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {

        // is text hit?
        if(textHit) {
            Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
            textOffsetX = old_textOffsetX + offset.x;
            textOffsetY = old_textOffsetY + offset.y;
        }
        else if(isMoveable()) {
            // Reached only when textHit is false, so move goes straight to translating the whole
            // object.
            move(startPosition, currentPosition, zoomValues, pixelDataState);
        }
        // This also marks both border lines as modified through the override below.
        isModified();
    }

    /**
     * Resizes annotation. One of the handles has been dragged to the point
     * (dx,dy) on the screen. This point has to be recalculated to (absx,absy)
     * in image coordinates; the rotation mode in effect has to be taken into account.
     */
    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {

        // text unchangeable or not resizable?
        if (isUnchangeable() || !isResizable())
            return;

        // point in resizable range?
        if (!isFixedPoint(pointIdx)) {

            possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

            // convert the current mouse point to image coordinates
            Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
            current = pixelDataState.retransformPoint(current);

            // convert the start mouse point to image coordinates
            Point2D.Double start = zoomValues.convertScreenToImage(pixelDataState, startPosition);
            start = pixelDataState.retransformPoint(start);

            // pointIdx is the index of the dragged point's x value (0 or 2). Only the coordinate
            // along the line follows the mouse. The other coordinate is taken from the drag start,
            // and paint aligns it again with the first point.
            if(isHorizontalLine) {
                // take the real dx and dy if handle is dragged
                graphicData[pointIdx] = current.x;
                graphicData[pointIdx+1] = start.y;
            }
            else {      // vertical
                graphicData[pointIdx+1] = current.y;
                graphicData[pointIdx] = start.x;
            }
        }
    }

    // return the offset of the text (horizontal, vertikal)
    // TODO: review: consider pointIdx?
    @Override
    public Point2D.Double getTextOffset(int pointIdx) {
        // There is a single text offset, so pointIdx is ignored, matching getNumberOfTextOffsets.
        return new Point2D.Double(textOffsetX, textOffsetY);
    }

    // set the offset of the text (horizontal, vertikal)
    // TODO: review: consider pointIdx?
    @Override
    public void setTextOffset(int pointIdx, Point2D.Double point) {
        this.textOffsetX = point.x;
        this.textOffsetY = point.y;
    }

    @Override
    public int getNumberOfTextOffsets() {
        return 1;
    }


    @Override
    public void isModified() {
        super.isModified();
        borderline1.isModified();
        borderline2.isModified();
    }

    public PolylineGraphicObject getLineObject1() {
        return borderline1;
    }

    public PolylineGraphicObject getLineObject2() {
        return borderline2;
    }

    public boolean isTextHit() {
        return textHit;
    }

    int[] getXPoints() {
        return xpoints;
    }

    int[] getYPoints() {
        return ypoints;
    }

    @Override
    public void setResizable(boolean resizable) {
        // The border lines must follow the resizable state, or they could be handled differently
        // from the line itself.
        borderline1.setResizable(resizable);
        borderline2.setResizable(resizable);

        super.setResizable(resizable);
    }

    public boolean isEmbedded() {
        return isEmbedded;
    }

    public void setEmbedded(boolean isEmbedded) {
        this.isEmbedded = isEmbedded;
    }

   
}
