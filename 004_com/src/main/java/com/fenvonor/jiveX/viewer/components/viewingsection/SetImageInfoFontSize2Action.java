/*
 * Action that writes 2 as the canvas image information font size; sibling actions write -6, -4,
 * -2, 0, 4 or 6.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

 class SetImageInfoFontSize2Action extends ResourceAction 
 {
	 final ViewingSectionActions viewingSectionActions;

 	/**
      * Creates a new instance
      */
	 SetImageInfoFontSize2Action ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	 // The value passes through viewer, viewing section, canvas container and canvas to the
    	 // font settings, and a null link throws NullPointerException.
    	 viewingSectionActions.viewer.getViewingSection ().getCanvasContainer ().getCanvas ().getFontSettings ().setImageInformationFontSize (2);
     }
 }
