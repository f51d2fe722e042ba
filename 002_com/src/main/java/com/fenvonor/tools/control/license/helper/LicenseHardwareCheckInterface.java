package com.fenvonor.tools.control.license.helper;

import com.fenvonor.tools.control.license.platform.Fingerprint;

public interface LicenseHardwareCheckInterface {

    /**
     * Checks whether the fingerprint of the hardware is equivalent
     * to the given fingerprint.
     * 
     * @param hwId_Fingerprint
     * @return boolean
     */
	boolean matchesHWID(Fingerprint hwId_Fingerprint);

	/**
	 * Unlike the two-argument form below, takes no input to derive the fingerprint from.
	 */
	Fingerprint getHWID();

	/**
	 * Returns the fingerprint for the given parameters.
	 * 
	 * @param input
	 * @return Fingerprint
	 */
	Fingerprint getHWID(String input, String path);
}
