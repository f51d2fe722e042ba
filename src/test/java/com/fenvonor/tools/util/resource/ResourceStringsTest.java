package com.fenvonor.tools.util.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ResourceStringsTest {

	@Test
	void localizedTextFallsBackToBaseBundleAndFormatsArguments() {
		ResourceStrings strings = new ResourceStrings("/com.fenvonor.tools.util.resource.TestStrings", Locale.GERMAN);
		assertEquals("Betrachter", strings.getResourceString("title"));
		assertEquals("Viewer", strings.getDefaultText("title"));
		assertEquals("Hello Ann", strings.formatString("greeting", new Object[] { "Ann" }));
		assertNull(strings.getResourceString("missing"));
	}

	@Test
	void putPropertyHidesBundleValue() {
		ResourceStrings strings = new ResourceStrings("com/fenvonor/tools/util/resource/TestStrings", Locale.ROOT);
		strings.putProperty("title", "Custom");
		assertEquals("Custom", strings.getString("title"));
	}
}
