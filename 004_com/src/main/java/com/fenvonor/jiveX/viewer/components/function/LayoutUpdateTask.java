/*
 * Sets a function panel's enabled state as a logged task and, unless that state is still
 * adjusting, forces a full relayout.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;

class LayoutUpdateTask extends LoggedRunnable
{
   final boolean enable;
   final FunctionPanel functionPanel;

   LayoutUpdateTask(FunctionPanel functionPanel, Logger logger, boolean enable)
   {
      super(logger);
      this.functionPanel = functionPanel;
      this.enable = enable;
   }

   @Override
   public void execute()
   {
      functionPanel.panelControl.getState().setEnabled(enable);
      // While adjusting, only the enabled flag is set.
      if (!functionPanel.panelControl.getState().isAdjusting())
      {
         functionPanel.invalidate();
         functionPanel.validate();
         functionPanel.doLayout();
      }
   }
}
