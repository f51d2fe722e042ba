/*
 * Listener interface with one no-argument callback, signalled when calibration is modified.
 */
package com.fenvonor.dicomTk.imaging.lut;

import java.util.EventListener;

public interface CalibrationListener
extends EventListener {
    public void calibrationIsModified();
}
