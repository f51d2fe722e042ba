/*
 * Attaches the analysis panel's stenosis table handler and measurement value handlers to a newly
 * connected viewer. The event's new value is cast to ViewerImpl, so it must be one. Its
 * application state supplies the state manager that the handlers watch.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.ViewerImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewerConnectedListener implements PropertyChangeListener {

	final VesselAnalysisPanel owner;

	ViewerConnectedListener(final VesselAnalysisPanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		ViewerImpl viewer = (ViewerImpl)evt.getNewValue();
		// The table handler is registered before the value handlers on each connection event.
		owner.stenosisTable.registerHandler();
		owner.registerValueHandlers(viewer.getApplicationState().getStateManager());
	}
}
