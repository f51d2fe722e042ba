/*
 * Binds one named preset of the volume rendering model of a context menu's source panel to a Swing
 * action. Triggering it applies the preset, refreshes the preset menu and the viewports, and
 * registers the panel again. isActivePreset tells whether the model's current preset has this
 * action's name.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.model.registry.ObjectRegistry;

import java.awt.event.ActionEvent;

public class ActivateFunctionAction extends ActionBase
{
   private MainAccessor viewer;
   private ContextMenuState contextItem;
   private VolumeRenderingModel function;
   private String command;

   public ActivateFunctionAction(MainAccessor viewer, ContextMenuState contextMenuState, String command)
   {
      super(command);
      this.viewer = viewer;
      this.contextItem = contextMenuState;
      this.command = command;
      String panelId = contextMenuState.getSource().getPanelInfo().panelId;
      // The model is looked up once, from the source panel's id, so every later call uses this
      // instance.
      this.function = ObjectRegistry.getInstance().getRendering(panelId);
      setCommandKey(command);
      setResourceKey(command);
      setTarget(this);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The preset is applied first so the menu refresh and viewport redraw after it show the new
      // state.
      function.applyPreset(command);
      viewer.getViewerFunctions().getPresetControls().getPresetMenu().refresh();
      ToolBox2.refreshViewports(viewer.getViewerContext());
      ObjectRegistry.getInstance().registerFromPanel(contextItem.getSource());
   }

   public boolean isActivePreset()
   {
      return function.getPresetName().equals(command);
   }
}
