/*
 * Draws a rectangular measurement box over a waveform display and labels it with the time span it
 * covers and the amplitudes of each lead it crosses. When the view or the shape changes,
 * paintAnnotation converts the five stored points to screen coordinates. berechnen then finds the
 * leads whose baseline the box crosses and fills the per-lead arrays through
 * calculateLeadAmplitudes. updateGlobalBox (with calculateTimes) and updateLeadBoxes turn that
 * state into text objects placed around the box. pointHitsAnnotation records which part was hit,
 * and move, moveParts and resize read those flags and the screen arrays, so they depend on an
 * earlier paint.
 */
package com.fenvonor.dicomTk.waveform.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectNotTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectUtilities;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformMeasurementModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * Keeps one time text box for the whole shape plus one amplitude text box per touched lead, all
 * painted with the shape's selection state.
 */
public class WaveformSizeGraphicObject extends GraphicObjectNotTransformable {

    ////////////////////////////////////////////////////////////////////////////
    ////                          public constants                          ////
    
    public static final int TEXT_PADDING = 20;

    
    ////////////////////////////////////////////////////////////////////////////
    ////                           private fields                           ////
    
    /** these are the pixel coordinates of the measurement object box */
    private int[] xpoints = null;
    /**
     * Five entries each, one per stored point, allocated on paint and nulled on clone; while null,
     * hit tests report no hit and no resize handle.
     */
    private int[] ypoints = null;
    
    /** image pixel coordinates of the measurement object*/
    private int lowerrightX; // these are the internal pixel coordinates of the lower right coordinate
    /**
     * Set together with upperleftX/Y from the corners returned by calculateEdgePoints and used to
     * draw the selection rectangle.
     */
    private int lowerrightY; // of the signal

    /** text boxes for measurement information */
    private TextObject globalBox;
    /**
     * Re-allocated with count entries whenever paint recalculates; every entry is rebuilt on each
     * paint by updateLeadBoxes.
     */
    private TextObject[] leadBoxes;
    /**
     * Result of calculateTimes: false when no lead was touched or the computed start time is
     * negative, which hides the time box.
     */
    private boolean showGlobalBox;
    
    /** the dicom image */
    private DicomImage di;
    
    /** the waveform presentation model */
    private IWaveformPanelPresentationModel wppModel;
    
    /** presentation attributes */
    private int mm_per_sec = 0; // presentation attribute sweep speed
    /**
     * Gain of the lead last examined in berechnen, either the global gain or that lead's own
     * factor; it becomes the divisor that turns pixels into millivolts.
     */
    private int mm_per_mv  = 0; // presentation attribute leads gain
    /**
     * Multiplies millimetre sizes from the panel model into pixels for the sheet border and
     * calibration peak widths.
     */
    private int mmToPixelFactor = 0; // how many pixels per mm.
    /**
     * Also the fill level of leadLabels, leadBaselines, ampMin and ampMax; entries at this index
     * and above are unused.
     */
    private int count = 0; // the number of leads touched by the box

    /** calibration peak and distance informations */
    private int sheetBorderWidth = 0; // distance grid start left to start of baseline. in pixels
    /**
     * Zero when the calibration peak is not drawn, so compact-view times then start right after
     * the sheet border.
     */
    private int calPeakWidth = 0; // the width of the calpeak in px
    /**
     * Start x of the last touched lead; zero means no lead was touched, and calculateTimes then
     * returns false.
     */
    private int leadStart = 0; // the baseline start. in pixels

    /** info if ySpacing option (continuous or individual signals) is selected. */
    private int ySpacing = 0; // 0 = continuous 1..n separate displays
    
    /** lead specific arrays */
    private String[] leadLabels = null;
    /**
     * Baseline y in the same pixel space as the lead models; updateLeadBoxes converts it to screen
     * y to place each box.
     */
    private int[] leadBaselines = null;
    /**
     * Millivolt values, already clamped to the vertical range of the box by
     * calculateLeadAmplitudes.
     */
    private double[] ampMin = null;
    private double[] ampMax = null;
    
    /**
     * Seconds, written by calculateTimes and shown in the time box with three decimals.
     */
    private double timeMin = 0.;
    private double timeMax = 0.;
    private double timeDuration = 0.;

    /**
     * Forced to false for median signals, so rhythm leads are only matched for non-median signals.
     */
    private boolean isCompactViewEnabled = false;
    private boolean isMedian = false;
    private boolean hasCalPeak = true;

    /** hit flags to determine if globalBox or leadBoxes was hit */
    private boolean globalBoxHit = false;
    /**
     * Set by pointHitsAnnotation and read by move and moveParts to decide what a drag changes.
     */
    private boolean leadBoxesHit = false;
    /**
     * Snapshot of the time box offset taken at hit-test time, so a drag adds its total distance to
     * the offset it started from.
     */
    private double old_globalBoxOffsetX = 0.;
    private double old_globalBoxOffsetY = 0.;
    /**
     * Offset of the time box in screen pixels; getTextOffset and setTextOffset convert it to and
     * from image units.
     */
    private double globalBoxOffsetX = 0.;
    private double globalBoxOffsetY = 0.;
   
    
    ////////////////////////////////////////////////////////////////////////////
    ////                          public methods                            ////
    
    /**
     * Default Constructor 
     */ 
    public WaveformSizeGraphicObject() { 
        super();
        
        setGraphicType( GraphicObjectType.WAVEFORMMULTIPLE );
        canFilled = false;
        canDisplayRelative = false;

        // The time box is created once and reused, while lead boxes are created anew on each
        // paint.
        globalBox = new TextObject();
        globalBox.setAnchorPointVisible(false);
            
        // Pixel units let updateGlobalBox and updateLeadBoxes position boxes with coordinates
        // derived from screen pixels.
        globalBox.setBoundingBoxAnnotationUnits("PIXEL");
        globalBox.setTextJustification("LEFT");
        globalBox.setFirstStateIsRotated();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doSpecialCloneJobs() {
        super.doSpecialCloneJobs();
        
        // redefine arrays
        xpoints = null;
        // With the arrays and image set to null, the next paint of this instance allocates its own
        // screen arrays and takes the image it is painted on.
        ypoints = null;
        di = null;
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, 
                                Point2D.Double imgTLHC, Point2D.Double imgBRHC,
                                DicomImage dimg, boolean isPrinting) {
        
        // Ten values are five x,y points; a shape with any other length is not drawn at all.
        if (graphicData.length!=10) return;
        
            PixelDataState pixelDataState = dimg.getPixelDataState();
            
            // Kept because the text updates, the amplitude and time calculations and the offset
            // conversions all read it after painting.
            this.di = dimg;
            this.screenSizeX = panelSize.width;
            this.screenSizeY = panelSize.height;
            
            //recalculate if necessary
            if (xpoints == null || xpoints.length != 5) {
                // Only allocated when missing or of the wrong size, so the arrays are reused
                // across paints.
                xpoints = new int[5];
                ypoints = new int[5];
            }
            
            // Screen points, the lead match and the lead box array are recomputed only when
            // rotation, flip, panel size or visible image corners changed since the stored values,
            // or while the shape is being edited.
            if (oldRotation!=pixelDataState.getRotation() || 
                    oldHFlip!=pixelDataState.isFlipped()      ||
                    !oldPanelSize.equals(panelSize)    ||
                    !oldImgTLHC.equals(imgTLHC)        ||
                    !oldImgBRHC.equals(imgBRHC)        || 
                    isCurrentlyChanging()) {
                // true of we are in the middle of a rotation, flipping, zoom or translate  OR
                // if we are currently creating the annotation.
                // Need to recalculate graphic coditions
                //Convert the graphic data in screen coordinates
                int []corners = calculateEdgePoints(xpoints, ypoints, dimg.getZoomValues(), pixelDataState);
                // The corner array is read as upper-left x, upper-left y, lower-right x,
                // lower-right y.
                upperleftX = corners[0];
                upperleftY = corners[1];
                lowerrightX = corners[2];
                lowerrightY = corners[3];
    
                // Must run before the lead box array is sized, because it sets count to the number
                // of touched leads.
                berechnen(); // sets leadBaselines etc
                leadBoxes = new TextObject[count]; // the number of leads touched by the box
            }
            
            //draw the object
        g.drawPolyline(xpoints, ypoints, xpoints.length);
        
        // Selection frame and drag handles are drawn only for a selected shape.
        if (isSelected) {
            drawSelectionRect(g, upperleftX, upperleftY, lowerrightX, lowerrightY);
            drawHandles(g, xpoints, ypoints);
        }
            
        // the text boxes are part of this object and share its selection state.
        updateGlobalBox((Graphics2D)g, panelSize, isPrinting );
        // The time box is painted only when calculateTimes produced a valid, non-negative start.
        if(showGlobalBox) {
            globalBox.setSelected(isSelected);
            globalBox.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, di, isPrinting);
            storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);
        }
        // Each lead box is rebuilt from the lead arrays before painting, so its text and position
        // always follow the current box.
        for(int i=0; i<count; i++) {
            updateLeadBoxes((Graphics2D)g, panelSize, isPrinting, i );
            leadBoxes[i].setSelected(isSelected);
            leadBoxes[i].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, di, isPrinting);
        }   
    }
    
    /**
     * Writes start, end and duration into the time box and centres it above the shape, shifted by
     * the user offset.
     */
    private void updateGlobalBox(Graphics2D g2d, Dimension panelSize, boolean isPrinting) {
        PixelDataState pixelDataState = di.getPixelDataState();
        StringBuffer textcontent = new StringBuffer(89);
        DecimalFormat myTimeDF = new DecimalFormat("###0.000");
        
        DicomInformation dinfo = di.getImageStateModel().getDicomInformation();
        // Without waveform information the time box keeps its previous text and position.
        if (dinfo!=null && dinfo.isWaveform) {
            
            // Screen bounding box of the shape; the x range gives the centre and min_y gives the
            // top edge.
            double min_x = 10000;
            double max_x = 0.0;
            double min_y = 10000;
            double max_y = 0.0;
            for (int i=0; i< xpoints.length; i++) {
                min_x = xpoints[i]<min_x ? xpoints[i] : min_x;
                max_x = xpoints[i]>max_x ? xpoints[i] : max_x;            
                min_y = ypoints[i]<min_y ? ypoints[i] : min_y;
                max_y = ypoints[i]>max_y ? ypoints[i] : max_y;            
            }        

            // if we don't have any time information we make no sense at all for that annotation.
            showGlobalBox = calculateTimes(pixelDataState);
            // Times are formatted with three decimals, one reading per line.
            textcontent.append("start: "+myTimeDF.format(timeMin)+ " sec.\n");
            textcontent.append("end: "+myTimeDF.format(timeMax)+" sec.\n");
            textcontent.append("duration: "+myTimeDF.format(timeDuration)+" sec.\n");

            // the box is centered above the marked area, shifted by the user offset
            double xPos = (min_x + max_x)/2.;
            double yPos = min_y;
            
            globalBox.setText(textcontent.toString());

            globalBox.getFontHeight(g2d, panelSize, di.getZoomValues().getZoom(), di, isPrinting);
            Dimension textDimension = globalBox.getTextDimension();
            
            // Integer division of the text width, e.g. a width of 121 gives a half width of 60.
            double halfWidth = textDimension.width/2;
            double height = textDimension.height;
            
            // Example: xpoints spanning 100 to 300, a 120×45 text and zero offset give xPos 200 -
            // 60 = 140, and min_y 50 gives yPos 50 - 45 - 20 = -15, so the box is centred 20
            // pixels above the shape.
            xPos += globalBoxOffsetX - halfWidth;
            yPos += globalBoxOffsetY - height - TEXT_PADDING;

            // The screen position is turned back into image coordinates and then untransformed,
            // the reverse of transformPoint, so the text anchor is stored in the same space as
            // graphicData.
            Point2D.Double p = di.getZoomValues().convertScreenToImage(pixelDataState, xPos, yPos);
            p = pixelDataState.retransformPoint(p);
            
            GraphicObjectUtilities.setTextAccessoryParameters(globalBox, p.x, p.y, textcontent.toString());
        }
    }

    /**
     * Builds the amplitude text for one touched lead and places it right of the shape, either at
     * that lead's baseline or stacked from the shape's top.
     */
    private void updateLeadBoxes(Graphics2D g2d, Dimension panelSize, boolean isPrinting, int boxNumber) 
    {
        DicomInformation dinfo = di.getImageStateModel().getDicomInformation();
        if (dinfo!=null && dinfo.isWaveform) {
            PixelDataState pixelDataState = di.getPixelDataState();
            StringBuffer textcontent = new StringBuffer(89);
            
            DecimalFormat myAmpDF = new DecimalFormat("###0.0000");
        
            double min_x = 10000;
            double max_x = 0.0;
            double min_y = 10000;
            double max_y = 0.0;
            for (int i=0; i< xpoints.length; i++) {
                min_x = xpoints[i]<min_x ? xpoints[i] : min_x;
                max_x = xpoints[i]>max_x ? xpoints[i] : max_x;            
                min_y = ypoints[i]<min_y ? ypoints[i] : min_y;
                max_y = ypoints[i]>max_y ? ypoints[i] : max_y;            
            }       

            // A fresh text object for each paint, so no position or text carries over between
            // paints.
            leadBoxes[boxNumber] = new TextObject();
            leadBoxes[boxNumber].setAnchorPointVisible(false);
            leadBoxes[boxNumber].setBoundingBoxAnnotationUnits("PIXEL");
            leadBoxes[boxNumber].setTextJustification("LEFT");
            leadBoxes[boxNumber].setFirstStateIsRotated();
    
            // Reads the label and amplitudes at the same index that berechnen filled for this
            // lead.
            textcontent.append(leadLabels[boxNumber]+ ": ");
            textcontent.append("min = " + myAmpDF.format(ampMin[boxNumber]) + " mV, ");
            textcontent.append("max = " + myAmpDF.format(ampMax[boxNumber]) + " mV, ");
            textcontent.append("PtP = " + myAmpDF.format(Math.abs(ampMax[boxNumber] - ampMin[boxNumber])) + " mV");
    
            // Only the y of the converted baseline is used; x comes from the shape's right edge.
            Point2D.Double baselinePoint = di.getZoomValues().convertImageToScreen(pixelDataState, 0.,leadBaselines[boxNumber]);
            double xPos = max_x;
            double yPos = baselinePoint.y;
                  
            leadBoxes[boxNumber].setText(textcontent.toString());
            
            leadBoxes[boxNumber].getFontHeight(g2d, panelSize, di.getZoomValues().getZoom(), di, isPrinting);
            Dimension textDimension = leadBoxes[boxNumber].getTextDimension();

            double height = textDimension.height;
            // Places the box TEXT_PADDING pixels right of the shape's right edge.
            xPos += TEXT_PADDING;

            // With separate lead displays the box sits one text height above the lead's own
            // baseline.
            if(ySpacing != 0) { 
                yPos -= height; 
            }
            else { 
                // In continuous display boxes are stacked from the shape's top edge, e.g. with
                // min_y 50 and height 15 box 2 starts at 80.
                yPos = min_y + boxNumber*height; // annotation specific Ofset...
            }

            // Converted back to image space the same way as the time box.
            Point2D.Double p = di.getZoomValues().convertScreenToImage(pixelDataState, xPos, yPos);
            p = pixelDataState.retransformPoint(p);
            GraphicObjectUtilities.setTextAccessoryParameters(leadBoxes[boxNumber], p.x, p.y, textcontent.toString());
        }
    }
    
    /**
     * Collects the leads touched by the marked box and their amplitudes.
     */
    private void berechnen() {
        // Works in the pixel space returned by transformPoint, the same space in which the lead
        // models report positions and sample coordinates.
        PixelDataState pixelDataState = di.getPixelDataState();
        
        double xx = graphicData[0];
        double yy = graphicData[1];
        Point2D.Double p = pixelDataState.transformPoint(xx, yy);
        double maxX = p.x;
        double maxY = p.y;
        double minX = p.x;
        double minY = p.y;
        
        // Extends the bounding box over the remaining four points at indices 2 to 9.
        for(int n=2; n<10; n+= 2) {
            xx = graphicData[n];
            yy = graphicData[n+1];
            p = pixelDataState.transformPoint(xx, yy);
            if(p.x > maxX) maxX = p.x;
            if(p.x < minX) minX = p.x;
            if(p.y > maxY) maxY = p.y;
            if(p.y < minY) minY = p.y;
        }
        
        ImageStateModel imageStateModel = di.getImageStateModel();
        wppModel = imageStateModel.getWaveformPanelPresentationModel();
        boolean isWaveform = wppModel != null; 
        if (isWaveform) {
            wppModel = imageStateModel.getWaveformPanelPresentationModel();
            if (wppModel!=null) {
                IWaveformMeasurementModel wmModel = wppModel.getWaveformMeasurementData();
                IWaveformSignalTypesModel currentSignalType = wmModel.getCurrentSignalType();
                IWaveformSignalModelExtended wspModel = wmModel.getSignal(currentSignalType).getWaveformSignalModelExtended();
                IWaveformLeadModel[] wlModels = wmModel.getSignal(currentSignalType).getLeads();
                int numberOfRhyhtmLeads = wspModel.getNumberOfRhythmLeads();
                IWaveformLeadModelExtended wlpModel = null;
                // Both are reset before matching, so leadStart stays 0 and count stays 0 if no
                // lead lies inside the box.
                leadStart = 0; // no lead touched yet
                count = 0; // reset the lead counter. 

                mmToPixelFactor = wppModel.getMmToPixelFactor();
                // Border and calibration peak widths are stored in pixels so calculateTimes can
                // subtract them from pixel x values.
                sheetBorderWidth = wppModel.getMmSheetBorderX() * mmToPixelFactor;

                IWaveformSignalPresentationModel wrspModel = wppModel.getWaveformMeasurementPresentationModel()
                        .getSignalPresentationModelMap().get(currentSignalType);

                hasCalPeak = wrspModel.isDrawCalibrationPeakEnabled();

                // No calibration peak means no offset to skip before the signal.
                calPeakWidth = hasCalPeak ? wppModel.getMmCalPeakWidth() * mmToPixelFactor : 0;
                mm_per_sec   = wrspModel.getCurrentLeadXScaling().getValue();
                ySpacing = wrspModel.getCurrentLeadYSpacing().getValue();
                
                isMedian = currentSignalType.isMedian();
                // Median signals never use compact view, which keeps the rhythm lead loop from
                // matching anything.
                isCompactViewEnabled  = isMedian ? false : wrspModel.isCompactLeadViewEnabled();
                
                // create fields for statistic data
                int numberOfLeadTextBoxes = wlModels.length + numberOfRhyhtmLeads;
                // Sized for all regular leads plus the rhythm leads and filled from index 0 up to
                // count.
                leadLabels = new String[ numberOfLeadTextBoxes ];
                leadBaselines = new int[ numberOfLeadTextBoxes ];
                ampMin =new double[ numberOfLeadTextBoxes ];
                ampMax =new double[ numberOfLeadTextBoxes ];

                String sign = "";

                //find all leads that are touched by the mousemarked box.
                // regular leads...
                for(int i=0; i<wlModels.length;i++) {
                    // Gain is chosen per lead: the global gain when it applies to all leads,
                    // otherwise the lead's own factor.
                    wlpModel = wlModels[i].getWaveformLeadModelExtended();
                    IWaveformLeadPresentationModel wrlpModel = wrspModel
                            .getWaveformLeadPresentationModelMap()
                            .get(wlModels[i].getLeadLabelCode());

                    mm_per_mv = wrspModel.isApplyToAllLeads() ? wrspModel.getCurrentGlobalGain().getValue()
                                                              : wrlpModel.getGainFactor(); 
                    // A lead is touched when the box lies strictly inside its drawn x range, from
                    // start to start plus scaled length, and its baseline y lies strictly between
                    // the box's top and bottom.
                    if(minX > wlpModel.getLeadStartPixelPosition().x && 
                       maxX < wlpModel.getLeadStartPixelPosition().x + wlpModel.getScaledLeadPixelDataXLength() && 
                       minY < wlpModel.getLeadStartPixelPosition().y && 
                       maxY > wlpModel.getLeadStartPixelPosition().y) {
                        if(wlpModel.isLeadInverted()) { sign = "-"; }
                        else { sign = ""; }
                        // The first five characters of the lead label are dropped, and inverted
                        // leads get a leading minus sign.
                        leadLabels[count] = sign+wlModels[i].getLeadLabel().substring(5);
                        // Overwritten for each match, so calculateTimes measures from the start of
                        // the last touched lead.
                        leadStart = wlpModel.getLeadStartPixelPosition().x;
                        leadBaselines[count] = wlpModel.getLeadStartPixelPosition().y;
                        // Uses the scaled sample arrays and this lead's baseline y, so amplitudes
                        // are measured relative to the lead's own baseline.
                        calculateLeadAmplitudes(count, 
                                                wlpModel.getScaledLeadPixelDataX(), 
                                                wlpModel.getScaledLeadPixelDataY(), minX, maxX, minY, maxY, 
                                                wlpModel.getLeadStartPixelPosition().y, mm_per_mv);
                        count++;
                    }
                }
                // rhythm leads in compact view...
                for(int i=0; i<wlModels.length; i++) {
                    // Same test against the rhythm strip positions and lengths of each lead,
                    // applied only in compact view and only to leads marked as additional.
                    wlpModel = wlModels[i].getWaveformLeadModelExtended();
                    IWaveformLeadPresentationModel wrlpModel = wrspModel
                            .getWaveformLeadPresentationModelMap()
                            .get(wlModels[i].getLeadLabelCode());
                    mm_per_mv = wrspModel.isApplyToAllLeads() ?  wrspModel.getCurrentGlobalGain().getValue() 
                                                              : wrlpModel.getGainFactor(); 
                    if(isCompactViewEnabled && wrlpModel.isAdditionalLead() == true 
                       && minX > wlpModel.getRhythmLeadStartPixelPosition().x 
                       && maxX < wlpModel.getRhythmLeadStartPixelPosition().x + wlpModel.getRhythmLeadPixelDataXLength() 
                       && minY < wlpModel.getRhythmLeadStartPixelPosition().y 
                       && maxY > wlpModel.getRhythmLeadStartPixelPosition().y)   {
                        if(wlpModel.isLeadInverted()) { sign = "-"; }
                        else {sign = ""; }
                        leadLabels[count] = sign+wlModels[i].getLeadLabel().substring(5);
                        leadStart = wlpModel.getRhythmLeadStartPixelPosition().x;
                        leadBaselines[count] = wlpModel.getRhythmLeadStartPixelPosition().y;
                        calculateLeadAmplitudes(count, 
                                                wlpModel.getRhythmLeadPixelDataX(), 
                                                wlpModel.getRhythmLeadPixelDataY(), minX, maxX, minY, maxY, 
                                                wlpModel.getRhythmLeadStartPixelPosition().y, mm_per_mv);
                        count++;
                    }
                }
            } 
        }
    }
    
    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        
        // The hit flags and offset snapshot below are recorded on every call and then used by the
        // next move or moveParts.
        clearArrayClone();
        
        if (xpoints == null) return false; //safety belt
        
        // Both text hit flags are computed before the outline test, so a point inside the outline
        // and a text box still moves only the text.
        globalBoxHit = globalBox.pointHitsAnnotation(absPointx, absPointy);
        leadBoxesHit = false;
        
        for(TextObject text : leadBoxes) {
          if (text.pointHitsAnnotation(absPointx, absPointy)) {
          leadBoxesHit = true;
          }
        }

        // Snapshot taken here so moveParts adds the full drag distance to the offset as it was
        // when the drag began.
        old_globalBoxOffsetX = globalBoxOffsetX;
        old_globalBoxOffsetY = globalBoxOffsetY;

        // 1st check shapes
        Polygon poly = new Polygon(xpoints, ypoints, xpoints.length);
        // Polygon.contains tests the area inside the five screen points, so a click anywhere
        // within the box hits it.
        if (poly.contains(absPointx, absPointy)) return true;

        // 2nd check all text objects.
        if(globalBoxHit) return true;
        if(leadBoxesHit) return true;

        // Fall-through.
        return false;
    }

    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
        
        clearArrayClone();
        
        // Returns the handle index from edgePointHit, which resize receives as pointIdx, or -1
        // before the first paint.
        if (xpoints == null) return -1; //safety belt
        
        return edgePointHit(absPointx, absPointy, xpoints, ypoints);
    }
    
    @Override
    public void move(Point startPosition, Point currentPosition,
                     DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        // Called before any branch so the starting state of the drag is available.
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
        
        // A drag that began on the time box changes only its offset; the outline and stored points
        // stay put.
        if(globalBoxHit==true) {
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState );
            // TODO handle leadboxes too.
            return;
        } else {
            // leadBoxesHit.. -> TODO not yet.
            if(leadBoxesHit==true)  return; // do nothing.
        }

        // Otherwise the whole shape moves by the mouse offset, and the time box moves with it.
        Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
        // translate() is a GraphicObjectNotTransformable method
        translate( offset.x, offset.y);
        globalBox.move(startPosition, currentPosition, zoomValues, pixelDataState);
    }

    @Override
    public void moveParts(Point startPosition, Point currentPosition,
                          DisplayAreaState zoomValues, PixelDataState pixelDataState) {
      
        if(globalBoxHit==true) {
            // The offset is the snapshot plus the total distance since the drag began, e.g. old
            // 10, start 100, current 130 gives 40, not the step since the last event.
            globalBoxOffsetX = old_globalBoxOffsetX + currentPosition.x - startPosition.x;
            globalBoxOffsetY = old_globalBoxOffsetY + currentPosition.y - startPosition.y;
        } else {
            // Falls back to move when the time box was not hit; move then does not call back here,
            // because it checks the same flag, so the calls cannot loop.
            move(startPosition, currentPosition, zoomValues, pixelDataState);
        }

        isModified();
    }

    @Override
    //pointIdx is identical with the pointHitsResizePoint() return value
    public void resize(int pointIdx, Point startPosition, Point currentPosition,
                       DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        
        // pointIdx is the even x index of a corner (0, 2, 4 or 6); prevIdx and nextIdx are the
        // neighbouring corners, wrapping 0 to 6 and 6 to 0.
        possiblyCreateNewArrayClone(startPosition.x, startPosition.y);
            
            // indices of the neighbouring corners
        int prevIdx = pointIdx-2>=0 ? pointIdx-2 : 6;
        int nextIdx = pointIdx+2<= 6? pointIdx+2 : 0;
        
        // The mouse position is converted to image coordinates and untransformed, matching the
        // space of graphicData.
        Point2D.Double current = zoomValues.convertScreenToImage(
                                pixelDataState, currentPosition );
        
        current = pixelDataState.retransformPoint(current);
        graphicData[pointIdx]    = current.x; 
        graphicData[pointIdx+1]  = current.y;
        
        // the neighbouring corners follow the dragged corner so the box stays a rectangle
        if(graphicDataSave[nextIdx+1]!=graphicDataSave[pointIdx+1]) {
            // Neighbours are judged by the saved pre-drag points: a neighbour whose y differed
            // shares the dragged corner's x, and one whose x differed shares its y. Example: saved
            // (0,0),(10,0),(10,5),(0,5) with corner 2 dragged to (12,-1) gives
            // (0,-1),(12,-1),(12,5),(0,5).
            graphicData[nextIdx] = graphicData[pointIdx];
         }
         else
            if(graphicDataSave[nextIdx]!=graphicDataSave[pointIdx]) {
                // If a neighbour coincided with the dragged corner, the other neighbour's relation
                // decides which coordinate it takes.
                graphicData[nextIdx+1] = graphicData[pointIdx+1];
            }
            else
                if(graphicDataSave[prevIdx]!=graphicDataSave[pointIdx]) {
                    graphicData[nextIdx] = graphicData[pointIdx];
                } 
                else {
                    graphicData[nextIdx+1] = graphicData[pointIdx+1];
                }
                
                // The previous corner gets the rule mirrored, so both edges meeting at the dragged
                // corner stay aligned with the axes.
                if(graphicDataSave[prevIdx]!=graphicDataSave[pointIdx]) {
                    graphicData[prevIdx+1] = graphicData[pointIdx+1];
                } 
                else
                    if(graphicDataSave[prevIdx+1]!=graphicDataSave[pointIdx+1]) {
                        graphicData[prevIdx] = graphicData[pointIdx];
                    } else
                        if(graphicDataSave[nextIdx]!=graphicDataSave[pointIdx]) {
                            graphicData[prevIdx] = graphicData[pointIdx];
                        } 
                        else {
                            graphicData[prevIdx+1] = graphicData[pointIdx+1];
                        }
                    
                    // The fifth point is forced back onto the first, which keeps the outline
                    // closed when corner 0 or one of its neighbours moved.
                    graphicData[graphicData.length-2] = graphicData[0];
                    graphicData[graphicData.length-1] = graphicData[1];
    }

    public TextObject getTextObject() {
        return globalBox;
    }
    
    @Override
    public int getNumberOfTextOffsets() {
        // Only the time box offset is reported, so only it is stored and restored through the
        // index-based offset calls.
        return 1; // TODO for leadBoxes add +n
    }
    
    @Override
    public Point2D.Double getTextOffset(int index) {
        if(di != null) {
            // The screen-pixel offset is divided by zoom and pixel ratio to get image units, e.g.
            // 30 pixels at zoom 2 and ratio 1 gives 15.
            double prX = di.getPixelDataState().getCurrentPixelRatioX();
            double prY = di.getPixelDataState().getCurrentPixelRatioY();
            double zoomfactor = di.getZoomValues().getZoom();

            return new Point2D.Double(
                    globalBoxOffsetX / zoomfactor / prX,
                    globalBoxOffsetY / zoomfactor / prY);
        } else {
            return new Point2D.Double(globalBoxOffsetX, globalBoxOffsetY);
        }
    }

    @Override
    public void setTextOffset(int index, Point2D.Double p) {
        if(di != null) {
            double prX = di.getPixelDataState().getCurrentPixelRatioX();
            double prY = di.getPixelDataState().getCurrentPixelRatioY();
            double zoomfactor = di.getZoomValues().getZoom();
            
            // Inverse of getTextOffset, truncated to whole pixels, e.g. 15 at zoom 2 and ratio 1
            // gives 30; without an image the value is stored unscaled.
            globalBoxOffsetX = (int)(p.x * zoomfactor * prX);
            globalBoxOffsetY = (int)(p.y * zoomfactor * prY);
        } else {
            globalBoxOffsetX = p.x;
            globalBoxOffsetY = p.y;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    ////                          private methods                           ////

    private void calculateLeadAmplitudes(int markerIndex, 
                                         int[] leadPixelX, float[] leadPixelY, 
                                         double minX, double maxX, double minY, double maxY, 
                                         int baseline, int mm_per_mv)
    {
        
        // Finds the lowest and highest samples of one lead within the box's x range and stores
        // them in millivolts at markerIndex; empty or missing sample arrays leave the entries
        // unchanged.
        if (leadPixelX!=null && leadPixelX.length>0 && leadPixelY!=null && leadPixelY.length>0){
        // calculate min and max amplitudes of the lead
            if(mm_per_mv != 0) {
                // A gain of zero cannot be divided by, so that case stores zeros instead.
                PixelDataState pixelDataState = di.getPixelDataState();
                double currentAmpMin = 0;
                double currentAmpMax = 0;
                float currentLeadPixelY = 0;
                // Samples are included when their x lies within the box, bounds included; x and y
                // arrays are read at the same index.
                for(int i=0; i<leadPixelX.length;i++)  {
                    if((minX <= leadPixelX[i]) && (maxX >= leadPixelX[i])) {
                        // Screen y grows downwards, so the sample is negated and offset by the
                        // baseline to give its height above the baseline in pixels.
                        currentLeadPixelY = -1 * leadPixelY[i] + baseline;
                        if(currentLeadPixelY > currentAmpMax) currentAmpMax = currentLeadPixelY;
                        else if(currentLeadPixelY < currentAmpMin) currentAmpMin = currentLeadPixelY;
                    }
                }
                // convert pixel values to millivolts.
                currentAmpMin = (currentAmpMin * pixelDataState.getPixelSpacingY() / (double)(mm_per_mv));
                // Both extremes start at 0, so the maximum is never below and the minimum never
                // above the baseline. Example: 40 pixels above the baseline with pixel spacing 0.1
                // and gain 10 gives 40 × 0.1 / 10 = 0.4 mV.
                currentAmpMax = (currentAmpMax * pixelDataState.getPixelSpacingY() / (double)(mm_per_mv));

                // Voltage at the box's bottom edge (maxY) and at its top edge (minY), measured the
                // same way from the baseline.
                double boxMin = ((baseline - maxY) * pixelDataState.getPixelSpacingY() / (double)(mm_per_mv));
                double boxMax = ((baseline - minY) * pixelDataState.getPixelSpacingY() / (double)(mm_per_mv));

                // Clamps the measured range to the part of the signal the box covers vertically.
                ampMin[markerIndex] = boxMin>currentAmpMin ? boxMin : currentAmpMin;
                ampMax[markerIndex] = boxMax<currentAmpMax ? boxMax : currentAmpMax;
            } else {
                // Zeros mark an unknown gain and still give a peak-to-peak of 0.
                ampMin[markerIndex] = 0.; // we know we don't know.
                ampMax[markerIndex] = 0.;
            }
        }
    }
        
    /**
     * Computes start, end and duration in seconds from the box's x range and returns whether the
     * time box should be shown.
     */
    private boolean calculateTimes(PixelDataState pixelDataState ){

        // Only the x values of the first two stored points are used for the time range.
        double minX = graphicData[0] > graphicData[2] ? graphicData[2] : graphicData[0];
        double maxX = graphicData[0] > graphicData[2] ? graphicData[0] : graphicData[2];
        
        double dx = maxX - minX;
        // The x distance is passed through getUnrotatedDistanceX before it is divided by the sweep
        // speed to get the duration.
        dx = pixelDataState.getUnrotatedDistanceX(dx);

            // no baseline start known.
        if(leadStart == 0) { 
            return false; 
        }

        // In compact view times are measured from where the signal starts after the sheet border
        // and calibration peak; this branch is only reached once a lead was touched.
        if(isCompactViewEnabled) {
            timeMin = (minX -  calPeakWidth - sheetBorderWidth) * pixelDataState.getPixelSpacingX() / (double)mm_per_sec;
            timeMax = (maxX - calPeakWidth - sheetBorderWidth) * pixelDataState.getPixelSpacingX() / (double)mm_per_sec;
            timeDuration = Math.abs(dx) / (double)mm_per_sec;
            return  !(timeMin<0.);
        } else {
            // Otherwise times are measured from the last touched lead's start, e.g. minX 250,
            // leadStart 50, pixel spacing 0.1 and 25 mm/s give (200 × 0.1) / 25 = 0.8 s; a
            // negative start hides the box.
            timeMin = (minX - leadStart) * pixelDataState.getPixelSpacingX() / (double)mm_per_sec;
            timeMax = (maxX - leadStart) * pixelDataState.getPixelSpacingX() / (double)mm_per_sec;
            timeDuration = Math.abs(dx) / (double)mm_per_sec;
            return !(timeMin<0.);
        }
    }
}
