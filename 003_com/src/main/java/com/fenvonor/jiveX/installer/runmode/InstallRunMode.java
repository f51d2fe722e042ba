/*
 * Keeps the installer's run mode in static state and enables or disables wizard panels marked with
 * run-mode tag interfaces to match it. The enabled state a panel has when first seen is remembered
 * by name, and only panels that started enabled are switched. Each such panel is enabled exactly
 * when it implements the tag for the current mode.
 */
package com.fenvonor.jiveX.installer.runmode;

import com.valbeza.ui.Wizard;
import com.valbeza.ui.WizardPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current install run mode and enables the tagged wizard panels accordingly.
 */
public class InstallRunMode
{
   public enum RunMode {
      INSTALL,
      UPDATE,
      UNINSTALL
   }
   
   /**
    * Stays null until the first setRunMode call, so every is...Mode query returns false before
    * then.
    */
   private static RunMode runMode = null;
   
   private static Map<String,Boolean> initialEnabledStateMap = new HashMap<String,Boolean>();
   
   public static void setRunMode(RunMode newRunMode, Wizard wizard)
   {
      // Passing the current mode again does nothing, so panels are only touched on a real change.
      if ( runMode != newRunMode )
      {
         runMode = newRunMode;
         updateRunModeTagEnabledPanels(wizard, newRunMode);
      }
   }
   
   private static void updateRunModeTagEnabledPanels(Wizard wizard, RunMode newRunMode)
   {
      final String finalPanelName = "FinalPanel";
      final int lastIndex = wizard.getPanelIndex(finalPanelName);
      // Only panels up to and including the one named FinalPanel are examined.
      for ( int panelIndex=0; panelIndex<=lastIndex; panelIndex++ )
      {
         final WizardPanel panel = wizard.getPanel(panelIndex);
         if ( panel instanceof RunModeTag )
         {
            final String panelName = panel.getName();
            final boolean isEnabled = panel.isEnabled(); 
            Boolean booleanState = initialEnabledStateMap.get(panelName);
            // remember the enabled state the panel had before any run mode was applied
            if ( booleanState == null )
            {
               booleanState = isEnabled;
               initialEnabledStateMap.put(panelName, booleanState);
            }
            final boolean initialEnabled = initialEnabledStateMap.get(panelName).booleanValue();
            // Panels that started disabled stay as they are in every mode.
            if ( initialEnabled )
            {
               if ( newRunMode==RunMode.INSTALL )
               {
                  // A panel that implements several tags, e.g. both install and update, stays
                  // enabled in each of those modes.
                  panel.setEnabled(panel instanceof RunModeInstallTag);
               }
               else if ( newRunMode==RunMode.UPDATE )
               {
                  panel.setEnabled(panel instanceof RunModeUpdateTag);
               }
               else if ( newRunMode==RunMode.UNINSTALL )
               {
                  panel.setEnabled(panel instanceof RunModeUninstallTag);
               }
               else
               {
                  System.err.println("unsupported RunMode");
               }
            }
         }
      }
   }
   
   public static boolean isUpdateMode()
   {
      return runMode == RunMode.UPDATE;
   }

   public static boolean isInstallMode()
   {
      return runMode == RunMode.INSTALL;
   }

   public static boolean isUnInstallMode()
   {
      return runMode == RunMode.UNINSTALL;
   }

}
