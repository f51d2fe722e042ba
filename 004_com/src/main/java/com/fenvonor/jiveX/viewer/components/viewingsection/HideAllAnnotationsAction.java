package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that hides all annotations.
 */
class HideAllAnnotationsAction extends ActionBase
{
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    HideAllAnnotationsAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
		// A false first argument hides them; a false second argument matches the non-reset show
		// actions.
		viewingSectionActions.getCanvasModel().setAllAnnotationsVisible( false, false );
    }
}
