package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

 /**
  * Action that turns the overlay on; HideOverlayAction2 makes the same call with false.
  */
 class ShowOverlayAction2 extends ActionBase 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
     ShowOverlayAction2 ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
         // shown.
         viewingSectionActions.getCanvasModel().setOverlayVisible( true  );        
     }
 }
