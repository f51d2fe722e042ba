package com.fenvonor.jiveX.tools.resources.components;

import com.fenvonor.jiveX.tools.MouseEvents;

import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

/**
 * this toggle button normalizes its mouse events before processing them.
 */
public class MouseFilteredToggleButton extends   JToggleButton {
   
   public MouseFilteredToggleButton(BaseAction a) {
      super(a);
   }
   
      
   /**
    * Normalizes all mouse events before processing them.
    */
   @Override
    protected void processMouseEvent(MouseEvent event) {
        // Every mouse event is replaced by its normalized form before the button and its listeners
        // see it.
        event = translateMouseEvent(event);
        super.processMouseEvent(event);
    }
    
    /**
     * Subclasses can override this to change the normalization.
     */
    protected MouseEvent translateMouseEvent(MouseEvent event) {
      return MouseEvents.rightToLeftClick(event);
    }

}
