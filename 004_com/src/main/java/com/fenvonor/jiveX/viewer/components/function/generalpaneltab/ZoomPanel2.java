/*
 * Builds the zoom panel's command set. The constructor creates one ZoomController for the model
 * accessor and registers six actions under the VB_ZOOM resource key. Each action holds this panel
 * and, when it fires, reaches the controller and the viewer through the panel's package-private
 * fields.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.util.resource.ResourceKey;

public class ZoomPanel2
{

   ZoomController zoomController;
   ModelAccessor viewer;

   /**
    * Creates a new <code>ZoomPanel2</code> instance.
    */
   public ZoomPanel2(final ModelAccessor viewer)
   {

      zoomController = new ZoomController(viewer);
      this.viewer = viewer;

      // Both fields are assigned before the actions are registered, so any action fired afterwards
      // finds them set; ZoomActionEnabler looks up these same command names.
      createZoomCommands();
   }

   private void createZoomCommands()
   {

      final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_ZOOM);
      registry.register(new ZoomOriginalAction(this, "CMD_ZOOMORIGINAL"));
      registry.register(new FitToScreenAction(this, "CMD_ZOOMFITTOSCREEN"));
      registry.register(new AdjustRulerAction(this, "CMD_ADJUSTRULER"));
      registry.register(new MagnifyingGlassAction(this, "CMD_ZOOMLUPE"));
      registry.register(new ZoomRoiAction(this, "CMD_ZOOMROI"));
      registry.register(new TrueSizeAction(this, "CMD_ZOOMTRUESIZE"));
   }

   public ZoomController getZoomController()
   {
      return zoomController;
   }
}
