package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that shows the annotations of the series, passing true as the second argument.
 */
class ShowSeriesAnnotationsResetAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ShowSeriesAnnotationsResetAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Same call as ShowSeriesAnnotationsAction except that the second argument is true.
	viewingSectionActions.getCanvasModel().setSeriesAnnotationsVisible(true, true);
    }
}
