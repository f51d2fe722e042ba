/*
 * Toggle button bound to its action in both directions: the shared state listener copies clicks
 * into a BaseAction, and actionPropertyChanged copies visibility and selection back.
 */
package com.fenvonor.jiveX.tools.resources.components;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ActionToggleButton extends   JToggleButton {
   
   private static final long serialVersionUID = 1L;

   public ActionToggleButton(Action theAction)
   {
      super( theAction );
      ActionBindings.addStateListener( this );
   }

      
   /**
    * updates the visibility and selection of the button. 
    */
   @Override
   protected void actionPropertyChanged(Action theAction, String thePropertyName)
   {
      super.actionPropertyChanged(theAction, thePropertyName);
      ActionBindings.updateVisibility( this, theAction, thePropertyName );
      // setSelected is only called when the state differs, which keeps the two copy directions
      // from echoing.
      ActionBindings.updateSelected( this, theAction, thePropertyName );
   }
}
