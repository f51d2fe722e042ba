/*
 * Links the finder panel's opacity model to server-side mask opacity changes. On each property
 * change it fetches the vessel analysis state manager and, if one exists, registers a
 * MaskOpacityHandler for the mask opacity path, bound to this listener's panel.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;

import pureweb.xml.XmlStateManager;

class MaskOpacityListener implements PropertyChangeListener {

	final VesselFinderPanel panel;
	MaskOpacityListener(VesselFinderPanel vesselFinderPanel){
		panel = vesselFinderPanel;
	}
	
  public void propertyChange(PropertyChangeEvent evt)
  {
     XmlStateManager stateManager = VesselAnalysisManager.getInstance().getStateManager();
     // Without a state manager the event is ignored and nothing is registered.
     if(stateManager != null){
      stateManager.addValueChangedHandler("/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity", new MaskOpacityHandler(this,stateManager));
      }
    }

}
