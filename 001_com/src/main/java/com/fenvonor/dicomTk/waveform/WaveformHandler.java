package com.fenvonor.dicomTk.waveform;

/**
 * A waveform panel's handler that can start the ECG diagnosis editor.
 */
public interface WaveformHandler {

	void startEditor();
}
