/*
 * Action that sets the active left mouse button action to PAN.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;

import java.awt.event.ActionEvent;

 class SetPanModeAction extends ResourceAction 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
     SetPanModeAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	 // The call is static, so the mode is stored in LeftMouseButtonActions rather than in this
    	 // action, and it replaces whichever mode was active before, such as NO_ACTION.
    	 LeftMouseButtonActions.setActiveAction(LeftMouseButtonActions.MouseAction.PAN);
     }
 }
