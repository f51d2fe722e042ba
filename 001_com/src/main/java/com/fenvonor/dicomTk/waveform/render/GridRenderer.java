package com.fenvonor.dicomTk.waveform.render;

import com.fenvonor.dicomTk.waveform.model.Waveform;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The GridRenderer handles the drawing of the ECG grid on the graphics 
 * context object of the waveform image buffer.
 *
 */
/**
 * @see com.fenvonor.dicomTk.waveform.render.WaveformRenderer
 * 
 */
public final class GridRenderer implements WaveformResourceKeys {

   /**
    * Warnings go to the same logger category that WaveformLayout uses.
    */
   private static Logger logger = LoggerFactory
   .getInstance("jx.gui.waveform");     
    /**
   * Fills the image buffer with the background color of the waveform.
   *  
   * @param buff graphics object of image buffer
   * @param waveform {@link Waveform} object
   * @return  graphics object filled with the background color
   */
  public static Graphics2D fillBackground(Graphics2D buff, Waveform waveform) {
     
     // Only the plot area given by width and height is filled; the margins in the total size are
     // not.
     int width = waveform.getGridWidth();
     int height = waveform.getGridHeight();

     buff.setColor( waveform.getBackgroundColor() ); 
     buff.fillRect(0, 0, width, height);

     return buff;
  }
  
   /**
    * Draws different horizontal and vertical lines inside the ECG sheet in regards with 
    * the standard ECG grid. The color and visibility of each gradation can be altered 
    * to fit different needs.
    *  
    * @param waveform {@link Waveform} object
    * @param buff graphics object of image buffer  
    * @param size image size
    * @param showGrid draw the millimeter grid lines
    * @param showMajorGrid draw the 5 millimeter grid lines
    * @param showSheetBorder draw the sheet border
    * @return  graphics object with graph drawn on
    */
   public static Graphics2D drawGrid(Waveform waveform, Graphics2D buff, int size, boolean showGrid,
                                     boolean showMajorGrid, boolean showSheetBorder)  {
      
      // This is pixels per millimetre. A zero factor would place every line at -1.
      final int mmPixel = (int) (waveform.getMmToPixel() * waveform.getScale());
      
      if (mmPixel == 0) 
      { 
         logger.warn("Millimeter to pixel factor is set to zero. No waveform image is created.");
         // Returns null instead of the graphics object, so callers must check the result before
         // using it.
         return null; 
      }
      
      buff.setStroke( new BasicStroke(0.9f * waveform.getScale()) );
      
      // Minor lines sit at (i + 1) * mmPixel - 1. The -1 keeps the tenth line inside the tile.
      // With mmPixel 8 and size 80, lines fall at 7, 15, … 79.
      if ( showGrid ) {     
               
         buff.setColor( waveform.getGridColor() ); 

         // draw horizontal, vertical lines per fragment of square row
         for (int i = 0; i < 10; ++i){
            // horizontal line
            buff.drawLine(0, mmPixel + i * mmPixel - 1, size, mmPixel + i * mmPixel - 1);
         }
         for (int i = 0; i < 10; ++i){                   
            // vertical line
            buff.drawLine(mmPixel + i * mmPixel - 1, 0, mmPixel + i * mmPixel - 1, size);
         }

      }
      
      final Color gridMajorColor = waveform.getGridMajorColor();

      // draw horizontal, vertical lines per 5-fragment of square row
      if ( showMajorGrid ) {

         // Major lines are drawn after the minor ones and overdraw them. With mmPixel 8 they fall
         // at 39 and 79.
         buff.setColor( gridMajorColor );
         
         // horizontal line
         buff.drawLine(0, mmPixel * 5 - 1, size, mmPixel * 5 - 1);
         buff.drawLine(0, mmPixel * 10 - 1, size, mmPixel * 10 - 1);
      
         // vertical line
         buff.drawLine(mmPixel * 5 - 1, 0, mmPixel * 5 - 1, size);
         buff.drawLine(mmPixel * 10 - 1, 0, mmPixel * 10 - 1, size);

   
      }
      
      // The border test compares Color references, not values. When size equals mmPixel * 10, the
      // border overdraws the 10 mm major line at size - 1.
      final Color gridLightColor = waveform.getGridLightColor();

      // draw horizontal, vertical border of sheet
      if ( showSheetBorder && gridMajorColor != gridLightColor ) {
            
         buff.setColor( gridLightColor );
            
         // horizontal line
         buff.drawLine(0, size - 1, size, size - 1);
         
         // vertical line
         buff.drawLine(size - 1, 0, size - 1, size);
         
      }
      
      return buff;
      
   }
   
 
}
