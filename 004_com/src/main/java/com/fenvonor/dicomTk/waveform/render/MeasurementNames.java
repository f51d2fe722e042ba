/*
 * Holds string keys for ECG measurements and a list of the keys that isMeasurement accepts.
 */
package com.fenvonor.dicomTk.waveform.render;

import java.util.Vector;

/**
 * ecg measurement names.
 * 
 */
public class MeasurementNames {
	public static final String HEARTRATE = "HEARTRATE";

	public static final String RR_INTERVAL = "RR_INTERVAL";

	public static final String PR_INTERVAL = "PR_INTERVAL";

	public static final String P_DURATION = "P_DURATION";

	public static final String QRS_DURATION = "QRS_DURATION";

	public static final String QT_INTERVAL = "QT_INTERVAL";

	public static final String AXES = "AXES";

	/**
	 * Filled once in the static block; RR_INTERVAL and P_DURATION are left out, so isMeasurement
	 * returns false for them.
	 */
	private static Vector measurements = new Vector();

	static {
		measurements.add(HEARTRATE);
		measurements.add(PR_INTERVAL);
		measurements.add(QRS_DURATION);
		measurements.add(QT_INTERVAL);
		measurements.add(AXES);
	}

	public static boolean isMeasurement(String measurement) {
		return measurements.contains(measurement);
	}

	/**
	 * Returns the shared Vector itself, so adding to it changes what isMeasurement accepts.
	 */
	public static Vector getMeasurements() {
		return measurements;
	}
}
