/*
 * Keeps a fixed set of measurement key strings that count as global, filled once when the class
 * loads, and answers membership queries against that set.
 */
package com.fenvonor.dicomTk.waveform.rendering;

import java.util.Vector;

public class WaveformGlobalMeasurementElements {

    public static final String MEAS_HEART_RATE = "HEARTRATE";
    public static final String MEAS_RR_INTERVAL = "RR_INTERVAL";
    public static final String MEAS_PR_INTERVAL = "PR_INTERVAL";
    public static final String MEAS_P_DURATION = "P_DURATION";
    public static final String MEAS_QRS_DURATION = "QRS_DURATION";
    public static final String MEAS_QT_INTERVAL = "QT_INTERVAL";
    public static final String MEAS_AXES = "AXES";

    private static Vector globalMeasurements = new Vector();

    static {
        globalMeasurements.add(MEAS_HEART_RATE);
        globalMeasurements.add(MEAS_PR_INTERVAL);
        globalMeasurements.add(MEAS_QRS_DURATION);
        globalMeasurements.add(MEAS_QT_INTERVAL);
        globalMeasurements.add(MEAS_AXES);
    }

    /**
     * Checks, if a WaveformMeasurement is a global measurement
     */
    public static boolean isGlobalMeasurementPresent(String measurement) {
        // Matching uses String equality, so the case must match exactly; a null argument returns
        // false.
        return globalMeasurements.contains(measurement);
    }

    public static Vector getGlobalMeasurements() {
        // Returns the shared Vector itself, so any change a caller makes alters later membership
        // checks.
        return globalMeasurements;
    }
}
