/*
 * Paints the sheet background and draws one 10 mm grid tile onto a Graphics2D supplied by the
 * caller. Grid lines are placed using the model's mm-to-pixel value times its pixel resolution, so
 * the box size passed in must be ten times that product for the lines to reach the box edges.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.resources.WaveformResources;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * This class renders the sheet background and the waveform measurement grid box 
 * used for galvanometric diagrams.
 */
public final class WaveformSheetRenderer implements WaveformResources{
    
    /**
     * Shared logger, used here only to warn when the grid cannot be drawn.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.gui.waveform");
   
    /**
     * Draw the sheet background according to the sheet background color of the model. 
     * @return Graphics2D
     */
    public static Graphics2D drawSheet(Graphics2D g, IWaveformPanelPresentationModel wppModel) {
        final int sheetPixelWidth                         = wppModel.getSheetPixelWidth();
        final int sheetPixelHeight                        = wppModel.getSheetPixelHeight();
        
        g.setColor(wppModel.getBackgroundColor());
        g.fillRect(0, 0, sheetPixelWidth, sheetPixelHeight);
        return g;
    }
    
    /**
     * Draw a gallvanometric grid onto the waveform panel
     */
    public static Graphics2D drawGridBox(IWaveformPanelPresentationModel wppModel, Graphics2D g, int boxFeedSizeMM,
            boolean drawMillimeterGrid, boolean draw5MillimeterGrid, boolean drawCentimeterGrid) {
         
        final int mmToPixelFactor                     = wppModel.getMmToPixel() * wppModel.getPixelResolution();                                   
        
        // A zero factor would put every line at -1; instead the method returns null rather than
        // the graphics, and the caller receives that null.
        if (mmToPixelFactor == 0) {
            logger.warn("Millimeter to pixel factor is set to zero. No waveform image is created."); 
            return null;
        }   
        
        g.setStroke(new BasicStroke(wppModel.getPixelResolution() * 0.9f));
        
        if (drawMillimeterGrid) {
            // draw every 1mm grid
            g.setColor(wppModel.getGridColorMM());
       
            // Lines sit on the last pixel of each millimetre cell, factor * (i + 1) - 1, so factor
            // 8 gives rows and columns 7, 15, up to 79, the last one on the box edge.
            for (int i = 0; i < 10; i++) {
                g.drawLine(0,  mmToPixelFactor+(i *  mmToPixelFactor)-1, boxFeedSizeMM, mmToPixelFactor+(i *  mmToPixelFactor)-1);
    
            }
            for (int i = 0; i < 10; i++) { 
                g.drawLine( mmToPixelFactor+(i *  mmToPixelFactor)-1, 0, mmToPixelFactor+(i *  mmToPixelFactor)-1, boxFeedSizeMM);
            }
        }
        
        final Color mm5Color = wppModel.getGridColor5MM();
        
        // Drawn after the mm lines, so the 5 and 10 mm lines paint over them in the 5 mm color.
        if (draw5MillimeterGrid) { 
            // draw every 5mm line with the 5mm grid color
            g.setColor(mm5Color);
            g.drawLine(0, mmToPixelFactor * 5-1, boxFeedSizeMM, mmToPixelFactor * 5-1);          
            g.drawLine(0, mmToPixelFactor * 10-1, boxFeedSizeMM, mmToPixelFactor * 10-1);
            g.drawLine(mmToPixelFactor * 5-1, 0, mmToPixelFactor * 5-1, boxFeedSizeMM);          
            g.drawLine(mmToPixelFactor * 10-1, 0, mmToPixelFactor * 10-1, boxFeedSizeMM);
        }
        
        final Color cmColor = wppModel.getGridColorCM();
        
        // Colors are compared by reference, so the edges are redrawn only when the model returns a
        // different Color object; the 10 mm edge was already painted by the 5 mm pass.
        if (drawCentimeterGrid && mm5Color != cmColor) {
            // draw enclosures with the centimeter grid color
            g.setColor(cmColor);
            g.drawLine(0,  boxFeedSizeMM - 1, boxFeedSizeMM,  boxFeedSizeMM - 1);
            g.drawLine( boxFeedSizeMM - 1, 0,  boxFeedSizeMM - 1, boxFeedSizeMM);
        }
        return g;
    }
}
