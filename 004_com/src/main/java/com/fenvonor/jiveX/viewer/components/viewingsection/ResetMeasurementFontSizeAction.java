/*
 * Action that writes 0 as the canvas measurement and text font size, alongside sibling actions
 * that write -6, -4, -2, 2, 4 or 6.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

 class ResetMeasurementFontSizeAction extends ResourceAction 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
	 ResetMeasurementFontSizeAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	 // The value reaches the font settings through viewer, viewing section, canvas container
    	 // and canvas; each link must be non-null.
    	 viewingSectionActions.viewer.getViewingSection ().getCanvasContainer ().getCanvas ().getFontSettings ().setMeasurementAndTextFontSize (0);
     }
 }
