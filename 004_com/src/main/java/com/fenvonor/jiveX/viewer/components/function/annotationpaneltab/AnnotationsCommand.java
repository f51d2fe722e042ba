/*
 * Command bound to CMD_ANNOTATIONS; it keeps its tab controller but adds no action handling to
 * ActionBase.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class AnnotationsCommand extends ActionBase {

	final AnnotationTabController tabController;
	
	AnnotationsCommand(AnnotationTabController tabController, String resourceKey) {
		super(resourceKey);
		this.tabController = tabController;
	}

}
