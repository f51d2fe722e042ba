/*
 * Resyncs a shown sidebar's panels with its width: fits them, relayouts and repaints the sidebar,
 * then collapses any panel whose width still differs.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.custom.CollapsiblePanel;

import java.awt.Component;

class ResizeSyncTask implements Runnable
{
   final FunctionSideBar functionSideBar;

   ResizeSyncTask(FunctionSideBar functionSideBar)
   {
      this.functionSideBar = functionSideBar;
   }

   @Override
   public void run()
   {
      functionSideBar.fitItems();

      // this re-validates the structure when opening
      functionSideBar.invalidate();
      functionSideBar.validate();
      functionSideBar.repaint();

      for (CollapsiblePanel panel : FunctionSideBar.collectPanels((Component) functionSideBar))
         if (panel.getSize().width != functionSideBar.getSize().width)
         {
            boolean wasCollapsed = panel.isContentVisible();

            panel.collapse();

            // A panel whose content was visible before is expanded again, so it ends open as
            // before.
            if (wasCollapsed)
               panel.expand();
         }
   }
}
