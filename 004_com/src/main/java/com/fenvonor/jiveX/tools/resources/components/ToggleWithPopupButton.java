package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * This type of Button is basically a simple ToggleButton with the addition of being able to trigger a second
 * action in case of a right mouse click.
 */
public class ToggleWithPopupButton extends   JToggleButton {
   private static final long serialVersionUID = 1L;

   public ToggleWithPopupButton(   final Action theAction,
                                   final Action thePopupAction ) {
      super( theAction );
      addMouseListener( new MouseAdapter() {
         @Override
         public void mouseReleased( MouseEvent e ) {
            // A release of the right button, checked through the modifiers, fires the popup
            // action. It receives the toggle action's command string.
            if( ( e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0 ) {
               ActionEvent aE = new ActionEvent( ToggleWithPopupButton.this,
                                                 0,
                                                 (String)theAction.getValue(Action.ACTION_COMMAND_KEY));
               thePopupAction.actionPerformed(aE);
            }
         }
      });
      
      // The shared listener copies the button's selection into an BaseAction action.
      // actionPropertyChanged copies it back the other way.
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
      ActionBindings.updateSelected( this, theAction, thePropertyName );
   }
}
