/*
 * Adds one relation entry to a TerminologyRelationCatalog and checks that containsRelationEntry
 * matches a new entry with equal codes but not one whose code list differs.
 */
package com.fenvonor.jiveX.general.data.relation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvonor.jiveX.general.data.codes.ExtendedCodedValue;

/**
 * Whether a relation with given codes is already in the catalog.
 */
class TerminologyRelationCatalogTest {

	private static ExtendedCodedValue code(String value) {
		return new ExtendedCodedValue(value, "SCT");
	}

	@Test
	void anEntryIsContainedOnlyWithTheSameCodes() {
		// The catalog is built with null; the test uses only addRelationEntry and
		// containsRelationEntry.
		TerminologyRelationCatalog catalog = new TerminologyRelationCatalog(null);
		// Both codes are "A" in system "SCT"; changing the second to "B" is enough to make the
		// lookup below fail.
		catalog.addRelationEntry(new TerminologyRelationEntry(List.of(code("A"), code("A")), true));

		assertTrue(catalog.containsRelationEntry(new TerminologyRelationEntry(List.of(code("A"), code("A")), true)));
		assertFalse(catalog.containsRelationEntry(new TerminologyRelationEntry(List.of(code("A"), code("B")), true)));
	}
}
