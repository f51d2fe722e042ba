/*
 * Menu action that applies a named volume-rendering preset to the model of the viewer the menu
 * item belongs to. It then refreshes the workspace and the viewports and re-registers that
 * viewer's descriptors. The command name doubles as the preset name, the action name and the
 * description.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuItemState;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderState;
import com.fenvonor.jiveX.viewer.model.registry.ViewerRegistry;

import java.awt.event.ActionEvent;

public class ContextMenuItemAction extends BaseAction {

   private String     commandName;

   private VolumeRenderState model;

   private ContextMenuItemState menuItem;

   private MainAccessor  viewer;

   public ContextMenuItemAction(final MainAccessor viewer, final ContextMenuItemState menuItem,
         final String commandName) {

      super(commandName);
      this.viewer = viewer;
      this.menuItem = menuItem;
      this.commandName = commandName;
      // The registry keys the volume models by the series instance UID of the shown image.
      final String viewerUid = menuItem.getViewer().getDicomInformation().seriesInstanceUid;
      // The model is resolved once and kept in a field; actionPerformed and isSelected2 both work
      // on this same model.
      this.model = ViewerRegistry.getInstance().getModel3(viewerUid);
      setName(commandName);
      setShortDescription(commandName);
      setLocalizedBy((Object) this);

   }

   @Override
   public void actionPerformed(final ActionEvent evt) {
      // The preset is set before the refreshes so they render with it.
      model.setPreset(commandName);
      viewer.getImageWorkspace().refreshWorkspaceView();
      ToolBox2.refreshViewports(viewer.getViewerContext());

      ViewerRegistry.getInstance().registerDescriptors(menuItem.getViewer());

   }

   public boolean isSelected2() {
      // Plain string comparison, so the preset name must match the command name exactly, case
      // included.
      return model.getPresetName().equals(commandName);
   }

}
