/*
 * Command that hands each action to the controller's handler. That handler does nothing while a
 * curved MPR editor is active and otherwise works on the active enhanced image.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RemoveAnnotationCommand extends ActionBase {

	final AnnotationTabController tabController;
	
	RemoveAnnotationCommand(AnnotationTabController tabController, String commandKey) {
		super(commandKey);
		this.tabController = tabController;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		tabController.annotationActionHandler.removeSelectedAnnotation();
	}
}
