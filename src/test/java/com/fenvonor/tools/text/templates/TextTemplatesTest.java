/*
 * Checks template filling from a string map: known placeholders are replaced, unknown ones stay, a
 * third flag fills placeholders brought in by inserted values, and a fourth drops unknown ones.
 */
package com.fenvonor.tools.text.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TextTemplatesTest {

	@Test
	void fillsKnownPlaceholdersAndKeepsUnknownOnes() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("name", "World");
		assertEquals("Hello World, ${other}!", TextTemplates.fill("Hello ${name}, ${other}!", values));
	}

	@Test
	void recursiveFillExpandsInsertedPlaceholders() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("a", "<${b}>");
		values.put("b", "x");
		// With recursion "<${b}>" is filled again, giving "<x>"; without it the inserted
		// placeholder stays literal.
		assertEquals("<x>", TextTemplates.fill("${a}", values, true));
		assertEquals("<${b}>", TextTemplates.fill("${a}", values, false));
	}

	@Test
	void removeMissingDropsUnknownPlaceholders() {
		assertEquals("ab", TextTemplates.fill("a${gone}b", new HashMap<String, String>(), false, true));
	}
}
