package com.fenvonor.jiveX.viewer.features.imagefusion;

/**
 * Look-up table mode used by image fusion
 * See {@link FusionSettings}
 */

public enum LutMode {
	/**
	 * Fusion display is off
	 */
	OFF,
	/**
	 * Every mode except OFF counts as fusion enabled.
	 */
	ONETIME,
	MULTITIME;

	public static LutMode getDefault() {
		return OFF;
	}
}
