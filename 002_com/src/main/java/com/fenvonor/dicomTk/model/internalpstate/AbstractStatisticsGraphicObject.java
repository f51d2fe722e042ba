package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROICalculation;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.ROIStats;
import com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes.GeometricShape;
import com.fenvonor.imageio.processing.interpolation.interpolators.WorldMatrixUtilities;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * Abstract graphic object class for all graphic objects taking statistics from the underlying image.
 */
public abstract class AbstractStatisticsGraphicObject extends GraphicObjectTransformable {

	/**
	 * Labels for the clipboard text in getClipboardText are read from this bundle.
	 */
	protected ResourceInterface lang = new ResourceBundleResourceImpl("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
	
    private static final String TXT_STATISTICS      = "TXT_STATISTICS";
    private static final String TXT_STATISTICS_CT   = "TXT_STATISTICS_CT";
    
    /**
     * Null after cloning. updateText dereferences it, so it must be set again before calculate
     * runs.
     */
    private DicomImage dicomImage;

    // was the statistics text hit?
    protected boolean textHit = false;
    // text offset at the start of a drag and the current text offset
    protected double oldTextOffsetX = 0.0;
    /**
     * moveParts sets the current offset to the value at drag start plus the total drag distance,
     * so repeated drag events do not add up.
     */
    protected double oldTextOffsetY = 0.0;
    protected double textOffsetX = 0.0;
    protected double textOffsetY = 0.0;

    // if the hasChanged flag is set, it is necessary to recalculate internal data and statistics
    private boolean hasChanged = true;

    // selects between the composite text and the area/average clipboard text
    private static boolean useNewStatisticsClipboardText = true;

    /**
     * Static, so this switches the clipboard format for every instance at once.
     */
    public static void setUseNewStatisticsClipboardText(boolean val) {
        useNewStatisticsClipboardText = val;
    }

    /**
     * Gap in screen pixels. updateText divides it by zoom and pixel ratio, e.g. zoom 2 and ratio 1
     * give 10/2/1 = 5 image units.
     */
    protected static final double TEXTOFFSET_X = 10.0;
    protected static final double TEXTOFFSET_Y = 0.0;

    /**
     * The text keeps the placeholder until the first calculate replaces it with the ROI result.
     */
    protected AbstractStatisticsGraphicObject() {
        canFilled = false;
        canDisplayRelative = false;

        //the statistics text object
        text = new TextObject();
        text.setAnchorPointVisible(false);
        text.setBoundingBoxAnnotationUnits(AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation());
        text.setTextJustification("LEFT");
        text.setText("statistics...");
        text.setFirstStateIsRotated();
        text.setMeasurementObject(this);
    }

    /**
     * Any modification marks the statistics as stale so the next calculate recomputes them.
     */
    @Override
    public void isModified() {
        super.isModified();
        setChanged(true);
    }

    /**
     * This only flags the statistics as stale; no points are changed here.
     */
    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        setChanged(true);
    }

    /**
     * The clone gets its own text object and no image, so it must be given an image before it is
     * painted.
     */
    @Override
    protected void   doSpecialCloneJobs()
    {
        super.doSpecialCloneJobs();
        text = (TextObject) text.clone();
        setDicomImage(null);
    }


    /**
     * Two offset modes. In screen mode the offsets are screen pixels, scaled back to image pixels
     * before retransformPoint.
     */
    protected void updateText(PixelDataState pixelDataState, double tx, double ty, String textString) {
        if (isDICOMCoordinatesTextOffset) {
            updateTextForDICOMCoordinateTextOffset(pixelDataState, tx, ty, textString);

        } else {
            double prX = pixelDataState.getCurrentPixelRatioX();
            double prY = pixelDataState.getCurrentPixelRatioY();
            double zoomfactor = this.getDicomImage().getZoomValues().getZoom();
            // adjust statistics text anchor point:
            Point2D.Double textPosition = pixelDataState.retransformPoint(
                    tx + (TEXTOFFSET_X+textOffsetX)/zoomfactor/prX, ty + (TEXTOFFSET_Y+textOffsetY)/zoomfactor/prY);

            GraphicObjectUtilities.setTextAccessoryParameters(text, textPosition.x, textPosition.y, textString);
        }
    }

    /**
     * Fixed offsets depend on flip and on rotation 90, 180 or 270; any other rotation keeps the
     * first values. They are scaled by 1/zoom and cut to int, e.g. xo=8 at zoom 2 gives 4, and
     * yo=-2 at zoom 4 gives 0.
     */
    private void updateTextForDICOMCoordinateTextOffset(PixelDataState pixelDataState, double tx, double ty, String textString) {
        double zoomfactor = this.getDicomImage().getZoomValues().getZoom();
        Dimension textDimension = text.getTextDimension();

        int xo;
        int yo;

        if(!pixelDataState.isFlipped())
        {
            xo=8;
            yo=-2;

            if(pixelDataState.getRotation() == 90)
            {
                xo= -textDimension.height-13;
                yo= -textDimension.width/2-33;
            }
            else if(pixelDataState.getRotation() == 180)
            {
                xo= -textDimension.width-11;
                yo= -45;
            }
            else if(pixelDataState.getRotation() == 270)
            {
                xo= -2*textDimension.height-5;
                yo= textDimension.width/2-10;
            }
        }
        else
        {
            xo= -5-textDimension.width;
            yo=-2;

            if(pixelDataState.getRotation() == 90)
            {
                xo= 2-textDimension.height-13;
                yo= textDimension.width/2-5;
            }
            else if(pixelDataState.getRotation() == 180)
            {
                xo=8;
                yo= -45;
            }
            else if(pixelDataState.getRotation() == 270)
            {
                xo= 2-textDimension.width/2-24;
                yo = -5-textDimension.width/2-22;
            }
        }
        //Bei DICOMCoordinatentextoffset ist auch der Offset (einmalig!) in Pixelkoordinaten angegeben --> daher festen Offset auf Pixelweite anpassen:
        xo = (int) (xo/zoomfactor);
        yo = (int) (yo/zoomfactor);

        tx+=textOffsetX;//USER-DEFINED textOffsets (via GUI): Mapping to DICOM will rely on tx and ty, not the final (texted modified) textPosition!
        ty+=textOffsetY;

        // Coordinates are truncated to int here, and 10 is added to y after the rotation offsets.
        GraphicObjectUtilities.setTextAccessoryParameters(text, (int)(tx + xo), (int)(ty + yo+10), textString);
    }

    /**
     * Dragging the text moves only the text; otherwise shape and text are translated together.
     */
    @Override
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        if (textHit) {
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
            return;
        }

        Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
        translate(offset.x, offset.y);
        text.move(startPosition, currentPosition, zoomValues, pixelDataState);
        setChanged(true);
    }

    /**
     * Move either rectangle or text.
     * @param startPosition
     * @param currentPosition
     * @param pixelDataState
     */
    @Override
    public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        // The DICOM mode measures the drag in image coordinates via getMouseOffset. Screen mode
        // takes the raw screen delta, which updateText later divides by zoom.
        if (textHit) {
            if (isDICOMCoordinatesTextOffset) {
                Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
                textOffsetX = oldTextOffsetX + offset.x;
                textOffsetY = oldTextOffsetY + offset.y;
            } else {
                textOffsetX = oldTextOffsetX + currentPosition.x - startPosition.x;
                textOffsetY = oldTextOffsetY + currentPosition.y - startPosition.y;
            }
        } else
            move(startPosition, currentPosition, zoomValues, pixelDataState);

        this.isModified();
        setChanged(true);
    }

    /**
     * Berechnet den am nächsten gelegenen Eck- bzw. Kantenmittelpunkt zum Text der Rechteckstatistik und zeichnet dazwischen eine Linie.
     *
     * @param g
     * @param panelSize
     * @param dimg
     */
    protected void calcAndPaintAuxLine(Graphics g, Dimension panelSize, DicomImage dimg) {

        //calculate distance point from text box anchor to rectangle center
        Point2D.Double rectCenter = new Point2D.Double(
                (graphicData[0] + graphicData[4]) / 2, (graphicData[1] + graphicData[5]) / 2);
        // The center is converted in place to screen coordinates, so the distances below are
        // compared in screen space.
        GraphicObjectUtilities.transformPointToScreen(rectCenter, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(), imageRelative);
        Point2D.Double textAnchorPoint = text.getNearestEdgePoint(rectCenter); //ACHTUNG: evtl. verschiebt sich der Punkt getNearestEdgePoint() wegen textrotation in das screen-system, nach GraphicObjectUtilities.transformPointToScreen()!!
        // The center stays the anchor if graphicData yields no candidate points.
        Point2D.Double anchorPoint = new Point2D.Double(rectCenter.x, rectCenter.y);

        // The last point is used only as the end of the last edge. A closed rectangle of 5 points
        // (10 values) gives 4 corners and 4 midpoints.
        int nPoints = graphicData.length/2 - 1;
        Point2D.Double rectPoints[] = new Point2D.Double[2*nPoints];

        for(int i=0; i<nPoints; i++){
            rectPoints[2*i] = new Point2D.Double(graphicData[2*i], graphicData[2*i+1]);
            rectPoints[2*i+1] = new Point2D.Double(0.5*(graphicData[2*i] + graphicData[2*i+2]), 0.5*(graphicData[2*i+1] + graphicData[2*i+3]));
        }
        // Large start value so the first candidate always wins.
        double minDist = Integer.MAX_VALUE;

        //determine nearest corner or edge midpoint of rectangle
        for (int i=0; i<rectPoints.length; i++) {
            // Converted in place, like the center, before the distance is measured.
            GraphicObjectUtilities.transformPointToScreen(rectPoints[i], dimg.getPixelDataState(), panelSize, dimg.getZoomValues(), imageRelative);
            double dist = GraphicObjectUtilities.getDistance(textAnchorPoint, rectPoints[i]);
            if (dist < minDist){
                minDist = dist;
                anchorPoint = rectPoints[i];
            }
        }
        paintAuxillaryAnchorLine(g, text, anchorPoint);
    }

    /**
     * Performs the statistical calculation, if the {@link #hasChanged()} flag
     * is set; the flag is reset once the statistics have been calculated.
     * 
     * The underlying ROICalculation class is obtained from the builder
     * and used to calculate the statistical data.
     * 
     * @param g2d - the Graphics context
     * @see RoiCalculationBuilder 
     */
    protected void calculate(Graphics2D g2d) {
        // Nothing is recomputed until a change has set the flag.
        if (!hasChanged())
        	return;
        
        PixelDataState pixelDataState = getPixelDataState();
        PixelDataState alternatePDS = createAlternativePixelDataState(getDicomImage()); 
        GeometricShape shape = calculateShapeAndStatistics(pixelDataState, alternatePDS);

        // The width is updated after the calculation, since the text may have just changed.
        text.updateTextWidth(g2d.getFontMetrics(g2d.getFont()));
        updateText(pixelDataState, shape.getTextX(), shape.getTextY(), text.getText());
    }
 
    /**
     * creates and calls the {@link ROICalculation} class, unless the object is currently changing.
     * <p> 
     * The callee may override this method in order to ensure the correct handling of different
     * Shape implementations.  Note that every subclass must implement the {@link #getShape(PixelDataState)}
     * method, which will be called by this method in order to obtain the actual shape
     * instance; therefore, this method is used to set this shape temporary back to
     * zero image transform, and will then restore the original graphic points.
     * 
     * @param pixelDataState the PixelDataState with the current UI transformation parameters
     * @param alternatePDS the (possibly) alternate PixelDataState for calculating the real pixel areas
     * @see #getShape(PixelDataState)
     * @see #getBuilder()
     * @return the shape used for the calculation
     */
    protected GeometricShape calculateShapeAndStatistics(PixelDataState pixelDataState, PixelDataState alternatePDS) {
        //Set UI-shape to 0 transform in order to return untransformed pixel-coordinates in ROI-shape.
        double[] originalPoints = unrotateGraphicPoints();
        GeometricShape shape = getShape(pixelDataState);

        // While the object is being dragged, the flag stays set, so the statistics are computed
        // once the change ends.
        if (!isCurrentlyChanging()) {
            ROICalculation calculation = getBuilder().buildROICalculation(pixelDataState, getImageStateModel(), alternatePDS, shape);
            ROIStats result = calculation.calculate();
            text.setText(result.getText());
            setChanged(false);
        }

        // Restores the displayed points that unrotateGraphicPoints replaced with the cached ones.
        rotateGraphicPoints(originalPoints);
        return shape;
    }

    private void rotateGraphicPoints(double[] originalPoints) {
        setTransformableGraphicData(originalPoints);
    }

    /**
     * The current points are copied before the cached points replace them. With no cache, the live
     * array itself is returned and later set back unchanged.
     */
    private double[] unrotateGraphicPoints() {
        if (getGraphicDataCached() != null) {
            double[] originalPoints = Arrays.copyOf(
                    getTransformableGraphicData(), getTransformableGraphicData().length);
            setTransformableGraphicData(getGraphicDataCached());
            return originalPoints;
        }else{
            return getTransformableGraphicData();
        }
    }

    /**
     * Gets the RoiCalculationBuilder. Subclasses may
     * override this method to supply a different builder.
     *
     * @return the appropriate calculation builder, which will be called by
     *         the {@link #calculateShapeAndStatistics(PixelDataState, PixelDataState)} method.
     */
    protected RoiCalculationBuilder getBuilder() {
        // A new builder is made on every call.
        return new RoiCalculationBuilder(this);
    }

    protected ImageStateModel getImageStateModel() {
        if (getDicomImage() == null)
            return null;
        else
            return getDicomImage().getImageStateModel();
    }

    protected PixelDataState getPixelDataState() {
        if (getDicomImage() == null)
            return null;
        else
            return getDicomImage().getPixelDataState();
    }

    /**
     * Marks every pixel of the shape with a 3x3 red square, then restores the color and the
     * points.
     */
    protected void debugShape(Graphics2D g2d) {
        if (DEBUG_STATISTICS_GRAPHIC_OBJECTS 
                && !isCurrentlyChanging()) {
            PixelDataState pixelDataState = getPixelDataState();
            ImageStateModel imageStateModel = getImageStateModel();
            double[] originalPoints = unrotateGraphicPoints();
            GeometricShape shape = getShape(pixelDataState);

            Color color = g2d.getColor();
            g2d.setColor(Color.RED);

            GeometricShape.PointVisitor visitor = coord -> {
                // Adds 0.5 so the marker sits on the pixel center, not its corner.
                Point2D.Double transformPoint = new Point2D.Double(coord.x + 0.5, coord.y + 0.5);
                transformPoint = pixelDataState.retransformPoint(transformPoint.x, transformPoint.y);
                transformPoint = WorldMatrixUtilities.getScreenCoordinatesForImageCoordinates(imageStateModel, transformPoint);
                g2d.fillRect((int) transformPoint.x - 1, (int) transformPoint.y - 1, 3, 3);
            };
            shape.foreachCoord(visitor);

            g2d.setColor(color);
            rotateGraphicPoints(originalPoints);
        }
    }

    protected abstract GeometricShape getShape(PixelDataState pixelDataState);

    protected boolean hasChanged() {
        return hasChanged;
    }

    protected void setChanged(boolean changed) {
        this.hasChanged = changed;
    }

    @Override public int getNumberOfTextOffsets() {return 1;}

    public DicomImage getDicomImage() {
        return dicomImage;
    }

    public void setDicomImage(DicomImage di) {
        dicomImage = di;
    }

    /**
     * The new format recalculates the statistics whatever the changed flag says, and needs an
     * image to be set. The area is given in mm² when pixel spacing exists, else in pixel².
     */
    @Override
    public String getClipboardText() {
        if (!useNewStatisticsClipboardText) {
            return getCompositeTextObject().getText();
        } else {
            ImageStateModel ism = getImageStateModel();
            PixelDataState pixelDataState = ism.getPixelDataState();
            // The same PixelDataState is passed as both the display and the alternate state.
            double[] originalPoints = unrotateGraphicPoints();
            ROICalculation calculation = getBuilder().buildROICalculation(pixelDataState, ism, pixelDataState, getShape(pixelDataState));
            ROIStats result = calculation.calculate();
            rotateGraphicPoints(originalPoints);
            String average = getFormattedValue(result.getAvg());
            boolean isHounsfieldUnit = ism.getDicomInformation().isHounsfieldUnit();
            String area;
            if (pixelDataState.hasPixelSpacing()) {
                area = getFormattedSquareMillimeterArea(result.getAltArea());
            } else {
                area = result.getAltArea() + " pixel\u00b2";
            }

            if (isHounsfieldUnit) {
                clipboardText = area + " " + lang.getResourceString(TXT_STATISTICS_CT)
                        + " " + average + " HU";
            } else {
                clipboardText = area + " " + lang.getResourceString(TXT_STATISTICS)
                        + " " + average;
            }
            return clipboardText;
        }
    }
}
