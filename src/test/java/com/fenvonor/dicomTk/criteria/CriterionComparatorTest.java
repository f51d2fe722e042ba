/*
 * Checks that CriterionComparator orders criteria by name using plain case-sensitive string
 * comparison. The criteria are dynamic proxies, so the test depends on nothing but the names.
 */
package com.fenvonor.dicomTk.criteria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CriterionComparatorTest {

	/**
	 * The proxy returns the name for getName and null for every other method, so the comparator
	 * may only use getName; a method with a primitive result would fail on the null.
	 */
	private static Criterion named(String name) {
		return (Criterion) Proxy.newProxyInstance(Criterion.class.getClassLoader(), new Class<?>[] { Criterion.class },
				(proxy, method, args) -> "getName".equals(method.getName()) ? name : null);
	}

	@Test
	void criteriaAreSortedByNameCaseSensitively() {
		List<Criterion> criteria = new ArrayList<>(Arrays.asList(named("modality"), named("Study date"), named("Age")));

		criteria.sort(new CriterionComparator());

		// In string ordering, capital letters come before lowercase ones, so "modality" sorts
		// after "Study date".
		assertEquals(Arrays.asList("Age", "Study date", "modality"),
				Arrays.asList(criteria.get(0).getName(), criteria.get(1).getName(), criteria.get(2).getName()));
	}
}
