/*
 * Toggle action that stores its own selected state on the viewing section and then asks the canvas
 * model to apply the current settings.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

 class ApplyCurrentSettingsAction extends ResourceAction 
 {
	final ViewingSectionActions viewingSectionActions;

	/**
      * Creates a new instance
      */
	 ApplyCurrentSettingsAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
     {
     	super ( aStrKey );
     	this.viewingSectionActions = viewingSectionActions;
     }
     
     /**
      * Defines the action to be performed.
      * 
      * @param aE the action event
      */
     @Override
     public void actionPerformed ( ActionEvent aE ) 
     {
    	 // isSelected comes from ResourceAction, and the flag is written before the apply call
    	 // below, so keep these two steps in this order.
    	 viewingSectionActions.viewer.getViewingSection ().setApplyCurrentSettings (isSelected ());
    	 viewingSectionActions.getCanvasModel ().applyCurrentSettings();
     }
 }
