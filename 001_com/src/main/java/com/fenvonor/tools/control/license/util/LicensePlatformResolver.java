package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.control.license.platform.HardwareFingerprint;

/**
 * Each implementation defines which hardware fingerprints it accepts in isCompatible, and how
 * resolvePlatform turns its two strings into a fingerprint.
 */
public interface LicensePlatformResolver {

	/**
	 * This method checks whether the given HardwareFingerprint is compatible
	 * with this implementation of {@link LicensePlatformResolver}.<BR>
	 * 
	 * It is up to the implementation, which {@link HardwareFingerprint}s are
	 * accepted.
	 * 
	 * @param compare
	 *            {@link HardwareFingerprint}
	 * @return boolean
	 */
	boolean isCompatible(HardwareFingerprint compare);

	HardwareFingerprint getPlatform();

	/**
	 * This method builds the {@link HardwareFingerprint} from separate Strings. The
	 * content of the Strings depends on the implementation.
	 * 
	 * @param linuxPlatform
	 *            String
	 * @param mappingLegacy
	 *            String
	 * @return {@link HardwareFingerprint}
	 */
	public HardwareFingerprint resolvePlatform(String linuxPlatform, String mappingLegacy);

}
