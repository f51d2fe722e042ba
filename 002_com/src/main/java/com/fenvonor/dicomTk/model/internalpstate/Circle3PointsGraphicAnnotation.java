/*
 * Circle annotation defined by up to three image-space points in graphicData. With two points, or
 * when the third point equals the first, it paints a straight line instead. For three distinct
 * points, paintAnnotation converts them to screen coordinates and solves for the circle through
 * them, keeping center and radius in screen pixels. It then overwrites the selection corners with
 * the circle's bounding box, which pointHitsAnnotation reads later. The projection point is
 * computed separately, as the circumcenter in image coordinates.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.ScreenProperties;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

public class Circle3PointsGraphicAnnotation extends GraphicObjectTransformable implements PSAnnotationObjectProjectibleInterface{

    /**
     * Screen positions of the stored points; their length is half the length of graphicData.
     */
    private int[] xpoints;
    private int[] ypoints;
    /**
     * Selection box; after a circle is painted it holds the circle's bounding box in screen
     * pixels.
     */
    private int tlX, tlY, brX, brY;   
    /**
     * Circle through the three points in screen pixels, written by doTheCalculations; a radius of
     * 0 marks collinear points.
     */
    private Point2D.Double center;
    private double radius;
    
    public Circle3PointsGraphicAnnotation() { 
        super();
        setGraphicType(GraphicObjectType.CIRCLE3POINTS);
        xpoints = null;
        ypoints = null;
        canDisplayRelative = false;
        canFilled = true;
        center = new Point2D.Double();
    }
    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
        // More than three points is not painted.
        if (graphicData.length > 6) {
            return;
        }        
        PixelDataState pixelDataState = dimg.getPixelDataState();
        screenSizeX = panelSize.width;
        screenSizeY = panelSize.height;
        int graphicDataLength = graphicData.length;

        // Reallocated when the point count changes, for example when graphicData grows from 4 to 6
        // values and needs three slots instead of two.
        if ((xpoints == null) || (xpoints.length != (graphicDataLength / 2))) {
            xpoints = new int[(graphicDataLength / 2)];
            ypoints = new int[(graphicDataLength / 2)];
        }
        if (oldRotation != pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped()
                || !oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)) {
            int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(),pixelDataState);
            tlX = corners[0];
            tlY = corners[1];
            brX = corners[2];
            brY = corners[3];
        }

        // A third point equal to the first, for example (5,5),(9,5),(5,5), is handled as the
        // two-point case and drawn as a line.
        if ((graphicDataLength == 6) && (graphicData[0] == graphicData[4]) && (graphicData[1] == graphicData[5])) {
            graphicDataLength = 4;
        }

        if (graphicDataLength == 4) {
            g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
        } else {
            berechnen(pixelDataState,panelSize,dimg.getZoomValues());
            // A radius of 0 means the points are collinear; then neither the circle nor the point
            // markers are drawn, and the corners from calculateEdgePoints stay in place.
            if (radius != 0.0) {
                paintAnnotationDrawHandles(g, panelSize, dimg, pixelDataState);
                paintAnnotationDrawCircle(g);
                tlX = (int) (center.x - radius);
                tlY = (int) (center.y - radius);
                brX = (int) (center.x + radius);
                brY = (int) (center.y + radius);
            }

        }
        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
        paintAnnotationDrawBounds(g);

    }
    
    private void paintAnnotationDrawBounds(Graphics g) {
        // Handles stay visible while the object is selected or not yet finished; the selection box
        // is hidden during a change.
        if (isSelected || !creationFinished) {
            if(!isCurrentlyChanging()){
                drawSelectionRect(g, tlX, tlY, brX, brY);
            }
            drawHandles(g, xpoints, ypoints);
        } 
    }     
   
    private void paintAnnotationDrawCircle(Graphics g) {
        if(filled){
            g.fillOval((int) (center.x - radius), (int) (center.y - radius), (int)(2*radius), (int) (2*radius));
        }else{
            g.drawOval((int) (center.x - radius), (int) (center.y - radius), (int)(2*radius), (int) (2*radius));
        }
    }
    
    private void paintAnnotationDrawHandles(Graphics g, Dimension panelSize, DicomImage dimg, PixelDataState pixelDataState) {
        
        // Markers scale with the UI font factor only on a monitor of 3 megapixels or more;
        // otherwise a factor above 1 is clamped. So a factor of 1.5 gives 15-pixel spots on such a
        // monitor and 10-pixel spots elsewhere.
        double factor = FontUtil.getRelativeUIFontSizeChange();
        if((factor>1) && !ScreenProperties.getBiggestMonitor().is3MegaPixelOrHigher()){
            factor = 1.0;
        }

        // Reads exactly three points, so it may only run in the six-value branch.
        for (int j = 0; j < 3; j++) {
            Point2D.Double userpoint = new Point2D.Double(graphicData[2 * j + 0], graphicData[2 * j + 1]);
            GraphicObjectUtilities.transformPointToScreen(userpoint, pixelDataState, panelSize, dimg.getZoomValues(), imageRelative);
            int spotSize = (int)(10*factor);
            g.fillOval((int) (userpoint.x - spotSize/ 2.0), (int) (userpoint.y -spotSize / 2.0), spotSize, spotSize);
        }
    }

    /**
     * The points are converted to screen space first, so center and radius come out in screen
     * pixels.
     */
    private synchronized void berechnen(PixelDataState pixelDataState,Dimension panelSize,DisplayAreaState zoomValues) {
        
        Point2D.Double p1 = new Point2D.Double(graphicData[0], graphicData[1]);
        GraphicObjectUtilities.transformPointToScreen(p1, pixelDataState,panelSize,zoomValues, imageRelative);
        Point2D.Double p2 = new Point2D.Double(graphicData[2], graphicData[3]);
        GraphicObjectUtilities.transformPointToScreen(p2, pixelDataState,panelSize,zoomValues, imageRelative);
        Point2D.Double p3 = new Point2D.Double(graphicData[4], graphicData[5]);
        GraphicObjectUtilities.transformPointToScreen(p3, pixelDataState,panelSize,zoomValues, imageRelative);
                
        doTheCalculations(p1, p2, p3);
    }

    
    /**
     * Finds the circle through three points from four 3x3 determinants: center = (m12 / 2m11, -m13
     * / 2m11) and radius squared = center.x² + center.y² + m14 / m11. Example: (0,0),(2,0),(0,2)
     * gives m11 = 4, m12 = 8, m13 = -8 and m14 = 0, so the center is (1,1) and the radius is root
     * 2. m11 = 0 means the points are collinear or repeated.
     */
    public void doTheCalculations(Point2D.Double p1,Point2D.Double p2,Point2D.Double p3) {
        double[] x = {p1.x,p2.x,p3.x};
        double[] y = {p1.y,p2.y,p3.y};
        double m11, m12, m13, m14;

        double[][] matrix = new double[3][3];

        for(int i=0;i<3;i++){
            matrix[i][0] = x[i];
            matrix[i][1] = y[i];
            matrix[i][2] = 1.0;
        }
        m11 = determinant(matrix,3);
        for(int i=0;i<3;i++){
            matrix[i][0] = x[i]*x[i]+y[i]*y[i];
            matrix[i][1] = y[i];
            matrix[i][2] = 1.0;
        }
        m12 = determinant(matrix,3);
        for(int i=0;i<3;i++){
            matrix[i][0] = x[i]*x[i]+y[i]*y[i];
            matrix[i][1] = x[i];
            matrix[i][2] = 1.0;
        }
        m13 = determinant(matrix,3);
        for(int i=0;i<3;i++){
            matrix[i][0] = x[i]*x[i]+y[i]*y[i];
            matrix[i][1] = x[i];
            matrix[i][2] = y[i];
        }
        m14 = determinant(matrix,3);

        if (m11 == 0.0) {
            radius = 0.0;
        } else {
            center.setLocation(0.5 * m12 / m11, -0.5 * m13 / m11);
            radius = Math.sqrt(center.x * center.x + center.y * center.y + m14 / m11);
        }
    }
    
    /**
     * Returns the field itself, which the next calculation overwrites in place.
     */
    public Point2D.Double getCenter(){
        return center;
    }
    
    public double getRadius(){
        return radius;
    }


    /**
     * Cofactor expansion along the first row with a 2x2 base case; the 3x3 minor buffer is enough
     * for the n = 3 calls made here.
     */
    private double determinant(double[][] matrix, int n) {
        double result = 0.0;
        if (n == 2) {
            result = (matrix[0][0] * matrix[1][1] - matrix[1][0] * matrix[0][1]);
            return result;
        } else {
            double[][] m = new double[3][3];
            for (int j1 = 0; j1 < n; j1++) {
                for (int i = 1; i < n; i++) {
                    int j2 = 0;
                    for (int j = 0; j < n; j++) {
                        if (j == j1) {
                            continue;
                        }
                        m[i - 1][j2] = matrix[i][j];
                        j2++;
                    }
                }
                result += Math.pow(-1.0, j1) * matrix[0][j1] * determinant(m, n - 1);
            }
            return result;
        }
    }
    


    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        clearArrayClone();
        // Uses the box from the last paint, taking its width as the diameter around the box
        // midpoint, with a strict inside test. Before any paint the box is zero-sized, so nothing
        // hits.
        int circleMidX = (tlX + brX) / 2;
        int circleMidY = (tlY + brY) / 2;
        int durchmesser = Math.abs(tlX - brX);
        double diffX = absPointx - circleMidX;
        double diffY = absPointy - circleMidY;
        double distance = Math.sqrt((diffX * diffX) + (diffY * diffY));
        return (distance < durchmesser/2.0);
    }
    
    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy){
        clearArrayClone();
        if(xpoints == null) {
            return -1;
        }
        return edgePointHit(absPointx, absPointy, xpoints, ypoints); 
    }
    
    @Override
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        // Delegates to the inherited range move over all of graphicData, using the panel size
        // recorded at the last paint.
        move(startPosition, currentPosition, new Dimension(screenSizeX, screenSizeY), zoomValues, 0, graphicData.length, pixelDataState);
    }

    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        // pointIdx is the x index into graphicData and pointIdx + 1 the y index; the position is
        // mapped from screen to image coordinates and then through retransformPoint.
        Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState,currentPosition);
        current = pixelDataState.retransformPoint(current);
        graphicData[pointIdx] = current.x;
        graphicData[pointIdx + 1] = current.y;   
    }
    
    @Override
    public Optional<Point2D.Double> getProjectionSourcePointOnImage(){
        // The condition below holds only for six values whose third point differs from the first.
        int graphicDataLength = graphicData.length;
        // wenn die graphicData drei Punkte enthalten, können wir den Umkreismittelpunkt berechnen
        if ((graphicDataLength == 6) && ((graphicDataLength != 6) || (graphicData[0] != graphicData[4]) || (graphicData[1] != graphicData[5]))) {
            double x1 = graphicData[0];
            double y1 = graphicData[1];
            double x2 = graphicData[2];
            double y2 = graphicData[3];
            double x3 = graphicData[4];
            double y3 = graphicData[5];
        
            // Berechnet den Umkreismittelpunkt des Dreiecks, das durch die drei Punkte gebildet wird.
            double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
            // A d near zero means the points are nearly collinear, so no center is returned.
            if (Math.abs(d) < 0.001) { // Wenn die Punkte fast auf einer Linie liegen
                return Optional.empty();
            }
            // Example (0,0),(2,0),(0,2): d = 8, xc = 8/8 = 1 and yc = 8/8 = 1. This is the same
            // center doTheCalculations finds, but in image coordinates.
            double xc = ((x1 * x1 + y1 * y1) * (y2 - y3) + (x2 * x2 + y2 * y2) * (y3 - y1) + (x3 * x3 + y3 * y3) * (y1 - y2)) / d;
            double yc = ((x1 * x1 + y1 * y1) * (x3 - x2) + (x2 * x2 + y2 * y2) * (x1 - x3) + (x3 * x3 + y3 * y3) * (x2 - x1)) / d;
            return Optional.of(new Point2D.Double(xc,yc));
        }else{
            return Optional.empty();
        }
    }
        
    
    @Override
    public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {
        return getProjectionSourcePointOnImage().map(pointOnImage -> GraphicObjectUtilities.transformPointToScreenRounded(pointOnImage, imageStateModel, imageRelative));
    }

    /**
     * Both XML queries report true, so unit and filled information are written for this type.
     */
    @Override
    public boolean hasXMLAnnotationUnitInformation() {
        return true;
    }

    @Override
    public boolean hasXMLAnnotationFilledInformation() {
        return true;
    }
    

}
