/*
 * Checks MapAttributeCondition with the ignore-case operators on a Modality entry "ct" compared
 * with "CT": EQUAL_IGNORECASE gives true and NOTEQUAL_IGNORECASE gives false.
 */
package com.fenvonor.jiveX.tools.conditions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class MapAttributeConditionTest {

	@Test
	void equalityWithIgnoreCaseOperatorsIgnoresTheLetterCase() {
		Map<String, String> row = Map.of("Modality", "ct");
		assertTrue(new MapAttributeCondition("Modality", "CT", ConditionOperators.EQUAL_IGNORECASE).checkCondition(row));
		assertFalse(new MapAttributeCondition("Modality", "CT", ConditionOperators.NOTEQUAL_IGNORECASE).checkCondition(row));
	}
}
