/*
 * Returns the analysis view to plain navigation once contour editing is cleared. It writes the
 * navigate tool mode and empties the stenosis measurement mode and the annotation type in the
 * session's shared XML state.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.vessel.ToolMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import pureweb.xml.XmlStateManager;

class ContourModeResetListener implements PropertyChangeListener {

	final VesselAnalysisPanel owner;

	ContourModeResetListener(final VesselAnalysisPanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final XmlStateManager xmlStateManager = owner.getSessionModel().getStateManager();
		// The session may have no state manager yet, and then nothing is written.
		if (xmlStateManager != null) {
			xmlStateManager.setValue("/AnalysisView/InteractionMode", ToolMode.Navigate);
			xmlStateManager.setValue("/AnalysisView/StenosisMeasurement/Mode", "");
			xmlStateManager.setValue("/AnalysisView/Annotation/Type", "");
		}
	}
}
