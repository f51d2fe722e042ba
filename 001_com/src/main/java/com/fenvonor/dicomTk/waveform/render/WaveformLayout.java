/*
 * Turns the per-lead sample arrays of one measurement key into drawing data. computeLeads scales
 * each lead's samples by gain and paper size in place, gives each lead a start point in a
 * column-by-row grid, and writes the resulting sheet sizes and min/max offsets back into the
 * Waveform. Lead layout, channel state and sampling settings are all read from the Waveform for
 * that key, and the chosen lead order is kept in a class-level field. In merged multi-column
 * layouts, paired leads also get an end point on extra rows below the grid. resample is a separate
 * helper that changes the sampling rate of a float array by linear interpolation.
 */
package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.WaveformDisplayConstants;
import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.GridLayout2;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.dicomTk.waveform.signal.SignalScaler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * WaveformLayout handles the computation of 
 * the X*Y coordinates of the source and transform data vectors
 * of the ECG leads.
 *
 */
/**
 * @see com.fenvonor.dicomTk.waveform.render.WaveformRenderer
 * 
 */
public final class WaveformLayout 
implements WaveformDisplayConstants, WaveformResourceKeys
{
 
   private static Logger logger = LoggerFactory
		.getInstance("jx.gui.waveform");
   
/**
 * Lead order from the most recent computeLeads call; it is kept at class level and replaced on
 * each call.
 */
private static int[] leadOrder = null;


   /**
    * Computes and returns the lists of x/y coordinates of the ECG leads 
    * in the source sheet and transforms sheet. It also computes the sheet 
    * dimensions.
    * 
    * @param waveform {@link Waveform} object
    * @param key measurement key of the lead layout
    * @param paperSize scaling factor applied to margins, gaps and samples
    * @return List of x/y coordinates
    */
   public static List computeLeads(Waveform waveform, MeasurementKey key, int paperSize) {
      
      // The layout, state and sampling all come from the same key; completeList holds one float
      // array per lead in reader order, and the values in leadOrder index into it.
      LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
  		ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
  		ChannelSettingsModel set = layout.getSampling();
  		List completeList = null;
  		completeList = new LeadDataReader(layout).getLeadWaveforms();
      // Margins are multiplied by paperSize, so a margin of 10 at paperSize 3 gives 30 pixels; a
      // negative result returns null before anything on the waveform is changed.
      int leftMargin = waveform.getLeftMargin() * paperSize;
      int topMargin = waveform.getTopMargin() * paperSize;
      
      if ( leftMargin < 0 || topMargin < 0 ) {
     	 logger.warn("Sheet border is less than zero. No waveform image is created.");
    	 return null; 
      }
      
      // Only the stored margin is clamped; the local leftMargin used for x positions below keeps
      // the scaled value computed before clamping.
      waveform.setLeftMargin( MarginLimits.clamp(waveform.getLeftMargin(), paperSize) );
      
      final int rhythmLength = completeList.size();

      final int leads  = layout.getLeadCount();

      if ( leads  == 0) {
          logger.warn("Lead layout rows are set to zero. No waveform image is created.");
         return null; 
      }
      
      // default gain to applicable global variables
      final int leadGain = state.getGain().getSpacing();

      // A zero global gain is only logged; with fixedGain set, every sample then scales to zero
      // and each trace lies on its baseline.
      if (leadGain == 0) {
         logger.warn("Global gain is set to zero. Check if this is correct.");
      }

      int rows = state.getLayout().getRows();

      if ( rows == 0) {
         logger.warn("Lead layout rows are set to zero. No waveform image is created.");
         return null; 
       }
      
      int columns = state.getLayout().getColumns();
      
      if (columns == 0) { 
          logger.warn("Lead layout columns are set to zero. No waveform image is created.");
         return null; 
      }

      // When the grid does not match the number of lead arrays, the layout falls back to one
      // column holding every array; for example, 12 arrays on a 4x4 grid become 12 rows by 1
      // column.
      if ( rhythmLength != ( rows * columns ) ) { 
         rows = completeList.size(); 
         columns = 1;
      }
      
      long leadLength = set.getInterval();
      
      if (leadLength == 0) {
    	  logger.warn("Lead pixel length is set to zero. No waveform image is created.");
         return null; 
      }
      
      int scale = state.getSpeed().getSpacing();
      
      if (scale == 0) { 
          logger.warn("Lead X scaling is set to zero. No waveform image is created.");
         return null; 
      }
         
      int gain = leadGain;

      int spaceX = state.getSpacing().getSpacing();
      int spaceY = 0;
      
      // A negative spacing means the row pitch is derived as duration times gain times paperSize;
      // this also sets the channel's enabled flag, which the merge check below reads, so merging
      // turns on for multi-column, non-median layouts.
      if (spaceX < 0) { 
         state.setEnabled(true);
         spaceX = (int)(layout.getDuration() * gain * paperSize) ; 
      }
      else {
         spaceX = spaceX * paperSize; 
      }
    
      final boolean header = waveform.isShowLabels();
      final boolean fixedGain = state.isSelected();
      final boolean scaled = waveform.getMeasurementSet().getChannels().get(key).isReadOnly();

      // merge flag, influenced by number of columns   
      boolean layoutOverlap = false;
      boolean merge = false;

      boolean mergedLayout = layout.getSignalType().isMedian();
      
      if (mergedLayout) { layoutOverlap = true; }
      
      // Merging applies only to multi-column, non-median layouts; median layouts set layoutOverlap
      // instead, which adds rowGap between columns.
      if ( !layoutOverlap && columns != 1 ) {
         merge = state.isEnabled();
      }
      boolean reversed = state.isHidden();

      // calculated pixel length
      final float fltLenCalc = layout.getSampleRate();
      // Seconds of signal per lead: 5000 samples at a rate of 500 give 10, and merged across 4
      // columns each column shows 2.5; with scale 25 and paperSize 1, lenDraw is round(62.5) = 63
      // pixels.
      float fltLenReal = ( merge ? ( leadLength / fltLenCalc) / columns : leadLength / fltLenCalc );
      
      int lenDraw = Math.round( fltLenReal * scale * paperSize );

      // column offset
      int leadColumnGap = 0;
      
      // The column gap is dpi times paperSize when the channel is default, otherwise zero.
      if ( waveform.getMeasurementSet().getChannels().get(key).isDefault() ) { 
         leadColumnGap = waveform.getDpi() * paperSize; 
      }
      
      int posX = 0;
      int posY = 0;
 
      int rowGap = waveform.getLineWidth() * paperSize;
      
      int index = 0;

      int offsetY = 0;
      // minimum sheet dimensions
      int minWidth = 2376;
      // These are floors applied to the computed sheet size at the end.
      int minHeight = 1680;
      int totalWidth = 0;
      int totalHeight = 0;
      int maxWidth = 0;
      int maxHeight = 0;
      float min = 0.0f;
      float max = 0.0f;
      float compareMin = 0.0f;
      float compareMax = 0.0f;
      
      float [] samples = new float[(int)leadLength];
      
      // coordinates for channel samples
      int x = 0;
      int y = 0;
      Vector twoCols = new Vector();
      
      // In merge mode a null lead order is replaced by the identity order 0..leads-1, and the
      // indices of paired leads are collected; each one adds a slot to totalLeads and a row below
      // the grid.
      if (merge) {

         // perform merge channel layout of rhythm leads     
         // fill in a default lead order when none is set
         GridLayout2 grd = state.getLayout();
      
         if ( grd.getLeadIndices() == null ) { 
            
            Integer[] arrLead = new Integer[leads ];
               
            for (int i = 0; i < leads ; i++) { arrLead[i] = i; }
               
            grd.setLeadIndices(arrLead);      
               
         }
         
         for(int i = 0; i < leads ; i++){
            Lead lead = layout.getSegment(i);
            ChannelStyle sty = state.getLeadsByName().get(lead.getName());
            
            if ( sty.isPaired() ) { 
               twoCols.add(Integer.valueOf( i ));
            }  
         }
      }
      
      int totalLeads = twoCols.size() + leads;
      // The returned order must hold at least rows*columns entries for the placement loop.
      leadOrder = WaveformUtils.getLeadOrder(waveform, reversed, totalLeads);
      
      // list of rhythm leads
      List rhythmLeads = new ArrayList(totalLeads);

      // reserve blank space for each header
      if ( header ) { 

          // When labels are shown, the scroll offset becomes the vertical offset added to every
          // start point and to the total height.
          offsetY = waveform.getScrollY(); 
         
      }
      
      // When no order is returned, the method returns an empty list and leaves the waveform sizes
      // untouched.
      if (leadOrder != null) {
         
         // Cells are filled column by column; index counts every cell, visible or not, so
         // leadOrder[index] picks the array for each cell in turn.
         for (int col = 0; col < columns; col++) {

            for (int row = 0; row < rows; row++) {
               // select plotted data according to lead order selection
               samples = (float[])completeList.get(leadOrder[index]);
               int rateFactor = 1;
            
                  // determine pixel length of drawn samples
               if ( leadLength > samples.length ) { leadLength = samples.length; }
 
               // leadLength has already been cut to the shortest array seen so far, and that cut
               // holds for all later leads; scaled channels are filtered before gain is applied.
               if ( scaled ) { samples = SignalScaler.filterFloats(samples, fltLenCalc);   }
                        
               
                  // Rows are stacked spaceX pixels apart; posY counts only visible leads, so a
                  // hidden lead takes the same row as the next visible one.
                  int rowOffset = spaceX * posY;
                  
                  Lead lead = layout.getSegment( leadOrder[index] );
                  
        	      //get current ChannelStyle model
        	      ChannelStyle sty = state.getLeadsByName().get(lead.getName());
        	 
        	  
                  LeadBounds bounds = layout.getSegment( leadOrder[index] ).getGeometry();
                  float baseY = layout.getSegment( leadOrder[index] ).getMaxValue() + rowOffset;
   
                  // re-arrange the calibration orders   
                  if ( !fixedGain ) { gain = sty.getGain(); }

                  // samples transform loop per current lead               
                  int inverted = 1;
                  // When reversed, only the lead with reader index 3 is inverted; the label
                  // drawing reads the closed flag on its bounds to prefix the label with a minus
                  // sign.
                  if (reversed && leadOrder[index] == 3) {  
                      inverted = -1;
                      bounds.setClosed( true);
                  }
                  else {
                     bounds.setClosed( false);
                  }
                  
                  // Samples are scaled in place, so when scaled is false the array held in
                  // completeList changes too; min and max track the lowest and highest y (baseline
                  // minus sample) over all leads, starting from zero.
                  for ( int k = 0; k < leadLength; k++ ) {
                     
                     samples[k] = inverted * (samples[k] * gain * paperSize);
                     
                     compareMin = baseY - samples[k];
                     compareMin = ( compareMin < min ? compareMin : min );
                     min = compareMin;

                     compareMax = baseY - samples[k];
                     compareMax = ( compareMax > max ? compareMax : max );
                     max = compareMax;
               
                  }
                  
                  // Because index grows by one per cell, this insert always appends.
                  rhythmLeads.add(index, samples);
                  // Go, for x, y coordinates.
                  layout.getSegment( leadOrder[index] ).getGeometry().setXPoints(samples);
                  
                  // With leftMargin 0, leadColumnGap 100, lenDraw 63 and posX 2, the merged form
                  // gives 100 + 126 = 226 and the unmerged form gives 300 + 126 = 426, since the
                  // unmerged form adds one gap per column.
                  x = leftMargin + ( merge && posX > 0 ? ( leadColumnGap + (posX * lenDraw) ) : ( (posX + 1) * leadColumnGap ) + (posX * lenDraw) );
                  
                  if (layoutOverlap && posX > 0 ) {  
                	  x += posX * rowGap; 
                  }
                  
                  y = (int)baseY;

                  Point pt = new Point(x, y);
                  bounds.setStartPoint(pt);
                
                  // The calibration pulse, gain*paperSize tall above the baseline, is also folded
                  // into min and max so that it fits on the sheet.
                  compareMin = baseY - (gain * paperSize);
                  compareMin = ( compareMin < min ? compareMin : min );
                  min = compareMin;

                  compareMax = baseY;
                  compareMax = ( compareMax > max ? compareMax : max );
                  max = compareMax;
                  
                  index += 1;
               
                  if ( lead.isVisible() ) {
                      
                     posY += 1;

                     // After the last row, the position wraps to the top of the next column.
                     if ( posY > rows - 1 ) { posX += 1; posY = 0; } 
                     
                  }
                  
            } 
         }
      
         int merged = 0;
         
         // If any point lies above zero, start points move down by -min plus the header offset and
         // top margin; when min stays zero, no shift is made at all, margins included.
         if ( min < 0 ) {
            
            merged = (int)(-1.0f * min);
            set.setHeight(merged);
            
            // Only the first leads entries of leadOrder are shifted.
            for(int i = 0; i < leads; i++){
               // shift the offset of the first channels
               Lead lead = layout.getSegment( leadOrder[i] );
            
               LeadBounds bounds = lead.getGeometry();
          
               Point pt = bounds.getStartPoint();
               pt.setLocation(pt.x, pt.y + offsetY + merged + topMargin);
               bounds.setStartPoint(pt);
         
            }
         }
         
         // Second pass for paired leads: each gets an end point at the first column's x, on row
         // rows + i below the grid, with the offsets added here because these points were not
         // shifted above.
         if (merge) {
            
            posX = leftMargin + leadColumnGap;

            // two col layout
            for (int i = 0; i < twoCols.size(); i++) {
               // index into loaded samples
               int leadIndex = ( (Integer) twoCols.get(i) ).intValue();
               int rowOffset = spaceX * (i + rows);
               
               Lead lead = layout.getSegment( leadIndex );
               LeadBounds bounds = lead.getGeometry();
               float baseY = lead.getMaxValue() + rowOffset;
      
               // keep scan of min/max from second col
               y = (int)(baseY + offsetY + merged + topMargin);
               // rhythmLeads follows the drawing order, so look up the position of this lead.
               int pos = 0;
               // Finds where this lead's scaled array sits in drawing order; when it is not among
               // the first index cells, the reader index is used directly.
               while ( pos < index && leadOrder[pos] != leadIndex )
                  pos++;
               samples = (float[])rhythmLeads.get( pos < index ? pos : leadIndex );
               
               for ( int k = 0; k < leadLength; k++ ) {
                   compareMin = baseY - samples[k];
                   compareMin = ( compareMin < min ? compareMin : min );
                   min = compareMin;
   
                   compareMax = baseY - samples[k];
                   compareMax = ( compareMax > max ? compareMax : max );
                   max = compareMax;
               }
               
               // Paired arrays are appended after the grid cells.
               rhythmLeads.add(index + i, samples);
               
               Point pt = new Point(posX, y);
               bounds.setEndPoint(pt);
               
            }
         }

         // With scale 25, fltLenReal 2.5, 4 columns, paperSize 1 and gap 100, the width is 250 +
         // 400 = 650, which is raised to the 2376 floor; the total sizes then add the margin on
         // both sides.
         totalWidth = (int)(scale * fltLenReal * columns * paperSize + leadColumnGap * columns);
         totalHeight = (int)(max - min) + offsetY ;

         if (totalWidth < minWidth) { totalWidth = minWidth; }

         if (totalHeight < minHeight) { totalHeight = minHeight; }

         maxWidth = totalWidth;
         maxHeight = totalHeight;
         
         waveform.setMinOffset(min);
         waveform.setMaxOffset(max);
         
         waveform.setGridWidth(totalWidth);
         waveform.setGridHeight(totalHeight); 
         waveform.setTotalWidth(maxWidth + leftMargin * 2);
         waveform.setTotalHeight(maxHeight + topMargin * 2);
         
      }

      return rhythmLeads;

   }
   
   /**
    * A method of resampling at a given scaling factor, using linear
    * interpolation between neighbouring samples.
    * 
    * @param size  size of resampled data vector
    * @param from  starting point to read data from input vector
    * @param data  input vector
    * @param rate  resampling rate quotient of two different sampling rates 
    * @return resampled array
    */
   public static float[] resample(int size, int from, float[] data, float rate){

      // The output is always size long; slots left unfilled stay 0 because new float arrays start
      // zeroed.
      float[] ret = new float[size];
      int limit = data.length;
      float idx = from;
      int p = 0;

      while ( idx < limit && p < ret.length ) {
         
         // t is the left neighbour and r the fraction toward the right one; for example, idx 1.25
         // gives 0.75*data[1] + 0.25*data[2].
         int t = (int)idx;
         float r = idx - t;

         // Interpolation needs data[t + 1], so the last input sample is copied only when reached
         // exactly. For example, [0,10,20] from 0 at rate 0.5 gives 0, 5, 10, 15, 20, then zeros.
         if (t >= limit || t + 1 >= limit) { if (r == 0) { ret[p++] = data[t]; } break; }

         ret[p++] = (1 - r) * data[t] + r * data[t + 1];

         // A rate above 1 skips input and shortens the signal, while a rate below 1 stretches it.
         idx = idx + rate;
         
      }

      return ret;
      
   }

}
