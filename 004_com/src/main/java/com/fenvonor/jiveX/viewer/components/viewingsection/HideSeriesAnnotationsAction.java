package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that hides the annotations of the series.
 */
class HideSeriesAnnotationsAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    HideSeriesAnnotationsAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Mirror of ShowSeriesAnnotationsAction, with false as the first argument.
	viewingSectionActions.getCanvasModel().setSeriesAnnotationsVisible(false, false);
    }
}
