package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

 /**
  * Action that turns the overlay off; ShowOverlayAction2 makes the same call with true.
  */
 class HideOverlayAction2 extends ActionBase 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
     HideOverlayAction2 ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
        // Sets visibility outright rather than toggling it, so repeated use leaves the overlay
        // hidden.
        viewingSectionActions.getCanvasModel().setOverlayVisible( false );        
     }
 }
