/*
 * Copies the stenosis diameter from the shared XML state into the analysis panel's stenosis field
 * and sets a millimetre tooltip. If invoked off the event dispatch thread, it reads the value at
 * once and posts the Swing update through StenosisUpdateRunnable; otherwise it updates the field
 * directly.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.SwingUtilities;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;

class StenosisChangedHandler implements EventHandler<ValueChangedEventArgs> {

	final XmlStateManager stateManager;
	final VesselAnalysisPanel owner;

	StenosisChangedHandler(final VesselAnalysisPanel owner, final XmlStateManager stateManager) {
		this.owner = owner;
		this.stateManager = stateManager;
	}

	@Override
	public void invoke(final Object sender, final ValueChangedEventArgs e) {
		final String value = stateManager.getValue("/AnalysisView/Measurements/Stenosis");
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new StenosisUpdateRunnable(this, value));
		} else {
			owner.stenosisField.setText(value);
			owner.stenosisField.setToolTipText(owner.resources.getResourceManager().getResourceString("stenosis") + " " + value + " mm");
		}
	}
}
