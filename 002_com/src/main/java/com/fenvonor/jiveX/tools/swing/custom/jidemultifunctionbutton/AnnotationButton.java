package com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;

import java.util.List;

import javax.swing.Action;

/**
 * AnnotationButton with multiple Actions.
 * 
 */
public class AnnotationButton extends JideMultiFunctionButton {

   /**
    * Create a AnnotationButton.
    *
    * @param modelViewAccess
     *           the mva
    *
    * @param commandList
     *           the command list
    *
    * @param initialAction
     *           the initial action
    */
   public AnnotationButton(ModelViewAccess modelViewAccess, List<String> commandList, Action initialAction) {
      // Adds nothing to JideMultiFunctionButton: the popup gets one menu item per non-empty key,
      // and initialAction is shown first.
      super(modelViewAccess, commandList, initialAction);
   }

}
