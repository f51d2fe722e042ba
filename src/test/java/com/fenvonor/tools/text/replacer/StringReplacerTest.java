/*
 * Checks placeholder replacement from a map: spaces inside the braces are trimmed, an unknown name
 * becomes "???" by default or stays when the flag is false, other delimiters work, and empty
 * delimiters replace keys literally.
 */
package com.fenvonor.tools.text.replacer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StringReplacerTest {

	private static Map<String, Object> values() {
		Map<String, Object> m = new HashMap<>();
		m.put("name", "Doe");
		m.put("count", 3);
		return m;
	}

	@Test
	void replacesPlaceholdersAndMarksUnknownOnes() {
		assertEquals("Dear Doe, 3 new images. x=???",
			StringReplacer.replaceMap("Dear ${name}, ${ count } new images. ${x}", values()));
	}

	@Test
	void unknownPlaceholderKeptOrRemovedOnRequest() {
		assertEquals("Doe ${x }", StringReplacer.replaceMap("${name} ${x }", values(), false));
		assertEquals("Doe -", StringReplacer.replaceMap("${name} ${x}", values(), false, "${", "}", null, true));
		// A "${" without a closing brace is left as typed.
		assertEquals("Doe and ${name", StringReplacer.replaceMap("${name} and ${name", values(), false));
	}

	@Test
	void otherDelimitersAndPropertiesDefaults() {
		Properties defaults = new Properties();
		defaults.setProperty("host", "pacs");
		Properties props = new Properties(defaults);

		// "host" lives only in the defaults, and Map.get ignores Properties defaults, so the
		// lookup must go through the default chain.
		assertEquals("host=pacs", StringReplacer.replaceMap("host=%host%", props, true, "%", "%"));
	}

	@Test
	void emptyDelimitersReplaceKeysLiterallyLongestFirst() {
		Map<String, Object> m = new HashMap<>();
		m.put("A", "1");
		m.put("AB", "2");

		// Longest key first: replacing "A" first would turn "AB" into "1B", and "2" would never
		// appear.
		assertEquals("2-1", StringReplacer.replaceMap("AB-A", m, true, "", ""));
	}

	@Test
	void placeholderNamesAreCollected() {
		// Duplicates collapse into one name, text after a colon stays part of the name, and the
		// unclosed "${c" is skipped.
		assertEquals(Set.of("a", "b:x"), StringReplacer.getAllPlaceholderNames("${a} ${b:x} ${a} ${c"));
	}
}
