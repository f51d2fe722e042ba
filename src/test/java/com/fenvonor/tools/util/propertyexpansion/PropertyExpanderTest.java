/*
 * Checks ${NAME} substitution against a PropertySource built from a plain map, with and without
 * forced expansion of keys the source lacks.
 */
package com.fenvonor.tools.util.propertyexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.tools.util.property.PropertySource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class PropertyExpanderTest {

	/**
	 * Arguments alternate key, value; an odd count throws ArrayIndexOutOfBoundsException on the
	 * missing value.
	 */
	private static PropertySource source(String... keyValues) {
		final Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return new PropertySource() {
			@Override
			public Set getPropertyKeys() {
				return map.keySet();
			}

			@Override
			public String getProperty(String key) {
				return map.get(key);
			}
		};
	}

	@Test
	void expandsKnownProperties() {
		assertEquals("my Name is: Doe, John",
				PropertyExpander.expand("my Name is: ${SURNAME}, ${FIRSTNAME}", source("SURNAME", "Doe", "FIRSTNAME", "John")));
	}

	@Test
	void forcedExpansionEmptiesUnknownTags() {
		// The unknown ${X} becomes an empty string, so the two surrounding spaces end up next to
		// each other.
		assertEquals("a  b", PropertyExpander.expand("a ${X} b", source(), true));
	}

	@Test
	void unforcedExpansionKeepsUnknownTags() {
		// Without forcing, only the unknown tag survives verbatim, while the known ${Y} in the
		// same text is still replaced by 1.
		assertEquals("a ${X} b 1", PropertyExpander.expand("a ${X} b ${Y}", source("Y", "1"), false));
	}
}
