package com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;

import java.util.List;

import javax.swing.Action;

/**
 * Can be used to create a multi function button with a popup menu for auxiliary
 * measurement tools.
 * The displayed command will be passed from the popup menu.
 * The command list will be given to constructor.
 * 
 * @see JideMultiFunctionButton
*/
public class MeasurementAuxiliaryButton extends JideMultiFunctionButton {

   /**
    * Create a MeasurementAuxiliaryButton.
    * 
    * @param modelViewAccess
    *           the mva
    * @param commandList
    *           the command list
    * @param initialAction
    *           the initial action
    */
   public MeasurementAuxiliaryButton(ModelViewAccess modelViewAccess, List<String> commandList, Action initialAction) {
      // Adds nothing to JideMultiFunctionButton: one popup menu item per non-empty key, with
      // initialAction shown first.
      super(modelViewAccess, commandList, initialAction);
   }
}
