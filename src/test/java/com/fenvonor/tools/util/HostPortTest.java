/*
 * Checks that a dotted identifier joined with a negative number splits back into both parts
 * unchanged.
 */
package com.fenvonor.tools.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HostPortTest
{
	@Test
	void negativeNumberJoinedToAUidIsReadBack()
	{
		String joined = HostPort.join("1.2.840.1", -1);
		assertEquals("1.2.840.1", HostPort.hostOf(joined));
		assertEquals(-1, HostPort.portOf(joined));
	}
}
