package com.fenvonor.jiveX.tools.resources.components;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * Shared helpers that copy action property changes onto the components bound to the action, and
 * button selection back into the action.
 */
class ActionBindings  {
   
   /**
    * Created on first use and shared by every button registered through addStateListener.
    */
   private static ToggleStateListener sListener;
   
   
   /**
    * updates the visibility of the Component if property "visible" is touched.
    */
   static void updateVisibility( JComponent theComponent, Action theAction, String thePropertyName ) 
   {
      if( thePropertyName == "visible" ) {
         // An BaseAction reports visibility through isVisible. Other actions only take effect when
         // "visible" holds a Boolean; any other value leaves the component unchanged.
         if(theAction instanceof BaseAction) {
            theComponent.setVisible( ((BaseAction)theAction).isVisible() );
         }
         else {
            Object o = theAction.getValue( "visible" );
            if( o instanceof Boolean ) {
               theComponent.setVisible( ((Boolean)o).booleanValue() );
            }
         }
      }
   }
   
   static void repaintOnProperty( JComponent theComponent, String thePropertyName ) {
      if( thePropertyName == "repaint" ) {
         theComponent.repaint();   
      }
   }
   
   
   /**
    * updates the selection of the button from the action's selected state if property
    * "SwingSelectedKey" is touched.
    */
   static void updateSelected( AbstractButton theComponent, Action theAction, String thePropertyName ) {
      
      if( thePropertyName == "SwingSelectedKey" ) {
            
         Object val = theAction.getValue(Action.SELECTED_KEY);
         
         // A missing or non-Boolean selected value leaves the button unchanged.
         if( val instanceof Boolean ) {
            
            boolean   newState = ( (Boolean)val ).booleanValue();
            // Setting only on a real difference avoids item events that ToggleStateListener would
            // pass back to the action.
            if( (newState != theComponent.isSelected() ) ) {
               theComponent.setSelected( newState );   
            }
         }
      }
   }
   
   
   static void addStateListener( AbstractButton theComponent ) {
      if(sListener == null)  sListener = new ToggleStateListener();
      
      theComponent.addItemListener( sListener );
   }
   
   
   /**
    * Transfers the selection state of a button to its action.
    */
   private static class ToggleStateListener implements ItemListener {
      
      @Override
      public void itemStateChanged(ItemEvent theE)
      {
         AbstractButton b = (AbstractButton)theE.getSource();
         Action   a = b.getAction();
         // Only BaseAction actions receive the state; buttons with other actions are ignored.
         if( a instanceof BaseAction ) {
            int i = theE.getStateChange();
            
            if( i == ItemEvent.SELECTED ) {
               BaseAction aa = (BaseAction)a;
               // Writing only on change stops action and button from echoing the same selection
               // back and forth.
               if( !aa.isSelected() ) {
                  aa.setSelected(true);
               }
            }
            else if( i == ItemEvent.DESELECTED ) {
               BaseAction aa = (BaseAction)a;
               if( aa.isSelected() ) {
                  aa.setSelected(false);
               }
            }
         }
      }
   }

}
