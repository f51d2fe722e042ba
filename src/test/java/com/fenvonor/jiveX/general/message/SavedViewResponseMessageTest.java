/*
 * Builds two SavedViewResponseMessages with equal field contents and checks that a HashSet keeps
 * one of them. That shows equals and hashCode agree on the array contents, including the byte
 * array.
 */
package com.fenvonor.jiveX.general.message;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SavedViewResponseMessageTest
{
	private static SavedViewResponseMessage message()
	{
		SavedViewResponseMessage m = new SavedViewResponseMessage(5);
		// initializeElements must run before the writes at index 0, which fill each per-element
		// array.
		m.initializeElements(1);
		m.ticket[0] = 42;
		m.creationDate[0] = "20240102";
		m.creationTime[0] = "101500";
		m.xmlSavedView[0] = new byte[] { 1, 2 };
		return m;
	}

	@Test
	void equalMessagesCollapseInAHashSet()
	{
		Set<SavedViewResponseMessage> set = new HashSet<>();
		set.add(message());
		set.add(message());

		assertEquals(1, set.size());
	}
}
