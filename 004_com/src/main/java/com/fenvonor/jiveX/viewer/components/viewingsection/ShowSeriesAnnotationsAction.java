package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that makes the annotations of the series visible.
 */
class ShowSeriesAnnotationsAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ShowSeriesAnnotationsAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
    	super(aStrKey);
    	this.viewingSectionActions = viewingSectionActions;
    }

    /**
     * Defines the action to be performed.
     * 
     * @param aE
     *            the action event
     */
    @Override
    public void actionPerformed(ActionEvent aE) {
	// Differs from ShowSeriesAnnotationsResetAction only in passing false as the second argument.
	viewingSectionActions.getCanvasModel().setSeriesAnnotationsVisible(true, false);
    }
}
