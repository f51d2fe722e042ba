/*
 * Draws a value axis beside the chart area, along its top, bottom, left or right edge depending on
 * the legend's position. drawLegend takes the chart area from the panel size minus the model's
 * margins. It then fills two parallel lists of tick values and tick pixel positions, formats the
 * values and measures each string, so all four lists share one index. It draws the axis line with
 * one tick mark per position, then the labels unless they cannot fit even when thinned. Horizontal
 * legends place ticks by index across the width; vertical ones place them by value mode up the
 * height.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.Legend;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramModel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramPanel;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramUtil;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

public class LegendRenderer implements Renderer
{
   private static final Logger log= DiagramConstants.log;

   /**
    * OFF draws every label, ON draws only labels with an even index, and IMPOSSIBLE draws no
    * labels, only the axis.
    */
   private enum LabelFit
   {
      OFF, ON,
      IMPOSSIBLE
   }

   @Override
   public void draw(Graphics graphics, ChartElement item, DiagramModel model, DiagramPanel diagram)
   {
      if(item instanceof Legend)
         drawLegend(graphics, (Legend) item, model, diagram);
      else
         DiagramConstants.log.warn("Cannot render legend: no valid diagram item found.");

   }

   private void drawLegend(Graphics graphics, Legend item, DiagramModel model, DiagramPanel diagram)
   {
      Graphics2D  g2= (Graphics2D) graphics;

      // Stroke, colour and font come from the legend's ID_LEGEND entries, each falling back to
      // what the graphics already holds; the colour also passes through Palette.applyBrightness
      // and the font through deriveSizedFont.
      g2.setStroke( item.getStroke( "ID_LEGEND" ).orElse( g2.getStroke()));
      g2.setColor( Palette.applyBrightness( item.getColor( "ID_LEGEND" ).orElse( g2.getColor())));
      g2.setFont( deriveSizedFont( g2, item.getFont( "ID_LEGEND" ).orElse(g2.getFont())));

      final int top=               model.getMargins().getTop();
      final int right=            model.getMargins().getRight();
      final int bottom=         model.getMargins().getBottom();
      final int left=               model.getMargins().getLeft();
      // Chart area size is the panel size minus margins: a panel 800 wide with left 60 and right
      // 40 gives width 700, and the tick lists are built against these sizes.
      final int width=             diagram.getWidth()-left-right;
      final int height=           diagram.getHeight()-top-bottom;

      final double profileSize=                 item.getProfileSize();
      final double distance=                     item.getSpacing();
      final Legend.LegendPosition pos=    item.getPosition();

      // we render only if profile size and tick distance are positive
      if(profileSize>0 && distance>0 )
      {
         // ticks holds tick values and ticksX their pixel coordinates along the axis, x for
         // horizontal legends and y for vertical ones; both are filled in the same order, lowest
         // value first.
         final ArrayList<Double> ticks= new ArrayList<>();
         final ArrayList<Integer> ticksX= new ArrayList<>();

         addTicks(item, model, width, height, ticks, ticksX );
         log.debug( "DiagramItemRendererLegend.render(): Orientation = "+ pos+", format = "+ item.getValueMode() );

         final ArrayList<String> ticksS= formatTicks(item, ticks);
         final ArrayList<Dimension> ticksD= measureStrings( diagram, g2, ticksS );
         log.debug( ticksS );

         // metrics for all labels
         Dimension maxSize= new Dimension();
         Dimension totalSize= new Dimension();

         // The two Dimension objects are written in place: widest and tallest label into maxSize,
         // summed widths and heights into totalSize.
         measureLabels( ticksD, maxSize, totalSize );
         int maxWidth= maxSize.width;
         int maxHeight= maxSize.height;
         int totalWidth= totalSize.width;
         int totalHeight= totalSize.height;

         // axis start and end, the offset of labels
         boolean isHTop= Legend.LegendPosition.HORIZONTAL_TOP==item.getPosition();
         // The axis line sits away from the chart edge by the tallest label height, or by half the
         // top margin if that is larger. With maxHeight 12 and top 40, marginHx is 20, so a top
         // legend's line is at y 20 with ticks running down to the chart edge at y 40, and a
         // bottom legend's line is at top+height+20.
         int marginHx= Math.max( maxHeight, top/2 );

         int yStart= isHTop?marginHx:(top+height+marginHx);
         int yEnd= isHTop?top:top+height;

         boolean isVLeft= Legend.LegendPosition.VERTICAL_LEFT==item.getPosition();
         // Vertical legends do the same along x, using the widest label and half the left margin;
         // a right legend's line is at left+width+marginVx.
         int marginVx= Math.max( maxWidth, left/2 );

         int xStart= isVLeft?marginVx:(left+width+marginVx);
         int xEnd= isVLeft?left:left+width;

         // axis
         switch(item.getPosition())
         {
            case HORIZONTAL_BOTTOM:
            case HORIZONTAL_TOP:
               drawHorizontalAxis( graphics, left, width, ticksX, yStart, yEnd );
               break;
            case VERTICAL_RIGHT:
            case VERTICAL_LEFT:
               drawVerticalAxis( graphics, top, height, ticksX, xStart, xEnd );
               break;
         }

         // The fit is checked only after the axis is drawn, so a legend whose labels cannot fit
         // still shows its axis and ticks.
         LabelFit fit = computeLabelFit(item, width, height, totalWidth, totalHeight);

         if(!LabelFit.IMPOSSIBLE.equals(fit))
         {
            // labels
            switch(item.getPosition())
            {
               case HORIZONTAL_BOTTOM:
               case HORIZONTAL_TOP:
                  // A missing ID_LEGEND background becomes null, which makes fillLabelBackground
                  // skip the fill.
                  drawHorizontalLabels(graphics, ticksX, ticksS, ticksD, isHTop, yStart, fit, item.getBackground( "ID_LEGEND" ).orElse( null ));
                  break;
               case VERTICAL_RIGHT:
               case VERTICAL_LEFT:
                  drawVerticalLabels(graphics, ticksX, ticksS, ticksD, isVLeft, xStart, fit, item.getBackground( "ID_LEGEND" ).orElse( null ));
                  break;
            }
         }
      } else
         DiagramConstants.log.debug( "Cannot render legend: either profile size or tick distance are too small." );

   }

   /**
    * With an empty list the maxima stay Integer.MIN_VALUE and the totals stay 0, so the Math.max
    * calls in drawLegend fall back to half the margin.
    */
   private void measureLabels(ArrayList<Dimension> labelMetrics, Dimension maxSize, Dimension totalSize)
   {
      int maxWidth =Integer.MIN_VALUE;
      int maxHeight=Integer.MIN_VALUE;
      int totalWidth=0;
      int totalHeight=0;

      for(Dimension d: labelMetrics)
      {
         if( d.width>maxWidth ) maxWidth=d.width;
         if( d.height>maxHeight ) maxHeight=d.height;

         totalWidth+= d.width;
         totalHeight+= d.height;
      }

      maxSize.width= maxWidth;
      maxSize.height= maxHeight;

      totalSize.width= totalWidth;
      totalSize.height= totalHeight;
   }

   /**
    * Left labels end at the axis line because x is shifted back by the label width, while right
    * labels start there. Baselines sit half a label height below their tick so the text is centred
    * on it. The first label, at the bottom, has its baseline on its tick, and the last uses the
    * rounded-up half: height 13 gives offsets 0, 6 and 7. A single label counts as first.
    */
   private void drawVerticalLabels(Graphics graphics, ArrayList<Integer> ticksX, ArrayList<String> ticksS, ArrayList<Dimension> labelMetrics,
                                   boolean isLeft, int xStart, LabelFit labelFit, Color background)
   {
      for(int i=0; i< ticksX.size(); i++)
         if(!LabelFit.ON.equals(labelFit) || i%2==0)     // all labels squeezed in or only even
         {
            final String label= ticksS.get(i);
            final Dimension d= labelMetrics.get(i);
            final Integer x= ticksX.get(i);

            int off= isLeft?d.width:0;
            int off1= i==ticksX.size()-1?d.height-d.height/2:d.height/2;

            int off2= i==0? 0:off1;

            fillLabelBackground( graphics, background, label, xStart-off, x+off2 );
            graphics.drawString( label, xStart-off, x+off2 );
         }
   }

   /**
    * A top legend draws each baseline on the axis line, so its text lies above it, and a bottom
    * legend drops the baseline by one label height to below the line. The first label starts at
    * its tick, the last ends at its tick, and the ones between are centred: with width 30 they
    * start at x, x-30 and x-15. When thinned, the last label is drawn only if its index is even.
    */
   private void drawHorizontalLabels(Graphics graphics, ArrayList<Integer> ticksX, ArrayList<String> ticksS, ArrayList<Dimension> labelMetrics,
                                     boolean isHTop, int yStart, LabelFit labelFit, Color background)
   {
      for(int i=0; i< ticksX.size(); i++)
         if(!LabelFit.ON.equals(labelFit) || i%2==0)     // all labels squeezed in or only even
         {
            final String label= ticksS.get(i);
            final Dimension d= labelMetrics.get(i);
            final Integer x= ticksX.get(i);

            int off= isHTop?0:d.height;
            int off1= i==ticksX.size()-1?d.width:d.width/2;
            int off2= i==0?0:off1;

            fillLabelBackground( graphics, background, label, x-off2, yStart+off );
            graphics.drawString( label, x-off2, yStart+off );
         }
   }

   /**
    * Fills the box of a label drawn with its baseline at (x, y) in the legend's background colour
    * (ID_LEGEND); without one nothing is filled. The text colour is kept.
    */
   private void fillLabelBackground(Graphics graphics, Color background, String label, int x, int y)
   {
      if( background==null )
         return;
      final Color textColor= graphics.getColor();
      final FontMetrics fm= graphics.getFontMetrics();
      graphics.setColor( Palette.applyBrightness( background ));
      // The box is sized from the current font's metrics, not from the Dimension measured earlier,
      // so it follows the font set in drawLegend.
      graphics.fillRect( x, y-fm.getAscent(), fm.stringWidth( label ), fm.getAscent()+fm.getDescent() );
      graphics.setColor( textColor );
   }

   /**
    * Compares the summed label length along the axis with the chart length, where halving the sum
    * approximates drawing every second label. With width 700, a total of 1600 gives IMPOSSIBLE,
    * 1000 gives ON and 600 gives OFF.
    */
   private LabelFit computeLabelFit(Legend item, int width, int height, int totalWidth, int totalHeight)
   {
      LabelFit fit= LabelFit.OFF;
      switch(item.getPosition())
      {
         case HORIZONTAL_BOTTOM:
         case HORIZONTAL_TOP:
            if( totalWidth/2>width )
               fit= LabelFit.IMPOSSIBLE;
            // only every second label needed
            else if( totalWidth>width )
               fit= LabelFit.ON;
            break;
         case VERTICAL_RIGHT:
         case VERTICAL_LEFT:
            if( totalHeight/2>height )
               fit= LabelFit.IMPOSSIBLE;
            // only every second label needed
            else if( totalHeight>height )
               fit= LabelFit.ON;
            break;
      }
      return fit;
   }

   /**
    * The axis is a vertical line at xStart spanning the chart height, and each tick is a
    * horizontal line from it to xEnd, the chart's left or right edge.
    */
   private void drawVerticalAxis(Graphics graphics, int top, int height, ArrayList<Integer> ticksX, int xStart, int xEnd)
   {
      graphics.drawLine( xStart, top, xStart, top+height );
      for( Integer x: ticksX )
         graphics.drawLine( xStart, x, xEnd, x );
   }

   /**
    * In the horizontal case the line at yStart spans the chart width, and each tick runs from it
    * to yEnd, the chart's top or bottom edge.
    */
   private void drawHorizontalAxis(Graphics graphics, int left, int width, ArrayList<Integer> ticksX, int yStart, int yEnd)
   {
      graphics.drawLine( left, yStart, left+width, yStart );
      for( Integer x: ticksX )
         graphics.drawLine( x, yStart, x, yEnd );
   }

   /**
    * Only the two horizontal positions use index ticks across the width; every other position uses
    * value ticks up the height.
    */
   private void addTicks(Legend item, DiagramModel model, int width, int height,
                           ArrayList<Double> ticksVal, ArrayList<Integer> ticksX)
   {
      Legend.LegendPosition pos= item.getPosition();

      switch( pos )
      {
         case HORIZONTAL_TOP:
         case HORIZONTAL_BOTTOM:
            addIndexTicks(item, model, width, ticksVal, ticksX);
            break;
         default:
            addTicksByFormat(item, model, height, ticksVal, ticksX);
            break;
      }
   }

   /**
    * RELATIVE places values 0 to 1 in steps of distance, upwards from the bottom edge: distance
    * 0.25, height 400 and top 20 give 0, 0.25, 0.5, 0.75 and 1 at y 420, 320, 220, 120 and 20.
    * Value modes with no branch here, such as INDEXES, leave both lists empty.
    */
   private void addTicksByFormat(Legend item, DiagramModel model, int height,
                                 ArrayList<Double> ticks, ArrayList<Integer> ticksX)
   {
      final int top=               model.getMargins().getTop();

      final double minValue=                    item.getLowerBound();
      final double maxValue=                    item.getUpperBound();
      final double distance=                     item.getSpacing();

      // the tricky part: iterate and compute ticks
      if( Legend.LegendValueMode.RELATIVE== item.getValueMode() )
      {
         int ticksNum= (int) Math.floor( 1/distance );

         double posDist= height*distance;

         for(int i=0;i<=ticksNum; i++)
         {
            ticks.add( i*distance );
            ticksX.add( (int) Math.rint( height-i*posDist+ top ));
         }
      }
      else if( Legend.LegendValueMode.DIFFERENCES_ABSOLUTE== item.getValueMode() )
      {
         addDifferenceTicks(item, model, height, ticks, ticksX, false);
      }
      else if( Legend.LegendValueMode.ABSOLUTE== item.getValueMode() )
      {
         // firstTick is the smallest multiple of distance not below minValue. With min 3, max 27
         // and distance 5, firstTick is 5 and ticksNum is floor(22/5)=4, giving ticks 5 to 25,
         // each placed up from the bottom edge at height/24 pixels per unit.
         double firstTick= Math.ceil(minValue/distance)*distance;     // the first tick
         double range= maxValue-minValue;
         int ticksNum= (int) Math.floor( (maxValue-firstTick)/distance );

         double posDist= height/range;

         for(int i=0;i<=ticksNum; i++)
         {
            ticks.add( firstTick+i*distance );
            ticksX.add( height-((int) Math.rint( posDist*(firstTick+i*distance-minValue) ))+ top );
         }
      }
      else if( Legend.LegendValueMode.PERCENTAGE== item.getValueMode() )   // similar to DIFFERENCE
      {
         addDifferenceTicks(item, model, height, ticks, ticksX, true);
      }

   }

   /**
    * Ticks are whole multiples of one nice step, counted below and above the base value, which is
    * shown as 0. With min -30, max 70, base 0, height 400 and top 20 the step is 10, with three
    * steps below and seven above. The base lands at y 300 and ticksDist is 280/1/7 = 40, giving
    * -30 to 70 at y 420 up to 20.
    */
   private void addDifferenceTicks(Legend item, DiagramModel model, int height,
                                   ArrayList<Double> ticks, ArrayList<Integer> ticksX, boolean isPercentage)
   {
      int top=                   model.getMargins().getTop();

      final double minValue=     item.getLowerBound();
      final double maxValue=     item.getUpperBound();
      final double baseValue=    item.getBaseValue();

      final double deltaTotal=   maxValue-minValue;
      final double deltaHigher=  maxValue-baseValue;
      final double deltaLower=   baseValue-minValue;

      // find the best step
      double bestStep= niceStep( deltaTotal );
      int numLower= (int) Math.floor( deltaLower / bestStep );
      int numHigher= (int) Math.floor( deltaHigher / bestStep );

      // scale of the steps above the base value
      double bestStepH= deltaHigher/(numHigher*bestStep);
      // scale of the steps below the base value
      double bestStepL= deltaLower/(numLower*bestStep);
      // pixel position of the base value
      int ppos= height+top-(int) Math.rint(deltaLower/deltaTotal*height);
      double posOnD= (double) ppos-top;

      // pixel distance between ticks
      double ticksDist= numHigher>0?posOnD/bestStepH/numHigher: (height-posOnD)/bestStepL/numLower;

      // In percentage mode the values are scaled by 0.01 so that the % format, which multiplies by
      // 100, shows a step value of -30 as -30%.
      double factor= isPercentage? 0.01: 1;
      // ticks below the base value, then from the base value upwards
      for(int i=numLower; i>=1; i--)
      {
         ticks.add( -i*bestStep*factor);
         ticksX.add( (int) Math.rint(ppos+i*ticksDist) );
      }

      for(int i=0; i<=numHigher; i++)
      {
         ticks.add( i*bestStep*factor);
         ticksX.add( (int) Math.rint(ppos-i*ticksDist) );
      }
   }

   /**
    * INDEXES places values 1 to floor(profileSize), the first at the left edge and the last at the
    * right: profileSize 5 and width 400 give posDist 100 and x offsets 0 to 400. Modes other than
    * RELATIVE and INDEXES add nothing.
    */
   private void addIndexTicks(Legend item, DiagramModel model, int width,
                              ArrayList<Double> ticks, ArrayList<Integer> ticksX)
   {
      final int left=                  model.getMargins().getLeft();

      final double profileSize=                 item.getProfileSize();
      final double distance=                     item.getSpacing();

      if( Legend.LegendValueMode.RELATIVE== item.getValueMode() )
      {
         // RELATIVE works as in the vertical case, but runs left to right from the left edge.
         int ticksNum= (int) Math.floor( 1/distance );

         double posDist= width*distance;

         for(int i=0;i<=ticksNum; i++)
         {
            ticks.add( i*distance );
            ticksX.add( (int) Math.rint( i*posDist + left ));
         }
      }
      else if( Legend.LegendValueMode.INDEXES== item.getValueMode() )
      {
         // the tricky part: iterate and compute ticks

         int ticksNum= (int) Math.floor( profileSize );

         double posDist= width/(profileSize-1);     // one step from the first to last

         for(int i=0;i<ticksNum;i++)
         {
            ticks.add( i+1d );
            ticksX.add( (int) Math.rint(posDist*i) + left);
         }

      }
   }

   /**
    * One Dimension is produced per label, in label order, so the indexes match ticksX and ticksS.
    */
   private ArrayList<Dimension> measureStrings(DiagramPanel diagram, Graphics2D g2, ArrayList<String> ticksSpecs)
   {
      ArrayList<Dimension> labelMetrics = new ArrayList<>();
      for(String label: ticksSpecs)
      {
         final Dimension d= DiagramUtil.measureText( g2, label, diagram );
         labelMetrics.add( d );
      }
      return labelMetrics;
   }

   /**
    * INDEXES shows whole numbers, PERCENTAGE multiplies by 100 and appends %, and any other mode
    * shows two decimals: 3 becomes 3.00, and 0.25 becomes 0.25 or 25%.
    */
   private ArrayList<String> formatTicks(Legend item, ArrayList<Double> ticks)
   {
      Format format;
      switch( item.getValueMode() )
      {
         case INDEXES:          format= new DecimalFormat("###");        break;
         case PERCENTAGE:    format= new DecimalFormat("###0%");   break;
         default:                      format= new DecimalFormat("##0.00");
      }

      ArrayList<String> ticksSpecs= new ArrayList<String>();
      for(Double val: ticks)
         ticksSpecs.add( format.format( val ));
      return ticksSpecs;
   }

   /**
    * Returns the largest power of ten from 10^4 down to 10^-4 that fits more than three times into
    * the range, so 100 gives 10 and 25 gives 1. If none does, the step stays 1.
    */
   private double niceStep(double deltaTotal)
   {
      double step= 1;

      for( int s= 4; s>=-4; s-- )
      {
         double p= Math.pow( 10, s );
         if(Math.abs(deltaTotal)/p>3)
         {
            step= p;
            break;
         }
      }
      return step;
   }

   @Override
   public LayerType getType()
   {
      return LayerType.LEGEND;
   }
}
