/*
 * Checks that union keeps every element of the first list, duplicates included, appends only
 * arguments not already present, and treats a null list as empty.
 */
package com.fenvonor.tools.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CollectionUtilsTest {

	@Test
	void unionKeepsDuplicatesOfFirstListAndAddsMissingElements() {
		assertEquals(Arrays.asList("a", "a", "b"), CollectionUtils.union(Arrays.asList("a", "a"), "a", "b"));
		assertEquals(Arrays.asList("c"), CollectionUtils.union(null, "c"));
	}
}
