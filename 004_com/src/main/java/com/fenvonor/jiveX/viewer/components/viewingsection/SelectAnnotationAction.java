/*
 * Context menu action that selects one annotation. The GraphicObject2 to select is stored on the
 * firing menu item as the "selectedAnnot" client property, and it is passed on to the canvas
 * model.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SelectAnnotationAction extends ActionBase {
    final ViewingSectionActions viewingSectionActions;

    /**
     * Creates a new instance
     */
    SelectAnnotationAction(ViewingSectionActions viewingSectionActions, String aStrKey) {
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
	// Only an ActionMenuItem source is accepted; any other source throws ClassCastException.
	ActionMenuItem actionMenuItem = (ActionMenuItem) aE.getSource();
	// If the property is absent, null reaches selectAnnotation unchanged; what happens next
	// depends on the canvas model.
	GraphicObject2 go = (GraphicObject2) actionMenuItem.getClientProperty("selectedAnnot");
	viewingSectionActions.getCanvasModel().selectAnnotation(go);
}
}
