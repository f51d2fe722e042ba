/*
 * Shows the stenosis percentage from the shared XML state and enables the save-stenosis action
 * only while a percentage is stored. The value is read as a Double and formatted with two
 * decimals. The result is applied directly on the event dispatch thread or posted there through
 * PercentUpdateRunnable.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;

class PercentChangedHandler implements EventHandler<ValueChangedEventArgs> {

	final XmlStateManager stateManager;
	final VesselAnalysisPanel owner;

	PercentChangedHandler(final VesselAnalysisPanel owner, final XmlStateManager stateManager) {
		this.owner = owner;
		this.stateManager = stateManager;
	}

	@Override
	public void invoke(Object sender, ValueChangedEventArgs e) {
		final Double value = stateManager.getValueAs(Double.class,
				"/AnalysisView/Measurements/Percent", null);
		// A missing value leaves the text empty, so the field clears and saving is disabled.
		String tmpStr = "";
		if (value != null) {
			// The pattern gives exactly two decimals and at least one integer digit: 42.5 becomes
			// "42.50", and 3.14159 becomes "3.14".
			tmpStr = new DecimalFormat("##0.00").format(value.doubleValue());
		}
		final String dblAsStr = tmpStr;
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new PercentUpdateRunnable(this, value, dblAsStr));
		} else {
			owner.resources.getAction("CMD_SAVE_STENOSIS").setEnabled(value != null);
			owner.percentField.setText(dblAsStr);
			owner.percentField.setToolTipText(dblAsStr + owner.resources.getResourceManager().getResourceString("percent.stenosis"));
		}
	}
}
