package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action that shows all annotations through the fitting call, passing true as the second argument.
 */
class ShowAllAnnotationsResetFitAction extends ActionBase {
	final ViewingSectionActions viewingSectionActions;

	/**
     * Creates a new instance
     */
    ShowAllAnnotationsResetFitAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Same call as ShowAllAnnotationsFitAction except that the second argument is true.
	viewingSectionActions.getCanvasModel().setAllAnnotationsVisibleAndFit(true, true);
    }
}
