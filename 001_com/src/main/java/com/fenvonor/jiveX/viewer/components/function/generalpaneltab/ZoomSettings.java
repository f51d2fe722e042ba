/*
 * Holds the magnifier size with its bounds and an enabled flag for the manual zoom step settings,
 * and switches the zoom buttons in the VB_ZOOM registry.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

public class ZoomSettings
{
   /**
    * The size starts at 300 within 100 to 1000; setSize stores any value as given, and the bounds
    * are only reported by the getters.
    */
   private final static int minSize = 100;

   private int size = 300;
   private final static int maxSize = 1000;

   private boolean enabled=true;

   /**
    * Sets the original, fit and ROI actions. The magnifier action changes only when magnifier is
    * false, and the true-size action is not touched here.
    */
   public void setZoomButtonsEnabled(boolean enabled, boolean magnifier)
   {
      ResourceActionRegistry zoomBundle = ResourceManager.getRegistry(ResourcePath.VB_ZOOM);
      zoomBundle.getAction("CMD_ZOOMORIGINAL").setEnabled(enabled);
      zoomBundle.getAction("CMD_ZOOMFITTOSCREEN").setEnabled(enabled);
      zoomBundle.getAction("CMD_ZOOMROI").setEnabled(enabled);
      if (!magnifier) {
         zoomBundle.getAction("CMD_ZOOMLUPE").setEnabled(enabled);
      }
   }

   /**
    * False after setAutoEnabled(true) or setManualEnabled(false).
    */
   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled2(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Switches the automatic zoom step: while it is on, the manual zoom step settings are disabled.
    */
   public void setAutoEnabled(boolean autoEnabled) {
      setEnabled2(!autoEnabled);
   }

   /**
    * Enables or disables the manual zoom step settings.
    */
   public void setManualEnabled(boolean manualEnabled) {
      setEnabled2(manualEnabled);
   }

   public int getSize()
   {
      return size;
   }

   public void setSize(int scale)
   {
      this.size = scale;
   }

   public int getMinSize() {
      return minSize;
   }

   public int getMaxSize() {
      return maxSize;
   }
}
