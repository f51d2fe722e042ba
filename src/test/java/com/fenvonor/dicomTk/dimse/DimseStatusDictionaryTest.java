/*
 * Checks how DimseStatusDictionary maps status codes to service statuses. The mapping can depend
 * on an optional SOP class UID; when that UID has no entry of its own, the generic table is used.
 * A code known nowhere counts as failed.
 */
package com.fenvonor.dicomTk.dimse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DimseStatusDictionaryTest {

	/**
	 * Study Content Notification SOP class UID, which defines status codes of its own.
	 */
	private static final String STUDY_CONTENT_NOTIFICATION = "1.2.840.10008.1.9";

	/**
	 * JUnit creates a new test instance for each test, so each test gets a fresh dictionary.
	 */
	private final DimseStatusDictionary dictionary = new DimseStatusDictionary();

	@Test
	void aKnownCodeGivesItsServiceStatus() {
		// The three codes lie in the refused (A), failed (C) and warning (B) ranges; a null UID
		// selects the generic table.
		assertTrue(dictionary.getDimseStatus(0xA801, null).isRefused());
		assertTrue(dictionary.getDimseStatus(0xC000, null).isFailed());
		assertTrue(dictionary.getDimseStatus(0xB000, null).isWarning());
	}

	@Test
	void aSyntaxWithoutOwnEntryFallsBackToTheGenericOne() {
		// This UID has no table of its own, so 0xA801 is looked up in the generic table and is
		// still refused.
		assertTrue(dictionary.getDimseStatus(0xA801, "1.2.840.10008.5.1.4.1.2.2.2").isRefused());
	}

	@Test
	void aDecimatedPrintImageIsAWarning() {
		assertTrue(dictionary.getDimseStatus(0xB60A, null).isWarning());
	}

	@Test
	void studyContentNotificationCodesAreSuccessesOnlyUnderTheirSyntax() {
		// Under its own SOP class, 0x0002 is a success.
		assertTrue(dictionary.getDimseStatus(0x0002, STUDY_CONTENT_NOTIFICATION).isSuccess());
		// Without that SOP class the same code is unknown, which shows its meaning depends on the
		// syntax passed in.
		DimseStatus elsewhere = dictionary.getDimseStatus(0x0002, null);
		assertFalse(elsewhere.isSuccess());
		assertTrue(elsewhere.isFailed(), "an unknown code counts as failed");
	}
}
