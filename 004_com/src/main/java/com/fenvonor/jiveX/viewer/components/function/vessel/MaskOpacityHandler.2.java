package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.ViewerApi;

import javax.swing.BoundedRangeModel;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

/**
 * Copies the server's mask opacity into the slider model. It rereads the state rather than using
 * the event arguments.
 */
class MaskOpacityHandler implements EventHandler<ValueChangedEventArgs> {

	final ViewerApi viewer;
	final BoundedRangeModel model;
	final VesselMenuBase menu;

	MaskOpacityHandler(VesselMenuBase menu, ViewerApi viewer,
			BoundedRangeModel model) {
		this.menu = menu;
		this.viewer = viewer;
		this.model = model;
	}

	public void invoke(Object sender, ValueChangedEventArgs args) {
		String value = viewer.getState()
				.getStateManager()
				.getValue(
						"/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity");

		if (value == null)
			return;

		// The state holds a fraction, e.g. "0.5" becomes 50, and the cast truncates toward zero. A
		// non-numeric value makes parseFloat throw NumberFormatException.
		int percent = (int) (Float.parseFloat(value) * 100);
		model.setValue(percent);
	}
}
