/*
 * Binds the zoom commands to the VB_ZOOM action registry when constructed. Original, fit, ROI and
 * true size forward mode numbers 5, 6, 7 and 8 to one shared ZoomCommands instance. The ruler and
 * magnifier check actions act on the workspace model, the main accessor and the event registry.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.ViewerConstants;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Container;
import java.awt.event.ActionEvent;

/** Zooming Commands Menu **/
@SuppressWarnings("serial")
public class ZoomMenuBuilder
{

   private ZoomCommands zoomCommands;
   private ModelAccessor panel;



   /**
    * Registration runs in the constructor, so the bound actions capture this instance's
    * ZoomCommands and accessor.
    */
   public ZoomMenuBuilder(ModelAccessor panel)
   {      
      this.zoomCommands = new ZoomCommands(panel);
      this.panel = panel;
      registerZoomCommands();
   }


   private void registerZoomCommands() {
      ResourceActionRegistry manager = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);

      manager.bindAction(new BaseAction("CMD_ZOOMORIGINAL") {
         public void actionPerformed(ActionEvent e)
         {
            zoomCommands.applyZoom(5);
         }
      });

      manager.bindAction(new BaseAction("CMD_ZOOMFITTOSCREEN") {
         public void actionPerformed(ActionEvent e)
         {
            zoomCommands.applyZoom(6);
         }
      });

      // Resets the function handler, then turns workspace synchronizing on or off to match the
      // check state.
      manager.bindAction(new CheckAction("CMD_ADJUSTRULER") {
         public void actionPerformed(ActionEvent e)
         {
            panel.getMainAccessor().getViewerFunctions().getPanelModel().getFunctionHandler().reset();
            panel.getWorkspaceModel().setSynchronizing(isSelected3());
         }
      });

      manager.bindAction(new CheckAction("CMD_ZOOMLUPE") {
         public void actionPerformed(ActionEvent e)
         {
            // The container is taken from the selected container (the focused section's panel)
            // first, then the parent container (the image viewer's panel), then the display
            // component.
            final ImageViewportModel focused = panel.getWorkspaceModel().getActiveElement();
            Container c = (focused == null) ? null : panel.getMainAccessor().getSeries(
                  panel.getWorkspaceModel().getFocusedIndex(), focused.getViewingSection().getViewingSectionIndex());
            if (c == null) {
               c = panel.getMainAccessor().getCurrentImageView();
               if (c == null) c = panel.getMainAccessor().getImageWorkspace();
            }

            // Checked starts the magnifier on the chosen container; unchecked dispatches
            // STOP_MAGNIFYING_GLASS through the event registry instead of calling ZoomCommands.
            if (isSelected3()) {
               zoomCommands.activateMagnifier(c);
            }
            else {
               EventRegistry.dispatch(new FunctionPanelEvent(FunctionPanelEvent.FunctionPanelEventType.STOP_MAGNIFYING_GLASS));
            }
         }
      });

      manager.bindAction(new BaseAction("CMD_ZOOMROI") {
         public void actionPerformed(ActionEvent e)
         {
            zoomCommands.applyZoom(7);
         }
      });

      manager.bindAction(new BaseAction("CMD_ZOOMTRUESIZE") {
         public void actionPerformed(ActionEvent e)
         {
            zoomCommands.applyZoom(8);
         }
         // While SCREEN_PIXEL_SIZE_MM is NaN, the true-size action reports that it is not
         // configured.
         @Override
         public boolean isConfigured() {
            return !Double.isNaN(ViewerConstants.SCREEN_PIXEL_SIZE_MM);
         }
      });
   }


   /**
    * Gives callers the same ZoomCommands instance that the bound actions use.
    */
   public ZoomCommands getZoomCommands()
   {
      return zoomCommands;
   }
}
