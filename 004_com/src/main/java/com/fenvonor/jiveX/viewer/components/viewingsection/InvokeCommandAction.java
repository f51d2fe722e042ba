package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

/**
 * Passes the selection state of this action and the action event on to
 * all actions of the viewing section.
 *
 * @see ResourceAction
 */
 class InvokeCommandAction extends ResourceAction 
 {
	 final ViewingSectionActions viewingSectionActions;

    /**
     * Creates a new instance
     */
    InvokeCommandAction ( ViewingSectionActions viewingSectionActions, String actionKey )
    {
    	super ( actionKey );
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
    	// The selection state is read when the event fires, and the same event object goes to
    	// every action.
    	viewingSectionActions.setAllActionsSelected ( isSelected(), aE );
    }
}
