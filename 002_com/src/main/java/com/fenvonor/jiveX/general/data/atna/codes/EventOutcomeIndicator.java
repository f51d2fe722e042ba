/*
 * Provides outcome indicator values as plain int constants 0, 4, 8 and 12, ordered from success to
 * major failure.
 */
package com.fenvonor.jiveX.general.data.atna.codes;

/**
 * Defines available event outcome indicators.
 */
public class EventOutcomeIndicator {
	public static final int SUCCESS = 0x0;
	public static final int MINOR_FAILURE = 0x4;
	public static final int SERIOUS_FAILURE = 0x8;
	public static final int MAJOR_FAILURE = 0xc;

	private EventOutcomeIndicator() {
	}
}
