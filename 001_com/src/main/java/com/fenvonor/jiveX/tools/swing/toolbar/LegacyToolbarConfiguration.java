/*
 * Variant chosen when the legacy multi-function buttons property is set; it records the last tool
 * by command string rather than by button type.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

public class LegacyToolbarConfiguration extends ViewerToolbarConfiguration {

	protected LegacyToolbarConfiguration() {}

	@Override
	public void handle(Object object, Object objectTwo) {

		// The first argument must be a String, and a null one throws from the switch; unknown
		// commands are ignored.
		switch ((String) object) {
		case ANNOTATIONS_CMD:
			setLastAnnotation((String) objectTwo );
			break;
		case MEASUREMENTS_CMD:
			setLastMeasurement((String) objectTwo);
			break;
		case MEASUREMENTS_AUXILIARY_CMD:
			setLastMeasurementAuxiliary((String) objectTwo);
			break;
		default:
			break;
		}
	}

}
