/*
 * Labels a draggable cursor line that is drawn by the inherited LineRenderer logic. The number
 * shown is looked up through the line's data mapping at its anchor, and the text after it is the
 * line's own label. Without a mapping the number falls back to the line's pixel offset and a
 * warning is logged.
 */
package com.fenvonor.jiveX.viewer.components.render;

import com.fenvonor.jiveX.viewer.components.chart.graph.ChartElement;
import com.fenvonor.jiveX.viewer.components.chart.graph.DataMapping;
import com.fenvonor.jiveX.viewer.components.chart.graph.DraggableLine;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramConstants;

import java.util.Optional;

public class CursorRenderer extends LineRenderer
{
   @Override
   protected double labelValue(double zoomedPos, ChartElement item)
   {
      // Every element given here must be a DraggableLine; the cast fails on any other type.
      DraggableLine cursor =                  (DraggableLine) item;

      double anchor= cursor.getAnchor().getValue();
      Optional<DataMapping> registration=   cursor.getDataMapping();

      double result;
      if( registration.isPresent())
      {
         int index= registration.get().indexAt( anchor );
         result = registration.get().valueAt(index);
      }
      else
      {
         result= zoomedPos;
         DiagramConstants.log.warn( "Cannot render cursor value: no value source found." );
      }
      return result;
   }

   @Override
   protected String formatLabel(double zoomedPos, ChartElement item)
   {
      DraggableLine cursor =                  (DraggableLine) item;
      return cursor.getLabel();
   }

   @Override
   public LayerType getType()
   {
      return LayerType.CURSOR;
   }
}
