package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.waveform.WaveformConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadLayoutModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformLeadPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalModelExtended;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalPresentationModel;
import com.fenvonor.dicomTk.waveform.model.IWaveformSignalTypesModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.dicomTk.waveform.utils.WaveformFilter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class transforms the given model data to the 
 * current presentation context. The presentation context 
 * includes scaling and presentation of server applied
 * filters.
 */
public final class WaveformSignalRenderer implements 
		 WaveformConstants, WaveformResources {

	private static Logger logger =
		LoggerFactory.getInstance("jx.gui.waveform");
	
	/**
	 * Reassigned on every call, it holds source lead indices in display order.
	 */
	private static int[] leadOrderIndices = null;

	/**
	 * Create the list of scaled lead waveform data.
	 * @param wppModel waveform panel presentation model
	 * @param signalType signal type to be rendered
	 * @param mmToPixelFactor pixels per mm
	 * @return a list with lead data pixel positions
	 */
	public static List calculateSignalComponents(
			final IWaveformPanelPresentationModel wppModel,
			final IWaveformSignalTypesModel signalType,
			final int mmToPixelFactor) {

        final IWaveformSignalModel wsModel =
        	wppModel.getWaveformMeasurementData().getSignal(signalType);

        final IWaveformSignalPresentationModel wrspModel =
            wppModel.
            	getWaveformMeasurementPresentationModel().
            	getSignalPresentationModelMap().get(signalType);
        
        final IWaveformSignalModelExtended wspModel =
        	wsModel.getWaveformSignalModelExtended();

		final WaveformScaling scaleWaveform = new WaveformScaling(wsModel);
		final List scaledLeads = scaleWaveform.scaleWaveform();

		int sheetBorderX = wppModel.getMmSheetBorderX() * mmToPixelFactor;
		int sheetBorderY = wppModel.getMmSheetBorderY() * mmToPixelFactor;

		// Every early exit returns null rather than an empty list, so the caller has to handle
		// null.
		if (sheetBorderX < 0 || sheetBorderY < 0) {
			logger.warn("Sheet border is less than zero. No waveform " +
					"image is created.");
			return null;
		}
		
		final int headerHeight =
		    WaveformInformationRenderer.calculateHeaderHeight(
		    		wppModel.getMmSheetBorderX(), mmToPixelFactor);

	    // The header height is stored on the model even when a later check returns null.
	    wppModel.setHeaderHeight(headerHeight);
		
		int numberOfLeads = wsModel.getNumberOfLeads();
		if (numberOfLeads == 0) {
		    logger.warn("Lead layout rows are set to zero. No waveform " +
		        	"image is created.");
		    return null;
		}
		
		int gainFactor = wrspModel.getCurrentGlobalGain().getValue();
		// Zero gain is only logged, and every lead then renders flat.
		if (gainFactor == 0) {
			logger.warn("Global gain is set to zero. Check if this is " +
					"correct.");
		}

		int leadLayoutRows = wrspModel.getCurrentLeadLayout().getRows();
		if (leadLayoutRows == 0) {
			logger.warn("Lead layout rows are set to zero. No waveform " +
					"image is created.");
			return null;
		}
		
		int leadLayoutColumns = wrspModel.getCurrentLeadLayout().getColumns();
		if (leadLayoutColumns == 0) {
			logger.warn("Lead layout columns are set to zero. No " +
					"waveform image is created.");
			return null;
		}
		
		// If the layout does not match the number of scaled leads, fall back to one column with
		// one row per lead.
		if (scaledLeads.size() != 
			(leadLayoutRows * leadLayoutColumns)) {
			leadLayoutRows = scaledLeads.size();
			leadLayoutColumns = 1;
		}

		long leadLength = wspModel.getLeadLength(); // samples
		if (leadLength == 0) {
			logger.warn("Lead pixel length is set to zero. No waveform " +
					"image is created.");
			return null;
		}

		int leadXScaling = wrspModel.getCurrentLeadXScaling().getValue();
		if (leadXScaling == 0) {
			logger.warn("Lead X scaling is set to zero. No waveform image " +
					"is created.");
			return null;
		}
		
		int leadYSpacing = 0;
		leadYSpacing = wrspModel.getCurrentLeadYSpacing().getValue();
		// A negative spacing selects automatic spacing. For example, a max lead range of 2.5 with
		// gain 10 and 4 px per mm gives 100 px between rows.
		if (leadYSpacing < 0) { // Automatic Y spacing
			wrspModel.setAutomaticYSpacingEnabled(true);
			leadYSpacing = (int) (wsModel.getMaxLeadRange() *
					gainFactor * mmToPixelFactor);
		} else {
			leadYSpacing *= mmToPixelFactor;
		}
		
		final boolean headerViewEnabled = wppModel.isDrawHeader();
		
		final boolean applyToAllLeadsEnabled = 
			wrspModel.isApplyToAllLeads();
		
		final boolean filter40HzEnabled =
			(wppModel.
					getWaveformMeasurementPresentationModel().
					getSignalPresentationModelMap().get(signalType)).
						isFilter40HzEnabled();
		
		final boolean isMedian = wsModel.getSignalType().isMedian();
		// Compact view is never used for median signals or for a single column.
		final boolean compactViewEnabled = isMedian ? false : 
				(leadLayoutColumns != 1) ? wrspModel.
						isCompactLeadViewEnabled() : false;
		
		final boolean isCabreraLeadLayout = wrspModel.isCabrera();
		
		final float samplingFrequency = wsModel.getSamplingFrequency();
		// In compact view each column shows only its share of the recording. For example, 5000
		// samples at 500 Hz is 10 s, so 4 columns show 2.5 s each.
		final float leadDurationSec = compactViewEnabled ? 
				(leadLength / samplingFrequency) / leadLayoutColumns :
					(leadLength / samplingFrequency);
		
		// Pixel width of one column. For example, 2.5 s with leadXScaling 25 and 4 px per mm gives
		// 250 px.
		final int numberOfSamples = Math.round(
				leadDurationSec * leadXScaling * mmToPixelFactor);
		
		int leadIndex = 0;

		// Calibration peak
		int calPeakPixelWidth = (wppModel.
				getWaveformMeasurementPresentationModel().
				getSignalPresentationModelMap().get(signalType)).
					isDrawCalibrationPeakEnabled() ?
						wppModel.getMmCalPeakWidth() * mmToPixelFactor : 0;
		
		final int signalGapWidth = wppModel.getMmSignalGapWidth() *
		    mmToPixelFactor;
		
		int headerYOffset = 0;
		int sheetPixelWidth = 2376;
		int sheetPixelHeight = 1680;
		int gridPixelWidth = 0;
		int gridPixelHeight = 0;
		int startX = 0;
		float startY = (float) 0.0;
		float minSheetPixelY = (float) 0.0;
		float maxSheetPixelY = (float) 0.0;
				
		float[] fullCurrentLead = new float[(int) leadLength];
				
		final Vector rhythmLeads = new Vector();
		
		if (compactViewEnabled) {
			
			final IWaveformLeadLayoutModel currentLeadLayout =
				wrspModel.getCurrentLeadLayout(); 
			// With no lead order set, the identity order is written back to the layout so later
			// calls reuse it.
			Integer[] leadOrder = currentLeadLayout.getLeadOrder();
			if (leadOrder == null) {
				leadOrder = new Integer[numberOfLeads];
				for (int i = 0; i < numberOfLeads; i++) {
					leadOrder[i] = i;
				}
				
				currentLeadLayout.setLeadOrder(leadOrder);
			}

			// Collect the additional (rhythm) leads
			for (int i = 0; i < numberOfLeads; i++) {
				final IWaveformLeadModel leadModel = wsModel.getLead(i);
				final IWaveformLeadPresentationModel wrlpModel = 
					wrspModel.
						getWaveformLeadPresentationModelMap().
							get(leadModel.getLeadLabelCode());

				if (wrlpModel.isAdditionalLead()) {
					rhythmLeads.add(i);
				}
			}
		}
			
		// Rhythm leads appear twice, once in the grid and again in the section below it, so they
		// are counted twice.
		int numberOfDisplayedLeads = numberOfLeads + rhythmLeads.size();
		
		/* Sort leads according to lead order (predefined
		 * or user defined) and according to the lead layout.
		 */
		leadOrderIndices = WaveformUtils.sortLeads(
		        wppModel, isCabreraLeadLayout, numberOfDisplayedLeads);
		
		final List leadPixelData =
		    new ArrayList(numberOfDisplayedLeads);
		
		if (headerViewEnabled) {
		    headerYOffset = 
			    wppModel.getHeaderHeight();
		}
		
		// If sorting gives no order, the empty list is returned and no sheet sizes are set on the
		// model.
		if (leadOrderIndices != null) {
		    int currentRow = 0;
		    int currentColumn = 0;
		    
			for (int col = 0; col < leadLayoutColumns; col++) {
				for (int row = 0; row < leadLayoutRows; row++) {
				    
					// leadIndex runs over every grid cell, so leadOrderIndices and scaledLeads
					// need at least rows times columns entries.
					fullCurrentLead = 
						(float[]) scaledLeads.get(
						        leadOrderIndices[leadIndex]);

					int inverseFactor = 1;

					/*
					 * Limit leadLength to the length of the actual
					 * lead data.
					 */
					if (leadLength > fullCurrentLead.length) {
						leadLength = fullCurrentLead.length;
					}
					
					if (filter40HzEnabled) {
						fullCurrentLead = WaveformFilter.filterLP40Hz(
								fullCurrentLead, samplingFrequency);
					}
					
					int currentLeadYSpacing = currentRow * leadYSpacing;
					
					final IWaveformLeadModel leadModel =
					    wsModel.getLead(leadOrderIndices[leadIndex]);
					
					final IWaveformLeadPresentationModel wrlpModel = 
						wrspModel.
							getWaveformLeadPresentationModelMap().
								get(leadModel.getLeadLabelCode());
					
					/* Get current lead and its baseline + current lead y
					 * spacing
					 */
					IWaveformLeadModel lead =
					    wsModel.getLead(leadOrderIndices[leadIndex]);
					
					float currentBaseline = lead.getBaseline() +
					    currentLeadYSpacing;
					
					// Get gain factor
					if (!applyToAllLeadsEnabled) {
						// With per-lead gain, each lead replaces gainFactor, and the later min Y
						// reserve uses that same value.
						gainFactor = wrlpModel.getGainFactor();
					}
										
					// In a Cabrera layout, source lead index 3 is drawn upside down. The flag is
					// stored on the lead so that later drawing can use it.
					if (isCabreraLeadLayout && leadOrderIndices[leadIndex] ==
						3) {
						inverseFactor = -1;
						lead.getWaveformLeadModelExtended().setLeadInverted(true);
					} else {
					    inverseFactor = 1;
					    lead.getWaveformLeadModelExtended().setLeadInverted(false);
					}
					
					// Work on current lead
					for (int i = 0; i < leadLength; i++) {
						// Multiply by gain factor * mmToPixelFactor
						// (current presentation context) * inverse factor.
						fullCurrentLead[i] = inverseFactor * 
							(fullCurrentLead[i] * gainFactor * 
									mmToPixelFactor);
						// Determin min/ max pixel Y
						minSheetPixelY = (currentBaseline - fullCurrentLead[i]) 
							< minSheetPixelY ? (currentBaseline -
									fullCurrentLead[i]) : minSheetPixelY;
						
						maxSheetPixelY = (currentBaseline - fullCurrentLead[i]) 
							> maxSheetPixelY ? (currentBaseline -
								fullCurrentLead[i]) : maxSheetPixelY;
					}

					// Add current lead data to list
					leadPixelData.add(leadIndex, fullCurrentLead);
					
					// Save full pixel lead to current lead object
					wsModel.getLead(leadOrderIndices[leadIndex]).
						getWaveformLeadModelExtended().
							setCurrentLeadPixelData(fullCurrentLead);
					
					/* All leads start at the left hand side of the sheet or
					 * current column, respectively
					 * (sheetBorderX + calpeakWidth + offset column).  
					 * The vertical (Y) position is set according to 
					 * the actual lead baseline.
					 */ 
					if (compactViewEnabled && currentColumn > 0) {
						startX = sheetBorderX + calPeakPixelWidth + 
								(currentColumn * numberOfSamples);
						
					} else {
						startX = sheetBorderX + (currentColumn + 1) * 
								calPeakPixelWidth +	(currentColumn * 
								numberOfSamples);
						
					}
					
					// Median: Additional x spacing between leads
					if (isMedian && currentColumn > 0) {
						startX = (currentColumn * signalGapWidth) + startX;
					}

					startY = currentBaseline;
					
					Point leadStartPixelPosition = new Point(startX,
							(int) startY);
					
					lead.getWaveformLeadModelExtended().
						setLeadStartPixelPosition(leadStartPixelPosition);
					
					// Determin min/ max pixel Y
					minSheetPixelY = ((startY - gainFactor *
							mmToPixelFactor) < minSheetPixelY) ? (startY -
							gainFactor * mmToPixelFactor) :
							minSheetPixelY;
							
					maxSheetPixelY = (startY > maxSheetPixelY) ? startY :
							maxSheetPixelY;
							
					// Increase leadIndex
					leadIndex++;
					
					// Only increase row when lead is visible
					if (leadModel.isVisible()){
						currentRow++;
						
						if (currentRow > leadLayoutRows - 1) {
							currentRow = 0;
							currentColumn++;
						} 
					}
				}
			}
			
			/*
			 * If minSheetPixelY is less than 0 shift the start Y points of
			 * all leads. They get new starting points and
			 * the waveformData elements' start pixel Y position is set 
			 * accordingly.
			 */
			int signalYOffset = 0;
			
			// The stored offset is signalYOffset. The start points themselves get the header
			// height, signalYOffset and the top border added.
			if (minSheetPixelY < 0) {
				signalYOffset = (int) (-1 * minSheetPixelY);
				wsModel.getWaveformSignalModelExtended().
					setSignalYOffset(signalYOffset);

				for (int i = 0; i < numberOfLeads; i++) {
					final IWaveformLeadModel lead =
					    wsModel.getLead(leadOrderIndices[i]);
								
					final Point newLeadStartPoint = lead
						.getWaveformLeadModelExtended()
							.getLeadStartPixelPosition();
					
					final int x = newLeadStartPoint.x;
					final int y = newLeadStartPoint.y + 
						headerYOffset + signalYOffset + sheetBorderY;
						newLeadStartPoint.setLocation(x, y);
					
					lead.getWaveformLeadModelExtended().
						setLeadStartPixelPosition(newLeadStartPoint);
				}
			}
			
			// Compact view: Position leads in rhythm leads section
			if (compactViewEnabled) {
				
				// Rhythm leads start just after the single left calibration peak.
				startX = sheetBorderX + calPeakPixelWidth;
				int currentLeadIndex = 0;
				
				for (int i = 0; i < rhythmLeads.size(); i++) {
					currentLeadIndex = (Integer) rhythmLeads.get(i);

					// Rhythm rows continue below the last grid row.
					int currentLeadYSpacing = (leadLayoutRows + i) * leadYSpacing;

					final IWaveformLeadModel lead =
					    wsModel.getLead(currentLeadIndex);
					
					float currentBaseline = lead.getBaseline() +
					    currentLeadYSpacing;
					startY = currentBaseline + headerYOffset + 
							signalYOffset + sheetBorderY;
					
					// Reuses pixel data that was already gain scaled, so no scaling is applied a
					// second time.
					// leadPixelData follows the drawing order, so look up the position of this lead.
					int pos = 0;
					while (pos < leadIndex && leadOrderIndices[pos] != currentLeadIndex)
						pos++;
					fullCurrentLead = 
						(float[]) leadPixelData.get(pos < leadIndex ? pos : currentLeadIndex);
					
					// Work on current lead
					for (int j = 0; j < leadLength; j++) {
						// Determin min/ max pixel Y
						minSheetPixelY = ((currentBaseline -
								fullCurrentLead[j]) < minSheetPixelY) ?
								(currentBaseline - fullCurrentLead[j]) :
								minSheetPixelY;
						
						maxSheetPixelY = ((currentBaseline -
								fullCurrentLead[j]) > maxSheetPixelY) ?
								(currentBaseline - fullCurrentLead[j]) :
								maxSheetPixelY;
					}
					
					// Add current lead data to list
					leadPixelData.add(leadIndex + i, fullCurrentLead);
					
					Point rhythmLeadStartPoint = new Point(
							startX, (int) startY);
					lead.getWaveformLeadModelExtended().setRhythmLeadStartPixelPosition(rhythmLeadStartPoint);
				}
			}
			
			// Grid width covers every column plus one calibration peak per column.
			int calculatedGridPixelWidth = (int) ((leadXScaling *
				leadDurationSec * leadLayoutColumns * mmToPixelFactor) +
				(leadLayoutColumns * calPeakPixelWidth));
			
			int calculatedGridPixelHeight = (int) (maxSheetPixelY -
				minSheetPixelY) + headerYOffset;
			
			// The grid is never smaller than the default sheet of 2376 by 1680 px.
			gridPixelWidth = calculatedGridPixelWidth < sheetPixelWidth ?
								 sheetPixelWidth : calculatedGridPixelWidth;
			
			gridPixelHeight = calculatedGridPixelHeight < sheetPixelHeight ?
				sheetPixelHeight : calculatedGridPixelHeight;
			
			sheetPixelWidth = gridPixelWidth;
			sheetPixelHeight = gridPixelHeight;
			
			wppModel.setMinSheetPixelY(minSheetPixelY);
			wppModel.setMaxSheetPixelY(maxSheetPixelY);
			
			wppModel.setGridPixelWidth(gridPixelWidth);
			wppModel.setGridPixelHeight(gridPixelHeight);
			
			// The sheet size adds the border on both sides.
			wppModel.setSheetPixelWidth(sheetPixelWidth + (2 * sheetBorderX));
			wppModel.setSheetPixelHeight(sheetPixelHeight + (2 * sheetBorderY));
					 
		}
		
		return leadPixelData;
	}
	
	/**
	 * Scale x axis.
	 * @param noOfSamples to be scaled with x scaling factor
	 * @param xOffset start offset in lead y data float array
	 * @param scaledLeadY lead values already Y scaled
	 * @param xScale scaling factor
	 * @return X scaled lead Y data array
	 */
	public static float[] timeScale(final int noOfSamples,
			final int xOffset, final float[] scaledLeadY,
			final float xScale) {
		// Slots that are never reached stay at 0.
		final float[] xScaledLead = new float[noOfSamples];
		 
		final int scaledLeadLength = scaledLeadY.length;
		
		int j = 0;
		
		// A float index steps by xScale: values above 1 compress and values below 1 stretch. With
		// offset 0 and xScale 0.5 the output is y0, (y0+y1)/2, y1, and so on.
		for (float i = xOffset;
				i < scaledLeadLength && j < noOfSamples;
				i+= xScale) {
		   
		    float di = i - (int) i;
		    		    
		    // Interpolation needs the following sample, so the last input sample never becomes a
		    // start point.
		    if ((int) i < scaledLeadLength &&
		    	(int) i + 1 < scaledLeadLength) {
		    	// Linear interpolation between neighbouring samples
		    	xScaledLead[j++] = (1 - di) *
		    		scaledLeadY[(int) i] + di * scaledLeadY[(int) i+1];
		    } else {
		    	break;
		    }
		 }
		 
		return xScaledLead;
	 }
	
}
