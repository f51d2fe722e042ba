/*
 * Toggle command for filling annotations. Each action passes its own selected state to the
 * controller's handler, which stores the fill flag and fills a closed shape being drawn.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class AnnotFillCommand extends ResourceAction {

	final AnnotationTabController tabController;

	AnnotFillCommand(AnnotationTabController tabController, String resourceKey) {
		super(resourceKey);
		this.tabController = tabController;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		tabController.getActionHandler().setAnnotationFilled(this.isSelected());
	}
}
