/*
 * Action that writes -6 as the canvas image information font size; sibling actions write -4, -2,
 * 0, 2, 4 or 6.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

 class SetImageInfoFontSizeMinus6Action extends ResourceAction 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
	 SetImageInfoFontSizeMinus6Action ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	 // The value goes unchanged through viewer, viewing section, canvas container and canvas
    	 // into the font settings; each link must be non-null.
    	 viewingSectionActions.viewer.getViewingSection ().getCanvasContainer ().getCanvas ().getFontSettings ().setImageInformationFontSize (-6);
     }
 }
