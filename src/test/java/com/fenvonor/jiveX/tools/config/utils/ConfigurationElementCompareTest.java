/*
 * Builds two Node elements, each given two identical Item children through the parent-taking
 * constructor. It checks that compareConfigurations, with false as its third argument, reports
 * them equal, so repeated identical children have to pair up.
 */
package com.fenvonor.jiveX.tools.config.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

class ConfigurationElementCompareTest {

	@Test
	void equalElementsWithTwoIdenticalChildrenAreEqual() {
		ConfigurationElement first = new ConfigurationElement("Node");
		new ConfigurationElement("Item", first);
		new ConfigurationElement("Item", first);
		ConfigurationElement second = new ConfigurationElement("Node");
		new ConfigurationElement("Item", second);
		new ConfigurationElement("Item", second);

		assertTrue(ConfigurationElementCompare.compareConfigurations(first, second, false));
	}
}
