/*
 * Sends the finder panel's opacity slider value to the server state as the mask opacity. The
 * 0..100 model value becomes a 0..1 float string, so 50 is written as "0.5"; this is the inverse
 * of MaskOpacityHandler's conversion.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;

import pureweb.xml.XmlStateLock;
import pureweb.xml.XmlStateManager;

class OpacitySliderListener implements ChangeListener
{
	final VesselFinderPanel panel;

	OpacitySliderListener(VesselFinderPanel vesselFinderPanel)
	{
		panel = vesselFinderPanel;
	}

	public void stateChanged(ChangeEvent e)
	{
		int val = panel.opacityModel.getValue();
		XmlStateManager stateManager3 = VesselAnalysisManager.getInstance().getStateManager();
		// With no state manager the slider change stays local.
		if (stateManager3 != null)
		{
			// The lock is released in the finally block, so an exception from setValue or
			// finishChanges cannot leave the state locked.
			XmlStateLock stateLock = stateManager3.acquireLock();
			try
			{
				stateManager3.startChanges();
				stateManager3.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity", Float.toString(val / 100.0f));
				stateManager3.finishChanges(false);
			}
			finally
			{
				stateLock.release();
			}
		}
	}
}
