/*
 * Draws the text "Not for Diagnostic Use" into an export frame that has already been rendered. It
 * does this only for tomosynthesis mammography images whose image-state scale is at least 2. The
 * font size comes from the size of the target Swing component. The text sits 40 pixels below the
 * top edge, and 40 pixels from the left edge, or from the right edge when the image is not a
 * left-side image.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.MammographyAttributes;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

class DiagnosticWatermark
{

    private DiagnosticWatermark()
    {
        
    }

    
    /**
     * Draws the watermark 'Not for Diagnostic Use' on the resultImage.
     * The position and size of the watermark is calculated
     * automatically.
     */
    static void drawWatermark(
            DicomImage image,
            ImageState imageState,
            BufferedImage resultImage, 
            JComponent targetComponent)
    
    {
        //show watermark only for images that require it (tomosynthesis, as the viewport's own warning)
        final MammographyAttributes mammo = image.getMammographyAttributes();
        if ( mammo != null && mammo.isTomosynthesis() )
        {
            // States with a scale below 2, for example 1.5, get no watermark.
            if ( imageState.getScale() >= 2)
            {
                final String watermark = "Not for Diagnostic Use"; 
                final Graphics graphics = resultImage.getGraphics();
                // The font size is derived by FontSizer from the target component's size with 12
                // as the minimum argument, so the text size follows the viewport rather than the
                // exported image.
                final Font font = FontSizer.getFont(
                        FontSizer.getFontSizeFromMinimum(targetComponent.getSize(), 12));
                graphics.setFont(font);
                
                int startX = 40;
                // For an image that is not a left-side image, the text is right-aligned. For
                // example, a 1000-pixel-wide frame and a 200-pixel-wide string give startX = 1000
                // - 200 - 40 = 760.
                if ( !mammo.isLeft() )
                {
                    final FontMetrics metrics = targetComponent.getFontMetrics(font);
                    final Rectangle rect = metrics.getStringBounds(watermark, graphics).getBounds();
                    startX = resultImage.getWidth()-rect.width-40;
                }
                
                TextRenderer.drawTextWithOptions(graphics, Color.black, Color.white, watermark, startX, 40, true, true);
                // Releases the Graphics obtained from the result image.
                graphics.dispose();
            }
        }
    }
}
