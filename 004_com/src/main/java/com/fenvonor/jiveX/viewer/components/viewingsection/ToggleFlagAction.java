package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

 /**
  * Action that flips the settings option on every call, whatever the selection state of this
  * action.
  */
 class ToggleFlagAction extends ResourceAction 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
	 ToggleFlagAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	 // inverts the option and refreshes the viewer afterwards
    	 viewingSectionActions.viewer.getModel ().getSettings ().setOptionEnabled (!viewingSectionActions.viewer.getModel ().getSettings ().isOptionEnabled ());
    	 // Runs after the setter, so the refresh shows the new option value.
    	 viewingSectionActions.viewer.refresh ();
     }
 }
