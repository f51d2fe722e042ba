/*
 * Draws a straight horizontal or vertical line across the chart area at a position taken from the
 * element's anchor, and, for locked lines, a value label beside it. The label is built from two
 * hooks, labelValue and formatLabel, which here return the pixel offset and an empty suffix and
 * which subclasses such as CursorRenderer override. The label's start point, measured size and the
 * chart rectangle go to DiagramUtil.keepInside, whose returned point is used for drawing.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.LineElement;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramUtil;
import com.fenvonor.tools.awt.Palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.Optional;

public class LineRenderer implements Renderer
{
   @Override
   public void draw(Graphics graphics, ChartElement item, DiagramModel model, DiagramPanel diagram)
   {
      if(item instanceof LineElement)
         drawLineItem(graphics, (LineElement) item, model, diagram);
      else
         DiagramConstants.log.warn("Cannot render line: no valid diagram item found.");

   }

   protected void drawLineItem(Graphics graphics, LineElement item, DiagramModel model, DiagramPanel diagram)
   {
      Graphics2D  g2= (Graphics2D) graphics;

      // Line stroke and colour come from the ID_LINE entries and the font from the ID_LEGEND
      // entry, each falling back to the graphics' current value.
      g2.setStroke( item.getStroke( "ID_LINE" ).orElse( g2.getStroke()));
      g2.setColor( Palette.applyBrightness( item.getColor( "ID_LINE" ).orElse( g2.getColor())));
      g2.setFont( deriveSizedFont( g2, item.getFont( "ID_LEGEND" ).orElse(g2.getFont())));

      // pos is an offset inside the chart area, measured from its top for horizontal lines and
      // from its left for vertical ones; the margin is added only when drawing.
      final int pos= computeLinePosition( item, model, diagram );

      final int top=               model.getMargins().getTop();
      final int right=            model.getMargins().getRight();
      final int bottom=         model.getMargins().getBottom();
      final int left=               model.getMargins().getLeft();
      final int width=             diagram.getWidth()-left-right;
      final int height=           diagram.getHeight()-top-bottom;

      final Rectangle chartArea= new Rectangle(left, top, width, height);

      // now the line itself
      boolean isHori= LineElement.LineOrientation.HORIZONTAL==item.getOrientation();

      // base chart coordinates
      if( isHori )
         graphics.drawLine( left, pos+top, left + width, pos+top );
      else
         graphics.drawLine( pos+left, top, pos+left, top + height );

      // now the value label if needed
      if( item.isLocked() )
      {
         // Only locked lines get a label, styled from the ID_VALUE entries.
         g2.setStroke( item.getStroke( "ID_VALUE" ).orElse( g2.getStroke() ) );
         g2.setColor( Palette.applyBrightness( item.getColor( "ID_VALUE" ).orElse( g2.getColor() ) ) );

         DecimalFormat df= new DecimalFormat( "###.00" );

         // The number uses ###.00, so 123.456 prints as 123.46 and 0.5 as .50; with the empty
         // default suffix the text ends in a space, which trim removes before measuring and
         // drawing.
         final String text= df.format( labelValue( pos, item ))+" "+formatLabel( pos, item );
         // Horizontal lines are labelled at the chart's left edge on the line, and vertical ones
         // at the chart's top edge.
         int xText= isHori? left: left +pos;
         int yText= isHori? top +pos: top;

         final Dimension d= DiagramUtil.measureText( g2, text.trim(), diagram );

         Point validPos= DiagramUtil.keepInside(new Point(xText, yText), chartArea, d);
         // The value label's background colour (ID_VALUE), if any, is filled behind the text.
         final Optional<Color> background= item.getBackground( "ID_VALUE" );
         if( background.isPresent() )
         {
            final Color textColor= g2.getColor();
            final FontMetrics fm= g2.getFontMetrics();
            g2.setColor( Palette.applyBrightness( background.get() ));
            // The box spans the trimmed text's width and the font's ascent plus descent around the
            // baseline.
            g2.fillRect( validPos.x, validPos.y-fm.getAscent(), fm.stringWidth( text.trim() ), fm.getAscent()+fm.getDescent() );
            g2.setColor( textColor );
         }
         graphics.drawString( text.trim(), validPos.x, validPos.y );
      }
   }

   /**
    * The default suffix is empty; subclasses supply their own text.
    */
   protected String formatLabel(double zoomedPos, ChartElement item)
   {
      return "";
   }

   /**
    * The default value is the pixel offset that drawLineItem passes in.
    */
   protected double labelValue(double zoomedPos, ChartElement item)
   {
      return zoomedPos;
   }

   /**
    * Computes the line position from the relative position of the anchor.
    *
    * @return position in panel
    */
   protected int computeLinePosition(LineElement item, DiagramModel model, DiagramPanel diagram)
   {
      double anchor=                            item.getAnchor().getValue();
      LineElement.LineOrientation ori=    item.getOrientation();

      final int top=               model.getMargins().getTop();
      final int right=            model.getMargins().getRight();
      final int bottom=         model.getMargins().getBottom();
      final int left=               model.getMargins().getLeft();

      final int width=             diagram.getWidth()-left-right;
      final int height=           diagram.getHeight()-top-bottom;

      int offset= 0;

      // The anchor is a fraction of the chart's width or height, so 0.25 with width 800 gives 200;
      // horizontal positions count down from the chart's top edge.
      int posY;
      if( ori== LineElement.LineOrientation.VERTICAL)
         posY= (int) Math.rint( anchor*width);
      else
         posY= (int) Math.rint( anchor*height);

      return posY;
   }

   @Override
   public LayerType getType()
   {
      return LayerType.LINE;
   }
}
