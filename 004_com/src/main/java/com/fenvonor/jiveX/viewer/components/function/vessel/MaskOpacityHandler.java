package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.ViewerApi;

import javax.swing.BoundedRangeModel;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;

/**
 * Copies the server mask opacity, a 0..1 float string, into the slider model as a percentage:
 * "0.5" becomes 50. The cast truncates. A missing value leaves the slider unchanged. It rereads
 * the state rather than using the event arguments: the finder panel's handler reads the given state
 * manager into the panel's opacity model, the menu's handler the viewer's state into its model.
 */
class MaskOpacityHandler implements EventHandler<ValueChangedEventArgs>
{
	final XmlStateManager stateManager;

	final MaskOpacityListener listener;

	final ViewerApi viewer;
	final BoundedRangeModel model;
	final VesselMenuBase menu;

	MaskOpacityHandler(MaskOpacityListener maskOpacityListener, XmlStateManager stateManager3)
	{
		listener = maskOpacityListener;
		stateManager = stateManager3;
		menu = null;
		viewer = null;
		model = null;
	}

	MaskOpacityHandler(VesselMenuBase menu, ViewerApi viewer,
			BoundedRangeModel model) {
		this.menu = menu;
		this.viewer = viewer;
		this.model = model;
		listener = null;
		stateManager = null;
	}

	@Override
	public void invoke(Object sender, ValueChangedEventArgs e)
	{
		XmlStateManager state = viewer != null ? viewer.getApplicationState().getStateManager() : stateManager;
		String value = state.getValue("/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity");

		if (value == null)
			return;

		// A non-numeric value makes parseFloat throw NumberFormatException.
		float val = Float.parseFloat(value);
		int sliderInt = (int) (val * 100);
		(model != null ? model : listener.panel.opacityModel).setValue(sliderInt);
	};
}
