/*
 * Enables or disables the zoom commands registered under the VB_ZOOM resource key, looking them up
 * by the same command names that ZoomPanel2 registers.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.util.resource.ResourceKey;

public class ZoomActionEnabler
{
   public void setZoomEnabled(boolean enabled, boolean enableLupe)
   {
      final ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_ZOOM);
      registry.getAction("CMD_ZOOMORIGINAL").setEnabled(enabled);
      registry.getAction("CMD_ZOOMFITTOSCREEN").setEnabled(enabled);
      registry.getAction("CMD_ZOOMROI").setEnabled(enabled);
      // The lupe action's state is changed only when enableLupe is false; when it is true, that
      // action keeps whatever enabled state it had.
      if (!enableLupe)
      {
         registry.getAction("CMD_ZOOMLUPE").setEnabled(enabled);
      }
   }
}
