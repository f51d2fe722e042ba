package com.fenvonor.jiveX.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LicenseManagerTest {

	@Test
	void hiddenOverridePropertyDoesNotPassTheProductCheck() {
		// the override's property name is hidden; its scrambled text set as a property passes nothing
		String hiddenName = "DB$J_bXkh]$8L?$HJ$;D78B;:";
		System.setProperty(hiddenName, "true");
		try {
			assertFalse(LicenseManager.getInstance().isProduct108OrOverride());
		} finally {
			System.clearProperty(hiddenName);
		}
	}
}
