/*
 * Checks that the null-aware comparison sorts null before any value and treats two nulls as equal.
 */
package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ComparatorsTest
{
	@Test
	void nullsSortFirst()
	{
		List<String> list = new ArrayList<>(Arrays.asList("b", null, "a"));
		list.sort(Comparators::compare);
		assertEquals(Arrays.asList(null, "a", "b"), list);
		assertEquals(0, Comparators.compare((String) null, null));
	}
}
