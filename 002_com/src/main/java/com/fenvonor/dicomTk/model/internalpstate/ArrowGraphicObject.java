/*
 * Two-point arrow annotation: paintAnnotation turns the two image-space points in graphicData into
 * screen points cached in xpoints and ypoints, draws the shaft between them and puts two head
 * strokes at the second one. The cache is rebuilt only when rotation, flip, panel size or the
 * visible image corners changed since the previous paint. Hit tests read that cache, so they
 * report no hit before the first paint. move and resize edit graphicData after the inherited clone
 * bookkeeping.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.util.PresentationStateStroke;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

public class ArrowGraphicObject extends GraphicObjectTransformable implements PSAnnotationObjectProjectibleInterface{
    
    /**
     * Screen coordinates of the two points; null until the first paint and again after cloning.
     */
    private int[] xpoints;
    private int[] ypoints;
    /**
     * Selection rectangle corners, taken from calculateEdgePoints.
     */
    private int tlX, tlY, brX, brY;
    

    
    public ArrowGraphicObject(){
        super();
        xpoints = null;
        ypoints = null;
        setGraphicType(GraphicObjectType.ARROW);
        canFilled = false;
        canDisplayRelative = false;
    }
    
        
    /**
     * Dropping the cached arrays makes the copy allocate its own arrays at its next paint instead
     * of writing into these.
     */
    @Override
    protected void doSpecialCloneJobs(){
        super.doSpecialCloneJobs();
        xpoints = null;
        ypoints = null;

    }
    
 
    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
        // An arrow uses at most four values (two points); longer data is not painted.
        if (graphicData.length > 4) {
            return;
        }
        PixelDataState pixelDataState = dimg.getPixelDataState();
        screenSizeX = panelSize.width;
        screenSizeY = panelSize.height;

        if ((xpoints == null) || (xpoints.length != 2)) {
            xpoints = new int[2];
            ypoints = new int[2];
        }

        // Compares against the values that storeOldValues saved at the end of the previous paint;
        // only a change triggers recomputing the screen points and the selection corners.
        if (oldRotation != pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped()
                || !oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)) {
            int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(),pixelDataState);
            tlX = corners[0];
            tlY = corners[1];
            brX = corners[2];
            brY = corners[3];
        }
        g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);

        int dx1, dy1;                         /* Startpunkt ist immer das erste   */
        dx1 = xpoints[0] - xpoints[1];        /* Punkt im Grafikarray             */
        dy1 = ypoints[0] - ypoints[1];

        // Angle of the vector from the tip back to the start, with the quadrant handling that atan
        // alone lacks: start (10,0) and tip (0,0) give dx1 = 10, dy1 = 0, t1 = 0, while dx1 = -10
        // would give PI.
        double t1;                            /* Winkel der Pfeilspitzen          */
        if (dx1 > 0) {                        /* Winkel der Geraden zwischen Start- und Mittelpunkt  */
            t1 = Math.atan(((double) dy1) / dx1);
        } else if ((dx1 == 0) && (dy1 > 0)) {
            t1 = Math.PI / 2.0;
        } else if (dx1 < 0) {
            t1 = Math.PI + Math.atan(((double) dy1) / dx1);
        } else if ((dx1 == 0) && (dy1 < 0)) {
            t1 = 3.0 * Math.PI / 2.0;
            /* Falls die Distanz zwischen Start- und Endpunkt 0 ist, dann wird die Spitze direkt auf den Zielpunkt gesetzt. Der Winkel ist also egal   */
        } else {                              
            t1 = 0.0;
        }

        // The head strokes leave the tip at 22.5 degrees on either side of the shaft direction.
        double s1 = t1 - Math.PI / 8.0;             /* Berechnung der Winkel, unter denen die Linien von der Spitze zur Mitte verlaufen */
        double s2 = t1 + Math.PI / 8.0;

        // Head stroke length is ten times the stroke size, so size 2 gives 20 pixels. With t1 = 0
        // that yields offsets (18,-7) and (18,7), because the int casts truncate toward zero.
        int strokeSize = PresentationStateStroke.getStrokeSize(panelSize, imgTLHC, imgBRHC);
        strokeSize *= 10;

        int sx1 = (int) (strokeSize * Math.cos(s1));            /* Berechnung der Spitzenkoordinaten relativ zum Zielpunkt  */
        int sy1 = (int) (strokeSize * Math.sin(s1));      
        
        

        int sx2 = (int) (strokeSize * Math.cos(s2));
        int sy2 = (int) (strokeSize * Math.sin(s2));


        int px1 = sx1 + xpoints[1];           /* jetzt werden die relativen Punkte an der Position des Zielpunkts eingesetzt  */
        int py1 = sy1 + ypoints[1];

        int px2 = sx2 + xpoints[1];
        int py2 = sy2 + ypoints[1];


        g.drawLine(xpoints[1], ypoints[1], px1, py1);
        g.drawLine(xpoints[1], ypoints[1], px2, py2);
        // Must run after the change check above, so that the next paint compares against this one.
        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
        if(isSelected && !isCurrentlyChanging()){
            drawSelectionRect(g, tlX, tlY, brX, brY);
            drawHandles(g, xpoints, ypoints);
        }
    }
   
    /**
     * The projection source is the second point in graphicData (indices 2 and 3).
     */
    @Override
    public Optional<Point2D.Double> getProjectionSourcePointOnImage(){
        Point2D.Double pointOnImage =  new Point2D.Double();
        pointOnImage.x = graphicData[2];
        pointOnImage.y = graphicData[3];
        return Optional.of(pointOnImage);        
    }
    
    @Override
    public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {
        return getProjectionSourcePointOnImage().map(pointOnImage -> GraphicObjectUtilities.transformPointToScreenRounded(pointOnImage, imageStateModel, imageRelative));
    }
    
    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        // Endpoint handles are tested before the shaft; the shaft test uses the tolerance toranz.
        clearArrayClone();
        if (xpoints == null) {
            return false;
        }
        if ((edgePointHit(absPointx, absPointy, xpoints, ypoints) >= 0)) {
            return true;
        }
        return GraphicObjectUtilities.lineHit(absPointx, absPointy, xpoints, ypoints, toleranz);
 
    }
    
    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
        // Returns -1 before the first paint, as well as whatever edgePointHit reports.
        clearArrayClone();
        if (xpoints == null) {
            return -1;
        }
        return edgePointHit(absPointx, absPointy, xpoints, ypoints);
    }
    
    @Override
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        // Clone bookkeeping comes first; translate then shifts the object by the offset that
        // getMouseOffset derives from the two screen positions and the current zoom and pixel
        // state.
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
        translate(offset.x,offset.y);
    }
    
    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        // pointIdx is the index of the x value in graphicData and pointIdx + 1 that of the y
        // value. The screen position is mapped to image coordinates and then through
        // retransformPoint before it is stored.
        Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState,currentPosition);
        current = pixelDataState.retransformPoint(current);
        graphicData[pointIdx] = current.x;
        graphicData[pointIdx + 1] = current.y;            
    }

    
    int[] getXPoints() {return xpoints;}
    int[] getYPoints(){return ypoints;}

}
