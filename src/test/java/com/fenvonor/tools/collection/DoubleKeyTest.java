/*
 * Checks that DoubleKey works as a HashMap key: two separately built keys with equal parts find
 * the same entry and hash alike, while a different second part finds nothing.
 */
package com.fenvonor.tools.collection;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DoubleKeyTest
{
	@Test
	void equalKeyPairsFindTheSameEntry()
	{
		Map<DoubleKey<String, Integer>, String> map = new HashMap<>();
		map.put(new DoubleKey<>("study", 1), "first");
		assertEquals("first", map.get(new DoubleKey<>("study", 1)));
		assertNull(map.get(new DoubleKey<>("study", 2)));
		assertEquals(new DoubleKey<>("a", 1).hashCode(), new DoubleKey<>("a", 1).hashCode());
	}
}
