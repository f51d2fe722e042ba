package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that shows all annotations through the fitting variant of the canvas model call.
 */
class ShowAllAnnotationsFitAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ShowAllAnnotationsFitAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Differs from ShowAllAnnotationsResetFitAction only in passing false as the second argument.
	viewingSectionActions.getCanvasModel().setAllAnnotationsVisibleAndFit(true, false);
    }
}
