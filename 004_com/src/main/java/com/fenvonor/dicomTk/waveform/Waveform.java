package com.fenvonor.dicomTk.waveform;

import java.awt.Color;

/**
 * Display constants of the waveform (ECG) view: default trace colour and the values offered for
 * lead layout, time scaling, gain and spacing between leads.
 */
public interface Waveform {

	Color DEFAULT_COLOR = Color.BLACK;

	/** Paper speed in mm/s. */
	Integer[] TIME_SCALINGS = { 10, 25, 50 };

	/** Gain in mm/mV. */
	Integer[] GAIN_FACTORS = { 5, 10, 20, 30, 40, 50 };

	/** Spacing between leads in mm; -1 lets the layout choose. */
	Integer[] SPACINGS_BETWEEN_LEADS = { -1, 0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 100 };

	/** Lead layouts of a 12-lead recording with and without the rhythm leads. */
	String[] LEADS_12_ENABLED = { "12 x 1", "6 x 2", "3 x 4", "3 x 4 + 1", "3 x 4 + 3" };
	String[] LEADS_12_DISABLED = { "12 x 1", "6 x 2", "3 x 4" };

	/** Lead layouts of a 15-lead recording with and without the rhythm leads. */
	String[] LEADS_15_ENABLED = { "15 x 1", "3 x 5", "3 x 5 + 1", "3 x 5 + 3" };
	String[] LEADS_15_DISABLED = { "15 x 1", "3 x 5" };
}
