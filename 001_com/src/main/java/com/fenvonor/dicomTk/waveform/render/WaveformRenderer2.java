package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.WaveformUtils;
import com.fenvonor.dicomTk.waveform.model.ChannelSettingsModel;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.ChannelStyle;
import com.fenvonor.dicomTk.waveform.model.Lead;
import com.fenvonor.dicomTk.waveform.model.LeadBounds;
import com.fenvonor.dicomTk.waveform.model.LeadLayout;
import com.fenvonor.dicomTk.waveform.model.MeasurementKey;
import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Static helpers that paint the grid tile, lead labels, calibration markers and reference lines.
 * Every drawing method reads the layout and channel state of the layout's active measurement key.
 */
public class WaveformRenderer2 implements WaveformResourceKeys {

   
   /**
    * Renders the graph sheet in the waveform image buffer.
    *  
    * @param waveform {@link com.fenvonor.dicomTk.waveform.model.Waveform} object 
    */
   public static void renderSheet(Waveform waveform) {
      
      // One tile covers 10 millimetres in each direction. For example, mmToPixel 4 and scale 2
      // give an 80 by 80 pixel tile.
      final int size = (int) (waveform.getMmToPixel() * waveform.getScale() * 10);     
      final boolean showGrid = waveform.isShowGrid();
      final boolean showMajor = waveform.isShowMajorGrid();
      final boolean showBorder = waveform.isShowBorder();  
      
      // TYPE_INT_RGB has no alpha channel, so every pixel the grid does not touch shows the
      // background fill.
      final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
      Graphics2D buff = image.createGraphics();
       
      // apply background color
      buff.setColor( waveform.getBackgroundColor() ); 
      // The background is filled before the grid, so the grid lines end up on top of it.
      buff.fillRect(0, 0, size, size);
      
      // draw the graph sheet into the image buffer
      buff = GridRenderer.drawGrid(waveform, buff, size, showGrid, showMajor, showBorder);
      // The image keeps its pixels after the graphics context below is disposed.
      waveform.setImage(image);
      
      buff.dispose();
      
      image.flush(); 
      buff = null;
 
   }
   /**
    * Draws lead labels in the waveform image buffer.
    *  
    * @param waveform {@link Waveform} object 
    * @param buff graphics object of image buffer
    * @param thick graphics object of scaled buffer in print only
    * @return  graphics object
    */
   public static Graphics2D drawLeadLabels(Waveform waveform, Graphics2D buff, GraphicsPainter thick){

      MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
      LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
      ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
      HashMap styles = state.getLeadsByName();
      boolean derived = key.isMedian();
      boolean fixed = state.isSelected();
      // Derived measurements are never treated as stacked, so second-pointer labels appear only
      // for non-derived stacked layouts.
      boolean paired = derived ? false : state.isEnabled();
      
      int zoom = waveform.getZoomLevel();
      // global lead gain
      int defGain = state.getGain().getSpacing();
      int leads  = layout.getLeadCount();
      int space = waveform.getColumnGap() * zoom;
      
      int gain = 0;
      
      int right = 0;
      int offsetLabX = 0;
      int offsetLabY = 0;
      int offsetX1 = 0;
      int offsetY1 = 0;
      
      Point point = null; 
   
      // lead label text
      String labelStr = "";
      String sign = "";
    
      // get user defined lead order
      Integer[] leadOrder = state.getLayout().getLeadIndices(); 
      
      // With fixed gain every label uses the global gain. Otherwise each visible lead takes its
      // own style gain.
      if (fixed) { gain = defGain; }
  
      // leadOrder must hold at least leads entries, and each entry must be a valid lead index.
      for (int i = 0; i < leads; i ++){
           
         // get LeadModel and Bounds objects to locate first pointer 
         // following the lead order for displaying cannels
         Lead lead = layout.getSegment( leadOrder[i].intValue() );
         
         //get current lead style model
         ChannelStyle style = (ChannelStyle)styles.get(lead.getName());
         
         LeadBounds bounds = layout.getSegment( leadOrder[i].intValue() ).getGeometry();

         if ( lead.isVisible() ) {

            if ( !fixed ) { gain = style.getGain(); }
            
            point = bounds.getStartPoint();
            
            // The text is drawn at offsetLabX + space, so the net x is point.x + 5. For example,
            // point.x 200 and space 30 give offsetLabX 175, and the text is drawn at 205.
            offsetLabX = point.x - space + 5; 
            // The label sits half the pulse height above the baseline. Gain 10 and zoom 2 put it
            // 10 pixels higher.
            offsetLabY = point.y - (gain * zoom) / 2; 
            
            if ( paired && style.isPaired() ) {
               // locate second pointer
               point = bounds.getEndPoint();
               offsetX1 = point.x - space + 5; 
               offsetY1 = point.y - (gain * zoom) / 2; 
                        
            }
                        
            // The inverted flag is set on the bounds by WaveformLayout.computeLeads when the lead
            // order is reversed.
            sign = ( bounds.isClosed() ? "-" : "");
            labelStr = lead.getLabel();
            // Labels longer than five characters keep only the part from the sixth character on.
            // "Lead aVR" becomes "aVR"; shorter labels stay unchanged.
            if (labelStr.length() > 5 ) {
               labelStr = labelStr.substring(5);
            }
            labelStr = sign + labelStr;
            
            // The font size grows with zoom at 3 points per zoom step, so zoom 2 gives 6.
            buff.setFont( buff.getFont().deriveFont(Font.PLAIN, (3.0f * zoom)));
            buff.setColor( Color.BLACK );
            
            // When skipFontSetup is set, the font and color are still applied but no text is
            // drawn.
            if ( !WaveformRenderer.skipFontSetup ) { 
               thick.drawText(buff, labelStr, offsetLabX + space, offsetLabY);
            }
   
            if ( paired && style.isPaired() && 
                 !WaveformRenderer.skipFontSetup ) {
               //print lead to second pointer location
               thick.drawText(buff, labelStr, offsetX1 + space, offsetY1);
                   
            }
            
         }
         

      }

      
      return buff;
   }
   
    /**
    * Draw pulse and calibration signals in the waveform image buffer.
    *  
    * @param waveform {@link Waveform} object
    * @param buff graphics object of image buffer 
    * @param thick graphics object of scaled buffer in print only
    * @return  graphics object
    */
   public static Graphics2D drawTraces(Waveform waveform, Graphics2D buff, GraphicsPainter thick){
     
      MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
      LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
      ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
      ChannelSettingsModel set = layout.getSampling();
      boolean derived = key.isMedian();
      boolean reversed = state.isHidden();
 
      int zoom = waveform.getZoomLevel();
      int leads = layout.getLeadCount();
      int rowHeight = set.getCount();
      int rows = state.getLayout().getRows();
      int columns = state.getLayout().getColumns();
      // The loop below reads order[leadPos] for every grid cell, so the order must cover rows *
      // columns entries.
      int[] order = WaveformUtils.getLeadOrder(waveform, reversed, leads  + rowHeight);
   
      // This is the same fallback as in computeLeads: when the grid does not match the lead count,
      // use one column with one row per lead.
      if ( leads != (rows * columns) ) { 
         rows = leads; 
         columns = 1;
      }
      
      int space = waveform.getColumnGap() * zoom;
      
      int offsetY = 0;
      int offsetX1 = 0;
      int offsetY1 = 0;
      
      // default gain to the global lead gain
      int defGain = state.getGain().getSpacing();

      BasicStroke pen;

      Point pt = new Point();
      Point pt1 = new Point();
      
      
      int leadPos = 0;
      int visible = 0;
      int offsetX = 0;
      int gain = defGain;
      boolean paired = derived ? false : state.isEnabled();
      boolean fixed = state.isSelected();
      boolean solid = state.isDefault();
      
      for (int i = 0; i < columns; i++) {

         for (int j = 0; j < rows; j++) {
           
            // get LeadModel and Bounds objects to locate the first 
            // pointer following the lead order for displaying channels
            Lead lead = layout.getSegment( order[leadPos] );
            
            // An invisible lead uses up an order slot but is not counted in visible. The visible
            // <= rows test therefore counts only drawn leads.
            if ( !lead.isVisible() ) { leadPos += 1; continue; }
 
            visible += 1;
            
            //get current lead style model
            ChannelStyle style = state.getLeadsByName().get(lead.getName());
           
            LeadBounds bounds = layout.getSegment( order[leadPos] ).getGeometry();
            
            pt = bounds.getStartPoint();
            boolean two = (paired && style.isPaired())? true : false;
            
            // On a solid grid the pulse goes into the column gap left of point1. When stacked,
            // only the first rows visible leads get a pulse; later ones get the dashed marker at
            // point1.x.
            if ( solid && ( !paired || visible <= rows ) ) { 
               
                offsetX = pt.x - space;
            }
            else { 
               
                offsetX = pt.x; 
            }
            
            offsetY = pt.y;
           
            if (two) {
                
                 pt1 = bounds.getEndPoint();
                 
                 if ( !solid ) { offsetX1 = pt1.x; }
                 else { offsetX1 = pt1.x - space; }
                 
                 offsetY1 = pt1.y;
            }
            
            if ( !fixed ) { gain = style.getGain(); }
            
            // draw calibration or pulse signals for this cell
            buff.setColor(Color.BLACK);
             
             // draw calibration pulse for solid grid
             if ( solid && ( !paired || visible <= rows) ) { 
                
                 // Stroke widths scale with the waveform scale. The dashed stroke uses 5 pixels on
                 // and 10 off.
                 pen = new BasicStroke(0.9f * waveform.getScale(), BasicStroke.CAP_SQUARE,
                                       BasicStroke.JOIN_ROUND, 1.0f, (float[]) null, 0.0f);
                 buff.setStroke(pen);
                    
                 drawCalibrationPulse(buff, zoom, gain, offsetX, offsetY, thick);
                  
             }
             else { 
             
                pen = new BasicStroke(1.5f * waveform.getScale(), BasicStroke.CAP_SQUARE,
                                      BasicStroke.JOIN_MITER, 1.0f, new float [] {5, 10}, 0.0f);
                buff.setStroke(pen);
                   
                // The dashed marker spans two thirds of gain * zoom, centred on the baseline. Gain
                // 10 and zoom 3 run it from 10 pixels below to 10 above.
                thick.drawLine(buff, offsetX, offsetY + (gain * zoom) / 3, offsetX, offsetY - (gain * zoom) / 3);
             
             }  
              
             // draw the marker at the second pointer of a paired lead
             if ( two ) {
          
                if ( solid )   {  // solid grid
                 
                   buff.setStroke( new BasicStroke(0.9f * waveform.getScale(), BasicStroke.CAP_SQUARE,
                                                BasicStroke.JOIN_ROUND, 1.0f, (float[]) null, 0.0f) );

                   drawCalibrationPulse(buff, zoom, gain, offsetX1, offsetY1, thick);

                } 
                else {
                  
                  // draw the dotted-line position pointer
                  buff.setStroke( new BasicStroke(1.5f * waveform.getScale(), BasicStroke.CAP_SQUARE,
                                                  BasicStroke.JOIN_MITER, 1.0f, new float [] {5, 10}, 0.0f) );
                  thick.drawLine(buff, offsetX1, offsetY1 + (gain * zoom) / 3, offsetX1, offsetY1 - (gain * zoom) / 3);

               }
                
            }

            // leadPos advances once per grid cell, whether or not the lead is visible.
            leadPos += 1;       

            
         }
                  
      }

      return buff;
      
      
   }
   
   // draws a rectangular pulse: baseline, rise by gain, top of five zoom units, fall, baseline
   private static void drawCalibrationPulse(Graphics2D buff, int zoom, int gain, int offX, int offY, GraphicsPainter thick) {
      
      // Worked example with zoom 2, gain 10 and start (100,200): baseline to x 102, rise to y 180,
      // top to x 112, fall back to y 200, baseline to x 114. The total width is 7 * zoom.
      int multiple = 5;
      int x = offX;
      int y = offY;
      int x1;
      int x2;
      int y1;
      int y2;
      
      // horizontal calibration line 
      x1 = x + zoom;
      thick.drawLine(buff, x, y, x1, y);
   
      // vertical calibration line 
      x = x1;
      // Java2D y grows downward, so subtracting gain * zoom raises the pulse.
      y1 = y - (gain * zoom);
      
      thick.drawLine(buff, x, y, x, y1);
             
      // horizontal calibration line 
      x2 = x + (zoom * multiple);

      thick.drawLine(buff, x, y1, x2, y1);

      x = x2;
      y = y1;
      y2 = y1 + (gain * zoom);
      
      thick.drawLine(buff, x, y, x, y2);
   
      x1 = x + zoom;
    
      thick.drawLine(buff, x, y2, x1, y2);
      
   }
    
    /**
     * Draws reference line as a dark gray horizontal line per the
     * length of rhythm in the waveform image buffer.
     *  
     * @param waveform {@link Waveform} object 
     * @param buff graphics object of image buffer
     * @param thick graphics object of scaled buffer in print only
     * @return  graphics object
     */

   public static Graphics2D drawReferenceLines(Waveform waveform, Graphics2D buff, GraphicsPainter thick ) {
      
      MeasurementKey key = waveform.getProcessingSettings().getDefaultSignalType();
      LeadLayout layout = waveform.getProcessingSettings().getDataBySignalType(key);
      ChannelState state = waveform.getMeasurementSet().getChannels().get(key);
      ChannelSettingsModel set = layout.getSampling();
      boolean derived = key.isMedian();

      Integer[] leadOrder = state.getLayout().getLeadIndices();
      
      Point point = null; 
      int zoom = waveform.getZoomLevel();
      int leads = layout.getLeadCount();
      int scale = state.getSpeed().getSpacing();
      int columns = state.getLayout().getColumns();
      Lead lead;
     boolean paired = derived ? false : state.isEnabled();
  
      // length of fully plotted lead per the rhythm-lead scaling setting
      long lenGain = set.getOffset();
      // calculated pixel length
      float fltLenCalc = layout.getSampleRate();
      // The length in base-rate units, times xScale and zoom, divided by the column count when
      // stacked. pixelLength 5000, baseRate 500, xScale 25, zoom 1 and 2 columns give 125;
      // unstacked, 250.
      long lenCalc = Math.round( ( paired ? ( lenGain / fltLenCalc ) / columns : lenGain / fltLenCalc ) * scale * zoom );

      // length should not be bigger than total plotted length
      if (lenCalc > lenGain) { 
         lenCalc = lenGain; 
      }
      
      for(int i = 0; i < leads; i++) {
         
         //get the lead corresponding to the order no.
         lead = layout.getSegment( leadOrder[i].intValue() );
         
         if ( !lead.isVisible() ) { continue; }

         //get the style corresponding to the order no.
         ChannelStyle style = state.getLeadsByName().get(lead.getName());
         point = lead.getGeometry().getStartPoint();

         // draw first reference line
         buff.setColor( Color.DARK_GRAY );
         buff.setStroke(  new BasicStroke( 0.5f * waveform.getScale(), BasicStroke.CAP_SQUARE,
                                           BasicStroke.JOIN_ROUND, 1.0f, (float[]) null, 0.0f) );
                               
         // for first pointer, the line spans one lead length
         thick.drawRect(buff, point.x, point.y, point.x + (int) lenCalc, point.y); 
         

          // draw second reference line
         if (paired && style.isPaired()) {
            // get second point of lead
            point = lead.getGeometry().getEndPoint();

            // for second pointer, the line spans the lead length over all columns
            thick.drawRect(buff, point.x, point.y, point.x + (int) lenCalc * columns, point.y);

         }
         
      }
      
      return buff;
   }

  
}
