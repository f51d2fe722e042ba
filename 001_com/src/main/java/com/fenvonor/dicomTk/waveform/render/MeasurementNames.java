/*
 * Defines string keys for measurements and a set, built once at class load, of those counted as
 * reported.
 */
package com.fenvonor.dicomTk.waveform.render;

import java.util.Vector;

public class MeasurementNames {

	public static final String HEART_RATE_KEY = "HEARTRATE";
	public static final String RR_INTERVAL_KEY = "RR_INTERVAL";
	public static final String PR_INTERVAL_KEY = "PR_INTERVAL";
	public static final String P_DURATION_KEY = "P_DURATION";
	public static final String QRS_DURATION_KEY = "QRS_DURATION";
	public static final String QT_INTERVAL_KEY = "QT_INTERVAL";
	public static final String AXES_KEY = "AXES";

	/**
	 * RR_INTERVAL_KEY and P_DURATION_KEY are not added, so isReported returns false for them.
	 */
	private static Vector reportedMeasurements;

	static {
		reportedMeasurements = new Vector();
		reportedMeasurements.add(HEART_RATE_KEY);
		reportedMeasurements.add(PR_INTERVAL_KEY);
		reportedMeasurements.add(QRS_DURATION_KEY);
		reportedMeasurements.add(QT_INTERVAL_KEY);
		reportedMeasurements.add(AXES_KEY);
	}

	/**
	 * Matching uses equals, so it is case-sensitive.
	 */
	public static boolean isReported(String measurement) {
		return reportedMeasurements.contains(measurement);
	}

	/**
	 * Returns the shared vector itself, so changing it changes what isReported answers for every
	 * caller.
	 */
	public static Vector getReportedMeasurements() {
		return reportedMeasurements;
	}

}
