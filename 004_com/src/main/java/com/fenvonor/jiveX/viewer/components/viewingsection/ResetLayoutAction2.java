package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

 /**
  * Action that resets the layout the viewer currently shows.
  */
 class ResetLayoutAction2 extends ActionBase 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
     ResetLayoutAction2 ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	 // Only the current layout is reset; each getter in this chain must return a non-null
    	 // value.
    	 viewingSectionActions.viewer.getModel ().getDisplayModel ().getLayoutModel ().getCurrentLayout ().reset ();        
     }
 }
