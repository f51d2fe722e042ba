/*
 * Toggle action that deactivates the command bar's current function target and then sets the
 * workspace's adjust-ruler mode to the action's own selected state.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class AdjustRulerAction extends ResourceAction
{
   final ZoomPanel2 zoomPanel;

   AdjustRulerAction(ZoomPanel2 zoomPanel, final String s)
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
      zoomPanel.viewer.getMainAccessor().getViewerFunctions().getCommandBar().getFunctionCommandTarget().deactivate();
      // Because the action's selected state is passed straight through, deselecting it turns the
      // mode off again.
      zoomPanel.viewer.getWorkspaceModel().setAdjustRulerMode(isSelected());
   }
}
