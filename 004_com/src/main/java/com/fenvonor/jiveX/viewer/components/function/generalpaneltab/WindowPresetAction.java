package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.WindowPreset;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.event.ActionEvent;

/** Enable the user to switch between different window presets. */
public class WindowPresetAction extends ActionBase
{
   /** UID. */
   private static final long serialVersionUID = 1L;
   /** Window preset. */
   private WindowPreset window;
   /** Window handler. */
   private WindowingPanel handler;
   /** Resources. */
   private static IconResourceManager resources = ResourceManager.getStrings(ResourceKey.VB_WINDOWING);
   /** Suffix. */
   private static String widthLabel = " " + resources.getResourceString("width").toLowerCase().charAt(0) + ":";
   /** Suffix. */
   private static String levelLabel = " " + resources.getResourceString("level").toLowerCase().charAt(0) + ":";
   /** Index. */
   private int index;

   /**
    * Creates a new window setting.
    *
    * @param windowHandler Handler of the window.
    * @param windowPreset  Window preset.
    * @param ix            Index.
    */
   public WindowPresetAction( final WindowingPanel windowHandler, final WindowPreset windowPreset, final int ix )
   {
      super(windowPreset.getLabel());
      this.window = windowPreset;
      this.handler = windowHandler;
      this.index = ix;

      // The menu text is the preset name, then the width after widthLabel and the center after
      // levelLabel. The tooltip repeats the same three values separated by spaces.
      final String names = windowPreset.getPresetName() + widthLabel + windowPreset.getWindow().getWidth() + levelLabel + windowPreset.getWindow().getCenter();
      final String tip = windowPreset.getPresetName() + " " + windowPreset.getWindow().getWidth() + " " + windowPreset.getWindow().getCenter();

      setText(names);
      setToolTipText(tip);
      register(this);
   }

   /**
    * Action performed.
    *
    * @param e action event
    */
   @Override
   public void actionPerformed( final ActionEvent e )
   {
      // Passes false as the second argument, while DicomWindowAction passes true for the same
      // call.
      handler.applyDicomWindow(window.getWindow(), false);
   }

   /**
    * Compares the active window of the handler with the window of this preset.
    *
    * @return true if the item should be selected; false otherwise.
    */
   public boolean isSelectedWindow()
   {
      // get active window of handler
      final DicomWindow currentWindow = handler.getActiveWindow();

      // compare current window with own window
      return currentWindow != null && currentWindow.equals(window.getWindow());
   }

   /**
    * Returns the wrapped window preset.
    *
    * @return window preset
    */
   public WindowPreset getWindow()
   {
      return window;
   }

   /**
    * The index given at construction, returned unchanged.
    */
   public int getIndex()
   {
      return index;
   }
}
