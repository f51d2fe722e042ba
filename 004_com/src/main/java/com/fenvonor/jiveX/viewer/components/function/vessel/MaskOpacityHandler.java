package com.fenvonor.jiveX.viewer.components.function.vessel;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;

/**
 * Copies the server mask opacity, a 0..1 float string, into the slider model as a percentage:
 * "0.5" becomes 50. The cast truncates. A missing value leaves the slider unchanged.
 */
class MaskOpacityHandler implements EventHandler<ValueChangedEventArgs>
{
	final XmlStateManager stateManager;

	final MaskOpacityListener listener;

	MaskOpacityHandler(MaskOpacityListener maskOpacityListener, XmlStateManager stateManager3)
	{
		listener = maskOpacityListener;
		stateManager = stateManager3;
	}

	@Override
	public void invoke(Object sender, ValueChangedEventArgs e)
	{
		String value = stateManager.getValue("/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity");

		if (value == null)
			return;

		float val = Float.parseFloat(value);
		int sliderInt = (int) (val * 100);
		listener.panel.opacityModel.setValue(sliderInt);
	};
}
