/*
 * Pushes each change of the opacity slider's model to the viewer's application state as the mask
 * opacity, with the writes grouped between startChanges and finishChanges on the state manager.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.ViewerApi;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MaskSliderListener implements ChangeListener {

	final BoundedRangeModel model;
	final ViewerApi viewer;
	final VesselMenuBase menu;

	MaskSliderListener(VesselMenuBase menu, BoundedRangeModel model,
			ViewerApi viewer) {
		this.menu = menu;
		this.model = model;
		this.viewer = viewer;
	}

	public void stateChanged(ChangeEvent e) {

		// The model holds an integer percent, for example 40, which is sent as the string "0.4".
		int value = model.getValue();
		// With no viewer connection the change is dropped and nothing is written.
		if (viewer != null) {
			viewer.getApplicationState().getStateManager().startChanges();
			// slider works in percent, the state value is a fraction
			viewer.getApplicationState()
					.getStateManager()
					.setValue(
							"/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity",
							Float.toString((float) value / 100));
			// Closes the batch opened by startChanges above.
			viewer.getApplicationState().getStateManager().finishChanges(false);
		}
	}
}
