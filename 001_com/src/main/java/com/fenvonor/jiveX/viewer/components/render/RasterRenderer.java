/*
 * Draws a grid of vertical and horizontal lines over the chart area, styled from the element's
 * ID_RASTER entries. The spacing starts from the element's threshold. It is multiplied by the full
 * chart width and height when the element is enabled, and otherwise by factors built from its min,
 * max and scale values. drawGrid rounds the spacing only to count lines, and places each line from
 * the unrounded value.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.RasterElement;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.tools.awt.Palette;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class RasterRenderer implements Renderer
{
   @Override
   public void draw(Graphics graphics, ChartElement item, DiagramModel model, DiagramPanel diagram)
   {
      if(item instanceof RasterElement)
         drawRaster(graphics, (RasterElement) item, model, diagram);
      else
         DiagramConstants.log.warn("Cannot render raster: no valid diagram item found.");

   }

   private void drawRaster(Graphics graphics, RasterElement item, DiagramModel model, DiagramPanel diagram)
   {
      final int top=               model.getMargins().getTop();
      final int right=            model.getMargins().getRight();
      final int bottom=         model.getMargins().getBottom();
      final int left=               model.getMargins().getLeft();
      final int width=             diagram.getWidth()-left-right;
      final int height=           diagram.getHeight()-top-bottom;

      double lowerBound=                  item.getMinValue();
      double upperBound=                  item.getMaxValue();
      double approxLimit=                item.getScale();
      double propLimit2=                  item.getThreshold();

      // The threshold is the grid spacing in both directions before scaling.
      double rasterXSize=       propLimit2;
      double rasterYSize=     propLimit2;
      if( width<=0 || height<=0 )
         DiagramConstants.log.debug( "Cannot render raster: draw area is too small." );
      else
      {
         // the real point sizes
         if( !item.isEnabled() )
         {
            // Disabled elements scale the spacing by width/(min-1) horizontally and
            // height/(scale-max) vertically.
            double widthPt = width / (lowerBound - 1);
            double heightPt = height / (approxLimit - upperBound);
            rasterXSize *= widthPt;
            rasterYSize *= heightPt;
         }
         else
         {
            // Enabled elements treat the threshold as a fraction of the area, so 0.1 with width
            // 700 gives 70 pixels.
            rasterXSize *= width;
            rasterYSize *= height;
         }

         Graphics2D  g2= (Graphics2D) graphics;

         g2.setColor( Palette.applyBrightness( item.getColor( "ID_RASTER" ).orElse( g2.getColor())));
         g2.setStroke( item.getStroke( "ID_RASTER" ).orElse( g2.getStroke()));

         drawGrid( graphics, top, left, width, height, rasterXSize, rasterYSize );
      }
   }

   private void drawGrid(Graphics graphics, int top, int left, int width, int height, double rasterXSize, double rasterYSize)
   {
      // the real pixel size
      int incX= (int) Math.rint(rasterXSize);
      // A spacing that rounds to 0 pixels (below 0.5) draws no vertical lines and avoids dividing
      // by zero. With spacing 70 and width 700 there are 11 lines at left+0 to left+700, each
      // running from the panel's top at y 0 to the chart's bottom edge.
      if( incX>0 )
      {
         int numX= width/incX+1;
         // Positions use the unrounded size, so rounding error does not accumulate. The loop runs
         // numX times, so the lines stay within left..left+width.
         for(int i=0;i<numX; i++)
         {
            int x= left+(int) Math.rint(i * rasterXSize);
            graphics.drawLine( x, 0, x, top + height );
         }
      }

      // Horizontal lines are counted over top+height and placed upward from the chart's bottom
      // edge: top 20, height 400 and spacing 40 give 11 lines at y 420 up to 20, each spanning the
      // chart width.
      int incY= (int) Math.rint(rasterYSize);
      if( incY>0 )
      {
         int numY= (top + height)/incY+1;
         for(int i=0;i<numY; i++)
         {
            int y= (int) Math.rint(top + height - i * rasterYSize);
            graphics.drawLine( left, y, width + left, y );
         }
      }
   }

   @Override
   public LayerType getType()
   {
      return LayerType.RASTER;
   }
}
