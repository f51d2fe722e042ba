/*
 * Builds configuration trees in memory or from XML text and checks how RootElement saves and reads
 * them. The tests cover a round trip through a byte stream, refusal of the cfg format in both
 * directions, a DOCTYPE spread over two lines, empty elements sharing one line, and the text
 * written for a large whole number.
 */
package com.fenvonor.jTools.configManager.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.fenvonor.tools.config.main.ConfigurationException;

class RootElementStreamTest {

	@Test
	void savedXmlStreamIsReadBackWithItsValues() throws Exception {
		RootElement root = new RootElement();
		root.setName("Server");
		ConfigurationElement db = new ConfigurationElement("DB", root);
		db.addAttribute("ImagesDirectory", "/data/images");
		root.addChild(db);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		root.saveConfigurationFile(out, "xml");

		// The value is looked up through the DB child by its name, so the round trip must keep
		// both the element name and the attribute.
		RootElement read = new RootElement(new ByteArrayInputStream(out.toByteArray()), true);
		assertEquals("/data/images", read.getChild("DB").getStringValue("ImagesDirectory"));
	}

	@Test
	void oldCfgFormatIsRefused() {
		// With the flag false, the stream is refused with a ConfigurationException, and saving
		// under the format name cfg fails with an IOException.
		assertThrows(ConfigurationException.class,
				() -> new RootElement(new ByteArrayInputStream("<Server>\n</Server>\n".getBytes()), false));
		assertThrows(IOException.class, () -> new RootElement().saveConfigurationFile(new ByteArrayOutputStream(), "cfg"));
	}

	@Test
	void aDoctypeOverTwoLinesIsSkipped() throws Exception {
		String xml = "<!DOCTYPE Server\n"
				+ "  SYSTEM \"server.dtd\">\n"
				+ "<Server>\n"
				+ "  <DB ImagesDirectory=\"/data/images\"/>\n"
				+ "</Server>\n";

		// The preemptive timeout makes a parse that never finishes fail after ten seconds instead
		// of stopping the whole test run.
		RootElement read = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> new RootElement(new ByteArrayInputStream(xml.getBytes()), true));
		assertEquals("/data/images", read.getChild("DB").getStringValue("ImagesDirectory"));
	}

	@Test
	void siblingsAfterAnEmptyChildOnTheSameLineAreKept() throws Exception {
		RootElement read = new RootElement(new ByteArrayInputStream("<Server><A/><B/></Server>".getBytes()), true);
		assertEquals(2, read.getChildCount());
		assertEquals("B", read.getChildAt(1).getName());
	}

	@Test
	void aWholeNumberBeyondTheIntRangeIsSavedUnchanged() throws Exception {
		RootElement root = new RootElement();
		root.setName("Server");
		ConfigurationElement db = new ConfigurationElement("DB", root);
		db.addAttribute("MaxBytes", Double.valueOf(3.0E9));
		root.addChild(db);

		// 3.0E9 lies above the int maximum of 2147483647, yet it must be written as the digits
		// 3000000000, not in exponent form.
		assertTrue(RootElement.getXMLString(root).contains("MaxBytes=\"3000000000\""));
	}
}
