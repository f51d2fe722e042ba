package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that hides all annotations through the fitting variant of the canvas model call.
 */
class HideAllAnnotationsFitAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    HideAllAnnotationsFitAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Mirror of ShowAllAnnotationsFitAction, with false as the first argument.
	viewingSectionActions.getCanvasModel().setAllAnnotationsVisibleAndFit(false, false);
    }
}
