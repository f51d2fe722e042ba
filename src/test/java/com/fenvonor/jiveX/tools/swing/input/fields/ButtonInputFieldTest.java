package com.fenvonor.jiveX.tools.swing.input.fields;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

import org.junit.jupiter.api.Test;

/**
 * A button field configured without matrix or cols and with a single button is built.
 */
class ButtonInputFieldTest {

	@Test
	void singleButtonWithoutGridIsBuilt() throws Exception {
		ConfigurationElement config = new ConfigurationElement("field");
		ConfigurationElement button = new ConfigurationElement("button");
		button.addAttribute("name", "CT");
		config.addChild(button);
		assertEquals(1, new ButtonInputField(config).getNumberOfValues());
	}
}
