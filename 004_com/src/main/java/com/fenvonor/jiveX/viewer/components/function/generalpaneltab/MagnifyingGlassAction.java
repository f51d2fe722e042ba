/*
 * Toggle action for the magnifying glass. When selected, it picks a container and starts the
 * magnifier through the zoom controller. When deselected, it dispatches a STOP_MAGNIFYING_GLASS
 * function panel event instead.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;

import java.awt.Container;
import java.awt.event.ActionEvent;

class MagnifyingGlassAction extends ResourceAction
{
   final ZoomPanel2 zoomPanel;

   MagnifyingGlassAction(ZoomPanel2 zoomPanel, final String s)
   {
      super(s);
      this.zoomPanel = zoomPanel;
   }

   /**
    * Action performed.
    *
    * @param e action event
    */
   @Override
   public void actionPerformed(final ActionEvent e)
   {
      // container for the magnifying glass
      Container container = zoomPanel.viewer.getMainAccessor().getActiveViewer().getMagnifierArea();
      // The container falls back from the active viewer's magnifier area to its primary area and
      // then to the root window container, taking the first one that is not null. The lookup runs
      // on both selected and deselected calls.
      if (null == container)
      {
         container = zoomPanel.viewer.getMainAccessor().getActiveViewer().getPrimaryArea();
         if (null == container)
         {
            container = zoomPanel.viewer.getMainAccessor().getRootContainer().getWindowContainer();
         }
      }
      if (isSelected())
      {
         zoomPanel.zoomController.magnifyingGlass(container);
      }
      else
      {
         // stop the magnifying glass
         EventRegistry.dispatch(new FunctionPanelEvent(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS));
      }
   }
}
