package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/** This class enables the user to switch from one value window to another. */
public class DicomWindowAction extends ActionBase
{
   /** UID. */
   private static final long serialVersionUID = 1L;
   /** Window to be applied. */
   private DicomWindow window;
   /** Window handler. */
   private WindowingPanel handler;

   /**
    * Creates new WindowAction.
    *
    * @param windowHandler handler of the window.
    * @param newWindow     new window to be applied.
    * @param name          Identifer (name).
    */
   public DicomWindowAction( final WindowingPanel windowHandler, final DicomWindow newWindow, final String name )
   {
      // The name serves as both the action key and the displayed text.
      super(name);

      this.handler = windowHandler;
      this.window = newWindow;
      setText(name);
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
      // Passes true as the second argument, unlike WindowPresetAction.
      handler.applyDicomWindow(window, true);
   }

   /**
    * Returns <code>true</code> if this action represents the active window.
    *
    * @return active status
    */
   public boolean isActiveWindow()
   {
      // get active window of handler
      final DicomWindow currentWindow = handler.getActiveWindow();
      // compare current window with own window
      return currentWindow != null && currentWindow.equals(window);
   }
}
