package com.fenvonor.dicomTk.waveform;

/**
 * The waveform (ECG) view's classes: its display constants (default lead colour and the values
 * offered for lead layout, time scaling, gain and spacing between leads) are those of
 * WaveformConstants.
 */
public interface Waveform {
}
