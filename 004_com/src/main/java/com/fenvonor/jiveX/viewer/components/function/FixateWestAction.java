/*
 * Toggle action behind the fixate button while the sidebar uses its west style; selecting or
 * deselecting it also brings the workspace's fixed function panel action into line, logging any
 * failure instead of throwing it.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class FixateWestAction extends ActionBase
{
   final FunctionSideBar functionSideBar;

   FixateWestAction(FunctionSideBar functionSideBar, String commandId)
   {
      super(commandId);
      this.functionSideBar = functionSideBar;
   }

   /**
    * Synchronizes the fixation with the workspace's fixed function panel action.
    *
    */
   @Override
   public void setSelected(boolean selected)
   {
      try
      {
         super.setSelected(selected);
         FunctionSideBar.applyFixedState(selected);
      }
      catch (Exception e)
      {
         FunctionSideBar.LOG.error(getActionCommandKey() + " failed:" + e, e);
      }
   }

}
