/*
 * Draws the sheet elements around the traces of the currently selected signal type. It builds a 10
 * mm grid tile once and stores it on the panel model, then draws lead labels, calibration peaks
 * and baselines directly onto the caller's Graphics2D. Each render method looks up the current
 * signal type, its signal model and its presentation model from the panel model. It then walks the
 * leads in layout order and places marks relative to each lead's start pixel, and in compact view
 * also its rhythm start pixel. Those start positions are read here, not computed, so they must be
 * set on the extended lead models first. Gain comes either from the global setting or from each
 * lead, and all distances scale by the model's mm-to-pixel factor.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.HashMap;

public class WaveformSheetElementsRenderer implements WaveformResources{

        /**
     * Method creates the grid box image and stores it in the model.
     * @param wppModel model
     */
    public static void  renderGridBox(IWaveformPanelPresentationModel wppModel){
        
        // generate rectangular based on square rectangular parameter
        final int mmToPixelFactor             = wppModel.getMmToPixel() * wppModel.getPixelResolution();
        // Side length in pixels of one 10 mm box; for example, mm-to-pixel 4 at pixel resolution 2
        // gives a factor of 8 and an 80 px square.
        final int boxFeedSizeMM               = mmToPixelFactor * 10;                                                   
        final boolean drawMmGrid              = wppModel.isDrawMillimeterGrid();
        final boolean draw5MmGrid             = wppModel.isDraw5MillimeterGrid();
        final boolean drawCmGrid              = wppModel.isDrawCentimeterGrid();
        
        // create the grid box image (10 mm x 10 mm)
        BufferedImage boxImage                = new BufferedImage(boxFeedSizeMM,                                  
                                                                  boxFeedSizeMM,
                                                                  BufferedImage.TYPE_INT_RGB);
                                              
        Graphics2D boxImageGraphics           = boxImage.createGraphics();

        // The whole tile is painted in the background color first, because a new TYPE_INT_RGB
        // image has no alpha and starts black, so any unpainted pixels would stay black under the
        // grid.
        boxImageGraphics.setColor(wppModel.getBackgroundColor());
        boxImageGraphics.fillRect(0, 0, boxFeedSizeMM, boxFeedSizeMM);

        // The Graphics2D returned by drawGridBox replaces the local one, so the dispose call below
        // releases the context that drew every grid line.
        boxImageGraphics =  WaveformSheetRenderer.drawGridBox(wppModel,
                                                            boxImageGraphics,
                                                            boxFeedSizeMM,
                                                            drawMmGrid,
                                                            draw5MmGrid,
                                                            drawCmGrid);
        
        // The image is handed to the model before cleanup; dispose and flush release the drawing
        // context and reconstructable resources, while the pixel data the model now refers to
        // remains.
        wppModel.setGridBox(boxImage);
        boxImageGraphics.dispose();
        boxImage.flush();
        boxImage = null;                                            
    }

    /**
     * Draws the lead label for every lead.
     * 
     * @param renderStrategy rendering strategy
     */
    public static Graphics2D renderLeadLabels(IWaveformPanelPresentationModel wppModel, Graphics2D g, IWaveformRenderStrategy renderStrategy) {

        final IWaveformSignalTypesModel  signalType                                        = wppModel.getWaveformMeasurementData().getCurrentSignalType();
        final IWaveformSignalModel wsModel                                                 = wppModel.getWaveformMeasurementData().getSignal(signalType);
        final IWaveformSignalPresentationModel wrspModel                                   = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType);
        final HashMap<String, IWaveformLeadPresentationModel> waveformLeadPresentationModelMap = wrspModel.getWaveformLeadPresentationModelMap();
        
        final boolean isMedian                           = signalType.isMedian();
        final boolean useGlobalSettings                  = wrspModel.isApplyToAllLeads();
        // Median signals never use the compact layout, so for them no label is drawn at a rhythm
        // position.
        final boolean compactViewEnabled                 = isMedian ? false : wrspModel.isCompactLeadViewEnabled();
        final int mmToPixelFactor                        = wppModel.getMmToPixelFactor();
        final int gainFactor                             = wrspModel.getCurrentGlobalGain().getValue();
  
        int currentGainFactor                            = 0;
        int numberOfLeads                                = wsModel.getNumberOfLeads();
        int currentYPosition, rhythmYPosition, rhythmXPosition, currentXPosition       ;
        
        currentXPosition                                 = currentYPosition = rhythmXPosition = rhythmYPosition = 0;

        final int calPeakPixelWidth                      = wppModel.getMmCalPeakWidth() * mmToPixelFactor;
        // Maps display slot i to a lead index and must hold at least numberOfLeads entries,
        // because the loop reads one entry per lead.
        final Integer [] leadOrder                       = wrspModel.getCurrentLeadLayout().getLeadOrder();

        // With global gain the factor is fixed once here; otherwise it stays 0 until each visible
        // lead supplies its own value inside the loop.
        if(useGlobalSettings) currentGainFactor          = gainFactor;  
         
        for (int i = 0; i < numberOfLeads; i++) {

            final IWaveformLeadModel leadModel                    = wsModel.getLead(leadOrder[i]);
            final IWaveformLeadPresentationModel wrlpModel        = waveformLeadPresentationModelMap.get(leadModel.getLeadLabelCode()); 
            final IWaveformLeadModelExtended wlpModel             = wsModel.getLead(leadOrder[i]).getWaveformLeadModelExtended();
            
            if (leadModel.isVisible()) {
                
                // without global channel gain settings use the gain of the lead itself
                if(!useGlobalSettings)                     currentGainFactor    = wrlpModel.getGainFactor();
                final Point currentLeadPixelPosition       = wlpModel.getLeadStartPixelPosition();
                
                // The width subtracted here is added back at the draw call, so the label always
                // lands 5 px right of the lead start; a start x of 100 gives a text x of 105
                // whatever the calibration width.
                currentXPosition                           = currentLeadPixelPosition.x - calPeakPixelWidth + 5;
                // Lifts the label half of one calibration step above the baseline: gain 10 at
                // factor 4 gives 10 * 4 / 2 = 20 px, so a baseline at y 200 puts the text at y
                // 180.
                currentYPosition                           = currentLeadPixelPosition.y - currentGainFactor * mmToPixelFactor / 2;
               
                // Rhythm positions are refreshed and read only under this same condition, so
                // values left from an earlier lead are never drawn.
                if(compactViewEnabled && wrlpModel.isAdditionalLead()) {
                    final Point rhythmLeadPixelPosition    = wlpModel.getRhythmLeadStartPixelPosition();
                    rhythmXPosition                        = rhythmLeadPixelPosition.x - calPeakPixelWidth + 5;
                    rhythmYPosition                        = rhythmLeadPixelPosition.y - currentGainFactor * mmToPixelFactor / 2;
                } 
     
                final String   sign                        = wlpModel.isLeadInverted() ? "-" : "";
                               
                String leadLabel                           = leadModel.getLeadLabel();
                // Labels longer than five characters lose their first five, so "Lead II" becomes
                // "II"; labels of five characters or fewer are kept whole.
                if(leadLabel.length() > 5)                 leadLabel    = leadLabel.substring(5);
                // draw inversion sign (if needed) in front of the lead label
                leadLabel                                  = sign + leadLabel;
                
                // deriveFont sets an absolute size, so calling it once per lead does not make the
                // font grow; the text is 3 mm tall in pixels, which is size 12 at factor 4.
                g.setFont(g.getFont().deriveFont(Font.PLAIN, 3.0f * mmToPixelFactor));
                g.setColor(Color.BLACK);
                
                // The unbraced if covers only the single draw call that follows, so the font and
                // color above are still set when text drawing is switched off.
                if(!WaveformChannelRenderer.DISABLE_FONT_RENDERING) 
                 
                renderStrategy.drawStringLeadLabels(g, 
                                             leadLabel, 
                                             currentXPosition + calPeakPixelWidth,
                                             currentYPosition);

                if(compactViewEnabled && wrlpModel.isAdditionalLead()) {
                    
                    if(!WaveformChannelRenderer.DISABLE_FONT_RENDERING)
                    renderStrategy.drawStringLeadLabels(g, 
                                                 leadLabel,
                                                 rhythmXPosition + calPeakPixelWidth,
                                                 rhythmYPosition);
                }      
            }
        } 
        // Returns the same Graphics2D, with its font and color left at the last values set here.
        return g;
    }        

    /**
     * Renders the calibration peak in every lead.
     * 
     * @param wppModel     model
     * @param g            Graphics2D object the data are to be rendered to
     * @param renderStrategy     Strategy which calculates the model points of the wave shape
     */
    public static Graphics2D renderCalibrationPeak(IWaveformPanelPresentationModel wppModel, Graphics2D g, IWaveformRenderStrategy renderStrategy) {

        
        final IWaveformSignalTypesModel signalType             = wppModel.getWaveformMeasurementData().getCurrentSignalType();  
        final IWaveformSignalModel wsModel                     = wppModel.getWaveformMeasurementData().getSignal(signalType); 
        final IWaveformSignalPresentationModel wrspModel       = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType);
        final IWaveformSignalModelExtended wspModel            = wsModel.getWaveformSignalModelExtended();

        Point currentLeadPixelPosition;
        Point rhythmLeadPixelPosition;
       
        final boolean isMedian                        = signalType.isMedian();
        final boolean isCabreraLeadLayout             = wrspModel.isCabrera();
        final int mmToPixelFactor                     = wppModel.getMmToPixelFactor();
        final int numberOfLeads                       = wppModel.getWaveformMeasurementData().getSignal(signalType).getNumberOfLeads(); 
        final int numberOfRhythmLeads                 = wspModel.getNumberOfRhythmLeads();   
        int leadLayoutRows                            = wrspModel.getCurrentLeadLayout().getRows();
        int leadLayoutColumns                         = wrspModel.getCurrentLeadLayout().getColumns();                                                                                                                                 
        final int numberOfDisplayedLeads              = numberOfLeads+numberOfRhythmLeads;
        // Lead order for this pass comes from WaveformUtils.sortLeads, which gets the Cabrera flag
        // and the count including rhythm leads; the loops below read only as many entries as there
        // are grid cells.
        final int[] leadOrderIndices                  = WaveformUtils.sortLeads(wppModel, isCabreraLeadLayout, numberOfDisplayedLeads);
      
        int leadIndex;
        int actualDraw;
        int currentXPosition, rhythmXPosition, rhythmYPosition, currentYPosition;
        currentYPosition = currentXPosition = 0;
        rhythmXPosition = rhythmYPosition = 0;
        leadIndex = actualDraw = 0;

        boolean viewRhythmLead;
        boolean globalSettingsEnabled;

        // fall back to a single column in case the number of leads does not match the (currently) selected lead layout 
        if (numberOfLeads != leadLayoutRows * leadLayoutColumns) {
            // For example, 12 leads with a 3 x 4 layout keep that grid, but 8 leads become 8 rows
            // in 1 column; every visible lead then passes the first-column test used in compact
            // view below.
            leadLayoutRows = numberOfLeads;
            leadLayoutColumns = 1;
        } 
        
        final int calPeakPixelWidth                   = wppModel.getMmCalPeakWidth() * mmToPixelFactor;
        // Starts as the global gain and is overwritten for each lead when global settings are off,
        // in which case it holds the current lead's own gain.
        int gainFactor                                = wrspModel.getCurrentGlobalGain().getValue();

        final boolean compactViewEnabled              = isMedian ? false : wrspModel.isCompactLeadViewEnabled();
        globalSettingsEnabled                         = wrspModel.isApplyToAllLeads();
        final boolean calPeakEnabled                  = wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType).isDrawCalibrationPeakEnabled();
        viewRhythmLead                                = false;
        currentLeadPixelPosition                      = new Point();
        rhythmLeadPixelPosition                       = new Point();
    
        // Cells are visited column by column, top to bottom, and leadIndex advances for every
        // cell, visible or not, so it stays aligned with leadOrderIndices.
        for (int col = 0; col < leadLayoutColumns; col++) {
            for (int row = 0; row < leadLayoutRows; row++) {

                final IWaveformLeadModel  leadModel = wsModel.getLead(leadOrderIndices[leadIndex]);
                
                if (!leadModel.isVisible()) {
                    leadIndex++;
                    continue;
                }
                   
                // A 1-based count of visible leads only, since hidden ones skip this step. In
                // compact view the first leadLayoutRows of them get the full peak, which is the
                // first column when none are hidden, and the rest get a separator.
                actualDraw++;

                final IWaveformLeadPresentationModel wrlpModel     = wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
                final IWaveformLeadModelExtended wlpModel          = wsModel.getLead(leadOrderIndices[leadIndex]).getWaveformLeadModelExtended();    
                
                // calculate lead start location
                currentLeadPixelPosition = wlpModel.getLeadStartPixelPosition();
                viewRhythmLead = compactViewEnabled && wrlpModel.isAdditionalLead();
                
                // A full peak is drawn to the left of the lead start, so its x moves back by the
                // calibration width; a separator sits exactly on the lead start.
                if(calPeakEnabled && (!compactViewEnabled || actualDraw <= leadLayoutRows)) currentXPosition  = currentLeadPixelPosition.x - calPeakPixelWidth ;
                else                                                                        currentXPosition  = currentLeadPixelPosition.x ;
                currentYPosition = currentLeadPixelPosition.y;
                
                // calculate lead start location for the rhythm lead if the current lead is an additional lead
                if(viewRhythmLead) {
                    rhythmLeadPixelPosition    = wlpModel.getRhythmLeadStartPixelPosition();
                    // A rhythm lead gets a full peak whenever peaks are enabled, without the
                    // actualDraw limit applied to the main leads.
                    if(!calPeakEnabled)         rhythmXPosition  = rhythmLeadPixelPosition.x ;           
                    else                        rhythmXPosition  = rhythmLeadPixelPosition.x - calPeakPixelWidth ;
                    rhythmYPosition            = rhythmLeadPixelPosition.y;
                }
                
                /////////////////////////////////////////////////
                // draw the calibration peak
                /////////////////////////////////////////////////
                if(!globalSettingsEnabled) gainFactor                   = wrlpModel.getGainFactor(); 
                g.setColor(Color.BLACK);

                Stroke lineStroke;
                if (calPeakEnabled           && 
                ( !compactViewEnabled       || actualDraw <= leadLayoutRows) ) {
                    // Solid thin stroke for the peak outline, or a thicker dashed stroke (5 on, 10
                    // off) for the separator; the test repeats the one used for the x position so
                    // stroke and shape stay in step.
                    lineStroke = new BasicStroke(wppModel.getPixelResolution() * 0.9f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f, null, 0f);
                } else {
                    lineStroke = new BasicStroke(wppModel.getPixelResolution() * 1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, new float[] { 5, 10 }, 0f);
                }
                g.setStroke(lineStroke);

                if (calPeakEnabled           && 
                   ( !compactViewEnabled     || actualDraw <= leadLayoutRows)) {
                    
                    drawCalibrationPeak(g, mmToPixelFactor, gainFactor, currentXPosition,
                                        currentYPosition, renderStrategy);
              
            } else {
				// The separator reaches a third of the calibration height above and below the
				// baseline: gain 10 at factor 4 gives 40 / 3 = 13 px each way after integer
				// division.
				final int separatorHeight = gainFactor * mmToPixelFactor / 3;
				

            	renderStrategy.drawLineCalibrationPeak(g, currentXPosition, currentYPosition + separatorHeight, currentXPosition, currentYPosition - separatorHeight);
            

            }

                // The rhythm copy sets its own stroke because the stroke left by the main lead may
                // be the other style.
                if(viewRhythmLead) {
                    if(calPeakEnabled) {
                        lineStroke = new BasicStroke(wppModel.getPixelResolution() * 0.9f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f, null, 0f);
                        g.setStroke(lineStroke);
                        
                        drawCalibrationPeak(g, mmToPixelFactor, gainFactor, rhythmXPosition,
                                rhythmYPosition, renderStrategy);
                         
                   } else {
                        lineStroke = new BasicStroke(wppModel.getPixelResolution() * 1.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1f, new float[] { 5, 10 }, 0f);
                        g.setStroke(lineStroke);
                        int separatorHeight = gainFactor * mmToPixelFactor / 3;
                        
                        renderStrategy.drawLineCalibrationPeak(g, rhythmXPosition, rhythmYPosition + separatorHeight, rhythmXPosition, rhythmYPosition - separatorHeight);
                        
                    }
                }
                // Advances past a drawn lead; hidden leads advance it in the skip branch above.
                leadIndex++;
            }
        }
        return g;
    }

    /**
     * This method contains the logic to draws the peak
     * @param g                   Graphics2D object the data are to be rendered to
     * @param mmToPixelFactor     scaling factor for mm to pixel
     * @param gainFactor          scaling factor for amplitude
     * @param currentXPosition    x position
     * @param currentYPosition    y baseline
     * @param renderStrategy      render strategy
     */
    private static void drawCalibrationPeak(Graphics2D g, int mmToPixelFactor, int gainFactor, int currentXPosition,
			int currentYPosition, IWaveformRenderStrategy renderStrategy) {
		// Java evaluates arguments left to right, so each call starts where the previous compound
		// assignment left the pen, and the update inside the argument list moves it to the
		// segment's end. The five segments trace 1 mm flat, up by gain mm, 5 mm across, back down,
		// then 1 mm flat, 7 mm wide in all. At factor 4 and gain 10, starting from (100,200), the
		// pen passes (104,160) and (124,160) and ends at (128,200). Only the local parameter
		// copies change.
		renderStrategy.drawLineCalibrationPeak(g, currentXPosition, currentYPosition, currentXPosition += mmToPixelFactor, currentYPosition);
		renderStrategy.drawLineCalibrationPeak(g, currentXPosition, currentYPosition, currentXPosition               , currentYPosition -=  (gainFactor * mmToPixelFactor));
		renderStrategy.drawLineCalibrationPeak(g, currentXPosition, currentYPosition, currentXPosition += (mmToPixelFactor * 5), currentYPosition);
		renderStrategy.drawLineCalibrationPeak(g, currentXPosition, currentYPosition, currentXPosition               , currentYPosition +=  (gainFactor * mmToPixelFactor));
		renderStrategy.drawLineCalibrationPeak(g, currentXPosition, currentYPosition, currentXPosition += mmToPixelFactor, currentYPosition);
		
	}

	/**
     * Render a baseline for every lead.
     * @param wppModel  model
     * @param g         Graphics2D object the data are to be rendered to
     * @param renderStrategy  Strategy which calculates the model points of the wave shape
     */
    public static Graphics2D renderBaseline(IWaveformPanelPresentationModel wppModel, Graphics2D g, IWaveformRenderStrategy renderStrategy) {

        final IWaveformSignalTypesModel signalType      = wppModel.getWaveformMeasurementData().getCurrentSignalType(); 
        final IWaveformSignalModel wsModel              = wppModel.getWaveformMeasurementData().getSignal(signalType);
        final IWaveformSignalPresentationModel wrspModel= wppModel.getWaveformMeasurementPresentationModel().getSignalPresentationModelMap().get(signalType);
        final IWaveformSignalModelExtended wspModel     = wsModel.getWaveformSignalModelExtended();

        final boolean isMedian                         = signalType.isMedian();
        final Integer [] leadOrder                     = wrspModel.getCurrentLeadLayout().getLeadOrder();
        final int mmToPixelFactor                      = wppModel.getMmToPixelFactor();
        final int numberOfLeads                        = wsModel.getNumberOfLeads(); 
        final int leadXScaling                         = wrspModel.getCurrentLeadXScaling().getValue();
        final int leadLayoutColumns                    = wrspModel.getCurrentLeadLayout().getColumns();                                                                                                              
        final boolean compactViewEnabled               = isMedian ? false : wrspModel.isCompactLeadViewEnabled();
        long leadLength                                = wspModel.getLeadLength();
        final float samplingFrequency                  = wsModel.getSamplingFrequency();
        
        // Seconds shown per lead: the whole recording, or one column's share in compact view; 5000
        // samples at 500 Hz give 10 s, or 2.5 s with 4 columns.
        float leadDurationSec     = compactViewEnabled ? (leadLength  / samplingFrequency) / (float)leadLayoutColumns  :                 /*  duration of a lead(full disclosure)   */   
                                                                      leadLength  / samplingFrequency;                                       /*  duration of all leads(full disclosure)*/
                                                                      
        // Baseline length in pixels, found as seconds times the x scaling times the mm-to-pixel
        // factor; 2.5 s at scaling 25 and factor 4 gives 250.
        int maxDisplaySamples     = Math.round(leadDurationSec * (float)leadXScaling * (float)mmToPixelFactor); /*  number  of samples to be displayed    */
        // Capped at the recording's sample count, so 250 against a lead length of 5000 stays 250.
        long numberOfSamples      = maxDisplaySamples > leadLength ? leadLength : maxDisplaySamples;
        
        for (int i = 0; i < numberOfLeads; i++) {
            
            final IWaveformLeadModel leadModel = wsModel.getLead(leadOrder[i]);
            
            if (leadModel.isVisible()) {
                
                final IWaveformLeadPresentationModel wrlpModel        = wrspModel.getWaveformLeadPresentationModelMap().get(leadModel.getLeadLabelCode());
                final IWaveformLeadModelExtended wlpModel             = wsModel.getLead(leadOrder[i]).getWaveformLeadModelExtended();          
                final Point currentLeadPixelPosition                  = wlpModel.getLeadStartPixelPosition();
                
                g.setColor(Color.DARK_GRAY);
                // Thin dark-gray stroke, half the pixel resolution wide, set again for each lead
                // before its line.
                Stroke lineStroke = new BasicStroke(wppModel.getPixelResolution() * 0.5f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1f, null, 0f);
                g.setStroke(lineStroke);
                renderStrategy.drawLineBaseline(g, currentLeadPixelPosition.x , currentLeadPixelPosition.y , currentLeadPixelPosition.x + (int)numberOfSamples, currentLeadPixelPosition.y);
    
                if(compactViewEnabled && wrlpModel.isAdditionalLead()) {
                    
                    final Point rhythmLeadPixelPosition          = wlpModel.getRhythmLeadStartPixelPosition();
                    // The rhythm copy spans all columns, so its line is numberOfSamples times the
                    // column count, for example 250 * 4 = 1000 px; the int cast binds before the
                    // multiplication.
                    renderStrategy.drawLineBaseline(g, rhythmLeadPixelPosition.x , rhythmLeadPixelPosition.y , rhythmLeadPixelPosition.x + (int)numberOfSamples*leadLayoutColumns, rhythmLeadPixelPosition.y);
                    
                }   
            }
        }
        // Returns the same Graphics2D, with the dark-gray color and thin stroke of the last
        // baseline left set.
        return g;
    }
}
