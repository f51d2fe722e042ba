/*
 * Checks that ConfigHelper stores a Date in a configuration element attribute and reads it back
 * unchanged, and that it returns null for text it cannot parse and for an attribute that is
 * absent.
 */
package com.fenvonor.dicomTk.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

class ConfigHelperTest {

	@Test
	void aStoredDateReadsBackToTheMillisecond() {
		ConfigurationElement element = new ConfigurationElement("node");
		// The 123 milliseconds check that the stored form keeps millisecond precision.
		Date date = new Date(1700000000123L);

		ConfigHelper.setDate(element, "created", date);

		assertEquals(date, ConfigHelper.getDate(element, "created"));
	}

	@Test
	void aMissingOrUnparsableDateGivesNull() {
		ConfigurationElement element = new ConfigurationElement("node");
		element.addAttribute("created", "yesterday");

		// "yesterday" cannot be parsed and must give null without an exception; "changed" was
		// never set.
		assertNull(ConfigHelper.getDate(element, "created"));
		assertNull(ConfigHelper.getDate(element, "changed"));
	}
}
