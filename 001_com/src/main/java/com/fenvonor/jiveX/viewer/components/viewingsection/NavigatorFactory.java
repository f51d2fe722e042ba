/*
 * Picks how a section steps after a matrix change: a plain ViewingSectionStep in regular or
 * unknown fullscreen state, otherwise a StepSectionModel stepping by the layout index.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.viewer.FullscreenStateModel;

public class NavigatorFactory {

	public ViewingSectionStep create(ViewingSectionModel viewingSection) {
		FullscreenStateModel state = viewingSection.getFullscreenStateHandler();
		if (state.isRegularModeActive() || state.isUnknown()) {
			return new ViewingSectionStep(viewingSection);
		}
		return new StepSectionModel(viewingSection, viewingSection.getImageViewer().getLayoutIndex(), state);
	}

}
