package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that shows all annotations, passing true as the second argument.
 */
class ShowAllAnnotationsResetAction extends ActionBase
{
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ShowAllAnnotationsResetAction ( ViewingSectionActions viewingSectionActions, String aStrKey )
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
    	// Same call as ShowAllAnnotationsAction except that the second argument is true.
    	viewingSectionActions.getCanvasModel().setAllAnnotationsVisible( true, true );
    }
}
