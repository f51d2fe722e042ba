package com.fenvonor.integration.vessel;

/**
 * Identifies the different modes of capturing report images
 *
 */
public enum CaptureMode { AutoCapture, ManualCapture }
