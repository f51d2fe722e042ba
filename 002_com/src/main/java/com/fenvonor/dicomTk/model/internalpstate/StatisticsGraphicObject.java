/*
 * Draws and edits a rectangle annotation kept in graphicData as five image-space points, the fifth
 * repeating the first so the outline is closed. paintAnnotation turns those points into screen
 * arrays, but only when the rotation, flip, panel size or image corners have changed since the
 * last paint. It draws the outline, the handles when selected, the text and the aux line. The
 * screen arrays it keeps feed pointHitsAnnotation and pointHitsResizePoint. resize moves one
 * corner in image space and drags the two neighbouring corners along so the shape stays a
 * rectangle.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.RectShape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.Optional;

public class StatisticsGraphicObject extends AbstractStatisticsGraphicObject
        implements PSAnnotationObjectProjectibleInterface {

    // graphic data translated to screen
    private int[] xpoints = null;
    private int[] ypoints = null;

    // rotated, mirrored points
    private int brX, brY;

    public StatisticsGraphicObject() {
        setGraphicType(GraphicObjectType.STATISTICS);
    }

    @Override
    protected void doSpecialCloneJobs() {
        super.doSpecialCloneJobs();
        // Drops the screen arrays so a clone doesn't share them with its source; the next paint
        // allocates fresh ones.
        this.xpoints = null;
        this.ypoints = null;
    }

    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC,
            DicomImage dimg, boolean isPrinting) {
        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
        perhapsDrawWarnIcon(dicomInformation);

        // Only a closed four-corner outline of 5 x/y pairs (10 values) is painted.
        int l = graphicData.length;
        if (l != 10)
            return; // something is wrong

        // calculate with translated values
        PixelDataState pixelDataState = dimg.getPixelDataState();
        this.setDicomImage(dimg);

        // resizing needs the screen sizes
        this.screenSizeX = panelSize.width;
        this.screenSizeY = panelSize.height;

        // The arrays are reused across paints and only reallocated when missing; for 10 values
        // they hold 5 points.
        if (xpoints == null || xpoints.length != l / 2) {
            xpoints = new int[l / 2];
            ypoints = new int[l / 2];
        }

        // check if we have to recalculate
        if (oldRotation != pixelDataState.getRotation() || oldHFlip != pixelDataState.isFlipped() ||
                !oldPanelSize.equals(panelSize) || !oldImgTLHC.equals(imgTLHC) || !oldImgBRHC.equals(imgBRHC)) {
            // Skipped when nothing changed since storeOldValues at the end of the last paint, so
            // the cached screen points are reused. corners holds top-left x, y, then bottom-right
            // x, y.
            int[] corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);

            upperleftX = corners[0];
            upperleftY = corners[1];
            brX = corners[2];
            brY = corners[3];

            calculate((Graphics2D) g);
        }

        debugShape((Graphics2D) g);

        // now in screen sizes
        g.drawPolyline(xpoints, ypoints, xpoints.length);

        // draw resize points if this graphic is selected
        if (isSelected && !isCurrentlyChanging()) {
            drawSelectionRect(g, upperleftX, upperleftY, brX, brY);
            drawHandles(g, xpoints, ypoints);
        }

        // for point hit checking
        this.combinedxpoints = xpoints.clone();
        this.combinedypoints = ypoints.clone();

        // draw text if available
        text.setSelected(isSelected);
        // While the shape is being changed, the text is only redrawn if the text itself is what is
        // being dragged.
        if (textHit || !isCurrentlyChanging()) {
            text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }

        // perhaps calculate (and print) aux line
        if (isCreationFinished() && (textHit || !isCurrentlyChanging())) {
            calcAndPaintAuxLine(g, panelSize, dimg);
        }

        // prepare for resizing etc.
        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
    }

    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        clearArrayClone();

        if (xpoints == null)
            return false;

        // store old text data
        this.oldTextOffsetX = textOffsetX;
        this.oldTextOffsetY = textOffsetY;

        // first check if the text is hit
        this.textHit = text.pointHitsAnnotation(absPointx, absPointy);

        // The text label takes priority, so a click on the label counts even when it lies outside
        // the rectangle.
        if (textHit)
            return true;

        // no text hit, so check the rectangle
        Polygon p = new Polygon(xpoints, ypoints, xpoints.length);
        return (p.contains(absPointx, absPointy));
    }

    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
        clearArrayClone();
        if (xpoints == null)
            return -1;

        // Gives -1 before the first paint.
        return edgePointHit(absPointx, absPointy, xpoints, ypoints);
    }

    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues,
            PixelDataState pixelDataState) {
        super.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);

        // Called with the drag start so graphicDataSave is available for the neighbour checks
        // below.
        this.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

        // Mouse position goes to image coordinates and then through retransformPoint, the same
        // space graphicData is stored in.
        Point2D.Double current = zoomValues.convertScreenToImage(pixelDataState, currentPosition);
        current = pixelDataState.retransformPoint(current);

        // set current point
        graphicData[pointIdx] = current.x;
        graphicData[pointIdx + 1] = current.y;

        // indices of previous and next point
        int prevIdx = pointIdx - 2 >= 0 ? pointIdx - 2 : 6;
        int nextIdx = pointIdx + 2 <= 6 ? pointIdx + 2 : 0;

        // have to adjust two: the following and the preceding point
        if (graphicDataSave[nextIdx + 1] != graphicDataSave[pointIdx + 1]) {
            graphicData[nextIdx] = graphicData[pointIdx];
        }
        else if (graphicDataSave[nextIdx] != graphicDataSave[pointIdx]) {
            graphicData[nextIdx + 1] = graphicData[pointIdx + 1];
        }
        else if (graphicDataSave[prevIdx] != graphicDataSave[pointIdx]) {
            graphicData[nextIdx] = graphicData[pointIdx];
        }
        else {
            graphicData[nextIdx + 1] = graphicData[pointIdx + 1];
        }

        if (graphicDataSave[prevIdx] != graphicDataSave[pointIdx]) {
            graphicData[prevIdx + 1] = graphicData[pointIdx + 1];
        }
        else if (graphicDataSave[prevIdx + 1] != graphicDataSave[pointIdx + 1]) {
            graphicData[prevIdx] = graphicData[pointIdx];
        }
        else if (graphicDataSave[nextIdx] != graphicDataSave[pointIdx]) {
            graphicData[prevIdx] = graphicData[pointIdx];
        }
        else {
            graphicData[prevIdx + 1] = graphicData[pointIdx + 1];
        }

        // now first and last point
        graphicData[graphicData.length - 2] = graphicData[0];
        graphicData[graphicData.length - 1] = graphicData[1];
    }

    @Override
    public Point2D.Double getTextOffset(int index) {
        // With an image set, the stored offset is in screen units scaled by zoom and pixel ratio.
        // For example, 40 at zoom 2 and ratio 1 is returned as 20.
        if (getDicomImage() != null) {
            // take zoom and pixel ratio into consideration
            double prX = getDicomImage().getPixelDataState().getCurrentPixelRatioX();
            double prY = getDicomImage().getPixelDataState().getCurrentPixelRatioY();

            double zoomfactor = getDicomImage().getZoomValues().getZoom();
            return new Point2D.Double(textOffsetX / zoomfactor / prX, textOffsetY / zoomfactor / prY);
        }
        // return the unchanged value
        return new Point2D.Double(textOffsetX, textOffsetY);
    }

    @Override
    public void setTextOffset(int index, Point2D.Double p) {
        if (getDicomImage() != null) {
            // take zoom and pixel ratio into consideration
            double prX = getDicomImage().getPixelDataState().getCurrentPixelRatioX();
            double prY = getDicomImage().getPixelDataState().getCurrentPixelRatioY();

            double zoomfactor = getDicomImage().getZoomValues().getZoom();
            // Exact inverse of getTextOffset, so a get followed by a set keeps the stored offset.
            this.textOffsetX = p.x * zoomfactor * prX;
            this.textOffsetY = p.y * zoomfactor * prY;
        }
        else {
            // set the unchanged value
            this.textOffsetX = p.x;
            this.textOffsetY = p.y;
        }
    }

    @Override
    public Optional<Point2D.Double> getProjectionSourcePointOnImage() {
        return Optional.of(GraphicObjectUtilities.getMeanPoint(graphicData));
    }

    @Override
    public Optional<Point> getProjectionSourcePointOnScreen(ImageStateModel imageStateModel) {
        return getProjectionSourcePointOnImage()
                .map(pointOnImage -> GraphicObjectUtilities.
                        transformPointToScreenRounded(pointOnImage, imageStateModel, imageRelative));
    }

    @Override
    protected GeometricShape getShape(PixelDataState pixelDataState) {
        return new RectShape(graphicData, pixelDataState.getTransform());
    }
}
