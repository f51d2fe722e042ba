/*
 * Command bound to CMD_MEASUREMENTS; it keeps its tab controller but adds no action handling to
 * ActionBase.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

class MeasurementsCommand extends ActionBase {

	final AnnotationTabController tabController;
	
	MeasurementsCommand(AnnotationTabController tabController, String resourceKey) {
		super(resourceKey);
		this.tabController = tabController;
	}

}
