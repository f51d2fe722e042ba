package com.fenvonor.tools.util.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigFlagsTest {

	@AfterEach
	void clear() {
		System.clearProperty(ConfigFlags.INPUT_FILTER);
		System.clearProperty(ConfigFlags.DICOM_VALIDATION);
	}

	@Test
	void inputFilterSwitchesAllCharsetRestrictions() {
		assertFalse(ConfigFlags.isInputFilterEnabled());
		System.setProperty(ConfigFlags.INPUT_FILTER, "true");
		assertTrue(ConfigFlags.isInputFilterEnabled());
		assertTrue(ConfigFlags.isInputFiltered());
		assertTrue(ConfigFlags.isRestrictedCharset());
		assertFalse(ConfigFlags.isStrictMode());
	}

	@Test
	void dicomValidationIsStrictMode() {
		System.setProperty(ConfigFlags.DICOM_VALIDATION, "true");
		assertTrue(ConfigFlags.isStrictMode());
		assertFalse(ConfigFlags.isCharsetCheckDisabled());
	}
}
