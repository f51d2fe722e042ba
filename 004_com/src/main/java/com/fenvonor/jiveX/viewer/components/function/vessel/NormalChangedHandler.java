/*
 * Copies the normal diameter from the shared XML state into the analysis panel's read-only normal
 * field and sets a tooltip that ends in millimetres. The handler may be invoked off the event
 * dispatch thread. In that case the value is read at once and the Swing update is posted to the
 * event dispatch thread through NormalUpdateRunnable; otherwise the update is applied directly.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.SwingUtilities;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;

class NormalChangedHandler implements EventHandler<ValueChangedEventArgs> {

	final XmlStateManager stateManager;
	final VesselAnalysisPanel owner;

	NormalChangedHandler(final VesselAnalysisPanel owner, final XmlStateManager stateManager) {
		this.owner = owner;
		this.stateManager = stateManager;
	}

	@Override
	public void invoke(final Object sender, final ValueChangedEventArgs e) {
		// The value is read before any thread hop, so the field later shows the value present when
		// the event fired.
		final String value = stateManager.getValue("/AnalysisView/Measurements/Normal");
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new NormalUpdateRunnable(this, value));
		} else {
			owner.normalField.setText(value);
			owner.normalField.setToolTipText(owner.resources.getResourceManager().getResourceString("normal") + " " + value + " mm");
		}

	}
}
