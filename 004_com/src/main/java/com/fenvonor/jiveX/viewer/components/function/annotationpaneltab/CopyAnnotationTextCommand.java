/*
 * Command that hands each action to the controller's handler, which copies the selected
 * annotation's text only when the active element shows an enhanced image.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class CopyAnnotationTextCommand extends ActionBase {

	final AnnotationTabController tabController;
	
	CopyAnnotationTextCommand(AnnotationTabController tabController, String commandKey) {
		super(commandKey);
		this.tabController = tabController;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		tabController.annotationActionHandler.copySelectedAnnotationText();
	}
}
