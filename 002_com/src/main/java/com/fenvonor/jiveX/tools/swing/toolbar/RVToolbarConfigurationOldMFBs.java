/*
 * Instance used when old multi-function buttons are enabled, where update keys on the command name
 * passed as source instead of the button type.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

public class RVToolbarConfigurationOldMFBs extends RVToolbarConfiguration {
	
	protected RVToolbarConfigurationOldMFBs() {
	}
	
	@Override
	public void update(Object source, Object arg) {
		// A non-String source throws ClassCastException, a null source throws
		// NullPointerException, and unknown names change nothing.
		switch((String) source) {
		case CMD_ANNOTATIONS:
			setLastAnnotation((String) arg);
			break;
		case CMD_MEASUREMENTS:
			setLastMeasurement((String) arg);
			break;
		case CMD_MEASUREMENTS_AUXILIARY:
			setLastMeasurementAux((String) arg);
			break;
		default:
			break;
		}
	}
}
