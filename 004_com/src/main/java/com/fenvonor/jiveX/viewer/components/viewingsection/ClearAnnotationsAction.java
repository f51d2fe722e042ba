package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

 /**
  * Action that clears the annotations held by the canvas model.
  */
 class ClearAnnotationsAction extends ActionBase 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
     ClearAnnotationsAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
         // Works through the canvas model only and ignores the action event.
         viewingSectionActions.getCanvasModel().clearAnnotations ();        
     }
 }
